package cn.calmebex.yoyolib.ui.http.http;

import static cn.calmebex.yoyolib.testing.TestSupport.await;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;

import cn.calmebex.yoyolib.R;
import cn.calmebex.yoyolib.core.utils.App;
import cn.calmebex.yoyolib.core.utils.SharedRecordUtil;

@RunWith(RobolectricTestRunner.class)
public class CloudHttpServiceTest {

    @Test
    public void unreachableCloudReachesTheErrorPath() throws Exception {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        SharedRecordUtil.getInstance().saveDbInfo("cloudUrl", "http://127.0.0.1:" + closedPort + "/");
        Answer answer = new Answer();
        CloudHttpService.getInstance().uploadMatchLog("[]", answer);

        await("an answer", () -> answer.done);
        assertEquals(Integer.valueOf(2), answer.code);
        assertEquals(App.INSTANCE.getString(R.string.no_network), answer.msg);
    }

    private static class Answer implements HttpServiceCallBack<Object> {
        boolean done;
        Integer code;
        String msg;

        @Override
        public void onHttpServiceFinished(Object result) {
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
