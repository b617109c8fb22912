package cn.calmebex.yoyolib.core.service;

import static cn.calmebex.yoyolib.testing.TestSupport.showCamera;
import static cn.calmebex.yoyolib.testing.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;

import cn.calmebex.scalesingle.jni.UvcCameraUtils;
import cn.calmebex.yoyolib.core.aidl.YoYoAidlUtil;
import cn.calmebex.yoyolib.core.utils.App;

@RunWith(RobolectricTestRunner.class)
public class CameraServiceTest {

    @Test
    public void boundServiceOpensTheUsbCameraAndServesItsFrames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        App.INSTANCE = app;
        byte[] frame = showCamera(Color.ORANGE);

        UsbDevice camera = new UsbDevice.Builder("/dev/bus/usb/001/004", 0x1234, 0x5678, 239, 2, 1,
                "maker", "Test Camera", "1.0", new UsbConfiguration[0], "sn1",
                false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "sn1";
                    }
                });
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(camera, true);

        CameraService service = Robolectric.buildService(CameraService.class).create().get();
        Intent intent = new Intent(app, CameraService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(app, CameraService.class), service.onBind(intent));
        YoYoAidlUtil.connectYoYoService(app);
        shadowOf(Looper.getMainLooper()).idle();

        waitFor("the camera runs", UvcCameraUtils.INSTANCE::cameraRunStatus);
        assertEquals("[\"/dev/bus/usb/001/004\"]", YoYoAidlUtil.getUsbCameraList());
        assertTrue(YoYoAidlUtil.cameraInfo(), YoYoAidlUtil.cameraInfo().startsWith("Test Camera:"));
        assertArrayEquals("the frame comes through the binder", frame, YoYoAidlUtil.getPictures());
    }
}
