/*
 * Prepares one Room handle to scaleOnline.db under external storage. The first getInstance call
 * runs the constructor through Holder: copyDB reads the app versionCode and passes it to
 * copyAttachedDatabase. That method copies the bundled asset through copyDataDB only when the file
 * is missing, then stores the version through SharedRecordUtil. The constructor then builds Room
 * with the migrations 1 through 13; if that build fails, the stored version becomes 0 and
 * getOnlineDatabase returns null.
 */
package cn.calmebex.yoyolib.core.db;

import android.arch.persistence.room.Room;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import cn.calmebex.yoyolib.core.utils.App;
import cn.calmebex.yoyolib.core.utils.SLogUtils;
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseCopier {
    private static final String TAG = "DatabaseCopier";

    private static final String DATABASE_ONLINE_NAME = "scaleOnline.db";
    /**
     * Ends with a separator so file names append directly, for example <storage
     * root>/Yoyo/db/scaleOnline.db.
     */
    public static final String PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "Yoyo" + File.separator + "db" + File.separator;

    private OnlineDatabase onlineDatabase;


    /**
     * Loaded on the first getInstance call, so JVM class initialization runs the copy and the Room
     * setup once, and only when first needed.
     */
    private static class Holder {
        private static final DatabaseCopier INSTANCE = new DatabaseCopier();
    }

    public static DatabaseCopier getInstance() {
        return Holder.INSTANCE;
    }

    private DatabaseCopier() {
        // The copy must come before the build so Room opens the copied file instead of creating an
        // empty database at that path; copyDB swallows its own exceptions, so this catch mainly
        // covers the build.
        try {
            copyDB(false);

            onlineDatabase = Room.databaseBuilder(App.INSTANCE, OnlineDatabase.class, PATH + DATABASE_ONLINE_NAME)
                    .addMigrations(OnlineDatabase.MIGRATION_1_2, OnlineDatabase.MIGRATION_2_3,
                            OnlineDatabase.MIGRATION_3_4, OnlineDatabase.MIGRATION_4_5, OnlineDatabase.MIGRATION_5_6,
                            OnlineDatabase.MIGRATION_6_7, OnlineDatabase.MIGRATION_7_8, OnlineDatabase.MIGRATION_8_9,
                            OnlineDatabase.MIGRATION_9_10,OnlineDatabase.MIGRATION_10_11,OnlineDatabase.MIGRATION_11_12,OnlineDatabase.MIGRATION_12_13)
                    .allowMainThreadQueries()
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            SharedRecordUtil.getInstance().setInstalledDB(0);
            SLogUtils.e(TAG + " " + e.getMessage() + "|" + e.getLocalizedMessage());
        }
    }


    /**
     * isForShow selects the asset show_scaleOnline.db; every exception is printed and swallowed,
     * so callers cannot tell whether a copy happened.
     */
    public void copyDB(Boolean isForShow) {
        PackageInfo packageInfo;
        try {
            Context context = App.INSTANCE;
            PackageManager pm = context.getPackageManager();
            packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            copyAttachedDatabase(DATABASE_ONLINE_NAME,isForShow, packageInfo.versionCode);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public OnlineDatabase getOnlineDatabase() {
        return onlineDatabase;
    }

    private void copyAttachedDatabase(String databaseName,boolean isForShow, int versionCode) throws Exception {
        Context context = App.INSTANCE;
        final File dbPath = new File(PATH + databaseName);
        // Copy the bundled database from assets only when it is missing
        if (!dbPath.exists()) {
            SLogUtils.i("==isInstalled==exists!!=");
            if (isForShow){
                // Only the asset name changes; either asset is written to scaleOnline.db.
                databaseName = "show_" + databaseName;
            }
            copyDataDB(context, dbPath, databaseName);
            // Blocks the caller for 3 seconds after a copy, so a first getInstance that copies
            // takes at least that long.
            Thread.sleep(3000);
        }
        // Recorded on every call that did not fail, also when the file already existed and nothing
        // was copied.
        SharedRecordUtil.getInstance().setInstalledDB(versionCode);
    }

    /**
     * Errors are logged and rethrown, so the caller records no version; a file this copy began
     * writing is removed, so Room does not open a partial database.
     */
    private void copyDataDB(Context context, File dbPath, String databaseName) throws Exception {
        InputStream inputStream = null;
        OutputStream output = null;
        try {
            SLogUtils.i("copyDataDB " + databaseName);
            dbPath.getParentFile().getParentFile().mkdirs();
            dbPath.getParentFile().mkdirs();
            // Try to copy database file
            inputStream = context.getAssets().open(databaseName);
            output = new FileOutputStream(dbPath);

            // A 20000-byte asset is written as 8192, 8192 and 3616 bytes; the loop ends when read
            // returns -1.
            byte[] buffer = new byte[8192];
            int length;
            while ((length = inputStream.read(buffer, 0, 8192)) > 0) {
                output.write(buffer, 0, length);
            }

            output.flush();
            output.close();
            inputStream.close();

        } catch (Throwable e) {
            SLogUtils.e(e.getMessage());
            // output is set only after the file has been created or truncated; a missing asset
            // throws earlier, so nothing is deleted.
            if (output != null) {
                dbPath.delete();
            }
            throw e;
        } finally {
            if (output != null) {
                output.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

}
