package cn.calmebex.yoyolib.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo;
import cn.calmebex.yoyolib.core.utils.Pinyin.PinYin4j;

@RunWith(RobolectricTestRunner.class)
public class DictionarySearchTest {

    @Before
    public void setUp() {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        DictionaryUtil.getInstance().clean();
    }

    @After
    public void tearDown() {
        DictionaryUtil.getInstance().clean();
    }

    private static YoYoItemInfo item(String plu, String name) {
        YoYoItemInfo info = new YoYoItemInfo();
        info.plu = plu;
        info.itemName = name;
        return info;
    }

    private static List<String> plus(List<YoYoItemInfo> items) {
        List<String> plus = new ArrayList<>();
        for (YoYoItemInfo info : items) {
            plus.add(info.plu);
        }
        return plus;
    }

    @Test
    public void goodsNameGetsFullPinyinAndInitials() {
        assertEquals("hongfushipingguo.hfspg", new PinYin4j().getPinyinSplitWithDot("红富士苹果"));
        assertEquals("a1xiangjiao.a1xj", new PinYin4j().getPinyinSplitWithDot("A1 香蕉!"));
    }

    @Test
    public void goodsAreFoundByPinyinInitialsAndByPlu() {
        DictionaryUtil dictionary = DictionaryUtil.getInstance();
        dictionary.updateItem(item("1201", "红富士苹果"));
        dictionary.updateItem(item("312", "香蕉"));
        dictionary.updateItem(item("45", "葡萄"));
        dictionary.initKeyPool();

        assertEquals(Collections.singletonList("1201"), plus(dictionary.getItemsBySearch("pg")));
        assertEquals(Collections.singletonList("312"), plus(dictionary.getItemsBySearch("xj")));
        // plu matches: codes starting with the key come before those holding it further in
        assertEquals(List.of("1201", "312"), plus(dictionary.getItemsBySearch("12")));

        dictionary.removeData(Collections.singletonList(dictionary.findItemInfoByPlu("312")));
        assertTrue(dictionary.getItemsBySearch("xj").isEmpty());
    }
}
