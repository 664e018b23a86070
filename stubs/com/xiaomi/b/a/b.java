// Stand-in for an obfuscated value class of the Xiaomi push SDK (com.xiaomi.b.a.b); the SDK is not
// served and only its name is used here, as the value that com.xiaomi.b.b.c hands on.
package com.xiaomi.b.a;

public class b {
}
