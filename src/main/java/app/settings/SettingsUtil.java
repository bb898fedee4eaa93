package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dalsanix.hd.mx.videoplayer.R;

/**
 * Reads and writes the settings kept in the "video_pref" preferences.
 */
public final class SettingsUtil {
    public static final String PREFS = "video_pref";

    private SettingsUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Codes 0 to 5: name, date added and size, each ascending then descending. */
    public static int getSortType(Context context) {
        return prefs(context).getInt("sort_type", 0);
    }

    /** 0 shows the folders, 1 all videos. */
    public static int getViewMode(Context context) {
        return prefs(context).getInt("view_mode", 0);
    }

    public static void setViewMode(Context context, int mode) {
        prefs(context).edit().putInt("view_mode", mode).apply();
    }

    /** The time of the first completed load in milliseconds, or -1 when none is stored. */
    public static long getFetchDate(Context context) {
        return prefs(context).getLong("video_fetch_date", -1L);
    }

    public static int getTheme(Context context) {
        return prefs(context).getInt("theme", 0);
    }

    /** The app has one theme, whatever getTheme says. */
    public static void applyTheme(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }
}
