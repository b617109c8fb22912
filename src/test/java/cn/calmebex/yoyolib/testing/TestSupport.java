/*
 * Static helpers for the tests: frames written where the camera process reads them, goods records,
 * a call to the SDK's local HTTP server, and polling waits. await is the core. It loops until its
 * condition holds or time runs out, running queued main-looper tasks one at a time and sleeping
 * only when the looper is idle. runFor is await on the clock. The only state is the frame file
 * under YOYO_CAMERA_DIR.
 */
package cn.calmebex.yoyolib.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import cn.calmebex.yoyolib.core.aidl.YoYoItemInfo;
import cn.calmebex.yoyolib.core.bean.request.PriceUnitType;
import cn.calmebex.yoyolib.ui.http.webserver.ServerManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * What the tests put in front of the stand-in camera and on the scale, and waiting for work done
 * on other threads and on the main thread.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * A JPEG of goods of one colour, 64x48.
     */
    public static byte[] jpeg(Color goods) throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(goods);
        // The whole 64 by 48 image is filled with the one colour.
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /**
     * Puts goods in front of the camera: the frame it serves from now on. Returns the JPEG.
     */
    public static byte[] showCamera(Color goods) throws Exception {
        // YOYO_CAMERA_DIR must be set; new File(null) throws NullPointerException.
        File dir = new File(System.getenv("YOYO_CAMERA_DIR"));
        dir.mkdirs();
        byte[] frame = jpeg(goods);
        // The same frame.jpg is overwritten each time, so the latest call decides what the camera
        // serves.
        Files.write(new File(dir, "frame.jpg").toPath(), frame);
        return frame;
    }

    /**
     * Goods as the scale sends them, priced per kg.
     */
    public static YoYoItemInfo goods(String plu, String name, int unitPrice) {
        YoYoItemInfo info = new YoYoItemInfo();
        info.plu = plu;
        info.itemName = name;
        info.unitPrice = unitPrice;
        info.unitType = PriceUnitType.WeightType;
        return info;
    }

    /**
     * Waits until done, running the main thread's work one task at a time, so that the run sees
     * each answer before the next task.
     */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        // Defaults to a 15 s limit.
        await(what, 15000, done);
    }

    /**
     * The same, for work that takes up to millis.
     */
    public static void await(String what, long millis, BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        // The condition is checked before every step and once more after the deadline, so a
        // condition that turns true on the last step still passes.
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // One task per pass lets the condition be checked between tasks; the 10 ms sleep
            // happens only when nothing is queued.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertTrue("timed out: " + what, done.getAsBoolean());
    }

    public static String read(String path) {
        try {
            // Reads the whole file as UTF-8 and rethrows failures unchecked, so callers need not
            // declare IOException.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Asks the SDK's local web server, as a scale or the socket's forward would; returns the body.
     */
    public static String askLocalServer(String method, String path, String json) throws IOException {
        // A null json sends no body, which OkHttp requires for GET.
        RequestBody body = json == null ? null : RequestBody.create(MediaType.parse("application/json"), json);
        // ServerManager.port is read at call time, so the SDK's server must already be listening.
        Request request = new Request.Builder().url("http://127.0.0.1:" + ServerManager.port + path)
                .method(method, body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /**
     * Runs the main thread's work for a while.
     */
    public static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Keeps running main-looper tasks until the wall clock reaches end; runFor(900) gives the
        // screens 900 ms of work.
        await("time", () -> System.currentTimeMillis() >= end);
    }
}
