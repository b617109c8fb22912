package cn.calmebex.yoyolib.sdk;

import static cn.calmebex.yoyolib.testing.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.calmebex.scalesingle.jni.JniUtil;
import cn.calmebex.yoyolib.core.utils.DictionaryUtil;
import cn.calmebex.yoyolib.core.utils.FileUtil;
import cn.calmebex.yoyolib.testing.SdkTestBase;

public class SdkScaleDataTest extends SdkTestBase {

    @Test
    public void scaleDataReachesDictionaryDataFileRecommenderAndCloud() throws Exception {
        startBehindLicence();
        sendGoods();
        assertEquals("hongfushipingguo.hfspg", DictionaryUtil.getInstance().findItemInfoByPlu("1001").pinyin);
        await("the data file holds the goods", () -> FileUtil.readLocationData(FileUtil.dataPath).size() == 3);
        String skuFile = new String(Files.readAllBytes(new File(JniUtil.skupath).toPath()), StandardCharsets.UTF_8);
        assertTrue(skuFile, skuFile.contains("香蕉,1002,0,1"));
        File uploads = new File(harness.cloudFolder, "uploads/skus.jsonl");
        await("uploaded", uploads::isFile);
        assertTrue(new String(Files.readAllBytes(uploads.toPath()), StandardCharsets.UTF_8).contains("1003"));
        assertTrue("count reported", toastCounts.contains(3));
    }
}
