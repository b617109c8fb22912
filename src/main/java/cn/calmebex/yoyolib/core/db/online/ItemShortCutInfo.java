package cn.calmebex.yoyolib.core.db.online;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * A shortcut row; the table predates the migrations and no code reads or writes its fields.
 */
@Entity
public class ItemShortCutInfo {
    @PrimaryKey(autoGenerate = true)
    public int id;
}
