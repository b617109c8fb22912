/*
 * Lets the image upload go through while the cloud is stopped, then restarts the cloud on the same
 * port and waits for the row's log to sync. It shows that is_upload and is_sync advance on their
 * own: the image is stored, yet is_sync stays 0 until the cloud is back.
 */
package cn.calmebex.yoyolib.sdk;

import static cn.calmebex.yoyolib.testing.TestSupport.await;
import static cn.calmebex.yoyolib.testing.TestSupport.runFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.awt.Color;
import java.io.File;
import java.net.URI;

import cn.calmebex.yoyolib.core.bean.request.MatchingType;
import cn.calmebex.yoyolib.core.db.DatabaseCopier;
import cn.calmebex.yoyolib.core.db.online.LogMatchInfoDao;
import cn.calmebex.yoyolib.core.utils.SCommon;
import cn.calmebex.yoyolib.testing.QiniuStandIn;
import cn.calmebex.yoyolib.testing.SdkTestBase;

public class SdkMatchUploadRetryTest extends SdkTestBase {

    /**
     * The cloud is unreachable when the log would go: the row keeps it for the next round.
     */
    @Test
    public void anUnreachableCloudLeavesTheRowForTheNextRound() throws Exception {
        try (QiniuStandIn qiniu = new QiniuStandIn(folder.newFolder("qiniu"))) {
            QiniuStandIn.putToken(harness.cloudFolder, "qiniu/image_token", "match-images");
            startBehindLicence();
            sendGoods();
            match(Color.RED, 25, MatchingType.Auto);
            // The cloud is stopped only after SCommon.conf is filled, so the image upload can
            // still go ahead without it.
            await("the upload token fetched in the first minute", 90000, () -> SCommon.conf != null && !SCommon.conf.isEmpty());
            // The port is kept so that the restarted cloud answers at the URL the SDK already
            // uses.
            int port = URI.create(harness.cloud.url()).getPort();
            harness.stop();

            LogMatchInfoDao rows = DatabaseCopier.getInstance().getOnlineDatabase().logMatchInfoDao();
            await("image uploaded", 90000, () -> rows.getAllItems().get(0).is_upload == 1);
            // Three more seconds give a failed log send time to happen, with is_sync still 0.
            runFor(3000);
            assertEquals("log not sent", 0, rows.getAllItems().get(0).is_sync);
            harness.cloud.start(port);
            // Up to 60 s is allowed for the next upload round to send the log.
            await("log sent in the next round", 60000, () -> rows.getAllItems().get(0).is_sync == 1);
            assertTrue("the log reached the cloud", new File(harness.cloudFolder, "uploads/matching_logs.jsonl").isFile());
        }
    }
}
