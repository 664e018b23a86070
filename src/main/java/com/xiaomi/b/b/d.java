/*
 * Runnable that, when run, passes its stored b instance and com.xiaomi.b.a.c value to
 * b.access$3900.
 */
package com.xiaomi.b.b;

class d implements Runnable {
    final b b_3;
    final com.xiaomi.b.a.c a;

    d(b outer, com.xiaomi.b.a.c value) {
        this.b_3 = outer;
        this.a = value;
    }

    @Override
    public void run() {
        b.access$3900(this.b_3, this.a);
    }
}
