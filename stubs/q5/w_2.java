/*
 * Stand-in for the minified image request of the q5 loader: shows the image at a uri, or a
 * drawable resource when there is no uri, with c as the placeholder while loading and on failure.
 */
package q5;

import android.net.Uri;
import android.widget.ImageView;

public final class w_2 {
    public final s_2 loader;
    public final Uri uri;
    public final int resourceId;
    /** The placeholder drawable. */
    public int c;

    public w_2(s_2 loader, Uri uri, int resourceId) {
        this.loader = loader;
        this.uri = uri;
        this.resourceId = resourceId;
    }

    /** Shows the image in the view, then runs the callback (which may be null). */
    public void b(ImageView view, Runnable callback) {
        loader.a(view);
        if (uri != null) {
            view.setImageResource(c);
            loader.load(this, view, callback);
            return;
        }
        view.setImageResource(resourceId != 0 ? resourceId : c);
        if (callback != null) {
            callback.run();
        }
    }
}
