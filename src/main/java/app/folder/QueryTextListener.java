package app.folder;

import androidx.appcompat.widget.SearchView;

/**
 * Passes each text from a(String) to the adapter's filter, which runs asynchronously. b() does
 * nothing.
 */
public final class QueryTextListener implements SearchView.l {
    public final VideoListFragment fragment;

    public QueryTextListener(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void b() {
    }

    @Override
    public final void a(String text) {
        fragment.adapter.getFilter().filter(text);
    }
}
