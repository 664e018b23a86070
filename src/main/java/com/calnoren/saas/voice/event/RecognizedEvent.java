/*
 * Reports voice-feature analytics events through AppCommonManager's event log, each as a map of
 * string properties under a fixed event name. getInstance lazily creates the single instance and a
 * shared static OperatorBaseInfo. startRecognized must run first in a session, since it stores the
 * UUID that every later event except uploadRecognizedFile sends as speech_id. Recognition start
 * and end come from XFUtils; the search, selection and submit events record what happens after
 * recognition.
 */
package com.calnoren.saas.voice.event;

import com.calnoren.common.app.AppCommonManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RecognizedEvent {
    /**
     * Timestamps use local time with millisecond precision.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
    public static RecognizedEvent recognizedEvent;
    public static OperatorBaseInfo operatorBaseInfo ;

    /**
     * Each static is checked on its own, so any call through here guarantees operatorBaseInfo
     * exists before the methods below read it.
     */
    public static RecognizedEvent getInstance(){
        if (recognizedEvent == null){
            recognizedEvent = new RecognizedEvent();
        }
        if (operatorBaseInfo == null){
            operatorBaseInfo = new OperatorBaseInfo();
        }
        return recognizedEvent;
    }

    //开始识别 （语音输入埋点）
    public void startRecognized (String UUID,String interface_type){
        operatorBaseInfo.setUUID(UUID);
        operatorBaseInfo.setInterface_type(interface_type);
        Map<String, String> properties = new HashMap<>();
        properties.put("speech_id",operatorBaseInfo.getUUID());
        properties.put("cid",operatorBaseInfo.getCid());
        properties.put("uid",operatorBaseInfo.getUid());
        properties.put("consumerid",operatorBaseInfo.getConsumerid());
        properties.put("interface_type",operatorBaseInfo.getInterface_type());
        properties.put("wake_time",simpleDateFormat.format(new Date()));
        AppCommonManager.getEventLogInterface().addNormalEvent("\u8bed\u97f3_\u5f00\u59cb\u8bc6\u522b",properties);
    }

    //结束识别 （语音输入埋点）
    public void endRecognized (String speech){
        operatorBaseInfo.setSpeech(speech);
        Map<String, String> properties = new HashMap<>();
        properties.put("speech_id",operatorBaseInfo.getUUID());
        properties.put("speech",operatorBaseInfo.getSpeech());
        properties.put("recognition_time",simpleDateFormat.format(new Date()));
        AppCommonManager.getEventLogInterface().addNormalEvent("\u8bed\u97f3_\u8bc6\u522b\u7ed3\u675f",properties);
    }

    //语音文件url (语音输入埋点)
    public void uploadRecognizedFile (String UUID,String fileUrl){
        Map<String, String> properties = new HashMap<>();
        properties.put("speech_id",UUID);
        properties.put("voice_video",fileUrl);
        AppCommonManager.getEventLogInterface().addNormalEvent("\u8bed\u97f3_\u8bed\u97f3\u6587\u4ef6",properties);
    }

    //解析字符串开始搜索商品 （语音输出埋点）
    public void startSearch (){
        Map<String, String> properties = new HashMap<>();
        properties.put("speech_id",operatorBaseInfo.getUUID());
        properties.put("upload_time",simpleDateFormat.format(new Date()));
        AppCommonManager.getEventLogInterface().addNormalEvent("\u8bed\u97f3_\u89e3\u6790\u5b57\u7b26\u4e32\u641c\u7d22\u5546\u54c1",properties);
    }

    //获取搜索结果 (语音输出埋点)
    public void endSearch (String result){
        operatorBaseInfo.setResult(result);
        Map<String, String> properties = new HashMap<>();
        properties.put("speech_id",operatorBaseInfo.getUUID());
        properties.put("result",operatorBaseInfo.getResult());
        properties.put("return_time",simpleDateFormat.format(new Date()));
        AppCommonManager.getEventLogInterface().addNormalEvent("\u8bed\u97f3_\u83b7\u5f97\u641c\u7d22\u7ed3\u679c",properties);
    }

    //取消选择商品 (语音输出埋点)
    public void cancelSelect (){
        Map<String, String> properties = new HashMap<>();
        properties.put("speech_id",operatorBaseInfo.getUUID());
        properties.put("exit_time",simpleDateFormat.format(new Date()));
        AppCommonManager.getEventLogInterface().addNormalEvent("\u8bed\u97f3_\u53d6\u6d88\u9009\u62e9\u5546\u54c1",properties);
    }

    //手动选择商品 (语音输出埋点)
    public void manSelect (String goodsId,String selected_quantity,String selected_unit){
        Map<String, String> properties = new HashMap<>();
        properties.put("speech_id",operatorBaseInfo.getUUID());
        properties.put("selected_goodsid",goodsId);
        properties.put("selected_quantity",selected_quantity);
        properties.put("selected_unit",selected_unit);
        properties.put("select_time",simpleDateFormat.format(new Date()));
        AppCommonManager.getEventLogInterface().addNormalEvent("\u8bed\u97f3_\u624b\u52a8\u9009\u62e9\u5546\u54c1",properties);
    }

    //自动选择商品 (语音输出埋点)
    public void autoSelect (String goodsId,String selected_quantity,String selected_unit){
        Map<String, String> properties = new HashMap<>();
        properties.put("speech_id",operatorBaseInfo.getUUID());
        properties.put("selected_goodsid",goodsId);
        properties.put("selected_quantity",selected_quantity);
        properties.put("selected_unit",selected_unit);
        properties.put("select_time",simpleDateFormat.format(new Date()));
        AppCommonManager.getEventLogInterface().addNormalEvent("\u8bed\u97f3_\u81ea\u52a8\u9009\u62e9\u5546\u54c1",properties);
    }

    //单据提交 (语音输出埋点)
    public void submitOrder (String goodsId,String selected_quantity,String selected_unit){
        Map<String, String> properties = new HashMap<>();
        properties.put("speech_id",operatorBaseInfo.getUUID());
        properties.put("bill_id",goodsId);
        properties.put("order_id",selected_quantity);
        properties.put("detail_id",selected_unit);
        properties.put("detail_source",simpleDateFormat.format(new Date()));
        AppCommonManager.getEventLogInterface().addNormalEvent("\u8bed\u97f3_\u5355\u636e\u63d0\u4ea4",properties);
    }
}
