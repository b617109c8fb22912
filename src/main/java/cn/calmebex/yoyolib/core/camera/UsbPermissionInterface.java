/*
 * Callback reporting a USB device and whether permission for it was granted.
 */
package cn.calmebex.yoyolib.core.camera;

import android.hardware.usb.UsbDevice;

public interface UsbPermissionInterface {
    void onEventUsb(UsbDevice device,boolean granted);
}
