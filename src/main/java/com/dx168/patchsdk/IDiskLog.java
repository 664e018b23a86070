/*
 * Single-method hook that receives a tag and a message string.
 */
package com.dx168.patchsdk;

public interface IDiskLog {
    void print(String tag, String message);
}
