package cn.caltelio.cache;

/**
 * 单次保存的选项：是否存内存/磁盘、各自的有效时长（毫秒，0 为永久）、是否同步执行
 */
public class CacheOption {
    boolean cacheMemory;
    boolean cacheDisk;
    long cacheMemoryTime;
    long cacheDiskTime;
    boolean isSyncRun;

    public CacheOption(Builder builder) {
        this.cacheMemory = builder.cacheMemory;
        this.cacheDisk = builder.cacheDisk;
        this.cacheMemoryTime = builder.cacheMemoryTime;
        this.cacheDiskTime = builder.cacheDiskTime;
        this.isSyncRun = builder.isSyncRun;
    }

    public static class Builder {
        private boolean cacheMemory = true;
        private boolean cacheDisk = true;
        private long cacheMemoryTime = 0;
        private long cacheDiskTime = 0;
        private boolean isSyncRun = true;

        public Builder cacheMemory(boolean cacheMemory) {
            this.cacheMemory = cacheMemory;
            return this;
        }

        public Builder cacheDisk(boolean cacheDisk) {
            this.cacheDisk = cacheDisk;
            return this;
        }

        public Builder cacheMemoryTime(long cacheMemoryTime) {
            this.cacheMemoryTime = cacheMemoryTime;
            return this;
        }

        public Builder cacheDiskTime(long cacheDiskTime) {
            this.cacheDiskTime = cacheDiskTime;
            return this;
        }

        public Builder isSyncRun(boolean isSyncRun) {
            this.isSyncRun = isSyncRun;
            return this;
        }

        public CacheOption build() {
            return new CacheOption(this);
        }
    }
}
