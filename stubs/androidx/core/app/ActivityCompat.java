/*
 * Stand-in for AndroidX core's ActivityCompat, whose library Debian's aapt can't link: the
 * framework's own permission request.
 */
package androidx.core.app;

import android.app.Activity;

public final class ActivityCompat {
    private ActivityCompat() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
