/*
 * Records when an entry was saved and how long it may live, in milliseconds against the system
 * clock, and reports whether it has expired and how much time remains.
 */
package cn.caltelio.cache;

import java.io.Serializable;

public class LimitedAge implements Serializable {
    private static final long serialVersionUID = -2606340992667456390L;
    private long maxLimitTime;
    private long saveTime;

    public LimitedAge(long saveTime, long maxLimit) {
        this.saveTime = saveTime;
        this.maxLimitTime = maxLimit;
        // A zero or negative limit means no limit and is stored as Long.MAX_VALUE.
        if (maxLimit <= 0) {
            this.maxLimitTime = 9223372036854775807L;
        }
    }

    public boolean checkExpire() {
        return System.currentTimeMillis() - this.saveTime > this.maxLimitTime;
    }

    /**
     * Goes negative once expired; with a limit of 5000 and a save 3000 ms ago, it returns 2000.
     */
    public long limitedTime() {
        return this.maxLimitTime - (System.currentTimeMillis() - this.saveTime);
    }

    public long getSaveTime() {
        return this.saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public long getMaxLimitTime() {
        return this.maxLimitTime;
    }

    public void setMaxLimitTime(long maxLimitTime) {
        this.maxLimitTime = maxLimitTime;
    }
}
