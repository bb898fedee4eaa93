package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text forms of the media store's dates, durations and sizes.
 */
public final class FormatUtils {
    /** A 24-hour time, which the loaders parse back with the same pattern to compare dates. */
    public static final String DATE_PATTERN = "dd/MM/yyyy HH:mm:ss";

    private FormatUtils() {
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(new Date(millis));
    }

    /** "m:ss", or "h:mm:ss" from an hour; empty when the store holds no number. */
    public static String formatDuration(String millis) {
        long seconds;
        try {
            seconds = Long.parseLong(millis) / 1000L;
        } catch (NumberFormatException e) {
            return "";
        }
        long hours = seconds / 3600L;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60L % 60L, seconds % 60L);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60L, seconds % 60L);
    }

    /** Bytes in B, KB, MB or GB, steps of 1024, one decimal from KB on. */
    public static String formatSize(long bytes) {
        if (bytes < 1024L) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes / 1024.0;
        int unit = 0;
        while (value >= 1024.0 && unit < units.length - 1) {
            value /= 1024.0;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}
