/*
 * Checks the main screen over an emulated media store that holds three written videos in two
 * folders, plus one entry whose file was never created. The tests cover the folder view with its
 * counts and sizes, view mode 1 showing every video, and an activity that is destroyed or stopped
 * while the list is still loading.
 */
package com.dalsanix.hd.mx.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import app.folder.VideoListFragment;
import app.model.FolderItem;
import app.settings.SettingsUtil;

import com.dalsanix.hd.mx.videoplayer.Activities.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Device.installMediaStore();
        File movies = tmp.newFolder("Movies");
        File camera = tmp.newFolder("Camera");
        // The third argument is the size in bytes and the fourth a date. gone.mp4 is only in the
        // store and not on disk, so every expected list leaves it out.
        Device.video(movies, "b.mp4", 300, 1000);
        Device.video(movies, "a.mp4", 100, 2000);
        Device.video(camera, "c.mp4", 50, 3000);
        Device.addVideo(new File(camera, "gone.mp4"));
    }

    @Test
    public void foldersGroupTheStoredOrderOfExistingVideos() {
        context.getSharedPreferences("video_pref", 0).edit().putInt("sort_type", 1).commit();
        MainActivity main = Device.startMain();
        List<String> names = MainActivity.videos.stream().map(v -> v.displayName).collect(Collectors.toList());
        assertEquals(Arrays.asList("c.mp4", "b.mp4", "a.mp4"), names);
        assertEquals("Folders", Device.title(main).toString());
        // Folders follow the order in which their first video appears in MainActivity.videos.
        // c.mp4 leads there, so Camera comes first, although Movies was stored first.
        assertEquals(Arrays.asList("Camera | 1 Videos", "Movies | 2 Videos"), Device.shownRows(main));
        FolderItem movies = MainActivity.folders.get(1);
        // 400 is 300 + 100, the sizes of b.mp4 and a.mp4.
        assertEquals(400L, movies.totalSize);
        assertEquals(2L, movies.videoCount);
    }

    @Test
    public void viewModeOneListsAllVideos() {
        SettingsUtil.setViewMode(context, 1);
        MainActivity main = Device.startMain();
        Fragment shown = main.getFragmentManager().findFragmentById(R.id.flyt_show_frag);
        assertTrue(shown instanceof VideoListFragment);
        // The title changes some time after the fragment is shown, so it is polled rather than
        // read once.
        Device.waitUntil(() -> "All Videos".equals(String.valueOf(Device.title(main))));
        List<String> rows = Device.shownRows(main);
        assertEquals(3, rows.size());
        // Rows show the title without its extension and may carry more text after it, so only the
        // start is checked.
        assertTrue(rows.get(0), rows.get(0).startsWith("a"));
    }

    @Test
    public void leavingWhileTheListLoadsLeavesQuietly() {
        // The activity is destroyed right after create. The preference flag turning false shows
        // the background load has run, and the container must still be empty.
        MainActivity closed = Robolectric.buildActivity(MainActivity.class).create().destroy().get();
        Device.waitUntil(() -> !context.getSharedPreferences("video_pref", 0).getBoolean("is_fist_time_video_fetch", true));
        assertNull(closed.getFragmentManager().findFragmentById(R.id.flyt_show_frag));

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        // The load finishes while the activity is stopped and its state is saved. The wait checks
        // that a fragment is shown anyway. After the restart the rows come in the default order,
        // with Movies first.
        home.pause().stop().saveInstanceState(new Bundle());
        Device.waitUntil(() -> Device.shown(home.get()) != null);
        home.restart().start().resume();
        assertEquals(Arrays.asList("Movies | 2 Videos", "Camera | 1 Videos"), Device.shownRows(home.get()));
    }
}
