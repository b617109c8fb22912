/*
 * A Room entity for recognition logs, with one public field per column named after the field,
 * except output, which is stored as outputX. Primitive ints default to 0, so a new row starts with
 * is_upload pending and is_sync unset.
 */
package cn.calmebex.yoyolib.core.db.online;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * One recognition: its image, what was shown, what was chosen, and its upload state. The columns
 * are those MIGRATION_12_13 creates.
 */
@Entity
public class LogMatchInfo {
    /**
     * With autoGenerate, an id of 0 on insert means a new id is assigned.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String image_md5;
    public String filename;
    public String yoyo_code;
    public String sku_code;
    public String ai_version;
    public String md5s;
    /**
     * Stored as outputX, so raw queries must use that column name.
     */
    @ColumnInfo(name = "outputX")
    public String output;
    public String predict;
    public String predict_all;
    public String selected_at;
    public String matched_at;
    public int choose_result_type;
    public int weight;
    /** 0 pending, 1 image uploaded, negative values a failed upload (see UploadLimitManager). */
    public int is_upload;
    /** 1 once the log has been sent. */
    public int is_sync;
    public String updated_at;
    public String created_at;
    public String shop_code;
    public String device_id;
    public String operator;
    public String predict_index;
    public String operator_id;
    public String his_operations;
    /**
     * The boxed Double columns may hold null; the int columns cannot.
     */
    public Double a_top1_score;
    public Double auto_print_score;
    public int is_lock;
    public int model;
    public int price;
    public int price_unit;
    public int sale_price;
    public int amount;
    public int sale_weight;
    public String sku_name;
    public String bar_code;
    public String scale_no;
    public String edge_version;
    public String duration;
    public String company_id;
    public String sku_id;
    public int is_auto_print;
}
