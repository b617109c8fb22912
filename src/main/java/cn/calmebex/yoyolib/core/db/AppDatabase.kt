/*
 * Room database singleton at schema version 13 over six entity tables, kept in a file under
 * Constant.path/db rather than the app's own database folder. getInstance builds it once under a
 * lock. Building first seeds the file from a bundled asset if it is missing and records the app's
 * version code. Only then does Room open it, upgrading through a migration chain from version 1 to
 * 13. Queries may run on the main thread.
 */
package cn.calmebex.yoyolib.core.db

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.migration.Migration
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import cn.calmebex.yoyolib.core.db.online.ItemMatchStateDao
import cn.calmebex.yoyolib.core.db.online.ItemShortCutInfoDao
import cn.calmebex.yoyolib.core.db.online.LogMatchInfoDao
import cn.calmebex.yoyolib.core.db.online.OnAccInfoDao
import cn.calmebex.yoyolib.core.db.online.OnlineStateDao
import cn.calmebex.yoyolib.core.db.online.SkuTableInfoDao
import cn.calmebex.yoyolib.core.db.online.ItemMatchState
import cn.calmebex.yoyolib.core.db.online.ItemShortCutInfo
import cn.calmebex.yoyolib.core.db.online.LogMatchInfo
import cn.calmebex.yoyolib.core.db.online.OnAccInfo
import cn.calmebex.yoyolib.core.db.online.OnlineState
import cn.calmebex.yoyolib.core.db.online.SkuTableInfo
import cn.calmebex.yoyolib.core.utils.App
import cn.calmebex.yoyolib.core.utils.Constant
import cn.calmebex.yoyolib.core.utils.SLogUtils
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil
import cn.calmebex.yoyolib.core.utils.logE

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * Room compares this version with the one stored in the file and runs the registered migrations to
 * reach it; exportSchema = false writes no schema file.
 */
@Database(
    entities = [OnlineState::class, ItemShortCutInfo::class, ItemMatchState::class, LogMatchInfo::class, SkuTableInfo::class, OnAccInfo::class]
    , version = 13, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    /**
     * Each DAO getter is implemented by the class Room generates for this abstract database.
     */
    abstract val onlineStateDao: OnlineStateDao
    abstract val shortCutInfoDao: ItemShortCutInfoDao
    abstract val onAccInfoDao: OnAccInfoDao
    abstract val itemMatchStateDao: ItemMatchStateDao
    abstract val skuTableInfoDao: SkuTableInfoDao
    abstract val logMatchInfoDao: LogMatchInfoDao

    companion object {
        /**
         * The same name is used for the on-disk file, the default asset and, with a "show_"
         * prefix, the alternate asset.
         */
        private val DATABASE_ONLINE_NAME = "scaleOnline.db"
        /**
         * Read once, when the companion is first initialized, so Constant.path must already be set
         * by then; for a base path P the database file is P/db/scaleOnline.db.
         */
        private val PATH: String =
            Constant.path + File.separator + "db" + File.separator
        @Volatile private var instance: AppDatabase? = null

        /**
         * Double-checked locking: the fast path takes no lock, and the second check inside the
         * lock stops two racing callers from both building. The whole build, including any asset
         * copy and its pause, runs while the lock is held.
         */
        fun getInstance(): AppDatabase {
            return instance ?: synchronized(this) {
                instance ?: buildDatabase().also { instance = it }
            }
        }

        /**
         * The copy runs before the builder, so Room finds the seeded file at PATH instead of
         * creating a new one there.
         */
        private fun buildDatabase(): AppDatabase {
            copyDB(false)
            // Every step from 1 to 13 is registered, so a file at any older version upgrades one
            // step at a time; a file at version 10 runs 10→11, 11→12 and 12→13 in that order.
            return Room.databaseBuilder(App.INSTANCE, AppDatabase::class.java, PATH + DATABASE_ONLINE_NAME)
                .addMigrations(
                    MIGRATION_1_2,MIGRATION_2_3,MIGRATION_3_4,MIGRATION_4_5,MIGRATION_5_6,
                    MIGRATION_6_7,MIGRATION_7_8,MIGRATION_8_9,MIGRATION_9_10,MIGRATION_10_11,MIGRATION_11_12,MIGRATION_12_13)
                .allowMainThreadQueries()
                .build()
        }

        /**
         * Migrations 1→2 through 9→10 change nothing, so only the version number advances, and
         * Room still checks the final tables against the entity classes.
         */
        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }
        private val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }
        private val MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }
        private val MIGRATION_4_5: Migration = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }

        private val MIGRATION_5_6: Migration = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }
        private val MIGRATION_6_7: Migration = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }
        private val MIGRATION_7_8: Migration = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }
        private val MIGRATION_8_9: Migration = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }
        private val MIGRATION_9_10: Migration = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }
        /**
         * Adds a nullable itemNum TEXT column to OnlineState.
         */
        private val MIGRATION_10_11: Migration = object : Migration(10, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    SLogUtils.i("MIGRATION_10_11")
                    database.execSQL("ALTER TABLE OnlineState ADD COLUMN itemNum TEXT")
                } catch (e: Exception) {
                    // Any SQL error, for example a column that already exists, is logged as
                    // message and localized message joined by "|". It is not thrown, so Room still
                    // records the new version.
                    SLogUtils.e(e.message + "|" + e.localizedMessage)
                }
            }
        }
        private val MIGRATION_11_12: Migration = object : Migration(11, 12) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    // The ALTER and the CREATE share one try, so if this statement throws, the
                    // OnAccInfo table is not created in this step.
                    database.execSQL("ALTER TABLE OnlineState ADD COLUMN etNo TEXT")
                    //创建附加信息表
                    database.execSQL("CREATE TABLE OnAccInfo (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                            + "accNo INTEGER NOT NULL,"
                            + "content1 TEXT,"
                            + "content2 TEXT,"
                            + "content3 TEXT,"
                            + "content4 TEXT)"
                    )
                } catch (e: Exception) {
                    SLogUtils.e(e.message + "|" + e.localizedMessage)
                }
            }
        }
        /**
         * Exposes the private 12→13 migration to callers outside the companion. Because it is a
         * function, it reads the property when called, after the companion has been initialized.
         */
        fun getMIGRATION_12_13(): Migration{
            return MIGRATION_12_13
        }

        private val MIGRATION_12_13: Migration = object : Migration(12, 13) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    // ItemMatchState is created in the outer try, so if it fails, the two tables
                    // below are not attempted.
                    database.execSQL("CREATE TABLE ItemMatchState (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                            "yoyo_code TEXT,nameX TEXT,sku_code TEXT," +
                            "sku_id TEXT,image_url TEXT,matched_at TEXT," +
                            "match_version_code TEXT,item_nick_name TEXT,updated_at TEXT," +
                            "match_level INTEGER NOT NULL," + "sales INTEGER NOT NULL,absolute_score REAL, is_on INTEGER)")
                    // Each of the next two tables has its own try, so a failure creating one does
                    // not stop the other.
                    try{
                        database.execSQL("CREATE TABLE LogMatchInfo (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                                "image_md5 TEXT,filename TEXT,yoyo_code TEXT,sku_code TEXT,ai_version TEXT,md5s TEXT,"+
                                "outputX TEXT,predict TEXT,predict_all TEXT,selected_at TEXT,matched_at TEXT,choose_result_type INTEGER NOT NULL,"+
                                "weight INTEGER NOT NULL,is_upload INTEGER NOT NULL,is_sync INTEGER NOT NULL,updated_at TEXT,created_at TEXT,"+
                                "shop_code TEXT,device_id TEXT,operator TEXT,predict_index TEXT,operator_id TEXT,his_operations TEXT,"+
                                "a_top1_score REAL,auto_print_score REAL,is_lock INTEGER NOT NULL,model INTEGER NOT NULL,price INTEGER NOT NULL,"+
                                "price_unit INTEGER NOT NULL,sale_price INTEGER NOT NULL,amount INTEGER NOT NULL,sale_weight INTEGER NOT NULL,"+
                                "sku_name TEXT,bar_code TEXT,scale_no TEXT,edge_version TEXT,duration TEXT,company_id TEXT,sku_id TEXT,is_auto_print INTEGER NOT NULL)")
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                    try{
                        database.execSQL("CREATE TABLE SkuTableInfo (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
                                "plu_code TEXT,yoyo_code TEXT,display_name TEXT,sku_name TEXT,created_at TEXT,"+
                                "price INTEGER NOT NULL,init_match INTEGER NOT NULL,sales INTEGER NOT NULL,price_unit INTEGER NOT NULL,"+
                                "updated_at TEXT,is_lock INTEGER NOT NULL,is_on INTEGER NOT NULL,stock REAL NOT NULL)")
                    }catch (e:Exception){
                        e.printStackTrace()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * isForShow selects the "show_" asset instead of the default one; the version code read
         * here is what copyAttachedDatabase records.
         */
        fun copyDB(isForShow:Boolean) {
            try {
                // Only the version code is read from this PackageInfo; the activity list that
                // GET_ACTIVITIES requests is unused.
                val packageInfo = App.INSTANCE.packageManager.getPackageInfo(
                    App.INSTANCE.packageName, PackageManager.GET_ACTIVITIES
                )
                // longVersionCode exists from API 28. Here it is used on API 29 and later, while
                // API 28 and below use the int versionCode widened to Long.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    copyAttachedDatabase(isForShow, packageInfo.longVersionCode)
                }else{
                    copyAttachedDatabase(isForShow, packageInfo.versionCode.toLong())
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The asset is copied only when no file exists at the target path, so an existing
         * database, even an older version, is left for the migrations to upgrade.
         */
        private fun copyAttachedDatabase(isForShow: Boolean,versionCode: Long) {
            val context: Context = App.INSTANCE
            val dbPath = File(PATH + DATABASE_ONLINE_NAME)
            // Copy the bundled database from assets only if it does not exist yet
            var isInstalled=true
            if (!dbPath.exists()) {
                isInstalled=false
                SLogUtils.i("==isInstalled==exists!!=")
            }
            if (isInstalled== false) {
                if (isForShow){
                    copyDataDB(context,dbPath, "show_$DATABASE_ONLINE_NAME")
                }else{
                    copyDataDB(context,dbPath, DATABASE_ONLINE_NAME)
                }
                // Pauses the calling thread for 3000 ms after a copy; when reached from
                // getInstance, other callers wait on the lock for that time too.
                Thread.sleep(3000)
            }
            // The version is recorded on every call that did not fail, whether or not a copy
            // happened.
            SharedRecordUtil.getInstance().setInstalledDB(versionCode)
        }
        /**
         * Streams the named asset into dbPath, creating its directories first.
         */
        private fun copyDataDB(context: Context,dbPath: File,databaseName: String) {
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            try {
                SLogUtils.i("copyDataDB "+databaseName)
                // The directories must exist before FileOutputStream opens the file, or opening it
                // throws FileNotFoundException.
                dbPath.parentFile?.parentFile?.mkdirs()
                dbPath.parentFile?.mkdirs()
                // A missing asset throws here, before any output file is opened, so outputStream
                // is still null and nothing is deleted.
                inputStream = context.assets.open(databaseName)
                outputStream = FileOutputStream(dbPath)
                val buffer = ByteArray(8192)
                var length: Int
                // read returns a byte count, or -1 at end of stream, which ends the loop; a
                // 20000-byte asset is written as 8192, 8192 and 3616 bytes.
                while (inputStream.read(buffer, 0, 8192).also { length = it } > 0) {
                    outputStream.write(buffer, 0, length)
                }
                // On success both streams are closed here, and the finally block closes them
                // again.
                outputStream.flush()
                outputStream.close()
                inputStream.close()
            } catch (e: Throwable) {
                // The error is passed on, so no version is recorded; a file this copy began writing
                // is removed, so Room does not open a partial database.
                logE(e.message)
                if (outputStream != null) dbPath.delete()
                // The finally block still runs before the error leaves this method.
                throw e
            } finally {
                // On failure this runs after the catch, so the partial file has already been
                // deleted when its stream is closed here.
                outputStream?.close()
                inputStream?.close()
            }
        }
    }
}
