/*
 * Scroll listener whose state-change and scroll callbacks do nothing; the folder fragment attaches
 * it to its list.
 */
package app.folder;

import androidx.recyclerview.widget.RecyclerView;

public final class FolderScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int state){}

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy){}

}
