/*
 * Opens the goods management screen on the three goods from sendGoods and takes goods 1002 through
 * lock, back on sale and off sale, then deletes 1003. Each action checks a row, taps the action
 * button and confirms. After each step the test checks the row's status text and the item's isLock
 * or isOn field. It then polls the forced ranking for green goods, because that ranking changes
 * only after the screen has left the foreground and come back.
 */
package cn.calmebex.yoyolib.ui;

import static cn.calmebex.yoyolib.testing.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.awt.Color;

import cn.calmebex.yoyolib.R;
import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo;
import cn.calmebex.yoyolib.core.bean.request.YoYoActivityTag;
import cn.calmebex.yoyolib.core.utils.DictionaryUtil;
import cn.calmebex.yoyolib.ui.goods.CommodityManagementActivity;

public class GoodsActionsTest extends ScreenTestBase {
    private ActivityController<CommodityManagementActivity> controller;

    /**
     * Checks the goods, taps the action and confirms it; the screen tells the recommender when it
     * leaves the foreground, then comes back.
     */
    private void act(String name, int action) throws Exception {
        RecyclerView list = controller.get().findViewById(R.id.rvList);
        tap(row(list, R.id.tvName, name).findViewById(R.id.ivCheck));
        tap(controller.get().findViewById(action));
        confirm();
        // pause and then resume, since the screen passes its changes to the recommender when it
        // leaves the foreground.
        controller.pause().resume();
    }

    private String status(String name) throws Exception {
        RecyclerView list = controller.get().findViewById(R.id.rvList);
        return ((TextView) row(list, R.id.tvName, name).findViewById(R.id.tvStatus)).getText().toString();
    }

    @Test
    public void lockedOffSaleAndDeletedGoodsLeaveTheRanking() throws Exception {
        startBehindLicence();
        sendGoods();
        controller = open(YoYoActivityTag.MANAGER, CommodityManagementActivity.class);
        // The object is fetched once, and later asserts read its isLock and isOn fields as the
        // actions change them.
        YoYoItemInfo banana = DictionaryUtil.getInstance().findItemInfoByPlu("1002");

        act("香蕉", R.id.tvLock);
        assertEquals("已锁定", status("香蕉"));
        assertEquals(1, banana.isLock);
        // Each poll of ranking runs a full forced match, about 400 ms of looper work plus the
        // match itself.
        await("locked goods left out", () -> !ranking(Color.GREEN).contains("1002"));

        act("香蕉", R.id.tvOn);
        assertEquals("在售中", status("香蕉"));
        assertEquals(0, banana.isLock);
        await("goods back on sale ranked", () -> ranking(Color.GREEN).contains("1002"));

        act("香蕉", R.id.tvOff);
        assertEquals("已下架", status("香蕉"));
        assertEquals(0, banana.isOn);
        await("off-sale goods left out", () -> !ranking(Color.GREEN).contains("1002"));

        act("葡萄", R.id.tvRemove);
        await("deleted goods left out", () -> !ranking(Color.GREEN).contains("1003"));
        assertNull(DictionaryUtil.getInstance().findItemInfoByPlu("1003"));
        // Two goods remain after the delete, so the page counter reads 1-2 of 2.
        assertEquals("第1-2条/总共2条", text(controller.get(), R.id.tvPageSize));
    }
}
