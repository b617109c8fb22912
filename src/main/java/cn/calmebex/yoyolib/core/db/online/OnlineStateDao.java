/*
 * A Room DAO over OnlineState that reads one row, updates by id, inserts, and reads the highest
 * id.
 */
package cn.calmebex.yoyolib.core.db.online;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface OnlineStateDao {

    /**
     * LIMIT 1 without ORDER BY gives an empty list for an empty table, and otherwise one row with
     * no fixed choice of which.
     */
    @Query("SELECT * FROM OnlineState LIMIT 1")
    List<OnlineState> getOneItem();

    @Update
    void updateOnlineState(OnlineState onlineState);

    /**
     * Room's default conflict strategy aborts, so an id already taken throws; DaoUtils then
     * retries with ids after getLastIndex.
     */
    @Insert
    void insertOnlineState(OnlineState onlineState);

    /**
     * The highest id, 0 for an empty table.
     */
    @Query("SELECT MAX(id) FROM OnlineState")
    int getLastIndex();
}
