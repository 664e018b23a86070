/*
 * Returns a read-only list of the three arguments in order, throwing on null.
 */
package io.sentry.react;

import java.util.List;

public class RNSentryPackage_$$ExternalSynthetic0 {
    public static List m0(Object first, Object second, Object third) {
        return RNSentryPackage_$$ExternalSynthetic1.m0(new Object[]{first, second, third});
    }
}
