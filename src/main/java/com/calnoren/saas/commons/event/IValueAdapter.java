/*
 * Source of key-value pairs for a tracking event; appendAdapter links a second source whose pairs
 * are merged in when packaged.
 */
package com.calnoren.saas.commons.event;

import java.util.Map;

public interface IValueAdapter {

    /**
     * 事件值（KV）
     */
    Map<String, String> packageValue();

    /**
     * 给当前对象追加KV
     */
    IValueAdapter appendAdapter(IValueAdapter adapter);
}
