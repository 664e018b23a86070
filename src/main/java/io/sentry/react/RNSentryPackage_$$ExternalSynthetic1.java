/*
 * Copies an array into a read-only list of the same order and size.
 */
package io.sentry.react;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class RNSentryPackage_$$ExternalSynthetic1 {
    // Builds an unmodifiable list, rejecting null elements
    public static List m0(Object[] elements) {
        ArrayList arrayList = new ArrayList(elements.length);
        for (Object element : elements) {
            // A null element throws before anything is returned, so no partly filled list escapes;
            // an empty array yields an empty list.
            Objects.requireNonNull(element);
            arrayList.add(element);
        }
        return Collections.unmodifiableList(arrayList);
    }
}
