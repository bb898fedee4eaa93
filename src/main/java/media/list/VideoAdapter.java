package media.list;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsanix.hd.mx.videoplayer.R;

import app.folder.VideoAdapterCallback;
import app.folder.VideoListFragment;

import app.video.MediaUtil;

import app.model.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.settings.SettingsUtil;
import app.util.SortComparators;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * RecyclerView adapter for displaying video items.
 * Supports filtering by video title via search, lazy thumbnail loading
 * via async tasks, options actions, and highlighting selected items.
 */
public final class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder>
        implements Filterable {

    // --- Fields ---
    public Context context;
    public List<VideoItem> allVideos;         // Original full list of videos
    public List<VideoItem> filteredVideos;    // Currently displayed (possibly filtered) list
    public VideoFilter filter;                // Lazily initialized filter instance
    public VideoActionListener listener;      // Callback for item clicks and options menu
    public SparseBooleanArray selectedItems = new SparseBooleanArray(); // Tracks checked positions

    // --- Interface ---

    public interface VideoActionListener {
    }

    // --- Constructor ---

    public VideoAdapter(Context context, List<VideoItem> videos) {
        this.context = context;
        // Both fields start as the same list the caller passed in, not a copy.
        this.allVideos = videos;
        this.filteredVideos = videos;
    }

    // --- RecyclerView.Adapter overrides ---

    @Override
    public final int getItemCount() {
        // Positions index filteredVideos, so they shift whenever the filter changes.
        return this.filteredVideos.size();
    }

    @Override
    public final VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.video_item, parent, false);
        return new VideoViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(VideoAdapter.VideoViewHolder holder, int position) {
        VideoItem video = this.filteredVideos.get(position);

        // Set video metadata text
        holder.titleView.setText(video.title);
        holder.durationView.setText(video.duration);
        holder.resolutionView.setText(video.resolution);

        // Resolve video URI and queue thumbnail async task
        Uri videoUri = MediaUtil.getUriForFile(context, new File(video.path));
        // The request carries only the view and uri for now. ThumbnailTask fills in path.
        ThumbnailRequest request = new ThumbnailRequest();
        request.uri = videoUri;
        request.thumbView = holder.thumbView;

        // Show/hide "new added" label based on video status
        if ("true".equals(video.isNew)) {
            holder.newAddedLabel.setVisibility(View.VISIBLE);
        } else {
            holder.newAddedLabel.setVisibility(View.GONE);
        }

        // Cancel any in-flight thumbnail task before starting a new one
        AsyncTask thumbTask = holder.thumbTask;
        // An AsyncTask instance can execute only once, so every bind needs a fresh task.
        // Cancelling the old one first stops a stale result, loaded for this holder's previous
        // position, from reaching the reused view.
        if (thumbTask == null) {
            holder.thumbTask = new ThumbnailTask();
        } else {
            thumbTask.cancel(true);
            holder.thumbTask = new ThumbnailTask();
        }
        // Only the first element of this array is read by doInBackground.
        holder.thumbTask.execute(new ThumbnailRequest[]{request});

        // Highlight item if selected
        if (selectedItems.get(position, false)) {
            // Keys in selectedItems are positions in the displayed list, not video ids.
            holder.itemLayout.setBackgroundResource(R.drawable.selected_item);
        } else {
            holder.itemLayout.setBackgroundResource(0);
        }
    }

    @Override
    public final void onViewRecycled(VideoAdapter.VideoViewHolder holder) {
        // Cancel pending image load and reset thumbnail to placeholder
        Picasso imageLoader = Picasso.get();
        ImageView thumbView = holder.thumbView;
        // Throws before the view is passed on if the layout has no thumbnail view.
        if (thumbView == null) {
            throw new IllegalArgumentException("view cannot be null.");
        }
        imageLoader.cancelRequest(thumbView);

        Picasso placeholderLoader = Picasso.get();
        // This drawable id is the same one onPostExecute sets.
        new RequestCreator(placeholderLoader, null, R.drawable.video_placeholder).into(holder.thumbView, null);
    }

    @Override
    public final Filter getFilter() {
        if (this.filter == null) {
            // The filter is created once and then reused for the life of the adapter.
            this.filter = new VideoFilter();
        }
        return this.filter;
    }

    // --- Thumbnail data holder ---

    /**
     * Holds data needed to asynchronously load a thumbnail for a video item.
     */
    public final class ThumbnailRequest {
        /**
         * Set by ThumbnailTask. Null or empty means no thumbnail path was found.
         */
        public String path;
        public ImageView thumbView;
        public Uri uri;
    }

    // --- Thumbnail async task ---

    /**
     * Loads a video thumbnail off the main thread by querying MediaStore
     * for the video's ID and then fetching its thumbnail image.
     */
    public final class ThumbnailTask extends AsyncTask {

        /**
         * Resolves the thumbnail file path: empty when the video has no id,
         * null when no thumbnail row is found.
         */
        @Override
        public final Object doInBackground(Object[] params) {
            Context ctx = VideoAdapter.this.context;
            // Exactly one ThumbnailRequest is expected, and any extra ones are ignored.
            ThumbnailRequest request = ((ThumbnailRequest[]) params)[0];

            // Resolve video _ID from the URI
            long videoId = 0L;
            // With a null uri, or a query with no row, videoId stays 0 and the path becomes "".
            if (request.uri != null) {
                Cursor cursor = ctx.getContentResolver()
                        .query(request.uri, MediaUtil.idProjection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    videoId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                }
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Query thumbnail DB for the resolved video ID
            String thumbPath = null;
            // An id of 0 is treated as "no video found". onPostExecute handles "" the same as
            // null.
            if (videoId == 0L) {
                thumbPath = "";
            } else {
                // Called before the query so the system produces the thumbnail row. The returned
                // bitmap is discarded.
                MediaStore.Video.Thumbnails.getThumbnail(ctx.getContentResolver(), videoId,
                        MediaStore.Video.Thumbnails.MICRO_KIND, null);
                // videoId is a long, so the selection string holds digits only.
                Cursor c = ctx.getContentResolver()
                        .query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                                MediaUtil.thumbnailProjection, "video_id = " + videoId, null, null);
                if (c != null && c.moveToFirst()) {
                    thumbPath = c.getString(c.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                }
                if (c != null) {
                    c.close();
                }
            }

            request.path = thumbPath;
            return request;
        }

        @Override
        public final void onPreExecute() {
            // No pre-execution work needed
        }

        /** Loads the resolved thumbnail (or placeholder) into the image view. */
        @Override
        public final void onPostExecute(Object o) {
            ThumbnailRequest request = (ThumbnailRequest) o;
            // A cancelled task leaves the view untouched.
            if (isCancelled()) {
                return;
            }

            // Build thumbnail URI from file path, fallback to null
            Uri thumbUri;
            // Both null and "" give a null uri.
            if (request.path == null || request.path.isEmpty()) {
                thumbUri = null;
            } else {
                try {
                    thumbUri = Uri.fromFile(new File(request.path));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    thumbUri = null;
                }
            }

            // Display thumbnail (placeholder shown if no thumb found)
            RequestCreator imageRequest = new RequestCreator(Picasso.get(), thumbUri, 0);
            imageRequest.placeholderResId = R.drawable.video_placeholder;
            // Same drawable id as in onViewRecycled.
            imageRequest.into(request.thumbView, null);
        }
    }

    // --- ViewHolder ---

    /**
     * Holds references to the views of a single video item
     * and wires up its click listeners.
     */
    public final class VideoViewHolder extends RecyclerView.ViewHolder {

        // --- Views ---
        public ThumbnailTask thumbTask;
        public ImageView thumbView;
        public ImageView moreOption;
        public RelativeLayout moreOptParent;
        public TextView newAddedLabel;
        public RelativeLayout itemLayout;
        public TextView titleView;
        public TextView durationView;
        public TextView resolutionView;

        public VideoViewHolder(View itemView) {
            super(itemView);

            newAddedLabel = itemView.findViewById(R.id.tv_new_added);
            itemLayout = itemView.findViewById(R.id.video_item_layout);
            titleView = itemView.findViewById(R.id.tv_title);
            durationView = itemView.findViewById(R.id.tv_duration);
            resolutionView = itemView.findViewById(R.id.tv_resolution);
            thumbView = itemView.findViewById(R.id.iv_video_thumb);
            moreOptParent = itemView.findViewById(R.id.video_more_opt_parent);
            moreOption = itemView.findViewById(R.id.iv_video_more_option);

            // Apply dynamic text colours based on the current theme
            SortComparators.applyTextColor(VideoAdapter.this.context, SettingsUtil.getTheme(VideoAdapter.this.context), this.titleView);
            SortComparators.applyTextColor(VideoAdapter.this.context, SettingsUtil.getTheme(VideoAdapter.this.context), this.resolutionView);

            // Apply theme-specific "more options" icon
            int currentTheme = SettingsUtil.getTheme(VideoAdapter.this.context);
            if (currentTheme == 20) {
                this.moreOption.setImageResource(R.drawable.ic_more_white);
            } else if (currentTheme == 21) {
                this.moreOption.setImageResource(R.drawable.ic_more_light);
            }

            // --- Click listeners ---

            this.moreOptParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View arg0) {
                    // This is a position in filteredVideos, valid only against the list currently
                    // shown, and NO_POSITION while the row is being removed.
                    int position = getAdapterPosition();
                    VideoAdapter outer = VideoViewHolder.this.outer();
                    if (outer.listener != null && position != RecyclerView.NO_POSITION) {
                        VideoActionListener listener = outer.listener;
                        VideoItem video = outer.filteredVideos.get(position);
                        VideoListFragment frag =
                                ((VideoAdapterCallback) listener).fragment;

                        // Cancel any running options task before starting a new one
                        AsyncTask task = frag.optionsTask;
                        // The fragment keeps at most one options task. Rapid taps on different
                        // rows leave only the last one running.
                        if (task != null) {
                            task.cancel(true);
                            frag.optionsTask = null;
                        }

                        // Start the options task for this video
                        frag.optionsTask = frag.new VideoOptionsTask(moreOptParent, position, video);
                        // The task gets no execute arguments. Its inputs come through the
                        // constructor.
                        frag.optionsTask.execute(new List[0]);
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View arg0) {
                    int position = getAdapterPosition();
                    VideoAdapter outer = VideoAdapter.this;
                    if (outer.listener != null && position != RecyclerView.NO_POSITION) {
                        VideoItem video = outer.filteredVideos.get(position);
                        VideoListFragment frag =
                                ((VideoAdapterCallback) outer.listener).fragment;

                        // Cycle the fragment's index through 0..2
                        int index = frag.pendingIndex;
                        // Only exactly 2 wraps to 0. Any other value just increments, so 5 would
                        // become 6.
                        if (index == 2) {
                            frag.pendingIndex = 0;
                        } else {
                            frag.pendingIndex = index + 1;
                        }

                        // Clear any active action mode
                        frag.actionMode = null;
                        // The action mode is cleared first, so onItemClick sees none. The position
                        // passed is in the filtered list.
                        frag.onItemClick(frag.getActivity(), position, false, video);
                    }
                }
            });

            // A long press starts selection mode, or toggles the row once it is on.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View v) {
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        VideoListFragment frag = ((VideoAdapterCallback) listener).fragment;
                        frag.onItemClick(frag.getActivity(), position, true, filteredVideos.get(position));
                    }
                    return true;
                }
            });
        }

        final VideoAdapter outer() {
            return VideoAdapter.this;
        }
    }

    // --- Filter ---

    /**
     * Filters the video list by matching the query against video titles.
     * Case-insensitive, trims whitespace before comparison.
     */
    public final class VideoFilter extends Filter {

        @Override
        public final Filter.FilterResults performFiltering(CharSequence constraint) {
            Filter.FilterResults results = new Filter.FilterResults();
            List<VideoItem> filteredList = null;

            // A null or empty query restores the full list by reference.
            if (constraint == null || constraint.length() == 0) {
                // No filter —> restore full list
                filteredList = VideoAdapter.this.allVideos;
                results.values = VideoAdapter.this.allVideos;
                results.count = VideoAdapter.this.allVideos.size();
            } else {
                // Build filtered list by matching video title against the query
                filteredList = new ArrayList<VideoItem>();
                for (VideoItem video : VideoAdapter.this.allVideos) {
                    // Every title must be non-null, or the comparison below throws.
                    String title = video.title;
                    // Both sides are uppercased with the default locale and then trimmed. For
                    // example, "clip" matches "Holiday Clip 2". A query of only spaces trims to ""
                    // and matches every title.
                    if (title.toUpperCase().trim()
                            .contains(constraint.toString().toUpperCase().trim())) {
                        filteredList.add(video);
                    }
                }
                results.values = filteredList;
                results.count = filteredList.size();
            }

            // The shown list is left alone here, on the filter's thread: publishResults replaces
            // it on the main thread and notifies in the same step.
            return results;
        }

        @Override
        public final void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // results.values is always a List<VideoItem> built in performFiltering.
            VideoAdapter.this.filteredVideos = (List<VideoItem>) results.values;
            // Full refresh, since the filtered list may differ from the old one anywhere.
            VideoAdapter.this.notifyDataSetChanged();
        }
    }
}
