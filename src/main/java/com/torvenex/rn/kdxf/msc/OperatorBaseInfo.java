/*
 * Serializable bean of plain getters and setters that holds one dictation session's identifiers
 * and texts. RecognizedEvent keeps a single static instance of it: startRecognized writes the UUID
 * and interface type, endRecognized writes speech, endSearch writes result, and the events read
 * the UUID back as speech_id. In these files cid, uid and consumerid are only read, never written.
 */
package com.torvenex.rn.kdxf.msc;

import java.io.Serializable;

public class OperatorBaseInfo implements Serializable {
    /**
     * Replaced whole on each endRecognized call; the segments are joined earlier, in
     * RnXFUtils.printResult.
     */
    private String speech;               //所有识别结果的拼接
    private String result;               //搜索结果
    private String cid;                  //登陆使用的商户代码
    private String uid;                  //操作员ID
    private String consumerid;           //客户代码
    private String interface_type;       //听写接口
    private String UUID;                 //唯一标识


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }


    public String getConsumerid() {
        return consumerid;
    }

    public void setConsumerid(String consumerid) {
        this.consumerid = consumerid;
    }

    public String getInterface_type() {
        return interface_type;
    }

    public void setInterface_type(String interface_type) {
        this.interface_type = interface_type;
    }


    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getSpeech() {
        return speech;
    }

    public void setSpeech(String speech) {
        this.speech = speech;
    }


    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }




}
