/*
 * Maps Long keys to values with two parallel lists kept in insertion order, so position i in keys
 * always belongs to position i in values. Key lookups scan keys with indexOf. count is kept equal
 * to the list sizes by put, remove and clear.
 */
package com.calnoren.saas.commons;

import java.util.ArrayList;

/**
 * 以Long为键的android.util.SparseArray简单替代实现
 */
public class BaseSparseArray {
    ArrayList<Long> keys;
    ArrayList values;
    int count;

    public BaseSparseArray() {
        keys = new ArrayList();
        values = new ArrayList();
        count = 0;
    }

    public void remove(Long key) {
        int index = keys.indexOf(key);
        if (index != -1) {
            keys.remove(index);
            values.remove(index);
            count--;
        }
    }

    /**
     * An existing key keeps its position and only its value is replaced; a new key is added at the
     * end.
     */
    public void put(Long key, Object value) {
        int index = keys.indexOf(key);
        if (index == -1) {
            keys.add(key);
            values.add(value);
            count++;
        }
        else {
            values.set(index, value);
        }
    }

    /**
     * keyAt and valueAt take a position, not a key, and throw for positions outside 0 to size()-1.
     */
    public Long keyAt(int index) {
        return keys.get(index);
    }

    public Object valueAt(int index) {
        return values.get(index);
    }

    /**
     * null is returned both for a missing key and for a key stored with a null value.
     */
    public Object get(Long key) {
        int index = keys.indexOf(key);
        if (index == -1) {
            return null;
        }
        else {
            return values.get(index);
        }
    }

    public int size() {
        return count;
    }

    public void clear() {
        count=0;
        keys.clear();
        values.clear();
    }
}
