/*
 * Shows the folder list inside the main activity and handles opening, multi-selecting, sorting,
 * searching and deleting folders. A click first checks that the app may write system settings. A
 * long click starts an action mode whose selection lives in the adapter's selectedItems, and its
 * delete item removes rows at once and then runs DeleteFoldersTask to delete media rows and
 * directories off the main thread. The folder list is the same list object as
 * MainActivity.folders, so sorting it reorders that list too. A broadcast receiver and the delete
 * task's completion both ask the activity to fetch videos again.
 */
package app.folder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalsanix.hd.mx.videoplayer.Activities.MainActivity;
import com.dalsanix.hd.mx.videoplayer.Activities.SetActivity;
import com.dalsanix.hd.mx.videoplayer.R;
import com.dalsanix.hd.mx.videoplayer.Utils.CustomeRecyclerView;

import app.settings.SettingsUtil;
import app.util.SortComparators;
import app.util.StringUtils;
import media.list.FolderAdapter;
import app.model.FolderItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class FolderListFragment extends Fragment implements ActionMode.Callback
{
    /**
     * Set in onCreateView to the activity's shared folder list; sortFolders sorts it in place and
     * FolderMenuItemListener reads it by index.
     */
    public ArrayList folders = new ArrayList();

    public Activity hostActivity;

    /**
     * Non-null only while multi-select is active; onDestroyActionMode sets it back to null.
     */
    public ActionMode actionMode;

    public FolderAdapter folderAdapter;
    public CustomeRecyclerView recyclerView;

    public View rootView;
    public Context context;
    public FolderRefreshReceiver folderReceiver;
    /**
     * Read by the popup's play item to pick a folder out of folders.
     */
    public int selectedPosition;
    /**
     * Sort code from 0 to 5, mapped to comparators in sortFolders.
     */
    public int sortType;
    /**
     * 0 for the folder view and 1 for the list view, matching setViewType.
     */
    public int viewType;

    /**
     * Flips the row's selected flag in the adapter, redraws only that row, and shows the new count
     * in the action mode title; actionMode must already be set.
     */
    public void toggleSelection(int position)
    {
        final FolderAdapter adapter = folderAdapter;
        if (adapter.selectedItems.get(position, false))
            adapter.selectedItems.delete(position);
        else
            adapter.selectedItems.put(position, true);
        adapter.notifyItemChanged(position);

        actionMode.setTitle(getString(R.string.selected_count, folderAdapter.selectedItems.size()));
    }

    public void sortFolders(int sortType)
    {
        this.sortType = sortType;

        // The code is stored under sort_type in video_pref before sorting, so the choice is saved
        // even when the list is empty.
        SharedPreferences.Editor editor = context.getSharedPreferences("video_pref", Context.MODE_PRIVATE).edit();
        editor.putInt("sort_type", sortType);
        editor.apply();

        // BY_DATE stays the comparator for any code outside 0 to 5.
        Comparator comparator = SortComparators.BY_DATE;

        switch(sortType)
        {
        case 0:
            comparator = SortComparators.BY_NAME;
            break;
        case 1:
            comparator = SortComparators.BY_NAME_DESC;
            break;
        case 2:
            comparator = SortComparators.BY_DATE;
            break;
        case 3:
            comparator = SortComparators.BY_DATE_DESC;
            break;
        case 4:
            comparator = SortComparators.BY_SIZE;
            break;
        case 5:
            comparator = SortComparators.BY_SIZE_DESC;
            break;
        }

        // A null or empty list is left as is and the adapter is not notified.
        if(folders != null && folders.size() > 0)
        {

            Collections.sort(folders, comparator);
            // Every row is redrawn because any row may have moved.
            folderAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Takes one of four paths in order: write-settings permission missing, long click, click
     * during selection, or plain click.
     */
    public void handleFolderClick(final Activity activity, final int position, final boolean isLongClick,final FolderItem folder)
	{
        // From Android M on, the permission is checked with Settings.System.canWrite, and before
        // that with checkSelfPermission. While it is missing, every click only shows the prompt,
        // and nothing is opened or selected.
        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? !Settings.System.canWrite(activity) : ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
            final String promptMsg = getString(R.string.write_setting);
            final WriteSettingsClickListener listener = new WriteSettingsClickListener(activity);
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            dialogBuilder.setMessage(promptMsg).setPositiveButton(getString(R.string.ok), listener)
                    .setNegativeButton(getString(R.string.cancel), null);
            dialogBuilder.create().show();
        } else if (isLongClick) {
            // The action mode is started only on the first long click, so later long clicks add to
            // the same selection.
            if (actionMode == null)
                actionMode = getActivity().startActionMode(FolderListFragment.this);

            toggleSelection(position);

        } else if (actionMode != null) {
            toggleSelection(position);
            // Deselecting the last row ends selection mode: with one row selected, tapping it
            // again drops the size to 0 and finish is called.
            if (folderAdapter.selectedItems.size() == 0)
                actionMode.finish();
        } else {
            // The folder's path and name reach VideoListFragment under folder_path and
            // folder_name.
            Bundle bundle = new Bundle();
            bundle.putString("folder_path", folder.path);
            bundle.putString("folder_name", folder.name);

            VideoListFragment videoListFragment = new VideoListFragment();
            videoListFragment.setArguments(bundle);

            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                    .replace(R.id.flyt_show_frag, videoListFragment, "open_folder");

            // The transaction is added to the back stack only when the stack is empty, so opening
            // from here leaves at most one entry.
            if (getFragmentManager().getBackStackEntryCount() <= 0)
                fragmentTransaction.addToBackStack(null);

            fragmentTransaction.commit();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        final FolderAdapter adapter = folderAdapter;
        // Positions are copied before the switch because the dialog's buttons run later and
        // onDestroyActionMode clears the selection.
        final ArrayList selectedPositions = new ArrayList(adapter.selectedItems.size());
        for (int i = 0; i < adapter.selectedItems.size(); i++)
            selectedPositions.add(adapter.selectedItems.keyAt(i));

        switch (item.getItemId())
        {
            case R.id.menu_delete:

                final View deleteView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete, null);
                TextView message = deleteView.findViewById(R.id.message);
                TextView title_text = deleteView.findViewById(R.id.title_text);
                title_text.setText(getResources().getString(R.string.delete_folder));
                message.setText(getResources().getString(R.string.this_will_delete_folder));

                final Button yes = deleteView.findViewById(R.id.btn_ok);
                final Button no = deleteView.findViewById(R.id.btn_cancel);


                final Dialog dialog = new Dialog(getActivity(),R.style.AlertDialogCustom);
                dialog.setContentView(deleteView);
                dialog.show();

                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            ArrayList<String> selectedFolders = new ArrayList<>();

                            // Walks the copied positions from last to first. If they were
                            // collected in ascending order, say 1 and 4, removing 4 first leaves
                            // row 1 in place, while removing 1 first would shift the row at 4 down
                            // to 3.
                            for(int i = selectedPositions.size()-1;i>=0;i--)
                            {
                                int position  = (int) selectedPositions.get(i);

                                // The path is read from the adapter's shown list before the row is
                                // removed from it.
                                selectedFolders.add(folderAdapter.filteredFolders.get(position).path);

                                folderAdapter.filteredFolders.remove(position);
                                folderAdapter.notifyItemRemoved(position);
                            }

                            // Rows are already gone from the list; the directories and their media
                            // rows are deleted on a background thread.
                            new DeleteFoldersTask().execute(selectedFolders);
                        dialog.dismiss();
                        // Called directly to null actionMode, clear the selection and show the
                        // action bar again.
                        onDestroyActionMode(mode);
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Cancelling also leaves selection mode with the selection cleared.
                        onDestroyActionMode(mode);
                    }
                });



                return true;
        }

        // Any other action item is left unhandled here.
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onCreateOptionsMenu checks menu items from these two loaded values.
        sortType = SettingsUtil.getSortType(context);

        viewType = SettingsUtil.getViewMode(context);


        // The adapter's listener is a callback holding this fragment.
        folderAdapter.listener = new FolderAdapterCallback(FolderListFragment.this);
        recyclerView.addOnScrollListener(new FolderScrollListener());

        // Registered on the activity here and unregistered in onDestroy, or here when the view is
        // made again after the back stack. The action string must match the one checked in
        // FolderRefreshReceiver.
        if (folderReceiver != null)
            getActivity().unregisterReceiver(folderReceiver);
        folderReceiver = new FolderRefreshReceiver();
        final IntentFilter intentFilter = new IntentFilter();
        // Receiver and filter use the same action string, so only that broadcast triggers a
        // refetch.
        intentFilter.addAction("android.action.ACTION_UPDATE_VIDEO_REFRESH");
        getActivity().registerReceiver(folderReceiver, intentFilter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
        inflater.inflate(R.menu.home_menu, menu);

        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Each change of the search text is passed to the adapter's filter.
        searchView.setOnQueryTextListener(new FolderSearchListener(this));

        // Checks the menu item for the stored sort code, as onOptionsItemSelected stores them;
        // codes other than 0, 2 and 4 check sort by name.
        final MenuItem menuItem;
        switch(sortType)
        {
            case 0:
                menuItem = menu.findItem(R.id.sort_name_asc);
                break;
            case 2:
                menuItem = menu.findItem(R.id.sort_date_asc);
                break;
            case 4:
                menuItem = menu.findItem(R.id.sort_size_asc);
                break;
            default:
                menuItem = menu.findItem(R.id.sort_name_asc);
                break;
        }
        menuItem.setChecked(true);

        // View codes other than 0 and 1 leave both view items unchecked.
        switch(viewType)
        {
            case 0:
                menu.findItem(R.id.view_by_folder).setChecked(true);
                break;
            case 1:
                menu.findItem(R.id.view_by_list).setChecked(true);
                break;
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        hostActivity = getActivity();

        rootView = inflater.inflate(R.layout.fragment_video_folders, container, false);

        // Without this, the fragment's options menu callbacks are not called.
        setHasOptionsMenu(true);

        // The fragment shares the activity's list reference instead of copying it, and the adapter
        // is built on the same reference.
        folders = MainActivity.folders;

        folderAdapter = new FolderAdapter(hostActivity, folders);
        recyclerView = rootView.findViewById(R.id.rv_folders);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that adapter changes do not change the list view's own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(folderAdapter);



        return rootView;
    }

    @Override
    public void onDestroy()
	{
        // The null check and the reset afterwards keep the receiver from being unregistered twice.
        if(folderReceiver!= null)
        {
            getActivity().unregisterReceiver(folderReceiver);
            folderReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Switches the activity to the folder view or the flat video view and stores the mode; values
     * other than 0 and 1 do nothing.
     */
    public void setViewType(final int viewType)
    {
        switch(viewType)
        {
            case 0:
                ((MainActivity)getActivity()).showFolderList();
                SettingsUtil.setViewMode(context,0);
                break;
            case 1:
                ((MainActivity)getActivity()).showVideoList();
                SettingsUtil.setViewMode(context,1);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
	{
        // This menu passes only sort codes 0 (name), 4 (size) and 2 (date) to sortFolders.
        switch (item.getItemId())
        {
            case R.id.action_refresh:
                ((MainActivity) getActivity()).fetchVideos(false);
                break;
            case R.id.sort_name_asc:
                sortFolders(0);
                item.setChecked(true);
                break;
            case R.id.sort_size_asc:
                sortFolders(4);
                item.setChecked(true);
                break;
            case R.id.sort_date_asc:
                sortFolders(2);
                item.setChecked(true);
                break;
            case R.id.view_by_list:
                setViewType(1);
                break;
            case R.id.view_by_folder:
                setViewType(0);
                break;
            case R.id.action_settings:
                final Intent in = new Intent(context, SetActivity.class);
                startActivity(in);
                break;

        }
        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework that the action menu was not changed.
        return false;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        // This menu holds the delete item that onActionItemClicked handles.
        inflater.inflate(R.menu.deletes_folders, menu);

        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode)
	{
        // Cleared before finish so the next long click in handleFolderClick starts a new mode.
        actionMode = null;
        if(mode != null)
            mode.finish();

        folderAdapter.selectedItems.clear();
        // Every row is redrawn so that no selection marks remain.
        folderAdapter.notifyDataSetChanged();

        /*
         * change the action bar
         */
        final ActionBar actionBar = ((MainActivity)getActivity()).getSupportActionBar();
        if (actionBar != null)
            actionBar.show();
    }

    @Override
    public void onDestroyView()
	{
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity)
	{
        // Both attach overloads store the context used for preferences and settings; this one is
        // the form older platforms call.
        this.context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context)
	{
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onResume()
	{
        super.onResume();
        ((MainActivity)getActivity()).setActionBarTitle(getResources().getString(R.string.folders));
    }

    @Override
    public void onPause()
	{
        // Any selection ends when the fragment leaves the screen.
        if(actionMode !=null)
            actionMode.finish();

        super.onPause();
    }

    /**
     * Runs with one list of folder paths; only lists[0] is read.
     */
    public final class DeleteFoldersTask extends AsyncTask<List<String>, Void, Void> {
        @Override
        public void onPreExecute() {
        }

        @SafeVarargs
        @Override
        public final Void doInBackground(List<String>... lists) {
            List<String> paths = lists[0];
            // The hosting activity serves as the context for the content queries.
            Context context = getActivity();

            for (final String path : paths) {
                final File file = new File(path);
                if (file.exists() && file.isDirectory()) {
                    // The LIKE pattern is the path followed by the % wildcard, so it also matches
                    // files in subfolders and in sibling folders whose names start with the same
                    // text.
                    final String[] args = {StringUtils.concat(path, "%")};
                    final Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data"}, "_data Like ?", args, "date_added DESC");
                    if (cursor == null) {
                        continue;
                    }
                    while (cursor.moveToNext()) {
                        // Only rows whose parent directory equals the path, ignoring case, are
                        // deleted. For the path /sdcard/Movies, /sdcard/Movies/a.mp4 is deleted,
                        // while /sdcard/Movies/x/b.mp4 and /sdcard/Movies2/c.mp4 match the pattern
                        // but are kept.
                        if (new File(cursor.getString(cursor.getColumnIndexOrThrow("_data"))).getParent().equalsIgnoreCase(path)) {
                            final ContentResolver contentResolver = context.getContentResolver();
                            // The id is read as text and parsed to build the row's content URI.
                            final long id = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
                            final Uri videoUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                            contentResolver.delete(videoUri, null, null);
                        }
                    }
                    cursor.close();
                }
                // Runs for every path, including paths that were not existing directories.
                file.delete();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result)
        {
            // The refetch is skipped when the fragment is no longer attached to an activity.
            if(getActivity() != null)
                ((MainActivity)getActivity()).fetchVideos(true);
        }
    }

    /**
     * Positive button of the write-settings prompt; both branches use request code 101.
     */
    public static final class WriteSettingsClickListener implements DialogInterface.OnClickListener {

        public final Activity activity;

        public WriteSettingsClickListener(final Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int n) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The package URI points the system screen at this app's own setting.
                intent.setData(Uri.parse(StringUtils.builder("package:").append(this.activity.getPackageName()).toString()));
                this.activity.startActivityForResult(intent, 101);
            } else {
                ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.WRITE_SETTINGS}, 101);
            }
        }
    }
    /**
     * Refetches videos when the refresh action arrives, but only while the fragment is attached.
     */
    public final class FolderRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            Log.d("TEST", "onReceive");
            if (getActivity() != null) {
                if (action.equals("android.action.ACTION_UPDATE_VIDEO_REFRESH")) {
                    ((MainActivity) getActivity()).fetchVideos(false);
                }
            }
        }
    }
}
