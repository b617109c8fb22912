/*
 * A Room entity for one goods item, with price and unit stored as ints and with itemNum and etNo
 * as nullable strings.
 */
package cn.calmebex.yoyolib.core.db.online;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * A goods item sent to the scale, keyed by itemCode in DaoUtils, which also hands out the ids.
 * itemNum came with version 11 and etNo with version 12.
 */
@Entity
public class OnlineState {
    /**
     * With autoGenerate, an id of 0 lets SQLite pick the value, and a non-zero id is inserted as
     * given.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String itemCode;
    public String itemName;
    public int itemUnitPrice;
    public int priceUnit;
    public String itemNum;
    public String etNo;
}
