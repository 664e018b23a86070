/* Stand-in for the Luban image compression library (top.zibin.luban, not served): scales large images down and re-encodes them as JPEG (with utilcodex's ImageUtils). */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.ImageUtils;

import java.io.File;
import java.io.IOException;

public class Luban {
    /** Images whose file is at most this many KB are left as they are. */
    private static final int IGNORE_SIZE_KB = 100;
    private static final int MAX_SIDE = 1280;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String path;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            this.path = path;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Compresses on a background thread and reports on the main thread. */
        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            if (listener != null) listener.onStart();
            new Thread(() -> {
                try {
                    File result = compress();
                    main.post(() -> { if (listener != null) listener.onSuccess(result); });
                } catch (Throwable e) {
                    main.post(() -> { if (listener != null) listener.onError(e); });
                }
            }).start();
        }

        private File compress() throws Exception {
            File source = new File(path);
            if (source.length() <= IGNORE_SIZE_KB * 1024L) {
                return source;
            }
            // decoded at a power-of-two sample size, halved until neither side exceeds MAX_SIDE
            Bitmap bitmap = ImageUtils.getBitmap(source, MAX_SIDE, MAX_SIDE);
            if (bitmap == null) {
                throw new IllegalArgumentException("can not decode image: " + path);
            }
            File out = new File(context.getCacheDir(), "luban_" + System.currentTimeMillis() + ".jpg");
            if (!ImageUtils.save(bitmap, out, Bitmap.CompressFormat.JPEG, 60, true)) {
                throw new IOException("can not write image: " + out);
            }
            return out;
        }
    }
}
