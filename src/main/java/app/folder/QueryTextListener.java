package app.folder;

import androidx.appcompat.widget.SearchView;

/**
 * Passes each changed text to the adapter's filter, which runs asynchronously. A submit does
 * nothing more.
 */
public final class QueryTextListener implements SearchView.OnQueryTextListener {
    public final VideoListFragment fragment;

    public QueryTextListener(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String text) {
        fragment.adapter.getFilter().filter(text);
        return true;
    }
}
