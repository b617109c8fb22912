/*
 * Checks aiMatching in four steps. Before start it gets ErrNotInit. After start, a stable 25 with
 * red yields three plus and a tag. A stable 15 brings no listener reply within a second. A forced
 * capture at weight 0 still yields a plu list.
 */
package cn.calmebex.yoyolib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.awt.Color;

import cn.calmebex.yoyolib.core.bean.request.AIMatchingRequest;
import cn.calmebex.yoyolib.core.bean.request.MatchingReply;
import cn.calmebex.yoyolib.core.bean.request.MatchingType;
import cn.calmebex.yoyolib.core.bean.request.ReplyCode;
import cn.calmebex.yoyolib.core.bean.request.WeightStable;
import cn.calmebex.yoyolib.core.utils.YoYoUtils;
import cn.calmebex.yoyolib.testing.TestSupport;
import cn.calmebex.yoyolib.testing.SdkTestBase;

public class SdkMatchingTest extends SdkTestBase {

    @Test
    public void stableWeightCapturesAndRanksTheGoods() throws Exception {
        assertEquals(ReplyCode.ErrNotInit, YoYoUtils.aiMatching(new AIMatchingRequest(50, WeightStable.WeightStable, MatchingType.Auto)).getCode());
        startBehindLicence();
        sendGoods();

        MatchingReply reply = match(Color.RED, 25, MatchingType.Auto);
        // Three plus, one for each of the goods that sendGoods supplies.
        assertEquals(3, reply.getPluList().size());
        assertTrue(reply.getMatchingTag().length() > 0);

        int before = listener.matchings.size();
        // The reply is ignored; only the listener count shows whether a capture happened.
        YoYoUtils.aiMatching(new AIMatchingRequest(15, WeightStable.WeightStable, MatchingType.Auto));
        // Waits 1 s, during which the listener count must not grow.
        TestSupport.runFor(1000);
        assertEquals("too light to recognise", before, listener.matchings.size());

        assertNotNull("a press captures at once", match(Color.GREEN, 0, MatchingType.Forcibly).getPluList());
    }
}
