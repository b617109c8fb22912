/*
 * Drives camera capture and product recognition for a weighing screen, reporting results or
 * numbered failure codes to a MainView. doCapture asks the view's capture widget for a shot, the
 * saved image returns through the listener field, and matching hashes the file, then runs either a
 * local matcher or an HTTP request. Shared state decides how many shots each stable weight gets
 * and whether fast-mode results merge across two recognitions: the shot counter stableFlag, the
 * per-weighing hash list with its status map, and the items map keyed by sku code. doSTABLE and
 * resetMd5s reset that state between weighings, and setView must come before any capture, because
 * those paths dereference mView. selectLog reports the operator's choice for the latest image,
 * either to the local matcher or over HTTP.
 */
package cn.calmebex.yoyolib.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cn.calmebex.common.utils.SharedRecordUtil;
import cn.calmebex.yoyolib.http.HttpCommon;
import cn.calmebex.yoyolib.match.AiMatchManagerV2;
import cn.calmebex.yoyolib.utils.AITimeUtils;
import cn.calmebex.yoyolib.utils.ConstantUtils;
import cn.calmebex.yoyolib.utils.FileUtil;
import cn.calmebex.yoyolib.utils.ImageUtils;
import cn.calmebex.yoyolib.utils.LogUtil;
import cn.calmebex.yoyolib.utils.SLogUtils;
import cn.calmebex.yoyolib.utils.ScBaseConfig;
import cn.calmebex.yoyolib.utils.ScaleDataManager;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.yanzhenjie.andserver.util.DigestUtils;

import quanozo.http.bean.AIContentData;
import quanozo.http.bean.AIRawData;
import quanozo.http.bean.CalRequestInfo;
import quanozo.http.config.EventMessage;
import quanozo.http.http.AIHttpService;
import quanozo.http.http.HttpServiceCallBack;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.wysaid.common.PicSizeConfig;

/**
 * 主界面，presenter
 * @ClassName MainPresenter
 */
public class MainPresenter implements IMainPresenter<MainView> {
    /**
     * Receives every capture, result and failure callback; null until setView is called.
     */
    private MainView mView;
    /**
     * Set true when takeShot hands back a bitmap and false when it hands back null.
     */
    private boolean isCaptured = false;
    /**
     * Counts doSTABLE calls whose timeStamp is neither "empty" nor "resee"; either of those values
     * puts it back to 0.
     */
    private int stableMark = 0;
    //拍照标志位 判断当前拍照了几次
    private int stableFlag = 0;
    /**
     * Hashes of the images taken for the current weighing, newest at index 0 and without
     * duplicates; sent with selectLog and passed to the local matcher.
     */
    private List<String> md5s = new ArrayList<String>();
    /**
     * Hash of the most recently matched image file; selectLog reports it as the image being
     * labelled.
     */
    private String md5 = "";
    /**
     * Rolling window of the last four image hashes, used to spot a camera that keeps returning
     * identical files.
     */
    private List<String> historyMd5 = new ArrayList<String>();

    //用户判断再极速模式下的第二次识别的状态
    private Map<String, Boolean> md5sStatus = new LinkedHashMap<String, Boolean>();
    /**极速模式下第一次识别完成或第二次识别完成的结果，将第一次的结果存下来*/
    private Map<String, AIContentData> itemPrintList = new LinkedHashMap<String, AIContentData>();
    /**当前累计的识别结果，key 为 sku_code*/
    private Map<String, AIContentData> items = new LinkedHashMap<String, AIContentData>();
    /**
     * Weight recorded at the previous matching call; a change of more than 10 from it starts a new
     * hash list.
     */
    private int imageWeight = 0;
    //AI识别的模式，1000为普通模式
    private int aiType = 1000;

    @Override
    public void setView(MainView view) {
        this.mView = view;
    }

    @Override
    public void resetMd5s() {
        // Clears the per-weighing state, but keeps historyMd5, imageWeight and stableMark, so
        // duplicate-frame detection still spans weighings.
        stableFlag = 0;
        md5 = "";
        md5s.clear();
        items.clear();
        itemPrintList.clear();
        md5sStatus.clear();
    }

    /**
     * 拍照
     *
     * @param timeStamp 控制拍照时间的变量
     */
    @Override
    public void doCapture(String timeStamp) {
        // No capture happens while the device reports the AI feature as not activated.
        if (ScBaseConfig.INSTANCE.getUnActivateStatusAi()) {
            SLogUtils.e("设备未激活");
            return;
        }
        // A timeStamp containing "_press" marks a key press, which is ignored when nothing is on
        // the scale.
        int weight = mView.getCurrentWeight();
        //禁止按键防抖，当重量小于等于0时返回
        if (weight <= 0 && timeStamp.contains("_press"))
            return;
        try {
            if (ImageUtils.hasCamera() && mView.getCaptureView() != null && mView.getCaptureView().isCanTakePhoto()) {
                //拍照
                SLogUtils.i("stableMark ${stableMark}");

                /**一般模式下，加物后只拍照识别一次
                 * 极速模式下加物后拍照识别两次*/

                if ((stableFlag == 0) || (stableFlag == 1 && SharedRecordUtil.getInstance().getIsFastMode())) {
                    // Passed to saveBitmap together with timeStamp, so the saved file is tied to
                    // this capture's timeStamp.
                    String folderName = "/tmp";
                    try {
                        SLogUtils.i("==拍照开始== libCGE_java");
                        // The callback saves the bitmap, and saveBitmap finishes through listener,
                        // which leads into matching; a null bitmap ends the chain there.
                        mView.getCaptureView().takeShot(bitmap -> {
                            if (bitmap == null) {
                                isCaptured = false;
                                SLogUtils.e("==takeShot libCGE_java bitmap null==");
                                return;
                            }
                            isCaptured = true;
                            SLogUtils.e("==拍照完成== >>> ${Thread.currentThread().name} stableFlag ---> $stableFlag");
                            ImageUtils.saveBitmap(bitmap, folderName, timeStamp, listener, 0);
                        }, loadPicConfigSize());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    SLogUtils.e("stable:" + stableFlag + "fast:" + SharedRecordUtil.getInstance().getIsFastMode());
                }
                // Raised whenever the camera is ready, even if no shot was taken. In normal mode
                // only flag 0 shoots; fast mode shoots at 0 and 1. Example in normal mode: after
                // doSTABLE sets 0, the first call shoots and leaves 1, and the next call only logs
                // and leaves 2.
                stableFlag++;
            } else {
                SLogUtils.e("===============================异常 可监测到的摄像头数量为0");
                if (mView.getCaptureView() != null && !ImageUtils.hasCamera()) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            SLogUtils.e("异常 :" + Log.getStackTraceString(e));
        }
    }

    /**
     * 拍照结束后的回调方法  得到拍照返回的保存在本地中的文件路径
     */
    private ImageUtils.OnPictureSavedListener listener = (filePath, timeStamp) -> {
        // Timing bookkeeping runs before the activation check, so even rejected images are timed.
        AITimeUtils.INSTANCE.compressFinish();
        AITimeUtils.INSTANCE.countTime();
        // Activation is checked again because it may change between the shot and the file being
        // saved.
        if (ScBaseConfig.INSTANCE.getUnActivateStatusAi()) {
            SLogUtils.e("未激活");
            return;
        }
        matching(timeStamp, filePath);
    };

    /**
     * @Title: matching
     * @Description ai识别
     * @param: timeStamp 控制拍照时间的变量
     * @param: filePath 本地中的文件路径
     */
    private void matching(String timeStamp, String filePath) {
        try {
            // Weight is read again at recognition time; key presses skip the minimum-weight check.
            int weight = mView.getCurrentWeight();
            //小于最小识别重量时返回
            if (weight < ConstantUtils.AiCheckMinWeight && !timeStamp.contains("_press")) {
                return;
            }

            postCalInfoDelete();
            // The hash is taken over the saved file's bytes, and the stream is closed by
            // try-with-resources.
            try (FileInputStream input = new FileInputStream(filePath)) {
                md5 = DigestUtils.md5DigestAsHex(input);
            }

            // An image byte-identical to one of the last four is not recognised. Instead an
            // EM_RESTART_CAMERA event is posted on the EventBus.
            if (historyMd5.contains(md5)) {
                //重新检查摄像头
                EventMessage message = new EventMessage();
                message.type = EventMessage.EventMessageType.EM_RESTART_CAMERA.ordinal();
                EventBus.getDefault().post(message);
                LogUtils.e("正在重启摄像机...");
                return;
            }
            historyMd5.add(md5);
            // Keeps only four hashes by dropping the oldest at index 0.
            if (historyMd5.size() > 4) {
                historyMd5.remove(0);
            }
            // Example: previous image at 250 and now 265, so the difference of 15 clears the lists
            // as a new item. In fast mode they are kept when stableFlag is 2, so the second shot
            // joins the first.
            if (Math.abs(weight - imageWeight) > 10) {
                if (SharedRecordUtil.getInstance().getIsFastMode()) {//极速模式
                    if (stableFlag != 2) {//是否是第一次识别
                        md5s.clear();
                        md5sStatus.clear();
                    }
                } else {//普通模式
                    md5s.clear();
                    md5sStatus.clear();
                }
            }
            // New hashes go first and start as false, meaning no remote reply yet; isSecondAiMatch
            // reads these flags.
            if (!md5.isEmpty() && (md5s.indexOf(md5) == -1)) {//添加md5值到数组中
                md5s.add(0, md5);
                md5sStatus.put(md5, false);
            }
            imageWeight = weight;
            // The hash is copied because md5 can be overwritten by a later capture before the HTTP
            // reply arrives.
            String current = md5;
            // The local path runs synchronously and builds a fresh map keyed by sku_code text. Its
            // failure codes are 0 for no items, 1 for an image that cannot be decoded and 2 for an
            // exception.
            if (ScBaseConfig.INSTANCE.isLocalMatch()) {//e秤的识别
                try {
                    Bitmap bmp = BitmapFactory.decodeFile(filePath);
                    if (bmp != null) {
                        AIRawData result = AiMatchManagerV2.INSTANCE.matching(md5, md5s, weight + "", filePath);
                        LogUtil.e("items --> " + new Gson().toJson(result));
                        if (result.data != null && result.data.items != null && result.data.items.size() > 0) {
                            Map<String, AIContentData> map = new HashMap<String, AIContentData>();
                            for (AIContentData item : result.data.items) {
                                map.put(item.sku_code + "", item);
                            }
                            mView.locationShowResultFromAI(result.data, map, timeStamp);
                        } else {
                            mView.showAIFail(0, 0);
                        }
                    } else {
                        mView.showAIFail(0, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mView.showAIFail(0, 2);
                }
                clearCancheData();
            } else {//识别网络请求
                // The mode argument is "0" when aiType is 1000 and "1" otherwise; the callback
                // below handles both reply and error.
                AIHttpService.getInstance().handleFileForResultV3(
                        ScaleDataManager.getInstance().getKey(),
                        weight + "",
                        filePath, aiType == 1000 ? "0" : "1", new HttpServiceCallBack<AIRawData>() {
                            @Override
                            public void onHttpServiceFinished(AIRawData result) {
                                SLogUtils.i("mark=$timeStamp ==获得回调时间== ");
                                // Marks this image's reply as received. The update is skipped when
                                // the map was emptied in the meantime, so a late reply cannot
                                // re-add an entry.
                                if (!md5sStatus.isEmpty()) {
                                    md5sStatus.put(current, true);
                                }
                                SLogUtils.e("***************  极速模式 md5 --> $current  md5sStatus --> ${md5sStatus}   ***************");

                                if (result.data != null && result.data.items != null && result.data.items.size() > 0) {
                                    if (SharedRecordUtil.getInstance().getIsFastMode()) {//当前闪购模式
                                        int countSize = result.data.items.size();
                                        // Second fast-mode recognition: every returned item is
                                        // written into items by sku_code, replacing first-pass
                                        // entries with the same code and keeping the others.
                                        if (isSecondAiMatch()) {//当前是第二次识别
                                            if (! itemPrintList.isEmpty()) {
                                                for (AIContentData item : result.data.items) {
                                                    for(Map.Entry<String, AIContentData> entry : itemPrintList.entrySet()){
                                                        if (entry.getKey().equals(item.sku_code + "") && item.sku_code != 0) {//第一次有结果，第二次结果中有结果
                                                            items.put(item.sku_code + "", item);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }

                                            for (AIContentData item : result.data.items) {
                                                items.put(item.sku_code + "", item);
                                            }
                                        } else {
                                            // First fast-mode recognition: codes not yet in items
                                            // are added, and an existing entry is replaced only
                                            // when its stored code is nonzero and differs from the
                                            // new one.
                                            for (int i = 0; i < countSize; i++) {
                                                try {
                                                    AIContentData item = result.data.items.get(i);
                                                    AIContentData temp = items.get(item.sku_code + "");
                                                    if (temp != null){
                                                        if(temp.sku_code != 0 && temp.sku_code != item.sku_code){
                                                            items.put(item.sku_code + "", item);
                                                        }
                                                    } else {
                                                        items.put(item.sku_code + "", item);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            if (SharedRecordUtil.getInstance().getIsFastMode()) {//当前闪购模式
                                                if (countSize < result.data.items.size()) {
                                                    for (int i = countSize; i < result.data.items.size(); i++) {
                                                        try {
                                                            AIContentData item = result.data.items.get(i);
                                                            itemPrintList.put(item.sku_code + "", item);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        //普通模式下赋值为最后一次的结果
                                        for (AIContentData item : result.data.items) {
                                            // In normal mode items was emptied after the previous
                                            // recognition, so it ends up holding only this reply's
                                            // items.
                                            try {
                                                items.put(item.sku_code + "", item);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                continue;
                                            }
                                        }
                                    }
                                    if (! items.isEmpty()) {
                                        // A copy goes to the view because clearCancheData may
                                        // empty items right after this call.
                                        Map<String, AIContentData> temp = new LinkedHashMap<String, AIContentData>(items);
                                        mView.showResultFromAI(result.data, temp, timeStamp);
                                    } else {
                                        mView.showResultFromAI(result.data, items, timeStamp);
                                    }
                                    SLogUtils.e(" 极速模式 >>> ${Thread.currentThread().name}  stableFlag $stableFlag");
                                } else {
                                    // Without items in the reply, results carried over from a
                                    // first fast-mode pass are still shown. Failure code 3 appears
                                    // only when nothing is held and the view is online.
                                    if (!mView.isOfflineMode()) {//如果是离线模式则不显示识别失败
                                        if (! items.isEmpty()) {
                                            Map<String, AIContentData> temp = new LinkedHashMap<String, AIContentData>(items);
                                            mView.showResultFromAI(result.data, temp, timeStamp);
                                        } else {
                                            mView.showAIFail(0, 3);
                                        }
                                    }
                                    SLogUtils.e(" 极速模式 >>> ${Thread.currentThread().name}  stableFlag $stableFlag");
                                }
                                // Cached state is cleared only after the view has been updated,
                                // and then the temporary image is deleted.
                                clearCancheData();
                                FileUtil.delete(filePath);
                            }

                            @Override
                            public void onHttpServiceError(int statusCode, String errorMessage) {
                                // A transport error also deletes the image and clears the cache;
                                // online views get failure code 4.
                                FileUtil.delete(filePath);
                                clearCancheData();
                                SLogUtils.e("==获得回调时间==Error:" + statusCode + " ");
                                if (!mView.isOfflineMode()) {//如果是离线模式则不显示识别失败
                                    mView.showAIFail(0, 4);
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Title: isSecondAiMatch
     * @Description 当前闪购模式是否是第二次去识别，取最后一条识别状态
     */
    private boolean isSecondAiMatch() {
        try {
            // With one image or none there cannot be a second recognition.
            if (md5s.size() <= 1) {
                return false;
            }
            // The loop leaves the flag of the last-inserted hash in the LinkedHashMap. Example:
            // md5s [B, A] with status {A: true, B: false} gives false until B's reply marks it
            // true.
            boolean needClear = false;
            for (Map.Entry<String, Boolean> entry : md5sStatus.entrySet()) {
                needClear = entry.getValue().booleanValue();
            }
            return needClear;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void postCalInfoDelete() {
        if (stableMark == 0 && md5 != "") {
        }
    }

    @Override
    public void doSTABLE(String timeStamp) {
        // stableMark counts stable events for real weighings and resets on the "empty" or "resee"
        // markers.
        if (!"empty".equals(timeStamp) && (!"resee".equals(timeStamp))) {
            stableMark++;
        } else {
            stableMark = 0;
        }
        // In fast mode the shot counter resets only after both shots were requested and the hash
        // list does not hold exactly one entry. Example: flag 2 with one hash stays at 2 and takes
        // no new shot, while two hashes reset it to 0.
        if (SharedRecordUtil.getInstance().getIsFastMode()) {
            if (stableFlag > 1 && (md5s.size() != 1))
                stableFlag = 0;
        } else {
            stableFlag = 0;
        }
        SLogUtils.e("doSTABLE  stableFlag:" + stableFlag + "");
    }

    /**
     * @Title: selectLog
     * @Description 选中是否标记 0 failure  1 success  2 删除  3 刷新
     * @param: type
     */
    @Override
    public void selectLog(String plu, int type, int matchType) {
        //置标志数据
        try {
            // plu must be an integer string; otherwise parseInt throws, the outer catch swallows
            // it and nothing is reported.
            JSONObject object = new JSONObject();
            object.put("sku_code", Integer.parseInt(plu));
            object.put("sku_id", Integer.parseInt(plu));
            object.put("image_md5", md5 + "");
            object.put("operator", ScaleDataManager.getInstance().getOperator());
            object.put("choose_result_type", getMarkType(type));
            object.put("image_md5s", GsonUtils.getGson().toJson(md5s));
            object.put("match_type", matchType);

            // When local matching is enabled the choice goes to the local matcher as a
            // CalRequestInfo; otherwise the JSON object is sent over HTTP.
            if (SharedRecordUtil.getInstance().getLocalMatchAi()) {
                CalRequestInfo cal = new CalRequestInfo();
                cal.sku_id = plu;
                cal.image_md5 = md5;
                cal.operator = ScaleDataManager.getInstance().getOperator();
                cal.choose_result_type = getMarkType(type);
                cal.image_md5s = md5s;
                cal.match_type = matchType;
                cal.operatorId = "操作员";
                cal.scaleIp = SharedRecordUtil.getInstance().getScaleUrl();
                AiMatchManagerV2.INSTANCE.updateMatchFlag(cal);
            } else {
                HttpCommon.selectLog(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the UI choice to the reported type: 0 gives 2, 2 gives 3, and 1 or any other value
     * gives 4.
     */
    private int getMarkType(int type) {
        if (type == 0) { //failure
            return 2;
        } else if (type == 1) {//success
            return 4;
        } else if (type == 2) {//delete
            return 3;
        } else {//刷新
            return 4;
        }
    }

    /**
     * @Title: clearCancheData
     * @Description AI识别成功清除缓存数据
     */
    private void clearCancheData() {
        try {
            // In fast mode items and statuses are cleared only when at least two images exist and
            // the newest reply has arrived. This lets first-pass results survive until the second
            // recognition finishes.
            if (SharedRecordUtil.getInstance().getIsFastMode()){//极速模式
                if (md5s.size() > 1) {//已经有第二次AI匹配结果
                    boolean needClear = isSecondAiMatch();
                    if (needClear) {
                        SLogUtils.e(" 极速模式 >>> ${Thread.currentThread().name}  items.clear()");
                        items.clear();
                        md5sStatus.clear();
                    }
                    if (md5s.size() > 2) {
                        SLogUtils.e(" 极速模式 >>> size  ${md5s.size} ");
                    }
                }
            } else {
                // Normal mode keeps nothing between recognitions.
                items.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored crop setting is split on "_", and the first four parts are parsed as floats and
     * truncated to int; for example "10.7_20_300_400" gives 10, 20, 300 and 400. Fewer than four
     * parts throws inside doCapture's try, so no shot is taken.
     */
    private PicSizeConfig loadPicConfigSize() {
        String[] positions = SharedRecordUtil.getInstance().getCropItem().split("_");
        return new PicSizeConfig((int) Float.parseFloat(positions[0]), (int) Float.parseFloat(positions[1]),
                (int) Float.parseFloat(positions[2]), (int) Float.parseFloat(positions[3]));
    }
}
