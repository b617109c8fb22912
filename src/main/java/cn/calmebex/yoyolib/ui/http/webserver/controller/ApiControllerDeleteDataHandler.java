/*
 * Serves the DELETE route on /api/v3/plu by giving the whole request to ApiController.deleteData.
 * deleteData reads the body itself and returns a JSON string. That string is wrapped in an
 * ObjectView as the response. The adapter builds this handler with the shared controller as host.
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
 * Handle the request method: [DELETE/deleteData /api/v3/plu/]
 */
public final class ApiControllerDeleteDataHandler extends MappingHandler {

    private Object mHost;

    /**
     * The host is kept here as well as in the superclass so onHandle can cast it and call the
     * controller.
     */
    public ApiControllerDeleteDataHandler(Object host, Mapping mapping, Addition addition, CrossOrigin crossOrigin) {
        super(host, mapping, addition, crossOrigin);
        this.mHost = host;
    }

    @Override
    protected View onHandle(HttpRequest request, HttpResponse response) throws Throwable {
        Context context = (Context) request.getAttribute("android.context");
        String path = request.getPath();
        HttpMethod method = request.getMethod();
        Object messageConverter = request.getAttribute("http.message.converter");
        MessageConverter converter = null;
        if (messageConverter != null) {
            if (messageConverter instanceof MessageConverter) {
                converter = (MessageConverter) messageConverter;
            }
        }
        MultipartRequest multiRequest = null;
        if (request instanceof MultipartRequest) {
            multiRequest = (MultipartRequest) request;
        }
        RequestBody body = null;
        if (method.allowBody()) {
            body = request.getBody();
        }
        getPathVariable(path);

        // The cast needs the host to be an ApiController; the adapter always supplies one.
        Object object = ((ApiController) mHost).deleteData(request);
        // The true flag marks the JSON string as a REST result written straight to the response.
        return new ObjectView(true, object);
    }
}
