/*
 * Keeps one receiver for permission answers and for attach and detach broadcasts, plus a map of
 * open connections keyed by device name. register must run before any of those broadcasts can
 * arrive, and destroy unregisters and closes every open connection. A permission grant, or a
 * request for a device that is already permitted, goes through connect, which reuses an open block
 * or opens a new one and then tells both listeners. Detach closes the device's block before
 * onDisconnect and onDettach run.
 */
package cn.calmebex.yoyolib.core.camera;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.calmebex.yoyolib.core.utils.SLogUtils;

/**
 * Watches USB devices through Android's UsbManager: attach and detach, permission requests, and
 * opening a permitted device. The device listener hears (device, true) once a device is permitted
 * and opened, and (device, false) when permission is refused.
 */
public class USBMonitor {
    /**
     * Serves both as the permission PendingIntent's action and as an entry in the receiver's
     * filter, so an answer is heard only while the receiver is registered.
     */
    private static final String ACTION_USB_PERMISSION = "cn.calmebex.yoyolib.USB_PERMISSION";

    /**
     * onConnect's createNew is true when connect had to open the device and false when openDevice
     * had opened it earlier; onDisconnect fires only for devices in the open map.
     */
    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);

        void onDettach(UsbDevice device);

        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);

        void onCancel(UsbDevice device);
    }

    /**
     * The open connection to one permitted device.
     */
    public static final class UsbControlBlock {
        private final UsbDevice device;
        private final UsbDeviceConnection connection;

        UsbControlBlock(UsbDevice device, UsbDeviceConnection connection) {
            this.device = device;
            this.connection = connection;
        }

        public String getDeviceName() {
            return device.getDeviceName();
        }

        public String getProductName() {
            return device.getProductName();
        }

        public int getVenderId() {
            return device.getVendorId();
        }

        public int getProductId() {
            return device.getProductId();
        }

        public int getFileDescriptor() {
            return connection.getFileDescriptor();
        }

        /**
         * The bus and device numbers are the last two parts of the device name, as in
         * "/dev/bus/usb/001/002".
         */
        public int getBusNum() {
            // For "/dev/bus/usb/001/002", split ends with "001" and "002"; parseInt of the
            // second-to-last part gives 1, and getDevNum gives 2.
            String[] parts = getDeviceName().split("/");
            return Integer.parseInt(parts[parts.length - 2]);
        }

        public int getDevNum() {
            String[] parts = getDeviceName().split("/");
            return Integer.parseInt(parts[parts.length - 1]);
        }

        public void close() {
            if (connection != null) {
                connection.close();
            }
        }
    }

    private final Context context;
    private final UsbManager usbManager;
    private final OnDeviceConnectListener listener;
    /**
     * Keyed by device name, so there is one block per device path; connect reads this map to
     * decide createNew.
     */
    private final Map<String, UsbControlBlock> opened = new HashMap<>();
    /**
     * An optional second listener set after construction; every use checks it for null.
     */
    private UsbPermissionInterface usbDeviceListener;
    /**
     * Prevents registering twice, and prevents unregistering a receiver that was never registered.
     */
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Broadcasts that carry no device extra are dropped before the action is read.
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device == null) {
                return;
            }
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                // A missing granted extra reads as false and takes the refusal path.
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    connect(device);
                } else {
                    listener.onCancel(device);
                    if (usbDeviceListener != null) {
                        usbDeviceListener.onEventUsb(device, false);
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                listener.onAttach(device);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                // The block is removed before it is closed, so a second detach for the same name
                // finds nothing and skips onDisconnect; onDettach runs either way.
                UsbControlBlock block = opened.remove(device.getDeviceName());
                if (block != null) {
                    block.close();
                    listener.onDisconnect(device, block);
                }
                listener.onDettach(device);
            }
        }
    };

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
        this.context = context;
        this.listener = listener;
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public void setUsbDeviceListener(UsbPermissionInterface usbDeviceListener) {
        this.usbDeviceListener = usbDeviceListener;
    }

    /**
     * Synchronized with destroy, so the registered flag and the receiver's registration change
     * together.
     */
    public synchronized void register() {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // From Android 13 the flagged form is used; RECEIVER_NOT_EXPORTED keeps other apps out,
        // while system USB broadcasts and this app's own permission intent still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        registered = true;
    }

    public List<UsbDevice> getDeviceList() {
        // Returns a copy of the current devices, so later attaches do not change the returned
        // list.
        return new ArrayList<>(usbManager.getDeviceList().values());
    }

    /**
     * Opens a device that is already permitted; otherwise asks the user, and the answer arrives
     * through the receiver.
     */
    public void requestPermission(UsbDevice device) {
        // For a device that is already permitted, connect runs immediately on the calling thread
        // and no broadcast is involved.
        if (usbManager.hasPermission(device)) {
            connect(device);
            return;
        }
        // setPackage makes the permission intent explicit, aimed at this app only.
        Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
        // From Android 12 a mutability flag is required; a mutable intent lets the system add the
        // device and granted extras that the receiver reads.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent, flags));
    }

    /**
     * Opens a permitted device without telling the listener; null when it cannot be opened.
     */
    public UsbControlBlock openDevice(UsbDevice device) {
        // UsbManager.openDevice returns null when the device cannot be opened, and then nothing is
        // stored.
        UsbDeviceConnection connection = usbManager.openDevice(device);
        if (connection == null) {
            return null;
        }
        UsbControlBlock block = new UsbControlBlock(device, connection);
        // Storing the block lets a later connect reuse it with createNew false, and lets detach or
        // destroy close it.
        opened.put(device.getDeviceName(), block);
        return block;
    }

    /**
     * Listeners are not told about the connections closed here.
     */
    public synchronized void destroy() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
        for (UsbControlBlock block : opened.values()) {
            block.close();
        }
        opened.clear();
    }

    private void connect(UsbDevice device) {
        UsbControlBlock block = opened.get(device.getDeviceName());
        // For example, openDevice followed by a grant gives createNew false, while a grant with no
        // earlier open gives true.
        boolean createNew = block == null;
        if (createNew) {
            block = new UsbControlBlock(device, usbManager.openDevice(device));
            opened.put(device.getDeviceName(), block);
        }
        SLogUtils.i("USB connect " + device.getDeviceName());
        // The device listener hears onConnect before the permission listener hears true.
        listener.onConnect(device, block, createNew);
        if (usbDeviceListener != null) {
            usbDeviceListener.onEventUsb(device, true);
        }
    }
}
