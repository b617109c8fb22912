/*
 * Uploads local files to Qiniu cloud storage through one shared UploadManager that records the
 * progress of chunked uploads so they can resume. The holder class creates the single instance on
 * the first getInstance call. Its constructor puts the progress records in the system temp
 * directory and names each record with a key generator. Both uploadFile overloads check for a
 * manager and a token in SCommon and check that the file exists, then call put. They report to the
 * listener with 0 for success, -1 for a missing token, -2 for a missing file, or the HTTP status
 * from ResponseInfo. The first overload uses SCommon.conf as the token; the second decodes
 * SCommon.confIcon first.
 */
package cn.calmebex.yoyolib.ui.http.qiniu;

import cn.calmebex.yoyolib.core.utils.App;
import cn.calmebex.yoyolib.core.utils.EncryptionUtils;
import cn.calmebex.yoyolib.core.utils.SCommon;
import cn.calmebex.yoyolib.core.utils.SLogUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.qiniu.android.utils.UrlSafeBase64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class QinNiuManager {


    private UploadManager uploadManager;

    private QinNiuManager() {
        // This fallback directory is kept only if creating the temp file below throws; in that
        // case recorder also stays null and is passed to the configuration as null.
        String cacheDir = App.INSTANCE.getExternalFilesDir("upload").getPath();

        // 断点续传记录放在临时文件所在目录
        FileRecorder recorder = null;
        try {
            // The temp file is created only to learn the platform temp directory through
            // getParent.
            File file = File.createTempFile("qiniu_cache", ".tmp");
            SLogUtils.i("qinniu 断点续传 cache dir " + file.getAbsolutePath());

            cacheDir = file.getParent();
            recorder = new FileRecorder(cacheDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // cacheDir is reassigned above, so the anonymous KeyGenerator needs this effectively final
        // copy.
        String finalCacheDir = cacheDir;
        KeyGenerator keyGen = new KeyGenerator() {
            public String gen(String key, File file) {
                // The record id is the storage key, "_._", then the file's absolute path reversed,
                // so the same file sent under the same key maps to the same record; for example
                // key "a/b.img" and file "/x/y.img" give "a/b.img_._gmi.y/x/".
                String id = key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();//自定义key
                SLogUtils.i("qinniu cache keyGen " + id);

                // 打印已有的断点续传记录内容
                File cacheFileById = new File(finalCacheDir, UrlSafeBase64.encodeToString(id));
                BufferedReader reader = null;
                try {
                    // This reads and logs any existing record, stored under the URL-safe Base64 of
                    // the id; on a first upload no record exists, and the FileNotFoundException is
                    // caught below.
                    reader = new BufferedReader(new FileReader(cacheFileById));
                    String tempString = null;
                    int line = 1;
                    try {
                        while ((tempString = reader.readLine()) != null) {
                            SLogUtils.i("qinniu line " + line + ": " + tempString);
                            line++;
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            reader.close();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                }
                // The id is returned whether or not a record was found or read.
                return id;
            }
        };


        // Files larger than the 1 MiB threshold are sent in 512 KiB chunks, so a 3 MiB file goes
        // as 6 chunks; smaller files go in a single request.
        int chunkSize = 512 * 1024;
        int putThreshhold = 1024 * 1024;

        // Both timeouts are in seconds.
        int connectTimeout = 10;
        int responseTimeout = 60;

        // The later recorder(recorder, keyGen) call attaches the key generator above, so record
        // file names come from gen.
        Configuration config = new Configuration.Builder()
                .chunkSize(chunkSize)
                .putThreshhold(putThreshhold)
                .connectTimeout(connectTimeout)
                .useHttps(true)
                .responseTimeout(responseTimeout)
                .recorder(recorder)
                .recorder(recorder, keyGen)
                .build();
        uploadManager = new UploadManager(config);

    }

    /**
     * The JVM initializes this holder only on the first getInstance call, which makes creating the
     * singleton lazy and thread-safe.
     */
    private static class QinNiuManagerHolder {
        static QinNiuManager instance = new QinNiuManager();
    }

    public static QinNiuManager getInstance() {
        return QinNiuManagerHolder.instance;
    }

    /**
     * 上传图片
     *
     * @param path
     * @param fileName
     * @param uploadListener
     */
    public void uploadFile(String path, String fileName, String md5, QiNiuUploadListener uploadListener) {
        // This early exit calls the listener on the caller's thread before any network work is
        // done; a null listener gets no callback at all.
        if (uploadManager == null || SCommon.conf == null || SCommon.conf.isEmpty()) {
            if (uploadListener != null) {
                uploadListener.onEventUploadStatus(-1, "参数异常", fileName, md5);
            }
            return;
        }
        String token = SCommon.conf;
        SLogUtils.i("文件路径 === " + path);

        if (!new File(path).exists()) {
            if (uploadListener != null) {
                uploadListener.onEventUploadStatus(-2, "图片文件不存在", fileName, md5);
            }
            return;
        }

        // fileName is used as the object key in storage, and the handler receives it back as key.
        uploadManager.put(path, fileName, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        SLogUtils.i(
                                " ---> " + key + " response ---> " + (response == null ? "" : response.toString()) + " statusCode ---> " + (info == null ? "" : info.toString()));

                        if (info.isOK()) {
                            SLogUtils.i("img上传成功");
                        }
                        if (uploadListener != null) {
                            // On failure the -1 is always replaced by the HTTP status, so -1
                            // reaches the listener only from the early exit above; for example, a
                            // 401 response gives status 401.
                            int status = info.isOK() ? 0 : -1;
                            if (status == 0) {
                            } else {
                                status = info.statusCode;
                            }

                            // On failure, the message joins the response JSON and the ResponseInfo
                            // text with " ||| ".
                            uploadListener.onEventUploadStatus(status, info.isOK() ? "上传成功" : ((response == null ? "参数错误1  " : response.toString()) + "  |||  " + (info == null ? "参数错误2  " : info.toString())), fileName, md5);
                        }
                    }
                },
                new UploadOptions(
                        null,
                        null,
                        false,
                        new UpProgressHandler() {
                            // Progress reports are received but ignored.
                            public void progress(String key, double percent) {

                            }
                        },
                        null)
        );
    }

    /**
     * 上传文件
     *
     * @param path
     * @param fileName
     * @param uploadListener
     */
    public void uploadFile(String path, String fileName, QiNiuUploadListenerV2 uploadListener) {
        // This overload checks confIcon, not conf, so the two uploads depend on separate tokens.
        if (uploadManager == null || SCommon.confIcon == null || SCommon.confIcon.isEmpty()) {
            if (uploadListener != null) {
                uploadListener.onEventUploadStatus(-1, "参数异常", fileName);
            }
            return;
        }

        // Unlike the md5 overload, the stored value is decoded before it is used as the upload
        // token.
        String token = EncryptionUtils.getDecode(SCommon.confIcon);
        SLogUtils.i("文件路径 === " + path);
        if (!new File(path).exists()) {
            if (uploadListener != null) {
                uploadListener.onEventUploadStatus(-2, "图片文件不存在", fileName);
            }
            return;
        }

        //key，七牛云上存储的名称
        uploadManager.put(path, fileName, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        SLogUtils.i(
                                " ---> " + key + " response ---> " + (response == null ? "" : response.toString()) + " statusCode ---> " + (info == null ? "" : info.toString()));

                        if (info.isOK()) {
                            SLogUtils.i("文件上传成功");
                        }
                        if (uploadListener != null) {
                            // This uses the same status mapping as the first overload: 0 on
                            // success, otherwise the HTTP status code.
                            int status = info.isOK() ? 0 : -1;
                            if (status == 0) {
                            } else {
                                status = info.statusCode;
                            }

                            uploadListener.onEventUploadStatus(status, info.isOK() ? "上传成功" : ((response == null ? "参数错误1  " : response.toString()) + "  |||  " + (info == null ? "参数错误2  " : info.toString())), fileName);
                        }
                    }
                },
                new UploadOptions(
                        null,
                        null,
                        false,
                        new UpProgressHandler() {
                            public void progress(String key, double percent) {

                            }
                        },
                        null)
        );
    }


    /**
     * Returns the current month and day as four zero-padded digits, for example 5 March gives
     * "0305".
     */
    private String getDayInfo() {
        Calendar ca = Calendar.getInstance();
        int month = ca.get(Calendar.MONTH) + 1;//月
        int day = ca.get(Calendar.DATE);
        return String.format(Locale.getDefault(), "%02d%02d", month, day);
    }

}
