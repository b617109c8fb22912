/*
 * Runs a two-mode screen for teaching and correcting an item recognizer. In learn mode the user
 * types a code on a digit pad and picks a matching item, then captures photos whose recognition
 * data are collected by md5; after a confirm dialog they go to the presenter for saving. In
 * correction mode each capture lists the recognized items, and deleting one sends the capture's
 * recognition log with that item to the presenter. Typed digits flow through the view model's
 * searchKey LiveData, whose observer runs a dictionary search on an io thread and shows results on
 * the main thread. The presenter answers through the IMainLearnView callbacks, and uiType with
 * mStep decides which panels show and what the back button does.
 */
package cn.calmebex.yoyolib.ui.learn

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.Display
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import cn.calmebex.yoyolib.R
import cn.calmebex.yoyolib.core.aidl.YCInfo
import cn.calmebex.yoyolib.core.aidl.YoYoAidlUtil
import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo
import cn.calmebex.yoyolib.core.bean.events.EventMessage
import cn.calmebex.yoyolib.core.match.AiMatchManagerV2
import cn.calmebex.yoyolib.core.utils.DictionaryUtil
import cn.calmebex.yoyolib.core.utils.ImgLoaderX
import cn.calmebex.yoyolib.core.utils.NavigationBarUtils
import cn.calmebex.yoyolib.core.utils.RxTimer
import cn.calmebex.yoyolib.core.utils.SLogUtils
import cn.calmebex.yoyolib.core.utils.ThreadManager
import cn.calmebex.yoyolib.databinding.ActivityLearnBinding
import cn.calmebex.yoyolib.ui.http.bean.AIRawData
import cn.calmebex.yoyolib.ui.http.bean.LearnBean
import cn.calmebex.yoyolib.ui.learn.adapter.LearnBmpAdapter
import cn.calmebex.yoyolib.ui.learn.adapter.LearnGridAdapter
import cn.calmebex.yoyolib.ui.learn.callback.IMainLearnPresenter
import cn.calmebex.yoyolib.ui.learn.callback.IMainLearnView
import cn.calmebex.yoyolib.ui.views.DividerItemView
import cn.calmebex.yoyolib.ui.views.DlgLearnConfirm
import cn.calmebex.yoyolib.ui.views.DlgLearnDel
import cn.calmebex.yoyolib.ui.views.DlgLoadingProgress
import com.blankj.utilcode.util.AdaptScreenUtils
import java.util.Date
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class LearnActivity : AppCompatActivity(), IMainLearnView {

    /**
     * Binding for activity_learn, set in onCreate; every view access goes through safe calls, so a
     * null binding turns each update into a no-op.
     */
    private  var mBinding:ActivityLearnBinding?=null
    private   var uiType = 0 //当前 页面 0 是学习  1 是矫正

    /**
     * Item currently being taught; set by onResultItemClick, used by save and delete, and reset to
     * null by cleanLearnData.
     */
    private var itemInfo: YoYoItemInfo? = null
    private var mResultAdapter: LearnGridAdapter? = null
    private var mLearnAdapter: LearnBmpAdapter? = null

    /**
     * Set only by searchKey's clearing branch: false after the default "-1" reset, true when any
     * other key is passed there.
     */
    private var isSearchEmptyKey = true
    private var keyboardFm: View? = null
    private var mImageCamera: ImageView? = null

    private var mProgressDlg: DlgLoadingProgress? = null
    private var mDlgLearnConfirm: DlgLearnConfirm? = null
    private var mDlgLearnDel: DlgLearnDel? = null

    /**
     * Keyed by capture md5 and kept in insertion order; this is the map handed to the presenter on
     * save, and delLearnImg must remove from both maps so they stay in step.
     */
    private val learnDataMap = LinkedHashMap<String, AIRawData>()// 学习数据
    /**
     * Holds the LearnBean (file name and md5) shown for each capture under the same md5 key as
     * learnDataMap; its size is checked against maxImage before a capture starts.
     */
    private val learnKeyMap = LinkedHashMap<String, LearnBean>()

    private var mStep =
        0 // 状态 0 未选择 1 学习

    /**
     * Recognition log entries from the latest correction capture; refilled by showResultFromAI and
     * sent with a deleted item to doSaveCorrectionData.
     */
    private val yoyo_list: MutableList<YCInfo> = ArrayList()

    /**
     * Created on first use through the activity's ViewModelProvider, so the search key survives
     * while the activity's view model store lives.
     */
    private val mLearnViewModel: MainLearnViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            MainLearnViewModel::class.java
        )
    }

    /**
     * Shared debounce lock for every action button: isClickable flips resultClickable off and this
     * timer turns it back on after selectLockTime.
     */
    private val selectLockTimer = RxTimer()
    private var resultClickable = true// 结果界面item点击限制
    /**
     * Debounce window of 800 ms; a second press of any guarded button within it is ignored.
     */
    private var selectLockTime = (500L + 300)
    /**
     * Cap on photos per item, checked both before capturing and again when a recognition result
     * arrives.
     */
    private var maxImage = 50
    /**
     * Raw display height from getScreentHeight, handed to both grid adapters.
     */
    private var screentHeight = 0

    /**
     * True when launched with an item extra; it suppresses the exit event that onDestroy otherwise
     * posts.
     */
    private var isFormGoodActivity = false
    private lateinit var presenter:IMainLearnPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NavigationBarUtils.hideNavigationBar(this)
        mBinding = DataBindingUtil.setContentView(this,R.layout.activity_learn)
        // Turns learn mode on in the match manager; onDestroy turns it off again, so the two calls
        // bracket this activity's life.
        AiMatchManagerV2.changeLearnMode(true)
        // initView must run before initData, since it fills screentHeight, which initData passes
        // to the adapters.
        initView()
        initData()
    }


    override fun getResources(): Resources {
        // Every resource lookup, including the colors read in switchView and initData, goes
        // through width-adapted resources, so a layout designed 1920 units wide spans the screen
        // width.
        return AdaptScreenUtils.adaptWidth(super.getResources(), 1920)
    }

    private fun initView() {

        initKeyPanel()
        screentHeight = getScreentHeight()

        // Switching to learn mode only changes uiType and the panels; mStep and the collected data
        // are left as they are.
        mBinding?.learnBtn?.setOnClickListener {
            if (uiType == 0) {
                return@setOnClickListener
            }
            uiType = 0
            switchView()
        }
        // Entering correction drops any selected item and captures, then empties the search key;
        // the empty-key search result is ignored because uiType is already 1.
        mBinding?.correctionBtn?.setOnClickListener {
            if (uiType == 1) {
                return@setOnClickListener
            }
            uiType = 1
            mStep = 0
            updateBackBtnTips()
            cleanLearnData()
            switchView()
            resetSearchKey()
        }
        // With nothing selected (mStep 0) the back button closes the activity; with an item
        // selected it drops the captures and item and returns to the search panels.
        mBinding?.backBtn?.setOnClickListener {
            if (mStep == 0) {
                finish()
            } else {
                if (uiType == 0) {
                    if (mStep == 0) {
                        return@setOnClickListener
                    }
                    // Restores the exit label that onResultItemClick replaced with the return
                    // label.
                    mBinding?.backBtn?.text = "退出学习模式"
                    mStep = 0
                    cleanLearnData()
                    showLearnMode()
                } else {
                    if (mStep == 0) {
                        return@setOnClickListener
                    }
                    mStep = 0
                    cleanLearnData()
                    showLearnMode()
                }
            }
        }

        mBinding?.cleanLearnBtn?.setOnClickListener {
            // isClickable both checks and starts the shared lock, so each guarded press also
            // blocks the other buttons for the debounce window.
            if (isClickable()) {
                doDelLearnData()
            }
        }
        mBinding?.saveLearnBtn?.setOnClickListener {
            if (isClickable()) {
                doSaveLearnData()
            }
        }

        mBinding?.doCaptureLearnBtn?.setOnClickListener {
            if (isClickable()) {
                // Swaps the item detail panel for the capture grid so the new photo appears in the
                // list.
                setViewStatus(mBinding?.containerView?.step2Fl, View.GONE)
                setViewStatus(mBinding?.containerView?.learnListView, View.VISIBLE)
                setViewStatus(mBinding?.containerView?.searchListView, View.GONE)
                SLogUtils.e("当前照片 : learnKeyMap   " + learnKeyMap.size)
                // Example: with 50 entries in learnKeyMap and maxImage 50, the toast shows and no
                // capture is requested.
                if (learnKeyMap.size >= maxImage) {
                    Toast.makeText(this, "最多拍摄${maxImage}张图片", Toast.LENGTH_SHORT)
                        .show()
                    return@setOnClickListener
                }
                // The current time in milliseconds is the capture's timestamp; the result comes
                // back later through showResultFromAI.
                presenter.doCapture(Date().time.toString())
            }
        }
        mBinding?.doCaptureCorrectionBtn?.setOnClickListener {
            if (isClickable()) {
                presenter.doCapture(Date().time.toString())
            }
        }
        mBinding?.saveCorrectionBtn?.setOnClickListener {
            if (isClickable()) {
                // Needs both listed results and a recognition log; otherwise only the tip is shown
                // and the panels stay as they are.
                if (mResultAdapter?.getResultsItem() == 0 || yoyo_list.size <= 0) {
                    showTips("未发现识别日志")
                    return@setOnClickListener
                }
                setViewStatus(mBinding?.containerView?.searchListView, View.GONE)
                setViewStatus(mBinding?.containerView?.step3Ll, View.VISIBLE)
                setViewStatus(mBinding?.containerView?.step2Fl, View.GONE)
                setViewStatus(mBinding?.containerView?.step1Fl, View.GONE)
                // Emptying the log means later deletions from the list are no longer sent to
                // doSaveCorrectionData until the next capture refills it.
                yoyo_list.clear()
                showTips("矫正完成!")
            }
        }

    }

    private fun initKeyPanel() {
        // Each digit button appends its digit to the search key; the observer in observeViewChange
        // then runs the search.
        mBinding?.includePan?.btZero?.setOnClickListener { searchKey("0") }
        mBinding?.includePan?.btOne?.setOnClickListener { searchKey("1") }
        mBinding?.includePan?.btTwo?.setOnClickListener { searchKey("2") }
        mBinding?.includePan?.btThree?.setOnClickListener { searchKey("3") }
        mBinding?.includePan?.btFour?.setOnClickListener { searchKey("4") }
        mBinding?.includePan?.btFive?.setOnClickListener { searchKey("5") }
        mBinding?.includePan?.btSix?.setOnClickListener { searchKey("6") }
        mBinding?.includePan?.btSeven?.setOnClickListener { searchKey("7") }
        mBinding?.includePan?.btEight?.setOnClickListener { searchKey("8") }
        mBinding?.includePan?.btNine?.setOnClickListener { searchKey("9") }
        // The delete button empties the whole key rather than removing the last digit.
        mBinding?.includePan?.btDel?.setOnClickListener {
            resetSearchKey()
        }
    }

    private fun switchView() {
        // The mode change goes ahead only when canSwitchMode allows it; otherwise a toast asks the
        // user to leave the current mode first.
        if (!canSwitchMode()) {
            Toast.makeText(this, "当前模式正在进行中,请先退出", Toast.LENGTH_SHORT)
                .show()
            return
        }

        // The active mode button gets white text on the green oval and the other gets dark text on
        // the grey oval.
        mBinding?.learnBtn?.setTextColor(resources.getColor(if (uiType == 0) R.color.color_fff else R.color.color_333))
        mBinding?.learnBtn?.setBackgroundResource(if(uiType == 0)R.drawable.btn_2dbd9b_oval else R.drawable.btn_f5f5f5_oval)
        mBinding?.correctionBtn?.setTextColor(resources.getColor(if (uiType == 1) R.color.color_fff else R.color.color_333))
        mBinding?.correctionBtn?.setBackgroundResource(if(uiType == 1)R.drawable.btn_2dbd9b_oval else R.drawable.btn_f5f5f5_oval)
        switchLearnCorrection()
    }

    private fun canSwitchMode(): Boolean {
        return true
    }

    private fun switchLearnCorrection() {
        if (uiType == 0) {
            showLearnMode()
        } else {
            showCorrectionMode()
        }
    }

    private fun showLearnMode() {
        // Search step of learn mode: the prompt panel and digit pad show, while the item detail,
        // result list and action bar are hidden.
        mBinding?.containerView?.step1Fl?.visibility = View.VISIBLE
        mBinding?.containerView?.step2Fl?.visibility = View.GONE
        mBinding?.containerView?.step3Ll?.visibility = View.GONE
        mBinding?.containerView?.searchListView?.visibility = View.GONE
        mBinding?.keyPanelView?.root?.visibility = View.VISIBLE
        mBinding?.includePan?.root?.visibility = View.VISIBLE
        mBinding?.learnFunLl?.visibility = View.GONE
        controlFunItemStatus()
    }

    private fun showCorrectionMode() {
        mBinding?.containerView?.step1Fl?.visibility = View.GONE
        mBinding?.containerView?.step2Fl?.visibility = View.GONE
        // Correction starts on its prompt panel with the action bar shown and both grids hidden.
        mBinding?.containerView?.step3Ll?.visibility = View.VISIBLE
        mBinding?.keyPanelView?.root?.visibility = View.GONE
        mBinding?.includePan?.root?.visibility = View.GONE
        mBinding?.learnFunLl?.visibility = View.VISIBLE
        mBinding?.containerView?.searchListView?.visibility = View.GONE
        mBinding?.containerView?.learnListView?.visibility = View.GONE
        controlFunItemStatus()
    }

    private fun controlFunItemStatus() {
        // Learn actions and the item info panel are visible only while uiType is 0; the two
        // correction actions pass false and are visible only while uiType is 1.
        setViewStatus(mBinding?.itemInfoLl?.root, getFunItemViewStatus())
        setViewStatus(mBinding?.cleanLearnBtn, getFunItemViewStatus())
        setViewStatus(mBinding?.saveLearnBtn, getFunItemViewStatus())
        setViewStatus(mBinding?.doCaptureLearnBtn, getFunItemViewStatus())
        setViewStatus(
            mBinding?.doCaptureCorrectionBtn,
            getFunItemViewStatus(false)
        )
        setViewStatus(
            mBinding?.saveCorrectionBtn,
            getFunItemViewStatus(false)
        )

    }

    private fun initData() {
        // Registers the key observer first; LiveData delivers to it only once the activity is at
        // least started, so keys set during onCreate arrive as the latest value.
        observeViewChange()

        mBinding?.containerView?.searchListView?.addItemDecoration(
            DividerItemView(
                this,
                RecyclerView.HORIZONTAL,
                resources.getColor(R.color.color_f5f5f5),
                0f
            )
        )
        mBinding?.containerView?.searchListView?.setHasFixedSize(false)
        // Both grids use five columns.
        mBinding?.containerView?.searchListView?.layoutManager =
            GridLayoutManager(this, 5)
        mResultAdapter = LearnGridAdapter(this)
        mBinding?.containerView?.searchListView?.adapter = mResultAdapter
        mResultAdapter?.setScreenHeight(screentHeight)

        //初始化学习模式数据
        mBinding?.containerView?.learnListView?.addItemDecoration(
            DividerItemView(
                this,
                RecyclerView.HORIZONTAL,
                resources.getColor(R.color.color_f5f5f5),
                0f
            )
        )
        mBinding?.containerView?.learnListView?.layoutManager =
            GridLayoutManager(this, 5)
        mLearnAdapter = LearnBmpAdapter(this)
        mLearnAdapter?.setScreenHeight(screentHeight)
        mBinding?.containerView?.learnListView?.adapter = mLearnAdapter
        // A ViewStub can be inflated only once, and initData runs once per onCreate; a missing
        // stub leaves mImageCamera null.
        val viewStubLl1 = mBinding?.viewStubLl?.viewStub?.inflate()
        if(viewStubLl1!=null){
            viewStubLl1.visibility = View.VISIBLE
            mImageCamera = viewStubLl1.findViewById(R.id.mImageCamera)
        }

        presenter = MainLearnPresenter(this)

        // The key "itemInfo" matches the extra written by startLearnMode; with an item the
        // activity jumps straight to that item's capture step.
        val item: YoYoItemInfo? = intent.getParcelableExtra<YoYoItemInfo>("itemInfo")
        if (item is YoYoItemInfo) {
            isFormGoodActivity = true
            itemInfo = item
            itemInfo?.let { onResultItemClick(it) }
            SLogUtils.e("进入学习模式 === " + itemInfo?.itemName + "   ===   " + itemInfo?.plu)
        }
    }

    private fun getScreentHeight(): Int {
        //这个用来获取显示屏的高度
        var realHightPixels: Int
        // Starts from the window's heightPixels, then tries the Display method getRawHeight by
        // reflection; any failure there keeps the heightPixels value.
        val w = this.windowManager
        val d = w.defaultDisplay
        val metrics = DisplayMetrics()
        d.getMetrics(metrics)
        realHightPixels = metrics.heightPixels
        try {
            val getMethod = Display::class.java.getMethod("getRawHeight")
            realHightPixels = getMethod.invoke(d)!! as Int
        } catch (e: Exception) {
            // realHightPixels 就是原本的高度
        }
        SLogUtils.i("realHightPixels-heightPixels densityDpi ${metrics.densityDpi}" + "   density  ${metrics.density}   scaledDensity  ${metrics.scaledDensity}" + "    xdpi === ${metrics.xdpi}   ydpi  ====  ${metrics.ydpi}")
        return realHightPixels
    }

    /*********************************************************************学习模式逻辑 begin********************************************************************/
    fun onResultItemClick(iteminfo: YoYoItemInfo) {
        SLogUtils.e("点击学习 === ${iteminfo.plu} ==== ${iteminfo.itemName}")
        // Stores the picked item before its details are loaded, so the capture, save and delete
        // actions use it.
        itemInfo = iteminfo

        // Hides the digit pad and result list and shows the action bar for this item.
        switchLearnView(false)
        resetSearchKey()
        loadItemInfo(itemInfo)
        mBinding?.containerView?.step2Fl?.visibility = View.VISIBLE
        // mStep 1 makes the back button return to the search step instead of closing, and makes
        // later search results be ignored.
        mStep = 1
        updateBackBtnTips("返 回")
    }

    fun onResultDelItemClick(iteminfo: YoYoItemInfo) {
        // Wraps the single deleted item in a list, as doSaveCorrectionData takes a list of items.
        val delOutputItemList: MutableList<YoYoItemInfo> = ArrayList()
        delOutputItemList.add(iteminfo)
        if (yoyo_list.isNotEmpty()) {
            presenter.doSaveCorrectionData(yoyo_list, delOutputItemList)
        } else {
            // 异常操作记录下来这个操作的问题
            SLogUtils.e("矫正数据异常...")
        }
        // A missing adapter counts as zero results; once the list is empty the correction prompt
        // panel comes back.
        if ((mResultAdapter?.getResultsItem() ?: 0) == 0) {
            setViewStatus(mBinding?.containerView?.searchListView, View.GONE)
            setViewStatus(mBinding?.containerView?.step3Ll, View.VISIBLE)
        }

    }

    private fun switchLearnView(showLearnView: Boolean) {
        // true shows the digit pad and result list and hides the action bar; false does the
        // reverse.
        mBinding?.keyPanelView?.root?.visibility = if (showLearnView) View.VISIBLE else View.GONE
        mBinding?.includePan?.rootLl?.visibility = if (showLearnView) View.VISIBLE else View.GONE
        mBinding?.learnFunLl?.visibility = if (showLearnView) View.GONE else View.VISIBLE
        mBinding?.containerView?.searchListView?.visibility =
            if (showLearnView) View.VISIBLE else View.GONE
    }

    /**
     * The default "-1" marks a plain reset; any call here empties the key.
     */
    private fun resetSearchKey(key: String = "-1") {
        searchKey(key, true)
    }

    private fun searchKey(key: String, isClean: Boolean = false) {
        if (isClean) {
            // Example: the default "-1" gives false; any other key gives true, and the key text
            // itself is never searched.
            isSearchEmptyKey = "-1" != key
            mLearnViewModel.searchKey.value = ""
        } else {
            // Appends to the current key, treating null as empty: pressing 1 then 2 gives "12".
            mLearnViewModel.searchKey.value = (mLearnViewModel.searchKey.value ?: "") + key
        }
    }

    private fun observeViewChange() {
        mLearnViewModel.searchKey.observe(this, Observer { key ->
            if (key != null) {
                // The pad shows the key upper-cased while the search uses it lower-cased.
                mBinding?.keyPanelView?.contentTv?.text = key.uppercase(Locale.ROOT)
                doSearchKey(key.lowercase(Locale.ROOT))
            }
        })
    }

    private fun updateSearchResult(
        itemsBySearch: List<YoYoItemInfo>,
        isSearchMode: Boolean = true
    ) {
        // The adapter gets the mode flag as well as the list, so one grid serves both search
        // results and correction results.
        mResultAdapter?.addData(itemsBySearch, isSearchMode)
        setViewStatus(mBinding?.containerView?.searchListView, View.VISIBLE)// 显示搜索结果
        // Search results replace the learn prompt panel; correction results replace the correction
        // prompt panel.
        if (isSearchMode) {
            setViewStatus(mBinding?.containerView?.step1Fl, View.GONE)
        } else {
            setViewStatus(mBinding?.containerView?.step3Ll, View.GONE)
        }

    }

    private fun loadItemInfo(itemInfo: YoYoItemInfo?) {
        if (itemInfo != null) {
            mBinding?.itemInfoLl?.itemCode?.text = itemInfo.plu
            mBinding?.itemInfoLl?.itemNameTv?.text = itemInfo.itemName
            mBinding?.itemInfoLl?.imageNameTv?.text = itemInfo.itemName
            // Unit code 0 is priced per kg and anything else per piece.
            if (itemInfo.unitType.code == 0) {
                mBinding?.itemInfoLl?.itemPriceTv?.text = priceFormat(itemInfo.unitPrice) + "元/kg"
            } else {
                mBinding?.itemInfoLl?.itemPriceTv?.text = priceFormat(itemInfo.unitPrice) + "元/个"
            }
            // Loads the item image, passing the name text view along with the image view.
            ImgLoaderX.loadImgV2(
                itemInfo.tupian,
                mBinding?.itemInfoLl?.imageIv,
                mBinding?.itemInfoLl?.imageNameTv
            )
        }
    }

    fun priceFormat(price: Int): String? {
        // Price is in cents: 1234 gives whole 12 and cents 34, giving "12.34"; 5 gives "0.05"
        // because of the two-digit padding.
        val whole = price / 100
        val cents = price % 100
        // 分部分补足两位
        return String.format(Locale.ROOT, "%d.%02d", whole, cents)
    }
    /*********************************************************************学习模式逻辑 end********************************************************************/

    private fun getFunItemViewStatus(isLearnMode: Boolean = true): Int {
        // Example: uiType 1 with isLearnMode false gives VISIBLE; uiType 1 with the default true
        // gives GONE.
        return if ((uiType != 0) && !isLearnMode || (isLearnMode && uiType == 0)) View.VISIBLE else View.GONE
    }

    private fun setViewStatus(view: View?, status: Int) {
        // Assigns only when the visibility would change; a null view leaves nothing to set.
        if (view == null || view.visibility != status) {
            view?.visibility = status
        }
    }

    /*********************************************************************view callback start********************************************************************/
    override fun showResultFromAI(
        md5: String,
        data: AIRawData,
        filePath: String,
        timeStamp: String
    ) {
        // Presenter callbacks may arrive off the main thread, so all view and map changes are
        // posted to the UI thread.
        runOnUiThread {
            if (uiType == 0) {
                // Second cap check on the data map, since several captures can be in flight when
                // the button check passes.
                if (learnDataMap.size >= maxImage) {
                    SLogUtils.e("数据异常")
                    return@runOnUiThread
                }
                SLogUtils.e("md5 === $md5 :::  image_md5 === ${learnDataMap[md5]?.data?.image_md5} :::  size === ${learnDataMap.size}")
                // Both maps use the md5 as key, so a repeated md5 replaces the stored entry rather
                // than adding one.
                learnDataMap[md5] = data
                val info = LearnBean()
                info.fileName = filePath
                info.md5 = md5
                learnKeyMap[md5] = info
                mLearnAdapter?.addData(info)
                // Scrolls to the position equal to the new entry count, which brings the newest
                // capture into view.
                mBinding?.containerView?.learnListView?.smoothScrollToPosition(learnDataMap.size)
            } else {
                if (data.data != null) {
                    // A recognized item list fills the result grid and clears the previous log,
                    // which is then refilled from this result's yoyo_list.
                    data.data?.itemList?.let {
                        updateSearchResult(it, false)
                        yoyo_list.clear()
                    }
                    if (data.data?.itemList != null) {
                        data.data?.yoyo_list?.let {
                            yoyo_list.addAll(it)
                        }
                    } else {
                        // A response without an item list shows the correction prompt again and
                        // hides the result grid.
                        Toast.makeText(this, "没有识别结果...", Toast.LENGTH_SHORT).show()
                        setViewStatus(mBinding?.containerView?.step3Ll, View.VISIBLE)
                        setViewStatus(mBinding?.containerView?.searchListView, View.GONE)
                    }
                } else {
                    Toast.makeText(this, "没有识别结果...", Toast.LENGTH_SHORT).show()
                }
            }

        }
    }

    fun delLearnImg(md5: String) {
        // Removes the capture from both md5 maps; the adapter row is not touched here.
        learnKeyMap.remove(md5)
        learnDataMap.remove(md5)
    }

    override fun showAIFail(type: Int) {
    }

    override fun showLearnProgress(progress: Int) {
        // The progress value is not used; each call shows the same reused loading dialog.
        runOnUiThread {
            showProgressView()
        }
    }

    override fun finishDealLearnData() {
        // Called when the presenter has finished saving; clears captures and item and returns to
        // the search step.
        runOnUiThread {
            SLogUtils.e("结束 学习数据")
            mProgressDlg?.dismiss()
            cleanLearnData()
            Toast.makeText(this, "学习数据保存成功", Toast.LENGTH_SHORT).show()
            showLearnMode()
        }
    }

    override fun showTips(msg: String) {
        // Posted to the UI thread because presenter code may call it from a worker thread.
        runOnUiThread { Toast.makeText(this, msg, Toast.LENGTH_SHORT).show() }
    }

    private fun showProgressView() {
        // Created once and then reused for every later show.
        if (mProgressDlg == null) {
            mProgressDlg = DlgLoadingProgress()
        }
        mProgressDlg?.show(supportFragmentManager, "mProgressDlg")
    }

    private fun doDelLearnData() {
        doConfirmDelLearnData()
    }

    private fun doSaveLearnData() {
        // Saving needs at least one capture; an empty map only shows a toast.
        if (learnDataMap.isEmpty()) {
            Toast.makeText(this, "请先拍照", Toast.LENGTH_SHORT).show()
            return
        }
        doConfirmSaveLearnData()
    }

    private fun doConfirmDelLearnData() {
        // A new dialog is built per press; the presenter is asked to delete only after the user
        // confirms and only when an item is selected.
        mDlgLearnDel = DlgLearnDel()
        mDlgLearnDel?.mListener = object : DlgLearnDel.LearnDelListener {
            override fun onEventDel() {
                SLogUtils.e("确认删除学习数据  itemInfo === ${itemInfo?.plu}")
                if (itemInfo != null) {
                    presenter.doDelLearnData(itemInfo!!)
                } else {
                    SLogUtils.e("确认删除学习数据 异常 ===")
                }
            }
        }
        mDlgLearnDel?.show(supportFragmentManager, "mDlgLearnDel")
    }

    private fun doConfirmSaveLearnData() {
        mDlgLearnConfirm = DlgLearnConfirm()
        mDlgLearnConfirm?.mListener = object : DlgLearnConfirm.LearnConfirmListener {
            override fun onEventConfirm() {
                // Sends the item and the md5-keyed capture data; mStep is reset at once, so the
                // back button closes the activity even before finishDealLearnData runs.
                presenter.doSaveLearnData(itemInfo, learnDataMap)
                mStep = 0
                updateBackBtnTips()
            }
        }
        mDlgLearnConfirm?.show(supportFragmentManager, "mDlgLearnConfirm")
    }

    private fun cleanLearnData() {
        // Empties both maps and the capture grid together, keeping the adapter in step with the
        // data.
        learnKeyMap.clear()
        learnDataMap.clear()
        mLearnAdapter?.clearData()
        itemInfo = null
    }

    private fun showSaveDataTips() {
    }

    private fun updateBackBtnTips(txt: String = "退出学习模式") {
        mBinding?.backBtn?.text = txt
    }
    /*********************************************************************view callback end********************************************************************/

    fun isClickable(): Boolean {
        // The first press takes the lock and returns true; presses before the timer fires return
        // false, so the lock covers every guarded button.
        if (resultClickable) {
            resultClickable = false
            selectLockTimer.timer(selectLockTime, object : RxTimer.RxAction {
                override fun action(time: Long) {
                    resultClickable = true
                }
            })
            return true
        } else {
            return false
        }
    }

    private fun doSearchKey(key: String) {
        // The mapping runs on an io thread because of subscribeOn, and the result is delivered on
        // the main thread because of observeOn.
        Observable.just(key)
            .map {
                // An empty key gives an empty list without a dictionary lookup, and a null lookup
                // result also becomes an empty list.
                if (key.isEmpty()) {
                    ArrayList<YoYoItemInfo>()
                } else DictionaryUtil.getInstance().getItemsBySearch(key)
                    ?: ArrayList<YoYoItemInfo>()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : rx.Observer<List<YoYoItemInfo>> {
                override fun onCompleted() {
                }

                override fun onNext(itemlist: List<YoYoItemInfo>) {
                    // 回到UI 更新, only while an item is being searched for: a result arriving after
                    // an item is picked or correction is chosen (both empty the key) leaves the
                    // panels as they are
                    if (uiType == 0 && mStep == 0) updateSearchResult(itemlist)
                }

                override fun onError(e: Throwable?) {
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only an activity not opened with an item posts the exit event, typed EM_EXIT_ACTIVITY
        // with the message "study".
        if (!isFormGoodActivity) {
            val message = EventMessage()
            message.type = EventMessage.EventMessageType.EM_EXIT_ACTIVITY.ordinal
            message.message = "study"
            EventBus.getDefault().post(message)
        }
        isFormGoodActivity = false
        // Leaves learn mode, then saves the learning map rules on a background executor thread.
        AiMatchManagerV2.changeLearnMode(false)
        ThreadManager.getExecutorService().execute(Runnable {
            YoYoAidlUtil.saveLearningMaprule()
        })
    }

    companion object {
        fun startLearnMode(context: Context, itemInfo: YoYoItemInfo?) {
            val intent = Intent(context, LearnActivity::class.java)
            // A null item adds no extra, so the activity opens on the search step.
            if (itemInfo != null) {
                intent.putExtra("itemInfo", itemInfo)
            }
            // NEW_TASK lets a non-activity context, such as an application context, start this
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
