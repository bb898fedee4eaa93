package app.video;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Finds a file's media store row.
 */
public final class MediaUtil {
    public static final String[] idProjection = {"_id"};
    public static final String[] thumbnailProjection = {"_data"};

    private MediaUtil() {
    }

    /** The content uri of the video row whose path is the file's, or null when there is none. */
    public static Uri getUriForFile(Context context, File file) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                idProjection, "_data = ?", new String[]{file.getAbsolutePath()}, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst()
                    ? ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0))
                    : null;
        } finally {
            cursor.close();
        }
    }
}
