/*
 * Callback through which a sync run reports its start, progress and finish.
 */
package com.calnoren.saas.service.sync;

public interface ISyncCallback {
    void syncStart();

    void syncIng(float progress);

    void syncFinish();
}
