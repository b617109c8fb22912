/*
 * Stand-in for okhttpfinal's HttpRequest (cn.finalteam:okhttpfinal, not served by any registry):
 * downloads a URL into a file on OkHttp's threads and reports to the callback on the main thread.
 */
package cn.finalteam.okhttpfinal;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpRequest {

    /**
     * A reply other than 2xx, or any I/O error, ends in onFailure.
     */
    public static void download(String url, File target, FileDownloadCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(callback::onStart);
        Request request = new Request.Builder().url(url).build();
        OkHttpFinal.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(callback::onFailure);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    save(body, target, main, callback);
                    main.post(callback::onDone);
                } catch (IOException e) {
                    main.post(callback::onFailure);
                }
            }
        });
    }

    private static void save(ResponseBody body, File target, Handler main, FileDownloadCallback callback) throws IOException {
        long total = body.contentLength();
        long start = System.currentTimeMillis();
        long done = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    long speed = done * 1000 / Math.max(1, System.currentTimeMillis() - start);
                    main.post(() -> callback.onProgress(percent, speed));
                }
            }
        }
    }
}
