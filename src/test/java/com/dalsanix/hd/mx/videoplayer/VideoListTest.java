/*
 * Checks the all-videos list over three clips in one folder: search, sorting, menu items, refresh
 * broadcasts, thumbnails, the New mark, the row popup and multi-select. setUp gives the clips
 * sizes and dates whose orders all differ, and gives only sunset.mp4 a duration and resolution, so
 * only its row shows details. Helpers read the shown rows, open a row's popup, pick an item and
 * read dialog text. Loads, filters, thumbnails and deletes complete after the triggering call
 * returns, so many checks poll with Device.waitUntil.
 */
package com.dalsanix.hd.mx.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.data.VideoFileOps;
import app.folder.FolderListFragment;
import app.folder.VideoListFragment;
import app.model.VideoItem;
import app.settings.SettingsUtil;
import app.video.VideoFetcher;

import com.dalsanix.hd.mx.videoplayer.Activities.MainActivity;
import com.dalsanix.hd.mx.videoplayer.Activities.SetActivity;
import com.dalsanix.hd.mx.videoplayer.player.PlayerActivity;

import media.list.VideoAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    /** Seconds of 1 Feb, 2 Jan and 3 Mar 2020, UTC. */
    private static final long FEB_1 = 1580515200L;
    private static final long JAN_2 = 1577923200L;
    private static final long MAR_3 = 1583193600L;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private File clips;
    /**
     * Media store id of sunset.mp4, used to give it details and a thumbnail.
     */
    private long sunset;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Device.readyForTheVideoList();
        clips = tmp.newFolder("Clips");
        // Sizes 300, 100 and 200 and dates FEB_1, JAN_2 and MAR_3 make name, date and size orders
        // each differ. By date the order is clip two, Beach clip, sunset; by size it is clip two,
        // sunset, Beach clip.
        Device.video(clips, "Beach clip.mp4", 300, FEB_1);
        Device.video(clips, "clip two.mp4", 100, JAN_2);
        sunset = Device.video(clips, "sunset.mp4", 200, MAR_3);
        // 65000 ms formats as 1:05, and with the resolution it is appended to sunset's row only.
        ContentValues values = new ContentValues();
        values.put("duration", 65000);
        values.put("resolution", "1280x720");
        context.getContentResolver().update(
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, sunset), values, null, null);
    }

    private List<String> rows() {
        return Device.shownRows(main);
    }

    private void start() {
        main = Device.startMain();
        // Rows show titles without extensions, in name order by default.
        assertEquals(Arrays.asList("Beach clip", "clip two", "sunset | 1:05 | 1280x720"), rows());
    }

    private VideoListFragment fragment() {
        return (VideoListFragment) Device.shown(main);
    }

    private PopupMenu more(int row) {
        // Keeps the popup shown before, so the wait can tell when the click has shown a new one.
        PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
        Device.row(main, row).findViewById(R.id.video_more_opt_parent).performClick();
        Device.waitUntil(() -> ShadowPopupMenu.getLatestPopupMenu() != before);
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private void choose(PopupMenu popup, int item) {
        // Calls the popup's own listener with the item, as a user's choice would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void searchFiltersTitlesAsTyped() {
        start();
        VideoAdapter.VideoFilter filter = (VideoAdapter.VideoFilter) fragment().adapter.getFilter();
        // Filtering alone, with no results published, leaves the rows as they were: a tap on row 2
        // still plays index 2.
        Device.onAWorkerThread(() -> filter.performFiltering("clip"));
        Device.row(main, 2).performClick();
        assertEquals(2, shadowOf(main).getNextStartedActivity().getBundleExtra("video_info").getInt("video_index"));
        Device.searchView(main, R.id.action_video_search).setQuery("clip", false);
        // "clip" matches Beach clip and clip two but not sunset.
        Device.waitUntil(() -> rows().equals(Arrays.asList("Beach clip", "clip two")));
    }

    @Test
    public void sortsReorderChronologicallyAndStoreTheChoice() {
        start();
        // Date ascending gives clip two (JAN_2) then Beach clip (FEB_1), and the choice is stored
        // as sort_type 2.
        shadowOf(main).clickMenuItem(R.id.sort_date_asc);
        assertEquals("clip two", rows().get(0));
        assertEquals("Beach clip", rows().get(1));
        assertEquals(2, context.getSharedPreferences("video_pref", 0).getInt("sort_type", -1));
        shadowOf(main).clickMenuItem(R.id.sort_size_asc);
        // Size ascending goes 100, 200, 300 bytes.
        assertEquals(Arrays.asList("clip two", "sunset | 1:05 | 1280x720", "Beach clip"), rows());
        shadowOf(main).clickMenuItem(R.id.sort_name_asc);
        assertEquals("Beach clip", rows().get(0));
    }

    @Test
    public void playViewAndSettingsItems() {
        start();
        shadowOf(main).clickMenuItem(R.id.action_play);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(0, play.getBundleExtra("video_info").getInt("video_index"));
        shadowOf(main).clickMenuItem(R.id.action_settings_video_list);
        assertEquals(SetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.view_by_folder);
        Device.waitUntil(() -> Device.shown(main) instanceof FolderListFragment);
        // Switching to folders stores view mode 0, against the mode 1 that MainScreenTest uses for
        // the all-videos list.
        assertEquals(0, SettingsUtil.getViewMode(context));
    }

    @Test
    public void playWithNoVideosStartsNothing() {
        // Deleting every store entry leaves the list empty, so play has no video to start.
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null);
        main = Device.startMain();
        shadowOf(main).clickMenuItem(R.id.action_play);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void refreshBroadcastReloadsTheListAndAnOpenedFolder() throws Exception {
        start();
        Device.video(clips, "zoo.mp4", 10, MAR_3);
        // The broadcast reloads the list, and zoo.mp4 makes a fourth row.
        main.sendBroadcast(new Intent("android.action.ACTION_UPDATE_VIDEO_LIST_REFRESH"));
        Device.waitUntil(() -> rows().size() == 4);

        shadowOf(main).clickMenuItem(R.id.view_by_folder);
        Device.waitUntil(() -> Device.shown(main) instanceof FolderListFragment);
        // Opening the only folder shows its videos, and a later broadcast reloads that opened
        // folder as well.
        Device.row(main, 0).performClick();
        Device.waitUntil(() -> Device.shown(main) instanceof VideoListFragment && rows().size() == 4);
        Device.video(clips, "zz.mp4", 10, MAR_3);
        main.sendBroadcast(new Intent("android.action.ACTION_UPDATE_VIDEO_LIST_REFRESH"));
        Device.waitUntil(() -> rows().size() == 5);
    }

    @Test
    public void thumbnailsComeFromTheStoreElseThePlaceholder() throws Exception {
        // A 7 by 5 PNG is registered as sunset's thumbnail, and its width of 7 identifies it once
        // it is loaded.
        File thumb = tmp.newFile("thumb.png");
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put("video_id", sunset);
        values.put("_data", thumb.getPath());
        context.getContentResolver().insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, values);
        start();
        Device.waitUntil(() -> width(2) == 7);
        // Row 0 has no stored thumbnail and falls back to the placeholder, and the cursors opened
        // for the lookups end up closed.
        Device.waitUntil(() -> shadowOf(thumbnail(0).getDrawable()).getCreatedFromResId() == R.drawable.video_placeholder);
        Device.waitUntil(() -> Device.openCursors() == 0);
    }

    private ImageView thumbnail(int row) {
        return Device.row(main, row).findViewById(R.id.iv_video_thumb);
    }

    private int width(int row) {
        Drawable drawable = thumbnail(row).getDrawable();
        // Returns -1 while the drawable is not a BitmapDrawable, so the wait keeps polling.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }

    @Test
    public void videosAddedAfterTheFetchDateAreNewOnTheNextLoadOnly() {
        start();
        assertTrue(SettingsUtil.getFetchDate(context) > 0);
        long fetched = Device.fetchedBeforeNoon();
        long hour = 3600L;
        // fresh is dated 1.5 hours after the fetch date and early one hour before it, so only
        // fresh is marked New.
        long fresh = Device.video(clips, "fresh.mp4", 10, fetched + hour + hour / 2);
        Device.video(clips, "early.mp4", 10, fetched - hour);
        main.sendBroadcast(new Intent("android.action.ACTION_UPDATE_VIDEO_LIST_REFRESH"));
        Device.waitUntil(() -> rows().size() == 5);
        assertEquals(Arrays.asList("Beach clip", "clip two", "early", "fresh | New", "sunset | 1:05 | 1280x720"), rows());
        VideoItem freshItem = new VideoItem();
        freshItem.id = fresh;
        // Once shown, fresh is known, so the next reload drops its New mark.
        assertTrue(VideoFileOps.isKnown(context, freshItem));
        main.sendBroadcast(new Intent("android.action.ACTION_UPDATE_VIDEO_LIST_REFRESH"));
        Device.waitUntil(() -> rows().contains("fresh"));
    }

    @Test
    public void anOpenedFolderMarksNewVideosByTheSameRule() {
        long fetched = Device.fetchedBeforeNoon();
        // 5400 seconds is 1.5 hours past the fetch date.
        Device.video(clips, "fresh.mp4", 10, fetched + 5400L);
        VideoFetcher fetcher = new VideoFetcher(Robolectric.buildActivity(MainActivity.class).get());
        List<VideoItem> first = fetcher.getVideosInFolder(clips.getPath());
        // In name order fresh is third, after Beach clip and clip two, and isNew holds strings.
        assertEquals(Arrays.asList("false", "false", "true", "false"), first.stream().map(v -> v.isNew).collect(Collectors.toList()));
        List<VideoItem> second = fetcher.getVideosInFolder(clips.getPath());
        // The first call has made fresh known, so the second marks it false.
        assertEquals("false", second.get(2).isNew);
        assertEquals(0, Device.openCursors());
    }

    @Test
    public void popupRecordsTheVideoThenPlaysDeletesAndShowsProperties() {
        start();
        PopupMenu popup = more(2);
        VideoItem video = MainActivity.videos.get(2);
        // Opening the popup records the video as listed before any item is chosen.
        assertTrue(VideoFileOps.isListed(context, video));
        choose(popup, R.id.video_properties);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("sunset", text(info, R.id.video_title));
        assertEquals("sunset.mp4", text(info, R.id.video_name));
        assertEquals(new File(clips, "sunset.mp4").getPath(), text(info, R.id.video_path));
        assertEquals("video/mp4", text(info, R.id.video_mime));
        assertEquals("1280x720", text(info, R.id.video_resolution));
        assertEquals("1:05", text(info, R.id.video_duration));
        // 200 is under 1024, so it stays in bytes.
        assertEquals("200 B", text(info, R.id.video_size));
        assertEquals(video.dateAdded, text(info, R.id.video_date_added));
        info.findViewById(R.id.btn_ok).performClick();

        choose(popup, R.id.video_play);
        assertEquals(2, shadowOf(main).getNextStartedActivity().getBundleExtra("video_info").getInt("video_index"));

        // Deleting from row 0 removes Beach clip. Its row goes at once, while the file and its
        // MainActivity.videos entry go later.
        choose(more(0), R.id.video_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(2, rows().size());
        Device.waitUntil(() -> !new File(clips, "Beach clip.mp4").exists() && MainActivity.videos.size() == 2);
    }

    @Test
    public void longPressesSelectVideosPlayOneAndDeleteSeveral() {
        start();
        Device.row(main, 0).performLongClick();
        VideoListFragment fragment = fragment();
        // With one video selected, the play item shows.
        assertTrue(fragment.actionMode.getMenu().findItem(R.id.menu_play).isVisible());
        Device.row(main, 1).performLongClick();
        assertEquals("2 selected", fragment.actionMode.getTitle().toString());
        // With two selected, play is hidden.
        assertFalse(fragment.actionMode.getMenu().findItem(R.id.menu_play).isVisible());
        fragment.onActionItemClicked(fragment.actionMode, fragment.actionMode.getMenu().findItem(R.id.menu_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Only sunset is left once both selected videos are deleted.
        assertEquals(Arrays.asList("sunset | 1:05 | 1280x720"), rows());
        Device.waitUntil(() -> MainActivity.videos.size() == 1);

        Device.row(main, 0).performLongClick();
        fragment.onActionItemClicked(fragment.actionMode, fragment.actionMode.getMenu().findItem(R.id.menu_play));
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
    }

    @Test
    public void inASearchTheSelectionAndPopupActOnTheShownVideos() {
        start();
        Device.searchView(main, R.id.action_video_search).setQuery("sunset", false);
        Device.waitUntil(() -> rows().size() == 1);
        Device.row(main, 0).performLongClick();
        VideoListFragment fragment = fragment();
        fragment.onActionItemClicked(fragment.actionMode, fragment.actionMode.getMenu().findItem(R.id.menu_play));
        // Under the filter, row 0 is sunset, and play sends its index in the full list, 2, rather
        // than 0.
        assertEquals(2, shadowOf(main).getNextStartedActivity().getBundleExtra("video_info").getInt("video_index"));
        Device.row(main, 0).performLongClick();
        fragment.onActionItemClicked(fragment.actionMode, fragment.actionMode.getMenu().findItem(R.id.menu_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Device.waitUntil(() -> !new File(clips, "sunset.mp4").exists());
        // Only the shown video was selected, so Beach clip's file stays.
        assertTrue(new File(clips, "Beach clip.mp4").exists());
        Device.searchView(main, R.id.action_video_search).setQuery("two", false);
        Device.waitUntil(() -> rows().size() == 1);
        // After refiltering to "two", the popup deletes clip two and the shown list empties at
        // once.
        choose(more(0), R.id.video_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(0, rows().size());
        Device.waitUntil(() -> !new File(clips, "clip two.mp4").exists());
    }
}
