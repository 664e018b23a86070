/*
 * Holds the outcome of an operation in one mutable object: a success flag, an untyped payload, a
 * message, a date string and an optional error code. Either constructor fills the fields at once,
 * or the no-argument one plus the setters builds it step by step. Nothing checks the fields or
 * links them to each other.
 */
package com.calnoren.saas.commons;

public class ResultRsp {

    private boolean result;

    /**
     * Typed as Object so any payload fits; a reader must cast it back to the type that was stored.
     */
    private Object retData;

    private String info;

    private String repDate;

    private String errCode;

    public ResultRsp() {
    }

    /**
     * Leaves errCode null, so toString prints errCode='null' unless setErrCode is called later.
     */
    public ResultRsp(boolean result, Object retData, String info, String repDate) {
        super();
        this.result = result;
        this.retData = retData;
        this.info = info;
        this.repDate = repDate;
    }

    public ResultRsp(boolean result, Object retData, String info, String repDate, String errCode) {
        super();
        this.result = result;
        this.retData = retData;
        this.info = info;
        this.repDate = repDate;
        this.errCode = errCode;
    }

    public boolean isResult() {
        return result;
    }

    public Object getRetData() {
        return retData;
    }

    public String getInfo() {
        return info;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setRetData(Object retData) {
        this.retData = retData;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getRepDate() {
        return repDate;
    }

    public void setRepDate(String repDate) {
        this.repDate = repDate;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    @Override
    public String toString() {
        // Only the String fields are wrapped in quotes; result and retData are printed bare, and
        // retData's text comes from its own toString.
        return "ResultRsp{" + "result=" + result + ", retData=" + retData + ", info='" + info + '\'' + ", repDate='" + repDate + '\'' + ", errCode='" + errCode + '\''
                + '}';
    }
}
