/*
 * Client for the activation server. It builds a Retrofit EllaApiService against a base URL taken
 * from the stored AI URL with its port switched, and offers activation, activation-status and
 * shop-creation calls. Each call signs its request by storing an MD5 of the JSON body plus
 * AUTH_SALT in the shared static HttpConstant.mAuthorization before handing the Observable to
 * handleRequest. A failed init is recorded in isInit and retried on getInstance, on
 * doLocalActivate, and after any call that throws.
 */
package quanozo.http.http;

import android.support.annotation.NonNull;
import android.util.Log;

import cn.calmebex.yoyolib.core.utils.SharedRecordUtil;
import cn.calmebex.yoyolib.ui.http.bean.AIShopInfo;
import cn.calmebex.yoyolib.ui.http.config.HttpConstant;
import cn.calmebex.yoyolib.ui.http.http.BaseHttpClient;
import cn.calmebex.yoyolib.ui.http.http.HttpServiceCallBack;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import quanozo.http.api.EllaApiService;
import quanozo.http.bean.AICommonData;
import quanozo.http.bean.activate.StatsData;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ActivateHttpService extends BaseHttpClient {
    private static boolean isInit = true;
    private EllaApiService excuteCommandApi;

    // 签名盐值
    private static final String AUTH_SALT = "YOUR_AUTH_SALT";

    private ActivateHttpService() {
        init();
    }

    private static class EllaHttpServiceHolder {
        static ActivateHttpService httpService = new ActivateHttpService();
    }

    public static ActivateHttpService getInstance() {
        if (!isInit) {
            EllaHttpServiceHolder.httpService.init();
        }
        return EllaHttpServiceHolder.httpService;
    }

    //激活服务器
    public static final String ORG_URL = "http://192.168.3.198:8900/";

    private void init() {
        try {
            OkHttpClient client = initBuilderClient(true);
            Retrofit retrofit = new Retrofit.Builder().client(client)
                    .addConverterFactory(GsonConverterFactory.create())   //gson解析
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())     //rxjava解析
                    .baseUrl(getBaseUrl()).build();
            excuteCommandApi = retrofit.create(EllaApiService.class);
        } catch (Exception e) {
            isInit = false;
            e.printStackTrace();
        }
    }

    /**
     * Read only when init runs, so a later change to the stored AI URL takes effect only after the
     * next init.
     */
    private String getBaseUrl() {
        String url = SharedRecordUtil.getInstance().getAiUrl();
        if (url == null || url.trim().length() == 0) {
            // A null or blank stored URL falls back to a fixed default, which then goes through
            // the same port swap.
            url = "http://192.168.3.198:8081/";
        }
        // The inverse of AIHttpService.getUrl: the AI port digits become the activation port
        // digits.
        return url.replace(HttpConstant.AIPORT + "", HttpConstant.ACTIVATEPORT + "");
    }


    private String url = "";

    /**
     * 服务器地址
     *
     * @param url 新地址
     */
    public void updateUrl(@NonNull String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        String aiUrl = SharedRecordUtil.getInstance().getAiUrl();
        // An empty stored URL returns ORG_URL unchanged, with no port swap.
        if (aiUrl.isEmpty()) {
            return ORG_URL;
        }
        return aiUrl.replace(HttpConstant.AIPORT+"", HttpConstant.ACTIVATEPORT+"");
    }

    /**
     * 执行激活
     *
     * @param key      注册码
     * @param callBack 接口执行结果
     */
    public void doLocalActivate(@NonNull String key, final HttpServiceCallBack<AICommonData<StatsData>> callBack) {
        try {
            // Runs init again first, since excuteCommandApi cannot be used after a failed init.
            if (!isInit) {
                init();
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cd_key", key);
            String jsonString = jsonObject.toString();
            Log.e("doLocalActivate", jsonString + "");
            // The signature is the MD5 of the exact JSON string followed by AUTH_SALT, for example
            // {"cd_key":"ABC"} plus the salt. It must be set before handleRequest runs.
            HttpConstant.mAuthorization = HttpConstant.toMD5(jsonString + AUTH_SALT);
            RequestBody body = getParamter(jsonObject);
            // The wrapper logs results and errors, then forwards them to the caller's callback and
            // tolerates a null callback.
            this.handleRequest(excuteCommandApi.doLocalActivate(body), new HttpServiceCallBack<AICommonData<StatsData>>() {

                @Override
                public void onHttpServiceFinished(AICommonData<StatsData> result) {
                    Log.e("onHttpServiceFinished", result + "");
                    if (callBack != null) {
                        callBack.onHttpServiceFinished(result);
                    }
                }

                @Override
                public void onHttpServiceError(int code, String msg) {
                    Log.e("onHttpServiceError", msg + "");
                    if (callBack != null) {
                        callBack.onHttpServiceError(code, msg);
                    }
                }
            }, 1);
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                // Any failure, including an uninitialised client, is reported as code -1 with a
                // message asking to check the server address, and then init is retried.
                callBack.onHttpServiceError(-1, "请检查服务器地址是否配置");
            }
            init();
        }

    }

    /**
     * 获取当前的激活状态
     *
     * @param callBack 接口执行结果
     */
    public void getActivateStatus(final HttpServiceCallBack<AICommonData<StatsData>> callBack) {
        try {

            // There is no request body, so only the salt is hashed and every status call carries
            // the same signature.
            HttpConstant.mAuthorization = HttpConstant.toMD5(AUTH_SALT);
            this.handleRequest(excuteCommandApi.getActivateStatus(), new HttpServiceCallBack<AICommonData<StatsData>>() {

                @Override
                public void onHttpServiceFinished(AICommonData<StatsData> result) {
                    if (callBack != null) {
                        callBack.onHttpServiceFinished(result);
                    }
                }

                @Override
                public void onHttpServiceError(int code, String msg) {
                    if (callBack != null) {
                        callBack.onHttpServiceError(code, msg);
                    }
                }
            }, 1);
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike doLocalActivate, this catch does not notify the callback; it only retries
            // init.
            init();
        }

    }


    /**
     * 创建门店
     *
     * @param info     门店信息
     * @param callBack 接口执行结果
     */
    public void createShopInfo(AIShopInfo info, final HttpServiceCallBack<AICommonData<Object>> callBack) {
        try {

            // toJsonObject is called twice, once for the signed string and once for the body, so
            // it must produce the same content both times for the signature to match.
            HttpConstant.mAuthorization = HttpConstant.toMD5(info.toJsonObject().toString() + AUTH_SALT);
            JSONObject jsonObject = info.toJsonObject();
            RequestBody body = getParamter(jsonObject);
            this.handleRequest(excuteCommandApi.crateShopInfo(body), callBack, 1);
        } catch (Exception e) {
            e.printStackTrace();
            // A null info or any other failure ends here without notifying the callback.
            init();
        }

    }
}
