/*
 * Declares the Room database over six entity tables at schema version 13, with one abstract DAO
 * getter per table that Room implements. Migrations 1→2 through 9→10 change nothing. 10→11 adds
 * OnlineState.itemNum, 11→12 adds OnlineState.etNo and creates OnAccInfo, and 12→13 creates
 * ItemMatchState, LogMatchInfo and SkuTableInfo. DatabaseCopier registers all twelve, so a file at
 * any version from 1 to 12 is stepped up to 13 one version at a time. Each migration catches its
 * SQL exceptions, so an SQL error is logged or printed instead of aborting the open.
 */
package cn.calmebex.yoyolib.core.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.support.annotation.NonNull;

import cn.calmebex.yoyolib.core.db.online.ItemMatchState;
import cn.calmebex.yoyolib.core.db.online.ItemMatchStateDao;
import cn.calmebex.yoyolib.core.db.online.ItemShortCutInfo;
import cn.calmebex.yoyolib.core.db.online.ItemShortCutInfoDao;
import cn.calmebex.yoyolib.core.db.online.LogMatchInfo;
import cn.calmebex.yoyolib.core.db.online.LogMatchInfoDao;
import cn.calmebex.yoyolib.core.db.online.OnAccInfo;
import cn.calmebex.yoyolib.core.db.online.OnAccInfoDao;
import cn.calmebex.yoyolib.core.db.online.OnlineState;
import cn.calmebex.yoyolib.core.db.online.OnlineStateDao;
import cn.calmebex.yoyolib.core.db.online.SkuTableInfo;
import cn.calmebex.yoyolib.core.db.online.SkuTableInfoDao;
import cn.calmebex.yoyolib.core.utils.SLogUtils;

/**
 * After migrating, Room checks each table against these entities, so the CREATE TABLE text below
 * must match their column names, affinities, NOT NULL flags and primary keys; exportSchema false
 * writes no schema file.
 */
@Database(entities = {OnlineState.class, ItemShortCutInfo.class, ItemMatchState.class, LogMatchInfo.class, SkuTableInfo.class, OnAccInfo.class}, version = 13, exportSchema = false)
public abstract class OnlineDatabase extends RoomDatabase {

    // Room generates each getter's implementation at compile time from the matching Dao interface.
    public abstract OnlineStateDao onlineStateDao();




    public abstract ItemShortCutInfoDao shortCutInfoDao();

    public abstract OnAccInfoDao onAccInfoDao();

    public abstract ItemMatchStateDao itemMatchStateDao();
    public abstract SkuTableInfoDao skuTableInfoDao();

    public abstract LogMatchInfoDao logMatchInfoDao();

    // The empty migrations only let Room advance the version number; without a registered step for
    // each version, opening an older file would fail, since the builder configures no destructive
    // fallback.
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
        }
    };
    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
        }
    };
    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
        }
    };
    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
        }
    };
    public static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
        }
    };
    public static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
        }
    };

    public static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
        }
    };
    public static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
        }
    };
    public static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
        }
    };
    // The first migration that runs SQL; existing OnlineState rows receive NULL in the new
    // nullable TEXT column.
    public static final Migration MIGRATION_10_11 = new Migration(10, 11) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // If the column already exists, as in a bundled file that already has it, SQLite
            // reports a duplicate column; the error is logged and the version still advances.
            try {
                SLogUtils.i("MIGRATION_10_11" );
                database.execSQL("ALTER TABLE OnlineState ADD COLUMN itemNum TEXT");
            } catch (Exception e) {
                SLogUtils.e(e.getMessage() + "|" + e.getLocalizedMessage());
            }
        }
    };
    // Both statements share one try: if adding etNo fails, for example because the column exists,
    // OnAccInfo is not created in this step.
    public static final Migration MIGRATION_11_12 = new Migration(11, 12) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            try {
                database.execSQL("ALTER TABLE OnlineState ADD COLUMN etNo TEXT");
                // id is an autoincrementing key; accNo is the only other NOT NULL column, and the
                // four content columns accept NULL.
                database.execSQL("CREATE TABLE OnAccInfo (\n" +
                        "    id            INTEGER NOT NULL\n" +
                        "                          PRIMARY KEY AUTOINCREMENT,\n" +
                        "    accNo    INTEGER NOT NULL,\n" +
                        "    content1      TEXT,\n" +
                        "    content2         TEXT,\n" +
                        "    content3      TEXT,\n" +
                        "    content4       TEXT\n" +
                        ");");
            } catch (Exception e) {
                SLogUtils.e(e.getMessage() + "|" + e.getLocalizedMessage());
            }
        }
    };


    // Only creates tables and leaves existing ones untouched; the three creations have different
    // failure scopes.
    public static final Migration MIGRATION_12_13 = new Migration(12, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            try {
                // Runs in the outer try alone: if ItemMatchState already exists, CREATE TABLE
                // fails and control jumps to the outer catch, skipping LogMatchInfo and
                // SkuTableInfo.
                database.execSQL("CREATE TABLE ItemMatchState (\n" +
                        "    id            INTEGER NOT NULL\n" +
                        "                          PRIMARY KEY AUTOINCREMENT,\n" +
                        "    yoyo_code      TEXT,\n" +
                        "    nameX         TEXT,\n" +
                        "    sku_code      TEXT,\n" +
                        "    sku_id       TEXT,\n" +
                        "    image_url      TEXT,\n" +
                        "    matched_at    TEXT,\n" +
                        "    match_version_code      TEXT,\n" +
                        "    item_nick_name        TEXT,\n" +
                        "    updated_at    TEXT,\n" +
                        "    match_level    INTEGER NOT NULL,\n" +
                        "    sales    INTEGER NOT NULL,\n" +
                        "    absolute_score    REAL,\n" +
                        "    is_on    INTEGER\n" +
                        ");");


                // Has its own try, so a failure creating LogMatchInfo is printed and SkuTableInfo
                // is still attempted.
                try {
                    // Room's validation compares every column here, including each NOT NULL flag,
                    // with the LogMatchInfo entity, so changing either side alone makes opening
                    // the database fail.
                    database.execSQL("CREATE TABLE LogMatchInfo (\n" +
                            "    id           INTEGER NOT NULL\n" +
                            "                          PRIMARY KEY AUTOINCREMENT,\n" +
                            "    image_md5      TEXT,\n" +
                            "    filename      TEXT,\n" +
                            "    yoyo_code      TEXT,\n" +
                            "    sku_code      TEXT,\n" +
                            "    ai_version      TEXT,\n" +
                            "    md5s      TEXT,\n" +
                            "    outputX      TEXT,\n" +
                            "    predict      TEXT,\n" +
                            "    predict_all      TEXT,\n" +
                            "    selected_at     TEXT,\n" +
                            "    matched_at      TEXT,\n" +
                            "    choose_result_type      INTEGER NOT NULL,\n" +
                            "    weight      INTEGER NOT NULL,\n" +
                            "    is_upload      INTEGER NOT NULL,\n" +
                            "    is_sync      INTEGER NOT NULL,\n" +
                            "    updated_at    TEXT,\n" +
                            "    created_at    TEXT,\n" +
                            "    shop_code    TEXT,\n" +
                            "    device_id    TEXT,\n" +
                            "    operator    TEXT,\n" +
                            "    predict_index    TEXT,\n" +
                            "    operator_id    TEXT,\n" +
                            "    his_operations    TEXT,\n" +
                            "    a_top1_score    REAL,\n" +
                            "    auto_print_score    REAL,\n" +
                            "    is_lock    INTEGER NOT NULL,\n" +
                            "    model    INTEGER NOT NULL,\n" +
                            "    price    INTEGER NOT NULL,\n" +
                            "    price_unit    INTEGER NOT NULL,\n" +
                            "    sale_price    INTEGER NOT NULL,\n" +
                            "    amount    INTEGER NOT NULL,\n" +
                            "    sale_weight    INTEGER NOT NULL,\n" +
                            "    sku_name    TEXT,\n" +
                            "    bar_code    TEXT,\n" +
                            "    scale_no    TEXT,\n" +
                            "    edge_version    TEXT,\n" +
                            "    duration    TEXT,\n" +
                            "    company_id    TEXT,\n" +
                            "    sku_id    TEXT,\n" +
                            "    is_auto_print    INTEGER NOT NULL\n" +
                            ");");
                } catch (Exception e) {
                    // Failures here are only printed as a stack trace, not written through
                    // SLogUtils like the 10→11 and 11→12 errors.
                    e.printStackTrace();
                }
                // Has its own try as well, so SkuTableInfo is attempted even when LogMatchInfo
                // failed.
                try {
                    // stock is the only REAL column here and is NOT NULL, unlike the nullable REAL
                    // scores in the other tables.
                    database.execSQL("CREATE TABLE SkuTableInfo (\n" +
                            "    id            INTEGER NOT NULL\n" +
                            "                          PRIMARY KEY AUTOINCREMENT,\n" +
                            "    plu_code      TEXT,\n" +
                            "    yoyo_code      TEXT,\n" +
                            "    display_name      TEXT,\n" +
                            "    sku_name      TEXT,\n" +
                            "    created_at      TEXT,\n" +
                            "    price      INTEGER NOT NULL,\n" +
                            "    init_match      INTEGER NOT NULL,\n" +
                            "    sales      INTEGER NOT NULL,\n" +
                            "    price_unit      INTEGER NOT NULL,\n" +
                            "    updated_at      TEXT,\n" +
                            "    is_lock      INTEGER NOT NULL,\n" +
                            "    is_on      INTEGER NOT NULL,\n" +
                            "    stock      REAL NOT NULL\n" +
                            ");");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Reached only from the ItemMatchState statement, since the two inner blocks catch
                // their own exceptions.
                e.printStackTrace();
            }
        }
    };
}
