/*
 * Shows the splash layout and, once storage access is settled, posts a SplashRunnable to run after
 * 3000 ms. On Android 6.0 (M) and later it requests both storage permissions under request code
 * 100 when neither is held. Before M, or when either permission is already granted, it starts the
 * delay at once.
 */
package com.dalsanix.hd.mx.videoplayer.Activities;

import android.Manifest.permission;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.listeners.SplashRunnable;

import com.dalsanix.hd.mx.videoplayer.R;

public class SplashActivity extends AppCompatActivity {
    public static final int DEFAULT_MODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(SplashActivity.this, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(SplashActivity.this, permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        SplashActivity.this, new String[]{permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE}, 100);


            } else {
                // Handler() binds to the current thread's looper, here the main thread, so the
                // runnable runs there after the delay.
                new Handler().postDelayed(new SplashRunnable(SplashActivity.this), 3000);
            }

        } else {
            new Handler().postDelayed(new SplashRunnable(SplashActivity.this), 3000);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100: {
                // An empty result, as when the request is interrupted, does nothing and leaves the
                // splash on screen.
                if (grantResults.length > 0) {
                    boolean writeGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    // Indexes follow the order of the requested array, write at 0 and read at 1;
                    // either denial finishes the activity.
                    boolean readGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (writeGranted && readGranted) {
                        new Handler().postDelayed(new SplashRunnable(SplashActivity.this), 3000);
                    } else {
                        finish();

                    }
                }
                return;
            }
        }
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

}
