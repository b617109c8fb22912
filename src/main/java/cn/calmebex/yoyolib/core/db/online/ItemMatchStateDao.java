/*
 * Room generates the implementation: insert adds one row, and delete removes rows that match a
 * pair of codes.
 */
package cn.calmebex.yoyolib.core.db.online;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

@Dao
public interface ItemMatchStateDao {

    @Insert
    void insertItemMatchState(ItemMatchState itemMatchState);

    /**
     * Both codes must match, so zero, one or many rows may be removed; a null argument matches
     * nothing, since SQL equality with NULL is never true.
     */
    @Query("DELETE FROM ItemMatchState WHERE yoyo_code =:yoyo_code AND sku_code =:sku_code")
    void deleteItemMatchState(String yoyo_code, String sku_code);
}
