/*
 * Adapter action listener that only keeps the folder fragment; onActivityCreated installs it on
 * the adapter.
 */
package app.folder;

import media.list.FolderAdapter;

public final class FolderAdapterCallback implements FolderAdapter.FolderActionListener {

    public final FolderListFragment fragment;

    public FolderAdapterCallback(final FolderListFragment fragment) {
        this.fragment = fragment;
    }
}
