/*
 * Confirm button of the single-folder delete dialog. It removes the folder's row at the given
 * position from the adapter's shown list, deletes the folder's path through the fragment's
 * DeleteFoldersTask, and then closes the dialog.
 */
package app.folder;

import android.app.Dialog;
import android.view.View;

import media.list.FolderAdapter;
import app.model.FolderItem;

import java.util.ArrayList;

public final class DeleteFolderClickListener implements View.OnClickListener
{
    public final FolderItem folder;
    public final Dialog dialog;
    public final int position;
    public final FolderListFragment fragment;

    public DeleteFolderClickListener(final FolderListFragment fragment, final FolderItem folder, int position, final Dialog dialog)
	{
        this.fragment = fragment;
        this.folder = folder;
        this.position = position;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {

        ArrayList<String> folders  = new ArrayList<>();

        folders.add(folder.path);

        final FolderAdapter adapter = fragment.folderAdapter;
        // position must be an index into filteredFolders, as captured when the dialog was opened.
        adapter.filteredFolders.remove(position);
        adapter.notifyItemRemoved(position);

        // The path goes to the task as a one-item list, because the task reads a list of paths.
        fragment.new DeleteFoldersTask().execute(folders);
        dialog.dismiss();
    }
}
