package com.pellaro.react;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * Exposes to JavaScript as "BlurImageView" an image view showing the image at `src` (a local path
 * or file:// URI) box-blurred by `blurRadius` pixels.
 */
public class BlurImageViewManager extends SimpleViewManager<BlurImageViewManager.BlurImageView> {

    public static class BlurImageView extends ImageView {
        /**
         * The decoded image is kept, so a new radius blurs it rather than the blurred copy.
         */
        private Bitmap sharp;
        private int radius;

        public BlurImageView(Context context) {
            super(context);
        }

        private void show() {
            // No image, or a path that does not decode, shows nothing.
            setImageBitmap(sharp == null ? null : blur(sharp, radius));
        }
    }

    @Override
    public BlurImageView createViewInstance(ThemedReactContext reactContext) {
        return new BlurImageView(reactContext);
    }

    @ReactProp(name = "src")
    public void setSrc(BlurImageView view, String src) {
        view.sharp = src == null ? null
                : BitmapFactory.decodeFile(src.startsWith("file://") ? Uri.parse(src).getPath() : src);
        view.show();
    }

    @ReactProp(name = "blurRadius")
    public void setBlurRadius(BlurImageView view, float blurRadius) {
        // Rounded, so 2.5 gives 3; 0 or less shows the image unblurred.
        view.radius = Math.round(blurRadius);
        view.show();
    }

    /** A box blur: each pixel becomes the mean of its (2r+1)x(2r+1) square, edges repeated. */
    static Bitmap blur(Bitmap source, int r) {
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = new int[w * h], turned = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each pass blurs rows and transposes, so the second pass blurs the columns and turns the
        // result back into pixels.
        if (r > 0) {
            blurRows(pixels, turned, w, h, r);
            blurRows(turned, pixels, h, w, r);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Blurs each row of in (w wide, h high) with a sliding sum and writes it transposed to out. */
    private static void blurRows(int[] in, int[] out, int w, int h, int r) {
        int[] sum = new int[4];
        for (int y = 0; y < h; y++) {
            java.util.Arrays.fill(sum, 0);
            // The first window is centred on x = 0; indexes below 0 read the first pixel.
            for (int i = -r; i <= r; i++) add(sum, in[y * w + Math.min(Math.max(i, 0), w - 1)], 1);
            for (int x = 0; x < w; x++) {
                int p = 0;
                // Each of the four ARGB bytes is divided by the window size: r = 2 gives 5.
                for (int c = 0; c < 4; c++) p |= sum[c] / (2 * r + 1) << (c * 8);
                out[x * h + y] = p;
                // Slides the window one pixel: adds the pixel entering on the right and drops the
                // one leaving on the left, both clamped to the row.
                add(sum, in[y * w + Math.min(x + r + 1, w - 1)], 1);
                add(sum, in[y * w + Math.max(x - r, 0)], -1);
            }
        }
    }

    private static void add(int[] sum, int pixel, int sign) {
        for (int c = 0; c < 4; c++) sum[c] += sign * (pixel >>> (c * 8) & 255);
    }

    @Override
    public String getName() {
        return "BlurImageView";
    }
}
