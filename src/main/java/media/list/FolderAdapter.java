package media.list;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsanix.hd.mx.videoplayer.R;

import app.folder.FolderAdapterCallback;
import app.folder.FolderListFragment;
import app.folder.FolderMenuItemListener;

import app.model.FolderItem;

import java.util.ArrayList;
import java.util.List;

import app.settings.SettingsUtil;
import app.util.SortComparators;

/**
 * RecyclerView adapter for displaying folder items.
 * Supports filtering by folder name via search, popup menu actions,
 * and highlighting selected items.
 */
public final class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder>
        implements Filterable {

    // --- Fields ---
    public Context context;
    public List<FolderItem> allFolders;       // Original full list of folders
    public List<FolderItem> filteredFolders;  // Currently displayed (possibly filtered) list
    public FolderFilter filter;               // Lazily initialized filter instance
    public FolderActionListener listener;     // Callback for folder click and options menu
    public SparseBooleanArray selectedItems = new SparseBooleanArray(); // Tracks checked item positions

    // --- Interface for item interactions ---

    public interface FolderActionListener {
    }

    // --- Constructor ---

    public FolderAdapter(Context context, ArrayList<FolderItem> folders) {
        this.context = context;
        // Both fields start as the same list the caller passed in, not a copy. Until a non-empty
        // query runs, changes to one show in the other.
        this.allFolders = folders;
        this.filteredFolders = folders;
    }

    // --- RecyclerView.Adapter overrides ---

    @Override
    public final int getItemCount() {
        // The count follows the displayed list. After a filter, every adapter position indexes
        // filteredFolders, not allFolders.
        return filteredFolders.size();
    }

    @Override
    public final FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.folder_video_item, parent, false);
        return new FolderViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(FolderAdapter.FolderViewHolder holder, int position) {
        FolderItem folder = filteredFolders.get(position);

        // Set folder name
        holder.folderName.setText(folder.name);

        // Set video count label ("{count} {video_text}")
        String videoCountText = "";
        // If building the label fails, the count text is left empty instead of the exception
        // escaping from binding.
        try {
            videoCountText = folder.videoCount + " " + context.getString(R.string.video_text);
        } catch (Exception ignored) {
        }
        holder.totalVideos.setText(videoCountText);

        // Highlight item if currently selected
        if (selectedItems.get(position, false)) {
            // Keys in selectedItems are positions in the displayed list, not folder ids.
            holder.itemLayout.setBackgroundResource(R.drawable.selected_item);
        } else {
            holder.itemLayout.setBackgroundResource(0);
        }
    }

    @Override
    public final Filter getFilter() {
        // The filter is created once and then reused for the life of the adapter.
        if (filter == null) {
            filter = new FolderFilter();
        }
        return filter;
    }

    // --- ViewHolder ---

    /**
     * Holds references to the views of a single folder item
     * and wires up its click listeners.
     */
    public final class FolderViewHolder extends RecyclerView.ViewHolder {

        // --- Views ---
        public ImageView moreOption;
        public TextView folderName;
        public TextView totalVideos;
        public RelativeLayout itemLayout;

        public FolderViewHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.folder_item_layout);

            folderName = itemView.findViewById(R.id.tv_folder_name);
            totalVideos = itemView.findViewById(R.id.tv_total_videos);
            moreOption = itemView.findViewById(R.id.iv_folder_more_option);

            // Apply dynamic text colours based on the current theme
            SortComparators.applyTextColor(context, SettingsUtil.getTheme(context), folderName);
            SortComparators.applyTextColor(context, SettingsUtil.getTheme(context), totalVideos);

            // Apply theme-specific "more options" icon
            int currentTheme = SettingsUtil.getTheme(context);
            // Other theme values keep the icon that the layout sets.
            if (currentTheme == 20) {
                moreOption.setImageResource(R.drawable.ic_more_white);
            } else if (currentTheme == 21) {
                moreOption.setImageResource(R.drawable.ic_more_light);
            }

            // --- Click listeners ---

            moreOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // This is a position in filteredFolders, so it is only meaningful against the
                    // currently displayed list, and NO_POSITION while the row is being removed.
                    int position = getAdapterPosition();
                    FolderAdapter adapter = FolderViewHolder.this.outer();
                    if (adapter.listener != null && position != RecyclerView.NO_POSITION) {
                        FolderActionListener fl = adapter.listener;
                        FolderItem folder = adapter.filteredFolders.get(position);
                        // The listener must be a FolderAdapterCallback. Any other implementation
                        // throws ClassCastException here.
                        FolderListFragment frag = ((FolderAdapterCallback) fl).fragment;

                        PopupMenu menu = new PopupMenu(frag.getActivity(), moreOption);
                        menu.getMenuInflater().inflate(R.menu.folder_menu, menu.getMenu());

                        // Remember where the tapped folder sits in the fragment's list
                        if (folder != null && frag.folders != null) {
                            // The match is by equality (the path) because the filtered position
                            // can differ from the fragment's index. With no match,
                            // selectedPosition keeps its previous value.
                            for (int i = 0; i < frag.folders.size(); i++) {
                                if (((FolderItem) frag.folders.get(i)).equals(folder)) {
                                    frag.selectedPosition = i;
                                }
                            }
                        }

                        // The menu listener gets the folder object itself, not a position.
                        menu.setOnMenuItemClickListener(new FolderMenuItemListener(frag, folder));
                        menu.show();
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    int position = getAdapterPosition();
                    FolderAdapter outer = FolderViewHolder.this.outer();
                    if (outer.listener != null && position != RecyclerView.NO_POSITION) {
                        FolderItem folder = outer.filteredFolders.get(position);
                        Activity activity = ((FolderAdapterCallback) outer.listener).fragment.getActivity();

                        // Hide the keyboard when a folder is tapped
                        try {
                            InputMethodManager imm =
                                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            View focus = activity.getCurrentFocus();
                            // getCurrentFocus returns null when nothing has focus. A fresh
                            // unattached view stands in so the token lookup below does not
                            // dereference null.
                            if (focus == null) {
                                focus = new View(activity);
                            }
                            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                        } catch (Exception e) {
                            // Failing to hide the keyboard is only logged and does not stop the
                            // click from reaching the fragment.
                            e.printStackTrace();
                        }

                        // Clear any active action mode
                        FolderListFragment frag = ((FolderAdapterCallback) outer.listener).fragment;
                        // This is cleared before handleFolderClick runs, so that call sees no
                        // action mode.
                        frag.actionMode = null;

                        // Hand the tapped folder to the fragment
                        frag.handleFolderClick(frag.getActivity(), position, false, folder);
                    }
                }
            });

            // A long press starts selection mode, or toggles the row once it is on.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View v) {
                    FolderAdapter outer = FolderViewHolder.this.outer();
                    int position = getAdapterPosition();
                    if (outer.listener != null && position != RecyclerView.NO_POSITION) {
                        FolderListFragment frag = ((FolderAdapterCallback) outer.listener).fragment;
                        frag.handleFolderClick(frag.getActivity(), position, true, outer.filteredFolders.get(position));
                    }
                    return true;
                }
            });
        }

        /**
         * Lets the listeners reach the enclosing adapter.
         */
        final FolderAdapter outer() {
            return FolderAdapter.this;
        }
    }

    // --- Filter ---

    /**
     * Filters the folder list by matching the query against folder names.
     * Case-insensitive, trims whitespace before comparison.
     */
    public final class FolderFilter extends Filter {

        @Override
        public final Filter.FilterResults performFiltering(CharSequence constraint) {
            Filter.FilterResults results = new Filter.FilterResults();
            List<FolderItem> filteredList = null;

            // A null or empty query restores the full list by reference, not a copy.
            if (constraint == null || constraint.length() == 0) {
                // No filter —> restore full list
                filteredList = allFolders;
                results.values = allFolders;
                results.count = allFolders.size();
            } else {
                // Build filtered list by matching folder name against the query
                filteredList = new ArrayList<FolderItem>();
                for (FolderItem folder : allFolders) {
                    // Every folder name must be non-null, or the comparison below throws.
                    String name = folder.name;
                    // Both sides are uppercased with the default locale and then trimmed. For
                    // example, query " cam " matches "My Camera". A query of only spaces trims to
                    // "", which every name contains, so it matches all folders.
                    if (name.toUpperCase().trim().contains(constraint.toString().toUpperCase().trim())) {
                        filteredList.add(folder);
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
            // results.values always holds a List<FolderItem> built in performFiltering, so this
            // cast holds.
            FolderAdapter.this.filteredFolders = (List<FolderItem>) results.values;
            // Full refresh, since the new list may differ from the old one anywhere.
            FolderAdapter.this.notifyDataSetChanged();
        }
    }
}
