/*
 * Runs a two-mode product screen. In learning mode (uiType 0) an operator finds a product by
 * typing a code on a keypad and photographs it repeatedly. In correction mode (uiType 1) a
 * capture's recognition results are shown and one is picked. Keypad presses update the ViewModel's
 * searchKey, whose observer searches DictionaryUtil off the main thread and fills the result grid.
 * Captures go through the presenter, which answers via showResultFromAI; learning results collect
 * in two md5-keyed maps until a confirmed save hands them over and finishDealLearnData clears
 * them. onCreate enables AiMatchManagerV2 learn mode and EventBus, and onDestroy reverses both.
 */
package cn.calmebex.yoyolib.learn

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.util.DisplayMetrics
import android.view.Display
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import cn.calmebex.yoyolib.ui.views.DividerItemView
import cn.calmebex.yoyolib.core.utils.NavigationBarUtils
import cn.calmebex.yoyolib.core.utils.SLogUtils
import cn.calmebex.yoyolib.core.utils.ThreadManager
import cn.calmebex.scalesingle.jni.JniUtil
import cn.calmebex.yoyolib.R
import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo
import cn.calmebex.yoyolib.databinding.ActivityLearnBinding
import cn.calmebex.yoyolib.learn.adapter.LearnBmpAdapter
import cn.calmebex.yoyolib.learn.adapter.LearnGridAdapter
import cn.calmebex.yoyolib.core.match.AiMatchManagerV2
import cn.calmebex.yoyolib.core.utils.DictionaryUtil
import cn.calmebex.yoyolib.utils.ImgLoaderX
import cn.calmebex.yoyolib.core.utils.RxTimer
import cn.calmebex.yoyolib.views.DlgLearnConfirm
import cn.calmebex.yoyolib.views.DlgLearnDel
import cn.calmebex.yoyolib.views.DlgLoadingProgress

import com.blankj.utilcode.util.AdaptScreenUtils

import cn.calmebex.yoyolib.ui.http.bean.AIRawData
import quanozo.http.bean.LearnBean
import cn.calmebex.yoyolib.core.aidl.YCInfo
import quanozo.http.config.EventMessage

import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Implements IMainLearnView so MainLearnPresenter can push AI results, progress and tips back; the
 * callbacks that touch views wrap their work in runOnUiThread so they can be called from any
 * thread.
 */
class LearnActivity : AppCompatActivity(), IMainLearnView {

    companion object {
        /**
         * Adds FLAG_ACTIVITY_NEW_TASK so the call works from a non-Activity context. With a null
         * itemInfo no extra is put and the screen opens on the keypad search; otherwise initData
         * selects that product straight away.
         */
        fun startLearnMode(context: Context, itemInfo: YoYoItemInfo?) {
            val intent = Intent(context, LearnActivity::class.java)
            itemInfo?.apply {
                intent.putExtra("itemInfo", this)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private var mBinding: ActivityLearnBinding? = null
    /**
     * 0 is learning mode and 1 is correction mode; the click listeners and getFunItemViewStatus
     * only compare against these two values.
     */
    private var uiType = 0
    private var itemInfo: YoYoItemInfo? = null
    private var mResultAdapter: LearnGridAdapter? = null
    private var mLearnAdapter: LearnBmpAdapter? = null
    /**
     * Written by searchKey on a reset: false for the default "-1" key, true for any other key;
     * nothing in this class reads it.
     */
    private var isSearchEmptyKey = true
    private var keyboardFm: View? = null
    private var mImageCamera: ImageView? = null
    private var mProgressDlg: DlgLoadingProgress? = null
    private var mDlgLearnConfirm: DlgLearnConfirm? = null
    private var mDlgLearnDel: DlgLearnDel? = null

    /**
     * Recognition data per captured image, keyed by the image md5. This map is what gets saved,
     * and its size enforces maxImage in showResultFromAI.
     */
    private val learnDataMap = mutableMapOf<String, AIRawData>()
    /**
     * Thumbnail entries for the same md5 keys as learnDataMap; its size is the limit checked
     * before a learning capture is requested.
     */
    private val learnKeyMap = mutableMapOf<String, LearnBean?>()
    /**
     * 0 at the top level of a mode and 1 once a product has been chosen; backBtn finishes the
     * activity only at 0.
     */
    private var mStep = 0
    /**
     * Recognition records gathered from correction captures. They are sent to the presenter
     * together with the chosen item, and the list must be non-empty before a correction counts as
     * saved.
     */
    private val yoyo_list: MutableList<YCInfo> = ArrayList()

    /**
     * lateinit and assigned near the end of initData, so every path that calls presenter must run
     * after onCreate has finished.
     */
    private lateinit var presenter: IMainLearnPresenter
    //选中点击的延时器
    private val selectLockTimer = RxTimer()
    //选中标志位
    private var resultClickable = true
    //选中占用的时长
    private var selectLockTime = 500L //500 ms
    /**
     * Upper bound on photos per learning session; it is checked against both maps.
     */
    private var maxImage = 50

    private var screentHeight = 0
    /**
     * Created lazily on first access with the no-argument factory, so the search text lives in the
     * ViewModel rather than in the activity's fields.
     */
    private val mLearnViewModel: MainLearnViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(MainLearnViewModel::class.java)
    }

    /**
     * Every resource lookup, including the colors used in switchView and initData, goes through
     * AdaptScreenUtils.adaptWidth with a 1920 design width, so layout dimensions scale to the
     * actual screen width.
     */
    override fun getResources(): Resources? {
        return AdaptScreenUtils.adaptWidth(super.getResources(), 1920)
    }

    /**
     * Order matters: the binding must exist before initView attaches listeners, and initData
     * builds the presenter before any click can be handled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NavigationBarUtils.hideNavigationBar(this)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_learn)
        // Puts the matcher into learn mode for the activity's lifetime; onDestroy switches it
        // back.
        AiMatchManagerV2.changeLearnMode(true)
        EventBus.getDefault().register(this)
        initView()
        initData()
    }

    private fun initView() {
        initKeyPanel()
        screentHeight = getScreentHeight()
        mBinding?.run {
            // Switching to learning keeps any collected photos and the chosen product; only
            // switching to correction clears them.
            learnBtn.setOnClickListener {
                //学习模式
                if (uiType == 0) return@setOnClickListener
                uiType = 0
                switchView()
            }
            correctionBtn.setOnClickListener {//矫正模式
                // Entering correction drops unsaved learning data and resets the step and back
                // label. It also clears the keypad text, which empties the result grid through the
                // observer.
                if (uiType == 1) return@setOnClickListener
                uiType = 1
                mStep = 0
                updateBackBtnTips()
                cleanLearnData()
                switchView()
                resetSearchKey()
            }
            backBtn.setOnClickListener {//返回键
                // At step 0 back closes the screen. At any later step it discards the session's
                // photos and product and returns to the learning layout, in correction mode as
                // well; only the learning branch resets the button label.
                if (mStep == 0) {
                    finish()
                    return@setOnClickListener
                }
                if (uiType == 0) {
                    if (mStep != 0) {
                        backBtn.text = "退出学习模式"
                        mStep = 0
                        cleanLearnData()
                        showLearnMode()
                    }
                } else {
                    if (mStep != 0) {
                        mStep = 0
                        cleanLearnData()
                        showLearnMode()
                    }
                }
            }
            cleanLearnBtn.setOnClickListener {//删除学习数据项
                if (isClickable()) {
                    doDelLearnData()
                }
            }
            saveLearnBtn.setOnClickListener {//保存学习数据项
                if (isClickable())
                    doSaveLearnData()
            }
            doCaptureLearnBtn.setOnClickListener {//学习拍照
                // Switches to the thumbnail grid first, then asks the presenter for a capture
                // named by the current millisecond timestamp. When learnKeyMap already holds
                // maxImage entries (50), the press only shows a toast.
                if (isClickable()) {
                    setViewStatus(containerView.step2Fl, View.GONE)
                    setViewStatus(containerView.learnListView, View.VISIBLE)
                    setViewStatus(containerView.searchListView, View.GONE)
                    SLogUtils.e("当前照片 : learnKeyMap   " + learnKeyMap.size)
                    if (learnKeyMap.size >= maxImage) {
                        Toast.makeText(this@LearnActivity, "最多拍摄" + maxImage + "张图片", Toast.LENGTH_SHORT).show()
                    } else {
                        presenter.doCapture(Date().time.toString())
                    }
                }
            }
            doCaptureCorrectionBtn.setOnClickListener {//矫正拍照
                if (isClickable()) {
                    presenter.doCapture(Date().time.toString())
                }
            }
            saveCorrectionBtn.setOnClickListener {//保存矫正数据信息
                // Requires both a non-empty result grid and collected recognition records. On
                // success the records are discarded and the layout returns to the capture step.
                if (isClickable()) {
                    if (mResultAdapter?.itemCount == 0 || yoyo_list.size <= 0) {
                        showTips("未发现识别日志")
                    } else {
                        setViewStatus(containerView.searchListView, View.GONE)
                        setViewStatus(containerView.step3Ll, View.VISIBLE)
                        setViewStatus(containerView.step2Fl, View.GONE)
                        setViewStatus(containerView.step1Fl, View.GONE)
                        yoyo_list.clear()
                        showTips("矫正完成!")
                    }
                }
            }
        }
    }

    private fun initKeyPanel() {
        //键盘事件
        mBinding?.let {
            with(it.includePan) {
                btZero.setOnClickListener { searchKey("0") }
                btOne.setOnClickListener { searchKey("1") }
                btTwo.setOnClickListener { searchKey("2") }
                btThree.setOnClickListener { searchKey("3") }
                btFour.setOnClickListener { searchKey("4") }
                btFive.setOnClickListener { searchKey("5") }
                btSix.setOnClickListener { searchKey("6") }
                btSeven.setOnClickListener { searchKey("7") }
                btEight.setOnClickListener { searchKey("8") }
                btNine.setOnClickListener { searchKey("9") }
                btDel.setOnClickListener { resetSearchKey() }
            }
        }
    }

    private fun switchView() {
        // canSwitchMode always returns true, so the toast branch never runs; the buttons are
        // recolored from uiType before the layouts change.
        if (!canSwitchMode()) {
            Toast.makeText(this, "当前模式正在进行中,请先退出", Toast.LENGTH_SHORT).show()
            return
        }
        mBinding?.let {
            with(it) {
                learnBtn.setTextColor(resources!!.getColor(if (uiType == 0) R.color.color_fff else R.color.color_333))
                learnBtn.setBackgroundResource(if (uiType == 0) R.drawable.btn_2dbd9b_oval else R.drawable.btn_f5f5f5_oval)
                correctionBtn.setTextColor(resources!!.getColor(if (uiType == 1) R.color.color_fff else R.color.color_333))
                correctionBtn.setBackgroundResource(if (uiType == 1) R.drawable.btn_2dbd9b_oval else R.drawable.btn_f5f5f5_oval)
            }
        }
        switchLearnCorrection()
    }

    private fun canSwitchMode(): Boolean {
        return true
    }

    private fun switchLearnCorrection() {
        if (uiType == 0) showLearnMode() else showCorrectionMode()
    }

    private fun showLearnMode() {
        // Shows the capture step and the keypad, and hides the result grid and the learning
        // function column.
        mBinding?.let {
            with(it) {
                //显示拍照item项
                containerView.step1Fl.visibility = View.VISIBLE
                containerView.step2Fl.visibility = View.GONE
                containerView.step3Ll.visibility = View.GONE
                //全部隐藏项
                containerView.searchListView.visibility = View.GONE
                //右侧键盘
                keyPanelView.root.visibility = View.VISIBLE
                includePan.root.visibility = View.VISIBLE
                //隐藏学习项
                learnFunLl.visibility = View.GONE
                //控制功能键显示
                controlFunItemStatus()
            }
        }
    }

    private fun showCorrectionMode() {
        // Correction layout: the keypad and both grids are hidden, and step3 and the function
        // column are shown.
        mBinding?.let {
            with(it) {
                //显示下一步
                containerView.step1Fl.visibility = View.GONE
                containerView.step2Fl.visibility = View.GONE
                containerView.step3Ll.visibility = View.VISIBLE
                //右侧键盘
                keyPanelView.root.visibility = View.GONE
                includePan.root.visibility = View.GONE
                learnFunLl.visibility = View.VISIBLE
                containerView.searchListView.visibility = View.GONE
                containerView.learnListView.visibility = View.GONE
                //控制功能键显示
                controlFunItemStatus()
            }
        }
    }

    /***********************************************控制左侧功能项显示**************************************************/
    private fun controlFunItemStatus() {
        // getFunItemViewStatus() is visible only in learning and getFunItemViewStatus(false) only
        // in correction, so the item card and learning buttons appear in one mode and the two
        // correction buttons in the other.
        mBinding?.let {
            with(it) {
                setViewStatus(itemInfoLl.root, getFunItemViewStatus()) //学习时 显示商品item项
                setViewStatus(cleanLearnBtn, getFunItemViewStatus())
                setViewStatus(saveLearnBtn, getFunItemViewStatus())
                setViewStatus(doCaptureLearnBtn, getFunItemViewStatus())
                setViewStatus(doCaptureCorrectionBtn, getFunItemViewStatus(false))
                setViewStatus(saveCorrectionBtn, getFunItemViewStatus(false))
            }
        }
    }

    private fun initData() {
        // Registers the searchKey observer before anything sets the key; LiveData delivers the
        // latest value once the activity is started.
        observeViewChange()
        //学习view
        mBinding?.containerView?.searchListView?.let {
            it.addItemDecoration(
                DividerItemView(
                    this,
                    0, resources!!.getColor(R.color.color_f5f5f5), 0.0f)
            )
            it.setHasFixedSize(false)
            // Both grids use five columns, and both adapters also receive the screen height
            // measured in initView.
            it.layoutManager = GridLayoutManager(this, 5)
        }
        mResultAdapter = LearnGridAdapter(this)
        mBinding?.containerView?.searchListView?.adapter = mResultAdapter
        mResultAdapter?.setScreenHeight(screentHeight)
        mBinding?.containerView?.learnListView?.let {
            it.addItemDecoration(
                DividerItemView(
                    this,
                    0, resources!!.getColor(R.color.color_f5f5f5), 0.0f)
            )
            it.layoutManager = GridLayoutManager(this, 5)
        }
        mLearnAdapter = LearnBmpAdapter(this)
        mLearnAdapter?.setScreenHeight(screentHeight)
        mBinding?.containerView?.learnListView?.adapter = mLearnAdapter
        // Inflates the view stub and keeps its camera ImageView; a ViewStub can be inflated only
        // once, so this must not be repeated.
        mBinding?.viewStubLl?.getViewStub()?.inflate()?.let {
            it.visibility = View.VISIBLE
            mImageCamera = it.findViewById(R.id.mImageCamera)
        }
        presenter = MainLearnPresenter(this)
        // A product passed by startLearnMode is selected right away, skipping the keypad search
        // and setting mStep to 1.
        intent.getSerializableExtra("itemInfo")?.run {
            if (this is YoYoItemInfo) {
                itemInfo = this
                onResultItemClick(itemInfo!!)
                SLogUtils.e("进入学习模式 === ${itemInfo?.itemName}   ===   ${itemInfo?.plu}")
            }
        }
    }

    private fun getScreentHeight(): Int {
        // Starts from DisplayMetrics.heightPixels and replaces it with Display.getRawHeight found
        // by reflection. If that method is missing or throws, the exception is swallowed and the
        // metrics height is returned.
        val w = windowManager
        val d = w.defaultDisplay
        val metrics = DisplayMetrics()
        d.getMetrics(metrics)
        var realHightPixels = metrics.heightPixels
        try {
            val method = Display::class.java.getMethod("getRawHeight")
            realHightPixels = method.invoke(d) as Int
        } catch (e: Exception) {
        }
        SLogUtils.i("realHightPixels-heightPixels " + "densityDpi " + metrics.densityDpi + "   density  " + metrics.density +
                "   scaledDensity  " + metrics.scaledDensity + "    xdpi === " + metrics.xdpi + "   ydpi  ====  " + metrics.ydpi)
        return realHightPixels
    }

    /*********************************************** Func **********************************************/
    fun onResultItemClick(iteminfo: YoYoItemInfo) {
        // Choosing a product hides the keypad and search grid, clears the search text and fills
        // the item card. It then shows step2 and moves to mStep 1, so back returns to the top
        // level instead of finishing.
        SLogUtils.e("点击学习 === ${iteminfo.plu} ==== ${iteminfo.itemName}")
        itemInfo = iteminfo
        switchLearnView(false)
        resetSearchKey()
        loadItemInfo(itemInfo)
        mBinding?.containerView?.step2Fl?.visibility = View.VISIBLE
        mStep = 1
        updateBackBtnTips("返 回")
    }

    fun onResultDelItemClick(iteminfo: YoYoItemInfo) {
        // Sends the gathered records and this one item to the presenter only when records exist.
        // The grid check afterwards falls back to step3 when the adapter holds no items.
        val delOutputItemList = ArrayList<YoYoItemInfo>()
        delOutputItemList.add(iteminfo)
        if (yoyo_list.isNotEmpty()) {
            presenter.doSaveCorrectionData(yoyo_list, delOutputItemList)
        } else {
            SLogUtils.e("矫正数据异常...")
        }
        //更新
        val resultsItem = mResultAdapter?.itemCount ?: 0
        if (resultsItem == 0) {
            setViewStatus(mBinding?.containerView?.searchListView, View.GONE)
            setViewStatus(mBinding?.containerView?.step3Ll, View.VISIBLE)
        }
    }

    private fun switchLearnView(showLearnView: Boolean) {
        //右侧键盘
        mBinding?.keyPanelView?.root?.visibility = if (showLearnView) View.VISIBLE else View.GONE
        mBinding?.includePan?.rootLl?.visibility = if (showLearnView) View.VISIBLE else View.GONE
        mBinding?.learnFunLl?.visibility = if (showLearnView) View.GONE else View.VISIBLE
        mBinding?.containerView?.searchListView?.visibility = if (showLearnView) View.VISIBLE else View.GONE
    }

    private fun resetSearchKey(key: String = "-1") {
        // "-1" is the default key: resetting with it sets isSearchEmptyKey to false. With either
        // key the text becomes empty.
        searchKey(key, true)
    }

    private fun searchKey(key: String, isClean: Boolean = false) {
        // Appends to the current value, so pressing 1 then 2 gives "12". A clean sets "", which
        // the observer turns into an empty result list.
        if (isClean) {
            isSearchEmptyKey = "-1" != key
            mLearnViewModel.searchKey.value = ""
        } else {
            mLearnViewModel.searchKey.value = (mLearnViewModel.searchKey.value ?: "") + key
        }
    }

    private fun observeViewChange() {
        // Each new value is shown upper-cased on the keypad display and searched lower-cased.
        mLearnViewModel.searchKey.observe(this@LearnActivity, Observer { st ->
            st?.let {
                mBinding?.keyPanelView?.contentTv?.text = st.uppercase(Locale.ROOT)
                doSearchKey(st.lowercase(Locale.ROOT))
            }
        })
    }

    private fun updateSearchResult(itemsBySearch: List<YoYoItemInfo>, isSearchMode: Boolean = true) {
        // Search mode hides step1, while correction results (false) hide step3; the grid is shown
        // either way.
        mResultAdapter?.addData(itemsBySearch, isSearchMode)
        setViewStatus(mBinding?.containerView?.searchListView, View.VISIBLE)
        if (isSearchMode) {
            setViewStatus(mBinding?.containerView?.step1Fl, View.GONE)
        } else {
            setViewStatus(mBinding?.containerView?.step3Ll, View.GONE)
        }
    }

    private fun loadItemInfo(itemInfo: YoYoItemInfo?) {
        itemInfo?.let {
            mBinding?.let {
                with(it) {
                    itemInfoLl.itemCode.text = itemInfo.plu
                    itemInfoLl.itemNameTv.text = itemInfo.itemName
                    itemInfoLl.imageNameTv.text = itemInfo.itemName
                    // A unitType code of 0 is priced per kilogram, and any other code per piece.
                    if (itemInfo.unitType.code == 0) {
                        itemInfoLl.itemPriceTv.text = priceFormat(itemInfo.unitPrice) + "元/kg"
                    } else {
                        itemInfoLl.itemPriceTv.text = priceFormat(itemInfo.unitPrice) + "元/个"
                    }
                }
            }
            ImgLoaderX.loadImgV2(itemInfo.tupian, mBinding?.itemInfoLl?.imageIv, mBinding?.itemInfoLl?.imageNameTv)
        }
    }

    fun priceFormat(price: Int): String? {
        // Treats price as hundredths: 1234 splits into 12 and 34, giving "12.34", and 5 gives
        // "0.05" through padStart. Expects a non-negative amount.
        return (price / 100).toString() + "." + (price % 100).toString().padStart(2, '0')
    }

    private fun getFunItemViewStatus(isLearnMode: Boolean = true): Int {
        // The default argument with uiType 0 gives VISIBLE, false with any other uiType gives
        // VISIBLE, and every other combination gives GONE.
        if (uiType != 0 && !isLearnMode)
            return View.VISIBLE
        else if (isLearnMode && uiType == 0) {
            return View.VISIBLE
        }
        return View.GONE
    }

    private fun setViewStatus(view: View?, status: Int) {
        // Skips the write when the visibility already matches; a null view is ignored.
        if ((view != null) && (view.visibility == status)) {
            return
        }
        view?.visibility = status
    }

    override fun showResultFromAI(md5: String, data: AIRawData, filePath: String, timeStamp: String) {
        runOnUiThread {
            // Once learnDataMap holds maxImage entries, further results are dropped. A result
            // whose md5 is already present replaces both map entries, but another thumbnail is
            // still added because addData is called every time.
            if (uiType == 0) { //学习模式
                if (learnDataMap.size >= maxImage) {
                    SLogUtils.e("数据异常")
                    return@runOnUiThread
                }
                SLogUtils.e("md5 === $md5 :::  image_md5 === ${learnDataMap[md5]?.data?.image_md5} :::  size === ${learnDataMap.size}")
                learnDataMap[md5] = data
                val info = LearnBean()
                info.fileName = filePath
                info.md5 = md5
                learnKeyMap[md5] = info
                mLearnAdapter?.addData(info)
                mBinding?.containerView?.learnListView?.smoothScrollToPosition(learnDataMap.size)
            } else { //矫正模式
                // A non-null itemList replaces the grid and empties yoyo_list before this
                // capture's records are added, so yoyo_list holds only the latest capture's
                // records. A null itemList shows a toast and returns to step3; null data only
                // shows the toast.
                if (data.data != null) { //矫正bean
                    //加载初次检测结果
                    if (data.data?.itemList != null) {
                        updateSearchResult(data.data?.itemList!!, false)
                        yoyo_list.clear()
                    }
                    //结果叠加
                    if (data.data?.itemList != null) {
                        data.data?.yoyo_list?.let { yoyo_list.addAll(it) }
                    } else {
                        Toast.makeText(this@LearnActivity, "没有识别结果...", Toast.LENGTH_SHORT).show()
                        setViewStatus(mBinding?.containerView?.step3Ll, View.VISIBLE) //显示矫正view
                        setViewStatus(mBinding?.containerView?.searchListView, View.GONE)
                    }
                } else {
                    Toast.makeText(this@LearnActivity, "没有识别结果...", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    fun delLearnImg(md5: String) {
        // Removes the md5 from both maps only; the thumbnail adapter is left unchanged here.
        learnKeyMap.remove(md5)
        learnDataMap.remove(md5)
    }

    override fun showAIFail(type: Int) {

    }

    override fun showLearnProgress(progress: Int) {
        // The progress value is not used; each call shows the single shared dialog.
        runOnUiThread {
            showProgressView()
        }
    }

    override fun finishDealLearnData() {
        // Dismisses the dialog, drops the saved session and returns to the learning layout.
        runOnUiThread {
            SLogUtils.e("结束 学习数据")
            mProgressDlg?.dismiss()
            cleanLearnData()
            Toast.makeText(this@LearnActivity, "学习数据保存成功", Toast.LENGTH_SHORT).show()
            showLearnMode()
        }
    }

    override fun showTips(msg: String) {
        runOnUiThread {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
    }

    private fun showProgressView() {
        // Created once and reused for every show.
        if (mProgressDlg == null) {
            mProgressDlg = DlgLoadingProgress()
        }
        mProgressDlg?.show(supportFragmentManager, "mProgressDlg")
    }

    private fun doDelLearnData() {
        doConfirmDelLearnData()
    }

    private fun doSaveLearnData() {
        // At least one captured result must exist before the confirm dialog opens.
        if (learnDataMap.isEmpty()) {
            Toast.makeText(this@LearnActivity, "请先拍照", Toast.LENGTH_SHORT).show()
        } else {
            doConfirmSaveLearnData()
        }
    }

    private fun doConfirmDelLearnData() {
        // A new dialog each time. Confirming deletes the stored learning data for the chosen
        // product through the presenter; with no product, only a log line is written.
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
            // The presenter gets the current product and the live map itself. mStep returns to 0
            // so back will close the screen; the data itself is cleared later in
            // finishDealLearnData.
            override fun onEventConfirm() {
                presenter.doSaveLearnData(itemInfo, learnDataMap)
                mStep = 0
                updateBackBtnTips()
            }
        }
        mDlgLearnConfirm?.show(supportFragmentManager, "mDlgLearnConfirm")
    }

    private fun cleanLearnData() {
        // Clears the maps, the thumbnails and the chosen product together, so all three start
        // empty for the next session.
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

    fun isClickable(): Boolean {
        // Debounce shared by all guarded buttons: the first press locks for selectLockTime (500
        // ms) until the timer unlocks it. For example, a second press 200 ms later returns false.
        if (resultClickable) {
            resultClickable = false
            selectLockTimer.timer(selectLockTime) { resultClickable = true }
            return true
        }
        return false
    }

    private fun doSearchKey(content: String) {
        // subscribeOn moves the dictionary lookup to the IO scheduler and observeOn delivers the
        // list on the main thread. A null lookup becomes an empty list, and errors end in the
        // empty onError.
        Observable.just(content)
            .map {
                if (content.isEmpty())
                    ArrayList<YoYoItemInfo>()
                else
                    DictionaryUtil.getInstance().getItemsBySearch(content) ?: ArrayList<YoYoItemInfo>()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : rx.Observer<List<YoYoItemInfo>> {
                override fun onError(e: Throwable?) {

                }

                override fun onNext(itemlist: List<YoYoItemInfo>) {
                    // A reset (empty key) only empties the grid and leaves the shown step as it is.
                    if (content.isEmpty()) mResultAdapter?.addData(itemlist) else updateSearchResult(itemlist)
                }

                override fun onCompleted() {
                }
            })
    }

    /**
     * Delivered on the main thread. message.type is compared with enum ordinals, so only
     * camera-lost shows a tip, camera-finished only logs, and other types do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleConnectTip(message: EventMessage) {
        when (message.type) {
            EventMessage.EventMessageType.EM_CAMERA_LOST.ordinal -> showTips("摄像机连接失败 请按电源键重启设备")
            EventMessage.EventMessageType.EM_LINK_CAMERA_FINISH.ordinal -> SLogUtils.e("相机重启完成")
        }
    }

    override fun onDestroy() {
        // Leaves learn mode and unregisters from EventBus, then persists learning through JniUtil
        // on an executor thread so onDestroy does not wait for it.
        super.onDestroy()
        AiMatchManagerV2.changeLearnMode(false)
        EventBus.getDefault().unregister(this)
        ThreadManager.getExecutorService().execute {
            JniUtil.saveLearning()
        }
    }
}
