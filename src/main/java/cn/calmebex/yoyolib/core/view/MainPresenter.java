/*
 * Runs AI matching for the current weight on a background executor and reports to the attached
 * MainView either a map of items keyed by sku code or a failure. It also forwards an operator's
 * mark of a result to AiMatchManagerV2. setView must come before doCapture, since matching only
 * logs and returns while no view is set. The image tags, the status map and the item maps are
 * touched by both the worker thread and the caller. resetMd5s clears them all, while
 * clearCancheData prunes only items and md5sStatus after each match, depending on fast mode.
 */
package cn.calmebex.yoyolib.core.view;

import android.text.TextUtils;
import android.util.Log;

import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo;
import cn.calmebex.yoyolib.core.bean.request.AiMarkRequest;
import cn.calmebex.yoyolib.core.callback.IMainPresenter;
import cn.calmebex.yoyolib.core.match.AiMatchManagerV2;
import cn.calmebex.yoyolib.core.utils.DictionaryUtil;
import cn.calmebex.yoyolib.core.utils.SLogUtils;
import cn.calmebex.yoyolib.core.utils.ScBaseConfig;
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil;
import cn.calmebex.yoyolib.core.utils.ThreadManager;
import cn.calmebex.yoyolib.ui.http.bean.AIContentData;
import cn.calmebex.yoyolib.ui.http.bean.AIRawData;
import cn.calmebex.yoyolib.ui.http.bean.CalRequestInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainPresenter implements IMainPresenter<MainView> {
    private MainView mView;
    /**
     * Reset to 0 by doSTABLE and resetMd5s.
     */
    private int stableFlag = 0;
    /**
     * Image tags of the current session, handed by reference as image_md5s in selectLog.
     */
    private List<String> md5s = new ArrayList<>();
    private String md5 = "";
    /**
     * Insertion-ordered status per tag; only the last entry's value is read, in isSecondAiMatch.
     */
    private Map<String, Boolean> md5sStatus = new LinkedHashMap<>();
    private Map<String, AIContentData> itemPrintList = new LinkedHashMap<>();
    private Map<String, AIContentData> items = new LinkedHashMap<>();

    @Override
    public void setView(MainView view) {
        this.mView = view;
    }

    @Override
    public void resetMd5s() {
        stableFlag = 0;
        md5 = "";
        md5s.clear();
        items.clear();
        itemPrintList.clear();
        md5sStatus.clear();
    }

    @Override
    public void doCapture(String timeStamp) {
        // When getUnActivateStatusAi is true no match is queued and only an error is logged.
        if (ScBaseConfig.INSTANCE.getUnActivateStatusAi()) {
            SLogUtils.e("设备未激活");
            return;
        }
        // Matching runs on the executor thread, so the view callbacks made in matching arrive off
        // the caller's thread.
        ThreadManager.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                matching();
            }
        });
    }

    private void matching() {
        if (mView == null) {
            SLogUtils.e("mView is null");
            return;
        }
        int weight = mView.getCurrentWeight();
        if (ScBaseConfig.INSTANCE.isLocalMatch()) {
            // The current time in milliseconds becomes the tag passed to the matcher and reported
            // on failure when the result carries no data.
            md5 = System.currentTimeMillis() + "";
            try {
                AIRawData result = AiMatchManagerV2.INSTANCE.matchingV2(weight + "", md5, false);
                if (result.data != null) {
                    //有识别结果则显示结果，否则显示失败
                    if (result.data.items != null && result.data.items.size() > 0) {
                        // A later item with the same sku_code replaces the earlier value but keeps
                        // its first position, since LinkedHashMap keeps insertion order when a key
                        // is re-inserted.
                        Map<String, AIContentData> map = new LinkedHashMap<>();
                        for (AIContentData item : result.data.items) {
                            map.put(item.sku_code, item);
                        }
                        mView.showResultFromAI(map, result.data.image_md5);
                    } else {
                        mView.showAIFail(result.data.image_md5);
                    }
                } else {
                    mView.showAIFail(md5);
                }
            } catch (Exception e) {
                mView.showAIFail(md5);
                SLogUtils.e(Log.getStackTraceString(e));
            }
            // Runs after success and failure alike, but only on the local-match path.
            clearCancheData();
        }
    }

    private boolean isSecondAiMatch() {
        try {
            // With one tag or none there is nothing to compare, so nothing is cleared.
            if (md5s.size() <= 1) return false;
            boolean needClear = false;
            // The loop keeps overwriting, so the result is the value of the last-inserted entry,
            // e.g. {a=true, b=false} gives false; an empty map also gives false.
            for (Map.Entry<String, Boolean> entry : md5sStatus.entrySet()) {
                needClear = entry.getValue();
            }
            return needClear;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void doSTABLE(String timeStamp) {
        if (SharedRecordUtil.getInstance().getIsFastMode()) {
            // In fast mode the flag survives while it is at most 1, or while md5s holds exactly
            // one tag.
            if (stableFlag > 1 && md5s.size() != 1) {
                stableFlag = 0;
            }
        } else {
            // Outside fast mode the flag is always cleared.
            stableFlag = 0;
        }
    }

    @Override
    public void selectLog(AiMarkRequest request) {
        try {
            // Marks are forwarded only when local AI matching is enabled in the stored settings;
            // any exception, such as from a null type or priceUnit, is printed and the mark is
            // dropped.
            if (SharedRecordUtil.getInstance().getLocalMatchAi()) {
                if (request != null) {
                    CalRequestInfo cal = new CalRequestInfo();
                    cal.sku_id = request.plu;
                    // The name is looked up only for a non-empty plu and stays unset when the
                    // dictionary has no entry.
                    if (!TextUtils.isEmpty(request.plu)) {
                        YoYoItemInfo itemInfo = DictionaryUtil.getInstance().findItemInfoByPlu(request.plu);
                        if (itemInfo != null)
                            cal.sku_name = itemInfo.itemName;
                    }
                    cal.image_md5 = request.matchingTag;
                    cal.operator = request.operatorName;
                    SLogUtils.i("标记 type:" + request.type.getCode());
                    cal.choose_result_type = request.type.getCode();
                    cal.image_md5s = md5s;
                    cal.match_type = 0;
                    cal.scaleIp = SharedRecordUtil.getInstance().getScaleUrl();
                    cal.price_unit = request.priceUnit.getCode();
                    cal.amount = request.amount;
                    cal.scale_no = request.deviceNo;
                    cal.bar_code = request.barCode;
                    AiMatchManagerV2.INSTANCE.updateMatchFlag(cal);
                } else {
                    SLogUtils.e("传入数据不能为空");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearCancheData() {
        try {
            if (SharedRecordUtil.getInstance().getIsFastMode()) {
                // Fast mode clears items and statuses only when there are at least two tags and
                // the last status is true; more than two tags are only logged.
                if (md5s.size() > 1) {
                    boolean needClear = isSecondAiMatch();
                    if (needClear) {
                        SLogUtils.e(" 极速模式 >>> " + Thread.currentThread().getName() + "  items.clear()");
                        items.clear();
                        md5sStatus.clear();
                    }
                    if (md5s.size() > 2) {
                        SLogUtils.e(" 极速模式 >>> size  " + md5s.size() + " ");
                    }
                }
            } else {
                // Outside fast mode only items is cleared after each match, leaving md5sStatus as
                // it was.
                items.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
