/*
 * Common parent of this package's React native modules; it only passes the context on to
 * ReactContextBaseJavaModule.
 */
package com.torvenex.rn;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public abstract class BaseModule extends ReactContextBaseJavaModule {

    /** Instantiates a new Base module. */
    public BaseModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }
}
