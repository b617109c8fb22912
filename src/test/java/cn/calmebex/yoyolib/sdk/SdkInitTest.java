package cn.calmebex.yoyolib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.net.Socket;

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

        startBehindLicence();
        assertTrue("camera service bound", YoYoAidlUtil.cameraInfo().startsWith("Scale Camera:"));
        try (Socket socket = new Socket("127.0.0.1", 8000)) {
            assertTrue("local web server listening", socket.isConnected());
        }
    }
}
