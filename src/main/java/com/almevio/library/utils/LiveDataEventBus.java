package com.almevio.library.utils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * 基于 LiveData 的事件总线。默认非粘性：订阅之前发出的事件不会收到；
 * with(key, type, true) 为粘性：订阅时收到最近一次的值
 */
public class LiveDataEventBus {

    private static final Map<String, BusLiveData<Object>> BUS = new HashMap<>();

    public static MutableLiveData<String> with(String key) {
        return with(key, String.class);
    }

    public static <T> MutableLiveData<T> with(String key, Class<T> type) {
        return with(key, type, false);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> MutableLiveData<T> with(String key, Class<T> type, boolean sticky) {
        BusLiveData<Object> liveData = BUS.get(key);
        if (liveData == null) {
            liveData = new BusLiveData<>();
            BUS.put(key, liveData);
        }
        return (MutableLiveData<T>) (sticky ? liveData.sticky : liveData);
    }

    public static synchronized void removeKey(String key) {
        BUS.remove(key);
    }

    private static class BusLiveData<T> extends MutableLiveData<T> {
        private int mVersion = 0;
        /** observeForever 注册的原始观察者到包装观察者的映射，用于移除 */
        private final Map<Observer<? super T>, SkipObserver<T>> mForeverWrappers = new HashMap<>();
        /** 同一事件的粘性视图：按普通 LiveData 分发（订阅即收到最新值） */
        final StickyView<T> sticky = new StickyView<>(this);

        @Override
        public void setValue(T value) {
            mVersion++;
            super.setValue(value);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
            super.observe(owner, new SkipObserver<>(observer, mVersion, this));
        }

        @Override
        public void observeForever(@NonNull Observer<? super T> observer) {
            SkipObserver<T> wrapper = new SkipObserver<>(observer, mVersion, this);
            mForeverWrappers.put(observer, wrapper);
            super.observeForever(wrapper);
        }

        @Override
        public void removeObserver(@NonNull Observer<? super T> observer) {
            SkipObserver<T> wrapper = mForeverWrappers.remove(observer);
            if (wrapper != null) {
                super.removeObserver(wrapper);
            } else {
                super.removeObserver(observer);
            }
        }

        void observeSticky(LifecycleOwner owner, Observer<? super T> observer) {
            super.observe(owner, observer);
        }

        void observeStickyForever(Observer<? super T> observer) {
            super.observeForever(observer);
        }
    }

    private static class StickyView<T> extends MutableLiveData<T> {
        private final BusLiveData<T> mSource;

        StickyView(BusLiveData<T> source) {
            mSource = source;
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
            mSource.observeSticky(owner, observer);
        }

        @Override
        public void observeForever(@NonNull Observer<? super T> observer) {
            mSource.observeStickyForever(observer);
        }

        @Override
        public void removeObserver(@NonNull Observer<? super T> observer) {
            mSource.removeObserver(observer);
        }

        @Override
        public void setValue(T value) {
            mSource.setValue(value);
        }

        @Override
        public void postValue(T value) {
            mSource.postValue(value);
        }

        @Override
        public T getValue() {
            return mSource.getValue();
        }
    }

    /**
     * 跳过订阅时已存在的值，只分发之后的新事件
     */
    private static class SkipObserver<T> implements Observer<T> {
        private final Observer<? super T> mObserver;
        private final int mStartVersion;
        private final BusLiveData<?> mSource;

        SkipObserver(Observer<? super T> observer, int startVersion, BusLiveData<?> source) {
            mObserver = observer;
            mStartVersion = startVersion;
            mSource = source;
        }

        @Override
        public void onChanged(T t) {
            if (mSource.mVersion > mStartVersion) {
                mObserver.onChanged(t);
            }
        }
    }
}
