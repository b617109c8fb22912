/*
 * A singleton cloud client. Each public call builds a Retrofit call on the shared EllaApiService
 * proxy, runs it through handleRequest and reports to an HttpServiceCallBack. Calls that carry
 * data are wrapped by data(), which unwraps the envelope; the others hand the whole envelope to
 * the caller, who must check its code. The two token calls put keep() inside data(), so a token is
 * stored before the caller hears of it. If building the client fails, the next getInstance() tries
 * again.
 */
package cn.calmebex.yoyolib.ui.http.http;

import android.support.annotation.Nullable;
import android.support.v4.util.Consumer;

import cn.calmebex.yoyolib.core.bean.IconMatchBean;
import cn.calmebex.yoyolib.core.utils.App;
import cn.calmebex.yoyolib.core.utils.DeviceUtil;
import cn.calmebex.yoyolib.core.utils.SCommon;
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil;
import cn.calmebex.yoyolib.ui.http.bean.AIShopInfo;
import cn.calmebex.yoyolib.ui.http.bean.Logs;
import cn.calmebex.yoyolib.ui.http.bean.MapFileBean;
import cn.calmebex.yoyolib.ui.http.bean.ResponseData;
import cn.calmebex.yoyolib.ui.http.bean.SkuInfoBody;
import cn.calmebex.yoyolib.ui.http.bean.UploadLogs;
import cn.calmebex.yoyolib.ui.http.bean.activate.ActivateInfo;
import cn.calmebex.yoyolib.ui.http.bean.activate.CloudActivateInfo;
import cn.calmebex.yoyolib.ui.http.bean.activate.QiNiuConfigBean;
import cn.calmebex.yoyolib.ui.http.bean.activate.VersionBean;
import cn.calmebex.yoyolib.ui.http.bean.request.ZipFileNotifyBody;

import com.google.gson.Gson;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Observable;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @desc 云端接口
 * Requests go to SharedRecordUtil.getCloudUrl(): the client puts its scheme, host and port on
 * every request, so a new setting counts from the next call. The cloud answers in a ResponseData
 * envelope (code 200 = done); a refusal comes as HTTP 400 with the envelope and reaches
 * onHttpServiceError with its code and msg.
 */
public class CloudHttpService extends BaseHttpClient {
    /**
     * Starts true, so the holder's first construction is the only init. A failed init sets it
     * false, which makes getInstance retry.
     */
    private static boolean isInit = true;

    private CloudHttpService() {
        init();
    }

    /**
     * The JVM's class initialization creates the instance lazily and only once, on the first
     * getInstance.
     */
    private static class CloudHttpServiceHolder {
        static CloudHttpService httpService = new CloudHttpService();
    }

    public static CloudHttpService getInstance() {
        // Retry path: the client is rebuilt on every call until init succeeds, so a base URL that
        // was invalid at first is picked up once it parses.
        if (!isInit) {
            CloudHttpServiceHolder.httpService.init();
        }
        return CloudHttpServiceHolder.httpService;
    }

    private void init() {
        try {
            OkHttpClient client = initBuilderClient(true);
            Retrofit retrofit = new Retrofit.Builder().client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(getUrl()).build();
            // The proxy is replaced only on success. An exception from the builder leaves the
            // field as it was.
            excuteCommandApi = retrofit.create(EllaApiService.class);
            isInit = true;
        } catch (Exception e) {
            e.printStackTrace();
            isInit = false;
        }
    }

    @Override
    public String getUrl() {
        return SharedRecordUtil.getInstance().getCloudUrl();
    }

    /**
     * 设备激活状态 (active_status 2 = activated)
     */
    public void deviceInfo(HttpServiceCallBack<ActivateInfo> callBack) {
        // The device JSON with the serial as sn goes through getParamter. The answer's data
        // reaches the callback only when the envelope code is 200.
        request(() -> excuteCommandApi.deviceInfo(getParamter(device())), data(callBack));
    }

    /**
     * 用激活码激活设备
     */
    public void createActive(String key, HttpServiceCallBack<CloudActivateInfo> callBack) {
        // Adds cd_key to the device JSON. A null key makes JSONObject.put remove the entry, so the
        // body then carries only sn.
        request(() -> excuteCommandApi.createActive(getParamter(device().put("cd_key", key))), data(callBack));
    }

    public void createShopInfo(AIShopInfo info, HttpServiceCallBack<ResponseData<Object>> callBack) {
        // There is no data() here, so the caller gets the whole ResponseData and has to check its
        // code.
        request(() -> excuteCommandApi.crateCloudShopInfo(json(info)), callBack);
    }

    /**
     * 图片上传的七牛token: kept in SCommon.conf, with its time in "mQiNiuTimeStamp"
     */
    public void getQiNiuConfig(@Nullable HttpServiceCallBack<QiNiuConfigBean> callBack) {
        // Order of steps: data() checks for code 200, then keep() saves the token and the current
        // time in milliseconds, then the optional callback runs. An error stores nothing.
        request(() -> excuteCommandApi.getCloudQiNiuConfig(), data(keep(callBack, token -> {
            SCommon.conf = token;
            SharedRecordUtil.getInstance().saveDbInfo("mQiNiuTimeStamp", new Date().getTime());
        })));
    }

    /**
     * 日志/图标上传的七牛token, still encrypted: kept in SCommon.confIcon and in the settings
     */
    public void getQiNiuConfigV2(@Nullable HttpServiceCallBack<QiNiuConfigBean> callBack) {
        // Same chain as getQiNiuConfig, but the token is stored exactly as received and no
        // timestamp is saved.
        request(() -> excuteCommandApi.getCloudQiNiuConfigV2(), data(keep(callBack, token -> {
            SCommon.confIcon = token;
            SharedRecordUtil.getInstance().setLocalQiNiuConfigV2(token);
        })));
    }

    public void loadIconMatchData(HttpServiceCallBack<IconMatchBean> callBack) {
        request(() -> excuteCommandApi.getAllIconMatchData(), data(callBack));
    }

    public void downloadMapFile(String vendorKey, HttpServiceCallBack<MapFileBean> callBack) {
        request(() -> excuteCommandApi.downloadMapFile(vendorKey), data(callBack));
    }

    public void getCloudLiteLastVersions(HttpServiceCallBack<List<VersionBean>> callBack) {
        request(() -> excuteCommandApi.getLastVersions(), data(callBack));
    }

    public void deviceLog(List<Logs> logs, HttpServiceCallBack<ResponseData<Object>> callBack) {
        // The list is wrapped in UploadLogs and serialized by Retrofit's Gson converter, not by
        // json().
        request(() -> excuteCommandApi.deviceLog(new UploadLogs(logs)), callBack);
    }

    /**
     * @param json JSON array of MatchLogInfo
     */
    public void uploadMatchLog(String json, HttpServiceCallBack<Object> callBack) {
        // The string is sent as it is, with no Gson pass, so it must already be valid JSON.
        request(() -> excuteCommandApi.uploadMatchLogBatch(RequestBody.create(MediaType.parse("application/json"), json)), callBack);
    }

    /**
     * 上报本机so版本
     */
    public void updateDeviceVersion(HttpServiceCallBack<ResponseData> callBack) {
        // Both version strings are read from the saved settings at call time. The callback
        // receives the raw envelope.
        request(() -> excuteCommandApi.updateDeviceVersion(getParamter(device()
                .put("liteengine_version", SharedRecordUtil.getInstance().getLiteengineSoVersion())
                .put("maprule_version", SharedRecordUtil.getInstance().getMapruleSoVersion()))), callBack);
    }

    public void uploadTransSkuData(SkuInfoBody body, HttpServiceCallBack<ResponseData<Object>> callBack) {
        request(() -> excuteCommandApi.uploadTransSkuData(json(body)), callBack);
    }

    /**
     * 学习数据zip的解析结果 (status 1 = 成功, 0 = 失败)
     */
    public void notifyCloudZipFile(String batchDeviceId, int status, HttpServiceCallBack<ResponseData<?>> callBack) {
        request(() -> {
            ZipFileNotifyBody body = new ZipFileNotifyBody();
            body.setDeviceSn(DeviceUtil.getSerialId(App.INSTANCE));
            body.setStatus(status);
            // batchDeviceId must be a decimal number: "12" gives 12L, while "abc" or null throws
            // inside the Callable, and request() then reports -1.
            body.setBatchDeviceId(Long.valueOf(batchDeviceId));
            return excuteCommandApi.notifyCloudZipFile(json(body));
        }, callBack);
    }

    /**
     * Declares Exception only because JSONObject.put throws JSONException. Every device body
     * starts from this {sn} object.
     */
    private JSONObject device() throws Exception {
        return new JSONObject().put("sn", DeviceUtil.getSerialId(App.INSTANCE));
    }

    private RequestBody json(Object body) {
        // Uses a new Gson per call: field names become the keys, and null fields are left out
        // under Gson's defaults.
        return RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(body));
    }

    /**
     * A request that cannot be built (no client, bad body) reaches the callback's error path at once.
     */
    private void request(Callable<Observable<?>> observable, HttpServiceCallBack<?> callBack) {
        try {
            handleRequest(observable.call(), callBack, 1);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building the call lands here, including one from a proxy that
            // was never created. The callback is called without a null check, so it is required
            // here.
            callBack.onHttpServiceError(-1, "请检查服务器地址是否配置");
        }
    }

    /**
     * Stores the token that came, then hands the answer on to the callback, if there is one.
     */
    private static HttpServiceCallBack<QiNiuConfigBean> keep(@Nullable HttpServiceCallBack<QiNiuConfigBean> callBack, Consumer<String> store) {
        return new HttpServiceCallBack<QiNiuConfigBean>() {
            @Override
            public void onHttpServiceFinished(QiNiuConfigBean result) {
                // A null result, such as code 200 with no data, skips storing but is still passed
                // on.
                if (result != null) {
                    store.accept(result.token);
                }
                if (callBack != null) {
                    callBack.onHttpServiceFinished(result);
                }
            }

            @Override
            public void onHttpServiceError(int code, String msg) {
                // Errors store nothing, and with no callback they are dropped.
                if (callBack != null) {
                    callBack.onHttpServiceError(code, msg);
                }
            }
        };
    }

    /**
     * Hands the envelope's data on when code is 200, else code and msg to the error path.
     */
    private static <T> HttpServiceCallBack<ResponseData<T>> data(HttpServiceCallBack<T> callBack) {
        return new HttpServiceCallBack<ResponseData<T>>() {
            @Override
            public void onHttpServiceFinished(ResponseData<T> result) {
                // Any other code, for example 500 in the envelope, goes to the error path with the
                // envelope's msg, even though the HTTP call itself succeeded.
                if (result.code == 200) {
                    callBack.onHttpServiceFinished(result.data);
                } else {
                    callBack.onHttpServiceError(result.code, result.msg);
                }
            }

            @Override
            public void onHttpServiceError(int code, String msg) {
                callBack.onHttpServiceError(code, msg);
            }
        };
    }
}
