/*
 * Image helpers for the JS side, built around the EXIF orientation tag. doImageReadExif reports a
 * picture's tag and its resolved file path. doImageFixOrientation takes a path and tag back,
 * rotates the decoded pixels upright and overwrites the file as JPEG. doImageCompress repeats the
 * read-and-rotate step for each file on a background thread and writes each result to its target
 * path at the given quality. fixOrientation is the shared step that turns a tag into a rotation.
 */
package com.pellaro.apis.supports;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.pellaro.apis.NativeApi;
import com.imagepicker.utils.RealPathUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class UtilsImage {

    public static void doImageReadExif(final String url, Promise promise) {
        final Uri uri = Uri.parse(url);
        // The content or file URI becomes a filesystem path, which is used both by ExifInterface
        // and in the result.
        final String originalUri = RealPathUtil.getRealPathFromURI(NativeApi.getMainActivity(), uri);
        final WritableMap result = Arguments.createMap();

        // Stays 0 if reading fails, so the result then holds Orientation 0 plus an ERROR message.
        // A readable file without the tag gives ORIENTATION_NORMAL.
        int orientation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(originalUri);
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
            result.putString("ERROR", e.getMessage());
        }

        Log.d("doReadImageOrientation", "doReadImageOrientation:" + originalUri + "," + orientation);

        result.putInt("Orientation", orientation);
        result.putString("originalUri", originalUri);

        // Resolves rather than rejects when reading fails; callers look for the ERROR key.
        promise.resolve(result);
    }

    public static void doImageFixOrientation(ReadableMap map, Promise promise) {
        // path is a filesystem path, such as the originalUri returned by doImageReadExif, and
        // Orientation is the tag read there.
        String originalUri = map.getString("path");
        int orientation = map.getInt("Orientation");

        if (originalUri == null) {
            promise.reject(new Throwable("Path is Null"));
            return;
        }

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // Decodes at the file's own pixel size, with no density scaling.
        bitmapOptions.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeFile(originalUri, bitmapOptions);
        // A missing or undecodable file is rejected before the source is opened for writing.
        if (bitmap == null) {
            promise.reject(new Throwable("Image is Null"));
            return;
        }
        // For example, ORIENTATION_ROTATE_90 on a 4000x3000 photo yields a 3000x4000 bitmap.
        bitmap = fixOrientation(bitmap, orientation);

        try {
            File imageFile = new File(originalUri);
            // The source file is overwritten in place at JPEG quality 100. Bitmap.compress writes
            // no EXIF, so the old orientation tag is not carried over.
            try (OutputStream writer = new BufferedOutputStream(new FileOutputStream(imageFile))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, writer);
                writer.flush();
            }

            promise.resolve(null);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    public static void doImageCompress(final ReadableMap data, Promise promise) {
        // Decoding and encoding run on a new thread, and the promise is settled from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int quality = data.getInt("quality");
                ReadableArray paths = data.getArray("paths");
                // targets is read at the same index as paths, so it needs at least as many
                // entries.
                ReadableArray targets = data.getArray("targets");

                WritableArray resultArray = Arguments.createArray();

                for (int i = 0; i < paths.size(); i++) {
                    String uriString = paths.getString(i);
                    // Null entries are skipped, so resultArray can be shorter than paths. Its
                    // entries match their sources by the path field, not by position.
                    if (uriString == null) continue;
                    Uri uri = Uri.parse(uriString);
                    final String originalUri = RealPathUtil.getRealPathFromURI(NativeApi.getMainActivity(), uri);
                    String targetStr = targets.getString(i);

                    Bitmap bitmap;
                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    bitmapOptions.inScaled = false;

                    // An unreadable tag leaves orientation 0, which fixOrientation treats as no
                    // rotation.
                    int orientation = 0;
                    try {
                        ExifInterface exifInterface = new ExifInterface(originalUri);
                        orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        bitmap = BitmapFactory.decodeFile(originalUri, bitmapOptions);
                        bitmap = fixOrientation(bitmap, orientation);

                        File imageFile = new File(targetStr);
                        if (!imageFile.exists()) {
                            imageFile.createNewFile();
                        }

                        // An existing target file is truncated and replaced.
                        try (OutputStream writer = new BufferedOutputStream(new FileOutputStream(imageFile))) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, writer);
                            writer.flush();
                        }

                        WritableMap map = Arguments.createMap();
                        map.putString("path", targetStr);
                        // Width and height describe the rotated bitmap, so a rotate-90 source
                        // reports its sides swapped.
                        map.putInt("width", bitmap.getWidth());
                        map.putInt("height", bitmap.getHeight());
                        resultArray.pushMap(map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Resolves once every path has been tried, even if none succeeded.
                promise.resolve(resultArray);
            }
        }).start();
    }

    /**
     * Only the three pure rotation tags map to degrees. Flip and transpose tags, NORMAL and 0
     * return the input bitmap unchanged.
     */
    private static Bitmap fixOrientation(Bitmap bitmap, int orientation) {
        int degree = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            default:
                return bitmap;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postRotate(degree);

        // Returns a new bitmap rotated by the matrix, with filtering because the last argument is
        // true; the input bitmap is not recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }
}
