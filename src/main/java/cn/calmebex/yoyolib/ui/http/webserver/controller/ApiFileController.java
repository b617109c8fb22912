/*
 * Sends the file at Constant.PATH_SKU_MAP as the response body for the GET route. Before that it
 * logs whether the response object is null and how long the file is.
 */
package cn.calmebex.yoyolib.ui.http.webserver.controller;

import cn.calmebex.yoyolib.core.utils.SLogUtils;
import cn.calmebex.yoyolib.ui.http.download.Constant;

import com.yanzhenjie.andserver.framework.body.FileBody;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.ResponseBody;

import java.io.File;

class ApiFileController {


    ResponseBody asyncMainScaleMap(HttpRequest httpRequest, HttpResponse httpResponse) {
        File localFile = new File(Constant.PATH_SKU_MAP);
        SLogUtils.e("httpResponse  == " + (httpResponse == null));
        try {
            // File.length returns 0 for a missing file, so this log alone cannot tell an empty
            // file from an absent one.
            SLogUtils.e("localFile  == " + localFile.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new FileBody(localFile);

    }
}
