/*
 * Manages the client side of the binder link to CameraService and wraps each remote call in a
 * static helper. connectYoYoService must be called first. It binds asynchronously, and
 * serviceConnection then fetches the IYoYoAidlInterface through the outer IYoyoService. Until that
 * happens, every helper logs and returns a default (null, "" or -1). When the service disconnects,
 * the connection rebinds using the saved Activity. After a reconnect, it reinitialises recognition
 * with the stored "aiKey" value.
 */
package cn.calmebex.yoyolib.aidl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import cn.calmebex.yoyolib.core.utils.SLogUtils;
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil;
import cn.calmebex.yoyolib.CameraService;
import cn.calmebex.yoyolib.core.utils.ScBaseConfig;

import com.norroro.engine.RecommendBeanV2;

public class YoYoAidlUtil {
    /**
     * Set when the service disconnects and cleared on the next connect. It tells
     * onServiceConnected to run the recognition re-init only after a reconnect, not on the first
     * connect.
     */
    private static boolean isDisconnect = false;
    /**
     * Stays null until the first onServiceConnected. Each helper checks it before making a remote
     * call.
     */
    private static IYoYoAidlInterface yoyoService;
    private static IYoyoService iYoyo;
    /**
     * The Activity from the last connectYoYoService call, used again to rebind after a disconnect.
     */
    private static Activity activity;
    public static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Connection is a two-step lookup: the raw binder gives IYoyoService, and that service
            // returns the IYoYoAidlInterface the helpers use.
            iYoyo = IYoyoService.Stub.asInterface(iBinder);
            try {
                yoyoService = iYoyo.getYoYoAidlService();
                if(isDisconnect){
                    isDisconnect = false;
                    //需要模型初始化
                    int result = YoYoAidlUtil.initRecogntion(SharedRecordUtil.getInstance().getDbInfo("aiKey",""));
                    if(result == 0){
                        SLogUtils.i("识别init 成功");
                    }else {
                        SLogUtils.i("识别init 失败");
                    }
                }


                SLogUtils.i("Connect Success");
            } catch (RemoteException e) {
                SLogUtils.e("aidl 异常：" + Log.getStackTraceString(e));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // yoyoService keeps its old reference here. Calls made before the rebind completes go
            // to that reference, and any RemoteException they throw is caught in the helpers.
            isDisconnect = true;
            SLogUtils.i("the connect is disconnect; ready to reconnect");
            connectYoYoService(activity);
        }
    };

    /**
     * Context.BIND_AUTO_CREATE creates the service if it is not running. The result arrives later
     * through serviceConnection, so helpers called right after this still see a null yoyoService.
     */
    public static void connectYoYoService(Activity aty){
          activity = aty;
        Intent intent = new Intent(aty, CameraService.class);
        aty.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

    }

    //拍照获取图片
    public static byte[] getPictures(){
        if(yoyoService != null){
            try {
                return yoyoService.cameraGetPictures();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }else{
            SLogUtils.i("YoYoService is null");
        }
        return null;
    }

    public static String cameraInfo() {
        if (yoyoService != null) {
            try {
                return yoyoService.cameraInfo();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            SLogUtils.i("YoYoService is null");
        }
        return "";
    }

    public static String cameraVersion() {
        if (yoyoService != null) {
            try {
                return yoyoService.cameraVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            SLogUtils.i("YoYoService is null");
        }
        return "";
    }

    /**
     * Needs both a connection and a true native library status. Every failure path returns -1;
     * otherwise it passes on the service's code, where 0 is treated as success above.
     */
    public static int initRecogntion(String code) {
        if (yoyoService != null && ScBaseConfig.INSTANCE.getLiteengineSoStatus()) {
            try {
                return yoyoService.initRecogntion(code);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // The logged flag is the negated library status, so "true" here means the library is
            // not ready.
            SLogUtils.i("YoYoService is null === So status " + !ScBaseConfig.INSTANCE.getLiteengineSoStatus());
        }
        return -1;
    }

    public static String nativeGetVersion() {
        if (yoyoService != null && ScBaseConfig.INSTANCE.getLiteengineSoStatus()) {
            try {
                return yoyoService.nativeGetVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            SLogUtils.i("YoYoService is null === So status " + !ScBaseConfig.INSTANCE.getLiteengineSoStatus());
        }
        return "";
    }

    public static byte[] recogJpegData(long jpeg_uid) {
        if (yoyoService != null && ScBaseConfig.INSTANCE.getLiteengineSoStatus()) {
            try {
                return yoyoService.recogJpegData(jpeg_uid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            SLogUtils.i("YoYoService is null === So status " + !ScBaseConfig.INSTANCE.getLiteengineSoStatus());
        }
        return null;
    }

    /**
     * This is the reverse of the copy in YoYoAidlImpl: it turns the parcelled RecognitionBean back
     * into a RecommendBeanV2. It returns null when not connected, when the library is not ready,
     * when the remote call fails, or when the service has no result.
     */
    public static RecommendBeanV2 runInferenceCommonV2(int yShiftStart, int yShiftEnd, int beforePrice, int afterPrice, int recognModel, int limit, int pageIndex, int value) {
        if (yoyoService != null && ScBaseConfig.INSTANCE.getLiteengineSoStatus()) {
            try {
                RecognitionBean recognition = yoyoService.runInferenceCommonV2(yShiftStart, yShiftEnd, beforePrice, afterPrice, recognModel, limit, pageIndex, value);
                if(recognition == null){
                    return null;
                }
                RecommendBeanV2 beanV2 = new RecommendBeanV2();
                beanV2.ycCode = recognition.ycCode;
                beanV2.jpeg_uid = recognition.jpeg_uid;
                beanV2.ycRefScore = recognition.ycRefScore;
                beanV2.ycScore = recognition.ycScore;
                return beanV2;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            SLogUtils.i("YoYoService is null === So status " + !ScBaseConfig.INSTANCE.getLiteengineSoStatus());
        }
        return null;
    }
}
