package cn.calmebex.yoyolib.sdk;

import static cn.calmebex.yoyolib.testing.TestSupport.askLocalServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.calmebex.yoyolib.core.aidl.YoYoAidlUtil;
import cn.calmebex.yoyolib.core.bean.request.InitRequest;
import cn.calmebex.yoyolib.core.bean.request.ReplyCode;
import cn.calmebex.yoyolib.core.utils.YoYoUtils;
import cn.calmebex.yoyolib.testing.SdkTestBase;

public class SdkInitTest extends SdkTestBase {

    @Test
    public void initBindsTheCameraStartsTheServerAndLoadsTheLibrariesBehindTheLicence() throws Exception {
        assertEquals(ReplyCode.ErrParams, YoYoUtils.init(harness.app, new InitRequest("", "k"), listener).getCode());
        assertEquals(ReplyCode.ErrParams, YoYoUtils.init(harness.app, new InitRequest("c", ""), listener).getCode());

        shadowOf(harness.app).denyPermissions(Manifest.permission.CAMERA);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        YoYoUtils.init(host, new InitRequest("vendor", "vendor-key"), listener);
        host.getFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue("nothing set up without the camera permission", shadowOf(harness.app).getBoundServiceConnections().isEmpty());
        YoYoUtils.unInit();
        awaitUnInit();
        shadowOf(harness.app).grantPermissions(Manifest.permission.CAMERA);

        startBehindLicence();
        assertTrue("camera service bound", YoYoAidlUtil.cameraInfo().startsWith("Scale Camera:"));
        assertTrue("the local web server answers its routes",
                askLocalServer("POST", "/api/v3/plu/sync", "").contains("\"code\":204"));
    }
}
