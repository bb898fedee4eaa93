/*
 * Forwards each change of the search text to the folder adapter's filter, so the shown list
 * narrows as the user types; submitting adds nothing.
 */
package app.folder;

import androidx.appcompat.widget.SearchView;

public final class FolderSearchListener implements SearchView.OnQueryTextListener
{
    public final FolderListFragment fragment;

    public FolderSearchListener(final FolderListFragment fragment)
	{
        this.fragment = fragment;
    }


    @Override
    public boolean onQueryTextSubmit(String query)
	{
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        fragment.folderAdapter.getFilter().filter(s);
        return true;
    }
}
