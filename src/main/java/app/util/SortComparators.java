package app.util;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import app.model.FolderItem;
import app.model.VideoItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;

/**
 * The orders the folder and video lists are sorted in, and the theme's text colour.
 */
public final class SortComparators {
    private SortComparators() {
    }

    public static final Comparator<FolderItem> BY_NAME =
            Comparator.comparing((FolderItem f) -> f.name, String.CASE_INSENSITIVE_ORDER);
    public static final Comparator<FolderItem> BY_NAME_DESC = BY_NAME.reversed();
    public static final Comparator<FolderItem> BY_DATE = Comparator.comparingLong(f -> f.lastModified);
    public static final Comparator<FolderItem> BY_DATE_DESC = BY_DATE.reversed();
    public static final Comparator<FolderItem> BY_SIZE = Comparator.comparingLong(f -> f.totalSize);
    public static final Comparator<FolderItem> BY_SIZE_DESC = BY_SIZE.reversed();

    /** By display name as the media store query orders it: plain string order. */
    public static final Comparator<VideoItem> NAME_ASC = Comparator.comparing(v -> v.displayName);
    public static final Comparator<VideoItem> NAME_DESC = NAME_ASC.reversed();
    /** By the time that dateAdded writes, not by its text. */
    public static final Comparator<VideoItem> DATE_ASC = Comparator.comparingLong(v -> addedMillis(v.dateAdded));
    public static final Comparator<VideoItem> DATE_DESC = DATE_ASC.reversed();
    public static final Comparator<VideoItem> SIZE_ASC = Comparator.comparingLong(v -> v.size);
    public static final Comparator<VideoItem> SIZE_DESC = SIZE_ASC.reversed();

    private static long addedMillis(String dateAdded) {
        try {
            return new SimpleDateFormat(FormatUtils.DATE_PATTERN, Locale.US).parse(dateAdded).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0L;
        }
    }

    /** Themes 20 and 21 are dark and take light text; other themes keep the layout's colour. */
    public static void applyTextColor(Context context, int theme, TextView view) {
        if (theme == 20 || theme == 21) {
            view.setTextColor(Color.WHITE);
        }
    }
}
