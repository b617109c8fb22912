package cn.calmebex.yoyolib.core.db.online;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * A goods row; the columns are those MIGRATION_12_13 creates.
 */
@Entity
public class SkuTableInfo {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String plu_code;
    public String yoyo_code;
    public String display_name;
    public String sku_name;
    public String created_at;
    public int price;
    public int init_match;
    public int sales;
    public int price_unit;
    public String updated_at;
    public int is_lock;
    public int is_on;
    /**
     * stock is a double, so fractional quantities are kept, while the other numeric columns are
     * ints.
     */
    public double stock;
}
