/*
 * Lists the videos stored directly in one folder, ordered by the sort type from settings. It
 * queries the media store for paths beginning with the folder, keeps rows whose parent directory
 * matches the folder and whose file exists, and turns each row into a VideoItem. For each item,
 * VideoFileOps supplies the listed flag and list entry. After the first fetch, a video not yet
 * known is marked new when it was added after the stored fetch time, and is then recorded as
 * known.
 */
package app.video;

import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import app.util.FormatUtils;

import app.data.VideoFileOps;

import app.model.VideoItem;

import app.settings.SettingsUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class VideoFetcher {
    public Context context;
    /**
     * Columns read from each cursor row; every name looked up with getColumnIndexOrThrow below
     * must be in this list.
     */
    public String[] projection = {"_id", "_display_name", "title", "date_added", "duration", "resolution", "_size", "_data", "mime_type"};

    public VideoFetcher(Activity context) {
        this.context = context;
    }

    @SuppressLint({"Recycle"})
    public final ArrayList getVideosInFolder(String path) {
        ArrayList list = new ArrayList();
        // The pattern matches any path starting with the folder, so subfolders and sibling folders
        // sharing the prefix also match. For example, "/sdcard/Movies%" matches
        // "/sdcard/Movies2/a.mp4", which the parent check below removes.
        String[] args = {StringUtils.concat(path, "%")};
        // The default of true means that, until this preference is stored, no item gets an isNew
        // value.
        boolean is_first_time_fetch = this.context.getSharedPreferences("video_pref", Context.MODE_PRIVATE).getBoolean("is_fist_time_video_fetch", true);
        int sort_by = SettingsUtil.getSortType(this.context);
        // The sort order chosen in the settings decides the query's ORDER BY clause.
        Cursor cur = switch (sort_by) {
            case 0 -> this.context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, this.projection, "_data Like ?",
                    args, "_display_name ASC");
            case 1 -> this.context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, this.projection, "_data Like ?",
                    args, "_display_name DESC");
            case 2 -> this.context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, this.projection, "_data Like ?",
                    args, "date_added ASC");
            case 3 -> this.context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, this.projection, "_data Like ?",
                    args, "date_added DESC");
            case 4 -> this.context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, this.projection, "_data Like ?",
                    args, "_size ASC");
            case 5 -> this.context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, this.projection, "_data Like ?",
                    args, "_size DESC");
            // An unknown sort type gives the same newest-first order as case 3.
            default -> this.context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, this.projection, "_data Like ?",
                    args, "date_added DESC");
        };
        if (cur != null) {
            while (cur.moveToNext()) {
                // Keeps only files whose parent directory equals the folder, ignoring case, so
                // files in nested folders are dropped.
                if (new File(cur.getString(cur.getColumnIndexOrThrow("_data"))).getParent().equalsIgnoreCase(path)) {
                    VideoItem videoItem = new VideoItem();
                    videoItem.id = Long.parseLong(cur.getString(cur.getColumnIndexOrThrow("_id")));
                    videoItem.displayName = cur.getString(cur.getColumnIndexOrThrow("_display_name"));
                    videoItem.title = cur.getString(cur.getColumnIndexOrThrow("title"));
                    String added_date = FormatUtils.formatDate(
                            Long.parseLong(cur.getString(cur.getColumnIndexOrThrow("date_added"))) * 1000L);
                    videoItem.dateAdded = added_date;
                    videoItem.duration = FormatUtils.formatDuration(cur.getString(cur.getColumnIndexOrThrow("duration")));
                    videoItem.resolution = cur.getString(cur.getColumnIndexOrThrow("resolution"));
                    videoItem.size = Long.parseLong(cur.getString(cur.getColumnIndexOrThrow("_size")));
                    videoItem.formattedSize = FormatUtils.formatSize(
                            Long.parseLong(cur.getString(cur.getColumnIndexOrThrow("_size"))));
                    videoItem.path = cur.getString(cur.getColumnIndexOrThrow("_data"));
                    videoItem.mimeType = cur.getString(cur.getColumnIndexOrThrow("mime_type"));
                    String dataPath = videoItem.path;
                    // A row whose file is missing on disk is skipped and never added to the list.
                    if (dataPath != null && new File(dataPath).exists()) {
                        if (VideoFileOps.isListed(this.context, videoItem)) {
                            videoItem.listed = "true";
                        } else {
                            videoItem.listed = "false";
                        }
                        videoItem.listEntry = VideoFileOps.getListEntry(this.context, videoItem);
                        // On the first fetch, isNew stays unset and nothing is recorded as known.
                        if (!is_first_time_fetch) {
                            if (!VideoFileOps.isKnown(this.context, videoItem)) {
                                // A stored fetch time of -1 means there is no reference time, so
                                // isNew stays unset for unknown videos.
                                if (SettingsUtil.getFetchDate(this.context) != -1) {
                                    String fetchDate = FormatUtils
                                            .formatDate(SettingsUtil.getFetchDate(this.context));
                                    // A video added after the last fetch time counts as new.
                                    boolean newer = false;
                                    try {
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                                                "dd/MM/yyyy HH:mm:ss");
                                        // Both times are parsed back with the same pattern so they
                                        // can be compared as Dates at one-second resolution; if
                                        // parsing throws, newer stays false.
                                        Date lastFetchDate = simpleDateFormat.parse(fetchDate);
                                        Date addedDate = simpleDateFormat.parse(added_date);
                                        lastFetchDate.after(addedDate);
                                        // newer holds only when the video was added strictly after
                                        // the last fetch, so equal timestamps do not count as new.
                                        newer = lastFetchDate.before(addedDate);
                                        lastFetchDate.equals(addedDate);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (newer) {
                                        videoItem.isNew = "true";
                                        // Recording the video as known makes later fetches take
                                        // the isKnown branch and report it as not new.
                                        VideoFileOps.addKnown(this.context, videoItem);
                                    } else {
                                        videoItem.isNew = "false";
                                    }
                                }
                            } else {
                                videoItem.isNew = "false";
                            }
                        }
                        list.add(videoItem);
                    }
                }
            }
            // The cursor is closed only on this path, after the loop has finished.
            cur.close();
            return list;
        }
        // Reached only when the query returns a null cursor.
        throw new AssertionError();
    }
}
