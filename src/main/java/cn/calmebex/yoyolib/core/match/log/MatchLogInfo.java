/*
 * Holds one recognition-and-weighing log entry as a serializable object and fills it from a stored
 * LogMatchInfo record. setData copies the record's columns, parses numeric strings, splits the
 * combined version string and decodes the JSON list columns with Gson. It returns the same object,
 * so it can be chained right after the no-argument constructor.
 */
package cn.calmebex.yoyolib.core.match.log;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.calmebex.yoyolib.core.aidl.YCInfo;
import cn.calmebex.yoyolib.core.db.online.LogMatchInfo;
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil;
import cn.calmebex.yoyolib.ui.http.bean.AIContentData;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MatchLogInfo implements Serializable {


    /**
     * setData assigns neither old_yoyo_code nor old_yoyo_code_name, so they keep these defaults
     * unless other code sets them.
     */
    public int old_yoyo_code = 0;
    public String old_yoyo_code_name = "";
    public String image_md5;
    public String filename;
    public int yoyo_code;
    public String sku_code; // AI识别的YaoYao码
    public String sku_id; //云平台通过MD5 和 image_result_id去查询真正的SKU
    public String sdk_version;
    public String md5s; //上一次可能的匹配结果的sku_code
    public String ai_version;//AI版本
    public String matching_rule_version;//匹配规则版本号
    public String app_version;//app版本号
    /**
     * setData never assigns edge_version, app_version, id, status or is_auto_print, so they keep
     * the Java defaults (null, 0, false).
     */
    public String edge_version;
    public int output_show_num;
    public List<AIContentData> output; // 原始识别结果
    public List<AIContentData> matching_output; //匹配之后的识别结果集
    public List<YCInfo> predict_all;
    public int weight;//重量
    public int choose_result_type; //用户选择的是哪个结果  （ 0:AI识别, 1:用户手动选择的可能性列表中的, 2:用户主动搜索的, 3:勾选的哪个则是哪个）
    public long selected_at; //选中的时间,无值为0
    public long matched_at;//下单的时间
    public long created_at; //图片文件的时间一致,唯一

    public String related_info;//关联的信息，多个用逗号分隔之


    public long updated_at;  //更新时间
    public String shop_code; //门店编码
    public String device_id; //设备编码
    public String operator; //称操作员名称
    public int predict_index; // 用户选的索引号
    public String operator_id; //称操作人
    public double auto_print_score; //自动打印阈值
    public int is_lock; //是否锁定
    public int id;
    public boolean is_auto_print; //是否自动打印

    public int price; //单价(BG单位)
    public int sku_price_unit; //商品参考价
    public int sale_price; //卖价(BG的单位)
    public int amount; //总额
    public int sale_weight; //总重量
    public String bar_code; //bar_code 若为文本
    public String scale_no;


    public int duration;//操作时长
    public long company_id;//公司编号
    public String shop_name;
    public String sku_name;
    public String yoyo_code_name;
    public int status;

    public MatchLogInfo() {

    }

    /**
     * Copies the record field by field and returns this. Any parseInt or parseLong on a
     * non-numeric string, or a Gson failure on the output column, throws out of this method and
     * leaves the object partly filled.
     */
    public MatchLogInfo setData(@NonNull LogMatchInfo matchInfo) {
        this.image_md5 = matchInfo.image_md5;
        this.filename = matchInfo.filename;
        // A null or empty string becomes 0, and a non-numeric string throws NumberFormatException.
        this.yoyo_code = isEmpty(matchInfo.yoyo_code) ? 0 : Integer.parseInt(matchInfo.yoyo_code);
        this.sku_code = isEmpty(matchInfo.sku_code) ? "" : matchInfo.sku_code;
        // sku_id takes the already normalised sku_code, so it is "" rather than null when the
        // record has no code.
        this.sku_id = sku_code;
        try {
            // The record's ai_version packs three ';'-separated parts: sdk, AI and rule versions.
            // With "x;y" the first two fields are set, the third index throws and is swallowed,
            // and matching_rule_version stays null.
            String[] versionStrList = matchInfo.ai_version.split(";");
            this.sdk_version = versionStrList[0];
            this.ai_version = versionStrList[1];
            this.matching_rule_version = versionStrList[2];
        } catch (Exception e) {

        }
        this.md5s = matchInfo.md5s;
        this.related_info = matchInfo.his_operations;
        // Unlike the matching_output parse below, this parse has no try, so malformed JSON ends
        // setData here.
        this.output = isEmpty(matchInfo.output) ? new ArrayList<>() : GsonUtils.getGson().fromJson(matchInfo.output, new TypeToken<List<AIContentData>>() {
        }.getType());


        try {
            this.matching_output = isEmpty(matchInfo.predict) ? new ArrayList<>() : GsonUtils.getGson().fromJson(matchInfo.predict, new TypeToken<List<AIContentData>>() {
            }.getType());

            // A predict column that is empty, decodes to null or decodes to an empty list falls
            // back to output, so matching_output always has a list when output does.
            if (this.matching_output == null || this.matching_output.size() == 0)
                this.matching_output = this.output;
        } catch (Exception e) {
            this.matching_output = this.output;
            e.printStackTrace();
        }


        this.predict_all = isEmpty(matchInfo.predict_all) ? new ArrayList<>() : GsonUtils.getGson().fromJson(matchInfo.predict_all, new TypeToken<List<YCInfo>>() {
        }.getType());


        // output_show_num takes the record's is_auto_print column.
        this.output_show_num = matchInfo.is_auto_print;
        this.weight = matchInfo.weight;
        this.choose_result_type = matchInfo.choose_result_type;
        // selected_at and created_at are stored in seconds and scaled to milliseconds, for example
        // "12" becomes 12000. matched_at and updated_at below are copied without scaling.
        this.selected_at = isEmpty(matchInfo.selected_at) ? 0L : Long.parseLong(matchInfo.selected_at) * 1000L;
        this.matched_at = isEmpty(matchInfo.matched_at) ? 0L : Long.parseLong(matchInfo.matched_at);
        this.created_at = isEmpty(matchInfo.created_at) ? 0L : Long.parseLong(matchInfo.created_at) * 1000L;
        this.updated_at = isEmpty(matchInfo.updated_at) ? 0L : Long.parseLong(matchInfo.updated_at);

        this.shop_code = matchInfo.shop_code;
        this.device_id = matchInfo.device_id;
        this.operator = matchInfo.operator;
        // -1 rather than 0 marks "no index chosen", since 0 is a valid first position.
        this.predict_index = isEmpty(matchInfo.predict_index) ? -1 : Integer.parseInt(matchInfo.predict_index);
        this.operator_id = matchInfo.operator_id;
        // auto_print_score is a boxed value on the record, so null is mapped to 0 before unboxing.
        this.auto_print_score = matchInfo.auto_print_score == null ? 0 : matchInfo.auto_print_score;
        this.is_lock = matchInfo.is_lock;
        this.price = matchInfo.price;
        this.sku_price_unit = matchInfo.price_unit;
        this.sale_price = matchInfo.sale_price;
        this.amount = matchInfo.amount;
        this.sale_weight = matchInfo.sale_weight;
        this.bar_code = matchInfo.bar_code;
        this.scale_no = matchInfo.scale_no;

        this.duration = isEmpty(matchInfo.duration) ? 0 : Integer.parseInt(matchInfo.duration);

        this.company_id = isEmpty(matchInfo.company_id) ? 0 : Long.parseLong(matchInfo.company_id);
        // The shop name comes from the locally saved setting, not from the record.
        this.shop_name = SharedRecordUtil.getInstance().getMendianName();
        this.sku_name = matchInfo.sku_name;
        // Both name fields are filled from the same sku_name column.
        this.yoyo_code_name = matchInfo.sku_name;
        return this;
    }

    private boolean isEmpty(String txt) {
        return txt == null || TextUtils.isEmpty(txt);
    }

}
