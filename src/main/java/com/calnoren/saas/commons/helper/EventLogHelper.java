/*
 * Records event logs on a dedicated handler thread, stores them through a content provider and
 * uploads them in batches. addEventLog posts message 1, which inserts the log, asks for an upload
 * on Wi-Fi and forwards the action to EventTrackHelper. notifyUploadLog posts message 2 at most
 * once every three seconds. An upload reads up to 50 rows, posts them as JSON along with the
 * user's cid, and on success deletes those rows and runs again while rows remain. A static
 * three-state flag prevents overlapping uploads, because the response is handled on an I/O thread
 * rather than the handler thread.
 */
package com.calnoren.saas.commons.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.gson.Gson;
import com.almevio.library.utils.TaskExecutor;
import com.tencent.bugly.crashreport.CrashReport;
import com.calnoren.common.utils.BuglyPostException;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.event.EventTrackHelper;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.EventLogDao;
import com.calnoren.saas.pojo.server.EventLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

public class EventLogHelper {
    /**
     * These are the upload states: idle, an upload in flight, and an in-flight upload that has
     * received another request.
     */
    private static final int IDLE = 0;
    private static final int UPLOADING = 1;
    private static final int WAITED = 2;
    /**
     * The same provider uri is used for insert, query and delete.
     */
    private static Uri uri = Uri.parse("content://com.calnoren.saas.pro.saascontentprovider/enventlog");
    private Handler mTaskHandler;
    /**
     * This is static and shared by the handler and I/O threads; it is changed only through the
     * synchronized methods below.
     */
    private static int isUploading = IDLE;
    /**
     * This holds the time of the last accepted upload request. Starting at 0 lets the first
     * request through.
     */
    private long mLastTime = 0;
    private static EventLogHelper mHelper;

    /**
     * The instance is created lazily, and its constructor starts the background thread, so one
     * thread serves the single instance.
     */
    public static EventLogHelper getInstance(){
        if(mHelper == null) {
            synchronized (EventLogHelper.class) {
                if(mHelper == null) {
                    mHelper = new EventLogHelper();
                }
            }
        }
        return mHelper;
    }

    private EventLogHelper() {
        HandlerThread thread= new HandlerThread("event_log_thread");
        thread.start();
        // The looper handles messages one at a time in the order they were sent, so inserts and
        // upload starts never run at the same time on this thread.
        mTaskHandler = new Handler(thread.getLooper(), msg -> {
            switch (msg.what) {
                case 1:
                    EventLog log = (EventLog) msg.obj;
                    insertEventLogData(log);
                    // On networks other than Wi-Fi, the log stays stored until a later
                    // notifyUploadLog.
                    if(Utils.isWifi(MainApplication.getContext())){
                        notifyUploadLog();
                    }
                    // Tracking runs after the insert, even if the insert failed.
                    EventTrackHelper.trackEventLog(log.getAction());
                    break;
                case 2:
                    uploadAllEventLog();
                    break;
            }
            return true;
        });
    }

    /**
     * This can be called from any thread and returns at once; the insert happens later on the
     * handler thread.
     */
    public void addEventLog(EventLog eventLog) {
        Message message = Message.obtain();
        message.what = 1;
        message.obj = eventLog;
        mTaskHandler.sendMessage(message);
    }

    public void notifyUploadLog() {
        long now = System.currentTimeMillis();
        // With calls at 0, 1000 and 3500 ms, the first and third post a message and the second is
        // dropped.
        if(now - mLastTime < 3000){
            return;
        } else {
            mLastTime = now;
            Message message = Message.obtain();
            message.what = 2;
            mTaskHandler.sendMessage(message);
        }
    }

    private void insertEventLogData(EventLog... eventLogs) {
        if (eventLogs == null) {
            return;
        }
        try {
            EventLogDao eventLogDao = DaoSessionUtil.getDaoSession().getEventLogDao();

            ContentResolver cr = MainApplication.getContext().getContentResolver();
            String [] allColumns = eventLogDao.getAllColumns();
            // Columns 1 to 8 are written by index, so fewer than nine columns would overflow the
            // array. Column 0 is not written.
            if(allColumns.length <9) {
                return;
            }
            //进行插入操作
            ContentValues[] cvs = new ContentValues[eventLogs.length];
            for (int i = 0; i < eventLogs.length; i++) {
                EventLog eventLog = eventLogs[i];
                ContentValues values = new ContentValues();
                values.put(allColumns[1], eventLog.getEventType());
                values.put(allColumns[2], eventLog.getUserIdTyped());
                values.put(allColumns[3], eventLog.getDeviceId());
                values.put(allColumns[4], eventLog.getDeviceType());
                values.put(allColumns[5], eventLog.getSource());
                values.put(allColumns[6], eventLog.getAction());
                values.put(allColumns[7], eventLog.getProperty());
                values.put(allColumns[8], eventLog.getEventTime());
                cvs[i] = values;
            }
            if(cr!=null) {
                cr.bulkInsert(uri,cvs);
            }
        }catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(new BuglyPostException(e));
        }
    }

    /**
     * The state methods are synchronized on the instance because the response callback changes the
     * flag from another thread.
     */
    private synchronized void startUploading() {
        isUploading = UPLOADING;
    }

    private synchronized boolean isUploading() {
        return isUploading == UPLOADING;
    }

    private synchronized void uploadFinish() {
        isUploading = IDLE;
    }

    private synchronized void startWaiting() {
        isUploading = WAITED;
    }

    private synchronized boolean isWaiting() {
        return isUploading == WAITED;
    }

    private void uploadAllEventLog() {
        // Without a network, or with an empty table, the method returns without touching the state
        // flag.
        if(!Utils.checkNetWork(MainApplication.getContext())){
            return;
        }

        EventLogDao eventLogDao = DaoSessionUtil.getDaoSession().getEventLogDao();
        if( eventLogDao.count() <=0 ){
            return;
        }

        // A request that arrives during an upload marks the state WAITED and returns. While the
        // state is WAITED, further requests are dropped.
        if(isUploading()) {
            startWaiting();
            return;
        } else if(isWaiting()) {
            return;
        } else {
            startUploading();
        }

        //查询数据库
        EventLog[] eventLogs = queryEventLogs();
        // If the query comes back empty, the state goes back to IDLE so later requests can upload.
        if (eventLogs != null && eventLogs.length > 0) {
            Log.i("start upload event log:"+eventLogs.length);
            Gson gson = new Gson();
            //存放请求参数
            Map<String, Object> map = new TreeMap<>();
            // This reads the cid from the cached user when the request is built.
            map.put("cid", AppCache.getInstance().getUser().getCid());
            // The whole batch is serialized into one JSON string parameter.
            map.put("buriedData", gson.toJson(eventLogs));
            HttpUtils.postNew(Api.ACTION.SUBMITBURIEDDATA, map, new AbstractResult(MainApplication.getContext()) {
                @Override
                public void onResponse(ResultRsp result) {
                    // The result is processed on an I/O thread, which keeps the delete and count
                    // off the network callback.
                    TaskExecutor.ioThread(() -> {
                        if (result != null&&result.isResult()) {
                            //更新上次同步时间
                            SharedPreferenceUtil.putLong(MainApplication.getContext(), "last_sync_time_enventlog", System.currentTimeMillis());
                            //成功后 本地删除已上传的日志
                            deleteData(eventLogs);
                            // This count is taken after the uploaded rows are deleted.
                            long count = eventLogDao.count();
                            if(!isWaiting()&&count <=0 ){
                                uploadFinish();
                            } else {
                                // Both branches reset the state to idle first, so the recursive
                                // call can claim UPLOADING again. For example, 120 rows drain as
                                // 50, 50 and then 20. A WAITED state with no rows left ends at the
                                // empty-table check.
                                uploadFinish();
                                uploadAllEventLog();
                            }
                            Log.i("upload event log suc:"+eventLogs.length+",left:"+count);
                        } else {
                            // A result that is null or not successful leaves the rows in place for
                            // a later request. It also clears WAITED.
                            uploadFinish();
                        }
                    });
                }
                @Override
                public void onFailure(Call call, Exception e) {
                    // A network failure returns the state to idle and keeps the rows.
                    uploadFinish();
                }
            });
        } else {
            uploadFinish();
        }

    }

    /**
     * This builds an id list for the provider's delete. For example, ids 4 and 9 give "id in
     * (4,9)", and null entries are skipped.
     */
    private synchronized void deleteData(EventLog... eventLogs) {
        if(eventLogs == null || eventLogs.length==0) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (EventLog eventLog:eventLogs){
            if(eventLog!=null) {
                stringBuilder.append(",");
                stringBuilder.append(eventLog.getId());
            }
        }
        // substring(1) removes the leading comma that the loop added before the first id.
        String idIn = stringBuilder.substring(1);
        ContentResolver cr = MainApplication.getContext().getContentResolver();
        String where = "id in ("+idIn+")";
        cr.delete(uri, where, new String[]{});
    }

    private EventLog[] queryEventLogs() {


        List<EventLog> logs = new ArrayList<>();
        // 获取Content解析者
        ContentResolver cr = MainApplication.getContext().getContentResolver();
        // The ordering and the limit travel in the selection string, and the limit value 50 is
        // bound as the selection argument. The projection and sort order are empty.
        String where = "ORDER BY ID DESC LIMIT ?";
        Cursor query = cr.query(uri, new String[]{}, where, new String[]{String.valueOf(50)}, "");
        EventLogDao eventLogDao = DaoSessionUtil.getDaoSession().getEventLogDao();
        // An empty array is returned when the cursor is null or reading it throws.
        EventLog[] eventLogs = new EventLog[0];

        try {
            if (query != null) {
                if (query.moveToFirst()) {
                    //  读取游标中数据，存放在集合中
                    do {
                        // Offset 0 means the cursor's columns are read starting from the first, in
                        // the DAO's column order.
                        EventLog eventLog = eventLogDao.readEntity(query, 0);
                        //添加进集合
                        logs.add(eventLog);
                    } while (query.moveToNext());
                }
            }
            eventLogs = new EventLog[logs.size()];
            for(int i = 0 ;i<logs.size();i++) {
                eventLogs[i] = logs.get(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception.
            if(query!=null) {
                query.close();
            }
        }
        return eventLogs;
    }

}
