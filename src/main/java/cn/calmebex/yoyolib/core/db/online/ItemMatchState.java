/*
 * A Room entity whose public fields each become a column named after the field, except name, which
 * is stored as nameX.
 */
package cn.calmebex.yoyolib.core.db.online;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

/**
 * A YC code to SKU relation with its sales; the columns are those MIGRATION_12_13 creates.
 */
@Entity
public class ItemMatchState {
    /**
     * With autoGenerate, an id of 0 on insert lets SQLite assign the next value.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String yoyo_code;
    @ColumnInfo(name = "nameX")
    public String name;
    public String sku_code;
    public String sku_id;
    public String image_url;
    public String matched_at;
    public String match_version_code;
    public String item_nick_name;
    public String updated_at;
    public int match_level;
    public int sales;
    /**
     * The boxed Float and Integer columns accept null, while the primitive int columns always hold
     * a number, 0 by default.
     */
    public Float absolute_score;
    public Integer is_on;
    /** Score of the current recognition, not stored. */
    @Ignore
    public float currentScore;
}
