/*
 * Keeps a de-duplicated FIFO queue of match-log images and uploads them one at a time through
 * QinNiuManager. setUploadImageList adds entries whose image_md5 is not already queued, then
 * starts the pump. uploadImage takes the head entry, runs UploadSubscribe on an io thread and
 * handles the result on the main thread. UploadSubscribe writes its outcome into the entry's
 * is_upload and is_sync codes. The observer reads those codes and either records the log and
 * advances through onNextOne, or pauses the queue and tells UploadLogManager.
 */
package cn.calmebex.yoyolib.match;

import android.support.annotation.NonNull;

import cn.calmebex.yoyolib.core.db.online.LogMatchInfo;
import cn.calmebex.yoyolib.core.utils.SLogUtils;
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil;
import cn.calmebex.yoyolib.core.utils.CommonHttpKt;
import cn.calmebex.yoyolib.core.utils.TimeDateUtils;
import cn.calmebex.yoyolib.core.match.log.AiMatchLog;
import cn.calmebex.yoyolib.core.match.log.UploadLogManager;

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
     * Pending uploads in arrival order. Index 0 is the entry being uploaded, and it leaves the
     * list only through removeOne once its outcome is handled.
     */
    private List<LogMatchInfo> uploadImageList = new ArrayList<>();

    /**
     * Queued entries indexed by image_md5, used to skip entries already queued. removeOne drops
     * the key together with the list head, so the two stay in step.
     */
    private Map<String, LogMatchInfo> imageMap = new HashMap<>();

    private UploadLimitManager() {
    }

    /**
     * True from the start of an upload until the observer pauses the queue or onNextOne advances
     * it. While it is true, uploadImage starts nothing new.
     */
    private boolean isUploading = false;

    /**
     * Read by the upload filter, where a non-empty value drops the item. onNextOne resets it to
     * null.
     */
    private String currentMD5 = "";

    /**
     * Created eagerly at class load, so every caller shares one queue through getInstance.
     */
    private static UploadLimitManager manager = new UploadLimitManager();

    public static UploadLimitManager getInstance() {
        return manager;
    }

    /**
     * A repeated md5 within the input, or one already queued, is ignored. An empty input list
     * still reaches uploadImage.
     */
    public void setUploadImageList(@NonNull List<LogMatchInfo> uploadImageList) {
        for (LogMatchInfo info : uploadImageList) {
            if (imageMap.get(info.image_md5) == null) {
                imageMap.put(info.image_md5, info);
                this.uploadImageList.add(info);
            }
        }

        uploadImage();
    }

    private void uploadImage() {
        // While an upload runs or when nothing is queued, this reports to UploadLogManager that
        // image upload is finished.
        if (!isUploading && (!imageMap.isEmpty() || uploadImageList.size() != 0)) {
            // Set before the upload starts, so a call that arrives before the result is handled
            // takes the else branch instead of starting a second upload.
            isUploading = true;
            LogMatchInfo info = uploadImageList.get(0);
            uploadImage(info);
        } else {
            UploadLogManager.INSTANCE.uploadImageFinish();
        }
    }

    /**
     * The result is taken only from the codes UploadSubscribe leaves in info.is_upload, not from
     * an emitted value, which is why onNext is empty.
     */
    private void uploadImage(LogMatchInfo info) {
        Observable
                .just(info.md5s)
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String md5) throws Exception {
                        // When this drops the item, UploadSubscribe never runs and the stream
                        // completes at once, so onComplete sees is_upload unchanged.
                        if (currentMD5 != null && !currentMD5.isEmpty()){
                            SLogUtils.e("过滤掉该数据!!!! " + md5);
                            return false;
                        }else{
                            SLogUtils.e("无需过滤当前数据 ---> " + md5);
                            return true;
                        }
                    }
                })
                .map(new Function<String, LogMatchInfo>() {
                    @Override
                    public LogMatchInfo apply(String s) {
                        return info;
                    }
                })
                .flatMap(new Function<LogMatchInfo, ObservableSource<LogMatchInfo>>() {
                    @Override
                    public ObservableSource<LogMatchInfo> apply(LogMatchInfo info) {
                        return Observable.create(new UploadSubscribe(info));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<LogMatchInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(LogMatchInfo log) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors come from the checks in UploadSubscribe. A -1 (bad created_at) or
                        // -2 (missing file) is logged through updateImageLog and the queue
                        // advances. A -3 (thrown exception) advances without a log update.
                        if (info.is_upload == 0) {
                            SLogUtils.e("过滤数据!!! Thread ---> " + Thread.currentThread().getName());
                            return;
                        }

                        if (info.is_upload == -3) {
                            SLogUtils.e("上传失败 !!! 其他未知异常 " + e.getMessage() + " Thread ---> " + Thread.currentThread().getName());
                            onNextOne();
                            return;
                        }

                        SLogUtils.e("上传失败 !!! " + e.getMessage() + " Thread ---> " + Thread.currentThread().getName());
                        AiMatchLog.INSTANCE.updateImageLog(info);
                        onNextOne();
                    }

                    @Override
                    public void onComplete() {
                        if (info.is_upload == 0) {
                            SLogUtils.e("过滤数据!!! Thread ---> " + Thread.currentThread().getName());
                            return;
                        }

                        // Result codes: 1 is success, -2 to -4 mean a broken image, -10 means no
                        // network, and -1 covers any other uploader status. A code such as -5,
                        // reached by repeated -2 statuses, falls to the last branch.
                        if (info.is_upload == 1) {
                            SLogUtils.e("上传成功!!! Thread ---> " + Thread.currentThread().getName());
                            AiMatchLog.INSTANCE.updateImageLog(info);
                            onNextOne();
                        } else if (info.is_upload == -10) {
                            // Pausing skips removeOne, so the entry stays at the head and the next
                            // uploadImage call retries the same image.
                            SLogUtils.e("上传失败... 当前网络未连接...暂停图片上传");
                            isUploading = false;
                            UploadLogManager.INSTANCE.updateUploadStatus(false);
                        } else if (info.is_upload == -2 || info.is_upload == -3 || info.is_upload == -4) {
                            SLogUtils.e("上传失败... 图片损坏!!!");
                            AiMatchLog.INSTANCE.updateImageLog(info);
                            onNextOne();
                        } else if (info.is_upload == -1) {
                            // As with the network pause, the entry stays queued, and the Qiniu
                            // configuration is reloaded before any retry.
                            SLogUtils.e("上传失败... token 过期!!! 暂时无法进行下一张图片上传!!!");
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


    private boolean isEmpty(String txt) {
        return txt == null || txt.isEmpty();
    }

    private class UploadSubscribe implements ObservableOnSubscribe<LogMatchInfo> {

        private LogMatchInfo info;

        public UploadSubscribe(LogMatchInfo info) {
            this.info = info;
        }

        @Override
        public void subscribe(ObservableEmitter<LogMatchInfo> emitter) {
            try {
                // created_at must be a seconds value as text; getCreateTime returns -1 when it
                // does not parse.
                long createTime = getCreateTime(info.created_at);
                if (createTime == -1) {
                    info.is_upload = -1;
                    info.is_sync = -1;
                    emitter.onError(new Throwable("时间丢失 !!!"));
                    return;
                }

                File file = new File(info.filename);
                if (!file.exists()) {
                    info.is_upload = -2;
                    info.is_sync = -1;
                    emitter.onError(new Throwable("图片文件丢失或者损坏 !!!"));
                    return;
                }

                SLogUtils.e("开始上传图片 !!! Thread ---> " + Thread.currentThread().getName());
                String date = TimeDateUtils.INSTANCE.getDateFormat("yyyy-MM-dd", createTime);
                // Remote name is date_0_shopcode_sku_yoyo_md5.jpg, with 0 in place of an empty sku
                // or yoyo code. For example, an empty sku_code gives
                // date_0_shopcode_0_yoyocode_md5.jpg.
                String fileName = date + "_0_" + SharedRecordUtil.getInstance().getLocalShopCode() + "_" + (isEmpty(info.sku_code) ? "0" : info.sku_code) + "_" + (isEmpty(info.yoyo_code) ? "0" : info.yoyo_code) + "_" + info.image_md5 + ".jpg";
                SLogUtils.e("fileName --> " + fileName);
                SLogUtils.e("上传图片路径 --> " + info.filename);
                // Every status branch ends in emitter.onComplete, so uploader failures reach the
                // observer's onComplete and are told apart only by is_upload.
                QinNiuManager.getInstance().uploadFile(info.filename, fileName, info.image_md5, (status, msg, filePath, md5) -> {
                    SLogUtils.e(filePath + "    图片上传   " + msg);
                    if (status == 0) {
                        info.filename = filePath;
                        info.is_upload = 1;
                    } else if (status == -2) {
                        // Repeated -2 statuses count down across attempts: 0 becomes -2, then -3,
                        // -4 and -5, and -5 no longer matches the broken-image branch.
                        info.is_upload = info.is_upload == 0 ? -2 : info.is_upload - 1;
                        info.is_sync = -1;
                    } else if (status == -1003) { //当前网络未连接...暂停上传
                        info.is_upload = -10;
                        info.is_sync = 0;
                    } else {
                        info.is_upload = -1;
                        info.is_sync = 0;
                        SLogUtils.e("图片上传出现错误 " + msg);
                    }
                    emitter.onComplete();
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception thrown while preparing or starting the upload is marked -3 and
                // reaches onError rather than onComplete.
                info.is_upload = -3;
                info.is_sync = 0;
                emitter.onError(e);
            }
        }
    }


    /**
     * Finishes the head entry: it clears the in-flight state and drops the head from both
     * structures. If UploadLogManager refuses more uploads, it stops and leaves the rest queued.
     * Otherwise it waits 100 ms on the calling thread and starts the new head, and with an empty
     * queue uploadImage reports the finish.
     */
    private void onNextOne() {
        currentMD5 = null;
        isUploading = false;
        removeOne();
        boolean canUploadNextOne = UploadLogManager.INSTANCE.canUploadNextOne();
        if (!canUploadNextOne) {
            SLogUtils.e("暂时无法进行下一张图片上传!!!");
            UploadLogManager.INSTANCE.updateUploadStatus(false);
            return;
        }

        try {
            Thread.sleep(100);
            uploadImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes the list head and its md5 key together, so a later setUploadImageList can enqueue
     * the same md5 again.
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
     * Converts seconds to milliseconds, e.g. "12" gives 12000. Null or non-numeric text gives -1.
     */
    private long getCreateTime(String created_at) {
        try {
            return Long.parseLong(created_at) * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
