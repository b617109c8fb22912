/*
 * Hosts the camera preview and turns scale readings and button taps into capture requests, then
 * hands recognition results back to the caller. The constructors inflate the layout and attach a
 * MainPresenter. The host then calls init() once, feeds weights through checkWeight, and forwards
 * lifecycle events to onViewPause, onViewResume and onViewDestroy. The presenter calls back into
 * showResultFromAI, locationShowResultFromAI or showAIFail, which pass a flat item list or a
 * failure text to the registered IYoYoAiListener. Capture only goes ahead while the camera is not
 * restarting, the stop flag is clear and the last weight reaches ConstantUtils.AiCheckMinWeight.
 */
package cn.calmebex.yoyolib.views;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.calmebex.common.db.DatabaseCopier;
import cn.calmebex.common.utils.SharedRecordUtil;
import cn.calmebex.common.utils.ToastUtils;
import cn.calmebex.yoyolib.R;
import cn.calmebex.yoyolib.bean.YoYoItemInfo;
import cn.calmebex.yoyolib.camera.CameraRecordGLSurfaceView;
import cn.calmebex.yoyolib.jni.JniUtil;
import cn.calmebex.yoyolib.match.AiMatchManagerV2;
import cn.calmebex.yoyolib.match.UploadLogManager;
import cn.calmebex.yoyolib.model.IYoYoAiListener;
import cn.calmebex.yoyolib.utils.AITimeUtils;
import cn.calmebex.yoyolib.utils.CommonHttpKt;
import cn.calmebex.yoyolib.utils.ConstantUtils;
import cn.calmebex.yoyolib.utils.DateUtils;
import cn.calmebex.yoyolib.utils.RxTimer;
import cn.calmebex.yoyolib.utils.SLogUtils;
import cn.calmebex.yoyolib.utils.ScBaseConfig;
import cn.calmebex.yoyolib.utils.WeightUtil;

import com.blankj.utilcode.util.AdaptScreenUtils;

import quanozo.http.bean.AIContentData;
import quanozo.http.bean.AIData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MainView extends FrameLayout {
    private IMainPresenter<MainView> presenter;
    private CameraRecordGLSurfaceView surfaceView;
    /**
     * Set while a manual re-recognition is in progress, so repeat taps are ignored until
     * btnReseeTimer clears it.
     */
    private boolean btnReseeWatch = false;
    private RxTimer btnReseeTimer = new RxTimer();
    private RxTimer logUploadTimer = new RxTimer();
    private IYoYoAiListener iYoYoAiListener;
    private RxTimer captureTimer = new RxTimer();
    /**
     * Last weight passed to checkWeight. A delayed capture reads this field when its timer fires,
     * not the weight it was scheduled with.
     */
    private int currentWeight = 0;
    private boolean stopWeightingFlag = false;
    /**
     * Starts true, so no weight-triggered capture runs before onViewResume has finished its
     * delayed camera resume.
     */
    private boolean  initingCamera = true;
    /**
     * Kept so that onViewPause can remove a resume that was posted but has not yet run.
     */
    private Runnable resumeCamera;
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

    /**
     * Every constructor calls this. It inflates the layout into this view and creates a presenter
     * that holds a reference back to it.
     */
    private void init(Context context) {
        View mainView = LayoutInflater.from(context).inflate(R.layout.yoyo_main_view, this, true);
        surfaceView = (CameraRecordGLSurfaceView) mainView.findViewById(R.id.surfaceView);
        this.presenter = new MainPresenter();
        this.presenter.setView(this);
    }

    //初始化
    public void init() {
        // The database copy runs on its own thread and nothing waits for it, so the code below
        // does not depend on it having finished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatabaseCopier.getInstance().copyDB(true);
            }
        }).start();

        // The classifier and the cloud status and storage requests are set up only when local
        // matching is enabled in the shared record.
        if (SharedRecordUtil.getInstance().getLocalMatchAi()) {
            AiMatchManagerV2.INSTANCE.initClassifier();
            //激活状态
            CommonHttpKt.doGetCloudActivateStatus();
            //获取七牛云对象储存参数配置
            CommonHttpKt.loadQiNiuConfig();
        }
        ToastUtils.INITIALIZE(getContext().getApplicationContext());

        // Every 10 seconds this runs the end-of-day stock report when its window is reached, then
        // uploads pending local image logs.
        logUploadTimer.interval(10 * 1000, new RxTimer.RxAction() {
            @Override
            public void action(long number) {
                if (ScBaseConfig.INSTANCE.isLocalMatch()) {
                    long currentTime = System.currentTimeMillis();
                    //转换时间格式
                    String time = DateUtils.longToDate(currentTime);
                    if (time != null && !TextUtils.isEmpty(time)) {
                        Log.d("stateStock1", time);
                        // This expects the text as a date, a space, then H:M:S. For example, "D
                        // 23:59:55" splits into "D" and the parts 23, 59, 55.
                        String[] dateTimes = time.split(" ");
                        String[] strings = dateTimes[1].split(":");
                        //23:59:50 之后按当天 23:59:59 的时间戳（秒）统计
                        if (Integer.parseInt(strings[0]) == 23 && Integer.parseInt(strings[1]) == 59 && Integer.parseInt(strings[2]) >= 50) {
                            String toTime = dateTimes[0] + " 23:59:59";
                            Long timestamp = DateUtils.dateToLong(toTime);
                            // A zero from dateToLong is treated as a failed conversion, and
                            // nothing is reported.
                            if (timestamp != 0) {
                                JniUtil.stateStock(timestamp / 1000 + "");
                            }
                        }
                    }
                }

                UploadLogManager.INSTANCE.intervalUploadLocalImageLog();
            }
        });

    }

    public void setiYoYoAiListener(IYoYoAiListener iYoYoAiListener) {
        this.iYoYoAiListener = iYoYoAiListener;
    }

    /**
     * This always returns false.
     */
    public boolean isOfflineMode() {
        return false;
    }

    /**
     * weightMoniter4 decides the action. Status 0 schedules a capture after
     * ConstantUtils.delayTime, status 1 captures at once, and status 2 calls doSTABLE. Any other
     * value does nothing. curTime is taken now, so a delayed capture keeps the time of the weight
     * reading.
     */
    public void checkWeight(final int weight, boolean isStable, int dragNumberTag, int taring) {
        final int wightStatus = WeightUtil.getInstance().weightMoniter4(weight, isStable);
        final String curTime = System.currentTimeMillis() + "";
        currentWeight = weight;
        // A zero or negative weight clears the presenter's stored MD5s.
        if (weight <= 0) {
            presenter.resetMd5s();
        }
        if (wightStatus == 0) {
            SLogUtils.e("延时拍照 " + ConstantUtils.delayTime);
            captureTimer.timer(ConstantUtils.delayTime, (number) -> {
                SLogUtils.e("开始拍照 ");
                receiveWeightCapture(curTime);
            });
        } else if (wightStatus == 1) {
            SLogUtils.e(" 拖拽触发二次拍照 ");
            receiveWeightCapture(curTime);
        } else if (wightStatus == 2) {
            presenter.doSTABLE(curTime);
        }
    }

    /**
     * Each call, including an ignored one, schedules btnReseeWatch to clear after
     * ConstantUtils.RESEE_TIMER. Taps made while the flag is still set return early.
     */
    public void doReCapture() {
        btnReseeTimer.timer(ConstantUtils.RESEE_TIMER, (number) -> {
            btnReseeWatch = false;
        });
        if (btnReseeWatch) {
            return;
        }
        btnReseeWatch = true;
        SLogUtils.e("============点击重新识别:");
        // doSTABLE runs before the capture, with the fixed tag "resee". The capture's tag is the
        // current date and time followed by "_press".
        presenter.doSTABLE("resee");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateTime = simpleDateFormat.format(new Date().getTime());
        presenter.doCapture(dateTime + "_press");
    }

    /**
     * The photo timing is recorded before the guards, so it is also recorded for captures that are
     * then skipped. The guards check weight first, then the stop flag, then camera readiness.
     */
    private void receiveWeightCapture(String curTime) {
        AITimeUtils.INSTANCE.startTakePhoto();
        AITimeUtils.INSTANCE.time1();
        if (getCurrentWeight() < ConstantUtils.AiCheckMinWeight) {
            SLogUtils.e("receiveWeightCapture  ---> 当前重量不足以触发识别 " + getCurrentWeight());
            return;
        }
        if (stopWeightingFlag) {
            SLogUtils.e("stopWeightingFlag  ---> true");
            return;
        }
        if (initingCamera) {
            SLogUtils.e("initingCamera  --->相机未初始化");
            return;
        }
        presenter.doCapture(curTime);
    }

    /**
     * 将识别结果回调给监听器
     */
    public void showResultFromAI(final AIData aiData, final Map<String, AIContentData> dataMap, String result2) {
        // Each map entry becomes one item. The name becomes itemName, and sku_code is used for
        // both plu and itemCode. A null map gives an empty list, and the listener is still called.
        List<YoYoItemInfo> data = new ArrayList<>();
        if (dataMap != null) {
            for (Map.Entry<String, AIContentData> entry : dataMap.entrySet()) {
                YoYoItemInfo itemInfo = new YoYoItemInfo();
                AIContentData value = entry.getValue();
                itemInfo.itemName = value.name + "";
                itemInfo.plu = value.sku_code + "";
                itemInfo.itemCode = value.sku_code + "";
                data.add(itemInfo);
            }
        }

        if (iYoYoAiListener != null) {
            iYoYoAiListener.aiMatchResult(data);
        }
    }

    /**
     * 展示本地识别结果
     */
    public void locationShowResultFromAI(final AIData aiData, final Map<String, AIContentData> dataMap, String result2) {
        // This builds the same item list as showResultFromAI and sends it through the same
        // aiMatchResult callback.
        List<YoYoItemInfo> data = new ArrayList<>();
        if (dataMap != null) {
            for (Map.Entry<String, AIContentData> entry : dataMap.entrySet()) {
                YoYoItemInfo itemInfo = new YoYoItemInfo();
                AIContentData value = entry.getValue();
                itemInfo.itemName = value.name + "";
                itemInfo.plu = value.sku_code + "";
                itemInfo.itemCode = value.sku_code + "";
                data.add(itemInfo);
            }
        }

        if (iYoYoAiListener != null) {
            iYoYoAiListener.aiMatchResult(data);
        }
    }

    public void selectLog(String im, int imgTag) {
        selectLog(im, imgTag, 0);
    }

    public void selectLog(String im, int imgTag, int match) {
        presenter.selectLog(im, imgTag, match);
    }

    /**
     * 识别失败
     */
    public void showAIFail(final int tag, int dragNumberTag) {
        // The listener hears about the failure only when tag is 0. Other tags are only logged.
        if (iYoYoAiListener != null && tag == 0) {
            iYoYoAiListener.aiMatchFailResult("识别失败");
        }

        SLogUtils.e("tag:" + dragNumberTag);
    }

    public int getCurrentWeight() {
        return currentWeight;
    }

    /**
     * Removing the pending resume first stops a posted onResume from restarting the camera after
     * this pause.
     */
    public void onViewPause() {
        if (surfaceView != null) {
            surfaceView.removeCallbacks(resumeCamera);
            surfaceView.release(null);
            surfaceView.onPause();
        }
    }

    /**
     * The camera is paused, set up with the forward flag false and a 480×640 pt recording size,
     * then resumed 500 ms later. initingCamera blocks captures during that gap.
     */
    public void onViewResume() {
        if (surfaceView != null) {
            initingCamera = true;
            surfaceView.presetCameraForward(false);
            surfaceView.presetRecordingSize(AdaptScreenUtils.pt2Px(480f), AdaptScreenUtils.pt2Px(640f));
            surfaceView.onPause();
            surfaceView.postDelayed(resumeCamera = () -> {
                surfaceView.onResume();
                initingCamera  = false;
            }, 500);
        }
    }

    /**
     * This cancels the three timers but does not release the surface view.
     */
    public void onViewDestroy() {
        btnReseeTimer.cancel();
        logUploadTimer.cancel();
        captureTimer.cancel();
    }

    public CameraRecordGLSurfaceView getCaptureView() {
        return surfaceView;
    }
}
