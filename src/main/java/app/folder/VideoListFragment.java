/*
 * Shows a list of videos and handles what the user does with them: either one folder's videos,
 * named by a "folder_path" argument, or the activity's shared list. onCreateView loads the list
 * and builds the adapter over it. onActivityCreated then wires the adapter listener, the scroll
 * listener and a refresh broadcast receiver. Option menu items sort, switch the view mode or
 * search. A tap plays a video; with the toggle flag, rows are marked in an action mode that can
 * play one video or delete several. Deletions remove rows at once, then delete MediaStore records
 * in DeleteVideosTask, after which MainActivity fetches again.
 */
package app.folder;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalsanix.hd.mx.videoplayer.Activities.MainActivity;
import com.dalsanix.hd.mx.videoplayer.Activities.SetActivity;
import com.dalsanix.hd.mx.videoplayer.R;
import com.dalsanix.hd.mx.videoplayer.Utils.CustomeRecyclerView;
import com.dalsanix.hd.mx.videoplayer.player.PlayerActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.data.VideoFileOps;
import app.model.VideoItem;
import app.video.VideoFetcher;
import app.settings.SettingsUtil;
import app.util.SortComparators;
import media.list.VideoAdapter;

public final class VideoListFragment extends Fragment implements ActionMode.Callback {
    public Context context;
    public int pendingIndex = 0;
    public int sortType;
    public RefreshReceiver receiver;
    /**
     * Set by the popup's rename item: videoPath is the full path and videoName the file name
     * without folder or extension.
     */
    public String videoName;
    public String videoPath;
    /**
     * Cached by loadVideos from getArguments. Null means the fragment shows all videos, which
     * onResume also uses to choose the title.
     */
    public Bundle arguments;
    /**
     * The list that playback and selectedPosition index into. After a refresh, the adapter's
     * allVideos and filteredVideos point to this same object.
     */
    public List<VideoItem> videoList;
    public VideoAdapter adapter;
    public Activity activity;
    public int viewMode;
    public View rootView;
    public VideoOptionsTask optionsTask;
    public ActionMode actionMode;
    public CustomeRecyclerView recyclerView;
    /**
     * An index into videoList, not into the filtered rows; showPopup sets it by matching ids.
     */
    public int selectedPosition;

    public VideoListFragment() {
        new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                if (getActivity() != null) {
                    try {
                        if (SettingsUtil.getViewMode(context) == 1)
                            ((MainActivity)getActivity()).fetchVideos(false);
                        else {
                            ((MainActivity)getActivity()).fetchVideos(true);
                            loadVideos();
                            adapter.context = context;
                            adapter.allVideos = videoList;
                            adapter.filteredVideos = videoList;
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                super.handleMessage(msg);
            }
        };
        // Starts empty so size checks made before loadVideos never see null.
        videoList = new ArrayList<>();
    }

    /**
     * With arguments, reads the videos under the "folder_path" argument through VideoFetcher.
     * Without them, it uses MainActivity.videos itself, the same list object, so later in-place
     * changes to videoList also change that shared list.
     */
    public final void loadVideos() {

        arguments = getArguments();
        if (arguments != null) {
            VideoFetcher vf = new VideoFetcher(getActivity());
            videoList = vf.getVideosInFolder(arguments.getString("folder_path"));
        }
        else {
            videoList = MainActivity.videos;
        }
        Log.i("mVideoItemsList",String.valueOf(videoList));
    }

    /**
     * Positions outside the list, as 0 in an empty one, and calls while detached are ignored. The
     * whole list goes to the player with the start index, and the cast needs the list
     * implementation itself to be Serializable.
     */
    public final void playVideo(int selectedPosition) {

        if (isAdded() && selectedPosition >= 0 && selectedPosition < videoList.size()) {
            Intent intent = new Intent(getActivity(), PlayerActivity.class);
            // A video with no path starts nothing.
            if (videoList.get(selectedPosition).path != null) {
                Bundle b = new Bundle();
                b.putInt("video_index", selectedPosition);
                b.putSerializable("video_list", (Serializable) videoList);
                intent.putExtra("video_info", b);
                startActivity(intent);
            }
        }
    }

    /**
     * Only 0 (folders) and 1 (list) have any effect: each asks MainActivity to show that view and
     * then saves the mode through SettingsUtil. Any other value does nothing.
     */
    public final void setViewMode(int viewMode) {
        if (viewMode == 1) {
            ((MainActivity) getActivity()).showVideoList();
            SettingsUtil.setViewMode(context, 1);
        }
        else if (viewMode == 0) {
            ((MainActivity) getActivity()).showFolderList();
            SettingsUtil.setViewMode(context, 0);
        }
    }

    /**
     * Saves the type under "sort_type" in the "video_pref" preferences before sorting, so the
     * choice is kept even when the list is empty or null. For example, the date menu item passes
     * 2, which has no case of its own and takes the default.
     */
    public final void sortVideos(int type) {
        sortType = type;
        SharedPreferences.Editor editor = context.getSharedPreferences("video_pref", Context.MODE_PRIVATE).edit();
        editor.putInt("sort_type", type);
        editor.apply();

        // Date ascending is used for any type without its own comparator
        Comparator<VideoItem> comparator = SortComparators.DATE_ASC;
        switch (type) {
            case 0:
                comparator = SortComparators.NAME_ASC;
                break;
            case 1:
                comparator = SortComparators.NAME_DESC;
                break;
            case 3:
                comparator = SortComparators.DATE_DESC;
                break;
            case 4:
                comparator = SortComparators.SIZE_ASC;
                break;
            case 5:
                comparator = SortComparators.SIZE_DESC;
                break;
        }

        // Sorts videoList in place and then redraws every row.
        if (videoList != null && videoList.size() > 0) {
            Collections.sort(videoList, comparator);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Flips the row's mark in adapter.selectedItems, deleting the key rather than storing false,
     * so every remaining key is a selected row and size() is the selected count. For example, rows
     * 2 and 5 marked give a title count of 2. actionMode must be set, since the title goes on it.
     */
    public final void toggleSelection(int position) {

        if (adapter.selectedItems.get(position, false)) {
            adapter.selectedItems.delete(position);
        } else {
            adapter.selectedItems.put(position, true);
        }
        adapter.notifyItemChanged(position);
        String title = getString(R.string.selected_count, adapter.selectedItems.size());
        actionMode.setTitle(title);

    }

    /**
     * Until the write-settings permission is granted, this only asks for it: on M and above the
     * check uses Settings.System.canWrite, below M a permission check. Once granted, a true
     * toggleSelection starts selection mode if needed and flips the row. Otherwise the tap plays
     * the video or, if selection stays active, flips the row and ends selection once no rows
     * remain.
     */
    public final void onItemClick(final Activity activity, final int position, boolean toggleSelection, VideoItem video) {

        boolean hasPermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(activity)) {
                hasPermission = true;
            }
        } else {
            int result = androidx.core.content.ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_SETTINGS");
            if (result == PackageManager.PERMISSION_GRANTED)
                hasPermission = true;
        }

        if (!hasPermission) {

            String message = getString(R.string.write_setting);

                // OK goes to WriteSettingsListener; Cancel only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(message).setPositiveButton(getString(R.string.ok), new WriteSettingsListener(activity))
                        .setNegativeButton(getString(R.string.cancel), null);
                AlertDialog alert = builder.create();
                alert.show();


        } else {
            if (toggleSelection) {
                if (actionMode == null) {
                    actionMode = getActivity().startActionMode(this);
                }
                toggleSelection(position);
                actionMode.invalidate();
            } else {
                // finish() leads to onDestroyActionMode, which sets actionMode to null; the check
                // below then chooses between playing and toggling.
                if (actionMode != null) {
                    actionMode.finish();
                }
                if (actionMode == null) {
                    // Finds the video's index in videoList by id, because position counts rows of
                    // the shown, possibly filtered list. The last match wins, and with no match
                    // position is used as is. For example, filtered row 0 whose id sits at index 7
                    // plays index 7.
                    int pos = position;
                    if (video != null && videoList != null){
                        for (int x = 0; x < videoList.size(); x++) {
                            if (videoList.get(x).id == video.id) {
                                pos = x;
                            }
                        }
                    }
                    // Clear the "new" mark before the video is played
                    if("true".equals(videoList.get(pos).isNew)){
                        videoList.get(pos).isNew = "false";
                        videoList.set(pos,videoList.get(pos));
                        adapter.notifyItemChanged(pos);
                    }

                    Intent intent = new Intent(getActivity(), PlayerActivity.class);
                    if (videoList.get(pos).path != null) {
                        final Bundle b = new Bundle();
                        b.putInt("video_index", pos);
                        b.putSerializable("video_list", (Serializable) videoList);
                        intent.putExtra("video_info", b);
                        // Request code 100 is the code onActivityResult checks before taking back
                        // an updated list.
                        startActivityForResult(intent,100);
                    }

                } else {
                    toggleSelection(position);
                    actionMode.invalidate();
                    if (adapter.selectedItems.size() == 0) {
                        actionMode.finish();
                    }
                }
            }

        }
    }

    /**
     * Both overloads store the context, so it is set whichever one the platform calls.
     */
    @Override
    public final void onAttach(Activity activity) {
        context = activity;
        super.onAttach(activity);
    }
    @Override
    public final void onAttach( Context context) {
        this.context = context;
        super.onAttach(context);
    }


    /**
     * Runs after onCreateView, so adapter and recyclerView already exist. Reads the saved sort
     * type and view mode, which the option menu uses to check items. Registers RefreshReceiver for
     * the refresh action; onDestroy unregisters it.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        sortType = SettingsUtil.getSortType(context);
        viewMode = SettingsUtil.getViewMode(context);
        adapter.listener = new VideoAdapterCallback(this);
        recyclerView.addOnScrollListener(new VideoScrollListener());
        // A view made again after the back stack registers anew, so the earlier receiver goes.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        receiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.action.ACTION_UPDATE_VIDEO_LIST_REFRESH");
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public final void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the player started with code 100, and only a non-empty returned list
        // replaces the current one.
        if (resultCode == Activity.RESULT_OK && requestCode == 100 && videoList!=null) {

                  Bundle b = data.getExtras();
                     if(b != null) {
                      ArrayList <VideoItem> videoUpdatedList = (ArrayList <VideoItem> ) b.getSerializable("video_update_list");
                      if(videoUpdatedList != null && videoUpdatedList.size() > 0) {
                          // clear and addAll change videoList in place, keeping the same object,
                          // and both adapter lists are then pointed at it.
                          videoList.clear();
                          videoList.addAll(videoUpdatedList);
                          adapter.context = context;
                          adapter.allVideos = videoList;
                          adapter.filteredVideos = videoList;
                          adapter.notifyDataSetChanged();
                      }
                  }
        }
    }
    /**
     * Connects the search box to QueryTextListener and checks the menu items that match the saved
     * state.
     */
    @Override
    public final void onCreateOptionsMenu(final Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.home_option_menu, menu);
        MenuItem item = menu.findItem(R.id.action_video_search);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(new QueryTextListener(this));

        switch (sortType) {
            case 0:
                menu.findItem(R.id.sort_name_asc).setChecked(true);
                break;
            case 1:
            case 2:
                menu.findItem(R.id.sort_date_asc).setChecked(true);
                break;
            case 3:
            case 4:
                menu.findItem(R.id.sort_size_asc).setChecked(true);
                break;
            default:
                menu.findItem(R.id.sort_name_asc).setChecked(true);
                break;
        }

        // A view mode other than 0 or 1 leaves both view items unchecked.
        switch (viewMode) {
            case 0:
                menu.findItem(R.id.view_by_folder).setChecked(true);
                break;
            case 1:
                menu.findItem(R.id.view_by_list).setChecked(true);
                break;
        }

        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Loads the list before building the adapter over it, so folder arguments decide what appears.
     * setHasOptionsMenu makes this fragment's option menu show.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        activity = getActivity();
        rootView = layoutInflater.inflate(R.layout.fragment_videos_list, viewGroup, false);
        setHasOptionsMenu(true);
        loadVideos();
        adapter = new VideoAdapter(activity, videoList);
        recyclerView = rootView.findViewById(R.id.rv_videos);
        LinearLayoutManager layoutManager = new LinearLayoutManager(LinearLayoutManager.VERTICAL);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(LinearLayoutManager.VERTICAL));
        return rootView;
    }

    /**
     * Clearing receiver after unregistering stops onActivityCreated from unregistering it a second
     * time.
     */
    @Override
    public final void onDestroy() {
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    /**
     * Runs both when the framework ends the mode and when onActionItemClicked or its dialog
     * buttons call it directly. Either way every selection is cleared and every row redrawn.
     */
    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        if (mode != null) {
            mode.finish();
        }
        adapter.selectedItems.clear();
        adapter.notifyDataSetChanged();

        // Shows the activity's bar again whenever selection ends.
        final ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }

    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Fills the selection bar from the deletefile_videos menu, whose first item
     * onPrepareActionMode shows or hides.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.deletefile_videos, menu);
        return true;
    }

    /**
     * Copies the selected positions first, because onDestroyActionMode clears selectedItems and
     * the dialog's buttons run later. Any item other than play or delete returns false.
     */
    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        final List<Integer> positions = new ArrayList<>(adapter.selectedItems.size());
        for (int i = 0; i < adapter.selectedItems.size(); i++) {
            positions.add(adapter.selectedItems.keyAt(i));
        }
        switch (item.getItemId()) {
            case R.id.menu_play:
                // Uses the first selected position, a row of the shown list, found in videoList;
                // onPrepareActionMode shows this item only with exactly one selection.
                playVideo(videoList.indexOf(adapter.filteredVideos.get(positions.get(0))));
                onDestroyActionMode(mode);
                return true;
            case R.id.menu_delete:

                LayoutInflater inflater = LayoutInflater.from(getActivity());
                final View view = inflater.inflate(R.layout.dialog_delete, null);
                final TextView message = view.findViewById(R.id.message);
                TextView titletext = view.findViewById(R.id.title_text);
                titletext.setText(getResources().getString(R.string.delete_video));
                message.setText(getResources().getString(R.string.this_will_delete_video));

                final Button btnOk = view.findViewById(R.id.btn_ok);
                final Button btnCancel = view.findViewById(R.id.btn_cancel);

                final Dialog dialog = new Dialog(getActivity(), R.style.AlertDialogCustom);
                dialog.setContentView(view);
                dialog.show();

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<Long> ids = new ArrayList<Long>();
                        // Remove from the highest position down so earlier indices stay valid
                        for (int i = positions.size() - 1; i >= 0; i--) {
                            Integer position = positions.get(i);
                            // Positions are rows of the adapter's filtered list, the one shown.
                            ids.add(adapter.filteredVideos.get(position).id);
                            adapter.filteredVideos.remove(position.intValue());
                            adapter.notifyItemRemoved(position);
                        }
                        // The MediaStore deletes run off the main thread after the rows are
                        // already gone from the screen. For example, positions 1 and 4 remove row
                        // 4, then row 1, and send both ids.
                        new DeleteVideosTask().execute(ids);
                        dialog.dismiss();
                        onDestroyActionMode(mode);
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        onDestroyActionMode(mode);
                    }
                });

                return true;

        }
        return false;
    }

    /**
     * Deletes each id's record under the external video content URI in the background, using only
     * the first list passed. When done, it asks MainActivity to fetch again if the fragment is
     * still attached.
     */
    public final class DeleteVideosTask extends AsyncTask<List<Long>,Void,Void> {

        @Override
        public final void onPreExecute() {
        }

        @Override
        @SafeVarargs
        public final Void doInBackground(List<Long>... params) {
            Context context = getActivity();
            for (Long index : params[0]) {
                context.getContentResolver().delete(
                        ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, index), null
                        , null);
            }
            return null;
        }
        @Override
        public final void onPostExecute(Void result) {
            if (getActivity() != null) {
                ((MainActivity)getActivity()).fetchVideos(true);
            }
        }
    }
    /**
     * Item 0 is shown with one selection and hidden with more; with none selected it keeps its
     * last state.
     */
    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        if (adapter.selectedItems.size() == 1) {
            menu.getItem(0).setVisible(true);
        } else if (adapter.selectedItems.size() > 1) {
            menu.getItem(0).setVisible(false);
        }
        return true;
    }

    /**
     * The sort items map name to type 0, date to 2 and size to 4, and play starts at index 0,
     * which playVideo ignores for an empty list. Every item still goes on to the superclass.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_settings_video_list:
                startActivity(new Intent(context, SetActivity.class));
                break;
            case R.id.action_play:
                playVideo(0);
                break;
            case R.id.view_by_folder:
                setViewMode(0);
                break;
            case R.id.view_by_list:
                setViewMode(1);
                break;
            case R.id.sort_name_asc:
                sortVideos(0);
                item.setChecked(true);
                break;
            case R.id.sort_date_asc:
                sortVideos(2);
                item.setChecked(true);
                break;
            case R.id.sort_size_asc:
                sortVideos(4);
                item.setChecked(true);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Ending selection on pause clears the marks through onDestroyActionMode.
     */
    @Override
    public final void onPause() {
        if (actionMode != null) {
            actionMode.finish();
        }
        super.onPause();
    }

    /**
     * Titles the bar with the "folder_name" argument for a folder, otherwise with the all-videos
     * string. arguments is set by loadVideos during onCreateView.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (arguments != null)
            ((MainActivity)getActivity()).setActionBarTitle(arguments.get("folder_name").toString());
        else
            ((MainActivity)getActivity()).setActionBarTitle(getResources().getString(R.string.all_videos));
    }

    /**
     * Reacts to the refresh broadcast registered in onActivityCreated. In view mode 1 it only asks
     * MainActivity to fetch, without reloading here. In any other mode it fetches, reloads
     * videoList and points both adapter lists at it. Any exception is printed and not rethrown.
     */
    public final class RefreshReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive( Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("TEST","onReceive");
            if (getActivity() == null)
                return;

            if (action.equals("android.action.ACTION_UPDATE_VIDEO_LIST_REFRESH")) {
                if (getActivity() != null) {
                    try {
                        if (SettingsUtil.getViewMode(VideoListFragment.this.context) == 1)
                            ((MainActivity)getActivity()).fetchVideos(false);
                        else {
                            ((MainActivity)getActivity()).fetchVideos(true);
                            loadVideos();
                            adapter.context = VideoListFragment.this.context;
                            adapter.allVideos = videoList;
                            adapter.filteredVideos = videoList;
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Updates the video's stored record through VideoFileOps off the main thread, then shows the
     * options popup on anchorView if the fragment is still attached.
     */
    public final class VideoOptionsTask extends AsyncTask<List<MediaStore.Video>, Void, Void> {
        public VideoItem video;
        public View anchorView;

        public VideoOptionsTask(RelativeLayout view, int position, VideoItem videoItem) {
            anchorView = view;
            video = videoItem;
        }

        @Override
        public final void onPreExecute() {
        }

        @Override
        @SafeVarargs
        public final Void doInBackground(List<MediaStore.Video>... params) {
            VideoFileOps.updateVideoRecord(context, video);
            return null;
        }

        @Override
        public final void onPostExecute(Void result) {
            if (getActivity() != null) {
                showPopup(anchorView, video);
            }
        }
    }
    /**
     * Sets selectedPosition to the videoList index whose id matches. The last match wins, and with
     * no match selectedPosition keeps its earlier value.
     */
    public void showPopup(View v, VideoItem video) {
        PopupMenu popup = new PopupMenu(getActivity(), v);
        MenuInflater inflate = popup.getMenuInflater();
        inflate.inflate(R.menu.video_option_menu, popup.getMenu());
        if (video != null && videoList != null){

            for (int x = 0; x < videoList.size(); x++) {
                if (videoList.get(x).id == video.id) {
                    selectedPosition = x;
                }

            }
        }
        popup.setOnMenuItemClickListener(new PopupItemClickListener(this, video));
        popup.show();
    }
}
