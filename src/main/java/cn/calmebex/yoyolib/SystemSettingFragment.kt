/*
 * Shows a device settings screen where the user picks one of two matching modes, activates the
 * device with a code, sets an IP address, and edits the store's name, contact and phone.
 * onCreateView inflates the layout, and initView then reads the stored settings, shows one
 * activation panel, starts the matching status request, and wires up observers and listeners.
 * Network callbacks mostly post values to SettingViewModel LiveData fields (isActivateMode,
 * updateStoreInfo, showTips), and the observers registered in doObserve turn those values into
 * view changes. Persistent state is kept in the SharedRecordUtil singleton, with in-memory copies
 * in ScBaseConfig. Local activation is polled every 3000 ms by an RxTimer until the reported
 * progress reaches 30.
 */
package cn.calmebex.yoyolib

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import android.support.constraint.ConstraintLayout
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
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import base.util.ToastUtils
import cn.calmebex.yoyolib.core.utils.DaoUtils
import cn.calmebex.yoyolib.core.utils.FileUtil
import cn.calmebex.yoyolib.core.utils.NetWorkUtil
import cn.calmebex.yoyolib.core.utils.RxTimer
import cn.calmebex.yoyolib.core.utils.ScBaseConfig
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil
import cn.calmebex.yoyolib.core.utils.loadQiNiuConfig
import cn.calmebex.yoyolib.ui.http.bean.AIShopInfo
import cn.calmebex.yoyolib.ui.http.bean.ResponseData
import cn.calmebex.yoyolib.ui.http.bean.activate.ActivateInfo
import cn.calmebex.yoyolib.ui.http.bean.activate.CloudActivateInfo
import cn.calmebex.yoyolib.ui.http.config.HttpConstant
import cn.calmebex.yoyolib.ui.http.http.CloudHttpService
import cn.calmebex.yoyolib.ui.http.http.HttpServiceCallBack
import cn.calmebex.yoyolib.ui.setting.SettingViewModel
import cn.calmebex.yoyolib.ui.views.DlgInputCode
import cn.calmebex.yoyolib.views.DlgInitProgress

import com.blankj.utilcode.util.LogUtils

import quanozo.http.bean.AICommonData
import quanozo.http.bean.AIServerConfigInfo
import quanozo.http.bean.activate.StatsData
import quanozo.http.http.AIHttpService
import quanozo.http.http.ActivateHttpService

/**
 * All view references are nullable because they are only filled in by initView after the layout is
 * inflated. The stored local-match flag in SharedRecordUtil, not isLocal, decides which panel and
 * which request path each method uses.
 */
class SystemSettingFragment : Fragment() {
    private var cloudActivateLl: LinearLayout? = null
    private var cloudActivateIv: ImageView? = null
    private var cloudActivateTv: TextView? = null
    private var cloudActivateTipsTv: TextView? = null
    private var cloudActivateBtn: TextView? = null
    private var localActivateLl: LinearLayout? = null
    private var localActivateIv: ImageView? = null
    private var localActivateTv: TextView? = null
    private var localActivateTipsTv: TextView? = null
    private var localActivateBtn: TextView? = null
    private var clShopinfo: ConstraintLayout? = null
    private var tvShopNameLabel: TextView? = null
    private var tvShopContactLabel: TextView? = null
    private var tvShopPhoneLabel: TextView? = null
    private var etShopName: EditText? = null
    private var etShopContact: EditText? = null
    private var etShopPhone: EditText? = null
    private var etInfoSave: Button? = null
    private var inputCode: DlgInputCode? = null
    /**
     * Set to true only after a local activation returns status 200. onResume uses it to restart
     * the polling that onPause cancels.
     */
    private var inputCodeSuccess: Boolean = false
    private var settingModel: SettingViewModel? = null
    /**
     * Runs the 3000 ms status poll. It is cancelled in onPause and when the reported progress
     * reaches 30.
     */
    private var localTimerServer: RxTimer? = null
    private var activateType: Int = 0
    private var locationIpAddressTv: TextView? = null
    private var serverIpAddressEt: EditText? = null
    private var saveServerIpTv: TextView? = null
    private var saveResolutionTv: TextView? = null
    private var rootView: View? = null

    private var ll_location_sb: LinearLayout? = null

    private var ll_server_sb: LinearLayout? = null

    private var iv_location_sb: ImageView? = null

    private var iv_server_sb: ImageView? = null

    private var ll_serverIpAddress: View? = null
    /**
     * Defaults to true, but initView overwrites it from the stored flag, and the two mode rows
     * overwrite it again when tapped.
     */
    private var isLocal: Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // rootView must be set before initView, because every findViewById there goes through it.
        // attachToRoot is false because the fragment manager attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_sys_setting, container, false)
        initView()
        return rootView
    }

    private fun initView() {
        // The ViewModel is scoped to this fragment through NewInstanceFactory, so its LiveData
        // fields are shared only by the code in this class and whatever else reads this fragment's
        // store.
        settingModel =
            ViewModelProvider(
                this,
                ViewModelProvider.NewInstanceFactory()
            ).get(SettingViewModel::class.java)
        // A new timer is created each time the view is created, so any cancel call only reaches
        // the latest one.
        localTimerServer = RxTimer()
        locationIpAddressTv = rootView?.findViewById(R.id.locationIpAddressTv)
        serverIpAddressEt = rootView?.findViewById(R.id.serverIpAddressEt)
        saveServerIpTv = rootView?.findViewById(R.id.saveServerIpTv)

        cloudActivateLl = rootView?.findViewById(R.id.cloudActivateLl)
        cloudActivateIv = rootView?.findViewById(R.id.cloudActivateIv)
        cloudActivateTv = rootView?.findViewById(R.id.cloudActivateTv)
        cloudActivateTipsTv = rootView?.findViewById(R.id.cloudActivateTipsTv)
        cloudActivateBtn = rootView?.findViewById(R.id.cloudActivateBtn)

        localActivateLl = rootView?.findViewById(R.id.localActivateLl)
        localActivateIv = rootView?.findViewById(R.id.localActivateIv)
        localActivateTv = rootView?.findViewById(R.id.localActivateTv)
        localActivateTipsTv = rootView?.findViewById(R.id.localActivateTipsTv)
        localActivateBtn = rootView?.findViewById(R.id.localActivateBtn)

        clShopinfo = rootView?.findViewById(R.id.cl_shopinfo)
        tvShopNameLabel = rootView?.findViewById(R.id.tv_shop_name_label)
        tvShopContactLabel = rootView?.findViewById(R.id.tv_shop_contact_label)
        tvShopPhoneLabel = rootView?.findViewById(R.id.tv_shop_phone_label)
        etShopName = rootView?.findViewById(R.id.et_shop_name)
        etShopContact = rootView?.findViewById(R.id.et_shop_contact)
        etShopPhone = rootView?.findViewById(R.id.et_shop_phone)
        etInfoSave = rootView?.findViewById(R.id.et_info_save)

        ll_location_sb = rootView?.findViewById(R.id.ll_location_sb)
        ll_server_sb = rootView?.findViewById(R.id.ll_server_sb)
        iv_location_sb = rootView?.findViewById(R.id.iv_location_sb)
        iv_server_sb = rootView?.findViewById(R.id.iv_server_sb)
        ll_serverIpAddress = rootView?.findViewById(R.id.ll_serverIpAddress)

        // Shows this device's own address. The editable field below holds the server address
        // instead.
        locationIpAddressTv?.text = NetWorkUtil.getIPAddress()
        //解析ai服务器地址显示到界面
        val url = SharedRecordUtil.getInstance().getAiUrl()
        try {
            if (url.contains("http://")) {
                val ip = url.split("://")
                val ips = ip[1].split(":")
                serverIpAddressEt?.setText(ips[0])
            }
        } catch (e: Exception) {
            Log.e("error", Log.getStackTraceString(e))
        }

        // isLocal and the view model are seeded from the stored flag before any panel is chosen,
        // so observers of isLocalMatch see the right mode from the start.
        isLocal = SharedRecordUtil.getInstance().getLocalMatchAi()
        settingModel?.isLocalMatch?.value = isLocal

        // When the flag is true, the cloud panel is shown and the cloud device status is queried.
        // When it is false, the server panel with the IP field is shown and the activation status
        // is polled once through updateActivateProgress.
        if (SharedRecordUtil.getInstance().getLocalMatchAi()) {
            showCloudActivateView()
            getCloudActivateStatus()
        } else {
            hideCloudActivateView()
            updateActivateProgress()
        }
        // Runs before doObserve, so the first text fill happens before any updateStoreInfo
        // observer exists.
        initStoreInfo()
        DaoUtils.checkRoomVersion()
        doObserve()
        setListener()
        // Posts isActivateMode as the inverse of the stored activation flag and then stores the
        // inverse of that inverse. For example, stored true posts false (activated look) and
        // writes true back. The stored flag is unchanged; only the panel look is driven.
        updateLocalActivate(!SharedRecordUtil.getInstance().getIsActivateStatus())
    }

    private fun setListener() {
        ll_location_sb?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Both mode handlers follow the same order: persist the flag, mirror it into
                // ScBaseConfig, clear the activation flag and the memo file, publish the mode, and
                // then re-query the status for the new mode. So a mode switch always starts from
                // an unactivated state.
                isLocal = true
                SharedRecordUtil.getInstance().setLocalMatchAi(isLocal)
                ScBaseConfig.isLocalMatch = isLocal
                SharedRecordUtil.getInstance().setIsActivateStatus(false)
                FileUtil.deleteMemo()
                // setValue delivers to observers at once on this click thread. The reload request
                // that follows uses postValue, so it arrives on a later main-loop pass.
                settingModel?.isLocalMatch?.value = isLocal
                settingModel?.reloadActivateStatus?.postValue(true)

                showCloudActivateView()
                getCloudActivateStatus()
                // This config load runs only when switching to this mode. It does not run in
                // initView.
                loadQiNiuConfig()
            }
        })
        ll_server_sb?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                isLocal = false
                SharedRecordUtil.getInstance().setLocalMatchAi(isLocal)
                ScBaseConfig.isLocalMatch = isLocal
                SharedRecordUtil.getInstance().setIsActivateStatus(false)
                FileUtil.deleteMemo()
                settingModel?.isLocalMatch?.value = isLocal
                settingModel?.reloadActivateStatus?.postValue(true)
                hideCloudActivateView()
                updateActivateProgress()
            }
        })
        saveServerIpTv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // If the EditText reference were null, toString on the null text would give
                // "null", which then fails ipCheck.
                val ip = serverIpAddressEt?.text.toString().trim()
                if (NetWorkUtil.ipCheck(ip)) {
                    SharedRecordUtil.getInstance()
                        .setAiUrl("http://$ip:${HttpConstant.ACTIVATEPORT}")
                    Toast.makeText(activity, ip, Toast.LENGTH_LONG).show()
                    serverIpAddressEt?.setFocusable(false)
                    serverIpAddressEt?.setFocusableInTouchMode(false)
                    updateActivateProgress()
                } else {
                    Toast.makeText(activity, "请输入正确的Ip地址", Toast.LENGTH_LONG).show()
                }
            }
        })
        // Tapping the locked field makes it editable again after a save has disabled focus.
        serverIpAddressEt?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                serverIpAddressEt?.setFocusable(true)
                serverIpAddressEt?.setFocusableInTouchMode(true)
            }
        })
        // Both buttons open the same code dialog. The listener attached in each helper decides
        // whether the code goes to the local server or to the cloud.
        localActivateBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                doLocalActivateDialog()
            }
        })
        cloudActivateBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                doCloudActivate()
            }
        })
    }

    private fun showCloudActivateView() {
        cloudActivateLl?.visibility = View.VISIBLE
        localActivateLl?.visibility = View.GONE
        ll_serverIpAddress?.visibility = View.GONE
        iv_location_sb?.setImageResource(R.mipmap.ic_check)
        iv_server_sb?.setImageResource(R.mipmap.ic_uncheck)
    }

    private fun hideCloudActivateView() {
        cloudActivateLl?.visibility = View.GONE
        localActivateLl?.visibility = View.VISIBLE
        ll_serverIpAddress?.visibility = View.VISIBLE
        iv_location_sb?.setImageResource(R.mipmap.ic_uncheck)
        iv_server_sb?.setImageResource(R.mipmap.ic_check)


    }

    /**
     * Stops polling while the screen is paused. onResume restarts it only if a local activation
     * has already succeeded.
     */
    override fun onPause() {
        super.onPause()
        localTimerServer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        if (inputCodeSuccess)
            doActivateTimerServer()
    }

    private fun doLocalActivateDialog() {
        // A new dialog is created on each tap. The inputCode field keeps only the latest one, so
        // the callbacks dismiss that dialog.
        inputCode = DlgInputCode()
        inputCode?.setListener(object : DlgInputCode.ActionActivateListener {
            override fun onEventActivateCode(key: String) {
                doLocalActivate(key)
            }
        })
        inputCode?.show(activity?.supportFragmentManager, "tag")
    }

    private fun doCloudActivate() {
        inputCode = DlgInputCode()
        inputCode?.setListener(object : DlgInputCode.ActionActivateListener {
            override fun onEventActivateCode(key: String) {
                doCloudActivate(key)
            }
        })
        inputCode?.show(activity?.supportFragmentManager, "doCloudActivate")
    }

    /**
     * The request is sent only while the stored flag selects cloud mode; otherwise the code is
     * dropped. On a non-null result: the dialog closes, the panel switches to its activated look,
     * store info is requested, the vendor token goes to the memo file, and the device status is
     * re-queried, which may overwrite the memo with cd_key. A null result leaves the dialog open.
     */
    private fun doCloudActivate(key: String) {
        if (SharedRecordUtil.getInstance().getLocalMatchAi())
            CloudHttpService.getInstance().createActive(
                key,
                object :
                    HttpServiceCallBack<CloudActivateInfo> {
                    override fun onHttpServiceFinished(result: CloudActivateInfo?) {
                        result?.let {
                            inputCode?.dismiss()
                            updateLocalActivate(false)
                            settingModel?.isNeedAddStoreInfo?.postValue(true)
                            FileUtil.writeMemo(it.vendor_token ?: "")
                            getCloudActivateStatus()
                        }
                    }

                    override fun onHttpServiceError(code: Int, msg: String?) {
                        // Falls back to a fixed message when the server gives none.
                        settingModel?.showTips?.postValue(msg ?: "激活失败")
                    }
                })
    }

    /**
     * Only status 200 counts as success. It closes the dialog, marks the code as accepted, enables
     * the auto setting for the current login name, starts the 3000 ms poll, and opens the progress
     * dialog at 10. A non-200 reply with data closes the dialog and shows the server message. A
     * non-200 reply with null data changes nothing.
     */
    private fun doLocalActivate(key: String) {
        ActivateHttpService.getInstance()
            .doLocalActivate(key, object :
                HttpServiceCallBack<AICommonData<StatsData>> {
                override fun onHttpServiceFinished(result: AICommonData<StatsData>?) {
                    result?.let {
                        if (it.status == 200) {
                            inputCode?.dismiss()
                            inputCodeSuccess = true
                            // The store-info prompt appears only when data is present and reports
                            // the shop as unbound.
                            if (it.data != null && !it.data.shopInfoIsBind) {
                                settingModel?.showTips?.postValue("请填写门店信息")
                            }
                            var userName = SharedRecordUtil.getInstance().getLoginName()
                            SharedRecordUtil.getInstance().setAutoAI(true, userName);
                            doActivateTimerServer()
                            // 10 is below the completion threshold of 30, so this only opens the
                            // progress dialog. It does not finish activation.
                            updateActivateProgress(10)
                        } else if (it.data != null) {
                            inputCode?.dismiss()
                            settingModel?.showTips?.postValue(it.message)
                        }
                    }
                }

                override fun onHttpServiceError(code: Int, msg: String?) {
                    settingModel?.showTips?.postValue(msg)
                }
            })
    }

    /**
     * Copies shop_code and shop_name from the server config into preferences, storing the name
     * under two keys, and clears the offline flag. It then posts updateStoreInfo so the observer
     * refills the fields. Any exception, such as null data, is swallowed, and errors are ignored.
     */
    private fun shopInfo() {
        AIHttpService.getInstance().loadServeNameConfig(object :
            HttpServiceCallBack<AICommonData<AIServerConfigInfo>> {
            override fun onHttpServiceFinished(result: AICommonData<AIServerConfigInfo>) {
                try {
                    SharedRecordUtil.getInstance().setLocationCode(result.data.shop_code)
                    SharedRecordUtil.getInstance().setLocationName(result.data.shop_name)
                    SharedRecordUtil.getInstance().setMendianName(result.data.shop_name)
                    SharedRecordUtil.getInstance().setIsOffline(false)
                    settingModel?.updateStoreInfo?.postValue(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onHttpServiceError(code: Int, msg: String) {}
        })
    }

    private fun doActivateTimerServer() {
        // Each tick re-queries the status. Ticks continue until onPause or a progress of 30 or
        // more cancels the timer.
        localTimerServer?.interval(3000, object : RxTimer.RxAction {
            override fun action(number: Long) {
                updateActivateProgress()
            }
        })
    }

    /**
     * Status 200 pushes data.process into the progress dialog, clears unActivateStatusAi, and
     * loads the shop config. Any other status shows the server message and sets the flag. An
     * exception, such as null data, also sets the flag. A transport error only shows a tip and
     * leaves the flag as it was.
     */
    private fun updateActivateProgress() {
        ActivateHttpService.getInstance()
            .getActivateStatus(object :
                HttpServiceCallBack<AICommonData<StatsData>> {
                override fun onHttpServiceFinished(result: AICommonData<StatsData>) {
                    try {
                        if (result.status == 200) {
                            LogUtils.e("process --> " + result.data.process)
                            updateActivateProgress(result.data.process)
                            Toast.makeText(activity, "激活成功", Toast.LENGTH_SHORT).show()
                            ScBaseConfig.unActivateStatusAi = false
                            shopInfo()
                        } else {
                            settingModel?.showTips?.postValue(result.message)
                            ScBaseConfig.unActivateStatusAi = true
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ScBaseConfig.unActivateStatusAi = true
                    }
                }

                override fun onHttpServiceError(code: Int, msg: String) {
                    settingModel?.showTips?.postValue(msg)
                }
            })
    }

    /**
     * Created lazily on the first progress update and reused on every later call, so repeated
     * polls do not stack dialogs.
     */
    private var initProgress: DlgInitProgress? = null
    private fun updateActivateProgress(progress: Int) {
        if (initProgress == null) {
            initProgress = DlgInitProgress()
            initProgress?.show(activity?.supportFragmentManager, "initProgress")
        }
        // 30 counts as complete. For example, a poll reporting 10 only updates the bar, while 30
        // stores the activated flag, stops the poll, and posts finishDeviceActivate. The bar is
        // still set to 30 afterwards.
        if (progress >= 30) {
            updateLocalActivate(false)
            localTimerServer?.cancel()
            settingModel?.finishDeviceActivate?.postValue(true)
        }
        initProgress?.setProgress(progress)
    }

    /**
     * isActivate means activation is still needed. true gives the unactivated look and stores
     * false as the activation status; false does the reverse.
     */
    private fun updateLocalActivate(isActivate: Boolean) {
        settingModel?.isActivateMode?.postValue(isActivate)
        SharedRecordUtil.getInstance().setIsActivateStatus(!isActivate)
    }

    private fun doObserve() {
        // Observers use the fragment as lifecycle owner, so posted values are delivered only while
        // it is at least started, and the latest value is delivered when it becomes active.
        settingModel?.isActivateMode?.observe(this, Observer {
            it?.let {
                updateLocalActivateView(it)
            }
        })
        // setText fires the TextWatchers added in initStoreInfo. Because the fields now equal the
        // stored values, isStoreInfoChange returns false and the save button ends up disabled.
        settingModel?.updateStoreInfo?.observe(this, Observer {
            it?.let {
                etShopName?.setText(
                    Editable.Factory.getInstance().newEditable(
                        SharedRecordUtil.getInstance().getMendianName()
                    )
                )
                etShopContact?.setText(
                    Editable.Factory.getInstance().newEditable(
                        SharedRecordUtil.getInstance().getMendianPeople()
                    )
                )
                etShopPhone?.setText(
                    Editable.Factory.getInstance().newEditable(
                        SharedRecordUtil.getInstance().getMendianPhone()
                    )
                )
            }
        })
        settingModel?.showTips?.observe(this, Observer<String> {
            Toast.makeText(activity, it, Toast.LENGTH_SHORT).show()
        })
    }

    private fun updateLocalActivateView(it: Boolean) {

        // The panel is chosen by the stored flag at delivery time, not at the time the value was
        // posted.
        if (SharedRecordUtil.getInstance().getLocalMatchAi()) {
            // true enables the button and styles it as an action with the unactivated tip. false
            // disables it, clears its background, and shows the activated tip.
            cloudActivateBtn?.setEnabled(it)
            if (it) {
                cloudActivateIv?.setImageResource(R.mipmap.icon_sys_cloudactivate_un)
                cloudActivateBtn?.setBackgroundResource(R.drawable.btn_2dbd9b_10_bg)
                cloudActivateTv?.setTextColor(resources.getColor(R.color.color_999))
                cloudActivateBtn?.setTextColor(resources.getColor(R.color.color_fff))
                cloudActivateBtn?.setText(R.string.sys_activate_btn)
                cloudActivateTipsTv?.setText(R.string.sys_activate_un)
            } else {
                cloudActivateIv?.setImageResource(R.mipmap.icon_sys_cloudactivate)
                cloudActivateBtn?.setBackgroundResource(R.color.transparent)
                cloudActivateTv?.setTextColor(resources.getColor(R.color.color_333))
                cloudActivateBtn?.setTextColor(resources.getColor(R.color.color_666))
                cloudActivateBtn?.setText("版本号: 1.1.0")
                cloudActivateTipsTv?.setText(R.string.sys_activate)
            }
        } else {
            localActivateBtn?.setEnabled(it)
            if (it) {
                localActivateIv?.setImageResource(R.mipmap.icon_sys_localactivate_un)
                localActivateBtn?.setBackgroundResource(R.drawable.btn_2dbd9b_10_bg)
                localActivateTv?.setTextColor(resources.getColor(R.color.color_999))
                localActivateBtn?.setTextColor(resources.getColor(R.color.color_fff))
                localActivateBtn?.setText(R.string.sys_activate_btn)
                localActivateTipsTv?.setText(R.string.sys_activate_un)
            } else {
                localActivateIv?.setImageResource(R.mipmap.icon_sys_localactivate)
                localActivateBtn?.setBackgroundResource(R.color.transparent)
                localActivateTv?.setTextColor(resources.getColor(R.color.color_333))
                localActivateBtn?.setTextColor(resources.getColor(R.color.color_666))
                localActivateBtn?.setText("版本号: 1.1.0")
                localActivateTipsTv?.setText(R.string.sys_activate)
            }
        }
    }

    /**
     * The fields are filled before the watchers are attached, so the initial fill does not change
     * the save button's state.
     */
    private fun initStoreInfo() {
        etShopName?.setText(
            Editable.Factory.getInstance().newEditable(
                SharedRecordUtil.getInstance().getMendianName()
            )
        )
        etShopContact?.setText(
            Editable.Factory.getInstance().newEditable(
                SharedRecordUtil.getInstance().getMendianPeople()
            )
        )
        etShopPhone?.setText(
            Editable.Factory.getInstance().newEditable(
                SharedRecordUtil.getInstance().getMendianPhone()
            )
        )
        etShopName?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // An empty field always disables saving. Otherwise the button follows
            // isStoreInfoChange, which checks all three fields, not only this one.
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                if (TextUtils.isEmpty(text)) {
                    etInfoSave?.setEnabled(false)
                } else {
                    etInfoSave?.setEnabled(isStoreInfoChange())
                }
            }
        })
        etShopContact?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                if (TextUtils.isEmpty(text)) {
                    etInfoSave?.setEnabled(false)
                } else {
                    etInfoSave?.setEnabled(isStoreInfoChange())
                }
            }
        })
        etShopPhone?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                if (TextUtils.isEmpty(text)) {
                    etInfoSave?.setEnabled(false)
                } else {
                    etInfoSave?.setEnabled(isStoreInfoChange())
                }
            }
        })
        etInfoSave?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                updateStoreInfo()
            }
        })
    }

    /**
     * All comparisons use trimmed field text against the stored values. Saving is allowed only
     * when at least one field differs, the name is longer than 2 characters, and contact and phone
     * are not empty. For example, stored name "ABC" and field "ABCD" with the other fields filled
     * gives true, while a name of "AB" gives false.
     */
    private fun isStoreInfoChange(): Boolean {
        val unchanged =
            SharedRecordUtil.getInstance().getMendianName() == etShopName?.text.toString().trim() &&
                    SharedRecordUtil.getInstance().getMendianPeople() == etShopContact?.text.toString()
                .trim() &&
                    SharedRecordUtil.getInstance().getMendianPhone() == etShopPhone?.text.toString()
                .trim()
        val filled =
            etShopName?.text.toString().trim()!!.length > 2 && !TextUtils.isEmpty(etShopContact?.text.toString().trim()) &&
                    !TextUtils.isEmpty(etShopPhone?.text.toString().trim())
        return !unchanged && filled
    }

    private fun updateStoreInfo() {
        val name = etShopName?.text.toString().trim()
        val contact = etShopContact?.text.toString().trim()
        val contactPhone = etShopPhone?.text.toString().trim()
        // The checks run in the order name, contact, phone. The first failure posts its tip and
        // stops. Each field needs a trimmed length of at least 2, so "A" fails the name check
        // before the others are looked at.
        if (name.length < 2) {
            settingModel?.showTips?.postValue("店名字数长度不能小于2")
            return
        }
        if (etShopContact?.text.toString().trim().length < 2) {
            settingModel?.showTips?.postValue("联系人名称不能为空白")
            return
        }
        if (etShopPhone?.text.toString().trim().length < 2) {
            settingModel?.showTips?.postValue("手机号码不能为空白")
            return
        }
        createShopInfo(name, contact, contactPhone)
    }

    private fun createShopInfo(name: String, contact: String, contactPhone: String) {
        val aiShopInfo = AIShopInfo()
        aiShopInfo.name = name
        aiShopInfo.contact = contact
        aiShopInfo.contact_phone = contactPhone
        // The path is chosen by the stored flag at save time. In cloud mode any non-null result
        // counts as saved: the name goes under two keys, contact and phone are stored, a reload is
        // posted, and saving is disabled until the fields change again. A null result does
        // nothing.
        if (SharedRecordUtil.getInstance().getLocalMatchAi()) {
            CloudHttpService.getInstance().createShopInfo(aiShopInfo, object : HttpServiceCallBack<ResponseData<Any>> {
                override fun onHttpServiceFinished(result: ResponseData<Any>?) {
                    result?.let {
                        settingModel?.showTips?.postValue("门店信息保存成功")
                        SharedRecordUtil.getInstance().setMendianName(name)
                        SharedRecordUtil.getInstance().setLocationName(name)
                        SharedRecordUtil.getInstance().setMendianPeople(contact)
                        SharedRecordUtil.getInstance().setMendianPhone(contactPhone)
                        settingModel?.reloadStoreInfo?.postValue(true)
                        etInfoSave?.setEnabled(false)
                    }
                }

                override fun onHttpServiceError(code: Int, msg: String?) {
                    settingModel?.showTips?.postValue(msg)
                }
            })
        } else {
            ActivateHttpService.getInstance()
                .createShopInfo(aiShopInfo, object :
                    HttpServiceCallBack<AICommonData<Any?>> {
                    // In server mode only status 200 counts as saved; any other status shows the
                    // server's message and stores nothing. Errors show nothing.
                    override fun onHttpServiceFinished(result: AICommonData<Any?>) {
                        if (result.status != 200) {
                            settingModel?.showTips?.postValue(result.message)
                            return
                        }
                        SharedRecordUtil.getInstance().setMendianName(name)
                        SharedRecordUtil.getInstance().setMendianPeople(contact)
                        SharedRecordUtil.getInstance().setMendianPhone(contactPhone)
                        SharedRecordUtil.getInstance().setLocationName(name)
                        settingModel?.reloadStoreInfo?.postValue(true)
                        etInfoSave?.setEnabled(false)
                        settingModel?.showTips?.postValue("门店信息保存成功")
                    }

                    override fun onHttpServiceError(code: Int, msg: String) {}
                })
        }
    }

    /**
     * Here active_status 2 counts as activated and cd_key carries the token. Any other status clears
     * the token file, the in-memory token and the company id (set to -1L).
     */
    private fun getCloudActivateStatus() {

        // The cloud knows the device by its serial number.
        CloudHttpService.getInstance().deviceInfo(object :
            HttpServiceCallBack<ActivateInfo> {
            // A null result does nothing, so the panel and stored values keep their previous
            // state.
            override fun onHttpServiceFinished(result: ActivateInfo?) {

                LogUtils.e("onHttpServiceFinished")
                result?.let {
                    if (it.active_status == 2) {
                        // The token is written to both the memo file and ScBaseConfig only when
                        // cd_key is not empty.
                        if (!it.cd_key.isNullOrEmpty()) {
                            ToastUtils.showToast("激活成功")
                            FileUtil.writeMemo(it.cd_key ?: "")
                            ScBaseConfig.token = it.cd_key ?: ""
                            ScBaseConfig.unActivateStatusAi = false
                        } else {
                            ToastUtils.showToast("激活状态异常")
                        }
                        // Shop code and name are written only when not empty, so an empty value
                        // keeps whatever was stored earlier.
                        if(!it.shop_code.isNullOrEmpty()) {
                            SharedRecordUtil.getInstance().saveLocalShopCode(it.shop_code)
                            ScBaseConfig.shopCode = it.shop_code
                        }

                        //存储門成名字
                        if(!it.shop_name.isNullOrEmpty()){
                            SharedRecordUtil.getInstance().setMendianName(it.shop_name)
                            SharedRecordUtil.getInstance().setLocationName(it.shop_name)
                        }

                        // The name is checked first, so at most one prompt appears even when both
                        // the name and the code are missing.
                        if (it.shop_name.isNullOrEmpty()) {
                            ToastUtils.showToast("请输入门店信息")
                        } else {
                            if (it.shop_code.isNullOrEmpty()) {
                                ToastUtils.showToast("请输入门店信息")
                            }
                        }
                        // The panel switches to its activated look even when cd_key was empty and no
                        // token was stored.
                        settingModel?.isActivateMode?.postValue(false)
                        // The company id is copied into preferences and memory on every activated
                        // reply, whatever cd_key held.
                        SharedRecordUtil.getInstance().saveLocalCompanyId(it.company_id)
                        ScBaseConfig.company_id = it.company_id
                    } else {
                        ToastUtils.showToast("未激活")
                        settingModel?.isActivateMode?.postValue(true)
                        ScBaseConfig.unActivateStatusAi = true

                        FileUtil.deleteMemo()
                        ScBaseConfig.token = ""
                        SharedRecordUtil.getInstance().saveLocalCompanyId(-1L)
                    }

                }

            }

            // Errors only show a toast. The panel, token and stored flags are left untouched.
            override fun onHttpServiceError(code: Int, msg: String?) {
                LogUtils.e("onHttpServiceError " + msg)
                ToastUtils.showToast(msg ?: "激活失败")
            }

        })
    }
}
