// Stand-in for React Native (the host of this code: its JS runtime and bridge), called members only.
package com.facebook.react.bridge;

/** Maps and arrays backed by Java collections (the real ones need the native bridge). */
public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
