package cn.calmebex.yoyolib.sdk;

import static cn.calmebex.yoyolib.testing.TestSupport.askLocalServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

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
        assertTrue("the local web server answers its routes",
                askLocalServer("POST", "/api/v3/plu/sync", "").contains("\"code\":204"));
    }
}
