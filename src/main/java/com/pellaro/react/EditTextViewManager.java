/*
 * Exposes EditTextView to React Native as GRNEditTextView, mapping JS props onto view setters and
 * the "clear" command onto EditTextView.clear. The InputMethodManager is fetched each time a view
 * is created and is then reused by the hideKeyboard prop, so that prop depends on
 * createViewInstance having run first. Emoji strings passed as a prop are inserted at the cursor
 * instead of replacing the text.
 */
package com.pellaro.react;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.pellaro.gift.MainActivity;

public class EditTextViewManager extends SimpleViewManager {
    /**
     * Also the default for the maxLines prop and the starting value of EditTextView.maxLines.
     */
    public static final int defaultMaxLines = 4;

    /**
     * Shared by every view this manager creates; it is overwritten on each createViewInstance.
     */
    InputMethodManager inputMethodManager;


    @Override
    public EditTextView createViewInstance(ThemedReactContext reactContext) {
        inputMethodManager = (InputMethodManager)reactContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        return new EditTextView(reactContext);
    }

    @ReactProp(defaultInt = defaultMaxLines, name = "maxLines")
    public void setMaxLines(EditTextView view, int maxLines) {
        view.setMaxLines(maxLines);

    }



    @ReactProp(name = "underlineColorAndroid")
    public void setUnderlineColorAndroid(EditTextView view, String color) {
        // "transparent" is mapped to a hex color with zero alpha because Color.parseColor is given
        // that form here; any other unparseable string throws. An unset prop (null) is ignored.
        if(color == null) return;
        if(color.equals("transparent")){
            color = "#00ffffff";
        }
        view.setBackgroundColor(Color.parseColor(color));
    }

    @ReactProp(name = "value")
    public void setValue(EditTextView view, String value) {
        view.setText(value);
    }

    @ReactProp(name = "color")
    public void setColor(EditTextView view, String color) {
        if(color == null) return;
        // Color.parseColor throws on a string it cannot parse; null leaves the current color.
        view.setTextColor(Color.parseColor(color));
    }

    @ReactProp(name = "fontSize")
    public void setFontSize(EditTextView view, float fontSize) {
        // setTextSize(float) takes scaled pixels (sp).
        view.setTextSize(fontSize);
    }

    @ReactProp(name = "emojiSize")
    public void setEmojiSize(EditTextView view, float emojiSize) {
        view.emojiSize = emojiSize;
    }


    @ReactProp(name = "hideKeyboard")
    public void setHideKeyboard(EditTextView view, int value) {

        // Any value other than -1 hides the keyboard for whatever view in the activity currently
        // has focus, not necessarily this one; -1 focuses this view and toggles the soft keyboard.
        if(value!= -1) {
            View currentView = MainActivity.activity.getCurrentFocus();
            if (currentView != null) {
                inputMethodManager.hideSoftInputFromWindow(MainActivity.activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }else{
            view.requestFocus();
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @ReactProp(name = "emoji")
    public void setEmoji(EditTextView view,String emoji) {
        // Null or empty values are ignored, so clearing the prop inserts nothing.
        if(emoji != null && emoji.length() != 0){
            String valueString = view.getText().toString();
            int startPosition = view.getSelectionStart();
            // Example: text "ab" with the cursor at 1 and emoji "X" gives "aXb"; with the cursor
            // at 2 it is appended, giving "abX".
            if(valueString.length() == startPosition){
                view.append(emoji);
            }else{
                view.getEditableText().insert(startPosition,emoji);
            }
        }
    }

    @Override
    public void receiveCommand(View view, String commandId, ReadableArray args) {
        // Only "clear" is handled; other command ids are ignored.
        if ("clear".equals(commandId)) ((EditTextView) view).clear();
    }

    @Override
    public String getName() {
        return "GRNEditTextView";
    }
}
