package com.almevio.library.framework;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * 同一容器里切换的多个 Fragment：按 key 登记类与参数，首次切到时才创建，之后只显示/隐藏
 */
public class FragmentCacheManager {

    private final FragmentManager mFragmentManager;
    private final int mContainerId;
    private final SparseArray<Class<? extends Fragment>> mClasses = new SparseArray<>();
    private final SparseArray<Bundle> mArguments = new SparseArray<>();
    private int mCurrentKey = -1;

    public FragmentCacheManager(FragmentActivity activity, int containerId) {
        mFragmentManager = activity.getSupportFragmentManager();
        mContainerId = containerId;
    }

    public void addFragmentToCache(int key, Class<? extends Fragment> fragmentClass) {
        addFragmentToCache(key, fragmentClass, null);
    }

    public void addFragmentToCache(int key, Class<? extends Fragment> fragmentClass, Bundle arguments) {
        mClasses.put(key, fragmentClass);
        mArguments.put(key, arguments);
    }

    /**
     * 显示 key 对应的 Fragment 并隐藏当前的；未登记的 key 不处理
     */
    public void setCurrentFragment(int key) {
        if (key == mCurrentKey || mClasses.get(key) == null) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        Fragment current = mFragmentManager.findFragmentByTag(tag(mCurrentKey));
        if (current != null) {
            transaction.hide(current);
        }
        Fragment target = mFragmentManager.findFragmentByTag(tag(key));
        if (target == null) {
            try {
                target = mClasses.get(key).newInstance();
            } catch (Exception e) {
                throw new RuntimeException("create fragment failed: " + mClasses.get(key), e);
            }
            target.setArguments(mArguments.get(key));
            transaction.add(mContainerId, target, tag(key));
        } else {
            transaction.show(target);
        }
        transaction.commitAllowingStateLoss();
        mCurrentKey = key;
    }

    public Fragment getCurrentFragment() {
        return mFragmentManager.findFragmentByTag(tag(mCurrentKey));
    }

    private String tag(int key) {
        return "fragment_cache_" + key;
    }
}
