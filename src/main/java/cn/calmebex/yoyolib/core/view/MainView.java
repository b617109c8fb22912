/*
 * Turns scale weight readings and capture results into item-recognition replies for an
 * IYoYoAiListener, inside a FrameLayout. Constructing the view sets up crash logging, the local
 * item dictionary, the HTTP client, the presenter and EventBus registration. requestPermissions
 * leads to initData, which connects the AIDL service, prepares native libraries, starts a local
 * HTTP server and periodic timers. checkWeight and forceMatch ask the presenter to capture, while
 * showResultFromAI and showAIFail turn match outcomes into a capped PLU list for the listener.
 * onViewDestroy cancels the timers, unregisters from EventBus and stops the server and camera
 * service.
 */
package cn.calmebex.yoyolib.core.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.finalteam.okhttpfinal.OkHttpFinal;
import cn.finalteam.okhttpfinal.OkHttpFinalConfiguration;
import cn.calmebex.scalesingle.jni.ActivateUtils;
import cn.calmebex.scalesingle.jni.JniUtil;
import cn.calmebex.yoyolib.R;
import cn.calmebex.yoyolib.core.aidl.YoYoAidlUtil;
import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo;
import cn.calmebex.yoyolib.core.bean.IconMatchBean;
import cn.calmebex.yoyolib.core.bean.events.ErrorEvent;
import cn.calmebex.yoyolib.core.bean.events.SOEvent;
import cn.calmebex.yoyolib.core.bean.request.AiMarkRequest;
import cn.calmebex.yoyolib.core.bean.request.MatchingReply;
import cn.calmebex.yoyolib.core.bean.request.Reply;
import cn.calmebex.yoyolib.core.bean.request.ReplyCode;
import cn.calmebex.yoyolib.core.callback.IMainPresenter;
import cn.calmebex.yoyolib.core.callback.IYoYoAiListener;
import cn.calmebex.yoyolib.core.db.DatabaseCopier;
import cn.calmebex.yoyolib.core.match.AiMatchManagerV2;
import cn.calmebex.yoyolib.core.match.log.AiMatchLog;
import cn.calmebex.yoyolib.core.match.log.UploadLogManager;
import cn.calmebex.yoyolib.core.service.CameraService;
import cn.calmebex.yoyolib.core.utils.App;
import cn.calmebex.yoyolib.core.utils.CommonHttpKt;
import cn.calmebex.yoyolib.core.utils.DictionaryUtil;
import cn.calmebex.yoyolib.core.utils.DownloadUtils;
import cn.calmebex.yoyolib.core.utils.FileUtil;
import cn.calmebex.yoyolib.core.utils.RxTimer;
import cn.calmebex.yoyolib.core.utils.SCommon;
import cn.calmebex.yoyolib.core.utils.SLogUtils;
import cn.calmebex.yoyolib.core.utils.ScBaseConfig;
import cn.calmebex.yoyolib.core.utils.ScUtilsKt;
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil;
import cn.calmebex.yoyolib.core.utils.ThreadManager;
import base.util.ToastUtils;
import cn.calmebex.yoyolib.core.utils.UploadCrashUtilsKt;
import cn.calmebex.yoyolib.core.utils.WeightUtil;
import cn.calmebex.yoyolib.ui.http.bean.AIContentData;
import cn.calmebex.yoyolib.ui.http.bean.ResponseData;
import cn.calmebex.yoyolib.ui.http.http.CloudHttpService;
import cn.calmebex.yoyolib.ui.http.http.HttpServiceCallBack;
import cn.calmebex.yoyolib.ui.http.webserver.ServerManager;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xcrash.XCrash;

public class MainView extends FrameLayout {

    /**
     * Receives init and matching replies; soEvent calls it without a null check, while
     * showResultFromAI and showAIFail skip the call when it is null.
     */
    private IYoYoAiListener iYoYoAiListener;
    /**
     * Last weight passed to checkWeight, read back through getCurrentWeight when a capture is
     * about to start.
     */
    private int currentWeight = 0;
    private IMainPresenter<MainView> presenter;
    /**
     * Debounce flag for forceMatch: set when a forced capture starts and cleared by btnReseeTimer
     * 300 ms later.
     */
    private boolean btnReseeWatch = false;
    private RxTimer btnReseeTimer = new RxTimer();
    private RxTimer logUploadTimer = new RxTimer();
    /**
     * Shared by the 1500 ms native-library init in initData and the 5000 ms version upload in
     * soEvent.
     */
    private RxTimer timer = new RxTimer();
    /**
     * Pending permission request, kept so onViewDestroy can dispose it.
     */
    private Disposable disposable;

    private ServerManager manager;

    private RxTimer captureTimer = new RxTimer();
    boolean soLoaded = false;
    /**
     * Results accumulated across consecutive matches of the same load; cleared on light weight,
     * forceMatch and selectLog, or replaced in showResultFromAI.
     */
    List<YoYoItemInfo> lastTempList = new ArrayList<>();
    /**
     * Both lists are cleared and rebuilt on every showResultFromAI call; output feeds the match
     * log and outputList feeds the listener.
     */
    List<String> outputList = new ArrayList<>();
    List<AIContentData> output = new ArrayList<>();
    /**
     * Set by forceMatch and consumed by the next showResultFromAI or showAIFail, so it affects
     * only one result.
     */
    boolean isForceMatch = false;

    /**
     * Every constructor ends in init, so the view is set up the same way whether it is created in
     * code or inflated from XML.
     */
    public MainView(Context context) {
        super(context);
        init(context);
    }

    public MainView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MainView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Crash logs go to PATH_CRASH, which initData later uploads and cleans.
        XCrash.init(context, new XCrash.InitParameters()
                .setLogDir(FileUtil.PATH_CRASH));
        List<YoYoItemInfo> infos = FileUtil.readLocationData(FileUtil.dataPath);
        // The dictionary is filled only when the local data file gave at least one item.
        if (infos.size() > 0) {
            DictionaryUtil.getInstance().addAll(infos);
        }

        OkHttpFinalConfiguration.Builder builder = new OkHttpFinalConfiguration.Builder();
        OkHttpFinal.getInstance().init(builder.build());
        loadLockData();
        // The presenter exists before EventBus registration and setView, so events and presenter
        // calls never find it null.
        presenter = new MainPresenter();
        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        presenter.setView(this);
        ToastUtils.INITIALIZE(context);

        // The capture delay is picked from R.array.delay_time by the stored matchMode, which
        // defaults to 0.
        SCommon.CAPTURE_DELAY_FAST_MODE = ScUtilsKt.getDelayTime(context,
                R.array.delay_time, SharedRecordUtil.getInstance().getDbInt("matchMode", 0));


    }

    private void loadLockData() {

        // On success the returned black list becomes the lock list and the success flag is set; on
        // error only the flag is cleared.
        CloudHttpService.getInstance().loadIconMatchData(new HttpServiceCallBack<IconMatchBean>() {
            @Override
            public void onHttpServiceFinished(IconMatchBean result) {
                ScBaseConfig.INSTANCE.setLockList(result.black);
                ScBaseConfig.INSTANCE.setLoadSuccessLock(true);
            }

            @Override
            public void onHttpServiceError(int code, String msg) {
                ScBaseConfig.INSTANCE.setLoadSuccessLock(false);

            }
        });
    }

    // 开启权限
    public void requestPermissions(Activity context) {
        // A finishing activity gets no permission request and no data initialisation.
        if (!context.isFinishing()) {
            RxPermissions rxPermissions = new RxPermissions(context);
            // If all four permissions are already held, initData runs at once without prompting.
            if (rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                    rxPermissions.isGranted(Manifest.permission.CAMERA) &&
                    rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE)) {
                initData(context);
            } else {
                // The subscription is kept so onViewDestroy can dispose a request that is still
                // pending. Data is initialised only once every permission is granted.
                disposable = rxPermissions
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_PHONE_STATE).subscribe(granted -> {
                            if (granted) {
                                initData(context);
                            }
                        });
            }
        }
    }

    // 初始化数据
    public void initData(Context context) {
        YoYoAidlUtil.connectYoYoService(context);
        // Device info is reported to the listener only in local-match mode.
        if (ScBaseConfig.INSTANCE.isLocalMatch()) {
            CommonHttpKt.deviceInfo(iYoYoAiListener);
        }
        AiMatchManagerV2.INSTANCE.savePoint();
        // 拷贝So文件
        SLogUtils.i("isLoadSo:" + JniUtil.isLoadSo);
        // The native library is copied to private storage only when JniUtil reports it is not
        // loaded yet.
        if (!JniUtil.isLoadSo) {
            DownloadUtils.copySo2Private();
        }
        CommonHttpKt.loadIconMatchData();
        String skupath = FileUtil.PATH + File.separator + "skupath";
        File skuDir = new File(skupath);
        // Ensures the skupath directory under FileUtil.PATH exists before later code writes to it.
        if (!skuDir.exists()) {
            skuDir.mkdirs();
        }
        // The machine code is logged and persisted under the key machinecode; the activate version
        // is only logged.
        String machinecode = ActivateUtils.machinecode();
        SLogUtils.i("machinecode----->:" + machinecode);
        SharedRecordUtil.getInstance().saveDbInfo("machinecode", machinecode);


        String activateversion = ActivateUtils.activateversion();
        SLogUtils.i("activateversion----->:" + activateversion);


        AiMatchLog.INSTANCE.checkLocalAvailableMemory();
        AiMatchLog.INSTANCE.checkLocalImageCache();
        AiMatchLog.INSTANCE.checkMatchLogCache();
        // upload crash log
        UploadCrashUtilsKt.uploadCrash(FileUtil.PATH_CRASH);
        FileUtil.cleanLogFile();
        // 开启Http服务
        startServerManager();
        // Native-library init is deferred by 1500 ms, after the copy above.
        timer.timer(1500, number -> DownloadUtils.initSo());
        SCommon.confIcon = SharedRecordUtil.getInstance().getLocalQiNiuConfigV2();

        // The database copy runs on a worker thread so the UI thread is not blocked.
        ThreadManager.getExecutorService().execute(() -> DatabaseCopier.getInstance().copyDB(true));
        // Local image logs are uploaded every 20 seconds until onViewDestroy cancels the timer.
        logUploadTimer.interval(20000, number -> UploadLogManager.INSTANCE.intervalUploadLocalImageLog());

    }

    public void startServerManager() {
        // Each call creates a new server, and the field keeps only the latest one, which is the
        // one onViewDestroy stops.
        manager = new ServerManager(App.INSTANCE);
        manager.startServer();
    }

    public void setiYoYoAiListener(IYoYoAiListener iYoYoAiListener) {
        this.iYoYoAiListener = iYoYoAiListener;
    }


    /**
     * weightMoniter4 decides the action from weight and stability; only action 1 starts a capture,
     * and any other value just updates state.
     */
    public void checkWeight(int weight, boolean stable) {

        int action = WeightUtil.INSTANCE.weightMoniter4(weight, stable);
        String timeStamp = System.currentTimeMillis() + "";
        // Stored before the switch so receiveWeightCapture checks this reading, not the previous
        // one.
        currentWeight = weight;
        // A zero or negative reading means the scale is empty, so the presenter's md5 record is
        // reset.
        if (weight <= 0) {
            presenter.resetMd5s();
        }
        // At or below the minimum AI weight the accumulated results are dropped, so the next item
        // starts a fresh list.
        if (weight <= SCommon.AiCheckMinWeight) {
            lastTempList.clear();
        }

        switch (action) {
            // 1: 触发拍照识别
            case 1:
                receiveWeightCapture(timeStamp);
                break;
            default:
                break;
        }

    }

    public void forceMatch() {
        isForceMatch = true;
        WeightUtil.INSTANCE.setRecoCount(0);
        AiMatchManagerV2.INSTANCE.setBranchId("");
        lastTempList.clear();
        // An unactivated device posts an ErrorEvent and returns before capturing, with
        // isForceMatch left set.
        if (ScBaseConfig.INSTANCE.getUnActivateStatusAi()) {
            SLogUtils.e(" 设备未激活 ");
            EventBus.getDefault().post(new ErrorEvent("设备未激活"));
            return;
        }
        // Calls that arrive while btnReseeWatch is still true return without capturing, so quick
        // repeated presses give one capture.
        btnReseeTimer.timer(300, number -> btnReseeWatch = false);
        if (btnReseeWatch) {
            return;
        }
        btnReseeWatch = true;
        presenter.doSTABLE("resee");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        presenter.resetMd5s();
        // Forced captures are tagged with the local time plus _press, unlike checkWeight's
        // millisecond timestamp.
        presenter.doCapture(format.format(new Date(new Date().getTime())) + "_press");
    }

    private void receiveWeightCapture(String timeStamp) {
        // The check is strictly below the minimum, so a weight exactly equal to AiCheckMinWeight
        // still captures, though checkWeight has already cleared lastTempList at that weight.
        if (getCurrentWeight() < SCommon.AiCheckMinWeight) {
            SLogUtils.e("receiveWeightCapture  ---> 当前重量不足以触发识别 " + getCurrentWeight());
            EventBus.getDefault().post(new ErrorEvent(App.INSTANCE.getString(R.string.min_weight)));
            return;
        }
        presenter.doCapture(timeStamp);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void soEvent(SOEvent event) {
        // soLoaded limits the success handling to the first successful event. Failure events are
        // reported every time until then. iYoYoAiListener must already be set, because it is not
        // null-checked here.
        if (!soLoaded) {
            if (event!=null){
                if (event.isSuccess) {
                    SLogUtils.i("So加载完成");
                    iYoYoAiListener.onEventInit(new Reply<>(ReplyCode.Success, "Success", ""));
                    soLoaded = true;
                    // Five seconds after the first successful load the device version is uploaded
                    // once.
                    timer.timer(5000, number -> updateDeviceVersion());
                } else {
                    SLogUtils.i("So加载未完成");
                    iYoYoAiListener.onEventInit(new Reply<>(ReplyCode.ErrNotInitSo, "ErrNotInitSo", ""));

                }
            }
        }
    }

    public void showResultFromAI(Map<String, AIContentData> items, String md5) {

        // The flag is read and cleared at once, so only this result is treated as forced.
        boolean isForce = isForceMatch;
        isForceMatch = false;
        outputList.clear();
        output.clear();
        List<YoYoItemInfo> data = new ArrayList<>();
        // A null map gives an empty list; map keys are ignored and only name and sku_code are
        // copied.
        if (items != null) {
            Set<Map.Entry<String, AIContentData>> entrySet = items.entrySet();
            for (Map.Entry<String, AIContentData> entry : entrySet) {
                YoYoItemInfo info = new YoYoItemInfo();
                AIContentData value = entry.getValue();
                info.itemName = value.name;
                info.plu = value.sku_code;
                data.add(info);
            }
        }
        int rate = 0; //连续匹配条数
        // Caps the reply at the stored outputNum, 5 by default.
        int maxOutput = SharedRecordUtil.getInstance().getDbInt("outputNum", 5);
        // A single result or a forced match replaces the accumulated list outright.
        if (data.size() == 1 || isForce) {
            lastTempList = data;
        } else {
            // Items whose PLU is already in lastTempList each add one to rate per matching entry;
            // new ones are collected and appended only if at least one overlapped.
            List<YoYoItemInfo> tempList = new ArrayList<>(); //临时变量去掉重复的sku
            if (data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    boolean isExits = false;
                    for (int j = 0; j < lastTempList.size(); j++) {
                        if (data.get(i).plu.equals(lastTempList.get(j).plu)) {
                            isExits = true;
                            rate += 1;
                        }
                    }
                    if (!isExits) {
                        tempList.add(data.get(i));
                    }
                }
                if (rate > 0) {
                    lastTempList.addAll(lastTempList.size(), tempList);
                }
            }
        }
        // No results or no overlap replaces the list. Example: with [A,B] stored, [B,C,D] gives
        // rate 1 and [A,B,C,D]; a following [E,F] gives rate 0 and [E,F].
        if (data.size() == 0 || rate == 0) {
            lastTempList = data;
        }

        // Takes the first maxOutput entries in list order; with 7 stored and maxOutput 5, the
        // first 5 are sent.
        for (int i = 0, k = 0; i < lastTempList.size() && k < maxOutput; i++) {
            outputList.add(lastTempList.get(i).plu);
            AIContentData aiContentData = new AIContentData();
            aiContentData.sku_code = lastTempList.get(i).plu;
            aiContentData.name = lastTempList.get(i).itemName;
            output.add(aiContentData);
            k++;
        }
        // The match log is updated even when no listener is set.
        AiMatchManagerV2.INSTANCE.updateMatchingLog(md5, output);
        if (iYoYoAiListener != null) {
            iYoYoAiListener.onEventAIMatching(new Reply<>(ReplyCode.Success, "Success", new MatchingReply(outputList, md5)));
        }
    }

    /**
     * Clears the accumulated list, branch id and recognition count, as forceMatch does, before
     * handing the request to the presenter.
     */
    public void selectLog(AiMarkRequest request) {
        lastTempList.clear();
        AiMatchManagerV2.INSTANCE.setBranchId("");
        WeightUtil.INSTANCE.setRecoCount(0);
        presenter.selectLog(request);
    }

    public void showAIFail(String md5) {
        isForceMatch = false;
        if (iYoYoAiListener != null) {
            // A failure is still sent with a Success code, with a null PLU list next to the md5.
            iYoYoAiListener.onEventAIMatching(new Reply<>(ReplyCode.Success, "Success", new MatchingReply(null, md5)));
        }
    }


    public int getCurrentWeight() {
        return currentWeight;
    }


    /**
     * Timers and the permission subscription are stopped first, so no callback runs on a
     * half-destroyed view.
     */
    public void onViewDestroy() {
        btnReseeTimer.cancel();
        logUploadTimer.cancel();
        timer.cancel();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        getContext().stopService(new Intent(getContext(), CameraService.class));
        // manager is null when initData never ran, for example if permissions were denied.
        if (manager != null) {
            manager.stopServer();
        }
    }

    private void updateDeviceVersion() {
        CloudHttpService.getInstance().updateDeviceVersion(new HttpServiceCallBack<ResponseData>() {
            @Override
            public void onHttpServiceFinished(ResponseData result) {
                // Only code 200 is logged as success; other codes return without a log, and errors
                // are only logged.
                if (result.code == 200) {
                    SLogUtils.i("版本信息上传成功");
                }
            }

            @Override
            public void onHttpServiceError(int code, String msg) {
                SLogUtils.e("版本信息上传：" + msg);
            }
        });
    }


}
