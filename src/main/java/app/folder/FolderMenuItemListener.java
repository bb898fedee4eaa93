/*
 * Handles the items of a folder's popup menu. Play reads the fragment's selected position and
 * folder list, while delete, rename and properties use the folder given at construction. Delete
 * and properties open a custom dialog whose buttons are wired to the small listener classes in
 * this package. Every item, recognised or not, is reported as handled.
 */
package app.folder;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dalsanix.hd.mx.videoplayer.R;
import com.dalsanix.hd.mx.videoplayer.player.PlayerActivity;

import app.util.FormatUtils;
import app.video.VideoFetcher;
import app.model.FolderItem;

import java.util.ArrayList;
import java.util.Locale;

public final class FolderMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final FolderListFragment fragment;
    public final FolderItem folder;

    public FolderMenuItemListener(final FolderListFragment fragment, final FolderItem folder) {
        this.fragment = fragment;
        this.folder = folder;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.folder_play: {

                // Play picks its folder by fragment.selectedPosition in the fragment's full list,
                // not by this.folder, so that index must point at the intended row.
                int position = fragment.selectedPosition;
                Intent intent = new Intent(fragment.getActivity(), PlayerActivity.class);

                // With no folders loaded, nothing is started.
                if (fragment.folders != null && fragment.folders.size() > 0) {
                    Bundle bundle = new Bundle();

                    bundle.putString("folder_path", ((FolderItem) fragment.folders.get(position)).path);
                    bundle.putString("folder_name", ((FolderItem) fragment.folders.get(position)).name);

                    VideoFetcher videoFetcher = new VideoFetcher(fragment.getActivity());

                    // Every video the fetcher finds in that folder is sent as a serializable list
                    // inside a video_info bundle, and playback starts at index 0.
                    ArrayList videos = videoFetcher.getVideosInFolder(bundle.getString("folder_path"));
                    Bundle videoInfo = new Bundle();

                    videoInfo.putInt("video_index", 0);
                    videoInfo.putSerializable("video_list", videos);

                    intent.putExtra("video_info", videoInfo);

                    fragment.startActivity(intent);
                }
                break;
            }
            case R.id.folder_delete: {
// The folder's row in the shown list, which a search may have filtered, is captured now; the
// confirm listener removes that row and deletes this.folder's path.
final int position = fragment.folderAdapter.filteredFolders.indexOf(folder);
                final FolderItem folder=this.folder;
                final View deleteView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.dialog_delete, null);
                TextView message = deleteView.findViewById(R.id.message);
                TextView title_text = deleteView.findViewById(R.id.title_text);
                title_text.setText(fragment.getResources().getString(R.string.delete_folder));
                message.setText(fragment.getResources().getString(R.string.this_will_delete_folder));

                final Button yes = deleteView.findViewById(R.id.btn_ok);
                final Button no = deleteView.findViewById(R.id.btn_cancel);


                final Dialog dialog = new Dialog(fragment.getActivity(),R.style.AlertDialogCustom);
                dialog.setContentView(deleteView);
                dialog.show();

                // Confirm removes the captured row and starts the fragment's delete task for this
                // folder; cancel only dismisses.
                yes.setOnClickListener(new DeleteFolderClickListener(fragment,folder,position,dialog));
                no.setOnClickListener(new DismissDialogListener(dialog));
                break;
            }
            case R.id.folder_rename: {
                final String folderName = this.folder.name;
                break;
            }
            case R.id.folder_properties: {
                final String folderName = this.folder.name;
                final String folderPath = this.folder.path;
                final long totalSize = this.folder.totalSize;
                final long totalVideos = this.folder.videoCount;
                final View infoView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.dialog_folder_info, null);
                TextView tv_folder_path = infoView.findViewById(R.id.folder_path);
                TextView tv_total_videos = infoView.findViewById(R.id.total_videos);
                TextView tv_size = infoView.findViewById(R.id.size);


                final Button ok = infoView.findViewById(R.id.btn_ok);

                TextView tv_folder_name = infoView.findViewById(R.id.folder_name);
                tv_folder_name.setText(folderName);
                tv_folder_path.setText(folderPath);
                // Locale.US keeps the count in ASCII digits whatever the device language.
                tv_total_videos.setText(String.format(Locale.US,"%d",totalVideos));
                tv_size.setText(FormatUtils.formatSize(totalSize));


                final Dialog dialog = new Dialog(fragment.getActivity(),R.style.AlertDialogCustom);
                dialog.setContentView(infoView);
                dialog.show();

                // OK only closes the dialog.
                ok.setOnClickListener(new CloseDialogListener(dialog));

                break;
            }
        }
        // Returning true marks the click as consumed for every item.
        return true;
    }
}
