/*
 * Pushes a learning zip to the device over the cloud's WebSocket and checks every effect. The
 * learning maps codes 1000 to 1039 to the goods ranked last for blue. The test serves the zip from
 * the cloud folder with its MD5 and pushes one frame. It then waits for the device's socket answer
 * and its learn_notify report, which appear as lines in the cloud's uploads files. A forced match
 * must then rank that goods first. Last, it closes every connection with a normal close and waits
 * for the device to connect again.
 */
package cn.calmebex.yoyolib.ui.http.webserver;

import static cn.calmebex.yoyolib.testing.TestSupport.await;
import static cn.calmebex.yoyolib.testing.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cloudstub.CloudStub;
import cn.calmebex.yoyolib.core.bean.request.MatchingType;
import cn.calmebex.yoyolib.testing.SdkTestBase;

/**
 * The cloud's push over the WebSocket: a frame forwarded to the local web server's
 * /push/notify/SDK, which downloads the learning zip from the cloud, hands it to the recommender
 * and reports it, and the answer sent back on the socket.
 */
public class PushChannelTest extends SdkTestBase {

    /**
     * Returns the lines the cloud stored for one upload kind, or "" while that file does not exist
     * yet, so awaits can poll it with contains.
     */
    private String uploads(String kind) {
        File file = new File(harness.cloudFolder, "uploads/" + kind + ".jsonl");
        return file.isFile() ? read(file.getPath()) : "";
    }

    @Test
    public void aPushedLearningReachesTheRecommenderAndIsReportedAndAnswered() throws Exception {
        startBehindLicence();
        sendGoods();
        List<String> before = match(Color.BLUE, 30, MatchingType.Auto).getPluList();
        String pushed = before.get(before.size() - 1);
        // The pushed goods must not already be first, or the final forced match would prove
        // nothing.
        assertNotEquals(before.get(0), pushed);

        StringBuilder learnt = new StringBuilder("# learnt on the main scale\n");
        for (int code = 1000; code < 1040; code++) {
            learnt.append(code).append(',').append(pushed).append(",1\n");
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("learn.map_dict"));
            out.write(learnt.toString().getBytes(StandardCharsets.UTF_8));
        }
        Files.write(new File(harness.cloudFolder, "learn.zip").toPath(), zip.toByteArray());
        // BigInteger drops leading zero digits, so %032x pads the hex back to the 32 characters of
        // an MD5.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip.toByteArray())));
        String frame = "{\"uid\":\"u1\",\"msgType\":\"2000\",\"data\":{\"uri\":\"/push/notify/SDK\",\"method\":\"POST\","
                + "\"body\":{\"code\":200,\"data\":{\"learnFileUrl\":\"" + harness.cloud.url() + "files/learn.zip\","
                + "\"fileMd5\":\"" + md5 + "\",\"batchDeviceId\":\"77\"}}}}";
        AtomicInteger reached = new AtomicInteger();
        // push returns how many connections got the frame; the device may not be connected yet, so
        // the poll keeps pushing until one did, and the short-circuit on reached stops it from
        // pushing again after that.
        await("the frame pushed to the device", () -> reached.get() > 0 || reached.addAndGet(harness.cloud.push(frame)) > 0);

        await("the answer on the socket", () -> uploads("socket").contains("\"uid\":\"u1\",\"msgType\":\"1000\""));
        assertTrue(uploads("socket"), uploads("socket").contains("\"body\":{\"code\":200,"));
        await("the zip reported", () -> uploads("learn_notify").contains("\"status\":1"));
        // The id is sent as the string "77" but must come back as the number 77 in the report.
        assertTrue(uploads("learn_notify").contains("\"batchDeviceId\":77"));
        // A forced match with weight 0 must rank the pushed goods first.
        assertEquals(pushed, match(Color.BLUE, 0, MatchingType.Forcibly).getPluList().get(0));

        // The socket server sits in a private field of CloudStub, so it is reached by reflection.
        Field socket = CloudStub.class.getDeclaredField("socket");
        socket.setAccessible(true);
        WebSocketServer channel = (WebSocketServer) socket.get(harness.cloud);
        // The connections are copied before closing, so the await can tell a new connection from
        // the closed ones.
        List<WebSocket> closed = new ArrayList<>(channel.getConnections());
        closed.forEach(device -> device.close(CloseFrame.NORMAL));
        await("the device back after a normal close", 40000,
                () -> channel.getConnections().stream().anyMatch(device -> !closed.contains(device)));
    }
}
