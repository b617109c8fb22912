/*
 * Keeps the scale's local-matching native code ready: it fetches the SKU map file and starts or
 * resyncs the JNI matcher with the scale's items, and it downloads, verifies and loads the
 * cloud-versioned native libraries. downloadMap leads through downloadMapFile into initJni, and
 * initSo leads through downloadSo and loadToPrivate into loadSo. Static flags shared across these
 * calls, together with ScBaseConfig status flags, decide whether a step is a first initialization
 * or a repeat. Network callbacks and executor tasks make most of this asynchronous, so results
 * arrive later as EventBus posts rather than as return values.
 */
package cn.calmebex.yoyolib.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.finalteam.okhttpfinal.FileDownloadCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.calmebex.yoyolib.core.utils.*;
import cn.calmebex.scalesingle.jni.JniUtil;
import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo;
import cn.calmebex.yoyolib.core.bean.events.ErrorEvent;
import cn.calmebex.yoyolib.core.bean.events.SOEvent;
import cn.calmebex.yoyolib.core.match.AiMatchManagerV2;

import cn.calmebex.yoyolib.ui.http.bean.MapFileBean;
import cn.calmebex.yoyolib.ui.http.bean.activate.VersionBean;
import quanozo.http.config.EventMessage;
import cn.calmebex.yoyolib.ui.http.download.Constant;
import cn.calmebex.yoyolib.ui.http.http.CloudHttpService;
import cn.calmebex.yoyolib.ui.http.http.HttpServiceCallBack;

import com.blankj.utilcode.util.EncryptUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class DownloadUtils {

    /**
     * Chooses the path initJni takes: while false, a call with items runs a full JniUtil.init;
     * once true, it only resyncs the item list. It is not assigned in this class.
     */
    public static boolean isInitJNI;

    /**
     * Set after libc++_shared.so is loaded, so that loadSo loads it only once per process.
     */
    private static boolean isLoadShareSo = false;

    /**
     * Shared by getSkuStatus; each call schedules another repeating interval on this one timer.
     */
    private static RxTimer timer = new RxTimer();

    //判断地址是否可以下载
    public static boolean isCanDown(String downloadUrl) {
        try {
            Request request = new Request.Builder().url(downloadUrl).build();
            if (request != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     *   下载sku_map,初始化JNI
     * @param  data 秤上的商品码
     */
    public static void downloadMap(final List<YoYoItemInfo> data) {
        // With local matching off, neither the map nor the JNI matcher is touched.
        if (!ScBaseConfig.INSTANCE.isLocalMatch()) {
            return;
        }
        String    PATH_SKU=Environment.getExternalStorageDirectory().getPath() +
                File.separator + "Yoyo" + File.separator + "skupath";
      String  skupath=PATH_SKU+"/sku.map_dict_4.0";
        // An existing map skips the network and goes straight to initJni with status 0. Otherwise
        // the cloud is asked for the map URL using the scale key.
        if (!FileUtil.fileIsExists(skupath)) {
            CloudHttpService.getInstance().downloadMapFile(ScaleDataManager.getInstance().getKey(), new HttpServiceCallBack<MapFileBean>() {
                @Override
                public void onHttpServiceFinished(MapFileBean result) {
                    // A null result ends here without calling initJni, so the matcher is not
                    // started on this path.
                    if (result != null) {
                        // An empty URL means the cloud has no learned data. JNI is still
                        // initialized, with status 2.
                        if (TextUtils.isEmpty(result.getMap_file_url())) {
                            SLogUtils.e("云端没有上传学习数据");
                             initJni(2,data);
                        } else {
                            /** 下载sku_map */
                            downloadMapFile(result.getMap_file_url(),data);
                        }
                    }

                }

                @Override
                public void onHttpServiceError(int code, String msg) {
                    SLogUtils.e("downloadMapFile:" + msg);
                    initJni(2,data);
                }
            });
        }else{
            initJni(0,data);

        }
    }

    /**
     * Every exit ends in initJni: status 2 for a bad URL, a failed download or a thrown exception,
     * and status 1 when the download completes.
     */
    private static void downloadMapFile(String url,List<YoYoItemInfo> data) {
        // A failure to create the directory is only logged; the download below still runs and
        // reports through its own callbacks.
        try {
            File file = new File(Constant.PATH_SKU);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The download goes to a temporary path first, so a partial file never stands in as the
        // map.
        File file = new File(Constant.PATH_SKU_MAP_TMP);
        try{
            boolean canDown = isCanDown(url);
            if (canDown==false ){
                SLogUtils.e("下载失败,下载地址异常");
                initJni(2,data);
                return;
            }
            HttpRequest.download(url, file, new FileDownloadCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onProgress(int progress, long networkSpeed) {
                    super.onProgress(progress, networkSpeed);
                }

                @Override
                public void onFailure() {
                    super.onFailure();
                    SLogUtils.e("下载失败");
                    initJni(2,data);
                }

                @Override
                public void onDone() {
                    super.onDone();
                    File tmp=new File(Constant.PATH_SKU_MAP_TMP);
                    SLogUtils.e("tmp ==="+tmp.getAbsolutePath()+"length === "+tmp.length() );
                    // Files of 100 bytes or less are taken as unusable and are not moved into
                    // place. initJni(1) still runs either way.
                    if (tmp.exists()&&tmp.length()>100){
                        new File(Constant.PATH_SKU_MAP_TMP).renameTo(new File(Constant.PATH_SKU_MAP));
                        SLogUtils.e("下载map成功");
                    }
                    initJni(1,data);
                }
            });
        }catch (Exception e){
            SLogUtils.e(Log.getStackTraceString(e));
            initJni(2,data);
        }
    }

    /**
     * Each tick hands JniUtil.getSkuStatus to the shared executor, so the native call never runs
     * on the timer's thread. The period is 4*60*60*1000 = 14,400,000.
     */
    public static void getSkuStatus(){
        timer.interval(4 * 60 * 60 * 1000, new RxTimer.RxAction() {
            @Override
            public void action(long number) {
                    ThreadManager.getExecutorService().execute(new Runnable() {
                        @Override
                        public void run() {
                            JniUtil.getSkuStatus();
                        }
                    });

            }
        });
    }

    /**
     * 初始化JNI
     * @param status 状态码(0 已存在,1 下载成功,2 下载失败,3 shopcode为空)
     * @param data 秤上的商品码
     */
    public static void initJni(int status,List<YoYoItemInfo> data) {
        // status only chooses the log line. For example, initJni(2, items) logs a failed download
        // and then starts the matcher exactly as status 0 would.
        if (!ScBaseConfig.INSTANCE.isLocalMatch()) {
            return;
        }
        if (status==0){
            SLogUtils.e("sku.map_dict 已存在");
        }else if (status==1){
            SLogUtils.e("sku.map_dict 下载成功");
        }else if (status==2){
            SLogUtils.e("sku.map_dict 下载失败");
        }else if (status==3){
            SLogUtils.e("shopcode is null");
        }
        try{
            // An empty item list does nothing, even on the first call.
            if (data.size()>0){
                if (!isInitJNI){
                    // First initialization: the native matcher, then the classifier, then an
                    // EM_SO_SUCCESS message for listeners.
                    JniUtil.init(data);
                    AiMatchManagerV2.INSTANCE.initClassifier();
                    EventMessage message = new EventMessage();
                    message.type = EventMessage.EventMessageType.EM_SO_SUCCESS.ordinal();
                    EventBus.getDefault().post(message);
                }else{
                    JniUtil.skusync( data);
                }
            }
        }catch (Exception e){
            Log.e("MainActivity",Log.getStackTraceString(e));
        }
    }

    /**
     * Copies the bundled native libraries from assets on a background thread. loadSo later loads
     * libc++_shared.so and libyoyomaprule.so from the private lib folder.
     */
    public static void copySo2Private() {
        ThreadManager.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                SoFile.copyAssetsFiles2Dir(App.INSTANCE, "libyoyomaprule.so");
                SoFile.copyAssetsFiles2Dir(App.INSTANCE, "libMNN.so");
                SoFile.copyAssetsFiles2Dir(App.INSTANCE, "librknnrt.so");
                SoFile.copyAssetsFiles2Dir(App.INSTANCE, "libc++_shared.so");

                // Devices reporting system "3568" get the Rknn engine variant; all others get the
                // generic one.
                if ("3568".equals(DeviceUtil.getSystem())) {
                    SoFile.copyAssetsFiles2Dir(App.INSTANCE, "libliteenginecommonRknn.so");
                } else {
                    SoFile.copyAssetsFiles2Dir(App.INSTANCE, "libliteenginecommon.so");
                }
            }
        });
    }

    /**
     * so库更新逻辑
     */
    public static void initSo() {

        // For each cloud entry, the library already on the device is loaded first, using the
        // stored version and the cloud md5. A download starts only when the stored version differs
        // from the cloud's version_code.
        CloudHttpService.getInstance().getCloudLiteLastVersions(new HttpServiceCallBack<List<VersionBean>>() {
            @Override
            public void onHttpServiceFinished(List<VersionBean> result) {
                for (VersionBean info : result) {
                    //生鲜算法so
                    if (info.getApp_type() == 1) {
                        if ("3568".equals(DeviceUtil.getSystem())) {
                            loadToPrivate("libandroid_rknn.so", info.getApp_type(), SharedRecordUtil.getInstance().getLiteengineSoVersion(), info.getMd5());
                        } else {
                            loadToPrivate("libandroid_mnn.so",  info.getApp_type(), SharedRecordUtil.getInstance().getLiteengineSoVersion(), info.getMd5());
                        }
                        // The download name carries ".tmp"; downloadSo strips it on completion and
                        // passes the cloud version and md5 on to loadToPrivate.
                        if (!SharedRecordUtil.getInstance().getLiteengineSoVersion().equals(info.getVersion_code())) {
                            if ("3568".equals(DeviceUtil.getSystem())) {
                                downloadSo(info.getCloud_url(), "libandroid_rknn.so.tmp",  info.getApp_type(), info.getVersion_code(), info.getMd5());
                            } else {
                                downloadSo(info.getCloud_url(), "libandroid_mnn.so.tmp",  info.getApp_type(), info.getVersion_code(), info.getMd5());
                            }
                        }
                    // 匹配模型so
                    } else if (info.getApp_type() == 2) {
                        loadToPrivate("libmaprule.so", info.getApp_type(), SharedRecordUtil.getInstance().getMapruleSoVersion(), info.getMd5());
                        if (!SharedRecordUtil.getInstance().getMapruleSoVersion().equals(info.getVersion_code())) {
                            //下载
                            downloadSo(info.getCloud_url(), "libmaprule.so.tmp", info.getApp_type(), info.getVersion_code(), info.getMd5());
                        }
                    }
                }

            }

            // Without version data, both libraries are loaded with md5 null, so no downloaded copy
            // is installed and only what is already in the private folder is used.
            @Override
            public void onHttpServiceError(int code, String msg) {
                EventBus.getDefault().post(new ErrorEvent("获取版本信息接口异常：" + msg));
                if ("3568".equals(DeviceUtil.getSystem())) {
                    loadToPrivate("libandroid_rknn.so", 1, SharedRecordUtil.getInstance().getLiteengineSoVersion(), null);
                } else {
                    loadToPrivate("libandroid_mnn.so", 1, SharedRecordUtil.getInstance().getLiteengineSoVersion(), null);
                }
                loadToPrivate("libmaprule.so", 2, SharedRecordUtil.getInstance().getMapruleSoVersion(), null);
            }
        });
    }


    /**
     * Keyed by URL, this marks downloads in flight so the same URL is not fetched twice at once.
     * Entries are removed on a bad URL, a failure or completion.
     */
    private static Map<String, String> downloadStatus = new HashMap<>();
    private static void downloadSo(final String url, final String name, int app_type, String versionCode, String md5) {
        if (downloadStatus.get(url)!=null){
            return;
        }
        downloadStatus.put(url,name);
        File tempFile = new File(FileUtil.PATH, name);
        // A leftover temp file from an earlier attempt is removed before downloading again.
        if (tempFile.exists()) {
            tempFile.delete();
        }
        //存在缓存文件,不下载
        if (!name.contains(".tmp")) {
            File file = new File(FileUtil.PATH, name);
            if (file.exists()) {
                return;
            }
        }
        try {
            boolean canDown = isCanDown(url);
            if (canDown==false ){
                downloadStatus.remove(url);
                SLogUtils.e("downLoadSo 下载地址异常 so 下载失败!! "+Thread.currentThread().getName());
                return;
            }
            HttpRequest.download(url, tempFile, new FileDownloadCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                    SLogUtils.e("开始下载So:" + url);
                }

                @Override
                public void onProgress(int progress, long networkSpeed) {
                    super.onProgress(progress, networkSpeed);
                }

                @Override
                public void onFailure() {
                    super.onFailure();
                    SLogUtils.e("下载失败:" + name);
                    // The partial temp file is removed, and the URL entry is cleared so a later
                    // initSo can retry.
                    tempFile.delete();
                    downloadStatus.remove(url);

                }

                @Override
                public void onDone() {
                    super.onDone();
                    SLogUtils.e("下载完成:" + name);
                    // Example: "libmaprule.so.tmp" becomes "libmaprule.so" in FileUtil.PATH. It is
                    // installed only if the rename succeeds.
                    String replaceSoName = tempFile.getName().replace(".tmp", "");
                    boolean renamed = tempFile.renameTo(new File(FileUtil.PATH, replaceSoName));
                    SLogUtils.e("b:  " + renamed + "   replace:" + replaceSoName);
                    if (renamed) {
                        loadToPrivate(replaceSoName, app_type, versionCode, md5);
                    }
                    downloadStatus.remove(url);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            SLogUtils.e(Log.getStackTraceString(e));
        }
    }

    /**
     * md5: the cloud's md5 of the library; a downloaded copy in FileUtil.PATH is copied and loaded
     * only when it matches (null: none is copied); else the library in the private folder is loaded
     */
    private static void loadToPrivate(String soName, int app_type, String version_code, String md5) {

        // Once the libraries are loaded in this process, a new version is not loaded again. Only
        // its version_code is stored, so initSo will not download it a second time.
        if (ScBaseConfig.INSTANCE.getSoIsInit()) {
            if (app_type == 1) {/** 生鲜算法so  **/
                SharedRecordUtil.getInstance().setLiteengineSoVersion(version_code);
            } else if (app_type == 2) {/**  匹配模型so **/
                SharedRecordUtil.getInstance().setMapruleSoVersion(version_code);
            }
            return;
        }

        String soPath = FileUtil.PATH + "/" + soName;
        File file = new File(soPath);
        if (file.exists() && md5 != null) {
            File dir = App.INSTANCE.getDir("lib", Context.MODE_PRIVATE);
            String targetDir = dir.getAbsolutePath() + "/" + soName;
            // The copy goes to "<name>.new" and replaces the live file only after copyResult is 0
            // and the md5 matches, case-insensitively. A mismatch leaves the old library in place
            // and loads it instead.
            int copyResult = SoFile.copySdcardFile(file.getAbsolutePath(), targetDir + ".new");
            if (copyResult == 0 && md5.equalsIgnoreCase(EncryptUtils.encryptMD5File2String(new File(targetDir + ".new")))
                    && new File(targetDir + ".new").renameTo(new File(targetDir))) {
                loadSo(soName, app_type, version_code);
                // The downloaded file is deleted only after a verified install, so a copy that
                // fails the check stays in FileUtil.PATH.
                FileUtil.deleteFile(soPath);
            } else {
                loadSo(soName, app_type, version_code);
            }
        } else {
            loadSo(soName, app_type, version_code);
        }

    }
    //加载so
    private static void loadSo(final String soName, final int app_type, final String version_code) {
        // Runs on the executor, and does nothing when the target library is missing from the
        // private folder.
        ThreadManager.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                File dir = App.INSTANCE.getDir("lib", Context.MODE_PRIVATE);
                String targetDir = dir.getAbsolutePath() + "/" + soName;
                File path = new File(targetDir);
                if (path.exists()) {
                    if (!isLoadShareSo) {
                        System.load(dir.getAbsolutePath() + "/libc++_shared.so");
                        isLoadShareSo = true;
                    }
                    // Matching model: the downloaded library is loaded, then libyoyomaprule.so;
                    // the version is recorded only after both System.load calls return.
                    if (app_type==2){/**  匹配模型so  **/
                        if (!ScBaseConfig.INSTANCE.getMapruleSoStatus()) {
                            System.load(targetDir);

                            System.load(dir.getAbsolutePath() + "/libyoyomaprule.so");
                            SharedRecordUtil.getInstance().setMapruleSoVersion(version_code);
                            ScBaseConfig.INSTANCE.setMapruleSoStatus(true);
                            SLogUtils.e("匹配模型so加载成功");
                        }
                    } else if (app_type==1){/** 生鲜算法so  **/
                        if (!ScBaseConfig.INSTANCE.getLiteengineSoStatus()) {
                            SharedRecordUtil.getInstance().setLiteengineSoVersion(version_code);
                            ScBaseConfig.INSTANCE.setLiteengineSoStatus(true);
                            SLogUtils.e("生鲜模型so加载成功");
                        }
                    }
                    /** 匹配模型so  && 生鲜算法so 都加载成功 **/
                    if (ScBaseConfig.INSTANCE.getMapruleSoStatus() && ScBaseConfig.INSTANCE.getLiteengineSoStatus()  &&ScBaseConfig.INSTANCE.getSoIsInit()==false) {
                        ScBaseConfig.INSTANCE.setSoIsInit(true);
                        EventBus.getDefault().post(new SOEvent(true));

                    } else if (!ScBaseConfig.INSTANCE.getSoIsInit()) {
                        ScBaseConfig.INSTANCE.setSoIsInit(false);
                        EventBus.getDefault().post(new SOEvent(false));
                    }
                }

            }
        });
    }

}
