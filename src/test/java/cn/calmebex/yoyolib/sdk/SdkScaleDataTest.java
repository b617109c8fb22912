/*
 * Sends the goods once, then follows them to each place they reach: the dictionary with pinyin,
 * the data file, the sku file at JniUtil.skupath, the cloud's skus.jsonl, and the toast count.
 */
package cn.calmebex.yoyolib.sdk;

import static cn.calmebex.yoyolib.testing.TestSupport.await;
import static cn.calmebex.yoyolib.testing.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;

import cn.calmebex.scalesingle.jni.JniUtil;
import cn.calmebex.yoyolib.core.utils.DictionaryUtil;
import cn.calmebex.yoyolib.core.utils.FileUtil;
import cn.calmebex.yoyolib.testing.SdkTestBase;

public class SdkScaleDataTest extends SdkTestBase {

    @Test
    public void scaleDataReachesDictionaryDataFileRecommenderAndCloud() throws Exception {
        startBehindLicence();
        sendGoods();
        // The stored pinyin joins the full spelling and the initials with a dot.
        assertEquals("hongfushipingguo.hfspg", DictionaryUtil.getInstance().findItemInfoByPlu("1001").pinyin);
        await("the data file holds the goods", () -> FileUtil.readLocationData(FileUtil.dataPath).size() == 3);
        String skuFile = read(JniUtil.skupath);
        // Each sku line holds name and plu followed by two more fields, as written for 1002.
        assertTrue(skuFile, skuFile.contains("香蕉,1002,0,1"));
        File uploads = new File(harness.cloudFolder, "uploads/skus.jsonl");
        await("uploaded", uploads::isFile);
        assertTrue(read(uploads.getPath()).contains("1003"));
        assertTrue("count reported", toastCounts.contains(3));
    }
}
