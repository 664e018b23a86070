package com.calnoren.saas.commons;

import com.calnoren.common.helper.AppFileHelper;
import com.orhanobut.logger.FormatStrategy;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 磁盘日志：每条日志一行（时间,级别,tag,内容），按天写入日志目录（AppFileHelper.getLoggerFile()）下的
 * log_yyyyMMdd.txt，在单独的线程里顺序写入
 */
public class LogDiskStrategy implements FormatStrategy {

    private static final String[] LEVELS = {"", "", "VERBOSE", "DEBUG", "INFO", "WARN", "ERROR", "ASSERT"};

    private final ExecutorService writer = Executors.newSingleThreadExecutor();

    private LogDiskStrategy() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void log(int priority, String tag, String message) {
        final Date date = new Date();
        final String level = priority >= 0 && priority < LEVELS.length ? LEVELS[priority] : String.valueOf(priority);
        final String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(date)
                + "," + level + "," + tag + "," + (message == null ? "" : message.replace("\n", " ")) + "\n";
        writer.execute(() -> {
            File file = new File(AppFileHelper.getLoggerFile(),
                    "log_" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(date) + ".txt");
            try (FileWriter fw = new FileWriter(file, true)) {
                fw.write(line);
            } catch (Exception e) {
                android.util.Log.e("LogDiskStrategy", "write log error", e);
            }
        });
    }

    public static class Builder {
        public LogDiskStrategy build() {
            return new LogDiskStrategy();
        }
    }
}
