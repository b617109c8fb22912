/*
 * Feeds item lists into DictionaryUtil and sends them to the server through HttpCommon. On a first
 * load, when the dictionary is empty, the whole list is added and sent. Later loads send only
 * items that are new or differ from the stored entry according to isSameInfo. The JSON overload
 * parses a list and takes the same path, and operator and key are plain settings held alongside.
 */
package cn.calmebex.yoyolib.utils;

import android.support.annotation.Nullable;

import cn.calmebex.yoyolib.bean.YoYoItemInfo;
import cn.calmebex.yoyolib.http.HttpCommon;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ScaleDataManager {

    private static ScaleDataManager manager = new ScaleDataManager();

    public static ScaleDataManager getInstance() {
        return manager;
    }

    /**
     * 初始化本地字典数据
     *
     * @param yoYoItemInfos
     */
    public void initTransferData(@Nullable List<YoYoItemInfo> yoYoItemInfos) {
        if (yoYoItemInfos == null || yoYoItemInfos.size() <= 0) return;

        int transData = DictionaryUtil.getInstance().getTransData();
        // Example: if the dictionary holds plu A unchanged and plu B changed, only B is stored
        // through updateItem and sent. A plu not yet present counts as changed too.
        if(transData > 0){//已有数据  --->  找出新数据导出
            List<YoYoItemInfo> changeList = new ArrayList<>();

            for (YoYoItemInfo info : yoYoItemInfos) {
                YoYoItemInfo itemInfo = DictionaryUtil.getInstance().findItemInfoByPlu(info.plu);
                if(itemInfo != null && info.isSameInfo(itemInfo)){
                    continue;
                }
                changeList.add(info);
                DictionaryUtil.getInstance().updateItem(info);
            }

            if(changeList.size() > 0){
                HttpCommon.sendDataToServer(changeList);
            }
        }else{//无数据
            DictionaryUtil.getInstance().addAll(yoYoItemInfos);
            HttpCommon.sendDataToServer(yoYoItemInfos);
        }
    }

    /**
     * Parse failures are caught and printed, so invalid JSON sends nothing. A JSON null yields a
     * null list, which the list overload ignores.
     */
    public void initTransferData(@Nullable String jsonInfo) {
        try {
            List<YoYoItemInfo> yoYoItemInfos = GsonUtils.getGson().fromJson(jsonInfo, new TypeToken<List<YoYoItemInfo>>() {
            }.getType());
            initTransferData(yoYoItemInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clean() {
        DictionaryUtil.getInstance().clean();
    }


    private String operator = "操作员";

    private String key = "YOUR_API_KEY";

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * An empty string set through setOperator reads back as the default label.
     */
    public String getOperator() {
        if(operator.isEmpty()){
            return "操作员";
        }
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
