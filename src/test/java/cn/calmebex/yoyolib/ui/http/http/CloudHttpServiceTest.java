/*
 * Sends CloudHttpService.uploadMatchLog to two failing clouds and checks which error callback
 * arrives. The cloud address is taken from the "cloudUrl" entry in SharedRecordUtil. It first
 * points that entry at a loopback port nobody listens on, expecting code 2 and the no_network
 * string. It then points it at a local JDK HttpServer that answers 500, expecting code -1.
 * App.INSTANCE is set before anything else because the expected message is read through it.
 */
package cn.calmebex.yoyolib.ui.http.http;

import static cn.calmebex.yoyolib.testing.TestSupport.await;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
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
        // Port 0 lets the system pick a free port; the socket closes at the end of the try block,
        // so the port is known but nothing listens on it and the connection is refused.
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

    @Test
    public void serverErrorReachesTheErrorPath() throws Exception {
        App.INSTANCE = RuntimeEnvironment.getApplication();
        SharedRecordUtil.getInstance().setLocalMatchAi(false);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 tells the JDK server the 500 reply has no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        SharedRecordUtil.getInstance().saveDbInfo("cloudUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        Answer answer = new Answer();
        CloudHttpService.getInstance().uploadMatchLog("[]", answer);

        await("an answer", () -> answer.done);
        // The server is stopped only after the answer came, so the request was served before
        // shutdown.
        server.stop(0);
        assertEquals(Integer.valueOf(-1), answer.code);
    }

    /**
     * Records whichever callback runs; done is set last in onHttpServiceError, so code and msg are
     * filled by the time the await sees it.
     */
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
