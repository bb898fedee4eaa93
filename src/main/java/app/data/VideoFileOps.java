package app.data;

import android.content.Context;
import android.content.SharedPreferences;

import app.model.VideoItem;

import java.util.HashSet;
import java.util.Set;

/**
 * What the app keeps per video across starts: the ids already recorded, which decide the "new"
 * label, and each video's stored play position.
 */
public final class VideoFileOps {
    private static final String PREFS = "video_records";
    private static final String KNOWN = "known_ids";
    private static final String POSITION = "position_";

    private VideoFileOps() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized boolean isKnown(Context context, VideoItem video) {
        return prefs(context).getStringSet(KNOWN, new HashSet<>()).contains(String.valueOf(video.id));
    }

    public static synchronized void addKnown(Context context, VideoItem video) {
        Set<String> known = new HashSet<>(prefs(context).getStringSet(KNOWN, new HashSet<>()));
        known.add(String.valueOf(video.id));
        prefs(context).edit().putStringSet(KNOWN, known).commit();
    }

    /** Stores the video's play position (listEntry) under its id. */
    public static void updateVideoRecord(Context context, VideoItem video) {
        prefs(context).edit().putLong(POSITION + video.id, video.listEntry).commit();
    }

    public static boolean isListed(Context context, VideoItem video) {
        return prefs(context).contains(POSITION + video.id);
    }

    /** The stored play position, 0 when none is stored. */
    public static long getListEntry(Context context, VideoItem video) {
        return prefs(context).getLong(POSITION + video.id, 0L);
    }
}
