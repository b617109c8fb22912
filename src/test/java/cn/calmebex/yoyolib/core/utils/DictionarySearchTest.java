/*
 * Exercises the DictionaryUtil singleton's search: goods are added with updateItem or addAll and
 * found by getItemsBySearch through pinyin initials or plu text. removeData takes goods out again.
 * Because the dictionary is shared across tests, setUp cleans it first. The last test checks that
 * both search comparators give opposite signs when their arguments are swapped, covering an empty
 * plu, equal items and null.
 */
package cn.calmebex.yoyolib.core.utils;

import static cn.calmebex.yoyolib.testing.TestSupport.await;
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
import cn.calmebex.yoyolib.core.utils.search.SortWithNumComparator;
import cn.calmebex.yoyolib.core.utils.search.SortWithPinyinComparator;

@RunWith(RobolectricTestRunner.class)
public class DictionarySearchTest {

    @Before
    public void setUp() {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        // Empties the singleton so that goods from an earlier test cannot show up in results.
        DictionaryUtil.getInstance().clean();
    }

    /**
     * Reduces results to their plus in result order, so whole lists can be compared at once.
     */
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
        // initKeyPool is called after the updates so the search keys cover all three goods.
        dictionary.initKeyPool();

        // "pg" matches within hfspg, the initials of 1201's name, and "xj" within those of 312's,
        // so each finds a single item.
        assertEquals(Collections.singletonList("1201"), plus(dictionary.getItemsBySearch("pg")));
        assertEquals(Collections.singletonList("312"), plus(dictionary.getItemsBySearch("xj")));
        // plu matches: codes starting with the key come before those holding it further in
        assertEquals(List.of("1201", "312"), plus(dictionary.getItemsBySearch("12")));

        // Removing 312 takes it out of the results at once, with no new initKeyPool call.
        dictionary.removeData(Collections.singletonList(dictionary.findItemInfoByPlu("312")));
        assertTrue(dictionary.getItemsBySearch("xj").isEmpty());
    }

    @Test
    public void goodsAddedInTheBackgroundAreSearchable() throws InterruptedException {
        List<YoYoItemInfo> list = new ArrayList<>();
        // A thousand goods go in ahead of 999, so the background indexing has work to do before it
        // reaches the one named for "an".
        for (int plu = 5000; plu < 6000; plu++) {
            list.add(goods(String.valueOf(plu), "西", 0));
        }
        list.add(goods("999", "安", 0));
        DictionaryUtil.getInstance().addAll(list);
        // await polls because addAll indexes off this thread, and it passes only once 999 is found
        // and is the only match.
        await("the search index holds the last goods added", () -> plus(DictionaryUtil.getInstance().getItemsBySearch("an")).equals(List.of("999")));
    }

    @Test
    public void goodsUnderOneNameWithLettersInSomePlusAreIndexed() {
        DictionaryUtil dictionary = DictionaryUtil.getInstance();
        for (int i = 1; i <= 200; i++) {
            // Every third plu gets a trailing letter (3A, 6A, and so on) under one shared name, so
            // 200 goods share one pinyin key.
            dictionary.updateItem(goods(i % 3 == 0 ? i + "A" : String.valueOf(i), "苹果", 0));
        }
        dictionary.initKeyPool();

        List<String> apples = plus(dictionary.getItemsBySearch("p"));
        assertEquals(200, apples.size());
        // The first five results are the numeric plus in order; 3A and 6A are not among them.
        assertEquals(List.of("1", "2", "4", "5", "7"), apples.subList(0, 5));
    }

    @Test
    public void searchOrderTurnsAroundWithItsArguments() {
        // The items cover an empty plu, a numeric plu and two equal letter plus.
        YoYoItemInfo noPlu = goods("", "苹果", 0);
        YoYoItemInfo apple = goods("12", "苹果", 0);
        YoYoItemInfo letters = goods("A12", "苹果", 0);
        YoYoItemInfo twin = goods("A12", "苹果", 0);
        for (YoYoItemInfo info : List.of(noPlu, apple, letters, twin)) {
            // One shared pinyin leaves only the plu to tell the items apart.
            info.pinyin = "ping.guo";
        }
        List<java.util.Comparator<YoYoItemInfo>> comparators =
                List.of(new SortWithNumComparator().initKey("1"), new SortWithPinyinComparator().initKey("p"));
        for (java.util.Comparator<YoYoItemInfo> order : comparators) {
            // Swapping the arguments must flip the sign, the antisymmetry that sorting relies on;
            // null is tried on both sides.
            assertEquals(Integer.signum(order.compare(noPlu, apple)), -Integer.signum(order.compare(apple, noPlu)));
            assertEquals(Integer.signum(order.compare(letters, twin)), -Integer.signum(order.compare(twin, letters)));
            assertEquals(Integer.signum(order.compare(apple, null)), -Integer.signum(order.compare(null, apple)));
        }
    }
}
