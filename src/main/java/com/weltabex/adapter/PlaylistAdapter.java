/*
 * Backs a RecyclerView playlist with two lists of media entries: the full playlist and the list
 * currently shown, which a text filter can narrow. Adding or clearing changes both lists.
 * Filtering replaces only the shown list, and restoreList copies the full list back. Row clicks
 * and removals turn a shown index into a full-playlist index before calling the playback service,
 * so the service's order must match the full list. A message handler merges a run of move requests
 * into one service move, and a callback interface reports clicks, selection changes and playlist
 * updates to the host.
 */
package com.weltabex.adapter;

import android.content.Context;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.adapter.holder.BaseViewHolder;
import com.weltabex.handler.WeakHandler;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.MediaEntry;
import com.weltabex.service.PlaybackService;
import com.weltabex.utils.MediaUtils;
import com.weltabex.view.widget.ScaleImageView;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAdapter extends HeaderFooterRecyclerViewAdapter
        implements View.OnClickListener , View.OnLongClickListener ,  Filterable {

    private static final String TAG = "PlaylistAdapter";

    /**
     * getFilter returns this instance, and its published results replace mDataSet.
     */
    private ItemFilter mFilter = new ItemFilter();
    /**
     * Set through setService. While it is null, clicks don't start playback and remove does
     * nothing.
     */
    PlaybackService mService = null;

    /**
     * Rows currently shown. Filtering swaps in a new list object rather than editing this one.
     */
    private  ArrayList<MediaEntry> mDataSet = new ArrayList<>();
    /**
     * Full, unfiltered playlist. Writes and the filter's snapshot lock on it because Filter runs
     * performFiltering on a worker thread.
     */
    private  ArrayList<MediaEntry> mOriginalDataSet = new ArrayList<>();
    /**
     * Selected row in the shown list. It starts at 0 and changes only through setCurrentIndex.
     */
    private int mCurrentIndex = 0;

    /**
     * Leaves mIPlaylist null, so onClick skips the host callback.
     */
    public PlaylistAdapter(){}

    IPlaylist mIPlaylist;

    public PlaylistAdapter(IPlaylist iPlaylist){
        mIPlaylist = iPlaylist;
    }

    /**
     * With zero header and zero footer rows, only content rows are counted.
     */
    @Override
    protected int getHeaderItemCount() {
        return 0;
    }

    @Override
    protected int getFooterItemCount() {
        return 0;
    }

    @Override
    protected int getContentItemCount() {
        return mDataSet.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType) {
        View headerView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.playlist_recycler_header, parent, false);

        return  new HeaderItemViewHolder(headerView);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int footerViewType) {

        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {

        BaseViewHolder viewHolder = (BaseViewHolder) new ListItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_playlist, parent, false), contentViewType);

        return viewHolder;
    }

    @Override
    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder headerViewHolder, int position) {

    }

    @Override
    protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder footerViewHolder, int position) {

    }

    /**
     * Any exception while binding, including from a null item returned by getItem, is logged and
     * not rethrown.
     */
    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder contentViewHolder, int position) {
        try
        {
            MediaEntry    media    = getItem(position);
            int viewType = getContentItemViewType(position);
            fillContentsVideoView(media, (ListItemViewHolder) contentViewHolder, position);

            LogUtil.INSTANCE.info("birdgangadapterviewtype","onBindView > viewType : " + viewType + " , position : " + position + " , item title : " + media.getTitle());

        }
        catch (Exception e) {
            LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
        }


    }

    /**
     * Points the row root at this adapter's click handlers and tags it with the shown-list
     * position. The duration is shown as the raw number from getLength, so 215000 appears as
     * "215000".
     */
    private void fillContentsVideoView(MediaEntry mediaEntry, ListItemViewHolder holder, int position)
    {
        RelativeLayout    layoutRoot  = holder.getLayoutRoot();

        layoutRoot.setOnClickListener(this);
        layoutRoot.setOnLongClickListener(this);
        // onClick reads this tag back and maps it through mDataSet to the full list, so it must be
        // the shown-list index from bind time.
        layoutRoot.setTag(position);

        TextView txtVideoDurationView = holder.getTxt_duration();
        TextView txtVideoTitleView = holder.getTxt_title();

        String        videoTitle      = mediaEntry.getTitle();
        String        videoPath       = mediaEntry.getLocation();
        long    videoDuration = mediaEntry.getLength();

        Context context = holder.itemView.getContext();

        txtVideoTitleView.setText(mediaEntry.getTitle());
        txtVideoDurationView.setText(String.valueOf(videoDuration));



    }

    @Override
    public void onClick(View v) {
        // The service gets the row's index in the full playlist, looked up from the list shown
        // at click time before any restore.
        int position = mOriginalDataSet.indexOf(mDataSet.get((Integer) v.getTag()));

        if(mService != null)
            mService.playIndex(position);

        // Example: with the full list [A,B,C] filtered to [C], clicking tag 0 finds C at full
        // index 2. The service plays 2, the full list is restored, and onItemClick receives 2,
        // which now matches the shown rows.
        if (mDataSet.size() != mOriginalDataSet.size())
            restoreList();

        if(mIPlaylist != null)
            mIPlaylist.onItemClick(position);
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * Returns null for indexes outside the item count instead of throwing, so getLocation can fall
     * back to an empty string.
     */
    public MediaEntry getItem(int position) {
        return position >= 0 && position < getItemCount() ? mDataSet.get(position) : null;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public String getLocation(int position) {
        MediaEntry item = getItem(position);
        return item == null ? "" : item.getLocation();
    }

    /**
     * Returns the shown list itself, not a copy. After a filter publishes, later calls get the new
     * list object.
     */
    public List<MediaEntry> getMedias()
    {
     return mDataSet;
    }

    /**
     * Appends to both lists without notifying the RecyclerView. While a filter is active, the new
     * entries show even if they don't match the query.
     */
    public void addAll(List<MediaEntry> playList)
    {
        mDataSet.addAll(playList);
        synchronized (mOriginalDataSet) {
            mOriginalDataSet.addAll(playList);
        }
    }

    /**
     * Works like addAll for one entry: both lists grow and no change is notified.
     */
    public void add(MediaEntry media)
    {
        mDataSet.add(media);
        synchronized (mOriginalDataSet) {
            mOriginalDataSet.add(media);
        }
    }
    /**
     * Nothing happens until a service is set. The entry at the shown index is removed from both
     * lists, and its full-playlist index from the service, so the service must match the full
     * list. An index outside the shown list throws IndexOutOfBoundsException.
     */
    @MainThread
    public void remove(int position)
    {
        if(mService != null) {

            MediaEntry media = mDataSet.remove(position);
            int originalPosition;
            synchronized (mOriginalDataSet) {
                // indexOf returns the first equal entry, so if the playlist holds duplicates, the
                // first match is removed here and in the service.
                originalPosition = mOriginalDataSet.indexOf(media);
                mOriginalDataSet.remove(originalPosition);
            }
            mService.remove(originalPosition);
            notifyItemRemoved(position);
        }

    }

    /**
     * Empties both lists without notifying the view, and leaves mCurrentIndex unchanged.
     */
    public void clear()
    {
        mDataSet.clear();
        synchronized (mOriginalDataSet) {
            mOriginalDataSet.clear();
        }
    }

    public int getCurrentIndex()
    {
        return mCurrentIndex;
    }

    public void  setCurrentIndex(int pos)
    {

        // Ignored when the index is unchanged or outside the shown list. Moving from 2 to 5
        // redraws rows 2 and 5 and then tells the host 5.
        if (pos != mCurrentIndex && pos >= 0 && pos < mDataSet.size()) {
            int oldPos = mCurrentIndex;
            mCurrentIndex = pos;
            notifyItemChanged(oldPos);
            notifyItemChanged(pos);


            mIPlaylist.onSelectionSet(pos);
        }
    }

    /**
     * Looks up the row's child views once by their row_item_playlist ids. A view missing from that
     * layout makes its getter return null.
     */
    public static class ListItemViewHolder extends BaseViewHolder {

        private final TextView txt_duration;
        private final TextView txt_title;
        private final TextView txt_capacity;
        private final TextView txt_format;
        private final ScaleImageView img_thumbnail;
        private final RelativeLayout layoutRoot;
        /**
         * The content view type given at creation, kept only for getViewType.
         */
        private final int viewType;
        private final ProgressBar horizontal_progress;

        public ListItemViewHolder(View itemView,int viewType) {
            super(itemView);
            this.viewType = viewType;
            txt_duration  = (TextView)itemView.findViewById(R.id.txt_duration);
            txt_title = (TextView)itemView.findViewById(R.id.txt_title);
            txt_capacity = (TextView)itemView.findViewById(R.id.txt_capacity);
            txt_format  = (TextView)itemView.findViewById(R.id.txt_format);
            img_thumbnail = (ScaleImageView) itemView.findViewById(R.id.img_thumbnail);
            layoutRoot  = (RelativeLayout)itemView.findViewById(R.id.layout_root);
            horizontal_progress = (ProgressBar) itemView.findViewById(R.id.horizontal_progress);
        }

        public int getViewType() {
            return viewType;
        }

        public ScaleImageView getImg_thumbnail() {
            return img_thumbnail;
        }
        public TextView getTxt_capacity() {
            return txt_capacity;
        }
        public TextView getTxt_duration() {
            return txt_duration;
        }
        public TextView getTxt_format() {
            return txt_format;
        }

        public TextView getTxt_title() {
            return txt_title;
        }


        public ProgressBar getHorizontalProgress() {
            return horizontal_progress;
        }

        public RelativeLayout getLayoutRoot() {
            return layoutRoot;
        }
    }


    /**
     * Wraps the playlist_recycler_header layout. onBindHeaderItemViewHolder leaves it as inflated.
     */
    public class HeaderItemViewHolder extends BaseViewHolder{

        public HeaderItemViewHolder(View itemView) {
            super(itemView);
        }




    }
    /**
     * Passing null stops clicks from starting playback and makes remove do nothing.
     */
    public void setService(PlaybackService service)
    {
        mService = service;
    }

    /**
     * Builds results on the Filter's worker thread from a snapshot of the full list, then swaps
     * the shown list on the main thread.
     */
    private class ItemFilter extends Filter{

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Splits the lower-cased query on single spaces. An entry matches when any word of two
            // or more characters appears in its title, path, artist, album artist, album or genre.
            // For "ab c" only "ab" counts, and an empty query matches nothing.
            String[] queryStrings = constraint.toString().trim().toLowerCase().split(" ");

            FilterResults filterResults = new FilterResults();
            final ArrayList<MediaEntry> originals;
            // The copy is taken under the lock so that adds or clears from other threads can't
            // change the loop's list.
            synchronized (mOriginalDataSet) {
                originals = new ArrayList<>(mOriginalDataSet);
            }
            final ArrayList<MediaEntry> results = new ArrayList<MediaEntry>(originals.size());

            for (int i = 0; i < originals.size(); i++) {
                MediaEntry media = originals.get(i);

                String title = MediaUtils.getMediaTitle(media);
                String path = media.getLocation();
                // Artist, album artist, album and genre are lower-cased here. Title and path may
                // be null, so they are checked and lower-cased at comparison.
                String artist = MediaUtils.getMediaArtist(GlobalApplication.getAppContext(), media).toLowerCase();
                String albumArtist = MediaUtils.getMediaAlbumArtist(GlobalApplication.getAppContext(), media).toLowerCase();
                String album = MediaUtils.getMediaAlbum(GlobalApplication.getAppContext(), media).toLowerCase();
                String genre = MediaUtils.getMediaGenre(GlobalApplication.getAppContext(), media).toLowerCase();

                boolean contains = false;
                for (String query : queryStrings)
                    if (query.length() >= 2 && ((title != null && title.toLowerCase().contains(query)) ||
                            (path != null && path.toLowerCase().contains(query)) ||
                            artist.contains(query) ||
                            albumArtist.contains(query) ||
                            album.contains(query) ||
                            genre.contains(query))) {
                        contains = true;
                        break;
                    }
                if (contains)
                    results.add(media);

            }
            filterResults.values = results;
            filterResults.count = results.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The reference swap plus a full refresh redraws every row from the new results.
            mDataSet = (ArrayList<MediaEntry>) results.values;
            notifyDataSetChanged();
        }
    }
    /**
     * Acts only when the sizes differ, so it does nothing when the filter matched every entry.
     * Otherwise the shown list becomes a fresh copy of the full list.
     */
    public void restoreList() {
        if (mDataSet.size() != mOriginalDataSet.size()) {
            mDataSet = new ArrayList<>(mOriginalDataSet.size());
            mDataSet.addAll(mOriginalDataSet);
            notifyDataSetChanged();
        }
    }

    /**
     * Merges drag moves. Each ACTION_MOVE keeps the first source index, takes the latest target
     * and restarts a one-second ACTION_MOVED timer. When the timer fires, the service makes one
     * move and the host refreshes.
     */
    private static class PlaylistHandler extends WeakHandler<PlaylistAdapter> {

        public final static int ACTION_MOVE = 0;
        public final static int ACTION_MOVED = 1;


        int from = -1;
        int to = -1;
        public PlaylistHandler(PlaylistAdapter owner) {
            super(owner);

        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case ACTION_MOVE:

                    removeMessages(ACTION_MOVED);
                    if(from == -1) {
                        from = msg.arg1;
                    }
                    to = msg.arg2;
                    sendEmptyMessageDelayed(ACTION_MOVED, 1000);
                    break;
                case ACTION_MOVED:

                    PlaybackService service = getOwner().mService;
                    if(from != -1 && to != -1 && service != null) {
                        // A downward target is raised by one, so a move from 1 to 3 is sent as
                        // moveItem(1, 4).
                        if (to > from)
                            ++to;
                        service.moveItem(from, to);
                        // Reset so that the next ACTION_MOVE starts a new run with its own source
                        // index.
                        to = from = -1;

                        getOwner().mIPlaylist.updatePlayList();
                    }
                    break;
            }
        }

    }

    /**
     * Host callbacks: onItemClick gets a full-list index, onSelectionSet gets a shown-list index,
     * and updatePlayList follows a finished move.
     */
    public interface IPlaylist
    {
        void onItemClick(int position);
        void updatePlayList();

        void onSelectionSet(final int pos);
    }
}
