/*
 * Tests the image methods that read EXIF, fix orientation in place and compress to new files, all
 * on one generated 40x20 JPEG whose EXIF asks for a 90-degree turn. The results are checked by
 * reading only image bounds, so an upright result shows as width and height swapped to 20x40.
 * Error cases check that a missing path, missing file or non-image rejects without changing the
 * file.
 */
package com.pellaro.apis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.exifinterface.media.ExifInterface;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.pellaro.gift.JsSide;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.*;

public class NativeApiFileTest extends JsSide {

    /** A 40x20 JPEG whose EXIF says: rotate 90 degrees to show it upright. */
    private File photo() throws Exception {
        // Every call writes to the same cache path, so each test starts from a fresh unrotated
        // file.
        File file = new File(activity.getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // The EXIF attribute is set as a string, so the int constant is turned into text.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        // The tag is only on disk after this save.
        exif.saveAttributes();
        return file;
    }

    /**
     * Decodes only the header: with inJustDecodeBounds, outWidth and outHeight are filled and no
     * pixels are loaded.
     */
    private static BitmapFactory.Options size(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    @Test
    public void readExif() throws Exception {
        File photo = photo();
        ReadableMap exif = (ReadableMap) call("NativeApiFile.doImageReadExif", "file://" + photo).value;
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, exif.getInt("Orientation"));
        assertEquals(photo.getPath(), exif.getString("originalUri"));

        ReadableMap missing = (ReadableMap) call("NativeApiFile.doImageReadExif", "file:///no/such.jpg").value;
        // A missing file still returns a map, with Orientation 0 and an ERROR key, and no
        // rejection.
        assertEquals(0, missing.getInt("Orientation"));
        assertTrue(missing.hasKey("ERROR"));
    }

    @Test
    public void fixOrientationRotatesInPlace() throws Exception {
        String path = photo().getPath();
        // 6 is ORIENTATION_ROTATE_90, so the 40x20 file is rewritten as 20x40 at the same path.
        Reply fixed = call("NativeApiFile.doImageFixOrientation", map("path", path, "Orientation", 6));
        assertTrue(fixed.settled && !fixed.rejected());
        assertEquals(20, size(path).outWidth);
        assertEquals(40, size(path).outHeight);

        // A null path rejects with exactly "Path is Null"; the next call rejects for a path with
        // no file.
        Reply noPath = call("NativeApiFile.doImageFixOrientation", map("path", null, "Orientation", 6));
        assertEquals("Path is Null", noPath.error.getMessage());
        assertTrue(call("NativeApiFile.doImageFixOrientation", map("path", path + ".none", "Orientation", 6)).rejected());
        // a file that is no image is refused and left as it was
        File text = new File(activity.getCacheDir(), "note.jpg");
        java.nio.file.Files.write(text.toPath(), "not an image".getBytes());
        // Orientation 1 asks for no turn, yet the non-image still rejects; 12 is the byte length
        // of "not an image", so the file is untouched.
        assertTrue(call("NativeApiFile.doImageFixOrientation", map("path", text.getPath(), "Orientation", 1)).rejected());
        assertEquals(12, text.length());
    }

    @Test
    public void compressWritesUprightTargets() throws Exception {
        File photo = photo();
        String target = new File(activity.getCacheDir(), "small.jpg").getPath();
        // paths and targets are parallel lists: the first path is written to the first target, at
        // quality 30.
        Reply reply = call("NativeApiFile.doImageCompress", map("quality", 30,
                "paths", Arrays.asList("file://" + photo), "targets", Arrays.asList(target))).await(5000);
        ReadableMap item = ((ReadableArray) reply.value).getMap(0);
        assertEquals(target, item.getString("path"));
        // The reported size is already upright, 20 wide and 40 high, and the written target has
        // the same height; the source file stays in place.
        assertEquals(20, item.getInt("width"));
        assertEquals(40, item.getInt("height"));
        assertEquals(40, size(target).outHeight);
        assertTrue(photo.exists());
    }
}
