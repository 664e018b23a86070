/*
 * Declares the entry point that starts a sync, given the total page count.
 */
package com.calnoren.saas.service.sync.task;

interface ISyncDataStrategy {
    void startSyncData(int pageTotal);
}
