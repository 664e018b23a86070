package com.torvenex.viewmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnoren.saas.R;
import com.calnoren.saas.ReactMainActivity;
import com.calnoren.saas.bill.ClickSupport;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.torvenex.components.keyboard.ZPEditText;
import com.torvenex.rn.JsSideContext;
import com.torvenex.rn.RegisterModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The native text input that RN shows as "ZPEditText". */
@RunWith(RobolectricTestRunner.class)
public class ZPEditTextViewTest {

    /** Sets a prop the way RN's view manager does: the setter whose @ReactProp has that name. */
    @SuppressWarnings("unchecked")
    private static void prop(ViewManager manager, ZPEditText view, String name, Object value) throws Exception {
        for (Method m : manager.getClass().getMethods()) {
            ReactProp p = m.getAnnotation(ReactProp.class);
            if (p != null && p.name().equals(name)) {
                m.invoke(manager, view, value);
                return;
            }
        }
        throw new AssertionError("no prop " + name);
    }

    @Test
    public void registeredInputTakesPropsAndSendsTypedTextToJs() throws Exception {
        ReactMainActivity activity = Robolectric.buildActivity(ReactMainActivity.class).setup().get();
        JsSideContext js = new JsSideContext(activity);
        List<String> events = new ArrayList<>();
        ThemedReactContext themed = new ThemedReactContext(js, activity) {
            @SuppressWarnings("unchecked")
            @Override
            public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
                return (T) (RCTEventEmitter) (id, name, data) -> events.add(name + " " + ((WritableMap) data).getString("text"));
            }
        };
        ViewManager manager = null;
        for (ViewManager m : new RegisterModule().createViewManagers(js)) {
            if ("ZPEditText".equals(m.getName())) manager = m;
        }
        ZPEditText view = (ZPEditText) manager.createView(themed);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        shadowOf(Looper.getMainLooper()).idle();

        prop(manager, view, "value", "1234");
        prop(manager, view, "textAlign", "center");
        prop(manager, view, "maxLength", 6);
        shadowOf(Looper.getMainLooper()).idle();
        view.append("5678");

        assertEquals("123456", view.getText().toString());
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, view.getGravity());
        assertTrue(events.toString(), events.contains("onTextChange 1234"));
        assertEquals("onTextChange 123456", events.get(events.size() - 1));
    }

    /** Colours JS removes again (RN then sets the prop to null) leave the field as it was. */
    @Test
    public void removedColoursKeepTheFieldsColours() throws Exception {
        ReactMainActivity activity = Robolectric.buildActivity(ReactMainActivity.class).setup().get();
        JsSideContext js = new JsSideContext(activity);
        ViewManager manager = null;
        for (ViewManager m : new RegisterModule().createViewManagers(js)) {
            if ("ZPEditText".equals(m.getName())) manager = m;
        }
        ZPEditText view = (ZPEditText) manager.createView(new ThemedReactContext(js, activity));
        prop(manager, view, "color", "#333333");

        for (String name : new String[]{"backgroundColor", "color", "placeholderColor"}) {
            prop(manager, view, name, null);
        }

        assertEquals(Color.parseColor("#333333"), view.getCurrentTextColor());
    }

    /** The views under the given one that read the word. */
    private static void findWord(View view, String word, List<TextView> found) {
        if (view instanceof TextView && word.equals(((TextView) view).getText().toString())) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findWord(((ViewGroup) view).getChildAt(i), word, found);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void keypadDeleteKeyReadsItsWordAndDeletes() throws Exception {
        ReactMainActivity activity = Robolectric.buildActivity(ReactMainActivity.class).setup().get();
        JsSideContext js = new JsSideContext(activity);
        ThemedReactContext themed = new ThemedReactContext(js, activity) {
            @SuppressWarnings("unchecked")
            @Override
            public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
                return (T) (RCTEventEmitter) (id, name, data) -> { };
            }
        };
        ViewManager manager = null;
        for (ViewManager m : new RegisterModule().createViewManagers(js)) {
            if ("ZPEditText".equals(m.getName())) manager = m;
        }
        ZPEditText view = (ZPEditText) manager.createView(themed);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        prop(manager, view, "value", "1234");
        shadowOf(Looper.getMainLooper()).idle();

        // a touch on the field opens the number keypad at the bottom of the screen
        ClickSupport.tap(view);
        View close = activity.findViewById(R.id.safe_keyboard_close);
        assertNotNull(close);
        View keypad = close.getRootView();
        List<TextView> found = new ArrayList<>();
        findWord(keypad, activity.getString(R.string.text_delete), found);
        assertEquals(1, found.size());
        TextView delete = found.get(0);
        // the delete key reads 删除 whole, on the screen
        assertTrue("delete key out of sight", delete.isShown() && ClickSupport.inSight(delete));
        assertTrue("删除 cut", delete.getWidth() >= delete.getPaint().measureText(delete.getText().toString()));

        ClickSupport.tap(delete);
        assertEquals("123", view.getText().toString());
    }
}
