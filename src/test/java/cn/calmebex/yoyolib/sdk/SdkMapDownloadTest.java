/*
 * Puts a map for vendor-key on the cloud, then checks that start and sendGoods download it to
 * Constant.getPathSkuMap. It also checks that a red, 25-unit recognition ranks the plus 1003,
 * 1002, 1001.
 */
package cn.calmebex.yoyolib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.awt.Color;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import cn.calmebex.yoyolib.core.bean.request.MatchingType;
import cn.calmebex.yoyolib.core.utils.Constant;
import cn.calmebex.yoyolib.testing.SdkTestBase;

public class SdkMapDownloadTest extends SdkTestBase {

    @Test
    public void theCloudsMapIsDownloadedAndTheRecommenderRanksByIt() throws Exception {
        StringBuilder map = new StringBuilder("# learnt on another scale: code,plu,weight\n");
        // Each of 40 codes gives 1003 weight 5 and 1002 weight 1, so 1003 leads and 1001, absent
        // from the map, comes last.
        for (int code = 1000; code < 1040; code++) {
            map.append(code).append(",1003,5\n").append(code).append(",1002,1\n");
        }
        File onCloud = new File(harness.cloudFolder, "map/vendor-key");
        onCloud.getParentFile().mkdirs();
        Files.write(onCloud.toPath(), map.toString().getBytes(StandardCharsets.UTF_8));

        startBehindLicence();
        sendGoods();
        assertTrue("downloaded", new File(Constant.getPathSkuMap()).isFile());
        assertEquals(Arrays.asList("1003", "1002", "1001"), match(Color.RED, 25, MatchingType.Auto).getPluList());
    }
}
