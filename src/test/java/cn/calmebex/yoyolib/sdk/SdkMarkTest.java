/*
 * Recognises goods and waits for the match log row, then marks the last-ranked plu as chosen with
 * aiMark. It checks that the row records the choice and that a forced recognition now puts that
 * plu first. Before the valid call, aiMark must reject an empty plu, a null tag and a null type.
 */
package cn.calmebex.yoyolib.sdk;

import static cn.calmebex.yoyolib.testing.TestSupport.await;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.awt.Color;
import java.util.List;

import cn.calmebex.yoyolib.core.bean.request.AiMarkRequest;
import cn.calmebex.yoyolib.core.bean.request.MarkType;
import cn.calmebex.yoyolib.core.bean.request.MatchingReply;
import cn.calmebex.yoyolib.core.bean.request.MatchingType;
import cn.calmebex.yoyolib.core.bean.request.PriceUnitType;
import cn.calmebex.yoyolib.core.bean.request.ReplyCode;
import cn.calmebex.yoyolib.core.db.DatabaseCopier;
import cn.calmebex.yoyolib.core.db.online.LogMatchInfo;
import cn.calmebex.yoyolib.core.utils.YoYoUtils;
import cn.calmebex.yoyolib.testing.SdkTestBase;

public class SdkMarkTest extends SdkTestBase {

    private static AiMarkRequest mark(String tag, String plu, MarkType type) {
        // Every mark shares weight 30 and the same price, unit and clerk fields; only tag, plu and
        // type vary.
        return new AiMarkRequest(tag, plu, type, 30, 0, 1, PriceUnitType.WeightType, "scale-1", "", "clerk");
    }

    private static List<LogMatchInfo> logs() {
        return DatabaseCopier.getInstance().getOnlineDatabase().logMatchInfoDao().getAllItems();
    }

    @Test
    public void markedGoodsComeFirstForTheSameGoodsNextTime() throws Exception {
        startBehindLicence();
        sendGoods();
        MatchingReply first = match(Color.BLUE, 30, MatchingType.Auto);
        // The row is awaited first so that the later search has a row to find.
        await("the recognition is logged", () -> !logs().isEmpty());
        // The last-ranked plu is chosen so that seeing it first in the final check is down to the
        // mark.
        String chosen = first.getPluList().get(first.getPluList().size() - 1);
        assertEquals(ReplyCode.ErrParams, YoYoUtils.aiMark(mark(first.getMatchingTag(), "", MarkType.MatchOut)).getCode());
        assertEquals(ReplyCode.ErrParams, YoYoUtils.aiMark(mark(null, chosen, MarkType.MatchOut)).getCode());
        assertEquals(ReplyCode.ErrParams, YoYoUtils.aiMark(mark(first.getMatchingTag(), chosen, null)).getCode());
        assertEquals(ReplyCode.Success, YoYoUtils.aiMark(mark(first.getMatchingTag(), chosen, MarkType.MatchOut)).getCode());

        await("the match log records the choice", () -> {
            for (LogMatchInfo row : logs()) {
                // choose_result_type stores the mark type's code.
                if (chosen.equals(row.sku_code) && row.choose_result_type == MarkType.MatchOut.getCode()) {
                    return true;
                }
            }
            return false;
        });
        // Weight 0 with Forcibly captures at once, and the marked plu must now rank first.
        assertEquals(chosen, match(Color.BLUE, 0, MatchingType.Forcibly).getPluList().get(0));
    }
}
