package cn.calmebex.yoyolib.core.service;

import static cn.calmebex.yoyolib.testing.TestSupport.showCamera;
import static cn.calmebex.yoyolib.testing.TestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;

import cn.calmebex.scalesingle.jni.UvcCameraUtils;
import cn.calmebex.yoyolib.core.aidl.YoYoAidlUtil;
import cn.calmebex.yoyolib.core.utils.App;
import cn.calmebex.yoyolib.testing.SdkHarness;

@RunWith(RobolectricTestRunner.class)
public class CameraServiceTest {

    @Test
    public void boundServiceOpensTheUsbCameraAndServesItsFrames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        App.INSTANCE = app;
        byte[] frame = showCamera(Color.ORANGE);
        SdkHarness.connectCamera(app);
        YoYoAidlUtil.connectYoYoService(app);
        shadowOf(Looper.getMainLooper()).idle();

        await("the camera runs", UvcCameraUtils.INSTANCE::cameraRunStatus);
        assertEquals("[\"/dev/bus/usb/001/004\"]", YoYoAidlUtil.getUsbCameraList());
        assertTrue(YoYoAidlUtil.cameraInfo(), YoYoAidlUtil.cameraInfo().startsWith("Scale Camera:"));
        assertArrayEquals("the frame comes through the binder", frame, YoYoAidlUtil.getPictures());
    }
}
