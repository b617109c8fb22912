package org.wysaid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Stand-in for android-gpuimage-plus's camera recording view (org.wysaid), which no registry
 * serves: a camera preview drawn with OpenGL is a device and a renderer that can't be had here.
 * It keeps the camera and recording settings it is given and whether the preview runs, with only
 * the members the older camera settings tab calls.
 */
public class CameraRecordGLSurfaceView extends SurfaceView {
    private boolean cameraForward;
    private int recordWidth;
    private int recordHeight;
    private boolean running;

    public CameraRecordGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * true: the front camera, false: the back one; used when the preview next starts.
     */
    public void presetCameraForward(boolean forward) {
        cameraForward = forward;
    }

    public void presetRecordingSize(int width, int height) {
        recordWidth = width;
        recordHeight = height;
    }

    public void onResume() {
        running = true;
    }

    public void onPause() {
        running = false;
    }

    /**
     * Stops the preview, then runs onReleased if there is one.
     */
    public void release(Runnable onReleased) {
        running = false;
        if (onReleased != null) {
            onReleased.run();
        }
    }
}
