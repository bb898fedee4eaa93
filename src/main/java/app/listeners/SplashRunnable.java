package app.listeners;

import android.content.Intent;

import com.dalsanix.hd.mx.videoplayer.Activities.MainActivity;
import com.dalsanix.hd.mx.videoplayer.Activities.SplashActivity;

/**
 * Runs when the splash's delay is over: opens the main screen and closes the splash.
 */
public final class SplashRunnable implements Runnable {
    public final SplashActivity activity;

    public SplashRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
