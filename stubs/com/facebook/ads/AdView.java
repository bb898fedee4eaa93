/*
 * Stand-in for the ad network's banner view (ads are not rebuilt): an empty view. No ad service is
 * reached, so loading leaves it empty and it takes no room.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        setVisibility(GONE);
    }

    /** There is no ad service to ask: the banner stays empty. */
    public void loadAd() {
    }

    /** No ad was loaded, so there is nothing to release. */
    public void destroy() {
    }
}
