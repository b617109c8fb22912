/*
 * Handles the two scale-sync requests and returns JSON strings built from ResponseCommonInfo.
 * getScaleData reads a ScaleDataBean from the request body and gives its data list to
 * ScaleDataManager. It then starts a one-second timer that ends the sync through finishScale after
 * ten ticks. An empty body or a parse failure ends the sync at once. deleteData reads a JSON array
 * of integers and passes it to deleteScaleData. One instance serves every request, so isFinish,
 * count and waitTimer are shared across them. Codes used are 200 success, 204 no content and 210
 * error.
 */
package cn.calmebex.yoyolib.ui.http.webserver.controller;

import android.text.TextUtils;

import cn.calmebex.yoyolib.core.bean.ScaleDataBean;
import cn.calmebex.yoyolib.core.utils.RxTimer;
import cn.calmebex.yoyolib.core.utils.SLogUtils;
import cn.calmebex.yoyolib.core.utils.ScaleDataManager;
import cn.calmebex.yoyolib.ui.http.webserver.ResponseCommonInfo;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.RequestBody;

import java.util.List;

/**
 * compy with weighing api
 */
class ApiController {
    /**
     * Set to false when a sync request arrives and to true on every path that calls finishScale.
     */
    private boolean isFinish = false; // scale is finish
    private RxTimer waitTimer = new RxTimer();
    /**
     * Counts timer ticks since the last sync request; resetting it on each request restarts the
     * ten-second wait.
     */
    private int count;//timer repeat count

    String getScaleData(HttpRequest httpRequest) {
        if (httpRequest != null) {
            isFinish = false;
            count = 0;

            RequestBody body = httpRequest.getBody();
            // A missing or empty body ends the sync at once and answers 204.
            if (body == null) {
                isFinish = true;
                ScaleDataManager.getInstance().finishScale();
                return GsonUtils.getGson().toJson(
                        new ResponseCommonInfo<>(204, "无内容")
                );
            }
            try {
                String json = body.string();
                if (TextUtils.isEmpty(json)) {
                    isFinish = true;
                    ScaleDataManager.getInstance().finishScale();
                    return GsonUtils.getGson().toJson(
                            new ResponseCommonInfo<>(204, "无内容")
                    );
                }
                Gson gson = new Gson();
                ScaleDataBean scaleDataBean = gson.fromJson(json, ScaleDataBean.class);
                ScaleDataManager.getInstance().setScaleData(scaleDataBean.getData_list());

                // The timer starts only after the data has been handed to ScaleDataManager; any
                // exception before this point ends the sync and returns 210.
                setWaitTimer();
            } catch (Exception e) {
                e.printStackTrace();
                isFinish = true;
                ScaleDataManager.getInstance().finishScale();
                return GsonUtils.getGson().toJson(
                        new ResponseCommonInfo<>().getErrorResp()
                );
            }
        }
        // A null request skips all work and still answers 200 success.
        return GsonUtils.getGson().toJson(
                new ResponseCommonInfo<>()
        );
    }

    String deleteData(HttpRequest httpRequest) {
        if (httpRequest != null) {
            RequestBody body = httpRequest.getBody();
            if (body == null) {
                return GsonUtils.getGson().toJson(
                        new ResponseCommonInfo<>(204, "无内容")
                );
            }

            try {
                String json = body.string();

                // An empty body deletes nothing but still answers 200; for example "[101,102]"
                // passes the list [101, 102].
                if (!TextUtils.isEmpty(json)) {
                    SLogUtils.e("====>" + json);
                    Gson gson = new Gson();
                    List<Integer> skuList = gson.fromJson(json, new TypeToken<List<Integer>>() {
                    }.getType());
                    ScaleDataManager.getInstance().deleteScaleData(skuList);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return GsonUtils.getGson().toJson(
                        new ResponseCommonInfo<>().getErrorResp()
                );
            }
        }
        return GsonUtils.getGson().toJson(
                new ResponseCommonInfo<>()
        );
    }

    private void setWaitTimer() {
        SLogUtils.e("倒计时开始了");
        // Each one-second tick raises count; when a POST resets count to 0, the tenth tick, about
        // ten seconds later, calls finishScale and cancels the timer.
        waitTimer.interval(1000L, number -> {
            count++;
            if (count == 10) {
                isFinish = true;
                SLogUtils.e("传秤结束了");
                //传秤完成处理

                ScaleDataManager.getInstance().finishScale();
                waitTimer.cancel();
            } else {
                SLogUtils.e("10s等待中");
            }

        });
    }

}
