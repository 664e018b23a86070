/*
 * Exposes a custom edit text view to React Native under the name "ZPEditText". React Native
 * creates each view through createViewInstance and then calls the @ReactProp setters for each view
 * as JavaScript props arrive. Each setter maps one prop onto the view. Color props are parsed
 * here, and alignment props are merged into the view's existing gravity. The view also declares
 * five bubbling events that JavaScript handlers can subscribe to. The two gravity fields are
 * shared by every view this manager creates, so they hold the last non-empty alignment set on any
 * of them.
 */
package com.torvenex.viewmanager;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.torvenex.components.keyboard.ZPEditText;
import com.torvenex.util.StringUtils;

import java.util.Map;

public class ReactEditTextViewManager extends SimpleViewManager<ZPEditText> {
    /**
     * These live on the manager, not on a view, so each update combines with the updated view's
     * own current gravity instead.
     */
    private int mGravity = Gravity.LEFT;
    private int mGravityVertical = Gravity.CENTER_VERTICAL;

    @Override
    public String getName() {
        // The JavaScript side must request this exact name to be routed to this manager.
        return "ZPEditText";
    }

    @Override
    protected ZPEditText createViewInstance(ThemedReactContext reactContext) {
        ZPEditText editText = new ZPEditText(reactContext);
        return editText;
    }

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Each event's bubbled registration name equals the event name. JavaScript handlers with
        // these prop names only fire if the view dispatches events under the same names.
        return MapBuilder.builder()
                .put("onTextChange", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onTextChange")))
                .put("onFocusChange", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onFocusChange")))
                .put("onActionKeyPress", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onActionKeyPress")))
                .put("onKeyboardShow", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onKeyboardShow")))
                .put("onKeyboardHide", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onKeyboardHide")))
                .build();
    }

    @ReactProp(name = "inputType")
    public void setInputType(ZPEditText editText, int keyboardType) {
        // The integer is passed through unchanged, so its meaning is decided by the view's
        // setKeyboardType.
        editText.setKeyboardType(keyboardType);
    }

    // Accepted but not applied.
    @ReactProp(name = "cursorColor")
    public void setCursorColor(ZPEditText editText, String color) {
    }

    // Accepted but not applied.
    @ReactProp(name = "fontFamily")
    public void setFontFamily(ZPEditText editText, String fontName) {
    }

    @ReactProp(name = "fontSize")
    public void setFontSize(ZPEditText editText, int fontSize) {
        // The size is in sp, so it follows the user's font scale setting.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
    }

    @ReactProp(name = "maxLength")
    public void setMaxLength(ZPEditText editText, int maxLength) {
        editText.setMaxLength(maxLength);
    }

    @ReactProp(name = "backgroundColor")
    public void setBackgroundColor(ZPEditText editText, String backgroundColor) {
        // A null color means the prop was removed, and the view keeps its current background.
        // Color.parseColor accepts forms such as "#FF0000", "#80FF0000" or "red".
        if (backgroundColor == null) return;
        try {
            editText.setBackgroundColor(Color.parseColor(backgroundColor));
        } catch (IllegalArgumentException e) {
            // The current background stays in place.
        }
    }

    @ReactProp (name = "color")
    public void setColor(ZPEditText editText, String color) {
        if (color == null) return;
        try {
            editText.setTextColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            // The current text color stays in place.
        }
    }

    @ReactProp(name = "placeholder")
    public void setPlaceholder(ZPEditText editText, String placeholder) {
        // A null placeholder clears the hint rather than being skipped like the color props.
        editText.setHint(placeholder);
    }

    @ReactProp(name = "placeholderColor")
    public void setPlaceholderColor(ZPEditText editText, String placeholderColor) {
        if (placeholderColor == null) return;
        try {
            editText.setHintTextColor(Color.parseColor(placeholderColor));
        } catch (IllegalArgumentException e) {
            // The current hint color stays in place.
        }
    }

    @ReactProp(name = "value")
    public void setValue(final ZPEditText editText, final String value) {
        // A null value leaves the current text alone, so clearing the prop does not empty the
        // field.
        if (value == null) return;

        Editable text = editText.getText();
        // This skips the update when JavaScript sends back the text the view already holds, for
        // example after a change event. Without it, every keystroke would reset the text and jump
        // the cursor.
        if (text != null && text.toString().equals(value)) return;

        // The update is posted to the view's message queue instead of run inline, so it happens
        // after the current prop pass.
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.setText(value, TextView.BufferType.EDITABLE);
                // The cursor goes to the end of the new text. For the value "1234", the selection
                // is 4.
                editText.setSelection(value.length());
            }
        });
    }

    @ReactProp(name = "textAlign")
    public void setTextAlign(ZPEditText editText, String textAlign) {
        // An empty value aligns left for this call without changing the stored alignment
        int gravity = Gravity.LEFT;
        if(StringUtils.isNotEmpty(textAlign)) {
            if(textAlign.equalsIgnoreCase("center")) {
                gravity = Gravity.CENTER_HORIZONTAL;
            } else if(textAlign.equalsIgnoreCase("left")) {
                gravity = Gravity.LEFT;
            } else {
                gravity = Gravity.RIGHT;
            }
            mGravity = gravity;
        }
        // The horizontal choice is OR-ed with the view's current vertical one, so setting it does
        // not drop the vertical alignment.
        editText.setGravity((editText.getGravity() & Gravity.VERTICAL_GRAVITY_MASK) | gravity);
    }

    @ReactProp(name = "textAlignVertical")
    public void setTextAlignVertical(ZPEditText editText, String textAlignVertical) {
        // An empty value centers vertically for this call without changing the stored alignment
        int gravity = Gravity.CENTER_VERTICAL;
        if(StringUtils.isNotEmpty(textAlignVertical)) {
            if(textAlignVertical.equalsIgnoreCase("center")) {
                gravity = Gravity.CENTER_VERTICAL;
            } else if(textAlignVertical.equalsIgnoreCase("top")) {
                gravity = Gravity.TOP;
            } else {
                gravity = Gravity.BOTTOM;
            }
            mGravityVertical = gravity;
        }
        // The vertical choice is OR-ed with the view's current horizontal one, so setting it does
        // not drop the horizontal alignment.
        editText.setGravity((editText.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) | gravity);
    }

    @ReactProp(name = "fontBold")
    public void setFontBold(ZPEditText editText, boolean isBold) {
        // Fake bold thickens the strokes of whatever typeface the paint already has, instead of
        // switching to a bold typeface.
        TextPaint paint = editText.getPaint();
        paint.setFakeBoldText(isBold);
    }

    @ReactProp(name = "randomDigit")
    public void setRandomDigit(ZPEditText editText, boolean randomDigit) {
        // This flag and the next three setters pass their values unchanged to the view's setters
        // of the same name. Their effect is decided by the view.
        editText.setRandomDigit(randomDigit);
    }

    @ReactProp(name = "enableVibrate")
    public void setEnableVibrate(ZPEditText editText, boolean enableVibrate) {
        editText.setEnableVibrate(enableVibrate);
    }

    @ReactProp(name = "showPreview")
    public void setShowPreview(ZPEditText editText, boolean showPreview) {
        editText.setShowPreview(showPreview);
    }

    @ReactProp(name = "editable")
    public void setEditable(ZPEditText editText, boolean editable) {
        // The prop maps to setEnabled, so false disables the whole view, not just text entry.
        editText.setEnabled(editable);
    }

    @ReactProp(name = "autoFocus")
    public void setAutoFocus(ZPEditText editText, boolean autoFocus) {
       editText.setAutoFocus(autoFocus);
    }
}
