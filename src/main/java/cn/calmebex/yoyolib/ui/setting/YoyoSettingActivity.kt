/*
 * Settings screen with two tabs, system settings and identification, shown in frameLayoutContent.
 * Each fragment is created on first use and added once under the tag from getFmTag. After that it
 * is only hidden or shown, so its state survives switching. indexTab holds the tab on screen. Tab
 * 0 is opened 100 ms after creation, and tab clicks are filtered through a shared "tabLl" repeat
 * check. Leaving the screen posts an exit event to EventBus.
 */
package cn.calmebex.yoyolib.ui.setting

import android.content.res.Resources
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.View
import cn.calmebex.yoyolib.R
import cn.calmebex.yoyolib.core.bean.events.EventMessage
import cn.calmebex.yoyolib.core.utils.RepeatClickUtils
import cn.calmebex.yoyolib.core.utils.SLogUtils
import com.blankj.utilcode.util.AdaptScreenUtils
import org.greenrobot.eventbus.EventBus

class YoyoSettingActivity : AppCompatActivity() {

    private var mSCSysFragment: SystemSettingFragment? = null
    private var mSCShibieFragment: SCShibieFragment? = null
    /**
     * -1 means no tab is shown yet, so the first changeTab has no old fragment to hide.
     */
    private var indexTab = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yoyo_setting)
        // After a recreation the fragment manager has brought the tabs back: they are reused, and
        // a shown camera tab counts as the current one, so the switch below hides it.
        mSCSysFragment = supportFragmentManager.findFragmentByTag(getFmTag(0)) as SystemSettingFragment?
        mSCShibieFragment = supportFragmentManager.findFragmentByTag(getFmTag(1)) as SCShibieFragment?
        if (mSCShibieFragment?.isHidden == false) indexTab = 1
        // Uses the same "tabLl" key and 200 ms window as the tab clicks.
        findViewById<View>(R.id.addressTextView).postDelayed({
            if(!RepeatClickUtils.isRepeat("tabLl",200)) {
                changeTab(0)
            }
        },100)
        initListener()
    }

    /**
     * Scales resources against a design width of 1920.
     */
    override fun getResources(): Resources {
        return AdaptScreenUtils.adaptWidth(super.getResources(), 1920)
    }

    private fun initListener(){
        findViewById<View>(R.id.llSys).setOnClickListener {
            if(!RepeatClickUtils.isRepeat("tabLl", 200)) {
                changeTab(0)
            }
        }
        findViewById<View>(R.id.llIdentify).setOnClickListener {
            if(!RepeatClickUtils.isRepeat("tabLl", 200)) {
                changeTab(1)
            }
        }
        findViewById<View>(R.id.backTextView).setOnClickListener {
            SLogUtils.i("start finish activity")
            finish()
        }
    }

    /**
     * 创建或切换fragment
     */
    private fun changeTab(index: Int) {
        // Selecting the tab already shown does nothing: no transaction is made and no background
        // changes.
        if(index == indexTab) {
            return
        }
        val current = getCurrent(index)
        val fmTag = getFmTag(index)
        val oldFm = getOldFm(indexTab)
        // When a tab is already shown, it is hidden in the same transaction. For example, the
        // first switch from 0 to 1 hides the system fragment and adds SCShibieFragment under its
        // tag.
        if (oldFm != null) {
            if (current != null) {
                if (current.isAdded) {
                    // commitAllowingStateLoss lets the switch go ahead even after the activity
                    // state has been saved, although the change may then be lost on restore.
                    supportFragmentManager.beginTransaction().hide(oldFm).show(current).commitAllowingStateLoss()
                } else {
                    supportFragmentManager.beginTransaction().hide(oldFm).add(R.id.frameLayoutContent, current, fmTag).commitAllowingStateLoss()
                }
            }
        }else {
            if (current != null) {
                if (current.isAdded) {
                    supportFragmentManager.beginTransaction().show(current).commitAllowingStateLoss()
                }else {
                    supportFragmentManager.beginTransaction().add(R.id.frameLayoutContent, current,fmTag).commitAllowingStateLoss()
                }
            }
        }
        // Only the two tabs involved get new backgrounds. Going from 0 to 1, llSys turns
        // transparent and llIdentify gets fff_20.
        if(index == 0 || indexTab==0) {
            findViewById<View>(R.id.llSys).background = resources?.getDrawable(getTabBackground(0,index))
        }
        if(index == 1 || indexTab==1) {
            findViewById<View>(R.id.llIdentify).background = resources?.getDrawable(getTabBackground(1,index))
        }
        // This is updated last so that getOldFm above still sees the previous tab.
        this.indexTab = index
    }

    /**
     * 获取之前的fm
     */
    private fun getOldFm(indexTab: Int):Fragment? {
        return when(indexTab){
            0->mSCSysFragment
            1->mSCShibieFragment
            else -> null
        }
    }

    /**
     * 获取目标的fm
     */
    private fun getCurrent(indexTab: Int):Fragment? {
        // Each fragment is cached in its field, so every switch reuses the same instance.
        when(indexTab){
            0-> {
                if (mSCSysFragment == null)
                    mSCSysFragment = SystemSettingFragment()
                return mSCSysFragment
            }
            1-> {
                if (mSCShibieFragment == null) {
                    mSCShibieFragment = SCShibieFragment()
                }
                return mSCShibieFragment
            }
            else -> return null
        }
    }

    /**
     * Returns the highlighted drawable when index is the selected tab, and a transparent one
     * otherwise.
     */
    private fun getTabBackground(index: Int,indexTab: Int):Int {
            return if( index == indexTab ) R.drawable.fff_20
                else R.drawable.bg_00000000
    }

    private fun getFmTag(index: Int):String {
        return when(index){
            0-> "mSCSysFragment"
            1-> "mSCShibieFragment"
            else->"mSCSysFragment"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        SLogUtils.i("activity ondestroy")
        // Tells EventBus subscribers that the settings activity has exited, with message
        // "setting".
        EventBus.getDefault().post(
                EventMessage().apply {
                    type = EventMessage.EventMessageType.EM_EXIT_ACTIVITY.ordinal
                    message = "setting"
                }
        )
    }
}
