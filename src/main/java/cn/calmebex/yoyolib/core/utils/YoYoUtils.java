/*
 * Static entry points of the SDK, each answering with a Reply code. init stores the code and key
 * in ScaleDataManager and builds the shared MainView once. aiMatching and aiMark refuse to run
 * until that view exists, and unInit clears it so that a later init builds a new one. Item pushes
 * go to ScaleDataManager, screens are opened by tag, settings go to ScBaseConfig, and camera,
 * learning-save and teardown calls go through YoYoAidlUtil.
 */
package cn.calmebex.yoyolib.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import cn.calmebex.scalesingle.jni.JniUtil;
import cn.calmebex.yoyolib.core.aidl.YoYoAidlUtil;
import cn.calmebex.yoyolib.core.bean.request.AIMatchingRequest;
import cn.calmebex.yoyolib.core.bean.request.AiMarkRequest;
import cn.calmebex.yoyolib.core.bean.request.InitRequest;
import cn.calmebex.yoyolib.core.bean.request.MatchingType;
import cn.calmebex.yoyolib.core.bean.request.Reply;
import cn.calmebex.yoyolib.core.bean.request.ReplyCode;
import cn.calmebex.yoyolib.core.bean.request.ScaleDataRequest;
import cn.calmebex.yoyolib.core.bean.request.SettingType;
import cn.calmebex.yoyolib.core.bean.request.StreamReply;
import cn.calmebex.yoyolib.core.bean.request.WeightStable;
import cn.calmebex.yoyolib.core.bean.request.YoYoActivityTag;
import cn.calmebex.yoyolib.core.callback.IYoYoAiListener;
import cn.calmebex.yoyolib.core.view.MainView;
import cn.calmebex.yoyolib.ui.goods.CommodityManagementActivity;
import cn.calmebex.yoyolib.ui.learn.LearnActivity;
import cn.calmebex.yoyolib.ui.setting.YoyoSettingActivity;

import com.blankj.utilcode.util.GsonUtils;

public class YoYoUtils {


    /**
     * volatile so that the set in init and the clear in unInit are seen by calls on other threads.
     * Null means not initialized.
     */
    private static volatile MainView mainView;

    /**
     * 功能描述：SDK初始化
     */
    public static Reply init(Context context, InitRequest initRequest, IYoYoAiListener iYoYoAiListener) {
        SLogUtils.i("SDK init初始化");
        //初始化key和code
        if (TextUtils.isEmpty(initRequest.getCode()) || TextUtils.isEmpty(initRequest.getKey())) {
            SLogUtils.e("请配置code和key");
            return new Reply(ReplyCode.ErrParams, "参数错误", "");
        } else {
            SLogUtils.i("code:" + initRequest.getCode() + " === key:" + initRequest.getKey());
            ScaleDataManager.getInstance().setKey(initRequest.getCode(), initRequest.getKey());
        }

        //初始化SDK
        if (mainView == null) {
            // Only the first call after start, or after unInit, gets here. App.INSTANCE is set to
            // the application context before MainView is built, and a repeat init keeps the old
            // listener.
            SLogUtils.i("开始初始化SDK");
            App.INSTANCE = context.getApplicationContext();
            mainView = new MainView(context);
            mainView.setiYoYoAiListener(iYoYoAiListener);

            // An Activity context starts with a permission request on the view; any other context
            // starts loading data right away.
            if (context instanceof Activity) {
                SLogUtils.i("context is activity");
                Activity activity = (Activity) context;
                //申请权限
                mainView.requestPermissions(activity);
            } else {
                mainView.initData(context);
            }
        }

        return new Reply(ReplyCode.Success, "Success", "");
    }

    /**
     * 功能描述：AI识别调用
     */
    public static Reply aiMatching(AIMatchingRequest req) {

        // Once initialized, the Reply is always Success, even when neither the matching type nor
        // the weight state matches and nothing is called.
        if (mainView == null) {
            SLogUtils.e("请先调用init初始化");
            return new Reply(ReplyCode.ErrNotInit, "请先调用init初始化", "");
        }

        //秤端强制调用AI识别
        if (req.getType() == MatchingType.Forcibly) {

            mainView.forceMatch();
            //重量不稳定或稳定时按重量检查
        } else if (req.getStable() == WeightStable.WeightNotStable) {

            mainView.checkWeight(req.getWeight(), false);

        } else if (req.getStable() == WeightStable.WeightStable) {

            mainView.checkWeight(req.getWeight(), true);

        }

        return new Reply(ReplyCode.Success, "Success", "");
    }


    /**
     * 功能描述：打马克
     */
    public static Reply aiMark(AiMarkRequest request) {

        SLogUtils.i("调用aiMark:" + GsonUtils.toJson(request));

        if (mainView == null) {
            SLogUtils.e("请先调用init初始化");
            return new Reply(ReplyCode.ErrNotInit, "请先调用init初始化", "");
        }

        // plu and matchingTag must be non-empty and type must be set; only then is the request
        // handed to MainView.selectLog.
        if (request == null || TextUtils.isEmpty(request.plu) || TextUtils.isEmpty(request.matchingTag) || request.type == null) {
            SLogUtils.e("调用aiMark参数错误");
            return new Reply(ReplyCode.ErrParams, "参数错误", "");
        }

        mainView.selectLog(request);

        return new Reply(ReplyCode.Success, "Success", "");
    }

    /**
     * 功能描述：设置传秤数据
     */
    public static Reply setScaleData(ScaleDataRequest req) {

        // On the main thread the push runs on the executor, and Success comes back before any item
        // is stored. On any other thread it runs inline and returns after initTransferData.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadManager.getExecutorService().execute(() -> {
                SLogUtils.i("开启线程处理传秤,调用setScaleData");
                ScaleDataManager.getInstance().initTransferData(req.getData(), req.isChinese2Pinyin());
            });
        } else {
            SLogUtils.i("调用setScaleData");
            ScaleDataManager.getInstance().initTransferData(req.getData(), req.isChinese2Pinyin());
        }
        return new Reply(ReplyCode.Success, "Success", "");
    }

    /**
     * 功能描述：打开界面
     */
    public static Reply startYoYoActivity(Context context, YoYoActivityTag tag) {

        // An unrecognized tag opens nothing but still answers Success.
        SLogUtils.i("调用startYoYoActivity:" + tag);
        //打开学习界面
        if (tag == YoYoActivityTag.STUDY) {

            Intent learnIntent = new Intent(context, LearnActivity.class);
            context.startActivity(learnIntent);

            //打开设置页面
        } else if (tag == YoYoActivityTag.SETTING) {

            Intent settingIntent = new Intent(context, YoyoSettingActivity.class);
            context.startActivity(settingIntent);

            //打开商品管理界面
        } else if (tag == YoYoActivityTag.MANAGER) {

            Intent commodityIntent = new Intent(context, CommodityManagementActivity.class);
            context.startActivity(commodityIntent);

        }

        return new Reply(ReplyCode.Success, "Success", "");
    }

    /**
     * 功能描述：秤逻辑相关设置
     */
    public static Reply settingType(SettingType type, Object param) {

        SLogUtils.i("settingType:" + param);

        // Only 0 to 2 is accepted. A non-Integer or null parameter throws, which is caught here
        // and answered as a parameter error.
        if (SettingType.SETTING_BRANCH == type) {
            try {
                Integer productType = (Integer) param;
                if (productType < 0 || productType > 2) {
                    return new Reply(ReplyCode.ErrParams, "参数错误", "");
                }
                //设置产品类型
                ScBaseConfig.INSTANCE.setProductType(productType);
            } catch (Exception e) {
                e.printStackTrace();
                return new Reply(ReplyCode.ErrParams, "参数错误", "");
            }
        } else if (SettingType.APP_VERSION == type) {

            // toString is used as is, so the text of any object is accepted as long as it is
            // non-empty.
            String appVersion = param.toString();
            SLogUtils.e("应用版本号:" + appVersion);
            if (TextUtils.isEmpty(appVersion)) {
                return new Reply(ReplyCode.ErrParams, "参数错误", "");
            }
            ScBaseConfig.INSTANCE.setAppVersion(appVersion);
        }

        return new Reply(ReplyCode.Success, "Success", "");
    }

    /**
     * 功能描述：获取相机图像
     */
    public static Reply<StreamReply> getCameraStream() {

        // A null picture is the only case reported as an error.
        byte[] pic = YoYoAidlUtil.getPictures();

        if (pic == null) {
            return new Reply<>(ReplyCode.ErrCamera, "相机异常,请重启", null);
        }

        StreamReply streamReply = new StreamReply(pic);

        return new Reply<>(ReplyCode.Success, "Success", streamReply);
    }


    /**
     * 功能描述：保存学习结果
     */
    public static Reply saveStudyData() {
        SLogUtils.i("调用saveStudyData");
        // Only a result of 0 counts as saved; any other value answers Unknown.
        int save = YoYoAidlUtil.saveLearningMaprule();
        if (save == 0)
            return new Reply(ReplyCode.Success, "Success", "");
        else
            return new Reply(ReplyCode.Unknown, "保存失败", "");
    }

    /**
     * 功能描述：取消初始化
     */
    public static Reply unInit() {
        // Teardown runs on the executor, and Success returns before it completes. The view is
        // cleared here, before the teardown, so an init made meanwhile keeps the new view it builds.
        final MainView view = mainView;
        mainView = null;
        ThreadManager.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                SLogUtils.i("SDK start unInit");
                if (view != null) {
                    view.onViewDestroy();
                }
                // When the native library was marked initialized, the config flag is cleared and
                // JniUtil.isLoadSo is set before the recognition teardown calls.
                if (ScBaseConfig.INSTANCE.getSoIsInit()) {
                    JniUtil.isLoadSo = true;
                    ScBaseConfig.INSTANCE.setSoIsInit(false);
                }

                YoYoAidlUtil.uninitMaprule();
                YoYoAidlUtil.unInitRecogntion();
                SLogUtils.i("SDK unInit Success");
            }
        });

        return new Reply(ReplyCode.Success, "Success", "");
    }

}
