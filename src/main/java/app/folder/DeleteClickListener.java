/*
 * Deletes one video when the delete dialog's OK button is clicked. It removes the row at the
 * captured position from the adapter's shown list and animates the removal. It then starts the
 * fragment's background MediaStore delete for the video's id and closes the dialog.
 */
package app.folder;

import android.app.Dialog;
import android.view.View;

import java.util.ArrayList;

import app.model.VideoItem;

public final class DeleteClickListener implements View.OnClickListener {
    public final VideoItem video;

    public final VideoListFragment fragment;
    public final int position;
    public final Dialog dialog;

    public DeleteClickListener(VideoListFragment fragment, VideoItem video, int position, Dialog dialog) {
        this.fragment = fragment;
        this.video = video;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ArrayList<Long> ids = new ArrayList<Long>();
        ids.add(video.id);
        fragment.adapter.filteredVideos.remove(position);
        fragment.adapter.notifyItemRemoved(position);
        fragment.new DeleteVideosTask().execute(ids);
        dialog.dismiss();
    }
}
