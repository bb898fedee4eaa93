/* Stand-in for the image loader's callback (see Picasso): told when a load has ended. */
package com.squareup.picasso;

public interface Callback {
    void onSuccess();

    void onError(Exception e);
}
