/*
 * Handles the items of a video's options popup for one fragment and one video. Play and delete
 * work through the fragment's state and its shown list. Delete and properties build custom dialogs
 * whose buttons go to DeleteClickListener, CancelClickListener and DismissClickListener. Rename
 * opens nothing and only stores the path and a derived name on the fragment. Every item, known or
 * not, is reported as handled.
 */
package app.folder;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dalsanix.hd.mx.videoplayer.R;

import app.model.VideoItem;

/**
 * Play acts on fragment.selectedPosition, which showPopup sets; delete removes the video's row
 * from the shown list. Rename and properties read the video passed in.
 */
public final class PopupItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final VideoItem video;
    public final VideoListFragment fragment;

    public PopupItemClickListener(VideoListFragment fragment, VideoItem video) {
        this.fragment = fragment;
        this.video = video;
    }

    @Override
    public final boolean onMenuItemClick( MenuItem item) {
        LayoutInflater inflater;
        int id = item.getItemId();
        if (id == R.id.video_play) {
            fragment.playVideo(fragment.selectedPosition);
        } else if (id == R.id.video_delete) {
            // The position is captured now, so the dialog removes the row that was selected when
            // it opened: the video's row in the shown list, which a search may have filtered.
            int position = fragment.adapter.filteredVideos.indexOf(video);
            inflater = LayoutInflater.from(fragment.getActivity());
            View view = inflater.inflate(R.layout.dialog_delete, null);
            TextView message = view.findViewById(R.id.message);
            ((TextView) view.findViewById(R.id.title_text)).setText(fragment.getResources().getString(R.string.delete_video));
            message.setText(fragment.getResources().getString(R.string.this_will_delete_video));
            Button btnOk = view.findViewById(R.id.btn_ok);
            Button btnCancel = view.findViewById(R.id.btn_cancel);
            Dialog dialog = new Dialog(fragment.getActivity(), R.style.AlertDialogCustom);
            dialog.setContentView(view);
            dialog.show();
            // OK deletes through DeleteClickListener, using the position captured above; Cancel
            // only closes the dialog.
            btnOk.setOnClickListener(new DeleteClickListener(fragment, video, position, dialog));
            btnCancel.setOnClickListener(new CancelClickListener(dialog));
        } else if (id == R.id.video_rename) {
            // Rename opens no dialog here; it only leaves videoPath and videoName set on the
            // fragment.
            fragment.videoPath = video.path;
            int lastIndexOfDot = fragment.videoPath.lastIndexOf('.');
            // Only a dot after the file name's first character starts an extension, so neither a
            // leading dot nor one in a folder's name is cut.
            if (lastIndexOfDot > fragment.videoPath.lastIndexOf('/') + 1) {
                fragment.videoName = fragment.videoPath.substring(0, lastIndexOfDot);
            } else {
                fragment.videoName = fragment.videoPath;
            }
            // Drops the folders. For example, "/sd/Movies/clip.mp4" has its dot at 15 and its last
            // slash at 10, so it is cut to "/sd/Movies/clip" and then to "clip". "/sd/.hidden"
            // keeps its dot and becomes ".hidden".
            fragment.videoName = fragment.videoName.substring(fragment.videoName.lastIndexOf("/") + 1);
        } else if (id == R.id.video_properties) {
            inflater = LayoutInflater.from(fragment.getActivity());
            View view = inflater.inflate(R.layout.dialog_infos_video, null);
            TextView tv_video_info_name = view.findViewById(R.id.video_name);
            TextView tv_video_info_path = view.findViewById(R.id.video_path);
            TextView tv_video_info_date_added = view.findViewById(R.id.video_date_added);
            TextView tv_video_info_mime_type = view.findViewById(R.id.video_mime);
            TextView tv_video_info_resolution = view.findViewById(R.id.video_resolution);
            TextView tv_video_info_duration = view.findViewById(R.id.video_duration);
            TextView tv_video_info_size = view.findViewById(R.id.video_size);
            Button btnOk = view.findViewById(R.id.btn_ok);
            TextView video_info_title = view.findViewById(R.id.video_title);
            // Each field of the video is set as text exactly as stored, with no formatting done
            // here.
            video_info_title.setText(video.title);
            tv_video_info_name.setText(video.displayName);
            tv_video_info_path.setText(video.path);
            tv_video_info_date_added.setText(video.dateAdded);
            tv_video_info_mime_type.setText(video.mimeType);
            tv_video_info_resolution.setText(video.resolution);
            tv_video_info_duration.setText(video.duration);
            tv_video_info_size.setText(video.formattedSize);
            Dialog dialog = new Dialog(fragment.getActivity(), R.style.AlertDialogCustom);
            dialog.setContentView(view);
            dialog.show();
            btnOk.setOnClickListener(new DismissClickListener(dialog));
        }
        // Returning true consumes the click for every item, including ids not matched above.
        return true;
    }
}
