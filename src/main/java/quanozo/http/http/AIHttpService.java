/*
 * Client for the recognition server. It extends BaseHttpClient, builds one Retrofit EllaApiService
 * at construction, and wraps each endpoint so the request body is built, a signature is computed
 * and the call goes to handleRequest with the caller's callback. Signed calls store an MD5 of the
 * path, the Base64 common parameters, the body and the key in mAuthorization, which
 * getAuthorization hands back, so the signature must be set before handleRequest runs. getUrl and
 * getCommonParams override the base class to point at the AI port and to supply this service's
 * device and timestamp parameters.
 */
package quanozo.http.http;

import android.support.annotation.NonNull;
import android.util.Base64;

import cn.calmebex.yoyolib.core.utils.App;
import cn.calmebex.yoyolib.core.utils.DeviceUtil;
import cn.calmebex.yoyolib.ui.http.bean.AIRawData;
import cn.calmebex.yoyolib.ui.http.config.HttpConstant;
import cn.calmebex.yoyolib.ui.http.http.BaseHttpClient;
import cn.calmebex.yoyolib.ui.http.http.HttpServiceCallBack;

import com.google.gson.Gson;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import quanozo.http.api.EllaApiService;
import quanozo.http.bean.AICommonData;
import quanozo.http.bean.AIServerConfigInfo;
import quanozo.http.bean.CommonInfo;
import quanozo.http.bean.user.AIUserShortCutInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @desc 识别服务器接口
 */
public class AIHttpService extends BaseHttpClient {
    /**
     * Starts true and turns false only when init throws; getInstance then runs init again on the
     * next access.
     */
    private static boolean isInit = true;
    private EllaApiService excuteCommandApi;

    private AIHttpService() {
        init();
    }

    /**
     * The holder class creates the single instance on the first getInstance call, and class
     * initialization limits it to one construction.
     */
    private static class AIHttpServiceHolder {
        static AIHttpService httpService = new AIHttpService();
    }
    public static AIHttpService getInstance() {
        if (!isInit) {
            AIHttpServiceHolder.httpService.init();
        }
        return AIHttpServiceHolder.httpService;
    }

    private void init() {
        try {
            OkHttpClient client = initBuilderClient(true);
            Retrofit retrofit = new Retrofit.Builder().client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl("http://192.168.3.198:8081/").build();
            excuteCommandApi = retrofit.create(EllaApiService.class);
        } catch (Exception e) {
            e.printStackTrace();
            isInit = false;
        }
    }

    @Override
    public String getUrl() {
        // Replaces the activation port digits in the base URL with the AI port digits as plain
        // text, so a base URL aimed at the activation server is turned toward the AI server.
        return super.getUrl().replace(HttpConstant.ACTIVATEPORT+"", HttpConstant.AIPORT+"");
    }

    /**
     * 加载照server配置信息
     *
     * @param callBack
     */
    public void loadServeNameConfig(final HttpServiceCallBack<AICommonData<AIServerConfigInfo>> callBack) {
        try {
            // Exceptions here are only printed, and the callback is never told about them.
            this.handleRequest(excuteCommandApi.loadServerConfig(), callBack, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 请求用快捷下单数据
     *
     * @param jsonObject
     * @param callBack
     */
    public void logSelect(@NonNull JSONObject jsonObject, String keys, final HttpServiceCallBack<AICommonData<AIUserShortCutInfo>> callBack) {
        try {
            String venderUrl = "/log/select";
            // Writes the version fields into the caller's own JSONObject before it is serialized,
            // so both the signed string and the sent body contain them.
            jsonObject.put("versionCode", getVersionCode());
            jsonObject.put("getVersionName", getVersionName());
            String requestParam = jsonObject.toString();
            String params = getCommonParams();
            // The signature input order is path, then common params, then JSON body, then key. The
            // signed body string is the same one sent, so changing it after this line would make
            // the two differ.
            mAuthorization = HttpConstant.toMD5(venderUrl + params + requestParam + keys);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestParam);
            this.handleRequest(excuteCommandApi.postLog(body), callBack, 1);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * A single field shared by all signing calls, so it holds only the signature of the most
     * recent one.
     */
    private String mAuthorization = "";

    /**
     * 上传门店商品信息 本地
     *
     * @param keys         签名密钥
     * @param requestParam 商品数据
     * @param callBack     回调
     */
    public void skuSyncV2(String keys, String requestParam, final HttpServiceCallBack<Object> callBack) {
        try {
            String venderUrl = "/v1/erp/sync";
            String params = getCommonParams();
            // Uses the same scheme as logSelect, with the caller's raw JSON string as the body.
            mAuthorization = HttpConstant.toMD5(venderUrl + params + requestParam+ keys);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestParam);
            this.handleRequest(excuteCommandApi.skuSyncV2(body), callBack, 1);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 同步学习日志
     *
     * @param callBack
     */
    public void syncLearnLog(String jsonContent, final HttpServiceCallBack<AICommonData> callBack) {
        try {
            // Sends without computing a new signature, so getAuthorization returns whatever the
            // last signing call left in mAuthorization.
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonContent);
            this.handleRequest(excuteCommandApi.syncLearnLog(body), callBack, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * 处理图片返回数据
     *
     * @param weight         总重量
     * @param filePath       文件路径
     * @param callBack       网络回传
     */
    public void handleFileForResultV3(String key,String weight, String filePath, @NonNull String match_type, final HttpServiceCallBack<AIRawData> callBack) {
        try {
            String venderUrl = "/v1/matching";
            JSONObject jsonObject = new JSONObject();
            // A weight that is not an integer string throws NumberFormatException here, which
            // reaches the catch and then the callback as code -1.
            jsonObject.put("weight", Integer.parseInt(weight));
            jsonObject.put("match_type", match_type);
            jsonObject.toString();
            String requestParam = getCommonParams();
            // The multipart content is left out of this signature; only the path, the common
            // params and the key are hashed.
            mAuthorization = HttpConstant.toMD5(venderUrl + requestParam + key);
            List<MultipartBody.Part> items = new ArrayList<>();
            MultipartBody.Part matchTypePart = MultipartBody.Part.createFormData("match_type", match_type);
            items.add(matchTypePart);
            MultipartBody.Part weightPart = MultipartBody.Part.createFormData("weight", weight);
            items.add(weightPart);
            File upLoadFile = new File(filePath);
            // OkHttp reads the file when the request is written, not here, so a missing path does
            // not fail inside this try block.
            RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), upLoadFile);
            MultipartBody.Part upLoadBody = MultipartBody.Part.createFormData("file", upLoadFile.getName(), requestFile);
            items.add(upLoadBody);

            this.handleRequest(excuteCommandApi.upLoadFileV2(items), callBack, 0);
        } catch (Exception e) {
            e.printStackTrace();
            callBack.onHttpServiceError(-1, e.getMessage());
        }
    }

    @Override
    public String getCommonParams() {
        CommonInfo commonInfo = new CommonInfo();
        commonInfo.deviceId = DeviceUtil.getUniqueId(App.INSTANCE);
        // The timestamp is in whole seconds: 1700000123456 ms becomes 1700000123.
        commonInfo.timestamp = new Date().getTime() / 1000L;
        commonInfo.versionCode = "1.0.0";
        commonInfo.sytemType = 0;
        String paramsStr = new Gson().toJson(commonInfo);
        // NO_WRAP keeps the Base64 text on one line, so it joins the signature input without
        // embedded newlines.
        return Base64.encodeToString(paramsStr.getBytes(), Base64.NO_WRAP);
    }

    @Override
    public String getAuthorization() {
        return mAuthorization;
    }
}
