/*
 * Hosts the main screen: it applies the theme, keeps the stored video_mode flag, shows a banner ad
 * and starts a background load of every video the system media index lists. LoadVideosTask reads
 * the index in the sort order chosen in settings and drops entries whose file is gone. It flags
 * each video as listed and, after the first load, as new since the stored fetch date, then groups
 * the videos by parent folder. The results replace the static videos and folders lists. Back on
 * the UI thread, the task records the first fetch, hides the loading indicator and puts the folder
 * or video list fragment into flyt_show_frag.
 */
package com.dalsanix.hd.mx.videoplayer.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.data.VideoFileOps;
import app.folder.FolderListFragment;
import app.folder.VideoListFragment;
import app.model.FolderItem;
import app.model.VideoItem;
import app.settings.SettingsUtil;
import app.util.FormatUtils;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.dalsanix.hd.mx.videoplayer.Axtra.IndicatorView;
import com.dalsanix.hd.mx.videoplayer.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends AppCompatActivity {

    public MainActivity activity;
    public Toolbar toolbar;
    public IndicatorView loadingIndicator;
    public boolean videoMode;
    public int requestCode= 300;
public AdView adView;
    public MainActivity.EmptyReceiver receiver;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        SettingsUtil.applyTheme(activity);

        setContentView(R.layout.activity_main);

        // The mode defaults to true when the key is unset.
        SharedPreferences prefApplicationMode =activity.getSharedPreferences("video_pref", Context.MODE_PRIVATE);
        videoMode =prefApplicationMode.getBoolean("video_mode", true);

        toolbar = findViewById(R.id.toolbar);

        loadingIndicator= findViewById(R.id.loading);
        loadingIndicator.setVisibility(View.INVISIBLE);

        receiver = new MainActivity.EmptyReceiver();
        IntentFilter filter = new IntentFilter();
        registerReceiver(receiver, filter);

        setSupportActionBar(toolbar);
        // The value just read is written back, so from the first launch on the key holds an
        // explicit value.
        SharedPreferences.Editor modeEditor = activity.getSharedPreferences("video_pref", Context.MODE_PRIVATE).edit();
        modeEditor.putBoolean("video_mode", videoMode);
        modeEditor.apply();
        // The task's flag is the inverse of videoMode: the default true gives showScreen false, so
        // a list fragment is shown when loading ends; false skips that.
        fetchVideos(!videoMode);
        // The banner replaces any existing children of banner_container before its ad is
        // requested.
        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.removeAllViews();
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();
        FirebaseAnalytics.getInstance(this);
    }


    @Override
    public final void onDestroy() {
        // The receiver registered in onCreate is unregistered here, and the field is nulled so it
        // is released only once.
        if (receiver != null) {
            this.unregisterReceiver(receiver);
            this.receiver = null;
        }
        adView.destroy();
        super.onDestroy();
    }

    public final class EmptyReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {

        }
    }

    // A load can end while the app is in the background, after the state is saved; the list is
    // shown all the same, and onCreate loads it again if the activity is ever restored.
    public final void showFolderList() {
        getFragmentManager().beginTransaction()
                .replace(R.id.flyt_show_frag, new FolderListFragment(), "mVideoFolderItemsList").commitAllowingStateLoss();
    }

    public final void showVideoList() {
        getFragmentManager().beginTransaction()
                .replace(R.id.flyt_show_frag, new VideoListFragment(), "mVideoItemsList").commitAllowingStateLoss();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK)
            if (requestCode == this.requestCode) {
            }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBackPressed() {
        // Back removes whatever fragment is in flyt_show_frag and pops the back stack when a
        // fragment tagged open_folder or opened_folder_audio is present; otherwise the activity
        // finishes.
        if (getFragmentManager().findFragmentByTag("open_folder")!=null || getFragmentManager().findFragmentByTag("opened_folder_audio")!=null) {
            getFragmentManager().beginTransaction().remove(getFragmentManager()
                    .findFragmentById(R.id.flyt_show_frag)).commit();
            getFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
    /**
     * Static, so the lists outlive this activity; each load replaces them with new lists rather
     * than changing them in place.
     */
    public static ArrayList<VideoItem> videos = new ArrayList<>();
    public static ArrayList<FolderItem> folders = new ArrayList<>();
    public final class LoadVideosTask extends AsyncTask<Boolean, Void, Void> {
        public boolean showScreen;
        @Override
        public final void onPreExecute() {
            if (activity != null) {
                loadingIndicator.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(loadingIndicator.getContext(), android.R.anim.fade_in);
                loadingIndicator.startAnimation(anim);
                loadingIndicator.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final Void doInBackground(Boolean... param) {
            // Only the first argument is read; fetchVideos passes exactly one.
            showScreen= param[0];
            Context context = MainActivity.this;
            String[] projection = {"_id", "_display_name", "title", "date_added", "duration", "resolution", "_size",
                    "_data", "mime_type"};
            ArrayList<VideoItem> videoList = new ArrayList<>();
            int sortMode = SettingsUtil.getSortType(context);
            String sortOrder;
            // The sort setting maps to a MediaStore ORDER BY clause: 0 and 1 sort by name, 2 and 3
            // by date added, 4 and 5 by size, with even values ascending and odd descending. Any
            // other value falls back to newest first, as 3 does.
            switch (sortMode) {
                case 0:
                    sortOrder = "_display_name ASC";
                    break;
                case 1:
                    sortOrder = "_display_name DESC";
                    break;
                case 2:
                    sortOrder = "date_added ASC";
                    break;
                case 3:
                    sortOrder = "date_added DESC";
                    break;
                case 4:
                    sortOrder = "_size ASC";
                    break;
                case 5:
                    sortOrder = "_size DESC";
                    break;
                default:
                    sortOrder = "date_added DESC";
                    break;
            }
            Cursor cursor = context.getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);
            if (cursor != null) {
                // Read once before the loop; while this is still true, no video gets an isNew
                // value.
                boolean firstFetch = context.getSharedPreferences("video_pref", Context.MODE_PRIVATE)
                        .getBoolean("is_fist_time_video_fetch", true);
                while (cursor.moveToNext()) {
                    VideoItem video = new VideoItem();
                    // Each field is read by column name with getColumnIndexOrThrow, so a column
                    // missing from the result throws instead of reading a wrong index.
                    video.id = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
                    video.displayName = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                    video.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    String dateAdded = video.dateAdded = FormatUtils.formatDate(
                            Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("date_added"))) * 1000L);
                    video.duration = FormatUtils.formatDuration(cursor.getString(cursor.getColumnIndexOrThrow("duration")));
                    video.resolution = cursor.getString(cursor.getColumnIndexOrThrow("resolution"));
                    video.size = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("_size")));
                    video.formattedSize = FormatUtils.formatSize(
                            Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("_size"))));
                    video.path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    video.mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
                    // Skip entries whose file no longer exists on disk.
                    if (video.path != null && new File(video.path).exists()) {
                        if (VideoFileOps.isListed(context, video)) {
                            video.listed = "true";
                        } else {
                            video.listed = "false";
                        }
                        video.listEntry = VideoFileOps.getListEntry(context, video);
                        if (!firstFetch) {
                            if (!VideoFileOps.isKnown(context, video)) {
                                // -1 means no fetch date is stored; an unknown video is then left
                                // without an isNew value.
                                if (SettingsUtil.getFetchDate(context) != -1L) {
                                    String fetchDate = FormatUtils.formatDate(SettingsUtil.getFetchDate(context));
                                    boolean addedAfterFetch = false;
                                    try {
                                        // Both dates are turned into strings by
                                        // FormatUtils.formatDate and parsed back with this
                                        // pattern. If either parse fails, the exception is printed
                                        // and addedAfterFetch stays false, so the video is marked
                                        // not new.
                                        DateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                                        Date lastFetch = format.parse(fetchDate);
                                        Date added = format.parse(dateAdded);
                                        addedAfterFetch = lastFetch.before(added);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (addedAfterFetch) {
                                        video.isNew = "true";
                                        // A video is recorded with addKnown only when it is
                                        // flagged new.
                                        VideoFileOps.addKnown(context, video);
                                    } else {
                                        video.isNew = "false";
                                    }
                                }
                            } else {
                                video.isNew = "false";
                            }
                        }
                        videoList.add(video);
                    }
                }
                cursor.close();
            }
            videos = videoList;

            // Group the videos by their parent folder.
            ArrayList<FolderItem> folderList = new ArrayList<>();
            for (VideoItem video : videoList) {
                String parent = new File(video.path).getParent();
                String name = new File(parent).getName();
                long lastModified = new File(parent).lastModified();
                FolderItem folder = new FolderItem();
                folder.name = name;
                folder.lastModified = lastModified;
                folder.path = parent;
                folder.videoCount += 1L;
                folder.totalSize += video.size;
                // Merging depends on FolderItem's equals. When a matching folder is already in the
                // list, it gets this video's count and size added and the candidate is dropped;
                // otherwise the candidate, carrying just this video, is added.
                if (folderList.contains(folder)) {
                    FolderItem existing = folderList.get(folderList.indexOf(folder));
                    existing.videoCount += 1L;
                    existing.totalSize += video.size;
                    continue;
                }
                folderList.add(folder);
            }
            folders = folderList;
            return null;
        }

        @Override
        public final void onPostExecute(Void result) {
            SharedPreferences prefApplicationMode =activity.getSharedPreferences("video_pref", Context.MODE_PRIVATE);
            boolean firstTime= prefApplicationMode.getBoolean("is_fist_time_video_fetch", true);
            // Only the first completed load clears the first-time flag and stores the current time
            // in milliseconds under video_fetch_date; later loads leave both alone.
            if (firstTime){
                SharedPreferences.Editor editor = activity.getSharedPreferences("video_pref", Context.MODE_PRIVATE).edit();
                editor.putBoolean("is_fist_time_video_fetch", false);
                editor.apply();
                long date= System.currentTimeMillis();
                SharedPreferences.Editor dateEditor = activity.getSharedPreferences("video_pref", Context.MODE_PRIVATE).edit();
                dateEditor.putLong("video_fetch_date", date);
                dateEditor.apply();
            }
            if (activity != null) {
                loadingIndicator.setVisibility(View.INVISIBLE);
                Animation anim = AnimationUtils.loadAnimation(loadingIndicator.getContext(), android.R.anim.fade_out);
                loadingIndicator.startAnimation(anim);
                loadingIndicator.setVisibility(View.GONE);
            }
            // A load started with showScreen true, or ending after the activity is destroyed, leaves
            // the fragments alone. View mode 0 shows folders; any other mode shows videos.
            if (!showScreen && !isDestroyed()) {
                if (SettingsUtil.getViewMode(activity) == 0)
                    showFolderList();
                else
                    showVideoList();
            }
        }
    }


    public final void fetchVideos(boolean showScreen) {
        // Each call starts a new task; execute runs AsyncTasks one at a time on the default serial
        // executor, so overlapping calls queue.
        new LoadVideosTask().execute(showScreen);
    }

    public final void setActionBarTitle(String customTitle) {
        // The support action bar is set up in onCreate, so this must be called only after onCreate
        // has run.
        getSupportActionBar().setTitle(customTitle);
    }
}
