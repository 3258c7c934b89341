/*
 * A SurfaceView base class that opens the front camera onto its own surface and passes each
 * preview frame to subclasses. openCamera must run before takePicture can succeed. closeCamera
 * releases the camera and fails any pending picture. The pictureWanted flag links takePicture to
 * the preview callback, which diverts exactly one frame to onPictureCapture.
 */
package com.pellaro.react.camera;

import android.content.Context;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

/**
 * Shows the front camera's preview and hands its NV21 frames, with the clockwise rotation that
 * turns them upright, to onPreviewFrame; a requested picture is the next whole frame.
 */
public abstract class Camera extends SurfaceView implements SurfaceHolder.Callback {
    private android.hardware.Camera camera;
    private int orientation;
    private boolean pictureWanted;

    public Camera(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public android.hardware.Camera getCamera() {
        return camera;
    }

    public void openCamera() throws IOException {
        if (camera != null) return;
        CameraInfo info = new CameraInfo();
        // Searches from the highest camera id down and takes the first front-facing camera; if
        // none is found, it throws.
        int id = android.hardware.Camera.getNumberOfCameras() - 1;
        for (; id >= 0; id--) {
            android.hardware.Camera.getCameraInfo(id, info);
            if (info.facing == CameraInfo.CAMERA_FACING_FRONT) break;
        }
        if (id < 0) throw new IOException("No front camera");
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        // For example, a sensor at 270 on an unrotated display gives 270, and the preview display
        // is then set to (360 - 270) % 360 = 90.
        orientation = (info.orientation + rotation * 90) % 360;
        camera = android.hardware.Camera.open(id);
        camera.setDisplayOrientation((360 - orientation) % 360);
        camera.setPreviewDisplay(getHolder());
        // Runs once per frame, reading the preview size from the current parameters each time.
        camera.setPreviewCallback((data, cam) -> {
            Size size = cam.getParameters().getPreviewSize();
            if (pictureWanted) {
                pictureWanted = false;
                onPictureCapture(data, size.width, size.height, orientation);
            } else {
                onPreviewFrame(data, size.width, size.height, orientation);
            }
        });
        camera.startPreview();
    }

    public void closeCamera() {
        if (camera == null) return;
        // The callback is removed before stopping and releasing, so no frame reaches a released
        // camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        // A picture still pending when the camera closes is reported as failed.
        if (pictureWanted) {
            pictureWanted = false;
            onPictureCaptureFail();
        }
    }

    public void takePicture() {
        // With no camera open, the failure is reported at once instead of waiting for a frame.
        if (camera == null) {
            onPictureCaptureFail();
        } else {
            pictureWanted = true;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The surface may appear after openCamera, so an open camera is re-attached to the new
            // holder.
            if (camera != null) camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e("Camera", "preview display", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    protected abstract void onPreviewFrame(byte[] data, int width, int height, int orientation);

    protected abstract void onPictureCapture(byte[] data, int width, int height, int orientation);

    protected abstract void onPictureCaptureFail();
}
