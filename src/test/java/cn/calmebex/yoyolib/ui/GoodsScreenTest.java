/*
 * Sends twelve goods, plu 1 to 12, waits until DictionaryUtil holds them, then works the
 * management screen. It pages to 11-12, deletes both goods there, searches by name, and starts
 * learning for the goods it finds. Each step is checked through the page counter text and the
 * names in the visible rows. The learning screen is built from the intent the management screen
 * started, then checked for the chosen goods' code and name.
 */
package cn.calmebex.yoyolib.ui;

import static cn.calmebex.yoyolib.testing.TestSupport.await;
import static cn.calmebex.yoyolib.testing.TestSupport.goods;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import cn.calmebex.yoyolib.R;
import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo;
import cn.calmebex.yoyolib.core.bean.request.ReplyCode;
import cn.calmebex.yoyolib.core.bean.request.ScaleDataRequest;
import cn.calmebex.yoyolib.core.bean.request.ScaleType;
import cn.calmebex.yoyolib.core.bean.request.YoYoActivityTag;
import cn.calmebex.yoyolib.core.utils.DictionaryUtil;
import cn.calmebex.yoyolib.core.utils.YoYoUtils;
import cn.calmebex.yoyolib.ui.goods.CommodityManagementActivity;
import cn.calmebex.yoyolib.ui.learn.LearnActivity;

public class GoodsScreenTest extends ScreenTestBase {

    @Test
    public void goodsArePagedSearchedAndSentToLearning() throws Exception {
        startBehindLicence();
        List<YoYoItemInfo> scaleGoods = new ArrayList<>();
        for (int plu = 1; plu <= 12; plu++) {
            scaleGoods.add(goods(String.valueOf(plu), "商品" + plu, 100));
        }
        assertEquals(ReplyCode.Success, YoYoUtils.setScaleData(new ScaleDataRequest(scaleGoods, true, ScaleType.Replace)).getCode());
        // setScaleData returns before the goods are stored, so the count is polled until it
        // reaches 12.
        await("the scale's goods", () -> DictionaryUtil.getInstance().getTransDataSize() == 12);

        CommodityManagementActivity screen = open(YoYoActivityTag.MANAGER, CommodityManagementActivity.class).get();
        RecyclerView list = screen.findViewById(R.id.rvList);
        // Ten rows per page, so 12 goods give pages 1-10 and 11-12.
        assertEquals("第1-10条/总共12条", text(screen, R.id.tvPageSize));
        ViewGroup pages = screen.findViewById(R.id.pageView);
        // The pager child at index 2 leads to the 11-12 page, as the next assertion checks.
        tap(pages.getChildAt(2));
        assertEquals("第11-12条/总共12条", text(screen, R.id.tvPageSize));
        assertEquals(List.of("商品11", "商品12"), texts(list, R.id.tvName));
        // Select-all takes only the rows on the current page, goods 11 and 12; the total of 10
        // left afterwards shows this.
        tap(screen.findViewById(R.id.ivAllCheck));
        tap(screen.findViewById(R.id.tvRemove));
        confirm();
        // Polled because the list reloads after the delete; with 10 goods left, the screen falls
        // back to the one remaining page.
        await("back on the last page left", () -> "第1-10条/总共10条".equals(text(screen, R.id.tvPageSize)));

        ((EditText) screen.findViewById(R.id.etKey)).setText("商品3");
        tap(screen.findViewById(R.id.tvSearch));
        assertEquals("第1-1条/总共1条", text(screen, R.id.tvPageSize));
        assertEquals(List.of("商品3"), texts(list, R.id.tvName));

        tap(row(list, R.id.tvName, "商品3").findViewById(R.id.tvStartStudy));
        // The management screen started LearnActivity; the recorded intent is replayed to build
        // it.
        Intent learn = shadowOf(screen).getNextStartedActivity();
        LearnActivity learning = Robolectric.buildActivity(LearnActivity.class, learn).setup().get();
        assertEquals("3", text(learning, R.id.itemCode));
        assertEquals("商品3", text(learning, R.id.itemNameTv));
    }
}
