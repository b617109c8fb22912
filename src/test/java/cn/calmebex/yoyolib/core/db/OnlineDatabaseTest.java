/*
 * Checks the Room database kept under DatabaseCopier.PATH through LogMatchInfoDao and
 * OnlineStateDao in three cases. On a fresh file it checks the image-then-log upload queues, on a
 * version 10 file it checks migration with its rows kept, and with a file Room cannot open it
 * checks that DaoUtils.checkRoomVersion removes it. Each test starts from an empty folder and
 * opens through a new DatabaseCopier built by reflection. The file tests write a raw SQLite file
 * first and must close it before Room opens it. Rows move through is_upload and is_sync: a -2/-1
 * row skips the image queue yet still reaches the log queue.
 */
package cn.calmebex.yoyolib.core.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.calmebex.yoyolib.core.db.online.LogMatchInfo;
import cn.calmebex.yoyolib.core.db.online.LogMatchInfoDao;
import cn.calmebex.yoyolib.core.db.online.OnlineState;
import cn.calmebex.yoyolib.core.match.log.MatchLogInfo;
import cn.calmebex.yoyolib.core.utils.App;
import cn.calmebex.yoyolib.core.utils.DaoUtils;
import cn.calmebex.yoyolib.core.utils.FileUtil;
import cn.calmebex.yoyolib.core.utils.ScBaseConfig;

/**
 * Room 1.1 opens a database once per instance (it drops its migrations after the first open), so
 * each test empties the db folder and starts its own DatabaseCopier, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineDatabaseTest {
    /**
     * The one file that both the raw SQLite setup and Room use, so createFile writes exactly what
     * open() will read.
     */
    private static final File DB_FILE = new File(DatabaseCopier.PATH + "scaleOnline.db");

    @Before
    public void setUp() {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        // Removing the whole folder means no test sees rows or a schema version left by another.
        FileUtil.delete(DatabaseCopier.PATH);
        // The error flag is process-wide and roomCheckRemovesADatabaseItCannotOpen sets it, so it
        // is cleared before every test.
        ScBaseConfig.INSTANCE.setDatabaseError(false);
    }

    private static OnlineDatabase open() throws Exception {
        // setAccessible lets the test call the no-argument constructor whatever its access, giving
        // each call a copier of its own.
        Constructor<DatabaseCopier> constructor = DatabaseCopier.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance().getOnlineDatabase();
    }

    /**
     * Builds an unsaved row with created_at fixed in seconds; isUpload and isSync decide which
     * upload queue the row lands in.
     */
    private static LogMatchInfo row(String md5, int isUpload, int isSync) {
        LogMatchInfo info = new LogMatchInfo();
        info.image_md5 = md5;
        info.is_upload = isUpload;
        info.is_sync = isSync;
        info.created_at = "1700000000";
        return info;
    }

    private static List<String> md5s(List<LogMatchInfo> rows) {
        List<String> md5s = new ArrayList<>();
        for (LogMatchInfo info : rows) {
            md5s.add(info.image_md5);
        }
        return md5s;
    }

    /**
     * Writes a plain SQLite file with the given DDL and sets its user_version, the number Room
     * compares with its own. The caller must close the result before open().
     */
    private static SQLiteDatabase createFile(int version, String... sql) {
        DB_FILE.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB_FILE, null);
        for (String s : sql) {
            db.execSQL(s);
        }
        db.setVersion(version);
        return db;
    }

    @Test
    public void freshDatabaseQueuesImagesThenLogsForUpload() throws Exception {
        LogMatchInfoDao dao = open().logMatchInfoDao();
        LogMatchInfo shown = row("a", 0, 0);
        // the writers store the shown-result count in this column
        shown.is_auto_print = 5;
        dao.insertLogMatchInfo(shown);
        dao.insertLogMatchInfo(row("missing", -2, -1));
        dao.insertLogMatchInfo(row("done", 1, 1));

        // Only the is_upload 0 row is queued for images; the -2 and 1 rows are skipped.
        assertEquals(Arrays.asList("a"), md5s(dao.getNeedUploadImageInfo(15)));
        // Storing the file name against the md5 marks the image as uploaded and takes the row off
        // the image queue.
        dao.uploadImgLogMatchinfo(1, "20231114/S1/a.jpg", "a");
        assertTrue(dao.getNeedUploadImageInfo(15).isEmpty());

        // This JSON array is the stored output that MatchLogInfo.setData later parses back into
        // sku entries.
        dao.updateLogMatchInfo("a", "[{\"sku_code\":\"12\",\"name\":\"苹果\"}]");
        List<LogMatchInfo> logs = dao.getLogInfo();
        // "done" is left out because its is_sync is already 1, while "missing" is still queued for
        // its log even though it has no image.
        assertEquals(Arrays.asList("a", "missing"), md5s(logs));
        assertEquals("20231114/S1/a.jpg", logs.get(0).filename);
        MatchLogInfo upload = new MatchLogInfo().setData(logs.get(0));
        assertEquals("12", upload.output.get(0).sku_code);
        // setData turns the seconds string into milliseconds: "1700000000" × 1000 = 1700000000000.
        assertEquals(1700000000000L, upload.created_at);
        // output_show_num comes from the is_auto_print column, which was set to 5 above.
        assertEquals(5, upload.output_show_num);
    }

    @Test
    public void version10DatabaseIsMigratedAndKeepsItsRows() throws Exception {
        // A version 10 file holding only these two tables, which Room must bring up to its current
        // schema on open.
        SQLiteDatabase file = createFile(10,
                "CREATE TABLE OnlineState (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, itemCode TEXT,"
                        + " itemName TEXT, itemUnitPrice INTEGER NOT NULL, priceUnit INTEGER NOT NULL)",
                "CREATE TABLE ItemShortCutInfo (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT)");
        file.execSQL("INSERT INTO OnlineState (id, itemCode, itemName, itemUnitPrice, priceUnit) VALUES (?, ?, ?, ?, ?)",
                new Object[]{7, "1001", "苹果", 599, 0});
        // Closed so that Room opens the file on its own.
        file.close();

        OnlineDatabase db = open();
        List<OnlineState> items = db.onlineStateDao().getOneItem();
        assertEquals("1001", items.get(0).itemCode);
        assertEquals(599, items.get(0).itemUnitPrice);
        // etNo was not in the version 10 table, so the migrated row has null there.
        assertNull(items.get(0).etNo);
        // getLastIndex gives 7, the inserted id, so the migration kept the ids instead of
        // renumbering them.
        assertEquals(7, db.onlineStateDao().getLastIndex());
        // After migrating from 10, Room stamps the file with version 13.
        assertEquals(13, db.getOpenHelper().getReadableDatabase().getVersion());

        // LogMatchInfo had no table in the old file, yet it works after migration.
        db.logMatchInfoDao().insertLogMatchInfo(row("b", 0, 0));
        assertEquals(Arrays.asList("b"), md5s(db.logMatchInfoDao().getNeedUploadImageInfo(15)));
    }

    @Test
    public void roomCheckRemovesADatabaseItCannotOpen() throws InterruptedException {
        // Version 14 is above the 13 that Room reaches in the test above, so Room cannot open this
        // file as it stands.
        createFile(14, "CREATE TABLE OnlineState (id INTEGER NOT NULL PRIMARY KEY)").close();

        // The removal does not happen within this call, so the folder is polled below.
        DaoUtils.INSTANCE.checkRoomVersion();
        File dir = new File(DatabaseCopier.PATH);
        // Up to 100 polls at 100 ms each, about 10 s, before the assertion fails.
        for (int i = 0; i < 100 && dir.exists(); i++) {
            Thread.sleep(100);
        }
        assertFalse("the db folder is deleted", dir.exists());
        // The failed open is also recorded in the flag that setUp clears.
        assertTrue(ScBaseConfig.INSTANCE.getDatabaseError());
    }
}
