/*
 * Registers ApiController's routes with AndServer. POST /api/v3/plu/sync goes to the getScaleData
 * handler and DELETE /api/v3/plu goes to the deleteData handler, each declared as producing UTF-8
 * JSON. The framework calls getMappingMap to dispatch and getHost to get the controller. Both
 * handlers share the one ApiController, so its timer and counters persist across requests on both
 * routes.
 */
package cn.calmebex.yoyolib.ui.http.webserver.controller;

import com.yanzhenjie.andserver.framework.handler.MappingAdapter;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.framework.mapping.Addition;
import com.yanzhenjie.andserver.framework.mapping.Mapping;
import com.yanzhenjie.andserver.framework.mapping.Method;
import com.yanzhenjie.andserver.framework.mapping.Mime;
import com.yanzhenjie.andserver.framework.mapping.Path;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Generate server mapping.
 */
public final class ApiControllerAdapter extends MappingAdapter {

    private ApiController mHost;
    private Map<Mapping, RequestHandler> mMappingMap;

    public ApiControllerAdapter() {
        // One controller instance serves the adapter's whole life, which keeps the sync state
        // alive between requests.
        mHost = new ApiController();
        mMappingMap = new LinkedHashMap<>();

        // getScaleData
        Mapping mappingGetScaleData = new Mapping();
        Path pathGetScaleData = new Path();
        // Both forms are registered so the path matches with or without a trailing slash.
        pathGetScaleData.addRule("/api/v3/plu/sync/");
        pathGetScaleData.addRule("/api/v3/plu/sync");
        mappingGetScaleData.setPath(pathGetScaleData);

        Method methodRule = new Method();
        methodRule.addRule("POST");
        mappingGetScaleData.setMethod(methodRule);

        Mime mime = new Mime();
        mime.addRule("application/json;charset=UTF-8");
        mappingGetScaleData.setProduce(mime);

        // The handler gets the shared host, an empty Addition and no CrossOrigin settings.
        mMappingMap.put(mappingGetScaleData, new ApiControllerGetScaleDataHandler(mHost,
                mappingGetScaleData, new Addition(), null));

        // deleteData
        Mapping mappingDeleteData = new Mapping();
        Path pathDeleteData = new Path();
        pathDeleteData.addRule("/api/v3/plu/");
        // Same trailing-slash pair as the sync route, but matched only with DELETE below.
        pathDeleteData.addRule("/api/v3/plu");
        mappingDeleteData.setPath(pathDeleteData);

        Method methodDelete = new Method();
        methodDelete.addRule("DELETE");
        mappingDeleteData.setMethod(methodDelete);

        Mime mimeDeleteData = new Mime();
        mimeDeleteData.addRule("application/json;charset=UTF-8");
        mappingDeleteData.setProduce(mimeDeleteData);

        mMappingMap.put(mappingDeleteData, new ApiControllerDeleteDataHandler(mHost, mappingDeleteData, new Addition(), null));


    }

    @Override
    protected Map<Mapping, RequestHandler> getMappingMap() {
        // The LinkedHashMap keeps the mappings in the order they were registered.
        return mMappingMap;
    }

    @Override
    protected ApiController getHost() {
        return mHost;
    }
}
