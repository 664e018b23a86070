package com.torvenex.rn.kdxf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.facebook.react.bridge.ReadableMap;
import com.iflytek.cloud.SpeechRecognizer;
import com.torvenex.rn.JsSideContext;
import com.torvenex.rn.RecordingPromise;
import com.torvenex.rn.kdxf.msc.RecognizedEvent;
import com.torvenex.rn.kdxf.msc.VoiceModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** "SpeechRecognizer" turns what was said into text events for JS. */
@RunWith(RobolectricTestRunner.class)
public class VoiceModuleTest {
    private Activity activity;
    private JsSideContext js;
    private VoiceModule module;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        js = new JsSideContext(activity);
        module = new VoiceModule(js);
    }

    @After
    public void tearDown() {
        System.clearProperty(SpeechRecognizer.RUN_TEXT_PROPERTY);
    }

    @Test
    public void recognizedSpeechReachesJsAsText() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        System.setProperty(SpeechRecognizer.RUN_TEXT_PROPERTY, "可乐两箱");
        RecordingPromise promise = new RecordingPromise();

        module.startListening(promise);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Boolean.TRUE, promise.resolved);
        // the speech ends before its text arrives; it is not also reported as ended with no text
        assertEquals(Arrays.asList("onRecognizeStart", "onVolumeChange", "onVoiceChange", "onRecognizeComplete"),
                js.eventNames);
        assertEquals("可乐两箱", ((ReadableMap) js.lastEvent("onVoiceChange")).getString("voice"));
        assertEquals("可乐两箱", RecognizedEvent.operatorBaseInfo.getSpeech());
    }

    @Test
    public void textOverFiftyCharactersIsCutForTheSession() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String said = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多出来的字";
        System.setProperty(SpeechRecognizer.RUN_TEXT_PROPERTY, said);

        module.startListening(new RecordingPromise());
        shadowOf(Looper.getMainLooper()).idle();

        // JS sees the whole text; the session keeps its first 50 characters.
        assertEquals(said, ((ReadableMap) js.lastEvent("onVoiceChange")).getString("voice"));
        assertEquals(said.substring(0, 50), RecognizedEvent.operatorBaseInfo.getSpeech());
    }

    @Test
    public void silenceIsReportedAsAnError() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        module.startListening(new RecordingPromise());
        shadowOf(Looper.getMainLooper()).idle();

        ReadableMap error = (ReadableMap) js.lastEvent("onRecognizeError");
        assertEquals(10118, error.getInt("code"));
        assertFalse(js.eventNames.contains("onVoiceChange"));
    }

    @Test
    public void withoutMicrophonePermissionItOnlyAsksForIt() {
        RecordingPromise promise = new RecordingPromise();

        module.startListening(promise);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Boolean.FALSE, promise.resolved);
        assertTrue(js.eventNames.isEmpty());
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
