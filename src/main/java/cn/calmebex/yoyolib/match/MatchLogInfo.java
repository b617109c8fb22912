/*
 * Flat serializable record of one AI match event, filled from a stored LogMatchInfo row. setData
 * copies plain fields, parses numeric strings with 0 or -1 defaults and decodes the JSON lists
 * with Gson, using empty lists when a source is absent. It takes the shop name from shared
 * settings. It then unpacks the first five entries of predict_all into the b_top fields and of
 * predict into the a_top fields, and returns the object for chaining.
 */
package cn.calmebex.yoyolib.match;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.calmebex.yoyolib.core.bean.AiOperationInfo;
import cn.calmebex.yoyolib.core.db.online.LogMatchInfo;
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;

import cn.calmebex.yoyolib.ui.http.bean.AIContentData;
import quanozo.http.bean.match.YCInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MatchLogInfo implements Serializable {
    public long updated_at;
    public long created_at;
    public int id;
    public int amount;
    public int sku_price_unit;
    public String shop_name;
    public String shop_code;
    /**
     * a_top1 to a_top5 and their scores come from the first five entries of predict, the filtered
     * output.
     */
    public int a_top1;
    public double a_top1_score;
    public int a_top2;
    public double a_top2_score;
    public int a_top3;
    public double a_top3_score;
    public int a_top4;
    public double a_top4_score;
    public int a_top5;
    public double a_top5_score;
    public String sku_name;
    public String yoyo_code_name;
    /**
     * b_top1 to b_top5, their scores and their names come from the first five entries of
     * predict_all.
     */
    public int b_top1;
    public double b_top1_score;
    public int b_top2;
    public double b_top2_score;
    public int b_top3;
    public double b_top3_score;
    public int b_top4;
    public double b_top4_score;
    public int b_top5;
    public double b_top5_score;
    public int choose_result_type;
    public int status;
    public int sale_price;
    public String md5s;
    public String operator_id;
    public String operator;
    public String device_id;
    public long company_id;
    public String bar_code;
    public String edge_version;

    public int sale_weight;
    public int weight;

    /**
     * -1 when the source value is empty.
     */
    public int predict_index;
    public String scale_no;
    public String filename; //图片名称
    public String ai_version;//ai app版本(edge)
    public int duration;//请求耗时（毫秒）
    public int is_lock;//0:未加密;1:加密

    public List<AiOperationInfo> his_operations;
    public boolean is_auto_print;//是否允许自动打印（true：允许打印，false：禁止打印）；
    public double auto_print_score;//自动打印score
    public int sku_id;
    public int sku_code;

    public int yoyo_code;
    public int price;
    public List<AIContentData> output;//算法原始输出
    public List<YCInfo> predict;//过滤同货bit后输出
    public List<YCInfo> predict_all;//原始输出
    public String image_md5;


    /**
     * setData never writes these two, so they keep 0 and an empty string unless set elsewhere.
     */
    public int old_yoyo_code = 0;
    public String old_yoyo_code_name = "";

    /**
     * True for null or zero-length strings; used before each numeric parse and JSON decode.
     */
    private boolean isEmpty(String data){
        return data == null || TextUtils.isEmpty(data);
    }

    /**
     * Number parsing is not guarded. A non-numeric string in yoyo_code, sku_code, a timestamp,
     * predict_index, duration or company_id throws NumberFormatException out of this method, and
     * fields set before it stay set.
     */
    public MatchLogInfo setData(@NonNull LogMatchInfo info){
        image_md5 = info.image_md5;
        filename = info.filename;
        yoyo_code = isEmpty(info.yoyo_code) ? 0 : Integer.parseInt(info.yoyo_code);
        sku_code = isEmpty(info.sku_code) ? 0 : Integer.parseInt(info.sku_code);
        // setData sets sku_id equal to the parsed sku_code.
        sku_id = sku_code;
        md5s = info.md5s;//图片的md5
        ai_version = info.ai_version;//ai app版本
        // Each list decodes with Gson into a fresh list. An empty source gives an empty list, so
        // the loops below run zero times.
        output = isEmpty(info.output) ? new ArrayList<AIContentData>() : GsonUtils.getGson().fromJson(info.output,new TypeToken<List<AIContentData>>(){}.getType());//算法原始输出
        predict = isEmpty(info.predict) ? new ArrayList<YCInfo>() : GsonUtils.getGson().fromJson(info.predict,new TypeToken<List<YCInfo>>(){}.getType());//过滤同货bit后输出
        predict_all = isEmpty(info.predict_all) ? new ArrayList<YCInfo>() : GsonUtils.getGson().fromJson(info.predict_all,new TypeToken<List<YCInfo>>(){}.getType());//原始输出
        his_operations = isEmpty(info.his_operations) ? new ArrayList<AiOperationInfo>() : GsonUtils.getGson().fromJson(info.his_operations,new TypeToken<List<AiOperationInfo>>(){}.getType());//历史操作（附带操作人信息）
        // Only the stored value 1 enables auto print; any other number, including 2, gives false.
        is_auto_print = info.is_auto_print == 1;//是否允许自动打印（true：允许打印，false：禁止打印）；
        weight = info.weight;
        choose_result_type = info.choose_result_type;
        selected_at = isEmpty(info.selected_at) ? 0 : Long.parseLong(info.selected_at);
        matched_at = isEmpty(info.matched_at) ? 0 : Long.parseLong(info.matched_at);
        created_at = isEmpty(info.created_at) ? 0 : Long.parseLong(info.created_at);
        updated_at = isEmpty(info.updated_at) ? 0 : Long.parseLong(info.updated_at);
        shop_code = info.shop_code;
        device_id = info.device_id;
        operator = info.operator;
        predict_index = isEmpty(info.predict_index) ? -1 : Integer.parseInt(info.predict_index);
        operator_id = info.operator_id;
        // A null stored score becomes 0; otherwise the boxed value is unboxed.
        auto_print_score = info.auto_print_score == null ? 0 : info.auto_print_score;
        is_lock = info.is_lock;
        price = info.price;
        sku_price_unit = info.price_unit;
        sale_price = info.sale_price;
        amount = info.amount;
        sale_weight = info.sale_weight;
        bar_code = info.bar_code;
        scale_no = info.scale_no;
        edge_version = info.edge_version;
        duration = isEmpty(info.duration) ? 0 : Integer.parseInt(info.duration);
        company_id = isEmpty(info.company_id) ? 0 : Long.parseLong(info.company_id);
        // shop_name comes from shared settings, not from the row.
        shop_name = SharedRecordUtil.getInstance().getMendianName();
        sku_name = info.sku_name;
        // Starts as sku_name and is replaced below by the name of a predict_all entry whose YC
        // equals yoyo_code.
        yoyo_code_name = info.sku_name;

        for (int i = 0; i < predict_all.size(); i++) {
            YCInfo ycInfo = predict_all.get(i);
            // The check runs for every entry, not just the first five, so when several entries
            // share the code the last one's name wins. Example: with yoyo_code 7 matching entries
            // at i=2 and i=8, the name comes from i=8.
            if (ycInfo.getYC() == yoyo_code){
                yoyo_code_name = ycInfo.getItem_name();
            }
            // Entries after index 4 only affect the name lookup above.
            if (i == 0){
                b_top1 = ycInfo.getYC();
                b_top1_ab_score = ycInfo.getAbsolute_score();
                b_top1_score = ycInfo.getScore();
                b_top_1_name = ycInfo.getItem_name();
            }else if (i == 1){
                b_top2 = ycInfo.getYC();
                b_top2_ab_score = ycInfo.getAbsolute_score();
                b_top2_score = ycInfo.getScore();
                b_top_2_name = ycInfo.getItem_name();
            }else if (i == 2){
                b_top3 = ycInfo.getYC();
                b_top3_ab_score = ycInfo.getAbsolute_score();
                b_top3_score = ycInfo.getScore();
                b_top_3_name = ycInfo.getItem_name();
            }else if (i == 3){
                b_top4 = ycInfo.getYC();
                b_top4_ab_score = ycInfo.getAbsolute_score();
                b_top4_score = ycInfo.getScore();
                b_top_4_name = ycInfo.getItem_name();
            }else if (i == 4){
                b_top5 = ycInfo.getYC();
                b_top5_ab_score = ycInfo.getAbsolute_score();
                b_top5_score = ycInfo.getScore();
                b_top_5_name = ycInfo.getItem_name();
            }
        }

        // Same unpacking for predict, without names. Fewer than five entries leave the remaining
        // a_top slots untouched, which on a new object means 0.
        for (int i = 0; i < predict.size(); i++) {
            YCInfo ycInfo = predict.get(i);
            if (i == 0){
                a_top1 = ycInfo.getYC();
                a_top1_ab_score = ycInfo.getAbsolute_score();
                a_top1_score = ycInfo.getScore();
            }else if (i == 1){
                a_top2 = ycInfo.getYC();
                a_top2_ab_score = ycInfo.getAbsolute_score();
                a_top2_score = ycInfo.getScore();
            }else if (i == 2){
                a_top3 = ycInfo.getYC();
                a_top3_ab_score = ycInfo.getAbsolute_score();
                a_top3_score = ycInfo.getScore();
            }else if (i == 3){
                a_top4 = ycInfo.getYC();
                a_top4_ab_score = ycInfo.getAbsolute_score();
                a_top4_score = ycInfo.getScore();
            }else if (i == 4){
                a_top5 = ycInfo.getYC();
                a_top5_ab_score = ycInfo.getAbsolute_score();
                a_top5_score = ycInfo.getScore();
            }
        }
        return this;
    }

    /**
     * Top-five names from predict_all, set only by setData.
     */
    public String b_top_1_name;
    public String b_top_2_name;
    public String b_top_3_name;
    public String b_top_4_name;
    public String b_top_5_name;
    /**
     * Parsed from strings in setData; 0 when empty.
     */
    public long selected_at;
    public long matched_at;

    /**
     * Absolute scores for the same slots as a_top and b_top, read through getAbsolute_score.
     */
    public double a_top1_ab_score;
    public double a_top2_ab_score;
    public double a_top3_ab_score;
    public double a_top4_ab_score;
    public double a_top5_ab_score;
    public double b_top1_ab_score;
    public double b_top2_ab_score;
    public double b_top3_ab_score;
    public double b_top4_ab_score;
    public double b_top5_ab_score;
}
