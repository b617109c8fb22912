/*
 * Times the rest of the chain around chain.proceed, logging one line before the request and one
 * after the answer.
 */
package cn.calmebex.yoyolib.ui.http.http;

import cn.calmebex.yoyolib.core.utils.SLogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method and URL, and the answer's code and the time it took.
 */
public class LogInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        SLogUtils.i("--> " + request.method() + " " + request.url());
        // If proceed throws, the IOException passes straight through and only the "-->" line is
        // written.
        Response response = chain.proceed(request);
        // The time covers everything after this interceptor, both later interceptors and the
        // network.
        SLogUtils.i("<-- " + response.code() + " " + request.url() + " (" + (System.currentTimeMillis() - start) + " ms)");
        return response;
    }
}
