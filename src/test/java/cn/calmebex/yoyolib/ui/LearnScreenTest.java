/*
 * Teaches the recommender goods 1002 for a green frame through the learning screen and checks that
 * it then ranks first. It then deletes that learning and checks that 1002 no longer ranks first.
 * Each phase opens a fresh screen, picks the goods with pick, acts, confirms, waits for the toast
 * and destroys the screen before ranking.
 */
package cn.calmebex.yoyolib.ui;

import static cn.calmebex.yoyolib.testing.TestSupport.await;
import static cn.calmebex.yoyolib.testing.TestSupport.showCamera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.awt.Color;

import cn.calmebex.yoyolib.R;
import cn.calmebex.yoyolib.core.bean.request.YoYoActivityTag;
import cn.calmebex.yoyolib.ui.learn.LearnActivity;

public class LearnScreenTest extends ScreenTestBase {
    /**
     * Indexed by digit, so KEYS[d] is the key for d.
     */
    private static final int[] KEYS = {R.id.btZero, R.id.btOne, R.id.btTwo, R.id.btThree, R.id.btFour,
            R.id.btFive, R.id.btSix, R.id.btSeven, R.id.btEight, R.id.btNine};

    /**
     * Types a PLU on the keypad and picks the goods it finds by their name.
     */
    private static void pick(LearnActivity screen, String plu, String name) throws Exception {
        for (char digit : plu.toCharArray()) {
            // digit - '0' maps '0'..'9' to 0..9, so plu must be digits only. These are plain
            // clicks, without the 900 ms wait that tap adds.
            screen.findViewById(KEYS[digit - '0']).performClick();
        }
        tap(row(screen.findViewById(R.id.searchListView), R.id.tv_label, name));
        assertEquals(plu, text(screen, R.id.itemCode));
        // Picking goods hides the search list.
        assertEquals(View.GONE, screen.findViewById(R.id.searchListView).getVisibility());
    }

    @Test
    public void goodsPickedOnTheKeypadAndLearnedRankFirstUntilTheLearningIsDeleted() throws Exception {
        startBehindLicence();
        sendGoods();
        // Baseline: 1002 is not first before learning, so first place later comes from the
        // learning.
        assertNotEquals("1002", first(Color.GREEN));

        ActivityController<LearnActivity> controller = open(YoYoActivityTag.STUDY, LearnActivity.class);
        LearnActivity screen = controller.get();
        pick(screen, "1002", "香蕉");
        showCamera(Color.GREEN);
        // The green frame must be in place before the capture tap.
        tap(screen.findViewById(R.id.doCaptureLearnBtn));
        RecyclerView photos = screen.findViewById(R.id.learnListView);
        await("the photo is listed", () -> photos.getChildCount() == 1);
        tap(screen.findViewById(R.id.saveLearnBtn));
        confirm();
        awaitToast("学习数据保存成功");
        // The screen is destroyed before ranking, in both phases.
        controller.pause().stop().destroy();
        assertEquals("1002", first(Color.GREEN));

        controller = open(YoYoActivityTag.STUDY, LearnActivity.class);
        pick(controller.get(), "1002", "香蕉");
        tap(controller.get().findViewById(R.id.cleanLearnBtn));
        confirm();
        awaitToast("删除学习数据成功");
        controller.pause().stop().destroy();
        assertNotEquals("1002", first(Color.GREEN));
    }
}
