/* Stand-in for the Luban image compression library (top.zibin.luban, not served): scales large images down and re-encodes them as JPEG. */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
