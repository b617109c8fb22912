/*
 * Builds one run's device in the constructor, in a fixed order. The Application goes into
 * App.INSTANCE and gets its permissions. The two native libraries are copied into the cloud folder
 * and a CloudStub is started over that folder, with its URL stored in preferences. Then the camera
 * frame is written, the camera is plugged in and bound, and an activation is stored. activate is
 * public so a test can store the activation again after the licence server has refused the device.
 * Listener collects the SDK's callbacks for tests to poll, and stop ends the cloud.
 */
package cn.calmebex.yoyolib.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cloudstub.CloudStub;
import cn.calmebex.yoyolib.core.bean.request.MatchingReply;
import cn.calmebex.yoyolib.core.bean.request.Reply;
import cn.calmebex.yoyolib.core.bean.request.ReplyCode;
import cn.calmebex.yoyolib.core.callback.IYoYoAiListener;
import cn.calmebex.yoyolib.core.service.CameraService;
import cn.calmebex.yoyolib.core.utils.App;
import cn.calmebex.yoyolib.core.utils.ScBaseConfig;

/**
 * The device and the world around the SDK in a run: a USB camera plugged in before the SDK starts
 * (the stand-in camera serves the frames, an empty white tray at first), the camera service bound
 * as Android would, granted permissions and the stand-in cloud holding the native libraries. A run
 * begins behind the licence: it stores an activation before the SDK starts, and again once the
 * licence server has refused the device.
 */
public final class SdkHarness {
    public static final String SHOP_CODE = "shop-1";
    public final Application app = RuntimeEnvironment.getApplication();
    public final File cloudFolder;
    public final CloudStub cloud;

    public SdkHarness(File cloudFolder) throws Exception {
        this.cloudFolder = cloudFolder;
        App.INSTANCE = app;
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

        File natives = new File(System.getProperty("java.library.path"));
        // The libraries are copied without their .so names, as file 1.0.0 under versions/1 and
        // under versions/2, inside the folder CloudStub is given next.
        copy(new File(natives, "libandroid_mnn.so"), new File(cloudFolder, "versions/1/1.0.0"));
        copy(new File(natives, "libmaprule.so"), new File(cloudFolder, "versions/2/1.0.0"));
        cloud = new CloudStub(cloudFolder);
        // commit writes synchronously, so cloudUrl is stored before the camera and activation
        // steps that follow.
        prefs().edit().putString("cloudUrl", cloud.start(0)).commit();

        // The frame file is written before the camera is connected, so the first frame served is a
        // plain white image.
        TestSupport.showCamera(Color.WHITE);
        connectCamera(app);
        activate();
    }

    /**
     * Plugs the USB camera in, with permission, and lets bindService reach the camera service.
     */
    public static void connectCamera(Application app) {
        // The serial reader returns sn1 for any package, the same serial given to the builder.
        UsbDevice camera = new UsbDevice.Builder("/dev/bus/usb/001/004", 0x1234, 0x5678, 239, 2, 1,
                "maker", "Scale Camera", "1.0", new UsbConfiguration[0], "sn1",
                false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "sn1";
                    }
                });
        // Passing true adds the device with USB permission already granted.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(camera, true);
        // A real CameraService is created and its binder is registered for its ComponentName, so
        // any later bindService to CameraService receives this instance's onBind result.
        CameraService service = Robolectric.buildService(CameraService.class).create().get();
        Intent intent = new Intent(app, CameraService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CameraService.class), service.onBind(intent));
    }

    private static void copy(File from, File to) throws Exception {
        to.getParentFile().mkdirs();
        // REPLACE_EXISTING lets the copy run into a folder that already holds the files.
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private SharedPreferences prefs() {
        // Every call opens the same named preferences, so edits from the constructor and from
        // activate land in one store.
        return app.getSharedPreferences("SharedRecordUtil", Context.MODE_PRIVATE);
    }

    /**
     * The run's own activation, stored as the SDK keeps it, with the shop code and the push
     * channel's address (the stand-in cloud's) that an activation gives.
     */
    public void activate() {
        // All four keys are written in one synchronous commit. ws_url points at this run's
        // CloudStub.
        prefs().edit().putBoolean("isActivateStatus", true).putString("aiKey", "vendor-ai-key")
                .putString("ws_url", cloud.wsUrl()).putString("localShopCode", SHOP_CODE).commit();
        // The in-memory ScBaseConfig values are set alongside the stored ones.
        ScBaseConfig.INSTANCE.setUnActivateStatusAi(false);
        ScBaseConfig.INSTANCE.setShopCode(SHOP_CODE);
    }

    public void stop() {
        cloud.stop();
    }

    /**
     * Keeps and prints what the SDK tells its listener.
     */
    public static class Listener implements IYoYoAiListener {
        /**
         * These are copy-on-write lists because the SDK calls back on its own threads while the
         * test thread reads them; tests compare sizes and read by index.
         */
        public final List<Reply<MatchingReply>> matchings = new CopyOnWriteArrayList<>();
        public final List<Reply> inits = new CopyOnWriteArrayList<>();
        public final List<Reply> actives = new CopyOnWriteArrayList<>();

        @Override
        public void onEventAIMatching(Reply<MatchingReply> event) {
            System.out.println("onEventAIMatching " + event);
            matchings.add(event);
        }

        @Override
        public void onEventInit(Reply event) {
            System.out.println("onEventInit " + event);
            inits.add(event);
        }

        @Override
        public void onEventActive(Reply event) {
            System.out.println("onEventActive " + event);
            actives.add(event);
        }

        /**
         * True once any init reply is Success; earlier failed replies do not count.
         */
        public boolean initialised() {
            return inits.stream().anyMatch(r -> r.getCode() == ReplyCode.Success);
        }
    }
}
