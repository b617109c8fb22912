/*
 * Posts one goods, plu 2001, to /api/v3/plu/sync. The reply must carry code 200 and the dictionary
 * must hold the name at once, since there is no wait before that check. The data file, the
 * recommender handle and the sku file at JniUtil.skupath are only checked through awaits after
 * toastCounts holds 1. A truncated body must be refused.
 */
package cn.calmebex.yoyolib.ui.http.webserver;

import static cn.calmebex.yoyolib.testing.TestSupport.askLocalServer;
import static cn.calmebex.yoyolib.testing.TestSupport.await;
import static cn.calmebex.yoyolib.testing.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cn.calmebex.scalesingle.jni.JniUtil;
import cn.calmebex.yoyolib.core.utils.DictionaryUtil;
import cn.calmebex.yoyolib.core.utils.FileUtil;
import cn.calmebex.yoyolib.testing.SdkTestBase;

/**
 * POST /api/v3/plu/sync of the SDK's local web server (port 8000), asked over HTTP while the SDK
 * runs: goods a scale sends are transferred after the wait.
 */
public class PluSyncRouteTest extends SdkTestBase {

    @Test
    public void goodsSyncedByAScaleAreTransferredAfterTheWait() throws Exception {
        startBehindLicence();
        String answer = askLocalServer("POST", "/api/v3/plu/sync",
                "{\"data_list\":[{\"plu_code\":2001,\"plu_name\":\"西瓜\",\"price\":300,\"price_unit\":0,\"weight_unit\":0}]}");

        assertTrue(answer, answer.contains("\"code\":200"));
        assertEquals("西瓜", DictionaryUtil.getInstance().findItemInfoByPlu("2001").itemName);
        await("the transfer finishes after the wait", () -> toastCounts.contains(1));
        await("the data file holds the goods", () -> FileUtil.readLocationData(FileUtil.dataPath).size() == 1);
        await("the recommender has the goods", () -> JniUtil.handle != 0);
        // The sku file has to hold the name and the code joined by a comma.
        assertTrue(read(JniUtil.skupath).contains("西瓜,2001"));

        String refused = askLocalServer("POST", "/api/v3/plu/sync", "{\"data_list\":");
        assertFalse(refused, refused.contains("\"code\":200"));
    }
}
