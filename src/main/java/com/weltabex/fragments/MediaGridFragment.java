/*
 * Keeps the library's media in items and shows them through one RecyclerView adapter, as a list or
 * a two-column grid. reloadItems refills the shared entries list, then refills items through
 * loadItems, clears the checks and sorts; applySort then redraws. In edit mode a row tap toggles a
 * check kept in checked. selectAll, deleteSelected and addToFavorites act on those checks, and
 * each reports the checked and total counts to MainPagerActivity. Subclasses change the rows by
 * overriding loadItems, getRowCount, bindRow, onRowClick and remove.
 */
package com.weltabex.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.activity.MainPagerActivity;
import com.weltabex.activity.VideoPlayerActivity;
import com.weltabex.core.MediaLibrary;
import com.weltabex.database.MediaDatabase;
import com.weltabex.model.MediaCategoryEntry;
import com.weltabex.model.MediaEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * MainPagerActivity's video tab: the library's videos as a list (initList) or a two-column grid
 * (initStaggered), sorted by the key and direction the sort dialog saved. A tap plays the video
 * through VideoPlayerActivity; in edit mode a tap checks it for deletion or the favourites.
 */
public class MediaGridFragment extends Fragment {
    protected static final String ARG_TYPE = "type";
    protected static final String ARG_PARAM = "param";

    /**
     * setEntries replaces this list; reloadItems clears and refills whichever list it holds, in
     * place.
     */
    protected List<MediaCategoryEntry> entries = new ArrayList<>();
    protected final List<MediaEntry> items = new ArrayList<>();
    /**
     * Holds the entries checked in edit mode, drawn from items; it is emptied on every reload and
     * every edit-mode change.
     */
    protected final List<MediaEntry> checked = new ArrayList<>();
    protected boolean editMode;
    protected boolean grid;
    protected RecyclerView recyclerView;
    /**
     * Created with the fragment, so sorting and check changes can notify it before any view
     * exists.
     */
    protected final Adapter adapter = new Adapter();

    public static MediaGridFragment newInstance(int type, String param) {
        MediaGridFragment fragment = new MediaGridFragment();
        fragment.setArguments(arguments(type, param));
        return fragment;
    }

    protected static Bundle arguments(int type, String param) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putString(ARG_PARAM, param);
        return args;
    }

    /** The category list the activity shares; the fragment fills it from the library on a load. */
    public void setEntries(List<MediaCategoryEntry> entries) {
        this.entries = entries;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setId(R.id.library_list);
        recyclerView.setAdapter(adapter);
        // Applies the list or grid chosen by initList or initStaggered, even if that choice was
        // made before the view existed.
        applyLayout();
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // applyLayout skips its work while this is null, until the next onCreateView.
        recyclerView = null;
    }

    public void initStaggered(int displayMode, boolean init, int type) {
        grid = true;
        applyLayout();
        reloadItems(displayMode, true);
    }

    public void initList(int displayMode, boolean init, int type) {
        grid = false;
        applyLayout();
        reloadItems(displayMode, true);
    }

    private void applyLayout() {
        if (recyclerView != null) {
            recyclerView.setLayoutManager(grid ? new GridLayoutManager(recyclerView.getContext(), 2)
                    : new LinearLayoutManager(recyclerView.getContext()));
        }
    }

    /** reload: read the library's lists again. */
    public void reloadItems(int displayMode, boolean reload) {
        // Without reload, only the current items are sorted again.
        if (reload) {
            // entries is filled before loadItems because a subclass may read it there; checks are
            // dropped because they may name entries that are no longer listed.
            entries.clear();
            entries.addAll(MediaLibrary.getInstance().getMediaCategoryList());
            items.clear();
            items.addAll(loadItems());
            checked.clear();
        }
        applySort(displayMode);
    }

    public void refresh() {
        reloadItems(GlobalApplication.getRepeatMode(), true);
    }

    protected List<MediaEntry> loadItems() {
        return MediaLibrary.getInstance().getVideoItems();
    }

    /** Sort key 0 title, 1 file name, 2 date; the key is kept per display mode, the direction once. */
    public void applySort(int displayMode) {
        // displayMode 2 reads getFontSize(), 3 reads getThemeId(), and any other value reads
        // getAudioMode(); the result is used as the sort key.
        int key = displayMode == 2 ? GlobalApplication.getFontSize()
                : displayMode == 3 ? GlobalApplication.getThemeId() : GlobalApplication.getAudioMode();
        // Sorts descending only when the stored direction is exactly -1; any other value sorts
        // ascending.
        final int direction = GlobalApplication.getSortDirection() == -1L ? -1 : 1;
        Collections.sort(items, new Comparator<MediaEntry>() {
            @Override
            public int compare(MediaEntry a, MediaEntry b) {
                int result;
                // Any key other than 1 or 2 sorts by title, and String.valueOf makes a null name
                // compare as the text "null". Example: titles "b" and "A" sort as "A", "b"
                // ascending and as "b", "A" descending.
                if (key == 2) {
                    result = Long.compare(a.getLastModify(), b.getLastModify());
                } else if (key == 1) {
                    result = String.valueOf(a.getLocation()).compareToIgnoreCase(String.valueOf(b.getLocation()));
                } else {
                    result = String.valueOf(a.getTitle()).compareToIgnoreCase(String.valueOf(b.getTitle()));
                }
                return result * direction;
            }
        });
        adapter.notifyDataSetChanged();
    }

    public void setEditMode(int displayMode, boolean enabled) {
        editMode = enabled;
        // Checks are dropped whether edit mode is turned on or off.
        checked.clear();
        adapter.notifyDataSetChanged();
    }

    public void setFavoriteEditMode(int displayMode, boolean enabled) {
        setEditMode(displayMode, enabled);
    }

    public void selectAll(int displayMode, boolean select) {
        checked.clear();
        if (select) {
            checked.addAll(items);
        }
        adapter.notifyDataSetChanged();
        countChanged();
    }

    /** Deletes the checked files and takes them out of the library. */
    public void deleteSelected(int displayMode) {
        for (MediaEntry entry : new ArrayList<>(checked)) {
            File file = new File(Uri.parse(entry.getLocation()).getPath());
            // A file that is already gone still leaves the library. One that fails to delete stays
            // in the list, though its check is cleared below.
            if (!file.exists() || file.delete()) {
                remove(entry);
                items.remove(entry);
            }
        }
        checked.clear();
        adapter.notifyDataSetChanged();
        countChanged();
    }

    protected void remove(MediaEntry entry) {
        MediaLibrary.getInstance().removeMediaItem(entry);
    }

    /** Marks the checked media as favourites in the media database. */
    public void addToFavorites(int displayMode) {
        for (MediaEntry entry : checked) {
            // Sets MEDIA_FAVORITE to 1 for each checked location; the entries themselves stay in
            // the list.
            MediaDatabase.getInstance().updateMedia(entry.getLocation(), MediaDatabase.MediaPrefKey.MEDIA_FAVORITE, 1);
        }
        checked.clear();
        adapter.notifyDataSetChanged();
        countChanged();
    }

    public MediaEntry findEntry(String location) {
        for (MediaEntry entry : items) {
            // location must not be null; the first entry with an equal location is returned, or
            // null if there is none.
            if (location.equals(entry.getLocation())) {
                return entry;
            }
        }
        return null;
    }

    public void updateEntry(MediaEntry entry) {
        // An entry that is not in items gets no redraw.
        int index = items.indexOf(entry);
        if (index >= 0) {
            adapter.notifyItemChanged(index);
        }
    }

    /** True when there is no level to step back to. */
    public boolean canGoBack(int displayMode) {
        return true;
    }

    public void goBack() {
    }

    protected void onItemClick(MediaEntry entry) {
        if (editMode) {
            // remove returns false when the entry was not checked, so one tap toggles it.
            if (!checked.remove(entry)) {
                checked.add(entry);
            }
            adapter.notifyItemChanged(items.indexOf(entry));
            countChanged();
        } else {
            // Outside edit mode, a tap sets the entry's wrapper flag to 8 and then opens
            // VideoPlayerActivity with the entry's URI.
            entry.setWrapperFlag(8);
            VideoPlayerActivity.start(getActivity(), entry.getUri(), false);
        }
    }

    protected void countChanged() {
        // Only a MainPagerActivity host receives the counts; any other host gets nothing.
        if (getActivity() instanceof MainPagerActivity) {
            ((MainPagerActivity) getActivity()).updateCheckedCount(checked.size(), items.size());
        }
    }

    protected int getRowCount() {
        return items.size();
    }

    protected void bindRow(Adapter.Holder holder, int position) {
        MediaEntry entry = items.get(position);
        holder.title.setText(entry.getTitle());
        holder.info.setText(entry.getDirectory());
        holder.check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.check.setChecked(checked.contains(entry));
    }

    protected void onRowClick(int position) {
        onItemClick(items.get(position));
    }

    protected class Adapter extends RecyclerView.Adapter<Adapter.Holder> {
        class Holder extends RecyclerView.ViewHolder {
            final CheckBox check;
            final TextView title;
            final TextView info;

            Holder(View view) {
                super(view);
                check = (CheckBox) view.findViewById(R.id.library_check);
                title = (TextView) view.findViewById(R.id.library_title);
                info = (TextView) view.findViewById(R.id.library_info);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_library_media, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, final int position) {
            // Row content and clicks both go through the overridable bindRow and onRowClick, so a
            // subclass such as DirectoryFragment can show different rows.
            bindRow(holder, position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRowClick(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Uses getRowCount rather than items.size(), so the row count follows the subclass.
            return getRowCount();
        }
    }
}
