package com.torvenex.rn.kdxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.calnoren.saas.report.StubSession;
import com.facebook.react.bridge.ReadableMap;
import com.iflytek.aikit.core.AiHelper;
import com.torvenex.rn.JsSideContext;
import com.torvenex.rn.RecordingPromise;
import com.torvenex.rn.kdxf.voice.TTSModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Text to speech for JS ("TTSModule"); the engine's device licence stays in force. */
@RunWith(RobolectricTestRunner.class)
public class TTSModuleTest {
    private TTSModule module;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        module = new TTSModule(new JsSideContext(activity));
    }

    @Test
    public void withoutAnEngineLicenceSpeakingEndsInAnError() throws Exception {
        RecordingPromise init = new RecordingPromise();
        module.initTTS(init);
        StubSession.waitFor(init::settled);
        RecordingPromise state = new RecordingPromise();
        module.readTTSState(state);
        RecordingPromise speak = new RecordingPromise();
        module.startSpeaking("您有一笔新的订单", speak);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("引擎初始化成功:false,code:" + AiHelper.AUTH_REFUSED, init.resolved);
        assertFalse(((ReadableMap) state.resolved).getBoolean("authSuccess"));
        assertEquals(AiHelper.AUTH_REFUSED, ((ReadableMap) state.resolved).getInt("authCode"));
        assertEquals("文字合成错误,code:" + AiHelper.AUTH_REFUSED + ",", speak.resolved);
    }

    @Test
    public void aSecondRequestWhileSpeakingIsDropped() {
        RecordingPromise first = new RecordingPromise();
        RecordingPromise second = new RecordingPromise();
        RecordingPromise stop = new RecordingPromise();

        module.startSpeaking("第一句", first);
        module.startSpeaking("第二句", second);
        shadowOf(Looper.getMainLooper()).idle();
        module.stop(stop);

        assertEquals("文字合成错误,code:" + AiHelper.AUTH_REFUSED + ",", first.resolved);
        assertEquals("E_BUSY:播放中...", second.rejected);
        assertEquals("停止播放完成", stop.resolved);
    }
}
