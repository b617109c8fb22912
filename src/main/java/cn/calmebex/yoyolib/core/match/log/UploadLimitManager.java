/*
 * Uploads log images one at a time from a de-duplicated queue through a process-wide singleton.
 * setUploadImageList adds records keyed by image_md5 and starts uploadImage. uploadImage takes the
 * head record and runs it through an RxJava chain: the chain checks that no other upload is marked
 * current, uploads the file on an io thread through QinNiuManager, and hands the outcome code
 * stored in is_upload to the observer on the Android main thread. Depending on that code, the
 * observer writes the record back through AiMatchLog and continues with onNextOne, or pauses the
 * queue through UploadLogManager. isUploading and currentMD5 are the shared state that keeps two
 * uploads from overlapping.
 */
package cn.calmebex.yoyolib.core.match.log;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.calmebex.yoyolib.core.db.online.LogMatchInfo;
import cn.calmebex.yoyolib.core.utils.CommonHttpKt;
import cn.calmebex.yoyolib.core.utils.SLogUtils;
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil;
import cn.calmebex.yoyolib.core.utils.TimeDateUtils;
import cn.calmebex.yoyolib.ui.http.qiniu.QinNiuManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadLimitManager {

    /**
     * uploadImageList gives the upload order and imageMap gives md5 lookup. Entries are added and
     * removed in pairs, so the same image_md5 is never queued twice.
     */
    private List<LogMatchInfo> uploadImageList = new ArrayList<>();
    private Map<String, LogMatchInfo> imageMap = new HashMap<>();

    private UploadLimitManager() {
    }

    /**
     * isUploading blocks uploadImage from starting a second chain. currentMD5 blocks the filter in
     * the chain. onNextOne and the pause branches reset both.
     */
    private boolean isUploading = false;
    private String currentMD5 = "";
    private static UploadLimitManager manager = new UploadLimitManager();

    public static UploadLimitManager getInstance() {
        return manager;
    }


    /**
     * 设置上传图片队列
     */
    public void setUploadImageList(@NonNull List<LogMatchInfo> list) {
        // A record whose image_md5 is already queued is skipped, so calling this again with an
        // overlapping list only appends new images.
        for (LogMatchInfo info : list) {
            if (imageMap.get(info.image_md5) == null) {
                imageMap.put(info.image_md5, info);
                uploadImageList.add(info);
            }
        }

        uploadImage();
    }

    private void uploadImage() {
        // Returns without starting anything when an upload is already running or nothing is
        // queued, and tells UploadLogManager the image phase is finished in either case.
        if (isUploading || imageMap.isEmpty() && uploadImageList.size() == 0) {
            UploadLogManager.INSTANCE.uploadImageFinish();
            return;
        }
        LogMatchInfo info = uploadImageList.get(0);
        isUploading = true;
        uploadImage(info);
    }

    private void uploadImage(LogMatchInfo info) {
        // The md5s value only seeds the stream. The filter passes it only when currentMD5 is null
        // or empty, and map then claims the slot with this record's image_md5.
        Observable.just(info.md5s).filter(new Predicate<String>() {
            @Override
            public boolean test(String s) throws Exception {
                boolean canUpload = true;
                if (currentMD5 != null && !currentMD5.isEmpty()) {
                    canUpload = false;
                }
                if (!canUpload) {
                    SLogUtils.e("过滤掉该数据!!!! " + s);
                }
                return canUpload;
            }
        }).map(new Function<String, LogMatchInfo>() {
            @Override
            public LogMatchInfo apply(String s) throws Exception {
                currentMD5 = info.image_md5;
                return info;
            }
        })
                .flatMap(new Function<LogMatchInfo, ObservableSource<LogMatchInfo>>() {
                    @Override
                    public ObservableSource<LogMatchInfo> apply(LogMatchInfo info) throws Exception {
                        return Observable.create(new UploadSubscribe(info));
                    }
                }).observeOn(AndroidSchedulers.mainThread())  //回调到主线程
                .subscribeOn(Schedulers.io())  //采用io线程
                .subscribe(new Observer<LogMatchInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LogMatchInfo info) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // onError is reached for the missing-time (-1), missing-file (-2) and
                        // exception (-3) cases set in UploadSubscribe. Only the -3 case skips
                        // writing the record back before moving on.
                        if (info.is_upload == 0) {
                            SLogUtils.e("过滤数据!!! Thread ---> " + Thread.currentThread().getName());
                        } else if (info.is_upload == -3) {
                            SLogUtils.e("上传失败 !!! 其他未知异常 " + e.getMessage() + " Thread ---> " + Thread.currentThread().getName());
                            onNextOne();
                        } else {
                            SLogUtils.e("上传失败 !!! " + e.getMessage() + " Thread ---> " + Thread.currentThread().getName());
                            AiMatchLog.INSTANCE.updateImageLog(info);
                            onNextOne();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // If the filter dropped the record, the stream completes empty with
                        // is_upload unchanged (0 for a fresh record), and this branch only logs.
                        if (info.is_upload == 0) {
                            SLogUtils.e("过滤数据!!! Thread ---> " + Thread.currentThread().getName());
                        } else if (info.is_upload == 1) {
                            SLogUtils.i("上传成功!!! Thread ---> " + Thread.currentThread().getName());
                            AiMatchLog.INSTANCE.updateImageLog(info);
                            onNextOne();
                        } else if (info.is_upload == -10) {
                            SLogUtils.e("上传失败... 当前网络未连接...暂停图片上传");
                            currentMD5 = null;
                            isUploading = false;
                            UploadLogManager.INSTANCE.updateUploadStatus(false);
                        } else if (info.is_upload == -2 || info.is_upload == -3 || info.is_upload == -4) {
                            SLogUtils.e("上传失败... 图片损坏!!!");
                            AiMatchLog.INSTANCE.updateImageLog(info);
                            onNextOne();
                        } else if (info.is_upload == -1) {
                            SLogUtils.e("上传失败... token 过期!!! 暂时无法进行下一张图片上传!!!");
                            currentMD5 = null;
                            isUploading = false;
                            UploadLogManager.INSTANCE.updateUploadStatus(false);
                            CommonHttpKt.loadQiNiuConfig();
                        } else {
                            SLogUtils.e("上传失败... 其他原因");
                            onNextOne();
                        }
                    }
                });
    }

    /**
     * Builds the upload for one record and reports the result through is_upload and is_sync on the
     * record itself, not through onNext. The observer reads those fields.
     */
    private class UploadSubscribe implements ObservableOnSubscribe<LogMatchInfo> {

        private LogMatchInfo info;

        public UploadSubscribe(LogMatchInfo info) {
            this.info = info;
        }

        @Override
        public void subscribe(ObservableEmitter<LogMatchInfo> e) {
            try {

                // created_at is in seconds. An unparsable or null value returns -1 from
                // getCreateTime and ends the upload with an error.
                long createTime = getCreateTime(info.created_at);
                if (createTime == -1) {
                    info.is_upload = -1;
                    info.is_sync = -1;
                    e.onError(new Throwable("时间丢失 !!!"));
                    return;
                }

                final File file = new File(info.filename);
                if (!file.exists() || TextUtils.isEmpty(info.image_md5)) {
                    info.is_upload = -2;
                    info.is_sync = -1;
                    e.onError(new Throwable("图片文件丢失或者损坏 !!!"));
                    return;
                }

                // 上传图片
                String date = TimeDateUtils.INSTANCE.getDateFormat("yyyyMMdd", createTime);
                String imageName = new File(info.filename).getName();
                // The remote name is <date>/<shop>/<date>_<shop>_<sku_code or 0>_<yoyo_code or
                // 0>_<md5>_<second '_' part of the local name>. A local name without '_' makes
                // splitImageList[1] throw, which the catch turns into is_upload -3.
                String splitImageList[] = imageName.split("_");
                String fileName = date + "/" + SharedRecordUtil.getInstance().getLocalShopCode() + "/"
                        + date + "_" + SharedRecordUtil.getInstance().getLocalShopCode() + "_" +
                        (isEmpty(info.sku_code) ? "0" : info.sku_code) + "_" + (isEmpty(info.yoyo_code) ? "0" : info.yoyo_code) + "_" + info.image_md5 + "_"
                        + splitImageList[1];

                QinNiuManager.getInstance().uploadFile(info.filename, fileName, info.image_md5, (code, msg, resultFileName, md5) -> {
                    if (code == 0) {
                        info.filename = resultFileName;
                        info.is_upload = 1;
                    } else if (code == -2) {
                        // A failure with code -2 moves a fresh record (0) to -2, and otherwise
                        // lowers the value by one, for example -2 to -3. A record already at -4
                        // becomes -5 and reaches the observer's "other reasons" branch instead of
                        // the damaged-image branch.
                        info.is_upload = info.is_upload == 0 ? -2 : info.is_upload - 1;
                        info.is_sync = -1;
                    } else if (code == -1003) {
                        info.is_upload = -10;
                        info.is_sync = 0;
                    } else {
                        info.is_upload = -1;
                        info.is_sync = 0;
                    }
                    // Every upload callback result ends in onComplete, so the observer branches
                    // only on the is_upload value set just above.
                    e.onComplete();
                });


            } catch (Exception exception) {
                exception.printStackTrace();
                info.is_upload = -3;
                info.is_sync = 0;
                e.onError(exception);
            }
        }
    }


    /**
     * Drops the finished head record, clears the busy state, then either pauses when
     * UploadLogManager refuses another upload or waits 100 ms and starts the next one. The wait
     * and the recursion run on the observer's thread, which is the main thread.
     */
    private void onNextOne() {
        currentMD5 = null;
        isUploading = false;
        removeOne();
        if (!UploadLogManager.INSTANCE.canUploadNextOne()) {
            SLogUtils.e("暂时无法进行下一张图片上传!!!");
            UploadLogManager.INSTANCE.updateUploadStatus(false);
        } else {
            try {
                Thread.sleep(100);
                uploadImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the head from both collections together. This assumes the head is the record that
     * just finished, which holds because uploadImage always takes index 0.
     */
    private void removeOne() {
        try {
            if (uploadImageList.size() > 0) {
                LogMatchInfo info = uploadImageList.get(0);
                uploadImageList.remove(0);
                imageMap.remove(info.image_md5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns a seconds string into milliseconds, and returns -1 for null or non-numeric input.
     */
    private long getCreateTime(String created_at) {
        try {
            return Long.parseLong(created_at) * 1000L;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private boolean isEmpty(String txt) {
        return txt == null || txt.isEmpty();
    }

}
