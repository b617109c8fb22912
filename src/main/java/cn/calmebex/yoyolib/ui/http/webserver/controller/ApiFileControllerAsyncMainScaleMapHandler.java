/*
 * Adapts the AndServer mapping machinery to a single controller call: the framework calls onHandle
 * for a matched request, which reads the path, method, converter, multipart view and body from the
 * request, then casts the stored host to ApiFileController and passes the raw request and response
 * to asyncMainScaleMap. The value it returns becomes the handler's ObjectView.
 */
package cn.calmebex.yoyolib.ui.http.webserver.controller;

import android.content.Context;

import com.yanzhenjie.andserver.framework.MessageConverter;
import com.yanzhenjie.andserver.framework.cross.CrossOrigin;
import com.yanzhenjie.andserver.framework.handler.MappingHandler;
import com.yanzhenjie.andserver.framework.mapping.Addition;
import com.yanzhenjie.andserver.framework.mapping.Mapping;
import com.yanzhenjie.andserver.framework.view.ObjectView;
import com.yanzhenjie.andserver.framework.view.View;
import com.yanzhenjie.andserver.http.HttpMethod;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.RequestBody;
import com.yanzhenjie.andserver.http.multipart.MultipartRequest;

/**
 * Routes a mapped request to {@link ApiFileController#asyncMainScaleMap}.
 */
public final class ApiFileControllerAsyncMainScaleMapHandler extends MappingHandler {
    /**
     * Same object handed to the superclass; the later cast means a host that is not an
     * ApiFileController fails with ClassCastException on each request.
     */
    private Object mHost;
    public ApiFileControllerAsyncMainScaleMapHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        super(host, mapping, addition, crossOrigin);
        mHost = host;
    }

    @Override
    protected View onHandle(HttpRequest request, HttpResponse response) throws Throwable {
        final Context context = (Context) request.getAttribute("android.context");
        final String httpPath = request.getPath();
        final HttpMethod httpMethod = request.getMethod();
        Object converterObj = request.getAttribute("http.message.converter");
        final MessageConverter converter;
        // Falls back to null when the attribute is absent or of another type, so no cast exception
        // is possible here.
        if (converterObj != null && converterObj instanceof MessageConverter) {
            converter = (MessageConverter) converterObj;
        } else {
            converter = null;
        }
        final MultipartRequest multiRequest;
        if (request instanceof MultipartRequest) {
            multiRequest = (MultipartRequest) request;
        } else {
            multiRequest = null;
        }
        final RequestBody requestBody;
        // A body is requested only for methods that permit one; other methods leave it null.
        if (httpMethod.allowBody()) {
            requestBody = request.getBody();
        } else {
            requestBody = null;
        }
        getPathVariable(httpPath);

        // Any Throwable from the controller propagates out through onHandle's throws clause.
        Object o =((ApiFileController) mHost).asyncMainScaleMap(request,response);

            // Wraps the return value as is, null included, with the first argument true.
            return new ObjectView(true, o);




    }
}
