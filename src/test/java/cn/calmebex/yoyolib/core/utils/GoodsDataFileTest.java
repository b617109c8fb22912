/*
 * Writes two goods to the file at FileUtil.dataPath through FileUtil.writeData and reads them back
 * with readLocationData. It checks that name, lock flag, price and both price unit types survive
 * the round trip in insertion order. The file is deleted first, so the empty list shows that a
 * missing file reads as no goods.
 */
package cn.calmebex.yoyolib.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo;
import cn.calmebex.yoyolib.core.bean.request.PriceUnitType;

@RunWith(RobolectricTestRunner.class)
public class GoodsDataFileTest {

    @Before
    public void setUp() {
        App.INSTANCE = RuntimeEnvironment.getApplication();
    }

    @Test
    public void goodsDataFileKeepsEachItemWithItsPriceUnit() {
        // This is the same file that SdkScaleDataTest reads, so it is removed to start from a
        // known state.
        String path = FileUtil.dataPath;
        new File(path).delete();
        assertTrue("no file yet", FileUtil.readLocationData(path).isEmpty());

        YoYoItemInfo counted = new YoYoItemInfo();
        counted.plu = "7";
        counted.itemName = "鸡蛋";
        counted.isLock = 1;
        counted.unitPrice = 150;
        counted.unitType = PriceUnitType.NumberType;
        YoYoItemInfo weighed = new YoYoItemInfo();
        weighed.plu = "8";
        weighed.itemName = "大米";
        weighed.unitType = PriceUnitType.WeightType;
        // A LinkedHashMap keeps 7 ahead of 8, so read.get(0) is the counted item.
        Map<String, YoYoItemInfo> map = new LinkedHashMap<>();
        map.put(counted.plu, counted);
        map.put(weighed.plu, weighed);
        FileUtil.writeData(path, map);

        List<YoYoItemInfo> read = FileUtil.readLocationData(path);
        assertEquals(2, read.size());
        assertEquals("鸡蛋", read.get(0).itemName);
        assertEquals(1, read.get(0).isLock);
        assertEquals(150, read.get(0).unitPrice);
        assertEquals(PriceUnitType.NumberType, read.get(0).unitType);
        // The weighed item leaves its price and lock unset, so only its unit type is compared.
        assertEquals(PriceUnitType.WeightType, read.get(1).unitType);
    }
}
