package cn.caltelio.cache;

import android.util.LruCache;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 内存 + 磁盘两级缓存。每条数据带 LimitedAge，读到过期数据时删除并返回 null；
 * 读取先查内存，未命中再查磁盘（命中后回填内存）
 */
public class CacheManager {
    private static volatile CacheManager instance;

    private final LruCache<String, Entry> memoryCache;
    private final File diskDir;
    private final CacheEngine engine;
    private final CacheOption defaultOption = new CacheOption.Builder().build();

    private CacheManager(CacheConfiguration configuration) {
        this.memoryCache = new LruCache<>(configuration.memoryMaxCount);
        this.diskDir = configuration.diskDir;
        this.engine = new CacheEngine(configuration);
    }

    public static void init(CacheConfiguration configuration) {
        synchronized (CacheManager.class) {
            instance = new CacheManager(configuration);
        }
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager(new CacheConfiguration.Builder()
                            .diskDir(new File(Utils.getApp().getCacheDir(), "caltelio_cache")).build());
                }
            }
        }
        return instance;
    }

    public void save(String key, Serializable value) {
        save(key, value, defaultOption);
    }

    public void save(String key, Serializable value, CacheOption option) {
        if (key == null) return;
        if (option == null) option = defaultOption;
        final CacheOption op = option;
        long now = System.currentTimeMillis();
        if (op.cacheMemory) {
            memoryCache.put(key, new Entry(value, new LimitedAge(now, op.cacheMemoryTime)));
        } else {
            memoryCache.remove(key);
        }
        if (op.cacheDisk) {
            Entry diskEntry = new Entry(value, new LimitedAge(now, op.cacheDiskTime));
            if (op.isSyncRun) {
                writeDisk(key, diskEntry);
            } else {
                engine.submit(() -> writeDisk(key, diskEntry));
            }
        } else {
            deleteDisk(key);
        }
    }

    public Object load(String key) {
        return load(key, true);
    }

    /**
     * @param loadDisk 内存未命中时是否再查磁盘
     */
    public Object load(String key, boolean loadDisk) {
        if (key == null) return null;
        Entry entry = memoryCache.get(key);
        if (entry != null) {
            if (!entry.age.checkExpire()) {
                return entry.value;
            }
            memoryCache.remove(key);
        }
        if (!loadDisk) return null;
        entry = readDisk(key);
        if (entry == null) return null;
        if (entry.age.checkExpire()) {
            deleteDisk(key);
            return null;
        }
        // 回填内存，剩余时长与磁盘一致
        memoryCache.put(key, entry);
        return entry.value;
    }

    /**
     * 读取缓存，没有（或已过期）时返回 defaultValue
     */
    @SuppressWarnings("unchecked")
    public <T> T load(String key, T defaultValue) {
        Object value = load(key, true);
        if (value == null) return defaultValue;
        try {
            if (defaultValue != null && !defaultValue.getClass().isInstance(value)) {
                return defaultValue;
            }
            return (T) value;
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public void delete(String key) {
        if (key == null) return;
        memoryCache.remove(key);
        deleteDisk(key);
    }

    public void clear() {
        memoryCache.evictAll();
        File[] files = diskDir == null ? null : diskDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File diskFile(String key) {
        return new File(diskDir, String.valueOf(key.hashCode()));
    }

    private synchronized void writeDisk(String key, Entry entry) {
        if (diskDir == null) return;
        diskDir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(diskFile(key)))) {
            out.writeObject(key);
            out.writeObject(entry);
        } catch (Exception e) {
            // 不能序列化的数据只留在内存
            diskFile(key).delete();
        }
    }

    private synchronized Entry readDisk(String key) {
        if (diskDir == null) return null;
        File file = diskFile(key);
        if (!file.exists()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            Object savedKey = in.readObject();
            if (!key.equals(savedKey)) return null;
            return (Entry) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    private synchronized void deleteDisk(String key) {
        if (diskDir == null) return;
        diskFile(key).delete();
    }

    private static class Entry implements Serializable {
        private static final long serialVersionUID = 1L;
        final Serializable value;
        final LimitedAge age;

        Entry(Serializable value, LimitedAge age) {
            this.value = value;
            this.age = age;
        }
    }
}
