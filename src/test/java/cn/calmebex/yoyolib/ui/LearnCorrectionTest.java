/*
 * Marks the last goods of an automatic green match so that it ranks first in the forced ranking,
 * checks that it does, then removes those goods in the learning screen's correction flow and
 * checks that they no longer rank first. The correction flow is: open correction, capture, delete
 * the goods' row, then save. Each step is confirmed by its toast.
 */
package cn.calmebex.yoyolib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;

import cn.calmebex.yoyolib.R;
import cn.calmebex.yoyolib.core.bean.request.AiMarkRequest;
import cn.calmebex.yoyolib.core.bean.request.MarkType;
import cn.calmebex.yoyolib.core.bean.request.MatchingReply;
import cn.calmebex.yoyolib.core.bean.request.MatchingType;
import cn.calmebex.yoyolib.core.bean.request.PriceUnitType;
import cn.calmebex.yoyolib.core.bean.request.ReplyCode;
import cn.calmebex.yoyolib.core.bean.request.YoYoActivityTag;
import cn.calmebex.yoyolib.core.utils.DictionaryUtil;
import cn.calmebex.yoyolib.core.utils.YoYoUtils;
import cn.calmebex.yoyolib.ui.learn.LearnActivity;

public class LearnCorrectionTest extends ScreenTestBase {

    @Test
    public void correctionForgetsTheGoodsDeletedFromTheResults() throws Exception {
        startBehindLicence();
        sendGoods();
        MatchingReply reply = match(Color.GREEN, 30, MatchingType.Auto);
        // The plu marked is the last of the reply's list.
        String marked = reply.getPluList().get(reply.getPluList().size() - 1);
        assertEquals(ReplyCode.Success, YoYoUtils.aiMark(new AiMarkRequest(reply.getMatchingTag(), marked,
                MarkType.MatchOut, 30, 0, 1, PriceUnitType.WeightType, "scale-1", "", "clerk")).getCode());
        assertEquals(marked, first(Color.GREEN));

        ActivityController<LearnActivity> controller = open(YoYoActivityTag.STUDY, LearnActivity.class);
        LearnActivity screen = controller.get();
        tap(screen.findViewById(R.id.correctionBtn));
        tap(screen.findViewById(R.id.doCaptureCorrectionBtn));
        String name = DictionaryUtil.getInstance().findItemInfoByPlu(marked).itemName;
        // The row is found by the goods' name, looked up from the marked plu in DictionaryUtil.
        tap(row(screen.findViewById(R.id.searchListView), R.id.tv_label, name).findViewById(R.id.delBtn));
        awaitToast("矫正成功");
        tap(screen.findViewById(R.id.saveCorrectionBtn));
        // Read straight after the tap, without polling: tap's 900 ms of looper work has already
        // shown the toast.
        assertEquals("矫正完成!", ShadowToast.getTextOfLatestToast());
        // The screen is destroyed before the ranking is read again.
        controller.pause().stop().destroy();
        assertNotEquals(marked, first(Color.GREEN));
    }
}
