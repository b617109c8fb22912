/*
 * Screen-test helpers built on SdkTestBase. open starts a screen the way the scale app would and
 * builds it from the captured intent. tap, confirm and choose click views, then run the main
 * looper so the screen's work and its double-tap lock pass. text, texts and row read what the rows
 * show. ranking and first ask the recommender through a forced match. Every wait goes through
 * TestSupport.await, so a stuck step fails with the wait's description.
 */
package cn.calmebex.yoyolib.ui;

import static cn.calmebex.yoyolib.testing.TestSupport.await;
import static cn.calmebex.yoyolib.testing.TestSupport.runFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.calmebex.yoyolib.R;
import cn.calmebex.yoyolib.core.bean.request.MatchingType;
import cn.calmebex.yoyolib.core.bean.request.ReplyCode;
import cn.calmebex.yoyolib.core.bean.request.YoYoActivityTag;
import cn.calmebex.yoyolib.core.utils.ScBaseConfig;
import cn.calmebex.yoyolib.core.utils.YoYoUtils;
import cn.calmebex.yoyolib.testing.SdkTestBase;
import cn.calmebex.yoyolib.ui.setting.YoyoSettingActivity;

/**
 * A screen as the scale app opens it, through YoYoUtils.startYoYoActivity once the SDK has started
 * behind the licence and has the scale's goods, and the clerk's taps on it.
 */
public abstract class ScreenTestBase extends SdkTestBase {

    /**
     * Opens a screen from the scale app's own screen (the SDK starts it without a new task).
     */
    protected <T extends Activity> ActivityController<T> open(YoYoActivityTag tag, Class<T> screen) throws Exception {
        // A bare Activity is the caller, so the SDK's startActivity call is recorded on it.
        Activity scaleApp = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(ReplyCode.Success, YoYoUtils.startYoYoActivity(scaleApp, tag).getCode());
        Intent intent = shadowOf(scaleApp).getNextStartedActivity();
        // The SDK must have chosen the screen class the test expects.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // the settings open their first tab 100 ms after start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        return controller;
    }

    /**
     * Opens the settings; the system tab asks the licence server, which refuses the device, so the
     * run stores its activation again.
     */
    protected YoyoSettingActivity openSettings() throws Exception {
        YoyoSettingActivity screen = open(YoYoActivityTag.SETTING, YoyoSettingActivity.class).get();
        String refused = screen.getString(R.string.sys_activate_un);
        // Both the in-memory flag and the tab's tip text must show the refusal before the
        // activation is stored again.
        await("the licence server refuses the device", () -> ScBaseConfig.INSTANCE.getUnActivateStatusAi()
                && refused.equals(((TextView) screen.findViewById(R.id.cloudActivateTipsTv)).getText().toString()));
        harness.activate();
        return screen;
    }

    /**
     * Taps, then waits out the screens' lock against double taps.
     */
    protected static void tap(View view) throws Exception {
        view.performClick();
        // 900 ms of looper work after each click, so the next tap falls outside the screens'
        // double-tap lock.
        runFor(900);
    }

    /**
     * Taps the sure button of the confirmation dialog that is showing.
     */
    protected static void confirm() throws Exception {
        await("a confirmation dialog", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog counts only while it is showing and has a sureBtn, so an earlier dismissed
            // dialog is not taken.
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.sureBtn) != null;
        });
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn));
    }

    /**
     * Chooses an entry of a YoyoSpinner from the list it opens.
     */
    protected static void choose(View spinner, int position) throws Exception {
        spinner.performClick();
        // Picks from the latest list popup, the one this click opened.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(position);
        runFor(100);
    }

    protected static void awaitToast(String text) throws Exception {
        // Only the latest toast is compared, so an older toast with this text no longer matches
        // once another has shown.
        await(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        // Reads only the child views laid out now, not every item in the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * The row of a list whose text view shows the text.
     */
    protected static View row(RecyclerView list, int textId, String text) throws Exception {
        // Waits until some row shows the text, then reads the texts again to find its index; this
        // relies on the list not changing between the two reads.
        await("a row showing " + text, () -> texts(list, textId).contains(text));
        return list.getChildAt(texts(list, textId).indexOf(text));
    }

    /**
     * The goods the recommender ranks for goods of this colour, history aside: a forced match, one
     * press in the 300 ms that the SDK takes one in.
     */
    protected List<String> ranking(Color goods) {
        try {
            // 400 ms of looper work first, longer than the SDK's 300 ms window, so this forced
            // match is taken as a press of its own.
            runFor(400);
            // Weight 0 with Forcibly; match sends it twice, unstable and then stable, and returns
            // the first new reply's plu list.
            return match(goods, 0, MatchingType.Forcibly).getPluList();
        } catch (Exception e) {
            // Rethrown unchecked so ranking can be called inside await's lambdas.
            throw new IllegalStateException(e);
        }
    }

    protected String first(Color goods) {
        // Throws if the ranking is empty.
        return ranking(goods).get(0);
    }
}
