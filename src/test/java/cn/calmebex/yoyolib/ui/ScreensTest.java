package cn.calmebex.yoyolib.ui;

import static cn.calmebex.yoyolib.testing.TestSupport.goods;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.calmebex.yoyolib.R;
import cn.calmebex.yoyolib.core.utils.App;
import cn.calmebex.yoyolib.core.utils.DictionaryUtil;
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil;
import cn.calmebex.yoyolib.testing.TestSupport;
import cn.calmebex.yoyolib.ui.goods.CommodityManagementActivity;
import cn.calmebex.yoyolib.ui.learn.LearnActivity;
import cn.calmebex.yoyolib.ui.setting.YoyoSettingActivity;

/**
 * The three screens YoYoUtils.startYoYoActivity opens, each showing the SDK's data.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        DictionaryUtil dictionary = DictionaryUtil.getInstance();
        dictionary.updateItem(goods("12", "苹果", 1250));
        dictionary.updateItem(goods("3", "香蕉", 1250));
        dictionary.updateItem(goods("120", "葡萄", 1250));
        dictionary.initKeyPool();
    }

    @After
    public void tearDown() {
        DictionaryUtil.getInstance().clean();
    }

    private static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    @Test
    public void goodsScreenListsTheDictionaryInPluOrder() {
        CommodityManagementActivity activity =
                Robolectric.buildActivity(CommodityManagementActivity.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.rvList);
        assertEquals(List.of("香蕉", "苹果", "葡萄"), texts(list, R.id.tvName));
        assertEquals("12.50元/kg", texts(list, R.id.tvPrice).get(0));
        assertEquals("第1-3条/总共3条",
                ((TextView) activity.findViewById(R.id.tvPageSize)).getText().toString());
    }

    @Test
    public void settingsScreenShowsTheStoredOutputCount() {
        SharedRecordUtil.getInstance().saveDbInfo("outputNum", 7);
        YoyoSettingActivity activity =
                Robolectric.buildActivity(YoyoSettingActivity.class).setup().get();
        // the system tab opens 100 ms after start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));

        TextView outputCount = activity.findViewById(R.id.maxOutPutSp);
        assertEquals("7", outputCount.getText().toString());
    }

    @Test
    public void learnScreenListsTheGoodsTypedOnTheKeypad() throws Exception {
        LearnActivity activity = Robolectric.buildActivity(LearnActivity.class).setup().get();

        activity.findViewById(R.id.btOne).performClick();
        activity.findViewById(R.id.btTwo).performClick();

        assertEquals("12", ((TextView) activity.findViewById(R.id.contentTv)).getText().toString());
        RecyclerView grid = activity.findViewById(R.id.searchListView);
        TestSupport.await("goods found for 12", () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return grid.getChildCount() == 2;
        });
        assertEquals(List.of("苹果", "葡萄"), texts(grid, R.id.tv_label));
    }
}
