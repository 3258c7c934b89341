/*
 * Finds the strongest face in an image or camera frame using a cascade of binary decision trees,
 * read once into static arrays shared by all instances. A file image is converted to 8-bit gray,
 * while a camera frame is rotated upright from its NV21 luma. detect slides squares of growing
 * size over the gray image and classify scores each one. cluster then merges overlapping hits, and
 * the best cluster above qThreshold becomes the FaceDetection. When capture is wanted, the upright
 * colour pixels are handed to that detection too.
 */
package com.pellaro.react.camera.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.facebook.react.bridge.ReadableMap;
import com.pellaro.react.GreatPackage;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Pico-style face detector: the cascade in the asset facefinder.bin scanned over a grayscale image at
 * many sizes, overlapping hits clustered, the cluster with the highest q kept. Detect args: minSize,
 * maxSize (pixels), scaleFactor, shiftFactor, qThreshold. Capture args (none: no capture): sizeLimit.
 */
public class FaceDetector {
    /**
     * Cascade shape and data, shared by all detectors and filled once by loadCascade.
     */
    private static int depth, trees;
    private static byte[] codes;
    private static float[] preds, thresh;

    /**
     * False when the cascade could not be read; detectFaceByFilePath then throws.
     */
    public boolean isReady = false;
    private double minSize, maxSize, scaleFactor, shiftFactor, qThreshold;
    private boolean capture;
    private int sizeLimit;

    public FaceDetector() {
        this(null, null);
    }

    public FaceDetector(ReadableMap detectArgs, ReadableMap captureArgs) {
        setDetectArgs(detectArgs);
        setCaptureArgs(captureArgs);
        try {
            loadCascade();
            isReady = true;
        } catch (IOException e) {
            Log.e("FaceDetector", "facefinder.bin not loaded", e);
        }
    }

    public void setDetectArgs(ReadableMap args) {
        // A missing or null key takes the default shown, so a null map gives all defaults.
        minSize = number(args, "minSize", 40);
        maxSize = number(args, "maxSize", 1000);
        scaleFactor = number(args, "scaleFactor", 1.1);
        shiftFactor = number(args, "shiftFactor", 0.1);
        qThreshold = number(args, "qThreshold", 5);
    }

    public void setCaptureArgs(ReadableMap args) {
        // Any map, even an empty one, turns capture on; sizeLimit defaults to 100000.
        capture = args != null;
        sizeLimit = (int) number(args, "sizeLimit", 100000);
    }

    private static double number(ReadableMap map, String key, double byDefault) {
        return map != null && map.hasKey(key) && !map.isNull(key) ? map.getDouble(key) : byDefault;
    }

    /** After 8 bytes: tree depth, tree count, then per tree its node tests, leaf values and threshold. */
    private static synchronized void loadCascade() throws IOException {
        // codes is assigned last below, so a non-null codes means every array is in place. A
        // failed read leaves them all unset, so a later construction tries again.
        if (codes != null) return;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(
                GreatPackage.getReactApplicationContext().getAssets().open("facefinder.bin")))) {
            in.skipBytes(8);
            // Ints and floats are stored little-endian, hence reverseBytes on each read. With
            // depth 6, n = 64, and each tree takes 256 code bytes, 64 leaf values and one
            // threshold.
            int d = Integer.reverseBytes(in.readInt()), t = Integer.reverseBytes(in.readInt()), n = 1 << d;
            byte[] c = new byte[t * 4 * n];
            float[] p = new float[t * n], th = new float[t];
            for (int i = 0; i < t; i++) {
                // The first 4 code bytes of each tree are left zero, so node k (1 to n-1) sits at
                // k * 4 within the tree, as classify expects.
                in.readFully(c, i * 4 * n + 4, 4 * n - 4);
                for (int j = 0; j < n; j++) p[i * n + j] = readFloat(in);
                th[i] = readFloat(in);
            }
            depth = d;
            trees = t;
            preds = p;
            thresh = th;
            codes = c;
        }
    }

    private static float readFloat(DataInputStream in) throws IOException {
        return Float.intBitsToFloat(Integer.reverseBytes(in.readInt()));
    }

    public FaceDetection detectFaceByFilePath(String path) throws IOException {
        if (!isReady) throw new IOException("facefinder.bin not loaded");
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) throw new IOException("Not an image: " + path);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] argb = new int[w * h], gray = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        for (int i = 0; i < argb.length; i++) {
            int p = argb[i];
            // The weights sum to 77 + 150 + 29 = 256, so shifting by 8 keeps the result in 0..255;
            // white gives 255.
            gray[i] = (77 * (p >> 16 & 255) + 150 * (p >> 8 & 255) + 29 * (p & 255)) >> 8;
        }
        FaceDetection best = detect(gray, w, h, capture);
        // Capture needs capture args and captureIfNeed approving the face box against the image
        // size; the original ARGB pixels are then passed on.
        if (best != null && capture && best.captureIfNeed(best.r, best.c, best.s, w, h)) best.captureImage(argb, sizeLimit);
        return best;
    }

    /** The best face in an NV21 frame turned upright; without captureNeed a face only allows a picture. */
    public FaceDetection detectFace4Camera(byte[] nv21, int width, int height, int orientation, boolean captureNeed) {
        // At 90 or 270 the width and height swap; for example, a 640x480 frame becomes 480 wide
        // and 640 high.
        int w = orientation % 180 == 0 ? width : height, h = orientation % 180 == 0 ? height : width;
        FaceDetection best = detect(upright(nv21, width, height, orientation, false), w, h, captureNeed);
        // The colour image is built only when capture is wanted and approved.
        if (best != null && (capture || captureNeed) && best.captureIfNeed(best.r, best.c, best.s, w, h)) {
            best.captureImage(upright(nv21, width, height, orientation, true), sizeLimit);
        }
        return best;
    }

    /** The frame's luma or ARGB, rotated clockwise by orientation. */
    private static int[] upright(byte[] nv21, int width, int height, int orientation, boolean color) {
        int w = orientation % 180 == 0 ? width : height, h = orientation % 180 == 0 ? height : width;
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Maps each output pixel back to its source; at 90, output (0, 0) comes from
                // source (0, height - 1), the bottom-left corner.
                int sx = orientation == 90 ? y : orientation == 180 ? width - 1 - x : orientation == 270 ? width - 1 - y : x;
                int sy = orientation == 90 ? height - 1 - x : orientation == 180 ? height - 1 - y : orientation == 270 ? x : y;
                int lum = nv21[sy * width + sx] & 255;
                if (color) {
                    // NV21 stores interleaved V then U after the luma plane, one pair per 2x2
                    // block; for a 640x480 frame, pixel (3, 5) uses offset 307200 + 2 * 640 + 2.
                    int uv = width * height + (sy >> 1) * width + (sx & ~1);
                    int v = (nv21[uv] & 255) - 128, u = (nv21[uv + 1] & 255) - 128;
                    // Converts YUV to RGB with the shown coefficients, clamps each channel to
                    // 0..255 and makes alpha opaque.
                    lum = 0xff000000 | clamp(lum + 1.402 * v) << 16 | clamp(lum - 0.344 * u - 0.714 * v) << 8 | clamp(lum + 1.772 * u);
                }
                out[y * w + x] = lum;
            }
        }
        return out;
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, value));
    }

    private FaceDetection detect(int[] gray, int w, int h, boolean captureNeed) {
        List<double[]> hits = new ArrayList<>();
        // Sizes grow geometrically; with the defaults they run 40, 44, 48.4 and so on, up to the
        // smaller of maxSize and the image sides.
        for (double scale = minSize; scale <= Math.min(maxSize, Math.min(w, h)); scale *= scaleFactor) {
            // By default the step is 10% of the size and at least 1; offset keeps the whole square
            // inside the image.
            int s = (int) scale, step = Math.max((int) (shiftFactor * scale), 1), offset = s / 2 + 1;
            for (int r = offset; r <= h - offset; r += step) {
                for (int c = offset; c <= w - offset; c += step) {
                    double q = classify(gray, w, r, c, s);
                    if (q > 0) hits.add(new double[]{r, c, s, q});
                }
            }
        }
        FaceDetection best = null;
        for (double[] d : cluster(hits)) {
            FaceDetection fd = new FaceDetection(d[0], d[1], d[2], d[3], w, h, captureNeed);
            // The threshold applies to the cluster's summed q, and among the clusters that pass,
            // FaceDetection.compareTo picks the winner; if none passes, the result is null.
            if (d[3] > qThreshold && (best == null || fd.compareTo(best) > 0)) best = fd;
        }
        return best;
    }

    /** The score of the square of size s centred at (r, c), or -1 once a stage rejects it. */
    private static double classify(int[] px, int w, int r, int c, int s) {
        int n = 1 << depth, root = 0;
        double o = 0;
        // Position is scaled by 256 so that the node offsets, signed bytes times s, divide back by
        // 256; each offset then reaches at most 128/256 of s from the centre.
        r *= 256;
        c *= 256;
        for (int i = 0; i < trees; i++, root += 4 * n) {
            int idx = 1;
            for (int j = 0; j < depth; j++) {
                int k = root + 4 * idx;
                // Each node compares two pixels and goes right when the first is not brighter.
                // After depth steps idx lies in n..2n-1, which indexes the tree's leaf values at
                // idx - n.
                idx = 2 * idx + (px[(r + codes[k] * s >> 8) * w + (c + codes[k + 1] * s >> 8)]
                        <= px[(r + codes[k + 2] * s >> 8) * w + (c + codes[k + 3] * s >> 8)] ? 1 : 0);
            }
            o += preds[n * i + idx - n];
            if (o <= thresh[i]) return -1;
        }
        // A surviving window's score is how far the total exceeds the last tree's threshold, which
        // is always above 0.
        return o - thresh[trees - 1];
    }

    /** Hits overlapping a stronger one (IoU > 0.2) join it: mean position and size, summed q. */
    private static List<double[]> cluster(List<double[]> hits) {
        // Sorting strongest first means each cluster is seeded by its best unclaimed hit.
        Collections.sort(hits, (a, b) -> Double.compare(b[3], a[3]));
        List<double[]> clusters = new ArrayList<>();
        boolean[] taken = new boolean[hits.size()];
        for (int i = 0; i < hits.size(); i++) {
            if (taken[i]) continue;
            double[] sum = new double[4];
            int n = 0;
            for (int j = i; j < hits.size(); j++) {
                // j starts at i, and a hit's IoU with itself is 1, so every cluster has n of at
                // least 1.
                if (taken[j] || iou(hits.get(i), hits.get(j)) <= 0.2) continue;
                taken[j] = true;
                for (int k = 0; k < 4; k++) sum[k] += hits.get(j)[k];
                n++;
            }
            clusters.add(new double[]{sum[0] / n, sum[1] / n, sum[2] / n, sum[3]});
        }
        return clusters;
    }

    private static double iou(double[] a, double[] b) {
        double rows = Math.max(0, Math.min(a[0] + a[2] / 2, b[0] + b[2] / 2) - Math.max(a[0] - a[2] / 2, b[0] - b[2] / 2));
        double cols = Math.max(0, Math.min(a[1] + a[2] / 2, b[1] + b[2] / 2) - Math.max(a[1] - a[2] / 2, b[1] - b[2] / 2));
        // Intersection over union of two squares with sides a[2] and b[2]; for example, equal
        // squares offset by half a side overlap 0.5 s^2 over 1.5 s^2, giving 1/3.
        return rows * cols / (a[2] * a[2] + b[2] * b[2] - rows * cols);
    }
}
