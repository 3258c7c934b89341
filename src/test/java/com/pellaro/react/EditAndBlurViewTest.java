/*
 * Checks two custom React view managers, looked up by name in the host and driven as JS would
 * drive them. For GRNEditTextView it covers props, focus and text events, emoji insertion and the
 * clear command. For BlurImageView it covers blurring of an image file. Text changes are read back
 * from the afterTextChanged events the edit view sends to JS.
 */
package com.pellaro.react;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.pellaro.gift.JsSide;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.*;

@SuppressWarnings("unchecked")
public class EditAndBlurViewTest extends JsSide {

    private ViewManager manager(String name) {
        return host.viewManagers.get(name);
    }

    /**
     * Text of the latest afterTextChanged event. With no event yet, get throws.
     */
    private String lastText() {
        List<Object> changes = events("GRNEditTextView-afterTextChanged");
        return ((ReadableMap) changes.get(changes.size() - 1)).getString("text");
    }

    @Test
    public void editTextPropsEventsEmojiAndClear() throws Exception {
        ViewManager editManager = manager("GRNEditTextView");
        EditText edit = (EditText) editManager.createView(new ThemedReactContext(context, activity));
        activity.setContentView(edit);
        editManager.updateProperties(edit, map("value", "hi", "color", "#ff0000", "fontSize", 18,
                "maxLines", 2, "underlineColorAndroid", "transparent"));
        assertEquals("hi", lastText());
        assertEquals(Color.RED, edit.getCurrentTextColor());
        assertEquals(18f, edit.getTextSize(), 0.01f);
        assertEquals(2, edit.getMaxLines());
        // transparent comes out as 0x00ffffff, which is white with zero alpha, not
        // Color.TRANSPARENT (0).
        assertEquals(0x00ffffff, ((ColorDrawable) edit.getBackground()).getColor());
        // Null props leave the earlier color in place rather than resetting it.
        editManager.updateProperties(edit, map("color", null, "underlineColorAndroid", null));
        assertEquals(Color.RED, edit.getCurrentTextColor());

        edit.requestFocus();
        List<Object> focus = events("GRNEditTextView-onFocusChange");
        assertEquals(1, ((ReadableMap) focus.get(focus.size() - 1)).getInt("hasFocus"));

        // The emoji goes in at the cursor: at 2, the end of hi, it is appended, and at 1 it lands
        // between h and i. Each emoji is a surrogate pair of two chars.
        edit.setSelection(2);
        editManager.updateProperties(edit, map("emoji", "\uD83D\uDE00"));
        assertEquals("hi\uD83D\uDE00", lastText());
        edit.setSelection(1);
        editManager.updateProperties(edit, map("emoji", "\uD83C\uDF39"));
        assertEquals("h\uD83C\uDF39i\uD83D\uDE00", lastText());

        // clear empties the text and also sends an empty afterTextChanged.
        editManager.receiveCommand(edit, "clear", null);
        assertEquals("", edit.getText().toString());
        assertEquals("", lastText());
    }

    @Test
    public void blurImageShowsBlurredSource() throws Exception {
        // A 20 by 10 image, black in columns 0 to 9 and white in 10 to 19, so its only edge runs
        // between x 9 and 10.
        Bitmap sharp = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        sharp.eraseColor(Color.BLACK);
        for (int x = 10; x < 20; x++) for (int y = 0; y < 10; y++) sharp.setPixel(x, y, Color.WHITE);
        File file = new File(activity.getCacheDir(), "sharp.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            sharp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ViewManager blurManager = manager("BlurImageView");
        ImageView view = (ImageView) blurManager.createView(new ThemedReactContext(context, activity));
        blurManager.updateProperties(view, map("src", "file://" + file, "blurRadius", 3));
        // The blurred bitmap keeps the source's 20 by 10 size.
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(20, shown.getWidth());
        assertEquals(10, shown.getHeight());
        // Column 9 borders the white half, so blurring must give it a red strictly between 0 and
        // 255. Column 0 is nine columns from the edge, beyond radius 3, and must stay pure black.
        int edge = Color.red(shown.getPixel(9, 5));
        assertTrue(edge > 0 && edge < 255);
        assertEquals(Color.BLACK, shown.getPixel(0, 5));
    }
}
