/*
 * Uploads a scale's item list to remote services and sends selection log records. When the
 * local-match setting is on, sendDataToServer builds JSON objects for items with a non-empty
 * itemCode and uploads them in batches through TransHttpService, with the shop code and company
 * id. Otherwise it sends one array to AIHttpService.skuSyncV2 with the key from ScaleDataManager.
 * Server replies are only logged or ignored, and any exception inside sendDataToServer is printed
 * and ends it.
 */
package cn.calmebex.yoyolib.http;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.calmebex.common.utils.SharedRecordUtil;
import cn.calmebex.yoyolib.bean.YoYoItemInfo;
import cn.calmebex.yoyolib.utils.SLogUtils;
import cn.calmebex.yoyolib.utils.ScBaseConfig;
import cn.calmebex.yoyolib.utils.ScaleDataManager;

import com.blankj.utilcode.util.GsonUtils;

import quanozo.http.bean.AICommonData;
import quanozo.http.bean.user.AIUserShortCutInfo;
import quanozo.http.http.AIHttpService;
import quanozo.http.http.HttpServiceCallBack;
import quanozo.http.http.TransHttpService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpCommon {
    /**
     * With the local-match setting on, this blocks the calling thread for 200 ms after each batch
     * upload.
     */
    public static void sendDataToServer(@NonNull List<YoYoItemInfo> itemInfoList){
        try {
            if (SharedRecordUtil.getInstance().getLocalMatchAi()) {
                List<YoYoItemInfo> yoItemInfoList = new ArrayList<>();
                // Iterates a copy taken on entry, so processed is compared against the size of
                // that local list.
                yoItemInfoList.addAll(itemInfoList);
                JSONArray jsonArray = new JSONArray();
                int count = 0;
                int processed = 0;
                for (YoYoItemInfo info : yoItemInfoList) {
                    if (!TextUtils.isEmpty(info.itemCode)) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("plu_code", info.itemCode + "");
                        jsonObject.put("sku_name", info.itemName);
                        jsonObject.put("sku_code", info.itemCode);
                        jsonObject.put("is_on", 0);
                        jsonObject.put("stock", 0.1);
                        // Integer.parseInt throws for a null or non-integer price such as "12.5".
                        // The catch below then ends the method, so batches already uploaded stay
                        // sent and the rest are skipped.
                        jsonObject.put("price", Integer.parseInt(info.unitPrice));
                        jsonObject.put("price_unit", info.unitType);
                        jsonArray.put(jsonObject);
                    }
                    // Both counters advance for every item, including skipped ones with an empty
                    // itemCode, so a batch spans up to 1000 input items and may hold fewer
                    // objects, or none.
                    ++count;
                    ++processed;
                    // 每满1000条或到最后一条时上传一批
                    if (count == 1000 || processed == yoItemInfoList.size()) {
                        TransHttpService.getInstance().uploadTransSkuData(jsonArray.toString(), ScBaseConfig.INSTANCE.getShopCode(), ScBaseConfig.INSTANCE.getCompany_id(), new HttpServiceCallBack<Object>() {
                            @Override
                            public void onHttpServiceFinished(Object result) {
                            }

                            @Override
                            public void onHttpServiceError(int errorCode, String errorMsg) {
                            }
                        });
                        // Example: 2500 items upload at the 1000th, 2000th and 2500th item, and
                        // the counter and array then restart for the next batch. An empty list
                        // uploads nothing.
                        SystemClock.sleep(200);
                        count = 0;
                        jsonArray = new JSONArray();
                    }
                }
            }else{
                JSONArray jsonArray = new JSONArray();
                for (YoYoItemInfo info : itemInfoList) {
                    if (!TextUtils.isEmpty(info.itemCode)) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("plu_code", info.itemCode + "");
                        jsonObject.put("name", info.itemName);
                        // Unlike the batched branch, this one sends every item in a single
                        // request, with the field names name and price_type and a stock of 1.
                        jsonObject.put("price", Integer.parseInt(info.unitPrice));
                        jsonObject.put("price_type", info.unitType);
                        jsonObject.put("stock", 1);
                        jsonArray.put(jsonObject);
                    }
                }

                String key = ScaleDataManager.getInstance().getKey();
                AIHttpService.getInstance().skuSyncV2(key,jsonArray.toString(),new HttpServiceCallBack<Object>() {
                    @Override
                    public void onHttpServiceFinished(Object result) {
                        SLogUtils.e(result+"");
                    }

                    @Override
                    public void onHttpServiceError(int errorCode, String errorMsg) {
                        SLogUtils.e("onHttpServiceError  "+errorMsg);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts the given JSON log record with the scale key, then logs the returned data as JSON or
     * logs the error message.
     */
    public static void selectLog(@NonNull JSONObject jsonObject){
        AIHttpService.getInstance().logSelect(jsonObject, ScaleDataManager.getInstance().getKey(), new HttpServiceCallBack<AICommonData<AIUserShortCutInfo>>() {
            @Override
            public void onHttpServiceFinished(AICommonData<AIUserShortCutInfo> result) {
                SLogUtils.e(GsonUtils.getGson().toJson(result)+"");
            }

            @Override
            public void onHttpServiceError(int errorCode, String errorMsg) {
                SLogUtils.e("onHttpServiceError  "+errorMsg);
            }
        });
    }

}
