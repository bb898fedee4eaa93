/*
 * Stand-in for the app's minified image loader (no registry serves it): decodes a file uri with
 * BitmapFactory on one background thread and shows it on the main thread, unless the view's load
 * was cancelled or replaced meanwhile.
 */
package q5;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class s_2 {
    private static s_2 shared;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService decoder = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "image-decoder");
        thread.setDaemon(true);
        return thread;
    });
    /** The load each view waits for; touched on the main thread only. */
    private final Map<ImageView, w_2> pending = new WeakHashMap<>();

    /** The shared loader. */
    public static synchronized s_2 d() {
        if (shared == null) {
            shared = new s_2();
        }
        return shared;
    }

    /** Cancels the view's pending load. */
    public void a(ImageView view) {
        pending.remove(view);
    }

    void load(final w_2 request, final ImageView view, final Runnable callback) {
        pending.put(view, request);
        decoder.execute(() -> {
            final Bitmap bitmap = BitmapFactory.decodeFile(request.uri.getPath());
            main.post(() -> {
                if (pending.get(view) != request) {
                    return;
                }
                pending.remove(view);
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else {
                    view.setImageResource(request.c);
                }
                if (callback != null) {
                    callback.run();
                }
            });
        });
    }
}
