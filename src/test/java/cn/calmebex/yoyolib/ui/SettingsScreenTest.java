/*
 * Exercises the settings screen's system tab end to end. It enters a code the cloud refuses, then
 * activates through the harness. It turns the study switch off and picks an output count and a
 * speed, checking the SharedRecordUtil keys each spinner writes. A match and a mark made with
 * study off must leave the top result unchanged. Reopening the screen must show the stored
 * choices.
 */
package cn.calmebex.yoyolib.ui;

import static cn.calmebex.yoyolib.testing.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.util.List;

import cn.calmebex.yoyolib.R;
import cn.calmebex.yoyolib.core.bean.request.AiMarkRequest;
import cn.calmebex.yoyolib.core.bean.request.MarkType;
import cn.calmebex.yoyolib.core.bean.request.MatchingReply;
import cn.calmebex.yoyolib.core.bean.request.MatchingType;
import cn.calmebex.yoyolib.core.bean.request.PriceUnitType;
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil;
import cn.calmebex.yoyolib.core.utils.YoYoUtils;
import cn.calmebex.yoyolib.ui.setting.YoyoSettingActivity;

public class SettingsScreenTest extends ScreenTestBase {

    @Test
    public void systemTabRefusedActivationStudySwitchOutputCountAndSpeed() throws Exception {
        startBehindLicence();
        sendGoods();
        YoyoSettingActivity screen = openSettings();

        tap(screen.findViewById(R.id.cloudActivateBtn));
        await("the code dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_code) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_code)).setText("ABCD1234EFGH");
        // String.valueOf turns a missing toast into "null", so the poll keeps waiting instead of
        // throwing; the refusal toast has to quote the entered code.
        await("the cloud refuses the code", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("ABCD1234EFGH"));
        // The dialog is still showing and the button keeps its activate label, so a refused code
        // changes neither.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(screen.getString(R.string.sys_activate_btn), text(screen, R.id.cloudActivateBtn));
        harness.activate();

        tap(screen.findViewById(R.id.studySwitch));
        choose(screen.findViewById(R.id.maxOutPutSp), 0);
        choose(screen.findViewById(R.id.speedSp), 2);
        SharedRecordUtil prefs = SharedRecordUtil.getInstance();
        // Each default passed here (true, 5, 0) differs from the expected value, so a key that was
        // never written fails the check instead of passing on its default.
        assertFalse(prefs.getDbBoolen("isStudy", true));
        // Option 0 of maxOutPutSp stores 1, the same "1" the reopened spinner shows below.
        assertEquals(1, prefs.getDbInt("outputNum", 5));
        assertEquals(2, prefs.getDbInt("matchMode", 0));

        MatchingReply reply = match(Color.GREEN, 30, MatchingType.Auto);
        List<String> ranked = reply.getPluList();
        assertEquals("one goods output", 1, ranked.size());
        // Picks whichever of 1001 and 1002 was not ranked first; for example, ranked ["1002"]
        // gives other "1001".
        String other = "1001".equals(ranked.get(0)) ? "1002" : "1001";
        YoYoUtils.aiMark(new AiMarkRequest(reply.getMatchingTag(), other, MarkType.MatchOut, 30, 0, 1,
                PriceUnitType.WeightType, "scale-1", "", "clerk"));
        assertNotEquals("with study off a mark teaches nothing", other, first(Color.GREEN));

        // Finishing and reopening makes the spinner and switch states come from storage rather
        // than from the views that were just changed.
        screen.finish();
        screen = openSettings();
        assertFalse(((Switch) screen.findViewById(R.id.studySwitch)).isChecked());
        assertEquals("1", text(screen, R.id.maxOutPutSp));
        assertEquals("慢", text(screen, R.id.speedSp));
    }
}
