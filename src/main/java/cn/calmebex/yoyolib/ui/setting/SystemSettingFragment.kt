/*
 * Runs the system settings screen: cloud activation of the device, editing and saving store
 * details, pulling a map file from a peer device, and the matching options kept in
 * SharedRecordUtil. onCreateView inflates the layout and initView binds the views, loads saved
 * values, registers with EventBus and wires the listeners. Cloud calls go through CloudHttpService
 * with HttpServiceCallBack objects. Their results are written to SharedRecordUtil and
 * ScBaseConfig, then posted to SettingViewModel LiveData that doObserve turns into view changes.
 * Cloud activation, store saving and the activation view only act when localMatchAi is set. The
 * EventBus registration in initView is undone in onDestroy.
 */
package cn.calmebex.yoyolib.ui.setting

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import cn.finalteam.okhttpfinal.FileDownloadCallback
import cn.finalteam.okhttpfinal.HttpRequest
import cn.calmebex.yoyolib.R
import cn.calmebex.yoyolib.core.aidl.YoYoAidlUtil
import cn.calmebex.yoyolib.core.bean.events.EventMessage
import cn.calmebex.yoyolib.core.utils.App
import cn.calmebex.yoyolib.core.utils.DaoUtils
import cn.calmebex.yoyolib.core.utils.DownloadUtils
import cn.calmebex.yoyolib.core.utils.FileUtil
import cn.calmebex.yoyolib.core.utils.NetWorkUtil
import cn.calmebex.yoyolib.core.utils.RxTimer
import cn.calmebex.yoyolib.core.utils.SLogUtils
import cn.calmebex.yoyolib.core.utils.ScBaseConfig
import cn.calmebex.yoyolib.core.utils.ScaleDataManager
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil
import cn.calmebex.yoyolib.core.utils.ThreadManager
import base.util.ToastUtils
import cn.calmebex.yoyolib.core.utils.hidePan
import cn.calmebex.yoyolib.core.utils.loadQiNiuConfig
import cn.calmebex.yoyolib.core.utils.loadQiNiuConfigV2
import cn.calmebex.yoyolib.core.utils.spinner.YoyoSpinner
import cn.calmebex.yoyolib.ui.http.bean.AIShopInfo
import cn.calmebex.yoyolib.ui.http.bean.ResponseData
import cn.calmebex.yoyolib.ui.http.bean.activate.ActivateInfo
import cn.calmebex.yoyolib.ui.http.bean.activate.CloudActivateInfo
import cn.calmebex.yoyolib.ui.http.download.Constant
import cn.calmebex.yoyolib.ui.http.http.CloudHttpService
import cn.calmebex.yoyolib.ui.http.http.HttpServiceCallBack
import cn.calmebex.yoyolib.ui.views.DlgInputCode
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Holds view references that stay null until initView runs from onCreateView, so each access uses
 * a safe call.
 */
class SystemSettingFragment : Fragment() {

    // 云端激活UI
    private var cloudActivateLl: View? = null
    /**
     * The activation card's icon, title, tips and button, restyled together by
     * updateLocalActivateView.
     */
    private var cloudActivateIv: ImageView? = null
    private var cloudActivateTv: TextView? = null
    private var cloudActivateTipsTv: TextView? = null
    /**
     * Opens the activation-code dialog when not activated; once activated it is disabled and
     * reused as a label for the SO versions.
     */
    private var cloudActivateBtn: TextView? = null

    // 门店信息UI
    private var clShopinfo: View? = null
    private var tvShopNameLabel: TextView? = null
    private var tvShopContactLabel: TextView? = null
    private var tvShopPhoneLabel: TextView? = null
    private var etShopName: EditText? = null
    private var etShopContact: EditText? = null
    private var etShopPhone: EditText? = null
    private var etInfoSave: Button? = null
    /**
     * Kept as a field so the cloud activation success callback can dismiss the dialog it came
     * from.
     */
    private var inputCode: DlgInputCode? = null

    /**
     * Scoped to this fragment; HTTP callbacks post into its LiveData and doObserve applies the
     * values to the views.
     */
    private var settingModel: SettingViewModel? = null
    private var locationIpAddressTv: TextView? = null
    /**
     * Filled with the host part parsed from the stored AI url during initView.
     */
    private var serverIpAddressEt: EditText? = null
    private var saveServerIpTv: TextView? = null
    private var saveResolutionTv: TextView? = null
    private var rootView: View? = null

    private var maxOutPutSp: YoyoSpinner? = null

    /**
     * Peer device address for the map sync; validated by NetWorkUtil.ipCheck before a url is built
     * from it.
     */
    private var et_devicesIp: EditText? = null
    private var tv_sync: TextView? = null

    /**
     * Sync row, made visible only in local match mode.
     */
    private var llSync: View? = null

    /**
     * Its selected position is stored as "matchMode", so the stored value is an index into
     * R.array.speed.
     */
    private var speedSp: YoyoSpinner? = null

    /**
     * Shows "激活码：" plus cd_key after a successful device query, or the stored "cloud_cdKey" alone
     * after a failed one.
     */
    private var cloudKeyCodeTv: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_sys_setting, container, false)
        initView()
        return rootView
    }

    /**
     * Binds the views and loads saved state; the order matters because doObserve must come before
     * anything whose posted values it should apply.
     */
    private fun initView() {
        // The guard stops a second registration when the view is recreated, since EventBus rejects
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // NewInstanceFactory builds SettingViewModel through its no-argument constructor.
        settingModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(SettingViewModel::class.java)
        // Only created here and cancelled in onPause.
        localTimerServer = RxTimer()
        locationIpAddressTv = rootView?.findViewById(R.id.locationIpAddressTv)
        // Shows this device's own address as read when the view is built; it is not refreshed
        // later.
        locationIpAddressTv?.text = NetWorkUtil.getIPAddress()
        cloudActivateLl = rootView?.findViewById(R.id.cloudActivateLl)
        cloudActivateIv = rootView?.findViewById(R.id.cloudActivateIv)
        cloudActivateTv = rootView?.findViewById(R.id.cloudActivateTv)
        cloudActivateTipsTv = rootView?.findViewById(R.id.cloudActivateTipsTv)
        cloudActivateBtn = rootView?.findViewById(R.id.cloudActivateBtn)

        clShopinfo = rootView?.findViewById(R.id.cl_shopinfo)
        tvShopNameLabel = rootView?.findViewById(R.id.tv_shop_name_label)
        tvShopContactLabel = rootView?.findViewById(R.id.tv_shop_contact_label)
        tvShopPhoneLabel = rootView?.findViewById(R.id.tv_shop_phone_label)
        etShopName = rootView?.findViewById(R.id.et_shop_name)
        etShopContact = rootView?.findViewById(R.id.et_shop_contact)
        etShopPhone = rootView?.findViewById(R.id.et_shop_phone)
        etInfoSave = rootView?.findViewById(R.id.et_info_save)

        maxOutPutSp = rootView?.findViewById(R.id.maxOutPutSp)
        //互联设置
        et_devicesIp = rootView?.findViewById(R.id.et_devicesIp)
        tv_sync = rootView?.findViewById(R.id.tv_sync)
        llSync = rootView?.findViewById(R.id.llSync)
        //速度设置
        speedSp = rootView?.findViewById(R.id.speedSp)

        cloudKeyCodeTv = rootView?.findViewById(R.id.cloudKeyCodeTv)
        tvMapFile = rootView?.findViewById(R.id.tvMapFile)
        studySwitch = rootView?.findViewById(R.id.studySwitch)
        serverIpAddressEt = rootView?.findViewById(R.id.serverIpAddressEt)

        //部分初始化
        // 从AI地址中解析服务器IP
        var url = SharedRecordUtil.getInstance().aiUrl
        try {
            if (url.contains("http://")) {
                var split = url.split("://")
                var split1 = split[1].split(":")
                serverIpAddressEt?.setText("${split1[0]}")
            }
        } catch (e: Exception) {
            Log.e("error", Log.getStackTraceString(e))
        }

        // 本地匹配
        isLocal = SharedRecordUtil.getInstance().localMatchAi
        // Uses .value rather than postValue, so the value is set at once on the main thread.
        settingModel?.isLocalMatch?.value = isLocal
        // In local match mode the sync row appears and deviceInfo queries the cloud for the
        // current activation state.
        if (SharedRecordUtil.getInstance().localMatchAi) {
            llSync?.visibility = View.VISIBLE
            deviceInfo()
        }
        // Fills the store fields before their text watchers are attached, so the initial text does
        // not run the save-button check.
        initStoreInfo()
        DaoUtils.checkRoomVersion()
        // Observers are registered before updateLocalActivate posts isActivateMode, so the initial
        // activation view is applied.
        doObserve()
        setListener()
        // 激活码
        updateLocalActivate(!SharedRecordUtil.getInstance().isActivateStatus)
    }

    /**
     * Each saved setting is applied to its control before that control's listener is attached.
     */
    private fun setListener() {
        // Defaults to checked when "isStudy" has never been saved.
        studySwitch?.isChecked = SharedRecordUtil.getInstance().getDbBoolen("isStudy", true)
        studySwitch?.setOnCheckedChangeListener { _, isChecked ->
            SharedRecordUtil.getInstance().saveDbInfo("isStudy", isChecked)
            // Setting the switch to the value it already holds does not fire the listener again.
            studySwitch?.isChecked = isChecked
            // Rereads the saved flag and passes it to the learning rule call, so that call always
            // gets the stored value.
            YoYoAidlUtil.matchLearningRealMaprule(SharedRecordUtil.getInstance().getDbBoolen("isStudy", true))
        }

        tv_sync?.setOnClickListener {
            // ScBaseConfig.unActivateStatusAi is set by deviceInfo; while it is true the sync does
            // nothing but show a toast.
            if (ScBaseConfig.unActivateStatusAi) {
                Toast.makeText(activity, "设备未激活，无法操作！", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            val ip = et_devicesIp?.text.toString().trim()
            if (NetWorkUtil.ipCheck(ip)) {
                val url = "http://" + ip + ":8000/api/shop/asyncMainScaleMap"
                downloadMap(url)
            } else {
                Toast.makeText(activity, "请输入正确的Ip地址", Toast.LENGTH_LONG).show()
            }
            hidePan(it)
        }

        // Setting the data must come before setSelection, because the selection index points into
        // this array.
        maxOutPutSp?.setData(resources.getStringArray(R.array.max_size))
        val outputNum = SharedRecordUtil.getInstance().getDbInt("outputNum", 5)
        val outputList = resources.getStringArray(R.array.max_size)
        // Selects the entry whose text equals the saved count (default 5); if no entry matches, no
        // selection is made.
        for (i in outputList.indices) {
            if (outputList[i] == outputNum.toString()) {
                maxOutPutSp?.setSelection(i)
                break
            }
        }

        maxOutPutSp?.setOnItemSelectedListener(
                object : YoyoSpinner.OnItemSelectedListener {
                    override fun onItemSelected(position: Int) {
                        val sizeList= resources.getStringArray(R.array.max_size)
                        // The entry text is parsed as an Int, so every item in R.array.max_size
                        // must be a plain integer.
                        val outputNum = sizeList[position].toInt()
                        SLogUtils.e("输出个数 outputNum ---> $outputNum")
                        SharedRecordUtil.getInstance().saveDbInfo("outputNum",outputNum)
                    }
                })

        speedSp?.setData(resources.getStringArray(R.array.speed))
        val matchMode = SharedRecordUtil.getInstance().getDbInt("matchMode", 0)
        // The saved index is used directly, so it must stay within the size of R.array.speed.
        speedSp?.setSelection(matchMode)
        speedSp?.setOnItemSelectedListener(
                object : YoyoSpinner.OnItemSelectedListener {
                    override fun onItemSelected(position: Int) {
                        SharedRecordUtil.getInstance().saveDbInfo("matchMode", position)
                    }
                })

        cloudActivateBtn?.setOnClickListener {
            doCloudActivate()
        }

        // Starts the map sync task directly, without downloading from a peer first.
        tvMapFile?.setOnClickListener {
            asyncMainScaleMap()
        }
    }

    // SO加载完成时更新UI
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleConnectTip(eventMessage: EventMessage) {
        // Reacts only to EM_SO_SUCCESS, matched by comparing the event type with that enum
        // constant's ordinal.
        if (eventMessage.type == EventMessage.EventMessageType.EM_SO_SUCCESS.ordinal) {
            // Waits 1000 ms before reading the SO flags. Nothing is scheduled if the button is
            // null.
            cloudActivateBtn?.postDelayed(Runnable {
                if (ScBaseConfig.mapruleSoStatus && ScBaseConfig.liteengineSoStatus) {
                    // Both flags must be true to show the version pair; otherwise the button shows
                    // the not-loaded text.
                    cloudActivateBtn?.text = "SO版本：" + YoYoAidlUtil.nativeGetVersion() + " & " + YoYoAidlUtil.versionMaprule()
                } else {
                    cloudActivateBtn?.text = "SO未加载成功"
                }
            },1000)
        }

    }

    /**
     * url is the full download URL, not a bare address. The file goes to the temporary map path
     * under Constant.PATH_SKU, which is created first if absent.
     */
    fun downloadMap(url: String) {
        // A failure to create the folder is only printed; the download is still attempted.
        try {
            val f = File(Constant.PATH_SKU)
            if (!f.exists()) {
                f.mkdirs()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Each download writes to the same temporary path.
        val file = File(Constant.PATH_SKU_MAP_TMP)

        try {
            // When isCanDown returns false, the code shows a toast and returns without starting a
            // download.
            val canDown = DownloadUtils.isCanDown(url)
            if (!canDown) {
                Toast.makeText(App.INSTANCE, "下载失败,设备可能不在线", Toast.LENGTH_LONG).show()
                return
            }
            // Toasts in these callbacks use App.INSTANCE, so they do not need the fragment to be
            // attached.
            HttpRequest.download(url, file, object : FileDownloadCallback() {
                override fun onStart() {
                    super.onStart()
                }

                override fun onProgress(progress: Int, networkSpeed: Long) {
                    super.onProgress(progress, networkSpeed)
                }

                override fun onFailure() {
                    super.onFailure()
                    Toast.makeText(App.INSTANCE, "下载失败,设备可能不在线", Toast.LENGTH_LONG).show()
                }

                // After the file is written, the same sync task as the map-file button runs.
                override fun onDone() {
                    super.onDone()
                    asyncMainScaleMap()
                    Toast.makeText(App.INSTANCE, "学习结果同步成功", Toast.LENGTH_LONG).show()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            SLogUtils.e(Log.getStackTraceString(e))
        }
    }

    /**
     * Pairs with the registration in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Runs MapSyncTask on ThreadManager's executor, off the main thread; it is called from the
     * map-file button and after a finished download.
     */
    fun asyncMainScaleMap() {
        ThreadManager.getExecutorService().execute(MapSyncTask)
    }

    /**
     * Stops the timer created in initView whenever the fragment pauses.
     */
    override fun onPause() {
        super.onPause()
        if (localTimerServer != null) {
            localTimerServer?.cancel()
        }
    }

    private var localTimerServer: RxTimer? = null

    /**
     * Copied from localMatchAi in initView and pushed into settingModel.isLocalMatch.
     */
    private var isLocal = true
    private var tvMapFile: TextView? = null
    private var studySwitch: Switch? = null

    /**
     * 云端激活
     */
    private fun doCloudActivate() {
        // A new dialog is created on every click; its listener passes the entered code to the
        // one-argument overload.
        inputCode = DlgInputCode()
        inputCode?.setListener(object : DlgInputCode.ActionActivateListener {
            override fun onEventActivateCode(code: String) {
                doCloudActivate(code)
            }
        })
        inputCode?.show(activity?.supportFragmentManager, "doCloudActivate")
    }

    /**
     * Only acts in local match mode; otherwise the entered code is ignored and the dialog stays
     * open.
     */
    private fun doCloudActivate(key: String) {
        if (SharedRecordUtil.getInstance().localMatchAi) {
            // The vendor code and key are only checked for presence here; the request itself takes
            // just the entered key.
            val code = ScaleDataManager.getInstance().getCode()
            if (code.isNullOrEmpty()) {
                settingModel?.showTips?.postValue("请填写厂商code和厂商key")
                SLogUtils.e("请填写厂商code和厂商key")
                return
            }
            val vendorKey = ScaleDataManager.getInstance().getKey()
            if (vendorKey.isNullOrEmpty()) {
                settingModel?.showTips?.postValue("请填写厂商code和厂商key")
                SLogUtils.e("请填写厂商code和厂商key")
                return
            }

            var httpCallback = object : HttpServiceCallBack<CloudActivateInfo> {
                override fun onHttpServiceFinished(result: CloudActivateInfo?) {
                    // A null result is ignored, leaving the dialog open with no message.
                    if (result != null) {
                        inputCode?.dismiss()
                        // Passing false posts the activated view and stores the activation status
                        // as true.
                        updateLocalActivate(false)
                        settingModel?.isNeedAddStoreInfo?.postValue(true)
                        // A null vendor_token is written as an empty string.
                        var vendorToken = result.vendor_token ?: ""
                        FileUtil.writeMemo(vendorToken)
                        SharedRecordUtil.getInstance().saveDbInfo("aiKey", result.ai_key)
                        // Calls deviceInfo again so the token, store data and activation view are
                        // refreshed from the server.
                        deviceInfo()
                        // Setting these fields fires the text watchers, so the save button state
                        // is recomputed.
                        etShopContact?.setText(Editable.Factory.getInstance().newEditable(result.shop_contact))
                        etShopPhone?.setText(Editable.Factory.getInstance().newEditable(result.shop_contact_phone))
                        etShopName?.setText(Editable.Factory.getInstance().newEditable(result.shop_name))
                    }
                }

                override fun onHttpServiceError(code: Int, msg: String?) {
                    // Uses a default failure text when the server gives no message.
                    settingModel?.showTips?.postValue(msg ?: "激活失败")
                }

            }
            CloudHttpService.getInstance().createActive(key, httpCallback)
        }
    }

    // 更新激活状态
    private fun updateLocalActivate(isAc: Boolean) {
        // The flag is inverted on both sides: true means not activated. Example: stored status
        // false gives isAc true, which shows the unactivated view and stores !true, so the status
        // stays false.
        settingModel?.isActivateMode?.postValue(isAc)
        SharedRecordUtil.getInstance().setIsActivateStatus(!isAc)
    }

    /**
     * Observers are bound to this fragment's lifecycle. Values sent with postValue in quick
     * succession can merge, so only the latest is shown.
     */
    private fun doObserve() {
        settingModel?.isActivateMode?.observe(this, Observer { u ->
            if (u != null) {
                updateLocalActivateView(u)
            }

        })
        settingModel?.updateStoreInfo?.observe(this, Observer {
            // The fields are refilled from SharedRecordUtil rather than from the posted value,
            // which only acts as a trigger.
            if (it != null) {
                etShopName?.setText(Editable.Factory.getInstance().newEditable(SharedRecordUtil.getInstance().mendianName))
                etShopContact?.setText(Editable.Factory.getInstance().newEditable(SharedRecordUtil.getInstance().mendianPeople))
                etShopPhone?.setText(Editable.Factory.getInstance().newEditable(SharedRecordUtil.getInstance().mendianPhone))
            }
        })
        settingModel?.showTips?.observe(this, Observer {
            Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
        })
    }

    // 更新激活UI
    private fun updateLocalActivateView(isAcBool: Boolean) {
        // Outside local match mode the activation card is left in its layout state.
        if (SharedRecordUtil.getInstance().localMatchAi) {
            // The button can only be clicked while not activated, so a finished activation cannot
            // be started again from it.
            cloudActivateBtn?.isEnabled = isAcBool
            if (isAcBool) {
                // 未激活
                cloudActivateIv?.setImageResource(R.mipmap.icon_sys_cloudactivate_un)
                cloudActivateBtn?.setBackgroundResource(R.drawable.btn_2dbd9b_10_bg)
                cloudActivateTv?.setTextColor(resources.getColor(R.color.color_333))
                cloudActivateBtn?.setTextColor(resources.getColor(R.color.color_fff))
                cloudActivateBtn?.setText(R.string.sys_activate_btn)
                cloudActivateTipsTv?.setText(R.string.sys_activate_un)
            } else {
                // 已激活
                cloudActivateIv?.setImageResource(R.mipmap.icon_sys_cloudactivate)
                cloudActivateBtn?.setBackgroundResource(R.color.transparent)
                cloudActivateTv?.setTextColor(resources.getColor(R.color.color_333))
                cloudActivateBtn?.setTextColor(resources.getColor(R.color.color_333))
                // Same version-label rule as handleConnectTip.
                if (ScBaseConfig.mapruleSoStatus && ScBaseConfig.liteengineSoStatus) {
                    cloudActivateBtn?.text = "SO版本：" + YoYoAidlUtil.nativeGetVersion() + " & " + YoYoAidlUtil.versionMaprule()
                } else {
                    cloudActivateBtn?.text = "SO未加载成功"
                }
                cloudActivateTipsTv?.setText(R.string.sys_activate)
            }
        }
    }

    /**
     * 门店信息初始化
     */
    private fun initStoreInfo() {
        etShopName?.setText(Editable.Factory.getInstance().newEditable(SharedRecordUtil.getInstance().mendianName))
        etShopContact?.setText(Editable.Factory.getInstance().newEditable(SharedRecordUtil.getInstance().mendianPeople))
        etShopPhone?.setText(Editable.Factory.getInstance().newEditable(SharedRecordUtil.getInstance().mendianPhone))
        // The three watchers are identical: an empty field always disables save; otherwise save is
        // enabled only if isStoreInfoChange allows it.
        etShopName?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                var name = s.toString()
                if (TextUtils.isEmpty(name)) {
                    etInfoSave?.setEnabled(false)
                } else {
                    etInfoSave?.setEnabled(isStoreInfoChange())
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })
        etShopContact?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                var name = s.toString()
                if (TextUtils.isEmpty(name)) {
                    etInfoSave?.setEnabled(false)
                } else {
                    etInfoSave?.setEnabled(isStoreInfoChange())
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })
        etShopPhone?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                var name = s.toString()
                if (TextUtils.isEmpty(name)) {
                    etInfoSave?.setEnabled(false)
                } else {
                    etInfoSave?.setEnabled(isStoreInfoChange())
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })
        // Validates and sends the form, then hides the keyboard.
        etInfoSave?.setOnClickListener {
            updateStoreInfo()
            hidePan(it)
        }
    }

    private fun isStoreInfoChange(): Boolean {
        // Example: stored name "Shop A" and typed "Shop B" with contact and phone unchanged gives
        // unchanged false.
        var unchanged = SharedRecordUtil.getInstance().mendianName == etShopName?.text.toString().trim()
                && SharedRecordUtil.getInstance().mendianPeople == etShopContact?.text.toString().trim()
                && SharedRecordUtil.getInstance().mendianPhone == etShopPhone?.text.toString().trim()
        // The trimmed name must be longer than 2 characters, so "AB" disables save even when it
        // differs from the stored name.
        var filled = etShopName?.text.toString().trim().length > 2
                && etShopContact?.text.toString().trim().isNotEmpty()
                && etShopPhone?.text.toString().trim().isNotEmpty()
        // Save is enabled only when something differs from the stored values and all three fields
        // pass the length checks.
        return (!unchanged && filled)
    }

    /**
     * Checks trimmed fields in order and posts a tip for the first one shorter than 2 characters,
     * so only one problem is reported at a time.
     */
    private fun updateStoreInfo() {
        var shopName = etShopName?.text.toString().trim()
        var shopContact = etShopContact?.text.toString().trim()
        var shopContactPhone = etShopPhone?.text.toString().trim()
        if (shopName.length < 2) {
            settingModel?.showTips?.postValue("店名字数长度不能小于2")
            return
        }
        if (shopContact.length < 2) {
            settingModel?.showTips?.postValue("联系人名称不能为空白")
            return
        }
        if (shopContactPhone.length < 2) {
            settingModel?.showTips?.postValue("手机号码不能为空白")
            return
        }
        // Reached only when all three trimmed fields are at least 2 characters long.
        createShopInfo(shopName, shopContact, shopContactPhone)
    }

    private fun createShopInfo(shopName: String, shopContact: String, shopContactPhone: String) {
        var shop = AIShopInfo()
        shop.name = shopName
        shop.contact = shopContact
        shop.contact_phone = shopContactPhone
        // The request is sent only in local match mode; otherwise the save does nothing.
        if (SharedRecordUtil.getInstance().localMatchAi) {
            var httpCallback = object : HttpServiceCallBack<ResponseData<Any>> {
                override fun onHttpServiceFinished(result: ResponseData<Any>?) {
                    // Only a non-null result with code 200 counts as saved; other results are
                    // ignored without a message.
                    if (result != null && result.code == 200) {
                        settingModel?.showTips?.postValue("门店信息保存成功")
                        SharedRecordUtil.getInstance().mendianName = shopName
                        // The store name is stored both as mendianName and as locationName.
                        SharedRecordUtil.getInstance().locationName = shopName
                        SharedRecordUtil.getInstance().mendianPeople = shopContact
                        SharedRecordUtil.getInstance().mendianPhone = shopContactPhone
                        settingModel?.reloadStoreInfo?.postValue(true)
                        // The fields now match the stored values, so save stays disabled until
                        // something is edited again.
                        etInfoSave?.setEnabled(false)
                    }
                }

                override fun onHttpServiceError(code: Int, msg: String?) {
                    // Shows the server message as given, which may be null.
                    settingModel?.showTips?.postValue(msg)
                }
            }
            CloudHttpService.getInstance().createShopInfo(shop, httpCallback)
        }
    }

    /**
     * Asks the cloud for this device's activation and store record and updates the stored state.
     * The vendor code and key must be present first.
     */
    private fun deviceInfo() {
        val code = ScaleDataManager.getInstance().getCode()
        if (code.isNullOrEmpty()) {
            settingModel?.showTips?.postValue("请填写厂商code和厂商key")
            SLogUtils.e("请填写厂商code和厂商key")
            return
        }
        val key = ScaleDataManager.getInstance().getKey()
        if (key.isNullOrEmpty()) {
            settingModel?.showTips?.postValue("请填写厂商code和厂商key")
            SLogUtils.e("请填写厂商code和厂商key")
            return
        }

        var deviceCallBack = object : HttpServiceCallBack<ActivateInfo> {
            override fun onHttpServiceFinished(activeInfo: ActivateInfo?) {
                if (activeInfo != null) {
                    // Any status other than 2 is treated as not activated: the memo file, token
                    // and company id are cleared, and unActivateStatusAi blocks the peer map sync.
                    if (activeInfo.active_status != 2) {
                        ToastUtils.showToast("未激活")
                        settingModel?.isActivateMode?.postValue(true)
                        ScBaseConfig.unActivateStatusAi = true
                        FileUtil.deleteMemo()
                        ScBaseConfig.token = ""
                        SharedRecordUtil.getInstance().saveLocalCompanyId(-1L)
                    } else {
                        // With status 2, the ai key is saved even when cd_key is missing.
                        SharedRecordUtil.getInstance().saveDbInfo("aiKey", activeInfo.ai_key)
                        val cdKey = activeInfo.cd_key
                        // A non-empty cd_key becomes the memo file content, the runtime token and
                        // "cloud_cdKey". SO loading is started if either SO flag is false.
                        if (!cdKey.isNullOrEmpty()) {
                            FileUtil.writeMemo(cdKey)
                            ScBaseConfig.token = cdKey
                            ScBaseConfig.unActivateStatusAi = false
                            SharedRecordUtil.getInstance().saveDbInfo("cloud_cdKey", activeInfo.cd_key)
                            if (!ScBaseConfig.liteengineSoStatus || !ScBaseConfig.mapruleSoStatus) {
                                DownloadUtils.initSo()
                            }
                        } else {
                            ToastUtils.showToast("未激活")
                        }
                        // The shop code is saved only when present, so an empty value keeps the
                        // earlier one.
                        val shopCode = activeInfo.shop_code
                        if (!shopCode.isNullOrEmpty()) {
                            SharedRecordUtil.getInstance().saveLocalShopCode(activeInfo.shop_code)
                            ScBaseConfig.shopCode = shopCode
                        }
                        // Contact and phone are copied only when the shop name is non-empty, along
                        // with the name itself.
                        val shopName = activeInfo.shop_name
                        if(!shopName.isNullOrEmpty()) {
                            SharedRecordUtil.getInstance().mendianName = activeInfo.shop_name
                            SharedRecordUtil.getInstance().locationName = activeInfo.shop_name
                            SharedRecordUtil.getInstance().mendianPeople = activeInfo.shop_contact
                            SharedRecordUtil.getInstance().mendianPhone = activeInfo.shop_contact_phone
                        }
                        // A missing shop name or a missing shop code each lead to the same prompt
                        // to enter store details.
                        if (shopName.isNullOrEmpty()) {
                            ToastUtils.showToast("请输入门店信息")
                        } else {
                            if (shopCode.isNullOrEmpty()) {
                                ToastUtils.showToast("请输入门店信息")
                            }
                        }
                        // Any status 2 response posts the activated view, including one where
                        // cd_key was empty.
                        settingModel?.isActivateMode?.postValue(false)
                        SharedRecordUtil.getInstance().saveLocalCompanyId(activeInfo.company_id)
                        ScBaseConfig.company_id = activeInfo.company_id
                        cloudKeyCodeTv?.text = "激活码：" + activeInfo.cd_key
                        // Triggers the observer that refills the store fields from the values
                        // saved above.
                        settingModel?.updateStoreInfo?.postValue(true)
                        // Both config loaders run after every status 2 response.
                        loadQiNiuConfig()
                        loadQiNiuConfigV2()
                    }
                }
            }

            override fun onHttpServiceError(code: Int, msg: String?) {
                SLogUtils.e("deviceInfo():$msg")
                settingModel?.showTips?.postValue(msg)
                // 激活码取值，显示在页面上
                var cloudCdKey = SharedRecordUtil.getInstance().getDbInfo("cloud_cdKey", "")
                cloudKeyCodeTv?.text = cloudCdKey

            }
        }
        CloudHttpService.getInstance().deviceInfo(deviceCallBack)

    }

}
