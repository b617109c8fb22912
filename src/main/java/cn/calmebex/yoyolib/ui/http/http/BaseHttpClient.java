/*
 * Builds the OkHttp client and the shared request plumbing that subclasses use for their API
 * calls. Each outgoing request passes through an interceptor that stamps device and version
 * headers and can move the request onto the base URL stored in SharedRecordUtil, and cookies
 * persist across runs. Subclasses call handleRequest with an Rx Observable, which runs it on the
 * IO scheduler and delivers the result on the main thread. Failures go to dealWithThrowable, which
 * turns exception types into numeric error codes plus messages for the callback and posts
 * connection-state events on EventBus.
 */
package cn.calmebex.yoyolib.ui.http.http;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;

import cn.calmebex.yoyolib.R;
import cn.calmebex.yoyolib.core.bean.events.EventMessage;
import cn.calmebex.yoyolib.core.utils.App;
import cn.calmebex.yoyolib.core.utils.DeviceUtil;
import cn.calmebex.yoyolib.core.utils.SLogUtils;
import cn.calmebex.yoyolib.core.utils.ScBaseConfig;
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil;
import cn.calmebex.yoyolib.ui.http.bean.CloudCommonBean;
import cn.calmebex.yoyolib.ui.http.bean.ErrorBean;
import cn.calmebex.yoyolib.ui.http.config.HttpConstant;
import cn.calmebex.yoyolib.ui.http.config.HttpStatusException;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public abstract class BaseHttpClient {

    protected EllaApiService excuteCommandApi;

    /**
     * When isAutoChangIp is false, or the stored URL is empty, requests go to whatever base URL
     * the caller built them with, and a 400 response is returned as is rather than thrown.
     */
    protected OkHttpClient initBuilderClient(boolean isAutoChangIp) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(5, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);

        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder originalBuilder = chain.request().newBuilder();
                // The headers are added one by one inside a single try, so if one lookup throws,
                // the headers before it stay and those after it are skipped, yet the request is
                // still sent.
                try {
                    originalBuilder.addHeader("sn", DeviceUtil.getSerialId(App.INSTANCE));
                    originalBuilder.addHeader("app-version", ScBaseConfig.INSTANCE.getAppVersion());
                    originalBuilder.addHeader("sdk-version", "3.4.1.1");
                    originalBuilder.addHeader("User-agent", "okhttp3-" + DeviceUtil.getSerialId(App.INSTANCE) + ":" + ScBaseConfig.INSTANCE.getAppVersion() + ":" + "3.4.1.1");
                    // Wall-clock milliseconds, so each request carries the time it passed through
                    // this interceptor.
                    originalBuilder.addHeader("Request-Timestamp", System.currentTimeMillis() + "");

                } catch (Exception e) {
                    e.printStackTrace();
                }


                Request request=originalBuilder.build();
                if (isAutoChangIp && !getUrl().isEmpty()) {
                    //获取到旧的url
                    HttpUrl oldHttpUrl = request.url();
                    //构建新的url,直接构建成我们需要的url(ip+端口)
                    HttpUrl newBaseUrl = HttpUrl.parse(getUrl());
                    //舍去旧baseUrl（协议+ip+端口）构建新的baseUrl，保留原来的路径
                    HttpUrl newAllUrl = oldHttpUrl.newBuilder()
                            .scheme(newBaseUrl.scheme())//协议
                            .host(newBaseUrl.host())//ip地址
                            .port(newBaseUrl.port())//端口
                            .build();
                    //原来的把原来的地址路径加到新的请求地址上
                    Response response = chain.proceed(originalBuilder.url(newAllUrl).build());
                    // The body text becomes the exception message; dealWithThrowable later reads
                    // status and message from this exception. The body can only be read once, so
                    // it is not available on the response after this point.
                    if (response.code() == 400) {
                        String string = response.body().string();
                        throw new HttpStatusException(string);
                    }
                    return response;
                }
                return chain.proceed(request);
            }
        });
        // Added after the header interceptor, so it receives the request already carrying the
        // added headers and the rewritten URL.
        builder.addInterceptor(new LogInterceptor());
        builder.retryOnConnectionFailure(true);
        // SharedPrefsCookiePersistor stores cookies in SharedPreferences, so a session cookie set
        // by the server survives app restarts.
        builder.cookieJar(new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(App.INSTANCE)));
        return builder.build();
    }

    /**
     * Read on every request by the interceptor, so changing the stored URL redirects later
     * requests without rebuilding the client.
     */
    public String getUrl() {

        return SharedRecordUtil.getInstance().getAiUrl();
    }

    /**
     * Builds a JSON object of version, device, user and location fields and returns it Base64
     * encoded with NO_WRAP, so the result has no line breaks and can travel on one line.
     */
    public String getCommonParams() {
        try {
            JSONObject headJsonParams = new JSONObject();
            headJsonParams.put("version", getVersionCode());
            headJsonParams.put("deviceId", DeviceUtil.getUniqueId(App.INSTANCE));
            headJsonParams.put("app", "singleScale");
            // Integer.parseInt throws when the stored user id is null or not numeric; the catch
            // then makes the whole method return an empty string.
            headJsonParams.put("operatorId", Integer.parseInt(SharedRecordUtil.getInstance().getCurrentUserId()));
            headJsonParams.put("operatorAccount", SharedRecordUtil.getInstance().getLoginName());
            headJsonParams.put("location", SharedRecordUtil.getInstance().getLocationCode());
            return Base64.encodeToString(headJsonParams.toString().getBytes(), android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    public String getAuthorization() {

        return HttpConstant.mAuthorization;
    }

    /**
     * Adds versionCode and the key "getVersionName" into the caller's JSONObject itself, so the
     * map is changed after the call. If a put fails, the body is still built from whatever the map
     * holds at that point.
     */
    RequestBody getPublicParamter(JSONObject map) {
        try {
            map.put("versionCode", getVersionCode());
            map.put("getVersionName", getVersionName());
            Log.e("netYoYo", "++++++++Paramter" + map.toString());
            return RequestBody.create(MediaType.parse("application/json"), map.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return RequestBody.create(MediaType.parse("application/json"), map.toString());

        }
    }

    protected RequestBody getParamter(JSONObject map) {
        try {
            return RequestBody.create(MediaType.parse("application/json"), map.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return RequestBody.create(MediaType.parse("application/json"), map.toString());
        }
    }

    /**
     * Reads versionCode of this app's own package; returns 0 if the package lookup fails.
     */
    public int getVersionCode() {
        int versionCode = 0;
        //获取包管理者对象,可以获取一个应用的清单文件中的所有信息
        PackageManager pm = App.INSTANCE.getPackageManager();
        PackageInfo packInfo = null;
        try {
            //获取指定包的包信息,传0为获取基本信息
            packInfo = pm.getPackageInfo(App.INSTANCE.getPackageName(), 0);
            //获取版本号
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns "error" instead of a version name when the package lookup fails.
     */
    public String getVersionName() {
        String versionName = "error";
        //获取包管理者对象,是一个应用的清单文件中的所有信息
        PackageManager pm = App.INSTANCE.getPackageManager();
        PackageInfo packInfo = null;
        try {
            //获取指定包的包信息,传0为获取基本信息
            packInfo = pm.getPackageInfo(App.INSTANCE.getPackageName(), 0);
            //获取版本名称
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * The type argument picks which events are posted: on success, 1 posts EventMessageNetConnect
     * and any other value EventMessageConnectAINet; on a ConnectException, 0 posts
     * EventMessageBrokeAINet and any other value EventMessageBrokeNet.
     */
    protected void handleRequest(@Nullable Observable observable, HttpServiceCallBack httpServiceCallBack, final int type) {
        observable.subscribeOn(Schedulers.io())//订阅在子线程
                .observeOn(AndroidSchedulers.mainThread())//回调在主线程
                .subscribe(new Consumer<Object>() {
                               @Override
                               public void accept(Object o) throws Exception {
                                   // With a null callback nothing happens on success, not even the
                                   // event post.
                                   if (httpServiceCallBack != null) {
                                       EventMessage message = new EventMessage();
                                       if (type == 1) {
                                           message.type = EventMessage.EventMessageType.EventMessageNetConnect.ordinal();
                                       } else {
                                           message.type = EventMessage.EventMessageType.EventMessageConnectAINet.ordinal();
                                       }

                                       // The event is posted before the callback runs, so
                                       // listeners see the connection state before the result is
                                       // handled.
                                       EventBus.getDefault().post(message);
                                       httpServiceCallBack.onHttpServiceFinished(o);
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                dealWithThrowable(throwable, httpServiceCallBack, type);
                            }
                        }
                        , new Action() {
                            @Override
                            public void run() throws Exception {

                            }
                        });
    }

    /**
     * The if with no braces wraps the whole else-if chain, so nothing is done, not even logging,
     * when the callback is null. Checks run in order and the first matching type wins.
     */
    private void dealWithThrowable(Throwable throwable, HttpServiceCallBack httpServiceCallBack, int type) {
        if (httpServiceCallBack != null)
            if (throwable instanceof ConnectException) {
                EventMessage message = new EventMessage();
                if (type == 0) {
                    message.type = EventMessage.EventMessageType.EventMessageBrokeAINet.ordinal();
                } else {
                    message.type = EventMessage.EventMessageType.EventMessageBrokeNet.ordinal();
                }

                EventBus.getDefault().post(message);
                // Code 2 means no network, code 3 a timeout, and code 8 a host, route, service or
                // parsing problem; -1 is the fallback.
                httpServiceCallBack.onHttpServiceError(2, App.INSTANCE.getString(R.string.no_network));
            } else if (throwable instanceof TimeoutException) {
                //连接超时
                httpServiceCallBack.onHttpServiceError(3, App.INSTANCE.getString(R.string.network_timeout));
            } else if (throwable instanceof ConnectTimeoutException) {
                httpServiceCallBack.onHttpServiceError(3, App.INSTANCE.getString(R.string.network_timeout));
            } else if (throwable instanceof SocketTimeoutException) {
                //服务器异常
                httpServiceCallBack.onHttpServiceError(3, App.INSTANCE.getString(R.string.network_ai_timeout));
            } else if (throwable instanceof HttpStatusException) {
                // Passes on the status and message that the exception carries.
                httpServiceCallBack.onHttpServiceError(((HttpStatusException) throwable).status, ((HttpStatusException) throwable).message);
            } else if (throwable instanceof NoRouteToHostException) {
                //服务器异常
                httpServiceCallBack.onHttpServiceError(8, "当前服务器IP不存在或者网络断开连接");
            } else if (throwable instanceof UnknownHostException) {
                //服务器异常 Unable to resolve host: No address associated with hostname
                httpServiceCallBack.onHttpServiceError(8, "当前网络未连接");
            } else if (throwable instanceof UnknownServiceException) {
                //服务器连接异常 CLEARTEXT communication not permitted by network security policy
                httpServiceCallBack.onHttpServiceError(8, "服务器连接异常");
            } else {
                // Other errors are logged. When local AI matching is on and the error is a
                // retrofit HttpException with a body, its "error" field is delivered as a success
                // with statusCode -1. Otherwise the caller gets the error with code -1.
                if (throwable != null) {
                    // The full stack trace is logged only for errors that reach this fallback
                    // branch.
                    String tr = "throwable ::" + getStackTrace(throwable);
                    SLogUtils.e(tr);
                }
                // The local-match setting decides whether an HTTP error body is turned into a
                // result, or the caller just gets -1.
                if (SharedRecordUtil.getInstance().getLocalMatchAi()) {
                    if (throwable instanceof HttpException) {
                        retrofit2.Response<?> response = ((HttpException) throwable).response();
                        // Without an error body the code falls through to the generic -1 error
                        // below.
                        if (response.errorBody() != null) {
                            try {
                                // Reading the bytes consumes the error body, so it cannot be read
                                // again later.
                                byte[] bytes = response.errorBody().bytes();
                                String content = new String(bytes);
                                JSONObject jsonObject = new JSONObject(content);
                                // getString throws when the "error" key is missing or null, and
                                // the catch below then reports code 8.
                                String error = jsonObject.getString("error");
                                Gson gson = new Gson();
                                ErrorBean errorBean = gson.fromJson(error, new TypeToken<ErrorBean>() {
                                }.getType());
                                CloudCommonBean commonBean = new CloudCommonBean<>();
                                commonBean.error = errorBean;
                                // statusCode -1 lets the success handler tell this converted
                                // server error apart from a normal response.
                                commonBean.statusCode = -1;
                                if (httpServiceCallBack == null) {
                                    Log.e("content", content);
                                    return;
                                }
                                httpServiceCallBack.onHttpServiceFinished(commonBean);
                            } catch (Exception e) {
                                e.printStackTrace();
                                httpServiceCallBack.onHttpServiceError(8, "数据解析异常");

                            }
                            // Returning here stops the generic -1 error from also reaching the
                            // caller after the body has been handled.
                            return;
                        }
                    }
                }
                httpServiceCallBack.onHttpServiceError(-1, "服务异常");
            }
    }


    /**
     * Prints the trace into an in-memory StringWriter and returns it as text; the finally closes
     * the PrintWriter even if printing throws.
     */
    public static String getStackTrace(final Throwable throwable) {
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);

        try {
            throwable.printStackTrace(pw);
            return sw.toString();
        } finally {
            pw.close();
        }
    }
}
