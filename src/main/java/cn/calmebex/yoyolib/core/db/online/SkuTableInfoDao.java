package cn.calmebex.yoyolib.core.db.online;

import android.arch.persistence.room.Dao;

/**
 * No code queries this table yet.
 */
@Dao
public interface SkuTableInfoDao {
}
