package app.folder;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Both scroll callbacks are empty, so attaching it changes no scrolling behaviour.
 */
public final class VideoScrollListener extends RecyclerView.q_2 {
    @Override
    public final void a(RecyclerView recyclerView, int newState) {}

    @Override
    public final void b(RecyclerView recyclerView, int dx, int dy) {}

}
