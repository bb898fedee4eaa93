/*
 * Stand-in for the image loader's request (see Picasso): shows the image at a uri, or a drawable
 * resource when there is no uri, with placeholderResId shown while loading and on failure.
 */
package com.squareup.picasso;

import android.net.Uri;
import android.widget.ImageView;

public final class RequestCreator {
    public final Picasso picasso;
    public final Uri uri;
    public final int resourceId;
    public int placeholderResId;

    public RequestCreator(Picasso picasso, Uri uri, int resourceId) {
        this.picasso = picasso;
        this.uri = uri;
        this.resourceId = resourceId;
    }

    /** Shows the image in the view, then tells the callback (which may be null). */
    public void into(ImageView view, Callback callback) {
        picasso.cancelRequest(view);
        if (uri != null) {
            view.setImageResource(placeholderResId);
            picasso.load(this, view, callback);
            return;
        }
        view.setImageResource(resourceId != 0 ? resourceId : placeholderResId);
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
