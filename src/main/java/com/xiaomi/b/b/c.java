/*
 * Runnable that, when run, passes its stored b instance and com.xiaomi.b.a.b value to
 * b.access$3800.
 */
package com.xiaomi.b.b;

class c implements Runnable {
    final b b_3;
    final com.xiaomi.b.a.b a;

    c(b outer, com.xiaomi.b.a.b value) {
        this.b_3 = outer;
        this.a = value;
    }

    @Override
    public void run() {
        b.access$3800(this.b_3, this.a);
    }
}
