/*
 * Applies a patch file given by path and clears installed patches.
 */
package com.dx168.patchsdk;

import android.content.Context;

interface IPatchManager {
    void cleanPatch(Context base);

    void patch(Context context, String path);
}
