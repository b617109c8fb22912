package quanozo.http.api;

import cn.calmebex.common.db.online.IconMatchBean;

import quanozo.http.bean.AICommonData;
import quanozo.http.bean.AIRawData;
import quanozo.http.bean.AIServerConfigInfo;
import quanozo.http.bean.MapFileBean;
import quanozo.http.bean.ResponseData;
import quanozo.http.bean.UploadLogs;
import quanozo.http.bean.activate.ActivateInfo;
import quanozo.http.bean.activate.CloudActivateInfo;
import quanozo.http.bean.activate.QiNiuConfigBean;
import quanozo.http.bean.activate.StatsData;
import quanozo.http.bean.activate.VersionBean;
import quanozo.http.bean.user.AIUserShortCutInfo;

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
import retrofit2.http.Query;

public interface EllaApiService {
    @POST("log/select")  //post
    @Headers("Content-Type: application/json")
    Observable<AICommonData<AIUserShortCutInfo>> postLog(@Body RequestBody params);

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

    /**
     * ************************新版心约定与激活服务器接口定义区************************************
     */



    /**
     * 创建门店
     * @param params 请求参数
     * @return 接口执行结果
     */
    @POST("/api/v2/shop/create")
    @Headers("Content-Type: application/json")
    Observable<ResponseData<Object>> crateCloudShopInfo(@Body RequestBody params);

    @GET("/api/v2/app/version/latest")
    @Headers("Content-Type: application/json")
    Observable<ResponseData<List<VersionBean>>> getLastVersions();

    /**
     * 上传门店商品数据
     *
     * @param requestBody 请求体
     */
    @POST("/dapi/v1/skus.batchupload")
    @Headers("Content-Type: application/json")
    Observable<Object> uploadTransSkuData(@Body RequestBody requestBody);

    /**
     * 上传匹配日志
     *
     * @param requestBody 请求体
     */
    @POST("/api/v2/data/matching/logs")
    @Headers("Content-Type: application/json")
    Observable<ResponseData<Object>> uploadMatchLogBatch(@Body RequestBody requestBody);

    /**
     * 获取七牛配置
     *
     */
    @GET("/api/v2/device/identifyImageUpToken")
    @Headers("Content-Type: application/json")
    Observable<ResponseData<QiNiuConfigBean>> getCloudQiNiuConfig();

    /**
     * 获取七牛配置
     *
     */
    @GET("/dapi/v1/devices/device_conf/icon")
    @Headers("Content-Type: application/json")
    Observable<Object> getCloudQiNiuConfigV2();

    /**
     * 获取图标识别寄存表信息
     *
     */
    @GET("/api/v2/keyword/match/table")
    @Headers("Content-Type: application/json")
    Observable<ResponseData<IconMatchBean>> getAllIconMatchData();


    /**
     * 请求激活信息
     *
     */
    @POST("/api/v2/device/createActive")
    @Headers("Content-Type: application/json")
    Observable<ResponseData<CloudActivateInfo>> createActive(@Body RequestBody params);

    /**
     * 请求激活状态
     *
     */
    @POST("/api/v2/device/info")
    @Headers("Content-Type: application/json")
    Observable<ResponseData<ActivateInfo>> deviceInfo(@Body RequestBody params);


    /**
     * 下载地图文件
     */
    @GET("/api/v2/vendor/map/file")
    @Headers("Content-Type: application/json")
    Observable<ResponseData<MapFileBean>> downloadMapFile(@Query("vendor_key") String vendor_key);

    @POST("/api/v2/device/version")
    @Headers("Content-Type: application/json")
    Observable<ResponseData<Object>> updateDeviceVersion(@Body RequestBody params);

    @POST("/api/v2/device/log")
    @Headers("Content-Type: application/json")
    Observable<ResponseData<Object>>  deviceLog(@Body UploadLogs logs);

}
