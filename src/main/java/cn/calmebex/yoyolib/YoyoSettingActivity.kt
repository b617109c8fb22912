/*
 * Hosts a settings screen with two tabs, system settings and recognition, that share one
 * container. Each tab's fragment is created once, lazily, then kept. Switching hides the old
 * fragment and shows or adds the new one. indexTab remembers the visible tab, and changeTab uses
 * its previous value to know what to hide and which tab background to reset. Resources are scaled
 * to a 1920 design width, which is what the fragments' pt2Px sizes rely on.
 */
package cn.calmebex.yoyolib

import android.content.res.Resources
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.View

import cn.calmebex.yoyolib.core.utils.RepeatClickUtils

import com.blankj.utilcode.util.AdaptScreenUtils

class YoyoSettingActivity : AppCompatActivity() {
    private var mSCSysFragment:SystemSettingFragment?=null
    private var mSCShibieFragment:SCShibieFragment?=null

    /**
     * -1 means no tab is shown yet, so getOldFm returns null and the first switch only adds a
     * fragment.
     */
    private var indexTab= -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yoyo_setting)

        // Selects the system tab 100 ms after creation, using the same "tabLl" throttle key as the
        // tab clicks.
        findViewById<View>(R.id.addressTextView).postDelayed({
            if (!RepeatClickUtils.isRepeat("tabLl", 200)) {
                changeTab(0)
            }
        },100)
        initListener()
    }


    /**
     * Every resource lookup made through this activity is adapted so the screen width equals 1920
     * pt.
     */
    override fun getResources(): Resources {
        return AdaptScreenUtils.adaptWidth(super.getResources(), 1920)
    }

    private fun initListener() {
        findViewById<View>(R.id.llSys).setOnClickListener {
            if (!RepeatClickUtils.isRepeat("tabLl", 200)) {
                changeTab(0)
            }
        }
        findViewById<View>(R.id.llIdentify).setOnClickListener {
            if (!RepeatClickUtils.isRepeat("tabLl", 200)) {
                changeTab(1)
            }
        }
        findViewById<View>(R.id.backTextView).setOnClickListener {
            finish()
        }

    }



    /**
     * Example: the first call with 0 adds the system fragment. A later call with 1 hides it and
     * adds the recognition fragment. Returning to 0 hides recognition and shows the already-added
     * system fragment. Repeating the current index does nothing.
     */
    private fun changeTab(index: Int) {
        if (index==indexTab) return
        val currentFm=getCurrent(index)
        val currentFmTag=getFmTag(index)
        val oldFm=getOldFm(indexTab)
        if (oldFm!=null){
            currentFm?.also { target ->
                if (target.isAdded) {
                    supportFragmentManager.beginTransaction().hide(oldFm).show(target)
                        .commitAllowingStateLoss()
                } else {
                    supportFragmentManager.beginTransaction().hide(oldFm)
                        .add(R.id.frameLayoutContent, target, currentFmTag).commitAllowingStateLoss()
                }

            }
        }else{
            currentFm?.also { target ->
                if (target.isAdded) {
                    supportFragmentManager.beginTransaction().show(target).commitAllowingStateLoss()
                } else {
                    supportFragmentManager.beginTransaction()
                        .add(R.id.frameLayoutContent, target, currentFmTag)
                        .commitAllowingStateLoss()
                }
            }
        }
        // Only the newly selected tab and the previously selected tab are repainted.
        if (index ==0||indexTab==0){
            findViewById<View>(R.id.llSys).background=resources?.getDrawable(getTabBackground(0,index))
        }
        if (index ==1 ||indexTab==1){
            findViewById<View>(R.id.llIdentify).background =resources?.getDrawable(getTabBackground(1,index))
        }
        // This is updated last, because the steps above need the previous index.
        indexTab = index
    }
    /**
     * Returns an existing fragment without creating one, or null for -1 or an unknown index.
     */
    private fun getOldFm(index:Int): Fragment? {
        when(index) {
            0-> {
                return mSCSysFragment
            }
            1 -> {
                return mSCShibieFragment
            }
            else -> {

            }
        }
        return null
    }

    /**
     * The parameter indexTab shadows the field of the same name. Fragments are created on first
     * request and cached in their fields.
     */
    private fun getCurrent(indexTab:Int): Fragment?{
        when(indexTab) {
            0-> {
                if (mSCSysFragment==null){
                    mSCSysFragment = SystemSettingFragment()
                }
                return mSCSysFragment
            }
            1 -> {
                if (mSCShibieFragment==null){
                    mSCShibieFragment = SCShibieFragment()
                }
                return mSCShibieFragment
            }
            else -> {

            }
        }
        return null
    }

    /**
     * Returns the highlight drawable when index is the selected tab, and the other drawable
     * otherwise.
     */
    private fun getTabBackground(index:Int,realIndex:Int):Int {
       return if (index==realIndex) {
            R.drawable.fff_20
        } else R.drawable.bg_00000000
    }
    /**
     * Unknown indexes fall back to the system tab's tag.
     */
    private fun getFmTag(index:Int):String {
       return when (index) {
            0 -> {
                "mSCSysFragment"
            }
            1 -> {
                "mSCShibieFragment"
            }
            else -> {
                "mSCSysFragment"
            }
        }
    }
}
