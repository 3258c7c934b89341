package com.pellaro.gift;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.View;

import org.robolectric.shadows.ShadowCamera;

import static org.robolectric.Shadows.shadowOf;

/** The device's camera side: a front camera, and images reaching an open camera view as preview frames. */
public final class Frames {
    /**
     * This is shared by addFrontCamera and feed; the last camera added sets it for all later
     * frames.
     */
    private static int sensorOrientation;

    /**
     * Adds a front camera whose sensor is mounted turned by orientation degrees. Robolectric's shadow
     * overwrites the info's orientation with the display orientation set on opening, so a reopened
     * camera keeps its orientation only for 0 and 180.
     */
    public static void addFrontCamera(int orientation) {
        sensorOrientation = orientation;
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** Sends the upright image as one NV21 frame, as the sensor sees it; nothing when the camera is closed. */
    public static void feed(View cameraView, String imagePath) {
        Camera camera = ((com.pellaro.react.camera.Camera) cameraView).getCamera();
        if (camera == null) return;
        Bitmap scene = BitmapFactory.decodeFile(imagePath);
        Matrix turn = new Matrix();
        // The upright scene is turned back by the sensor's angle. For example, 270 gives
        // postRotate(-270).
        turn.postRotate(-sensorOrientation);
        // Clearing bit 0 makes both sides even, as NV21 keeps one chroma pair per 2x2 block. For
        // example, 513 becomes 512.
        Bitmap b = Bitmap.createBitmap(scene, 0, 0, scene.getWidth() & ~1, scene.getHeight() & ~1, turn, false);
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        // This is a full luma plane plus half as many bytes of interleaved V,U. For example,
        // 512x512 gives 393216 bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = px[y * w + x], r = p >> 16 & 255, g = p >> 8 & 255, bl = p & 255;
                // The weights sum to 256, so Y stays within 0..255.
                nv21[y * w + x] = (byte) ((77 * r + 150 * g + 29 * bl) >> 8);
                if ((x & 1) == 0 && (y & 1) == 0) {
                    // One V,U pair is stored per 2x2 block. It goes at chroma row y/2, and column
                    // x is even here.
                    int i = w * h + y / 2 * w + x;
                    nv21[i] = (byte) (((128 * r - 107 * g - 21 * bl) >> 8) + 128);
                    nv21[i + 1] = (byte) (((-43 * r - 85 * g + 128 * bl) >> 8) + 128);
                }
            }
        }
        Camera.Parameters parameters = camera.getParameters();
        // The preview size must match the frame, or the receiver reads the bytes with the wrong
        // width.
        parameters.setPreviewSize(w, h);
        camera.setParameters(parameters);
        shadowOf(camera).invokePreviewCallback(nv21);
    }
}
