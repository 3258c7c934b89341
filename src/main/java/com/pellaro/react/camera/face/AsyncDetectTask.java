/*
 * Runs one face detection on a camera frame through AsyncTask and hands the result back to the
 * RNFaceCamera. The static busyCount and lastTime are shared by all tasks. run throttles frames
 * that do not need a capture, skipping them while a detection is in flight or within 50 ms of the
 * last start. Capture tasks bypass the throttle but still need the detector to be ready.
 */
package com.pellaro.react.camera.face;

import android.os.AsyncTask;
import android.util.Log;

import com.pellaro.react.RNFaceCamera;

public class AsyncDetectTask {
    private RNFaceCamera faceCamera;
    private FaceDetector faceDetector;
    private byte[] data;
    private int width;
    private int height;
    private int orientation;
    /**
     * Detections started but not yet posted back; reset by isBusy when stuck.
     */
    private static int busyCount = 0;
    private boolean captureNeed = false;
    private static long lastTime = 0L;
    private long time = 0L;


    public AsyncDetectTask(RNFaceCamera faceCamera, FaceDetector faceDetector, byte[] data, int width, int height, int orientation, boolean captureNeed) {
        this.faceCamera = faceCamera;
        this.faceDetector = faceDetector;
        this.data = data;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
        this.captureNeed = captureNeed;
    }

    public static boolean isBusy(){
        // Example: a task starts at t=0 and never posts back; at t=5001 the next check resets the
        // count and lets a new task through.
        if(busyCount>=1 && System.currentTimeMillis() - lastTime>5000){
            busyCount = 0;//超过5秒自动复位
        }
        return busyCount>=1;
    }

    static class RunTask extends AsyncTask<AsyncDetectTask, Void, FaceDetection>{
        private long timeStart = 0L;
        AsyncDetectTask mTask;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            timeStart = System.currentTimeMillis();
        }

        @Override
        protected FaceDetection doInBackground(AsyncDetectTask... params) {
            mTask = params[0];
            return mTask.faceDetector.detectFace4Camera(mTask.data, mTask.width, mTask.height, mTask.orientation,mTask.captureNeed);
        }

        @Override
        protected void onPostExecute(FaceDetection faceDetection) {
            super.onPostExecute(faceDetection);
            // Stamped with the time run recorded when the task started.
            if(faceDetection!=null) faceDetection.setTime(mTask.time);
            mTask.faceCamera.onFaceDetect(faceDetection);
            Log.d("FaceDetector","detectFace4Camera w:"+mTask.width+",h:"+mTask.height+",Cost:"+(System.currentTimeMillis()-timeStart));
            // Runs on the main thread, so this decrement pairs with the increment in run; a job
            // that outlived the 5 s reset finds the count already at 0.
            if(busyCount>0) busyCount--;
        }
    }

    public void run(){
        long currentTime = System.currentTimeMillis();
        if(!captureNeed){
            //非截图任务：忙碌或距上次不足50ms时跳过
            if(isBusy()) return;
            if(currentTime - lastTime<50) return;
        }
        if(faceDetector.isReady==false) return;


        time = currentTime;
        // Capture tasks also update lastTime, so they push back the next non-capture frame by 50
        // ms and restart the 5 s busy window.
        lastTime = currentTime;

        busyCount++;
        // execute queues on AsyncTask's shared serial executor, so detections run one at a time.
        new RunTask().execute(this);
    }
}
