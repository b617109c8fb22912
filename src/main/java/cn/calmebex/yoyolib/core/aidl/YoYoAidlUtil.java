/*
 * Client-side static facade for the camera and recognition service. It binds CameraService,
 * fetches IYoYoAidlInterface through IYoyoService, and wraps each remote call with a check that
 * yoyoService is non-null and a RemoteException catch, returning null, an empty string or -1 as
 * the fallback. All state is static: the bound interfaces, the recognition init flag, the service
 * pid and the Context used for binding. connectYoYoService must run and the connection callback
 * must arrive before any wrapper returns real data; inference also requires initRecogntion to have
 * returned 0. On disconnect it unbinds and rebinds, and the next connection resends all item data
 * in batches before reinitializing recognition.
 */
package cn.calmebex.yoyolib.core.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import cn.calmebex.yoyolib.core.service.CameraService;
import cn.calmebex.yoyolib.core.utils.DictionaryUtil;
import cn.calmebex.yoyolib.core.utils.SLogUtils;
import cn.calmebex.yoyolib.core.utils.ScBaseConfig;
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil;

import com.norroro.engine.RecommendBeanV2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class YoYoAidlUtil {
    /**
     * Used only inside onServiceConnected, to fetch yoyoService.
     */
    private static IYoyoService iYoyo;
    /**
     * Null until the first connection callback; each method that calls the service checks it first
     * and returns its fallback while it is null.
     */
    private static IYoYoAidlInterface yoyoService;

    /**
     * Gate for runInferenceCommonV2. It is set by initRecogntion() from the engine's return code,
     * or directly through updateInitStatus.
     */
    private static boolean isInitSuccess = false;
    /**
     * Set by onServiceDisconnected so that the next onServiceConnected restores map-rule data and
     * recognition.
     */
    private static boolean isDisconnect = false;
    /**
     * Kept so the disconnect handler can unbind and rebind with the same Context.
     */
    private static Context boundContext;

    /**
     * 维护后台进程需要的
     */
    private static int subProcessId = -1;
    /**
     * Maximum number of items sent in one initMaprule binder call, which keeps each transaction's
     * list bounded.
     */
    public static final int batchSize = 3000; // 设置批量处理的大小

    /**
     * 连接相机服务
     */
    public static void connectYoYoService(Context context) {
        boundContext = context;
        Intent intent = new Intent(context, CameraService.class);
        // BIND_AUTO_CREATE starts the service if needed. The connection is reported asynchronously
        // to serviceConnection, so yoyoService is still unset when this method returns.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            iYoyo = IYoyoService.Stub.asInterface(iBinder);
            try {
                yoyoService = iYoyo.getYoYoAidlService();
                // The service process pid, cached for killSelf.
                subProcessId = yoyoService.subProcessId();
                // Runs only after a disconnect: every item held by DictionaryUtil is resent, then
                // recognition is initialized again. On the first connection neither step happens
                // here.
                if(isDisconnect) {
                    // 重新初始化数据
                    isDisconnect = false;
                    // 需要重新初始化数据
                    Map<String, YoYoItemInfo> allItemInfo = DictionaryUtil.getInstance().getAllItemInfo();
                    List<YoYoItemInfo> list = new ArrayList<>();
                    for (Map.Entry<String, YoYoItemInfo> entry : allItemInfo.entrySet()) {
                        list.add(entry.getValue());
                    }
                    // 分批次处理缓存数据
                    YoYoAidlUtil.initMaprule(list);
                    // 初始化
                    initRecogntion();
                }
                SLogUtils.i("Connect Success");
            } catch (RemoteException e) {
                // A failure keeps whatever was already assigned. For example, if subProcessId
                // throws, yoyoService is set but isDisconnect stays true, so the reload is
                // attempted again on the next connection.
                SLogUtils.e("aidl 异常："+ Log.getStackTraceString(e));
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            isDisconnect = true;
            SLogUtils.i("the connect is disconnect; ready to reconnect");
            // The dropped binding is released first, so bindings do not pile up.
            boundContext.unbindService(this);
            connectYoYoService(boundContext);
        }
    };




    public static byte[] getPictures() {
        if (yoyoService == null) {
            SLogUtils.e("YoYoService is null");
            return null;
        }
        try {
            return yoyoService.cameraGetPictures();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String cameraInfo() {
        if (yoyoService == null) {
            SLogUtils.e("YoYoService is null");
            return "";
        }
        try {
            return yoyoService.cameraInfo();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 识别算法初始化
     */
    public static void initRecogntion() {
        // Uses the stored aiKey. An empty key makes the overload return -1, so isInitSuccess
        // becomes false and inference is refused.
        int isInit = YoYoAidlUtil.initRecogntion(SharedRecordUtil.getInstance().getDbInfo("aiKey", ""));
        SLogUtils.i("isInit  === " + isInit);
        if (isInit == 0) {
            isInitSuccess = true;
            SLogUtils.i("识别So初始化成功");

            // The engine version is fetched and stored only after a successful init.
            String lite_version = YoYoAidlUtil.nativeGetVersion();
            SharedRecordUtil.getInstance().setLiteengineSoVersion(lite_version);

            SLogUtils.i("识别SO版本 : " + lite_version);
        } else {
            isInitSuccess = false;
            SLogUtils.e("识别init 失败");
        }
    }

    public static int initRecogntion(String code) {
        // Also refuses when the recognition so status flag is off. The result is -1, the same
        // value used for a missing key and for a remote failure.
        if (yoyoService == null || !ScBaseConfig.INSTANCE.getLiteengineSoStatus()) {
            SLogUtils.e("YoYoService is null === So status " + !ScBaseConfig.INSTANCE.getLiteengineSoStatus());
            return -1;
        }
        try {
            if(TextUtils.isEmpty(code)) {
                SLogUtils.e("init 延时初始化 ..... 当前并没有 aiKey");
                // Sets mInitDeviceInfo to true, recording that initialization was skipped for lack
                // of a key.
                SharedRecordUtil.getInstance().saveDbInfo("mInitDeviceInfo", true); // 需要补充初始化的操作
                return -1;
            }
            return yoyoService.initRecogntion(code);
        } catch (RemoteException e) {
            e.printStackTrace();
            SLogUtils.e(Log.getStackTraceString(e));
            return -1;
        }
    }

    public static void unInitRecogntion() {
        if (yoyoService == null) {
            SLogUtils.e("YoYoService is null");
            return;
        }
        try {
            yoyoService.unInitRecogntion();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static String nativeGetVersion() {
        if (yoyoService == null) {
            SLogUtils.e("YoYoService is null");
            return "";
        }
        try {
            return yoyoService.nativeGetVersion();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static byte[] recogJpegData(long jpegUid) {
        if (yoyoService == null) {
            SLogUtils.e("YoYoService is null");
            return null;
        }
        try {
            return yoyoService.recogJpegData(jpegUid);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return  null;
    }

    public static RecommendBeanV2 runInferenceCommonV2(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
        if (yoyoService == null) {
            SLogUtils.e("YoYoService is null");
            return null;
        }
        // Inference proceeds only after initRecogntion returned 0 or updateInitStatus(true) was
        // called.
        if (!isInitSuccess) {
            SLogUtils.e("识别So初始化失败!");
            return null;
        }


        Date start = new Date();
        try {
            RecognitionBean recognition = yoyoService.runInferenceCommonV2(x1, y1, x2, y2, x3, y3, x4, y4);
            // Null covers both an empty engine result and a camera that is not running on the
            // service side.
            if(recognition == null) {
                return null;
            }
          // Rebuilds the engine's result type from the parcelled fields, so callers receive
          // RecommendBeanV2 as the service did.
          RecommendBeanV2 infer = new RecommendBeanV2();
            infer.ycCode = recognition.getYcCode();
            infer.jpeg_uid = recognition.getJpeg_uid();
            infer.ycRefScore = recognition.getYcRefScore();
            infer.ycScore = recognition.getYcScore();
            return  infer;
        } catch (RemoteException e) {
            e.printStackTrace();
            SLogUtils.e(Log.getStackTraceString(e));
            return null;
        }
    }

    public static void updateInitStatus(boolean mIsInitSuccess) {
        isInitSuccess = mIsInitSuccess;
    }



    // 添加杀自己的方法
    public static void killSelf(){
        SLogUtils.e("runInferenceCommonV2 准备自杀...... ");
        // -1 means no connection has reported a pid yet, so nothing is killed.
        if (subProcessId != -1){
            android.os.Process.killProcess(subProcessId);
        }
    }


    /**
     * 分批次处理数据
     */
    public static void initMaprule(List<YoYoItemInfo> data) {
        if (yoyoService == null || !ScBaseConfig.INSTANCE.getMapruleSoStatus()) {
            SLogUtils.e("YoYoService is null === So status " + !ScBaseConfig.INSTANCE.getMapruleSoStatus());
            return;
        }
        // Ceiling division by integer arithmetic. For 7000 items, 6999/3000 + 1 = 3 batches:
        // 0-3000, 3000-6000 and 6000-7000. For an empty list, -1/3000 truncates to 0, giving one
        // empty batch, which the service flushes because 0 >= 0.
        int totalBatches = (data.size() - 1) / batchSize + 1;
        for (int i = 0; i < totalBatches; i++) {
            // Each batch is a subList view of data. Every batch carries the full data.size() as
            // the total so the service knows when the last one has arrived.
            List<YoYoItemInfo> yoYoItemInfos = data.subList(i * batchSize, Math.min((i + 1) * batchSize, data.size()));
            // 处理当前批次的数据
            YoYoAidlUtil.initMaprule(data.size(),yoYoItemInfos); // 传入当前批次的数据
        }
    }



    /**
     * 初始化规则
     */
    private static void initMaprule(int totalSize,List<YoYoItemInfo> data) {
        // Checked again per batch because this overload is what actually sends each one.
        if (yoyoService == null || !ScBaseConfig.INSTANCE.getMapruleSoStatus()) {
            SLogUtils.e("YoYoService is null === So status " + !ScBaseConfig.INSTANCE.getMapruleSoStatus());
            return;
        }
        try {
            yoyoService.initMaprule(totalSize,data);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 反初始化数据
     */
    public static void uninitMaprule() {
        if (yoyoService == null) {
            SLogUtils.e("YoYoService is null");
            return;
        }
        try {
            yoyoService.uninitMaprule();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 增量更新数据
     */
    public static void skusyncMaprule(int totalSize,List<YoYoItemInfo> data) {
        if (yoyoService == null) {
            SLogUtils.e("YoYoService is null");
            return;
        }
        try {
            // No batching or so-status check here: the caller supplies totalSize and sends its own
            // batches so that they add up to it.
            yoyoService.skusyncMaprule(totalSize,data);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取 农残推荐结果
     * @param calltime 时间戳
     * @param device   设备id
     * @param md5 当前事务id
     * @param ycNum    对应ycCode&ycScore的大小
     * @param ycCode   推荐农残对应id
     * @param flScore  农残推荐值的置信度
     */
    public static String[] getskuoutputMaprule(long calltime, String device, String md5, int ycNum, String[] ycCode, float[] flScore) {
        if (yoyoService == null) {
            SLogUtils.e("YoYoService is null");
            return null;
        }
        try {
            // Null both when the service is unbound and when the remote call fails.
            return yoyoService.getskuoutputMaprule(calltime, device, md5, ycNum, ycCode, flScore);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取映射结果
     */
    public static int matchoptMaprule(String md5, String userSkuCode, int learnMode) {
        if (yoyoService == null) {
            SLogUtils.e("YoYoService is null");
            return -1;
        }
        try {
            // -1 is returned both when unbound and on a remote failure, and it may also be
            // returned by the native side itself.
            return yoyoService.matchoptMaprule(md5, userSkuCode, learnMode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }


    public static String versionMaprule() {
        if (yoyoService == null) {
            SLogUtils.e("YoYoService is null");
            return "";
        }
        try {
            return yoyoService.versionMaprule();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int saveLearningMaprule() {
        if (yoyoService == null) {
            SLogUtils.e("YoYoService is null");
            return -1;
        }
        try {
            return yoyoService.saveLearning();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static int updateSkuStatusMaprule(List<YoYoItemInfo> list, int tag){
        if (yoyoService == null) {
            SLogUtils.e("YoYoService is null");
            return -1;
        }
        try {
            return yoyoService.updateSkuStatusMaprule(list, tag);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }


    public static void getSkuStatusMaprule() {
        if (yoyoService == null) {
            SLogUtils.e("YoYoService is null");
            return;
        }
        try {
            yoyoService.getSkuStatusMaprule();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static int correctionLearnDataMaprule(List<YCInfo> ycInfos, List<YoYoItemInfo> list) {
        if (yoyoService == null) {
            SLogUtils.e("YoYoService is null");
            return -1;
        }
        try {
            return yoyoService.correctionLearnData(ycInfos, list);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }


    public static int delLearnDataMaprule(YoYoItemInfo info) {
        if (yoyoService == null) {
            SLogUtils.e("YoYoService is null");
            return -1;
        }
        try {
            return yoyoService.delLearnData(info);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }


    public static int matchLearningRealMaprule(boolean isOpen) {
        if (yoyoService == null) {
            SLogUtils.e("YoYoService is null");
            return -1;
        }
        try {
            return yoyoService.matchLearningReal(isOpen);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String getUsbCameraList() {
        if (yoyoService == null) {
            SLogUtils.e("YoYoService is null");
            // Returns null when unbound, whereas the service returns an empty string when no list
            // is stored.
            return null;
        }
        try {
            return yoyoService.getUsbCameraList();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setUsbCamera(String deviceName) {
        if (yoyoService == null) {
            SLogUtils.e("YoYoService is null");
            return ;
        }
        try {
            yoyoService.setUsbCamera(deviceName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
