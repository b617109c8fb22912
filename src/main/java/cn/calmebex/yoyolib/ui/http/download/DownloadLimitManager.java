/*
 * Queues image URLs and downloads them strictly one after another. downloads() appends new URLs
 * and starts the chain if it is idle. Each finished or failed download calls downloadNext() to
 * fetch the following one. All queue and flag access is synchronized on the single instance.
 */
package cn.calmebex.yoyolib.ui.http.download;

import android.text.TextUtils;

import cn.calmebex.yoyolib.core.utils.FileUtil;
import cn.calmebex.yoyolib.core.utils.SLogUtils;

import cn.finalteam.okhttpfinal.FileDownloadCallback;
import cn.finalteam.okhttpfinal.HttpRequest;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * Process-wide queue that downloads goods images one at a time. Each goes to
 * FileUtil.PATH_SHORT_CUTS plus the URL's path, where ScaleDataManager looks for the image_url. A
 * URL already queued is not queued again.
 */
public class DownloadLimitManager {
    private static final DownloadLimitManager manager = new DownloadLimitManager();
    private final LinkedList<String> urls = new LinkedList<>();
    private boolean isDownloading = false;

    private DownloadLimitManager() {
    }

    public static DownloadLimitManager getInstance() {
        return manager;
    }

    public synchronized void downloads(List<String> list) {
        for (String url : list) {
            // Checks only the pending queue, so a URL that is downloading now or was already
            // fetched can be queued again.
            if (!urls.contains(url)) {
                urls.add(url);
            }
        }
        if (!isDownloading) {
            downloadNext();
        }
    }

    private synchronized void downloadNext() {
        String url = urls.poll();
        // Goes false only when the queue is empty, which lets the next downloads() call restart
        // the chain.
        isDownloading = url != null;
        if (url == null) {
            return;
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            SLogUtils.e("图片下载地址异常 " + url);
            // A URL that cannot be parsed is logged and skipped, moving straight on to the next
            // one.
            downloadNext();
            return;
        }
        // Host and query are dropped: two hosts serving the path img/1.png both write
        // PATH_SHORT_CUTS/img/1.png.
        File file = new File(FileUtil.PATH_SHORT_CUTS + "/" + TextUtils.join("/", httpUrl.pathSegments()));
        // Parent directories are created before the download starts; mkdirs does nothing when they
        // already exist.
        file.getParentFile().mkdirs();
        HttpRequest.download(url, file, new FileDownloadCallback() {
            @Override
            public void onFailure() {
                SLogUtils.e("图片下载失败 " + url);
                downloadNext();
            }

            @Override
            public void onDone() {
                downloadNext();
            }
        });
    }
}
