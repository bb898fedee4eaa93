/*
 * Checks the player and settings screens reached from the list of two Trip videos. A tap starts
 * the player for that file with request code 100. Completion plays the next file or finishes,
 * depending on the auto-start preference. A stored position is used on start and the new one is
 * written back on leaving. The settings switches show and store the preferences. Robolectric only
 * records started activities, so each test builds the player itself from the recorded intent.
 */
package com.dalsanix.hd.mx.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.data.VideoFileOps;
import app.folder.VideoListFragment;
import app.model.VideoItem;

import com.dalsanix.hd.mx.videoplayer.Activities.MainActivity;
import com.dalsanix.hd.mx.videoplayer.Activities.SetActivity;
import com.dalsanix.hd.mx.videoplayer.player.PlayerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PlayerAndSettingsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private File trip;
    /**
     * Media store id of one.mp4, used to give it a stored resume position.
     */
    private long one;
    /**
     * Set by each test after it has changed the store, since starting the activity loads the list.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Device.readyForTheVideoList();
        trip = tmp.newFolder("Trip");
        // Rows come in name order, so one.mp4 is row 0 and two.mp4 follows. A test that adds
        // three.mp4 finds it at row 1.
        one = Device.video(trip, "one.mp4", 10, 1000);
        Device.video(trip, "two.mp4", 10, 2000);
    }

    /** Taps the row and starts the player that the tap asked for, as the platform would. */
    private ShadowActivity.IntentForResult tap(int row) {
        // The row's click handler starts the player for a result, and the shadow hands back that
        // intent and its request code.
        Device.row(main, row).performClick();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private PlayerActivity play(Intent intent) {
        // Device.parcelled passes the intent through a parcel, so the player reads extras as they
        // would arrive after a real launch.
        return Robolectric.buildActivity(PlayerActivity.class, Device.parcelled(intent)).setup().get();
    }

    private ShadowVideoView view(PlayerActivity player) {
        return shadowOf(player.videoView);
    }

    @Test
    public void tapClearsTheNewMarkAndPlaysThatVideo() {
        // 7200 seconds after the stored fetch date puts three.mp4 past it, so its row carries New
        // until it is tapped.
        long fetched = Device.fetchedBeforeNoon();
        Device.video(trip, "three.mp4", 10, fetched + 7200L);
        main = Device.startMain();
        assertEquals("three | New", Device.shownRows(main).get(1));
        ShadowActivity.IntentForResult started = tap(1);
        // The mark is cleared at the tap itself, before any player runs.
        assertEquals("three", Device.shownRows(main).get(1));
        assertEquals(100, started.requestCode);
        PlayerActivity player = play(started.intent);
        assertEquals(new File(trip, "three.mp4").getPath(), view(player).getVideoPath());
        assertEquals(ShadowVideoView.START, view(player).getCurrentVideoState());
    }

    @Test
    public void withAutoPlayTheNextFollowsAndTheLastEnds() {
        main = Device.startMain();
        Intent intent = tap(0).intent;
        PlayerActivity player = play(intent);
        // The completion listener the player registered is called directly, with null for the
        // player argument.
        view(player).getOnCompletionListener().onCompletion(null);
        // The first completion moves on to two.mp4 and keeps the player open. The second, at the
        // last video, finishes it.
        assertEquals(new File(trip, "two.mp4").getPath(), view(player).getVideoPath());
        assertFalse(player.isFinishing());
        view(player).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());

        // With auto start off, the same intent plays one.mp4 only, and its first completion
        // finishes the player.
        context.getSharedPreferences("video_pref", 0).edit().putBoolean("is_auto_start", false).commit();
        PlayerActivity once = play(intent);
        view(once).getOnCompletionListener().onCompletion(null);
        assertEquals(new File(trip, "one.mp4").getPath(), view(once).getVideoPath());
        assertTrue(once.isFinishing());
    }

    @Test
    public void resumeStartsWhereTheVideoWasLeftAndLeavingReturnsTheList() {
        // In resume mode 2 the player seeks to the stored position. The settings test shows that
        // the resume switch stores 2 when on.
        context.getSharedPreferences("video_pref", 0).edit().putInt("video_resume_mode", 2).commit();
        VideoItem stored = new VideoItem();
        stored.id = one;
        // listEntry holds the position in milliseconds, as getCurrentPosition later reports it.
        stored.listEntry = 5000L;
        VideoFileOps.updateVideoRecord(context, stored);
        main = Device.startMain();
        ShadowActivity.IntentForResult started = tap(0);
        PlayerActivity player = play(started.intent);
        assertEquals(5000, player.videoView.getCurrentPosition());

        player.videoView.seekTo(7000);
        player.onBackPressed();
        assertEquals(7000L, VideoFileOps.getListEntry(context, stored));
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        // The result is handed to the main activity by hand, and the list reloads with the
        // position saved on leaving, 7000.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, Device.parcelled(shadowOf(player).getResultIntent()));
        VideoListFragment fragment = (VideoListFragment) Device.shown(main);
        assertEquals(2, fragment.videoList.size());
        assertEquals(7000L, fragment.videoList.get(0).listEntry);
    }

    @Test
    public void settingsShowAndStoreTheSwitches() {
        context.getSharedPreferences("video_pref", 0).edit().putInt("video_resume_mode", 2).commit();
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertEquals("Settings", settings.getActionBar().getTitle().toString());
        // With mode 2 stored and auto start left at its default, both switches start checked.
        assertTrue(settings.autoPlaySwitch.isChecked());
        assertTrue(settings.resumeSwitch.isChecked());
        settings.autoPlaySwitch.performClick();
        settings.resumeSwitch.performClick();
        assertFalse(context.getSharedPreferences("video_pref", 0).getBoolean("is_auto_start", true));
        assertEquals(0, context.getSharedPreferences("video_pref", 0).getInt("video_resume_mode", -1));
        // Off stores 0 and on stores 2 again, so the switch moves between those two values.
        settings.resumeSwitch.performClick();
        assertEquals(2, context.getSharedPreferences("video_pref", 0).getInt("video_resume_mode", -1));
        // The home item finishes the activity, and back does the same on the second instance.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());

        SetActivity again = Robolectric.buildActivity(SetActivity.class).setup().get();
        // The new instance reads the false that the first instance stored for auto start.
        assertFalse(again.autoPlaySwitch.isChecked());
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
