/*
 * Registers one AndServer route: a GET on /api/shop/asyncMainScaleMap, with or without a trailing
 * slash, handled by ApiFileController's asyncMainScaleMap handler. Unlike the JSON routes, it sets
 * no produce type. The framework calls getMappingMap to dispatch and getHost to get the
 * controller. One ApiFileController instance serves every request.
 */
package cn.calmebex.yoyolib.ui.http.webserver.controller;

import com.yanzhenjie.andserver.framework.handler.MappingAdapter;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.framework.mapping.Addition;
import com.yanzhenjie.andserver.framework.mapping.Mapping;
import com.yanzhenjie.andserver.framework.mapping.Method;
import com.yanzhenjie.andserver.framework.mapping.Path;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Generate server mapping.
 */
public final class ApiFileControllerAdapter extends MappingAdapter {

    private ApiFileController mHost;
    private Map<Mapping, RequestHandler> mMappingMap;
    public ApiFileControllerAdapter() {
        mHost = new ApiFileController();
        mMappingMap = new LinkedHashMap<>();

        // asyncMainScaleMap
        Mapping mappingAsyncMainScaleMap = new Mapping();
        Path pathSyncMainScaleMap = new Path();
        // Both forms are registered so the path matches with or without a trailing slash.
        pathSyncMainScaleMap.addRule("/api/shop/asyncMainScaleMap");
        pathSyncMainScaleMap.addRule("/api/shop/asyncMainScaleMap/");
        mappingAsyncMainScaleMap.setPath(pathSyncMainScaleMap);

        Method methodRule = new Method();
        methodRule.addRule("GET");
        mappingAsyncMainScaleMap.setMethod(methodRule);


        // The handler gets the shared host, an empty Addition and no CrossOrigin settings.
        mMappingMap.put(mappingAsyncMainScaleMap, new ApiFileControllerAsyncMainScaleMapHandler(mHost
                , mappingAsyncMainScaleMap, new Addition(), null));
    }

    @Override
    protected Map<Mapping, RequestHandler> getMappingMap() {
        return mMappingMap;
    }

    @Override
    protected ApiFileController getHost() {
        return mHost;
    }
}
