/*
 * Records dictation and ordering milestones as string maps keyed by the session's speech_id.
 * getInstance lazily creates both the singleton and the shared OperatorBaseInfo. startRecognized
 * has to run first in a session, because it stores the UUID that every later method except
 * uploadRecognizedFile reads back. Each milestone map pairs the caller's values with a timestamp
 * taken at call time.
 */
package com.torvenex.rn.kdxf.msc;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RecognizedEvent {
    public static RecognizedEvent recognizedEvent;
    public static OperatorBaseInfo operatorBaseInfo;
    /**
     * Timestamps have millisecond precision, with a space before the milliseconds, and every
     * method formats the current time with this one instance.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");

    /**
     * The two fields are checked separately, so the info object exists before any instance method
     * uses it, even if recognizedEvent was assigned directly through its public field.
     */
    public static RecognizedEvent getInstance() {
        if (recognizedEvent == null) {
            recognizedEvent = new RecognizedEvent();
        }
        if (operatorBaseInfo == null) {
            operatorBaseInfo = new OperatorBaseInfo();
        }
        return recognizedEvent;
    }

    /**
     * 听写事件
     */
    public void startRecognized(String speech_id,String interface_type) {
        // RnXFUtils passes its random audio file name here, so the speech_id in the events matches
        // the saved wav's name; interface_type receives the language preference, for example
        // mandarin.
        operatorBaseInfo.setUUID(speech_id);
        operatorBaseInfo.setInterface_type(interface_type);
        Map<String,String> map = new HashMap<>();
        map.put("speech_id",operatorBaseInfo.getUUID());
        map.put("cid",operatorBaseInfo.getCid());
        map.put("uid",operatorBaseInfo.getUid());
        map.put("consumerid",operatorBaseInfo.getConsumerid());
        map.put("interface_type",operatorBaseInfo.getInterface_type());
        map.put("wake_time",simpleDateFormat.format(new Date()));
    }

    /**
     * 听写结束
     */
    public void endRecognized(String speech) {
        // The stored text is the final text RnXFUtils.onResult settles on, already cut to at most
        // 50 characters.
        operatorBaseInfo.setSpeech(speech);
        Map<String,String> map = new HashMap<>();
        map.put("speech_id",operatorBaseInfo.getUUID());
        map.put("speech",operatorBaseInfo.getSpeech());
        map.put("recognition_time",simpleDateFormat.format(new Date()));
    }

    /**
     * 听写音频上传
     */
    public void uploadRecognizedFile(String speech_id ,String voice_video)  {
        Map<String,String> map = new HashMap<>();
        // Unlike the other events, this one takes its id from the caller rather than from the
        // shared info.
        map.put("speech_id",speech_id);
        map.put("voice_video",voice_video);

    }

    /**
     * 点击搜索
     */
    public void startSearch() {
        Map<String,String> map = new HashMap<>();
        map.put("speech_id",operatorBaseInfo.getUUID());
        map.put("upload_time",simpleDateFormat.format(new Date()));
    }

    /**
     * 搜索结束
     */
    public void endSearch(String result) {
        operatorBaseInfo.setResult(result);
        Map<String,String> map = new HashMap<>();
        map.put("speech_id",operatorBaseInfo.getUUID());
        map.put("result",operatorBaseInfo.getResult());
        map.put("return_time",simpleDateFormat.format(new Date()));
    }
    //取消按钮
    public void cancelSelect(){
        Map<String,String> map = new HashMap<>();
        map.put("speech_id",operatorBaseInfo.getUUID());
        map.put("exit_time",simpleDateFormat.format(new Date()));
    }
    //手动点选
    public void manSelect(String selected_goodsid,String selected_quantity,String selected_unit) {
        Map<String,String> map = new HashMap<>();
        map.put("speech_id",operatorBaseInfo.getUUID());
        map.put("selected_goodsid",selected_goodsid);
        map.put("selected_quantity",selected_quantity);
        map.put("selected_unit",selected_unit);
        map.put("select_time",simpleDateFormat.format(new Date()));

    }
    //语音自动点选
    public void autoSelect(String selected_goodsid,String selected_quantity,String selected_unit) {
        // Uses the same keys as manSelect; only the method called tells voice-driven picks apart
        // from manual ones.
        Map<String,String> map = new HashMap<>();
        map.put("speech_id",operatorBaseInfo.getUUID());
        map.put("selected_goodsid",selected_goodsid);
        map.put("selected_quantity",selected_quantity);
        map.put("selected_unit",selected_unit);
        map.put("select_time",simpleDateFormat.format(new Date()));

    }
    //提交
    public void submitOrder(String bill_id,String order_id,String detail_id) {
        Map<String,String> map = new HashMap<>();
        map.put("speech_id",operatorBaseInfo.getUUID());
        map.put("bill_id",bill_id);
        map.put("order_id",order_id);
        map.put("detail_id",detail_id);
        map.put("detail_source",simpleDateFormat.format(new Date()));

    }
}
