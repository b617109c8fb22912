/*
 * A Retrofit interface: each method is one HTTP call returning an RxJava Observable, made into a
 * live proxy by Retrofit.create in CloudHttpService.init. Nearly every answer is wrapped in
 * ResponseData, which CloudHttpService either unwraps or hands on whole. Most bodies arrive as
 * ready-built RequestBody objects, so the Gson converter leaves them alone; deviceLog alone takes
 * a bean that the converter serializes. Every path starts with a slash, so Retrofit resolves it
 * against the host and drops any path in the base URL.
 */
package cn.calmebex.yoyolib.ui.http.http;

import cn.calmebex.yoyolib.core.bean.IconMatchBean;
import cn.calmebex.yoyolib.ui.http.bean.MapFileBean;
import cn.calmebex.yoyolib.ui.http.bean.ResponseData;
import cn.calmebex.yoyolib.ui.http.bean.UploadLogs;
import cn.calmebex.yoyolib.ui.http.bean.activate.ActivateInfo;
import cn.calmebex.yoyolib.ui.http.bean.activate.CloudActivateInfo;
import cn.calmebex.yoyolib.ui.http.bean.activate.QiNiuConfigBean;
import cn.calmebex.yoyolib.ui.http.bean.activate.VersionBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The cloud's endpoints (CloudHttpService) and the local web server's push route (WxApiHttpService).
 * The LAN AI server's endpoints stay in quanozo.http.api.EllaApiService.
 */
public interface EllaApiService {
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

    /**
     * Takes no body or parameters. The data is a list of VersionBean, which
     * CloudHttpService.getCloudLiteLastVersions unwraps for its caller.
     */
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
    Observable<ResponseData<Object>> uploadTransSkuData(@Body RequestBody requestBody);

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
    Observable<ResponseData<QiNiuConfigBean>> getCloudQiNiuConfigV2();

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

    /**
     * The body is the device JSON with sn, liteengine_version and maprule_version, built in
     * CloudHttpService.updateDeviceVersion. The caller there receives the whole envelope rather
     * than its Object data.
     */
    @POST("/api/v2/device/version")
    @Headers("Content-Type: application/json")
    Observable<ResponseData<Object>> updateDeviceVersion(@Body RequestBody params);

    /**
     * Takes the UploadLogs bean itself, so GsonConverterFactory writes it from its field names as
     * a logs array of name, lastModified and qiniuKey objects.
     */
    @POST("/api/v2/device/log")
    @Headers("Content-Type: application/json")
    Observable<ResponseData<Object>>  deviceLog(@Body UploadLogs logs);

    /**
     * 学习数据zip的解析结果回传云端(ZipFileNotifyBody)
     */
    @POST("/api/v2/device/learn/notify")
    @Headers("Content-Type: application/json")
    Observable<ResponseData<Object>> notifyCloudZipFile(@Body RequestBody params);

    /**
     * 云端推送的学习数据，转给本机的web服务(ApiSocketController)
     */
    @POST("/push/notify/SDK")
    @Headers("Content-Type: application/json")
    Observable<Object> downloadZipFile(@Body RequestBody params);

}
