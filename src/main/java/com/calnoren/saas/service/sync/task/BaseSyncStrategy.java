/*
 * Shared base for the paged sync strategies of one BaseSyncTask. startSyncData turns a record
 * total into a page count and hands it to the subclass's startSync, and allPagesStored counts
 * stored pages so the last one can be detected.
 */
package com.calnoren.saas.service.sync.task;

import com.calnoren.saas.commons.Log;

import java.util.concurrent.atomic.AtomicInteger;

abstract class BaseSyncStrategy implements ISyncDataStrategy {
    protected BaseSyncTask mTask;
    private int mDefaultPageSize;
    private final AtomicInteger mStoredPages = new AtomicInteger();

    BaseSyncStrategy(BaseSyncTask task) {
        mTask = task;
        mDefaultPageSize = getDefaultSyncPageSize();
    }

    /**
     * Ceiling division: 12001 records at 5000 per page give 2 full pages plus a remainder, so 3
     * pages; 0 records give 0 pages.
     */
    private int getTotalPageNum(int total) {
        int pageSize = mDefaultPageSize;
        int yu = total % pageSize;
        int chu = total / pageSize;
        int pageNum = (yu != 0) ? (chu + 1) : chu;
        printLog(mTask.taskName() + " 总数:" + total + ",分页总数:" + pageNum);
        return pageNum;
    }

    void printLog(String msg) {
        Log.i("SyncDataManager." + this.getClass().getSimpleName(), msg);
    }

    void taskFinish() {
        mTask.taskFinish();
    }

    void saveTaskLastTime(String lastTime) {
        mTask.saveTaskLastTime(lastTime);
    }

    /**
     * Counts one more page as stored; true once all totalPage pages of this run are.
     */
    boolean allPagesStored(int totalPage) {
        return mStoredPages.incrementAndGet() == totalPage;
    }

    @Override
    public void startSyncData(int totalNum) {
        // The counter is reset first so a rerun counts its pages from zero.
        mStoredPages.set(0);
        startSync(getTotalPageNum(totalNum), mDefaultPageSize);
    }

    protected int getDefaultSyncPageSize() {
        return 5000;
    }

    abstract void startSync(int totalPage, int pageSize);
}
