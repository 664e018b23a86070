/*
 * Listener that a sync task notifies when it starts and when it finishes.
 */
package com.calnoren.saas.service.sync;

public interface ITaskResult {

    void taskStart(ISyncTask task);

    void taskFinish(ISyncTask task);
}
