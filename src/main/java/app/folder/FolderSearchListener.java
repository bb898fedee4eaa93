package app.folder;

import androidx.appcompat.widget.SearchView;

public final class FolderSearchListener implements SearchView.l
{
    public final FolderListFragment fragment;

    public FolderSearchListener(final FolderListFragment fragment)
	{
        this.fragment = fragment;
    }


    @Override
    public void b()
	{
    }

    /**
     * Each query string goes straight to the adapter's filter.
     */
    @Override
    public void a(String s) {
        fragment.folderAdapter.getFilter().filter(s);
    }
}
