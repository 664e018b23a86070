// Stand-in for an obfuscated class of the Xiaomi push SDK (com.xiaomi.b.b.b), the outer class of the
// runnables c and d: its synthetic accessors receive the values those runnables post, and keep the
// last one of each kind.
package com.xiaomi.b.b;

public class b {
    private com.xiaomi.b.a.b lastB;
    private com.xiaomi.b.a.c lastC;

    static void access$3800(b outer, com.xiaomi.b.a.b value) {
        outer.lastB = value;
    }

    static void access$3900(b outer, com.xiaomi.b.a.c value) {
        outer.lastC = value;
    }
}
