/*
 * Holds the fragment given to the adapter as its action listener; it declares no methods.
 */
package app.folder;

import media.list.VideoAdapter;

public final class VideoAdapterCallback implements VideoAdapter.VideoActionListener {
    public final VideoListFragment fragment;

    public VideoAdapterCallback(VideoListFragment fragment) {
        this.fragment = fragment;
    }
}
