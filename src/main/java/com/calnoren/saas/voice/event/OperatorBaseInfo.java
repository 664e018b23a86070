/*
 * Serializable holder of the properties sent with voice events; RecognizedEvent keeps one static
 * instance, sets UUID, interface_type, speech and result, and only reads uid, cid and consumerid.
 */
package com.calnoren.saas.voice.event;

import java.io.Serializable;

public class OperatorBaseInfo implements Serializable {

    /**
     * uid, cid and consumerid stay null until their setters are called; HashMap accepts the nulls
     * in events.
     */
    private String uid;
    private String cid;
    private String consumerid;
    private String interface_type;
    /**
     * Set per session to the recording file name and sent as speech_id.
     */
    private String UUID;
    private String speech;
    private String result;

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
