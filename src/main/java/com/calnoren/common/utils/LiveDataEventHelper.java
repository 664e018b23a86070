/*
 * Wraps LiveDataEventBus with named string keys, so screens can observe an event tied to a
 * lifecycle owner and other code can fire it by posting a value. Menu and generic events post "1"
 * and avatar changes post an empty string. The task-plan key carries either a caller-supplied code
 * or "3", so its observers must read the value.
 */
package com.calnoren.common.utils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.almevio.library.utils.LiveDataEventBus;

public class LiveDataEventHelper {


    public static void postValue(String key){
        LiveDataEventBus.with(key).postValue("1");
    }

    public static void registerEventKey(String eventKey, LifecycleOwner lifeCycle, Observer<String> observer) {
        LiveDataEventBus.with(eventKey).observe(lifeCycle, observer);
    }

    public static final String EVENT_MENU_CHANGE = "local_menu_change";
    public static void eventMenuChange(LifecycleOwner lifeCycle, Observer<String> observer) {
        LiveDataEventBus.with(EVENT_MENU_CHANGE).observe(lifeCycle, observer);
    }

    public static void notifyMenuChange() {
        LiveDataEventBus.with(EVENT_MENU_CHANGE).postValue("1");
    }

    public static final String EVENT_AVATAR_CHANGE = "event_change_avatar";
    public static void eventAvatarChange(LifecycleOwner lifeCycle, Observer<String> observer) {
        LiveDataEventBus.with(EVENT_AVATAR_CHANGE).observe(lifeCycle, observer);
    }

    public static void notifyAvatarChange() {
        LiveDataEventBus.with(EVENT_AVATAR_CHANGE).postValue("");
    }

    public static final String EVENT_TYPE_CHANGE = "event_change_task";

    public static void registerTaskPlanChangeEvent(LifecycleOwner lifeCycle, Observer<String> observer) {
        LiveDataEventBus.with(EVENT_TYPE_CHANGE).observe(lifeCycle, observer);
    }

    public static void notifyTaskPlanChange(String code) {
        LiveDataEventBus.with(EVENT_TYPE_CHANGE).postValue(code);
    }

    /**
     * This posts "3" on the same key as notifyTaskPlanChange, so observers can tell it apart from
     * a specific code only by its value.
     */
    public static void notifyTaskPlanChangeAll() {
        LiveDataEventBus.with(EVENT_TYPE_CHANGE).postValue("3");
    }



}
