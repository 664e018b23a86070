/*
 * Base for tracking values that merge an optional chained adapter's key-value pairs with those of
 * a subclass. The scene values are written last, so on a key clash they replace the chained
 * adapter's.
 */
package com.calnoren.saas.commons.event;

import com.calnoren.saas.commons.Constants;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseValue implements IValueAdapter {
    /**
     * Holds one chained adapter; appendAdapter replaces it rather than adding a second.
     */
    private IValueAdapter adapter;

    @Override
    public Map<String, String> packageValue() {
        Map<String, String> value = new HashMap<>();
        if (adapter != null) {
            value.putAll(adapter.packageValue());
        }
        Map<String, String> sceneInfo = packageScenesValue();
        if (sceneInfo != null) {
            value.putAll(sceneInfo);
        }
        return value;
    }

    /**
     * Package-private, so subclasses must live in this package; returning null adds nothing.
     */
    abstract Map<String, String> packageScenesValue();

    @Override
    public IValueAdapter appendAdapter(IValueAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    protected String getBillType(int type) {
        return Constants.getType(type).toLowerCase();
    }
}
