package com.norroro.engine;

import static cn.calmebex.yoyolib.testing.TestSupport.showCamera;
import static cn.calmebex.yoyolib.testing.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.calmebex.scalesingle.jni.JniUtil;
import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo;
import cn.calmebex.yoyolib.core.utils.App;
import cn.calmebex.yoyolib.core.utils.DownloadUtils;
import cn.calmebex.yoyolib.core.utils.ScBaseConfig;

@RunWith(RobolectricTestRunner.class)
public class RecognitionAndRecommendationTest {

    private static RecommendBeanV2 recognise(Color goods) throws Exception {
        showCamera(goods);
        RecommendBeanV2 result = LiteInstanceCommon.getInstance().runInferenceCommonV2(0, 0, 64, 0, 64, 48, 0, 48);
        assertNotNull("recognised", result);
        return result;
    }

    private static YoYoItemInfo item(String plu, String name, int isLock, int isOn) {
        YoYoItemInfo info = new YoYoItemInfo();
        info.plu = plu;
        info.itemName = name;
        info.isLock = isLock;
        info.isOn = isOn;
        return info;
    }

    @After
    public void tearDown() {
        ScBaseConfig.INSTANCE.setProductType(2);
    }

    @Test
    public void framesGiveTheirOwnCodesAndAMarkedSkuComesFirstForItsFrame() throws Exception {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        // The POS line loads the libraries shipped in the assets (the SDK line downloads two of them).
        ScBaseConfig.INSTANCE.setProductType(1);
        DownloadUtils.copySo2Private();
        await("libraries loaded", () -> ScBaseConfig.INSTANCE.getMapruleSoStatus()
                && ScBaseConfig.INSTANCE.getLiteengineSoStatus());

        assertEquals("an empty code is refused", -1, LiteInstanceCommon.getInstance().createLiteEngine(""));
        assertEquals(0, LiteInstanceCommon.getInstance().createLiteEngine("vendor-key"));
        RecommendBeanV2 apple = recognise(Color.RED);
        RecommendBeanV2 banana = recognise(Color.YELLOW);
        assertFalse("different goods, different codes", Arrays.equals(apple.ycCode, banana.ycCode));
        assertTrue("the same goods, the same codes", Arrays.equals(apple.ycCode, recognise(Color.RED).ycCode));

        List<YoYoItemInfo> goods = new ArrayList<>();
        goods.add(item("1001", "苹果", 0, 1));
        goods.add(item("1002", "香蕉", 0, 1));
        goods.add(item("1003", "梨", 1, 1));
        goods.add(item("1004", "西瓜", 0, 0));
        JniUtil.init(goods);
        await("recommender initialised", () -> JniUtil.handle != 0);

        String[] before = JniUtil.skuOutput(1, "dev", "md5-apple", apple.ycCode.length, apple.ycCode, apple.ycScore);
        assertFalse("locked goods are left out", Arrays.asList(before).contains("1003"));
        assertFalse("off-sale goods are left out", Arrays.asList(before).contains("1004"));
        String notFirst = before[0].equals("1002") ? "1001" : "1002";
        assertEquals(0, JniUtil.matchOpt("md5-apple", notFirst, 0));
        String[] after = JniUtil.skuOutput(2, "dev", "md5-apple2", apple.ycCode.length, apple.ycCode, apple.ycScore);
        assertEquals("the marked SKU ranks first for that frame", notFirst, after[0]);
        assertEquals("saving what was learned", 0, JniUtil.saveLearning());
    }
}
