/*
 * Walks init through its checks and its setup. An empty vendor or key fails at once, and a denied
 * camera permission leaves no service bound. With permission granted, start binds the camera
 * service and serves the local web routes. The steps run in order, and each unInit is awaited
 * before the next init except the last. That last init, called straight after unInit, must return
 * Success, yet 3 s later aiMark with an empty request gets ErrParams.
 */
package cn.calmebex.yoyolib.sdk;

import static cn.calmebex.yoyolib.testing.TestSupport.askLocalServer;
import static cn.calmebex.yoyolib.testing.TestSupport.runFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

import cn.calmebex.yoyolib.core.aidl.YoYoAidlUtil;
import cn.calmebex.yoyolib.core.bean.request.AiMarkRequest;
import cn.calmebex.yoyolib.core.bean.request.InitRequest;
import cn.calmebex.yoyolib.core.bean.request.ReplyCode;
import cn.calmebex.yoyolib.core.utils.FileUtil;
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil;
import cn.calmebex.yoyolib.core.utils.YoYoUtils;
import cn.calmebex.yoyolib.testing.SdkTestBase;

public class SdkInitTest extends SdkTestBase {

    @Test
    public void initBindsTheCameraStartsTheServerAndLoadsTheLibrariesBehindTheLicence() throws Exception {
        assertEquals(ReplyCode.ErrParams, YoYoUtils.init(harness.app, new InitRequest("", "k"), listener).getCode());
        assertEquals(ReplyCode.ErrParams, YoYoUtils.init(harness.app, new InitRequest("c", ""), listener).getCode());

        // With CAMERA denied, init asks for it through an RxPermissions fragment on the host
        // Activity.
        shadowOf(harness.app).denyPermissions(Manifest.permission.CAMERA);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        YoYoUtils.init(host, new InitRequest("vendor", "vendor-key"), listener);
        // The permission result is delivered to that fragment directly, answering init's request
        // as denied.
        host.getFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue("nothing set up without the camera permission", shadowOf(harness.app).getBoundServiceConnections().isEmpty());
        YoYoUtils.unInit();
        awaitUnInit();
        shadowOf(harness.app).grantPermissions(Manifest.permission.CAMERA);

        // the device took the cloud's maprule at an earlier start; the file in shared storage is not the cloud's
        SharedRecordUtil.getInstance().setMapruleSoVersion("1.0.0");
        // The cloud's 1.0.0 library goes into the app's lib dir, matching the version recorded
        // above, while FileUtil.PATH gets a different file.
        Files.copy(new File(harness.cloudFolder, "versions/2/1.0.0").toPath(), new File(harness.app.getDir("lib", 0), "libmaprule.so").toPath());
        File notTheClouds = new File(FileUtil.PATH, "libmaprule.so");
        notTheClouds.getParentFile().mkdirs();
        Files.write(notTheClouds.toPath(), "not the cloud's library".getBytes());
        startBehindLicence();
        assertTrue("camera service bound", YoYoAidlUtil.cameraInfo().startsWith("Scale Camera:"));
        // With an empty body, the sync route answers code 204.
        assertTrue("the local web server answers its routes",
                askLocalServer("POST", "/api/v3/plu/sync", "").contains("\"code\":204"));

        YoYoUtils.unInit();
        // There is no awaitUnInit here, so init runs while the teardown may still be going on.
        assertEquals(ReplyCode.Success, YoYoUtils.init(harness.app, new InitRequest("vendor", "vendor-key"), listener).getCode());
        // Waits 3 s so that any late setup has run before the check.
        runFor(3000);
        assertEquals("an init right after unInit stays", ReplyCode.ErrParams, YoYoUtils.aiMark(new AiMarkRequest()).getCode());
    }
}
