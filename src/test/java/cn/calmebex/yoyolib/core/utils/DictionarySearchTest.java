package cn.calmebex.yoyolib.core.utils;

import static cn.calmebex.yoyolib.testing.TestSupport.goods;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo;

@RunWith(RobolectricTestRunner.class)
public class DictionarySearchTest {

    @Before
    public void setUp() {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        DictionaryUtil.getInstance().clean();
    }

    private static List<String> plus(List<YoYoItemInfo> items) {
        List<String> plus = new ArrayList<>();
        for (YoYoItemInfo info : items) {
            plus.add(info.plu);
        }
        return plus;
    }

    @Test
    public void goodsAreFoundByPinyinInitialsAndByPlu() {
        DictionaryUtil dictionary = DictionaryUtil.getInstance();
        dictionary.updateItem(goods("1201", "红富士苹果", 0));
        dictionary.updateItem(goods("312", "香蕉", 0));
        dictionary.updateItem(goods("45", "葡萄", 0));
        dictionary.initKeyPool();

        assertEquals(Collections.singletonList("1201"), plus(dictionary.getItemsBySearch("pg")));
        assertEquals(Collections.singletonList("312"), plus(dictionary.getItemsBySearch("xj")));
        // plu matches: codes starting with the key come before those holding it further in
        assertEquals(List.of("1201", "312"), plus(dictionary.getItemsBySearch("12")));

        dictionary.removeData(Collections.singletonList(dictionary.findItemInfoByPlu("312")));
        assertTrue(dictionary.getItemsBySearch("xj").isEmpty());
    }
}
