package cn.caltelio.cache;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 缓存配置：磁盘目录、内存缓存条数、异步保存用的线程池
 */
public class CacheConfiguration {
    File diskDir;
    int memoryMaxCount;
    Executor taskExecutor;

    private CacheConfiguration(Builder builder) {
        this.diskDir = builder.diskDir;
        this.memoryMaxCount = builder.memoryMaxCount;
        this.taskExecutor = builder.taskExecutor != null ? builder.taskExecutor : Executors.newSingleThreadExecutor();
    }

    public static class Builder {
        private File diskDir;
        private int memoryMaxCount = 100;
        private Executor taskExecutor;

        public Builder diskDir(File diskDir) {
            this.diskDir = diskDir;
            return this;
        }

        public Builder memoryMaxCount(int memoryMaxCount) {
            this.memoryMaxCount = memoryMaxCount;
            return this;
        }

        public Builder taskExecutor(Executor taskExecutor) {
            this.taskExecutor = taskExecutor;
            return this;
        }

        public CacheConfiguration build() {
            return new CacheConfiguration(this);
        }
    }
}
