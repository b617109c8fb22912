package org.wysaid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Stand-in for android-gpuimage-plus's camera recording view (org.wysaid), which no registry
 * serves: a camera preview drawn with OpenGL is a device and a renderer that can't be had here.
 * It draws nothing; it has only the members the older camera settings tab calls.
 */
public class CameraRecordGLSurfaceView extends SurfaceView {

    public CameraRecordGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void presetCameraForward(boolean forward) {
    }

    public void presetRecordingSize(int width, int height) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Stops the preview, then runs onReleased if there is one.
     */
    public void release(Runnable onReleased) {
        // Nothing is stopped here; the library releases the preview first, then calls back.
        if (onReleased != null) {
            onReleased.run();
        }
    }
}
