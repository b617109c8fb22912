package cn.calmebex.yoyolib.ui.http.http;

import static cn.calmebex.yoyolib.testing.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import cloudstub.CloudStub;
import cn.calmebex.yoyolib.R;
import cn.calmebex.yoyolib.core.utils.App;
import cn.calmebex.yoyolib.core.utils.EncryptionUtils;
import cn.calmebex.yoyolib.core.utils.SCommon;
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil;
import cn.calmebex.yoyolib.ui.http.bean.ResponseData;
import cn.calmebex.yoyolib.ui.http.bean.SkuInfoBody;
import cn.calmebex.yoyolib.ui.http.bean.activate.ActivateInfo;
import cn.calmebex.yoyolib.ui.http.bean.activate.CloudActivateInfo;
import cn.calmebex.yoyolib.ui.http.bean.activate.QiNiuConfigBean;

@RunWith(RobolectricTestRunner.class)
public class CloudHttpServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CloudStub cloud;

    @Before
    public void setUp() throws Exception {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        cloud = new CloudStub(folder.getRoot());
        SharedRecordUtil.getInstance().saveDbInfo("cloudUrl", cloud.start(0));
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void skuUploadReachesTheCloud() throws Exception {
        SkuInfoBody.SkuListBean sku = new SkuInfoBody.SkuListBean();
        sku.setSku_code("20014");
        sku.setSku_name("苹果");
        Answer<ResponseData<Object>> answer = new Answer<>();
        CloudHttpService.getInstance().uploadTransSkuData(new SkuInfoBody("SN-1", Collections.singletonList(sku)), answer);

        await("an answer", () -> answer.done);
        assertEquals(200, answer.result.code);
        String kept = new String(Files.readAllBytes(new File(folder.getRoot(), "uploads/skus.jsonl").toPath()), StandardCharsets.UTF_8);
        assertTrue(kept, kept.contains("\"sn\":\"SN-1\"") && kept.contains("\"sku_code\":\"20014\""));
    }

    @Test
    public void licenceServerRefusesActivation() throws Exception {
        Answer<CloudActivateInfo> activation = new Answer<>();
        CloudHttpService.getInstance().createActive("CD-KEY-1", activation);
        Answer<ActivateInfo> info = new Answer<>();
        CloudHttpService.getInstance().deviceInfo(info);

        await("an answer", () -> activation.done && info.done);
        assertNull(activation.result);
        assertEquals(Integer.valueOf(400), activation.code);
        assertEquals("激活码无效：CD-KEY-1", activation.msg);
        assertNotEquals(Integer.valueOf(2), info.result.active_status);
    }

    @Test
    public void unreachableCloudReachesTheErrorPath() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        SharedRecordUtil.getInstance().saveDbInfo("cloudUrl", "http://127.0.0.1:" + closedPort + "/");
        Answer<Object> answer = new Answer<>();
        CloudHttpService.getInstance().uploadMatchLog("[]", answer);

        await("an answer", () -> answer.done);
        assertEquals(Integer.valueOf(2), answer.code);
        assertEquals(App.INSTANCE.getString(R.string.no_network), answer.msg);
    }

    @Test
    public void qiniuTokensAreKeptAndTheIconTokenDecodes() throws Exception {
        new File(folder.getRoot(), "qiniu").mkdirs();
        Files.write(new File(folder.getRoot(), "qiniu/image_token").toPath(), "image-token:abc".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder.getRoot(), "qiniu/icon_token").toPath(), "icon-token:xyz".getBytes(StandardCharsets.UTF_8));
        SCommon.conf = "";
        CloudHttpService.getInstance().getQiNiuConfig(null);
        Answer<QiNiuConfigBean> icon = new Answer<>();
        CloudHttpService.getInstance().getQiNiuConfigV2(icon);

        await("an answer", () -> icon.done && !SCommon.conf.isEmpty());
        assertEquals("image-token:abc", SCommon.conf);
        assertTrue(SharedRecordUtil.getInstance().getDbLong("mQiNiuTimeStamp", 0L) > 0);
        assertNotEquals("icon-token:xyz", SCommon.confIcon);
        assertEquals("icon-token:xyz", EncryptionUtils.getDecode(SCommon.confIcon));
        assertEquals(SCommon.confIcon, SharedRecordUtil.getInstance().getLocalQiNiuConfigV2());
    }

    private static class Answer<T> implements HttpServiceCallBack<T> {
        boolean done;
        T result;
        Integer code;
        String msg;

        @Override
        public void onHttpServiceFinished(T result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onHttpServiceError(int code, String msg) {
            this.code = code;
            this.msg = msg;
            done = true;
        }
    }
}
