/*
 * Drives the settings screen to check the camera tab. It switches to the recognition tab and
 * checks both tabs' labels and backgrounds. It waits for the camera info text and the crop view's
 * size, drags the crop and picks a camera mode, then reads the saved mode, the latest toast and
 * AiMatchManagerV2's crop values after going back to the system tab. Last, it reopens the screen
 * on the camera tab, recreates it, and checks which tab fragments the fragment manager restored
 * and which are hidden. startBehindLicence and sendGoods must run before openSettings, since
 * everything after reads goods and camera state they set up.
 */
package cn.calmebex.yoyolib.ui;

import static cn.calmebex.yoyolib.testing.TestSupport.await;
import static cn.calmebex.yoyolib.testing.TestSupport.runFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import cn.calmebex.yoyolib.R;
import cn.calmebex.yoyolib.core.bean.request.YoYoActivityTag;
import cn.calmebex.yoyolib.core.match.AiMatchManagerV2;
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil;
import cn.calmebex.yoyolib.ui.setting.SCShibieFragment;
import cn.calmebex.yoyolib.ui.setting.SystemSettingFragment;
import cn.calmebex.yoyolib.ui.setting.YoyoSettingActivity;

public class SettingsCameraTest extends ScreenTestBase {

    /**
     * Checks a tab by its first child's text and by the drawable resource its background was built
     * from, which Robolectric's shadow records; the tab must be a ViewGroup whose child 0 is a
     * TextView, or the casts throw.
     */
    private static void assertTab(View tab, String word, int background) {
        assertEquals(word, ((TextView) ((ViewGroup) tab).getChildAt(0)).getText().toString());
        assertEquals(background, shadowOf(tab.getBackground()).getCreatedFromResId());
    }

    @Test
    public void cameraTabSizesTheCropToTheFrameSavesTheModeAndTheCropTheMatcherReads() throws Exception {
        startBehindLicence();
        sendGoods();
        YoyoSettingActivity screen = openSettings();
        View system = screen.findViewById(R.id.llSys);
        View camera = screen.findViewById(R.id.llIdentify);
        tap(camera);
        assertTab(system, "系统设置", R.drawable.bg_00000000);
        assertTab(camera, "识别设置", R.drawable.fff_20);

        // the stand-in camera's frame is 64x48, shown at half size (SCommon.scaleImage)
        TextView info = screen.findViewById(R.id.tvCameraInfo);
        View crop = screen.findViewById(R.id.cropImageView);
        // Polled rather than asserted once, since the info text and the crop view's layout only
        // settle after frames arrive; both the text and the 32x24 size must hold in the same poll.
        await("the crop sized to the frame", () -> "Scale Camera:64x48@30fps".equals(info.getText().toString())
                && crop.getWidth() == 32 && crop.getHeight() == 24);
        // The arguments are downTime, eventTime, action, x, y and metaState, so this presses at
        // the view's top-left corner.
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The move to (500, 500) runs far past the 32x24 view, and no ACTION_UP follows.
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 500, 500, 0));

        // Option index 1 must be stored under "cameraMode"; the default 0 passed to getDbInt makes
        // a missing key fail the assertion.
        choose(screen.findViewById(R.id.spModel), 1);
        assertEquals(1, SharedRecordUtil.getInstance().getDbInt("cameraMode", 0));
        assertEquals("切换模式后需要重启后才能生效", ShadowToast.getTextOfLatestToast());

        // The crop values are read only after this tap, so they are checked as they stand once the
        // camera tab is left.
        tap(system);
        assertEquals(64, AiMatchManagerV2.INSTANCE.getX1());
        assertEquals(48, AiMatchManagerV2.INSTANCE.getY1());
        assertEquals(0, AiMatchManagerV2.INSTANCE.getX2());

        tap(screen.findViewById(R.id.backTextView));
        assertTrue(screen.isFinishing());

        // recreated on the camera tab (past the tabs' 200 ms guard), the settings keep one of each tab
        ActivityController<YoyoSettingActivity> again = open(YoYoActivityTag.SETTING, YoyoSettingActivity.class);
        runFor(300);
        tap(again.get().findViewById(R.id.llIdentify));
        again.recreate();
        // Idling the main looper lets the restored fragments' transactions and any posted hide or
        // show run before the fragment list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        List<Fragment> tabs = again.get().getSupportFragmentManager().getFragments();
        // Comparing with List.of(false) demands exactly one SystemSettingFragment and that it is
        // shown; a duplicate left from the recreate would make the list longer.
        assertEquals(List.of(false), tabs.stream().filter(tab -> tab instanceof SystemSettingFragment)
                .map(Fragment::isHidden).collect(Collectors.toList()));
        assertTrue(tabs.stream().filter(tab -> tab instanceof SCShibieFragment).allMatch(Fragment::isHidden));
    }
}
