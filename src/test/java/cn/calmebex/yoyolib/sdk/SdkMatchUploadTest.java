/*
 * Recognises goods while the image token is served, then waits up to 150 s for a row with is_sync
 * 1. It checks both uploads: the stored image under row.filename has the row's md5, and
 * matching_logs.jsonl carries that md5 and the shop code.
 */
package cn.calmebex.yoyolib.sdk;

import static cn.calmebex.yoyolib.testing.TestSupport.await;
import static cn.calmebex.yoyolib.testing.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yanzhenjie.andserver.util.DigestUtils;

import org.junit.Test;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import cn.calmebex.yoyolib.core.bean.request.MatchingType;
import cn.calmebex.yoyolib.core.db.DatabaseCopier;
import cn.calmebex.yoyolib.core.db.online.LogMatchInfo;
import cn.calmebex.yoyolib.core.db.online.LogMatchInfoDao;
import cn.calmebex.yoyolib.testing.QiniuStandIn;
import cn.calmebex.yoyolib.testing.SdkHarness;
import cn.calmebex.yoyolib.testing.SdkTestBase;

public class SdkMatchUploadTest extends SdkTestBase {

    /**
     * The uploads start a minute after the first 20 s round.
     */
    @Test
    public void aRecognitionsImageThenItsLogReachTheStandInsAndTheRowIsMarked() throws Exception {
        try (QiniuStandIn qiniu = new QiniuStandIn(folder.newFolder("qiniu"))) {
            QiniuStandIn.putToken(harness.cloudFolder, "qiniu/image_token", "match-images");
            startBehindLicence();
            sendGoods();
            match(Color.RED, 25, MatchingType.Auto);

            LogMatchInfoDao rows = DatabaseCopier.getInstance().getOnlineDatabase().logMatchInfoDao();
            // 150 s covers the minute's delay plus the rounds for the image and then the log.
            await("image and log uploaded", 150000, () -> rows.getAllItems().stream().anyMatch(row -> row.is_sync == 1));
            LogMatchInfo row = rows.getAllItems().get(0);
            assertEquals("image uploaded", 1, row.is_upload);
            byte[] image = Files.readAllBytes(new File(qiniu.folder, "match-images/" + row.filename).toPath());
            // image_md5 is the hex MD5 of the uploaded bytes, which ties the row to its stored
            // file.
            assertEquals(row.image_md5, DigestUtils.md5DigestAsHex(image));
            String logs = read(new File(harness.cloudFolder, "uploads/matching_logs.jsonl").getPath());
            // The shop code shows that the log went out with the shop bound through SdkHarness.
            assertTrue(logs, logs.contains(row.image_md5) && logs.contains(SdkHarness.SHOP_CODE));
        }
    }
}
