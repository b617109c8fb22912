/*
 * A Room entity holding an account number and four text columns, any of which may be null.
 */
package cn.calmebex.yoyolib.core.db.online;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * Additional text of an account number; the columns are those MIGRATION_11_12 creates.
 */
@Entity
public class OnAccInfo {
    @PrimaryKey(autoGenerate = true)
    public int id;
    /**
     * accNo is an ordinary column with no uniqueness constraint here, so two rows may share the
     * same account number.
     */
    public int accNo;
    public String content1;
    public String content2;
    public String content3;
    public String content4;
}
