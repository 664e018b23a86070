package com.calnoren.saas.commons;

import android.os.Handler;
import android.os.Looper;

/**
 * 回调结果用的 Handler（主线程处理）。id 由调用方传入（如单据类型），请求方可按 id 区分；
 * done/timeout 标记供带超时的请求判断先到的是结果还是超时。
 */
public class CommonHandler extends Handler {

    private int id;

    private volatile boolean done;

    private volatile boolean timeout;

    public CommonHandler() {
        super(Looper.getMainLooper());
    }

    public CommonHandler(int id) {
        super(Looper.getMainLooper());
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public boolean isTimeout() {
        return timeout;
    }

    public void setTimeout(boolean timeout) {
        this.timeout = timeout;
    }
}
