/*
 * A sync unit with an id and name, a result listener, and start and cancel.
 */
package com.calnoren.saas.service.sync;

public interface ISyncTask {

    String taskId();

    String taskName();

    void registerTaskResult(ITaskResult taskResult);

    void start(SyncOption option);

    void cancel();

}
