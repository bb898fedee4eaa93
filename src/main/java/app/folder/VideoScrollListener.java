/*
 * Receives the video list's scroll events and scroll-state changes but does nothing with either.
 */
package app.folder;

import androidx.recyclerview.widget.RecyclerView;

public final class VideoScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {}

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {}

}
