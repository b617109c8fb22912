/*
 * Runs the SDK's remaining calls in order on one started instance: settingType's checks, a camera
 * frame through getCameraStream, saveStudyData after the goods are sent, then unInit and a new
 * init. The order matters. The camera and study steps need startBehindLicence, and the final init
 * needs the earlier unInit to finish.
 */
package cn.calmebex.yoyolib.sdk;

import static cn.calmebex.yoyolib.testing.TestSupport.await;
import static cn.calmebex.yoyolib.testing.TestSupport.showCamera;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.awt.Color;
import java.io.File;

import cn.calmebex.yoyolib.core.bean.request.InitRequest;
import cn.calmebex.yoyolib.core.bean.request.ReplyCode;
import cn.calmebex.yoyolib.core.bean.request.SettingType;
import cn.calmebex.yoyolib.core.utils.ScBaseConfig;
import cn.calmebex.yoyolib.core.utils.YoYoUtils;
import cn.calmebex.yoyolib.testing.SdkHarness;
import cn.calmebex.yoyolib.testing.SdkTestBase;

public class SdkCallsTest extends SdkTestBase {

    @Test
    public void settingsCameraStreamStudyDataAndUnInit() throws Exception {
        // SETTING_BRANCH rejects 3 and accepts 1; APP_VERSION rejects an empty string and stores a
        // non-empty one in ScBaseConfig.
        assertEquals(ReplyCode.ErrParams, YoYoUtils.settingType(SettingType.SETTING_BRANCH, 3).getCode());
        assertEquals(ReplyCode.ErrParams, YoYoUtils.settingType(SettingType.APP_VERSION, "").getCode());
        assertEquals(ReplyCode.Success, YoYoUtils.settingType(SettingType.APP_VERSION, "2.1.0").getCode());
        assertEquals("2.1.0", ScBaseConfig.INSTANCE.getAppVersion());
        assertEquals(ReplyCode.Success, YoYoUtils.settingType(SettingType.SETTING_BRANCH, 1).getCode());

        startBehindLicence();
        byte[] frame = showCamera(Color.ORANGE);
        // The frame shown to the camera comes back byte for byte.
        assertArrayEquals(frame, YoYoUtils.getCameraStream().getData().getPicture());
        // With frame.jpg gone from YOYO_CAMERA_DIR there is nothing to read, so the next call
        // reports ErrCamera.
        new File(System.getenv("YOYO_CAMERA_DIR"), "frame.jpg").delete();
        assertEquals(ReplyCode.ErrCamera, YoYoUtils.getCameraStream().getCode());

        sendGoods();
        assertEquals(ReplyCode.Success, YoYoUtils.saveStudyData().getCode());

        YoYoUtils.unInit();
        // Waits for the teardown to finish before init runs again.
        awaitUnInit();
        SdkHarness.Listener second = new SdkHarness.Listener();
        // A new listener is passed so that reports can be told apart from those sent to the first
        // one.
        assertEquals(ReplyCode.Success, YoYoUtils.init(harness.app, new InitRequest("vendor", "vendor-key"), second).getCode());
        await("a later init builds a new view that reports to the new listener", () -> !second.actives.isEmpty());
    }
}
