package com.calnoren.saas.commons;

/**
 * 消息服务的返回：{"code":0,"msg":"","obj":..}，code 为 0 表示成功
 */
public class MsgResultRsp {

    private int code;

    private String msg;

    private Object obj;

    public MsgResultRsp(int code, String msg, Object obj) {
        this.code = code;
        this.msg = msg;
        this.obj = obj;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getObj() {
        return obj;
    }
}
