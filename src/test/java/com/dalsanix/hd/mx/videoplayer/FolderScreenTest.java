/*
 * Robolectric tests of the main screen's folder list, driven through Device. setUp puts four
 * videos into three folders on disk and in the media store, and start opens the screen and checks
 * the default name order. Each test then works the list through search, the sort and view items,
 * refresh by item and by broadcast, the write-settings prompt, opening a folder, the row popup and
 * multi-select. They check the shown rows, the stored preferences, the started intents and which
 * files remain on disk.
 */
package com.dalsanix.hd.mx.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.folder.FolderListFragment;
import app.folder.VideoListFragment;
import app.model.VideoItem;

import com.dalsanix.hd.mx.videoplayer.Activities.MainActivity;
import com.dalsanix.hd.mx.videoplayer.Activities.SetActivity;
import com.dalsanix.hd.mx.videoplayer.player.PlayerActivity;

import media.list.FolderAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FolderScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can check which folders and files a deletion leaves on disk.
     */
    private File alpha;
    private File beta;
    private File old;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Device.installMediaStore();
        Device.grantStorage();
        alpha = tmp.newFolder("Alpha");
        // Old sits inside Alpha yet is listed as a folder of its own, so Alpha counts only a1 and
        // a2.
        old = tmp.newFolder("Alpha", "Old");
        beta = tmp.newFolder("Beta");
        Device.video(alpha, "a1.mp4", 100, 1000);
        Device.video(alpha, "a2.mp4", 200, 2000);
        Device.video(old, "old.mp4", 50, 500);
        Device.video(beta, "b.mp4", 1000, 3000);
        // Folder times are set last because writing files and the Old subfolder into a folder
        // changes its time; in seconds they give Old 1000, Beta 2000 and Alpha 3000, the date
        // order the sort test expects.
        alpha.setLastModified(3_000_000L);
        old.setLastModified(1_000_000L);
        beta.setLastModified(2_000_000L);
    }

    private List<String> rows() {
        return Device.shownRows(main);
    }

    /**
     * Write-settings access is set before the screen starts; with it off, a folder tap only
     * prompts. The asserted order is the default sort code 0, by name.
     */
    private void start(boolean canWriteSettings) {
        Device.allowWriteSettings(canWriteSettings);
        main = Device.startMain();
        assertEquals(Arrays.asList("Alpha | 2 Videos", "Beta | 1 Videos", "Old | 1 Videos"), rows());
    }

    /**
     * Taps the row's more button and returns the popup it opened; the tap also records the row in
     * the fragment's selectedPosition.
     */
    private PopupMenu more(int row) {
        Device.row(main, row).findViewById(R.id.iv_folder_more_option).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private void choose(PopupMenu popup, int item) {
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    private FolderListFragment fragment() {
        return (FolderListFragment) Device.shown(main);
    }

    @Test
    public void searchFiltersFolderNamesIgnoringCaseAndSpaces() {
        start(true);
        android.widget.SearchView search = Device.searchView(main, R.id.action_search);
        FolderAdapter.FolderFilter filter = (FolderAdapter.FolderFilter) fragment().folderAdapter.getFilter();
        // Filtering run off the main thread without its results being published must leave the
        // shown rows unchanged, so the popup on row 2 still records position 2.
        Device.onAWorkerThread(() -> filter.performFiltering("al"));
        more(2);
        assertEquals(2, fragment().selectedPosition);
        // Case and surrounding spaces are ignored: only Alpha contains "al", and an empty query
        // brings back all three folders.
        search.setQuery(" aL ", false);
        Device.waitUntil(() -> rows().equals(Arrays.asList("Alpha | 2 Videos")));
        search.setQuery("", false);
        Device.waitUntil(() -> rows().size() == 3);
    }

    @Test
    public void sortReordersAndStoresTheChoice() {
        start(true);
        // Size ascending is code 4: Old 50 bytes, Alpha 300 (a1 and a2 only), Beta 1000. Date
        // ascending then follows the folders' own times, not their videos'.
        shadowOf(main).clickMenuItem(R.id.sort_size_asc);
        assertEquals(Arrays.asList("Old | 1 Videos", "Alpha | 2 Videos", "Beta | 1 Videos"), rows());
        assertEquals(4, context.getSharedPreferences("video_pref", 0).getInt("sort_type", -1));
        shadowOf(main).clickMenuItem(R.id.sort_date_asc);
        assertEquals(Arrays.asList("Old | 1 Videos", "Beta | 1 Videos", "Alpha | 2 Videos"), rows());
        shadowOf(main).clickMenuItem(R.id.sort_name_asc);
        assertEquals("Alpha | 2 Videos", rows().get(0));
        assertEquals(0, context.getSharedPreferences("video_pref", 0).getInt("sort_type", -1));
    }

    @Test
    public void viewRefreshAndSettingsItems() throws Exception {
        start(true);
        // Switching view replaces the fragment and stores view mode 1, all videos; the folder item
        // brings the folder list back.
        shadowOf(main).clickMenuItem(R.id.view_by_list);
        Device.waitUntil(() -> Device.shown(main) instanceof VideoListFragment);
        assertEquals(1, context.getSharedPreferences("video_pref", 0).getInt("view_mode", -1));
        shadowOf(main).clickMenuItem(R.id.view_by_folder);
        Device.waitUntil(() -> Device.shown(main) instanceof FolderListFragment);

        // Gamma is added after the load, so it appears only once the refresh item reloads from the
        // media store.
        Device.video(tmp.newFolder("Gamma"), "g.mp4", 10, 4000);
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        Device.waitUntil(() -> rows().contains("Gamma | 1 Videos"));

        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(SetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refreshBroadcastReloads() throws Exception {
        start(true);
        Device.video(tmp.newFolder("Gamma"), "g.mp4", 10, 4000);
        // The refresh broadcast reloads just as the menu item does, giving four folders.
        main.sendBroadcast(new Intent("android.action.ACTION_UPDATE_VIDEO_REFRESH"));
        Device.waitUntil(() -> rows().size() == 4);
    }

    @Test
    public void tapWithoutWriteSettingsOnlyPrompts() {
        start(false);
        // Without write-settings access the tap opens a prompt and leaves the folder list shown;
        // its positive button asks for the system screen through startActivityForResult.
        Device.row(main, 0).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertTrue(Device.shown(main) instanceof FolderListFragment);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.waitUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
    }

    @Test
    public void tapOpensTheFolderWithOnlyItsOwnVideosAndBackReturns() {
        start(true);
        // Row 0 is Alpha: its list holds a1 and a2 but not old.mp4 from its Old subfolder, and the
        // bar shows the folder's name.
        Device.row(main, 0).performClick();
        Device.waitUntil(() -> Device.shown(main) instanceof VideoListFragment);
        Device.waitUntil(() -> "Alpha".equals(String.valueOf(Device.title(main))));
        assertEquals(2, rows().size());
        assertTrue(rows().get(0).startsWith("a1"));
        main.onBackPressed();
        Device.waitUntil(() -> Device.shown(main) instanceof FolderListFragment);
        // After going back exactly one receiver answers the refresh action, so opening and leaving
        // a folder must neither drop nor duplicate it.
        Intent refresh = new Intent("android.action.ACTION_UPDATE_VIDEO_REFRESH");
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh).size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void popupPlayPlaysTheTappedFolder() {
        start(true);
        // Row 1 is Beta; the player receives its single video at index 0 inside the video_info
        // bundle.
        choose(more(1), R.id.folder_play);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        List<VideoItem> videos = (ArrayList<VideoItem>) play.getBundleExtra("video_info").getSerializable("video_list");
        assertEquals("b.mp4", videos.get(0).displayName);
        assertEquals(0, play.getBundleExtra("video_info").getInt("video_index"));
    }

    @Test
    public void popupPropertiesAndDelete() {
        start(true);
        // Alpha's properties count only its two videos, and 100 plus 200 bytes stays under 1024,
        // so FormatUtils gives "300 B".
        choose(more(0), R.id.folder_properties);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Alpha", ((TextView) info.findViewById(R.id.folder_name)).getText().toString());
        assertEquals(alpha.getPath(), ((TextView) info.findViewById(R.id.folder_path)).getText().toString());
        assertEquals("2", ((TextView) info.findViewById(R.id.total_videos)).getText().toString());
        assertEquals("300 B", ((TextView) info.findViewById(R.id.size)).getText().toString());
        info.findViewById(R.id.btn_ok).performClick();
        assertFalse(info.isShowing());

        choose(more(1), R.id.folder_delete);
        Dialog ask = ShadowDialog.getLatestDialog();
        // The Beta row's view is kept from before the delete; afterwards, clicking it,
        // long-pressing it or opening its popup must start no action mode.
        View removed = Device.row(main, 1);
        ask.findViewById(R.id.btn_ok).performClick();
        removed.performClick();
        removed.performLongClick();
        removed.findViewById(R.id.iv_folder_more_option).performClick();
        assertNull(fragment().actionMode);
        // Rows update at once, while the folder's removal from disk and from MainActivity.folders
        // is waited for.
        assertEquals(Arrays.asList("Alpha | 2 Videos", "Old | 1 Videos"), rows());
        assertFalse(ask.isShowing());
        Device.waitUntil(() -> !beta.exists() && MainActivity.folders.size() == 2);
    }

    @Test
    public void longPressesSelectFoldersAndDeleteThemTogether() {
        start(true);
        // Finishing the action mode directly must clear the selection made by the first long
        // press.
        Device.row(main, 1).performLongClick();
        FolderListFragment fragment = fragment();
        fragment.actionMode.finish();
        assertNull(fragment.actionMode);
        assertEquals(0, fragment.folderAdapter.selectedItems.size());
        // Alpha and Old are selected, the title counting each; deleting leaves only Beta and
        // clears both the action mode and the selection.
        Device.row(main, 0).performLongClick();
        assertEquals("1 selected", fragment.actionMode.getTitle().toString());
        Device.row(main, 2).performLongClick();
        assertEquals("2 selected", fragment.actionMode.getTitle().toString());
        fragment.onActionItemClicked(fragment.actionMode, fragment.actionMode.getMenu().findItem(R.id.menu_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(Arrays.asList("Beta | 1 Videos"), rows());
        assertNull(fragment.actionMode);
        assertEquals(0, fragment.folderAdapter.selectedItems.size());
        Device.waitUntil(() -> !new File(alpha, "a1.mp4").exists() && !new File(old, "old.mp4").exists()
                && MainActivity.folders.size() == 1);
    }

    @Test
    public void inASearchTheSelectionAndPopupDeleteTheShownFolders() {
        start(true);
        // In this filtered list row 0 is Old, not Alpha, so the delete must remove only old.mp4
        // while a1.mp4 in Alpha stays.
        Device.searchView(main, R.id.action_search).setQuery("old", false);
        Device.waitUntil(() -> rows().equals(Arrays.asList("Old | 1 Videos")));
        Device.row(main, 0).performLongClick();
        FolderListFragment fragment = fragment();
        fragment.onActionItemClicked(fragment.actionMode, fragment.actionMode.getMenu().findItem(R.id.menu_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Device.waitUntil(() -> !new File(old, "old.mp4").exists());
        assertTrue(new File(alpha, "a1.mp4").exists());
        // The popup on row 0 of the "beta" search deletes Beta, emptying the filtered list at
        // once.
        Device.searchView(main, R.id.action_search).setQuery("beta", false);
        Device.waitUntil(() -> rows().equals(Arrays.asList("Beta | 1 Videos")));
        choose(more(0), R.id.folder_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(0, rows().size());
        Device.waitUntil(() -> !beta.exists());
    }
}
