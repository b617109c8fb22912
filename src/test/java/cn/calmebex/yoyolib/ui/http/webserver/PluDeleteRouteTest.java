/*
 * Sends DELETE /api/v3/plu with plu codes [1002,1003] once the data file holds the three sent
 * goods. Afterwards 1002 must be gone from the dictionary, and the data file must keep only 1001.
 * A body cut off mid-array must get a reply without code 200.
 */
package cn.calmebex.yoyolib.ui.http.webserver;

import static cn.calmebex.yoyolib.testing.TestSupport.askLocalServer;
import static cn.calmebex.yoyolib.testing.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import cn.calmebex.yoyolib.core.utils.DictionaryUtil;
import cn.calmebex.yoyolib.core.utils.FileUtil;
import cn.calmebex.yoyolib.testing.SdkTestBase;

/**
 * DELETE /api/v3/plu of the SDK's local web server (port 8000), asked over HTTP while the SDK runs.
 */
public class PluDeleteRouteTest extends SdkTestBase {

    @Test
    public void deletedPlusLeaveTheDictionaryAndTheDataFile() throws Exception {
        startBehindLicence();
        sendGoods();
        // The delete is sent only after the data file holds all three goods, so the size of 1
        // afterwards counts removals.
        await("the data file holds the goods", () -> FileUtil.readLocationData(FileUtil.dataPath).size() == 3);

        askLocalServer("DELETE", "/api/v3/plu", "[1002,1003]");

        assertNull(DictionaryUtil.getInstance().findItemInfoByPlu("1002"));
        assertEquals(1, FileUtil.readLocationData(FileUtil.dataPath).size());
        assertEquals("1001", FileUtil.readLocationData(FileUtil.dataPath).get(0).plu);

        String refused = askLocalServer("DELETE", "/api/v3/plu", "[1001,");
        assertFalse(refused, refused.contains("\"code\":200"));
    }
}
