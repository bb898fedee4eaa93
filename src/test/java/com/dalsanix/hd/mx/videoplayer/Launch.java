/*
 * Runs the app under Robolectric on real files and prints what its main screen shows. Every file
 * in the named folder tree whose extension Device maps to a MIME type goes into the emulated media
 * store, and storage is granted. The splash screen is then started, and the main activity is built
 * from the intent the splash recorded. Once a fragment fills the main container, the title and
 * each list row are printed, and the whole window is drawn to target/launch.png.
 */
package com.dalsanix.hd.mx.videoplayer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.dalsanix.hd.mx.videoplayer.Activities.MainActivity;
import com.dalsanix.hd.mx.videoplayer.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app on the video files under -Dvideos=FOLDER and prints what the main screen shows:
 * mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false -Dvideos=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Launch {
    @Test
    public void launch() throws Exception {
        String folder = System.getProperty("videos");
        assertNotNull("name the folder of videos with -Dvideos=FOLDER", folder);
        Device.installMediaStore();
        int count = add(new File(folder));
        System.out.println(count + " video files put in the media store");
        Device.grantStorage();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The looper is paused, so posted work runs only when idled. Three seconds lets the
        // splash's delayed start fire, which SplashTest times at 3000 ms.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash started nothing", next);
        // Robolectric only records the started intent and launches nothing, so the main activity
        // is built from that intent here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The fragment arrives after setup returns, so this polls until the container holds one;
        // the rows below are read from its view.
        Device.waitUntil(() -> main.getFragmentManager().findFragmentById(R.id.flyt_show_frag) != null);

        System.out.println("Title: " + Device.title(main));
        ViewGroup list = (ViewGroup) main.getFragmentManager().findFragmentById(R.id.flyt_show_frag).getView();
        for (String row : Device.rows(list)) {
            System.out.println("  " + row);
        }
        save(main.getWindow().getDecorView(), new File("target/launch.png"));
        System.out.println("Screen saved as target/launch.png");
    }

    /**
     * Returns how many files were added, recursing into folders. A null listFiles result, as for
     * an unreadable folder, is treated as an empty folder.
     */
    private static int add(File file) {
        if (file.isDirectory()) {
            int count = 0;
            File[] children = file.listFiles();
            for (File child : children == null ? new File[0] : children) {
                count += add(child);
            }
            return count;
        }
        String name = file.getName();
        // A name with no dot yields the whole name as its extension, since lastIndexOf gives -1
        // and substring then starts at 0. So "clip" is looked up as "clip", and any type Device
        // does not know counts 0.
        if (Device.mimeType(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US)) == null) {
            return 0;
        }
        Device.addVideo(file);
        return 1;
    }

    /**
     * Draws the view into an ARGB bitmap of its laid-out size and writes it as PNG, where the
     * quality of 100 has no effect. A view with zero width or height makes createBitmap throw.
     */
    private static void save(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
