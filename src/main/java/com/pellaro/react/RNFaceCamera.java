/*
 * A camera view that runs face detection and raises RNFaceCamera_evt_face_detect with each result.
 * Preview frames and captured pictures both go to AsyncDetectTask, which calls back onFaceDetect.
 * When a result reports it can capture next, the view takes a picture and records the start time.
 * For 2 seconds after that, preview frames are ignored. If no picture has arrived by then, later
 * frames are sent with capture forced. A result carrying a capture closes the camera and clears
 * that state.
 */
package com.pellaro.react;

import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.pellaro.react.camera.Camera;
import com.pellaro.react.camera.face.AsyncDetectTask;
import com.pellaro.react.camera.face.FaceDetection;
import com.pellaro.react.camera.face.FaceDetector;

public class RNFaceCamera extends Camera {
    public ReadableMap captureArgs = null;
    public ReadableMap detectArgs = null;
    private FaceDetector faceDetector;
    private ThemedReactContext context;
    /**
     * 0 means no picture pending; otherwise the millisecond time takePicture was called.
     */
    private long timeCaptureStart = 0L;

    private String TAG = "RNFaceCamera";
    private boolean forceCaptureByFrame = false;

    public RNFaceCamera(ThemedReactContext context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        faceDetector = new FaceDetector();
    }

    public RNFaceCamera(ThemedReactContext context) {
        this(context, null);
    }

    public void setCaptureArgs(ReadableMap captureArgs) {
        this.captureArgs = captureArgs;
        faceDetector.setCaptureArgs(captureArgs);
    }

    public void setDetectArgs(ReadableMap detectArgs) {
        this.detectArgs = detectArgs;
        faceDetector.setDetectArgs(detectArgs);
    }

    @Override
    protected void onPreviewFrame(byte[] data, int width, int height, int orientation) {
        long currentTime = System.currentTimeMillis();
        // With timeCaptureStart at 0 the difference is the full clock value, so frames pass.
        // Example: picture at 10000, frame at 11500 is skipped, frame at 12100 goes on with
        // capture forced.
        if(currentTime - timeCaptureStart < 2000) return;
        if(timeCaptureStart>0){
            forceCaptureByFrame = true;
        }
        AsyncDetectTask task = new AsyncDetectTask(this, faceDetector, data, width, height, orientation,forceCaptureByFrame);
        task.run();
    }

    @Override
    protected void onPictureCapture(byte[] data, int width, int height, int orientation) {
        AsyncDetectTask task =  new AsyncDetectTask(this, faceDetector, data, width, height, orientation,true);
        task.run();
        // Clearing both lets preview frames resume normal, non-forced detection.
        timeCaptureStart = 0;
        forceCaptureByFrame = false;
    }

    @Override
    protected void onPictureCaptureFail() {
        // Only the timer is cleared here; forceCaptureByFrame keeps its value.
        timeCaptureStart = 0;
    }

    public void onFaceDetect(FaceDetection faceDetection) {
        if (faceDetection != null && faceDetection.hasCapture()) {
            timeCaptureStart = 0;
            forceCaptureByFrame = false;
            closeCamera();
        }

        // Skipped while forcing capture by frame, so frames already carrying a capture request do
        // not also start takePicture.
        if (faceDetection != null && faceDetection.isNextCanCapture() && !forceCaptureByFrame) {
            try {
                timeCaptureStart = System.currentTimeMillis();
                takePicture();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Raised even when detection returned null, with null params.
        raiseEvent("RNFaceCamera_evt_face_detect", faceDetection == null ? null : faceDetection.toWritableMap());
    }


    private void raiseEvent(String eventName, @Nullable Object params) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
}
