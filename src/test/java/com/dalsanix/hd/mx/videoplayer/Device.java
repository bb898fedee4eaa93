package com.dalsanix.hd.mx.videoplayer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** The device's part: the media store, the user's grants, and waiting for the app's loads. */
public final class Device {
    private Device() {
    }

    /** Each cursor that the media store has answered with, so a test can see that all were closed. */
    private static final List<android.database.Cursor> cursors = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The media store, keeping the cursors it answers with. */
    public static final class Store extends MediaProvider {
        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.Cursor cursor = super.query(uri, projection, selection, args, order);
            cursors.add(cursor);
            return cursor;
        }
    }

    public static void installMediaStore() {
        cursors.clear();
        Robolectric.setupContentProvider(Store.class, "media");
    }

    /** How many of the media store's cursors are still open. */
    public static long openCursors() {
        return cursors.stream().filter(cursor -> !cursor.isClosed()).count();
    }

    /** Runs the work on another thread and waits for it, as the platform runs a list's filter. */
    public static void onAWorkerThread(Runnable work) {
        Thread worker = new Thread(work);
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The media store in place, storage and write-settings allowed, view mode 1 (all videos). */
    public static void readyForTheVideoList() {
        installMediaStore();
        grantStorage();
        allowWriteSettings(true);
        app.settings.SettingsUtil.setViewMode(RuntimeEnvironment.getApplication(), 1);
    }

    /** Records a completed load at 11:00 on 10 June 2024; returns that time in seconds. */
    public static long fetchedBeforeNoon() {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(2024, java.util.Calendar.JUNE, 10, 11, 0, 0);
        RuntimeEnvironment.getApplication().getSharedPreferences("video_pref", 0).edit()
                .putBoolean("is_fist_time_video_fetch", false).putLong("video_fetch_date", day.getTimeInMillis()).commit();
        return day.getTimeInMillis() / 1000L;
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** What the user sets on the system's "modify system settings" screen. */
    public static void allowWriteSettings(boolean allowed) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(android.app.AppOpsManager.class)).setMode("android:write_settings",
                android.os.Process.myUid(), app.getPackageName(),
                allowed ? android.app.AppOpsManager.MODE_ALLOWED : android.app.AppOpsManager.MODE_IGNORED);
    }

    /** Puts a row for the file in the media store, as the platform's scanner would. */
    public static long addVideo(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        ContentValues values = new ContentValues();
        values.put("_display_name", name);
        values.put("title", dot > 0 ? name.substring(0, dot) : name);
        values.put("date_added", file.lastModified() / 1000L);
        values.put("_size", file.length());
        values.put("_data", file.getAbsolutePath());
        values.put("mime_type", mimeType(name.substring(dot + 1).toLowerCase(Locale.US)));
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return Long.parseLong(uri.getLastPathSegment());
    }

    /** Writes a file of the given size and time and puts it in the media store; returns its id. */
    public static long video(File folder, String name, int bytes, long modifiedSeconds) {
        File file = new File(folder, name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            out.write(new byte[bytes]);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        file.setLastModified(modifiedSeconds * 1000L);
        return addVideo(file);
    }

    /** Starts the main screen and waits until the load has shown its list. */
    public static com.dalsanix.hd.mx.videoplayer.Activities.MainActivity startMain() {
        com.dalsanix.hd.mx.videoplayer.Activities.MainActivity main =
                Robolectric.buildActivity(com.dalsanix.hd.mx.videoplayer.Activities.MainActivity.class).setup().get();
        waitUntil(() -> main.getFragmentManager().findFragmentById(R.id.flyt_show_frag) != null);
        return main;
    }

    /** The i-th row view of the list that the main screen shows. */
    public static View row(Activity main, int i) {
        return ((ViewGroup) ((ViewGroup) main.getFragmentManager().findFragmentById(R.id.flyt_show_frag).getView())
                .getChildAt(0)).getChildAt(i);
    }

    public static android.app.Fragment shown(Activity main) {
        return main.getFragmentManager().findFragmentById(R.id.flyt_show_frag);
    }

    /** The rows of the list that the main screen shows. */
    public static List<String> shownRows(Activity main) {
        return rows((ViewGroup) main.getFragmentManager().findFragmentById(R.id.flyt_show_frag).getView());
    }

    /** The video type of a file extension, or null when it is no video. */
    public static String mimeType(String extension) {
        switch (extension) {
            case "mp4": case "m4v": return "video/mp4";
            case "mkv": return "video/x-matroska";
            case "webm": return "video/webm";
            case "3gp": return "video/3gpp";
            case "avi": return "video/x-msvideo";
            case "mov": return "video/quicktime";
            default: return null;
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of each shown row of a list, a row's texts joined by " | ". */
    public static List<String> rows(ViewGroup list) {
        List<String> rows = new ArrayList<>();
        ViewGroup inner = (ViewGroup) list.getChildAt(0);
        for (int i = 0; i < inner.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            texts(inner.getChildAt(i), row);
            rows.add(row.toString());
        }
        return rows;
    }

    private static void texts(View view, StringBuilder row) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            row.append(row.length() > 0 ? " | " : "").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), row);
            }
        }
    }

    /** The intent as another process receives it: written to a parcel and read back. */
    public static android.content.Intent parcelled(android.content.Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return android.content.Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** The search field of the bar's menu. */
    public static android.widget.SearchView searchView(Activity main, int item) {
        android.widget.Toolbar toolbar = main.findViewById(R.id.toolbar);
        waitUntil(() -> toolbar.getMenu().findItem(item) != null);
        return (android.widget.SearchView) toolbar.getMenu().findItem(item).getActionView();
    }

    public static CharSequence title(Activity activity) {
        return activity.getActionBar().getTitle();
    }
}
