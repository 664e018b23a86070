package com.calnoren.saas.bgservice.Task;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BaseTask implements ITask {


    /**
     * Shared across all tasks; SimpleDateFormat is not thread-safe, so concurrent getCurrentTime
     * calls from different threads can corrupt output.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    protected Context mContext;

    public BaseTask( Context context){
        this.mContext=context;
    }

    protected  String getCurrentTime() {
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

}
