/*
 * Retrofit interface declaring the HTTP calls. The services build it with Gson conversion and
 * RxJava 2 adapters, so each method returns an Observable that emits the parsed response. JSON
 * endpoints take a prebuilt RequestBody and the matching upload takes a list of multipart parts.
 * Paths are relative to whichever base URL the building service supplies.
 */
package quanozo.http.api;

import quanozo.http.bean.AICommonData;
import quanozo.http.bean.AIServerConfigInfo;
import quanozo.http.bean.activate.StatsData;
import quanozo.http.bean.user.AIUserShortCutInfo;

import cn.calmebex.yoyolib.ui.http.bean.AIRawData;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * AIHttpService and ActivateHttpService each create this interface against their own base URL, so
 * which server a call reaches depends on the instance used to make it.
 */
public interface EllaApiService {
    @POST("log/select")  //post
    @Headers("Content-Type: application/json")
    Observable<AICommonData<AIUserShortCutInfo>> postLog(@Body RequestBody params);

    /**
     * Returns the raw AICommonData type, so its payload has no declared element type.
     */
    @POST("matching/study")
    @Headers("Content-Type: application/json")
    Observable<AICommonData> syncLearnLog(@Body RequestBody params);

    /**
     * 同步门店商品数据
     *
     * @param requestBody 请求体
     */
    @POST("v1/erp/sync")
    @Headers("Content-Type: application/json")
    Observable<Object> skuSyncV2(@Body RequestBody requestBody);

    /**
     * 加载ai服务配置接口
     *
     * @return Observable<AICommonData < AIServerConfigInfo>>
     */
    @GET("shop-config")
    @Headers("Content-Type: application/json")
    Observable<AICommonData<AIServerConfigInfo>> loadServerConfig();

    /**
     * 上传图片到识别服务器web接口
     *
     * @return 识别服务器返回结果
     */
    @POST("v1/matching") //post
    @Multipart
    Observable<AIRawData> upLoadFileV2(@Part List<MultipartBody.Part> partList);


    /**
     * @desc 执行激活计数接口
     */
    @POST("device/activate")
    @Headers("Content-Type: application/json")
    Observable<AICommonData<StatsData>> doLocalActivate(@Body RequestBody params);

    /**
     * 查询激活状态接口
     * @return 激活状态
     */
    @POST("device/activate_status")
    @Headers("Content-Type: application/json")
    Observable<AICommonData<StatsData>> getActivateStatus();


    /**
     * 创建门店
     * @param params 请求参数
     * @return 接口执行结果
     */
    @POST("device/setshopinfo")
    @Headers("Content-Type: application/json")
    Observable<AICommonData<Object>> crateShopInfo(@Body RequestBody params);
}
