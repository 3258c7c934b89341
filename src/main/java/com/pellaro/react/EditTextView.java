/*
 * An EditText for React Native that reports edits and focus changes to JavaScript as device
 * events. After each edit it sends the current text. While the line count is within maxLines it
 * also sends the content height. Past that limit, if the cursor is at the end, it scrolls so the
 * last maxLines lines stay visible. The setMaxLines override keeps the watcher's limit equal to
 * the view's own.
 */
package com.pellaro.react;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;

public class EditTextView extends EditText {

    /**
     * Copy of the line limit, read by the text watcher; it starts at the manager's default of 4
     * until the prop arrives.
     */
    int maxLines = EditTextViewManager.defaultMaxLines;
    public float emojiSize = 30f;
    ThemedReactContext context;

    public EditTextView(ThemedReactContext context) {
        super(context);
        this.context = context;
        this.setMinHeight(40);
        this.setPadding(0, 0, 0, 0);
        this.setImeOptions(EditorInfo.IME_ACTION_DONE);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int lineCount = getLineCount();
                WritableMap map = Arguments.createMap();
                map.putString("text",getText().toString());
                if(lineCount <= maxLines){
                    // The height is sent as a string of pixels, e.g. line height 50 and 3 lines
                    // gives "150".
                    map.putString("imageHeight",""+getLineHeight() * lineCount);
                }else if(getSelectionStart()==getText().length()) {
                    // Example: maxLines 4, 6 lines, line height 50 scrolls to y=100, hiding the
                    // first two lines. A cursor elsewhere leaves the scroll alone.
                    scrollTo(0, getLineHeight() * (lineCount - maxLines));
                }
                raiseEvent("GRNEditTextView-afterTextChanged",map);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                WritableMap map = Arguments.createMap();
                // Focus is sent as 1 or 0 rather than a boolean.
                map.putInt("hasFocus",b?1:0);

                raiseEvent("GRNEditTextView-onFocusChange",map);
            }
        });
    }

    @Override
    public void setMaxLines(int maxlines) {
        // Stored before calling super so the watcher compares against the same limit the view
        // uses.
        this.maxLines = maxlines;
        super.setMaxLines(maxlines);
    }

    @ReactMethod
    public void clear(){
        // TextView turns null into empty text, which also fires afterTextChanged and so emits an
        // event with an empty "text".
        setText(null);
    }


    private void raiseEvent(String eventName,@Nullable Object params) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }
}
