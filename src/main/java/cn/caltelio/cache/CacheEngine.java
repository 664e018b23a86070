/*
 * Hands each submitted task to the executor taken from the configuration when the engine is built.
 */
package cn.caltelio.cache;

import java.util.concurrent.Executor;

public class CacheEngine {
    private Executor taskExecutor;

    public CacheEngine(CacheConfiguration configuration) {
        this.taskExecutor = configuration.taskExecutor;
    }

    public void submit(Runnable runnable) {
        this.taskExecutor.execute(runnable);
    }
}
