/*
 * Holds one face detection result in image pixels: a centre row and column, a size, and a score q.
 * It turns the result into a map for JavaScript. For capture results, captureIfNeed computes a
 * crop square around the face. captureImage then cuts that area from ARGB pixels and JPEG-encodes
 * it as base64, lowering quality until it fits a size limit. isNextCanCapture is true only after
 * captureIfNeed ran on a non-capture result.
 */
package com.pellaro.react.camera.face;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Base64;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class FaceDetection implements Comparable<FaceDetection> {
    /**
     * toWritableMap reads r and c as centre row and column and s as a diameter, since s/2 becomes
     * the radius.
     */
    public double r,c,s,q;
    public int imageWidth;
    public int imageHeight;
    private boolean captureNeed = false;
    private String capture = null;//base64image
    private String captureStatus=null;
    private long time = 0L;
    public String captureError = null;
    public Rect cropRect = null;
    private boolean _isNextCanCapture;

    FaceDetection(double r, double c, double s, double q, int imageWidth, int imageHeight, boolean captureNeed){

        this.r = r;
        this.c = c;
        this.s = s;
        this.q = q;

        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;

        this.captureNeed = captureNeed;
    }

    @Override
    public int compareTo(FaceDetection toFaceDetection) {
        // Orders ascending by q.
        return Double.compare(q, toFaceDetection.q);
    }




    public WritableMap toWritableMap() {
        WritableMap ret = Arguments.createMap();
        // All three are divided by imageWidth, including centerY. Example: width 640, c=320,
        // r=240, s=200 gives centerX 0.5, centerY 0.375, radius 0.15625.
        ret.putDouble("centerX",c/imageWidth);
        ret.putDouble("centerY",r/imageWidth);
        ret.putDouble("radius",s/2/imageWidth);
        ret.putDouble("q",q);

        ret.putDouble("imageWidth",imageWidth);
        ret.putDouble("imageHeight",imageHeight);

        ret.putString("time",time+"");
        // The image is included only when this result was made for a capture.
        if(capture!=null && captureNeed==true) ret.putString("capture",capture);
        if(captureError!=null) ret.putString("captureError",captureError);
        if(captureStatus!=null) ret.putString("captureStatus",captureStatus);
        return ret;
    }

    public void setTime(long time) {
        this.time = time;
    }



    public boolean captureIfNeed(double row, double col, double size, double mImgWidth, double mImgHeight) {
        if(captureNeed==false){
            _isNextCanCapture = true;
            return false;
        }

        // Example: c=320, r=240, s=200 gives half 100, crop half 125, rect (195,115,445,365). Left
        // and top are clamped here; right and bottom are clamped later by adjustRect.
        int halfSize = (int)s/2;
        int cropHalfSize = (int)(halfSize*1.25);//四周增加1/8
        int left = (int)c-cropHalfSize;
        int top = (int)r - cropHalfSize;

        if(top<=0){
            top = 0;
        }
        if(left<=0){
            left =0;
        }

        cropRect = new Rect(left, top, (int)c+cropHalfSize, (int)r+cropHalfSize);
        return true;

    }

    public boolean hasCapture() { return capture!=null;}


    void captureImage(int[] argb, int sizeLimit) {
        // Without a crop rect from captureIfNeed, capture stays null.
        if(cropRect==null) return;

        // 将ARGB 数据放入到图片Bitmap中，然后截取需要区域，然后再转成base64

        adjustRect(argb, imageWidth ,cropRect);

        int[] srcArgb = argb;
        try{

            int[] dstArgb = new int[ cropRect.width() * cropRect.height() ];
            // Copies the crop row by row: row i starts at i*imageWidth plus left, and width pixels
            // are taken. A failed copy falls back to the whole frame.
            for(int i = cropRect.top; i < cropRect.bottom; i++){
                int rowIndex = i * imageWidth;

                try {
                    System.arraycopy(srcArgb, rowIndex + cropRect.left, dstArgb, cropRect.width() * (i- cropRect.top), cropRect.width());
                }catch (Exception e) {
                    Log.d("FaceDetection","imageWidth:"+imageWidth+",rowIndex:"+rowIndex+",top:"+ cropRect.top+",r:"+r);
                    e.printStackTrace();
                    //截取失败时使用原图
                    dstArgb = argb;
                    break;
                }
            }
            srcArgb = dstArgb;
        }catch (Exception e){
            //截取失败时使用原图
        }

        // The reference check tells a fallback apart from a crop, choosing full-frame or crop
        // dimensions for the bitmap.
        Bitmap colorBmp =srcArgb == argb? Bitmap.createBitmap(srcArgb, imageWidth, imageHeight, Bitmap.Config.ARGB_8888) : Bitmap.createBitmap(srcArgb, cropRect.width(), cropRect.height(), Bitmap.Config.ARGB_8888);

        String base64String = null;
        // Tries quality 100, 90, 80, 70, 60 and keeps the first whose base64 length is within
        // sizeLimit; if none fits, the quality-60 result is kept anyway.
        for(int rate = 100; rate>50;rate -=10){
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();//初始化一个流对象
                colorBmp.compress(Bitmap.CompressFormat.JPEG, rate, baos);//把bitmap按rate质量压缩 到 output对象里
                baos.flush();//清理
                baos.close();//关闭流

                byte[] bytes = baos.toByteArray();//将图片的output对象，拆分出字节，包装成bytes

                base64String = Base64.encodeToString(bytes, Base64.DEFAULT); // bytes转String

                if(base64String.length() > sizeLimit){
                    continue;
                }

                break;


            } catch (IOException e) {
                captureStatus += "Error:" + e.getMessage();
                e.printStackTrace();
                captureError = e.getMessage();
                break;
            }finally {
                try {
                    if (baos != null) {
                        baos.flush();
                        baos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }

        capture = base64String;
        // Ensures JS gets a reason whenever no image was produced.
        if(capture==null && captureError==null) {
            captureError = "UNKNOWN";
        }
    }

    public boolean isNextCanCapture() {
        return _isNextCanCapture;
    }


    /**
     * Clamps left to 0, right to width and bottom to the row count of the array; top is left as
     * captureIfNeed set it. sort swaps reversed edges so left<=right and top<=bottom. Example:
     * 640-wide array with right 700 becomes 640.
     */
    public static void adjustRect(int[] color, int width, Rect rect) {
        rect.left = Math.max(rect.left, 0);
        rect.right = Math.min(rect.right, width);
        int height = color.length / width;
        rect.bottom = Math.min(rect.bottom, height);
        rect.sort();
    }


}
