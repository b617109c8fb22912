/*
 * Registers one route with AndServer. A POST to /push/notify/SDK is handed to the single
 * ApiSocketController instance, and whatever asyncZipFileDownloadMap returns is sent back through
 * ObjectView. getMappingMap and getHost give the framework the route table and the controller that
 * owns it.
 */
package cn.calmebex.yoyolib.ui.http.webserver.controller;

import com.yanzhenjie.andserver.framework.handler.MappingAdapter;
import com.yanzhenjie.andserver.framework.handler.MappingHandler;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.framework.mapping.Addition;
import com.yanzhenjie.andserver.framework.mapping.Mapping;
import com.yanzhenjie.andserver.framework.mapping.Method;
import com.yanzhenjie.andserver.framework.mapping.Mime;
import com.yanzhenjie.andserver.framework.mapping.Path;
import com.yanzhenjie.andserver.framework.view.ObjectView;
import com.yanzhenjie.andserver.framework.view.View;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Generate server mapping: [POST /push/notify/SDK], the cloud's push forwarded by the socket.
 */
public final class ApiSocketControllerAdapter extends MappingAdapter {

    /**
     * One controller per adapter, shared by every request, so any state it keeps is seen by all of
     * them.
     */
    private ApiSocketController mHost;
    private Map<Mapping, RequestHandler> mMappingMap;

    public ApiSocketControllerAdapter() {
        mHost = new ApiSocketController();
        mMappingMap = new LinkedHashMap<>();

        // asyncZipFileDownloadMap
        Mapping mapping = new Mapping();
        Path path = new Path();
        // Must match the path of EllaApiService.downloadZipFile for the forwarded push to land
        // here.
        path.addRule("/push/notify/SDK");
        mapping.setPath(path);
        Method method = new Method();
        // Only POST matches this mapping; other methods on the same path find no handler here.
        method.addRule("POST");
        mapping.setMethod(method);
        Mime mime = new Mime();
        // Sets the answer's content type. No consume rule is set, so the request's own type is not
        // checked.
        mime.addRule("application/json;charset=UTF-8");
        mapping.setProduce(mime);

        mMappingMap.put(mapping, new MappingHandler(mHost, mapping, new Addition(), null) {
            @Override
            protected View onHandle(HttpRequest request, HttpResponse response) {
                return new ObjectView(true, mHost.asyncZipFileDownloadMap(request, response));
            }
        });
    }

    @Override
    protected Map<Mapping, RequestHandler> getMappingMap() {
        return mMappingMap;
    }

    @Override
    protected ApiSocketController getHost() {
        return mHost;
    }
}
