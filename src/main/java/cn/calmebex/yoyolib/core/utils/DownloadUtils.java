/*
 * Prepares native libraries and match data for local matching. initSo asks the cloud for the
 * latest library versions, loads what is already installed and downloads any version that differs
 * from the recorded one. loadToPrivate copies an md5-verified download into the app's private lib
 * folder, and loadSo loads the libraries from there and posts an SOEvent once both kinds are
 * ready. downloadMap fetches the sku map file only when it is missing and then calls initJni,
 * which either initialises the classifier and map rule with the items or syncs them in batches.
 * State is shared through static flags, downloadStatus, ScBaseConfig and SharedRecordUtil.
 */
package cn.calmebex.yoyolib.core.utils;

import android.content.Context;
import android.support.v4.util.Consumer;
import android.text.TextUtils;
import android.util.Log;

import cn.finalteam.okhttpfinal.FileDownloadCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.calmebex.yoyolib.core.aidl.YoYoAidlUtil;
import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo;
import cn.calmebex.yoyolib.core.bean.events.ErrorEvent;
import cn.calmebex.yoyolib.core.bean.events.EventMessage;
import cn.calmebex.yoyolib.core.bean.events.SOEvent;
import cn.calmebex.yoyolib.core.match.AiMatchManagerV2;
import cn.calmebex.yoyolib.ui.http.bean.MapFileBean;
import cn.calmebex.yoyolib.ui.http.bean.activate.VersionBean;
import cn.calmebex.yoyolib.ui.http.download.Constant;
import cn.calmebex.yoyolib.ui.http.http.CloudHttpService;
import cn.calmebex.yoyolib.ui.http.http.HttpServiceCallBack;
import cn.calmebex.yoyolib.ui.http.socket.JWebSocketManager;

import com.blankj.utilcode.util.EncryptUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class DownloadUtils {

    /**
     * False makes initJni do full first-time initialisation; true makes it sync the items in
     * batches instead.
     */
    public static boolean isInitJNI = false;
    /**
     * Set after libc++_shared.so is loaded, so loadSo loads it only once, ahead of the
     * library-specific loads in the same run.
     */
    private static boolean isLoadShareSo = false;
    /**
     * Shared timer that drives the periodic status polling in getSkuStatus.
     */
    private static RxTimer timer = new RxTimer();

    //URL是否可以构建请求
    public static boolean isCanDown(String downLoadUrl) {
        // Request.Builder.url throws for a null URL or one OkHttp cannot parse, and build never
        // returns null, so the result is true exactly when the URL parses.
        try {
            Request request = new Request.Builder().url(downLoadUrl).build();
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
     * 下载map字典
     */
    public static void downloadMap(List<YoYoItemInfo> data) {

        // Only runs when local matching is on. Status 0 means the file was already present, and
        // status 2 means the cloud had no URL or the request failed; a null result ends without
        // any initJni call.
        if (!ScBaseConfig.INSTANCE.isLocalMatch())
            return;

        String skupath = Constant.PATH_SKU_MAP;
        boolean fileExists = FileUtil.fileIsExists(skupath);//判断文件是否存在
        if (!fileExists) {
            CloudHttpService.getInstance().downloadMapFile(ScaleDataManager.getInstance().getKey(),new HttpServiceCallBack<MapFileBean>() {
                @Override
                public void onHttpServiceFinished(MapFileBean result) {
                    if (result != null) {
                        if(TextUtils.isEmpty(result.getMap_file_url())){

                            SLogUtils.e("云端没有上传学习数据");
                            DownloadUtils.initJni(2, data);
                        }else{
                            downloadMapFile(result.getMap_file_url(), data);
                        }
                    }
                }

                @Override
                public void onHttpServiceError(int returnCode, String returnMsg) {
                    SLogUtils.e("downloadMapFile:"+returnMsg);
                    DownloadUtils.initJni(2, data);
                }
            });
        } else {
            initJni(0, data);
        }
    }

    /**
     * 下载map文件
     */
    private static void downloadMapFile(String downloadMapFileUrl, List<YoYoItemInfo> data) {
        try {
            // A failure to create the folder is only logged, and the download is still attempted.
            File f = new File(Constant.PATH_SKU);
            if (!f.exists()) {
                f.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        File tmp = new File(Constant.PATH_SKU_MAP_TMP);
        try {
            if (!isCanDown(downloadMapFileUrl)) {
                SLogUtils.e("下载失败,下载地址异常");
                initJni(2, data);
                return;
            } else {

                HttpRequest.download(downloadMapFileUrl, tmp, new FileDownloadCallback() {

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
                        initJni(2, data);
                    }

                    @Override
                    public void onDone() {
                        super.onDone();
                        //进行下载成功操作
                        File f = new File(Constant.PATH_SKU_MAP_TMP);
                        SLogUtils.e("tmp ===" + f.getAbsolutePath() + "length === " + f.length());
                        // Only a file of more than 100 bytes is renamed to PATH_SKU_MAP;
                        // initJni(1) runs either way.
                        if (f.exists() && f.length() > 100) {
                            new File(Constant.PATH_SKU_MAP_TMP).renameTo(new File(Constant.PATH_SKU_MAP));
                            SLogUtils.e("下载map成功");
                        }
                        initJni(1, data);
                    }
                });
            }
        } catch (Exception err) {
            SLogUtils.e(android.util.Log.getStackTraceString(err));
            initJni(2, data);
        }
    }

    /**
     * 每隔4个小轮询一次
     * 4 * 60 * 60 * 1000
     */
    public static void getSkuStatus() {
        // 4 * 60 * 60 * 1000 is 14,400,000 and fits in an int. Each tick hands the AIDL call to
        // the executor instead of running it on the timer's thread.
        timer.interval(4 * 60 * 60 * 1000, new RxTimer.RxAction() {
            @Override
            public void action(long number) {
                ThreadManager.getExecutorService().execute(new Runnable() {
                    @Override
                    public void run() {
                        YoYoAidlUtil.getSkuStatusMaprule();
                    }
                });
            }
        });
    }

    /**
     * 初始化jni
     */
    public static void initJni(int mapStatus, List<YoYoItemInfo> data) {

        // mapStatus only chooses the log line. A null data list throws inside the try and is only
        // logged, and an empty list does nothing.
        if (!ScBaseConfig.INSTANCE.isLocalMatch())
            return;

        if (mapStatus == 0) {
            SLogUtils.i("sku.map_dict 已存在");
        } else if (mapStatus == 1) {
            SLogUtils.e("sku.map_dict 下载成功");
        } else if (mapStatus == 2) {
            SLogUtils.e("sku.map_dict 下载失败");
        } else if (mapStatus == 3) {
            SLogUtils.e("shopcode is null");
        }

        try {
            if (data.size() > 0) {
                if (isInitJNI == false) {
                    // First run: initialise the classifier, load the map rule with every item,
                    // then post EM_SO_SUCCESS, which is sent by its ordinal.
                    AiMatchManagerV2.INSTANCE.initClassifier();
                    YoYoAidlUtil.initMaprule(data);
                    EventMessage eventMessage = new EventMessage();
                    eventMessage.type = EventMessage.EventMessageType.EM_SO_SUCCESS.ordinal();
                    EventBus.getDefault().post(eventMessage);
                } else {
                    // Ceiling division into batches of 3000. Example: 7000 items give (6999 /
                    // 3000) + 1 = 3 batches, [0,3000), [3000,6000) and [6000,7000); exactly 3000
                    // items give 1 batch. Each call also passes the full total size.
                    int count = (data.size() - 1) / 3000 + 1;
                    for (int j = 0; j < count; j++) {
                        List<YoYoItemInfo> yoYoItemInfos = data.subList(j * 3000, Math.min((j + 1) * 3000, data.size()));
                        YoYoAidlUtil.skusyncMaprule(data.size(), yoYoItemInfos);
                    }
                }
            }
        } catch (Exception err) {
            SLogUtils.e(android.util.Log.getStackTraceString(err));
        }
    }

    /**
     * copy内置so到私有目录
     */
    public static void copySo2Private() {
        // Runs on the executor. The shared libraries are copied on every product line. Only on POS
        // are the bundled maprule and recognition libraries also copied and passed to
        // loadToPrivate with md5 null, so no cloud download is checked and the private copy is
        // loaded. initSo relies on this for POS, because it returns there before any cloud query.
        ThreadManager.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                SoFile.copyAssetsFiles2Dir(App.INSTANCE, "libyoyomaprule.so");
                SoFile.copyAssetsFiles2Dir(App.INSTANCE, "libMNN.so");

                SoFile.copyAssetsFiles2Dir(App.INSTANCE, "librknnrt.so");
                SoFile.copyAssetsFiles2Dir(App.INSTANCE, "libc++_shared.so");

                // The rknn variant is chosen only when DeviceUtil.getSystem() equals "3568";
                // initSo and the POS branch below use the same test.
                if ("3568".equals(DeviceUtil.getSystem())) {
                    SoFile.copyAssetsFiles2Dir(App.INSTANCE, "libliteenginecommonRknn.so");
                } else {
                    SoFile.copyAssetsFiles2Dir(App.INSTANCE, "libliteenginecommon.so");
                }

                if (ScBaseConfig.INSTANCE.getProductType() == ProductLine.POS.INSTANCE.getLine()) {

                    SLogUtils.e(" POS产品线,使用内置so ");
                    SoFile.copyAssetsFiles2Dir(App.INSTANCE, "libmaprule.so");
                    loadToPrivate("libmaprule.so", SoType.RECOMMEND.INSTANCE.getAppType(), SharedRecordUtil.getInstance().getMapruleSoVersion(), null);
                    if ("3568".equals(DeviceUtil.getSystem())) {
                        SoFile.copyAssetsFiles2Dir(App.INSTANCE, "libandroid_rknn.so");
                        loadToPrivate("libandroid_rknn.so", SoType.DISTINGUISH.INSTANCE.getAppType(), SharedRecordUtil.getInstance().getLiteengineSoVersion(), null);
                    } else {
                        SoFile.copyAssetsFiles2Dir(App.INSTANCE, "libandroid_mnn.so");
                        loadToPrivate("libandroid_mnn.so", SoType.DISTINGUISH.INSTANCE.getAppType(), SharedRecordUtil.getInstance().getLiteengineSoVersion(), null);
                    }
                }
            }
        });
    }

    /**
     * 下载云端推送的学习数据zip: done gets the file, or null when the download fails
     */
    public static void downloadZipFile(String url, Consumer<File> done) {
        // Always writes to learn.zip under LOCAL_TMP_DIR, so each call replaces the file from the
        // last one.
        File zip = new File(FileUtil.LOCAL_TMP_DIR, "learn.zip");
        zip.getParentFile().mkdirs();
        HttpRequest.download(url, zip, new FileDownloadCallback() {
            @Override
            public void onFailure() {
                super.onFailure();
                SLogUtils.e("学习数据下载失败 " + url);
                done.accept(null);
            }

            @Override
            public void onDone() {
                super.onDone();
                done.accept(zip);
            }
        });
    }

    /**
     * 初始化so
     */
    public static void initSo() {

        // The order matters: an unactivated device gets an ErrorEvent and stops; otherwise the
        // websocket client is created even on POS, and POS then stops and uses the bundled
        // libraries. Other lines query the cloud. On error, the installed copies are loaded with
        // md5 null.
        if (ScBaseConfig.INSTANCE.getUnActivateStatusAi()) {
            SLogUtils.e(" 设备未激活 ");
            EventBus.getDefault().post(new ErrorEvent("设备未激活"));
            return;
        }
        JWebSocketManager.INSTANCE.createClient();
        if (ScBaseConfig.INSTANCE.getProductType() == ProductLine.POS.INSTANCE.getLine()) {

            SLogUtils.e(" POS产品线,不下载so,使用内置so ");
            return;

        }
        CloudHttpService.getInstance().getCloudLiteLastVersions(new HttpServiceCallBack<List<VersionBean>>() {
            @Override
            public void onHttpServiceFinished(List<VersionBean> result) {
                for (VersionBean info : result) {
                    // For each library type, loadToPrivate first loads the installed copy, or a
                    // pending download whose md5 matches the cloud. A new download starts only
                    // when the recorded version string differs from the pushed one. Example:
                    // recorded "1.0" and pushed "1.1" download libandroid_mnn.so.tmp, while equal
                    // strings skip it.
                    if (info.getApp_type() == SoType.DISTINGUISH.INSTANCE.getAppType()) {
                        //liteengine
                        if ("3568".equals(DeviceUtil.getSystem())) {
                            loadToPrivate("libandroid_rknn.so", info.getApp_type(), SharedRecordUtil.getInstance().getLiteengineSoVersion(), info.getMd5());
                        } else {
                            loadToPrivate("libandroid_mnn.so", info.getApp_type(), SharedRecordUtil.getInstance().getLiteengineSoVersion(), info.getMd5());
                        }
                        SLogUtils.i("识别So加载版本:" + SharedRecordUtil.getInstance().getLiteengineSoVersion() + "===当前推送版本:" + info.getVersion_code());
                        if (!SharedRecordUtil.getInstance().getLiteengineSoVersion().equals(info.getVersion_code())) {
                            if ("3568".equals(DeviceUtil.getSystem())) {
                                downloadSo(info.getCloud_url(), "libandroid_rknn.so.tmp", info.getApp_type(), info.getVersion_code(), info.getMd5());
                            } else {
                                downloadSo(info.getCloud_url(), "libandroid_mnn.so.tmp", info.getApp_type(), info.getVersion_code(), info.getMd5());
                            }
                        }
                    } else if (info.getApp_type() == SoType.RECOMMEND.INSTANCE.getAppType()) {
                        loadToPrivate("libmaprule.so", info.getApp_type(), SharedRecordUtil.getInstance().getMapruleSoVersion(), info.getMd5());
                        SLogUtils.i("推荐So加载版本:" + SharedRecordUtil.getInstance().getMapruleSoVersion() + "===当前推送版本:" + info.getVersion_code());
                        if (!SharedRecordUtil.getInstance().getMapruleSoVersion().equals(info.getVersion_code())) {
                            downloadSo(info.getCloud_url(), "libmaprule.so.tmp", info.getApp_type(), info.getVersion_code(), info.getMd5());
                        }
                    }
                }
            }

            @Override
            public void onHttpServiceError(int returnCode, String returnMsg) {
                EventBus.getDefault().post(new ErrorEvent("获取版本信息接口异常：" + returnMsg));
                SLogUtils.e("getCloudLiteLastVersions:" + returnMsg);
                if ("3568".equals(DeviceUtil.getSystem())) {
                    loadToPrivate("libandroid_rknn.so", SoType.DISTINGUISH.INSTANCE.getAppType(), SharedRecordUtil.getInstance().getLiteengineSoVersion(), null);
                } else {
                    loadToPrivate("libandroid_mnn.so", SoType.DISTINGUISH.INSTANCE.getAppType(), SharedRecordUtil.getInstance().getLiteengineSoVersion(), null);
                }


                loadToPrivate("libmaprule.so", SoType.RECOMMEND.INSTANCE.getAppType(), SharedRecordUtil.getInstance().getMapruleSoVersion(), null);
            }
        });
    }

    /**
     * Keyed by download URL with the file name as value; an entry marks a download in flight so
     * that repeated initSo calls don't start the same URL twice. It is removed on a bad URL, on
     * failure and on completion.
     */
    private static Map<String, String> downloadStatus = new HashMap<>();

    private static void downloadSo(String url, String name, int app_type, String versionCode, String md5) {
        if (downloadStatus.get(url) != null) {
            return;
        }
        downloadStatus.put(url, name);

        //删除临时文件
        File tmp = new File(FileUtil.PATH, name);
        // Deleting any leftover temporary file makes the download start from an empty file.
        if (tmp.exists()) {
            tmp.delete();
        }

        //文件已经存在并且没有tmp
        if (!name.contains(".tmp")) {
            File f = new File(FileUtil.PATH, name);
            if (f.exists()) {
                return;
            }
        }


        try {
            if (!isCanDown(url)) {
                downloadStatus.remove(url);
                SLogUtils.e("downLoadSo 下载地址异常 so 下载失败!! " + Thread.currentThread().getName());

            } else {
                HttpRequest.download(url, tmp, new FileDownloadCallback() {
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
                        tmp.delete();
                        downloadStatus.remove(url);
                    }

                    @Override
                    public void onDone() {
                        super.onDone();
                        SLogUtils.e("下载完成:" + name);
                        // Stripping ".tmp" gives the final name in FileUtil.PATH. Only a
                        // successful rename reaches loadToPrivate, which then checks the md5
                        // before installing it.
                        String replace = tmp.getName().replace(".tmp", "");
                        boolean b = tmp.renameTo(new File(FileUtil.PATH, replace));
                        SLogUtils.e("b:  " + b + "   replace:" + replace);
                        if (b) {
                            //下载完成后进行so文件的拷贝
                            loadToPrivate(replace, app_type, versionCode, md5);
                        }
                        downloadStatus.remove(url);
                    }
                });

            }
        } catch (Exception err) {
            err.printStackTrace();
            SLogUtils.e(android.util.Log.getStackTraceString(err));
        }
    }

    /**
     * md5: the cloud's md5 of the library; a downloaded copy in FileUtil.PATH is copied and loaded
     * only when it matches (null: none is copied); else the library in the private folder is loaded
     */
    private static void loadToPrivate(String soName, int app_type, String version_code, String md5) {
        // After the libraries are initialised, nothing is copied or loaded; only the recorded
        // version for app_type is updated, and the libraries already loaded stay in use.
        if (ScBaseConfig.INSTANCE.getSoIsInit()) {
            //服务端推送更新So版本
            if (app_type == SoType.DISTINGUISH.INSTANCE.getAppType()) {

                SharedRecordUtil.getInstance().setLiteengineSoVersion(version_code);
            } else if (app_type == SoType.RECOMMEND.INSTANCE.getAppType()) {
                SharedRecordUtil.getInstance().setMapruleSoVersion(version_code);
            }
            return;
        }

        String soFile = FileUtil.PATH + "/" + soName;
        File file = new File(soFile);
        if (file.exists() && md5 != null) {

            File dir = App.INSTANCE.getDir("lib", Context.MODE_PRIVATE);
            String privatePath = dir.getAbsolutePath() + "/" + soName;

            // The checks run in a short-circuit order: copy to a .new file (0 counts as success),
            // compare the md5 of that copy, then rename it over the live name. Only when all three
            // succeed is the downloaded source deleted. Any failure still loads the existing
            // private file and leaves the download where it is.
            if (SoFile.copySdcardFile(file.getAbsolutePath(), privatePath + ".new") == 0 && md5.equalsIgnoreCase(EncryptUtils.encryptMD5File2String(new File(privatePath + ".new")))
                    && new File(privatePath + ".new").renameTo(new File(privatePath))) {
                loadSo(soName, app_type, version_code);
                FileUtil.deleteFile(soFile);
            } else {
                loadSo(soName, app_type, version_code);
            }
        } else {
            loadSo(soName, app_type, version_code);
        }
    }

    private static void loadSo(String soName, int app_type, String version_code) {
        // Runs on the executor, and does nothing, with no SOEvent, when the private file is
        // missing. For RECOMMEND it loads the named library and then libyoyomaprule.so, and
        // records the version. DISTINGUISH makes no load call here and only records its version
        // and flag. Both branches skip their work once their flag is set.
        ThreadManager.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                File dir = App.INSTANCE.getDir("lib", Context.MODE_PRIVATE);
                String privatePath = dir.getAbsolutePath() + "/" + soName;

                File path = new File(privatePath);
                if (path.exists()) {

                    if (!isLoadShareSo) {
                        System.load(dir.getAbsolutePath() + "/libc++_shared.so");
                        isLoadShareSo = true;
                    }

                    if (app_type == SoType.RECOMMEND.INSTANCE.getAppType()) {

                        if (!ScBaseConfig.INSTANCE.getMapruleSoStatus()) {
                            System.load(privatePath);
                            System.load(dir.getAbsolutePath() + "/libyoyomaprule.so");
                            SharedRecordUtil.getInstance().setMapruleSoVersion(version_code);
                            ScBaseConfig.INSTANCE.setMapruleSoStatus(true);
                        }
                    } else if (app_type == SoType.DISTINGUISH.INSTANCE.getAppType()) {
                        if (!ScBaseConfig.INSTANCE.getLiteengineSoStatus()) {
                            SharedRecordUtil.getInstance().setLiteengineSoVersion(version_code);
                            ScBaseConfig.INSTANCE.setLiteengineSoStatus(true);
                        }
                    }

                    // SOEvent(true) is posted once, on the run that sees both flags set; every
                    // earlier run posts SOEvent(false). Example: maprule finishing first posts
                    // false, then liteengine posts true, and later runs post nothing.
                    if (ScBaseConfig.INSTANCE.getMapruleSoStatus() && ScBaseConfig.INSTANCE.getLiteengineSoStatus() && !ScBaseConfig.INSTANCE.getSoIsInit()) {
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
