/*
 * Stand-in for the image loader, whose real RequestCreator has no public constructor and no public
 * placeholder field for the adapter's calls: decodes a file uri with BitmapFactory on one
 * background thread and shows it on the main thread, unless the view's load was cancelled or
 * replaced meanwhile.
 */
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Picasso {
    private static Picasso shared;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService decoder = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "image-decoder");
        thread.setDaemon(true);
        return thread;
    });
    /** The load each view waits for; touched on the main thread only. */
    private final Map<ImageView, RequestCreator> pending = new WeakHashMap<>();

    /** The shared loader. */
    public static synchronized Picasso get() {
        if (shared == null) {
            shared = new Picasso();
        }
        return shared;
    }

    /** Cancels the view's pending load. */
    public void cancelRequest(ImageView view) {
        pending.remove(view);
    }

    void load(final RequestCreator request, final ImageView view, final Callback callback) {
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
                    view.setImageResource(request.placeholderResId);
                }
                if (callback != null) {
                    if (bitmap != null) {
                        callback.onSuccess();
                    } else {
                        callback.onError(new IllegalStateException("Cannot decode " + request.uri));
                    }
                }
            });
        });
    }
}
