/*
 * Immutable sync settings that only Builder can create, through the private constructor; the
 * builder's defaults are fast sync and the Concurrent strategy.
 */
package com.calnoren.saas.service.sync;

public class SyncOption {

    public enum Strategy {
        Queue, Concurrent, QueueOldApi
    }

    // 快速拉取
    private boolean isFastSync;

    private Strategy syncStrategy;

    private SyncOption() {
    }

    public boolean isFastSync() {
        return isFastSync;
    }

    public Strategy getSyncStrategy() {
        return syncStrategy;
    }

    public static class Builder {
        private boolean isFastSync = true;
        private Strategy syncStrategy = Strategy.Concurrent;

        public Builder setFastSync(boolean isFast) {
            isFastSync = isFast;
            return this;
        }

        /**
         * A null strategy is stored as given and is what getSyncStrategy then returns.
         */
        public Builder setSyncStrategy(Strategy strategy) {
            syncStrategy = strategy;
            return this;
        }

        /**
         * Each call returns a new option that holds the builder's current values.
         */
        public SyncOption build() {
            SyncOption option = new SyncOption();
            option.isFastSync = isFastSync;
            option.syncStrategy = syncStrategy;
            return option;
        }
    }
}
