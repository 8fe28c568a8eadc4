/*
 * Backs a RecyclerView that lists audio entries, with a loading row for each null entry and an
 * optional single spacer footer. Two list fields are kept: originalPlaylistItems is the full
 * playlist, and playlistItems is what is shown. They are the same object until the filter or
 * restoreList gives playlistItems its own list. Row clicks and removals turn a shown position into
 * an index in the full list before calling PlaybackService, then put the full list back on screen.
 * setService must be called first, or clicks reach only the listener and removals do nothing.
 */
package com.weltabex.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.adapter.holder.BaseViewHolder;
import com.weltabex.interfaces.MediaItemClickListener;
import com.weltabex.interfaces.MediaItemLongClickListener;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.MediaEntry;
import com.weltabex.service.PlaybackService;
import com.weltabex.thumbnails.DisplayImageOptionManager;
import com.weltabex.common.util.AudioUtil;
import com.weltabex.utils.FileUtil;
import com.weltabex.utils.MediaUtils;
import com.weltabex.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

/**
 * The adapter is the click and long-click listener for every row; each row root carries its shown
 * position as its tag.
 */
public class AudioPlaylistAdapter extends HeaderFooterRecyclerViewAdapter implements View.OnClickListener, View.OnLongClickListener, Filterable {
    private static final String TAG = "AudioPlaylistAdapter";
    private Context context = null;
    private ItemFilter itemFilter = new ItemFilter();
    private MediaItemClickListener mMediaItemClickListener = null;
    private MediaItemLongClickListener mMediaItemLongClickListener = null;
    /**
     * Told of each accepted selection change in setCurrentIndex.
     */
    IPlayer audioPlayer;
    /**
     * Either 0 or 1; the footer methods never raise it above one.
     */
    private int mFooterCount = 0;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * While null, onClick skips all playback logic and both remove methods change nothing.
     */
    PlaybackService mService = null;
    /**
     * The shown list; after filtering it holds a subset of originalPlaylistItems in the same
     * order.
     */
    private ArrayList<MediaEntry> playlistItems = new ArrayList<>();
    private ArrayList<MediaEntry> originalPlaylistItems = new ArrayList<>();
    /**
     * -1 means no row is highlighted; the title of the row at this shown position gets the
     * selected color.
     */
    private int mCurrentIndex = -1;
    /**
     * Set only by the five-argument constructor; the footer methods post their changes through it.
     */
    private Handler mHanadler = null;
    /**
     * Read once from resources and applied to the footer in onBindFooterItemViewHolder.
     */
    private int mFooterHeight = 0;

    /**
     * Leaves both lists empty and both listeners null, so clicks are ignored until the listeners
     * are set.
     */
    public AudioPlaylistAdapter(Context context, IPlayer audioPlayer) {
        this.context = context;
        this.audioPlayer = audioPlayer;

        LogUtil.INSTANCE.info("devtraceaudiopaly", "AudioPlaylistAdapter(Context context, IPlayer audioPlayer)");
    }

    /**
     * The caller's list becomes both the shown and the full list by reference, so later add and
     * remove calls change that same list.
     */
    public AudioPlaylistAdapter(Context context, ArrayList<MediaEntry> items, MediaItemClickListener listener, MediaItemLongClickListener longClickListener, IPlayer audioPlayer) {
        this.context = context;
        this.playlistItems = items;
        this.originalPlaylistItems = items;
        this.mMediaItemClickListener = listener;
        this.mMediaItemLongClickListener = longClickListener;
        this.audioPlayer = audioPlayer;
        this.mHanadler = new Handler();
        this.mFooterHeight = context.getResources().getDimensionPixelSize(R.dimen.viewpager_footer_audio_height);

        LogUtil.INSTANCE.info("devtraceaudiopaly", "AudioPlaylistAdapter(Context context, ArrayList<MediaEntry> items, MediaItemClickListener listener, MediaItemLongClickListener longClickListener)");
    }

    /**
     * Pointing both fields at one list also drops any filtered view, since playlistItems no longer
     * differs from the full list.
     */
    public void setData(ArrayList<MediaEntry> items) {
        this.playlistItems = items;
        this.originalPlaylistItems = items;
        notifyDataSetChanged();
    }

    public Filter getFilter() {
        return itemFilter;
    }

    /**
     * Returns null outside the range, and also for a loading row, whose entry is null.
     */
    public MediaEntry getItem(int pos) {
        return pos >= 0 && pos < getItemCount() ? playlistItems.get(pos) : null;
    }

    public void setService(PlaybackService service) {
        mService = service;
    }

    @Override
    protected int getHeaderItemCount() {
        return 0;
    }

    @Override
    protected int getFooterItemCount() {
        return mFooterCount;
    }

    @Override
    protected int getContentItemCount() {
        // A null list counts as zero rows instead of throwing.
        return playlistItems == null ? 0 : playlistItems.size();
    }

    // A null entry stands for the loading row
    @Override
    protected int getContentItemViewType(int position) {
        return playlistItems.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int headerViewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int footerViewType) {
        // The footer inflates recycler_footer into a HeaderItemViewHolder, whose constructor
        // paints it white.
        View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_footer, parent, false);
        return new HeaderItemViewHolder(headerView);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType) {
        // A view type other than the two known ones leaves the holder null.
        BaseViewHolder viewHolder = null;
        switch (contentViewType) {
            case VIEW_TYPE_ITEM:
                viewHolder =
                        new ListItemAudioViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_audio_list, parent, false), contentViewType);
                break;
            case VIEW_TYPE_LOADING:
                viewHolder = new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false), contentViewType);
                break;
        }
        return viewHolder;
    }

    @Override
    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder headerViewHolder, int position) {
    }

    /**
     * Sets the footer height to mFooterHeight on each bind; with no layout params yet, it creates
     * them with full width.
     */
    @Override
    protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder footerViewHolder, int position) {
        ViewGroup.LayoutParams params = footerViewHolder.itemView.getLayoutParams();

        if (params == null) {
            footerViewHolder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mFooterHeight));
        } else {
            params.height = mFooterHeight;
            footerViewHolder.itemView.setLayoutParams(params);
        }
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder contentViewHolder, int position) {
        // Any exception is logged, so one bad entry leaves its row half filled without stopping
        // the rest of the list.
        try {
            // Used only in the log below; the branch is chosen by the holder's class.
            int viewType = getContentItemViewType(position);

            if (contentViewHolder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder)contentViewHolder;
                loadingViewHolder.progressBar.setIndeterminate(true);
            } else {
                if (contentViewHolder instanceof ListItemAudioViewHolder) {
                    MediaEntry item = playlistItems.get(position);
                    fillContentsVideoView(item,(ListItemAudioViewHolder)contentViewHolder, position);

                    LogUtil.INSTANCE.info("devtraceadapterviewtype", "onBindView > viewType : " + viewType + " , position : " + position + " , item title : " + item.getTitle());
                }
            }
        } catch (Exception ex) {
            LogUtil.INSTANCE.error(getClass().getSimpleName(), ex);
        }
    }

    private void fillContentsMediaThumbnail(ListItemAudioViewHolder holder, MediaEntry entry, int position) {
        try {
            if(entry != null) {
                LogUtil.INSTANCE.info("devtraceimageloader", "entry.getTitle() : " + entry.getTitle() + " , entry.getLocation() : " + entry.getLocation() +" " );
            }

            ImageView scaleImageView = holder.getImg_audio_thumbnail();
            String thumbnail = AudioUtil.getCoverUrl(context, entry);

            if(StringUtils.isNotBlank(thumbnail)) {
                LogUtil.INSTANCE.info("devtraceimageloader", "null != thumbnail > thumbnail : " + thumbnail);
                ImageLoader.getInstance().displayImage("file://" + thumbnail, scaleImageView, DisplayImageOptionManager.getInstance().getDisplayImageOptions(DisplayImageOptionManager.IMAGE_OPTION.INSTANCE.AUDIO));
            } else {
                LogUtil.INSTANCE.info("devtraceimageloader", "null == thumbnail");
                scaleImageView.setImageResource(R.drawable.default_thumbnail_audio);
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    private void fillContentsMediaName(TextView textName, String name, int position){
        try {
            LogUtil.INSTANCE.info("devtraceadapter", "fillContentsMediaName > before > name : " + name);
            // The title passes through StringUtil.decode before it is shown; on an exception the
            // previous text stays.
            String result = StringUtil.decode(name);
            LogUtil.INSTANCE.info("devtraceadapter", "fillContentsMediaName > after > result : " + result);
            textName.setText(result);

            // setCurrentIndex rebinds every row, so the old row gets the plain gray again when a
            // new index is chosen.
            textName.setTextColor(mCurrentIndex == position ? ContextCompat.getColor(context, R.color.title_selected) : ContextCompat.getColor(context, R.color.gray_level_2));
        } catch(Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    /**
     * A null entry leaves the format text unchanged.
     */
    private void fillContentsVideoFormat(TextView textVideoFormat, MediaEntry entry) {
        if(entry != null){
            try {
                String location = entry.getLocation();
                // The shown format is whatever StringUtil extracts from the entry's location.
                String extension = StringUtil.extractMediaFileExtension(location);

                LogUtil.INSTANCE.info(TAG, "fillContentsVideoFormat > extension : " + extension + " , location : " +  location);

                textVideoFormat.setText(extension);
            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            }
        }
    }

    private void fillContentsMediaDuration(TextView resiconRuntime, long length) {
        try {
            LogUtil.INSTANCE.info(TAG, "fillContentsMediaDuration > length : " + length);
            // Lengths are in milliseconds, shown as mm:ss in UTC so no zone offset is added. For
            // example, 185000 gives "03:05". From one hour on, hours are shown: 3725000 gives
            // "1:02:05".
            SimpleDateFormat df = new SimpleDateFormat(length >= DateUtils.HOUR_IN_MILLIS ? "H:mm:ss" : "mm:ss");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            resiconRuntime.setText(df.format(new Date(length)));
        } catch(Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    private void fillContentsMediaSize(TextView explorerResMeta1, String path) {
        try {
            // A blank path skips the file lookup and leaves the size text as it is.
            if(StringUtils.isBlank(path) == false) {
                File file = FileUtil.INSTANCE.mediaToFile(path);
                String size = FileUtil.INSTANCE.getFileSize(file);
                LogUtil.INSTANCE.info(TAG, "fillContentsMediaSize > size : " + size + " , path : " + path);
                explorerResMeta1.setText(size);
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    /**
     * Wires the row root for clicks and fills each field; the tag holds the position in
     * playlistItems, which may be a filtered position rather than one in the full list.
     */
    private void fillContentsVideoView(MediaEntry mediaEntry, ListItemAudioViewHolder holder, int position) {
        View layoutRoot = holder.getLayoutRoot();
        layoutRoot.setOnClickListener(this);
        layoutRoot.setOnLongClickListener(this);
        // onClick reads this tag to find the clicked entry.
        layoutRoot.setTag(position);

        TextView txtVideoDurationView = holder.getTxt_audio_duration();
        TextView txtVideoTitleView = holder.getTxt_audio_title();
        TextView txtVideoCapacityView = holder.getTxt_audio_capacity();
        TextView txtVideoFormatView = holder.getTxt_audio_format();

        String name = mediaEntry.getTitle();
        String path = mediaEntry.getLocation();
        long length = mediaEntry.getLength();

        fillContentsMediaName(txtVideoTitleView, name, position);
        fillContentsMediaSize(txtVideoCapacityView, path);
        fillContentsMediaDuration(txtVideoDurationView, length);
        fillContentsVideoFormat(txtVideoFormatView, mediaEntry);
        fillContentsMediaThumbnail(holder, mediaEntry, position);
    }

    /**
     * Nothing happens without a click listener. With a service, a fresh start goes through the
     * listener. That happens when the current media is a video, when no media is loaded, or when
     * the player is neither playing nor pausable; the service is stopped and cleared first.
     * Otherwise the service switches within its list by index. In both cases the full list is
     * shown again afterwards.
     */
    @Override
    public void onClick(View view) {
        try {
            LogUtil.INSTANCE.info("devtraceaudioplay", "before > playlistItems.size() : " + playlistItems.size() + " , originalPlaylistItems.size() : " + originalPlaylistItems.size() );
            if(mMediaItemClickListener != null) {
                // Set by fillContentsVideoView, so it is a shown position.
                int position = (Integer) view.getTag();

                if(mService != null) {
                    boolean isPlaying = mService.isPlaying();
                    boolean isPausable = mService.isPausable();
                    boolean isVideoPlaying = mService.isVideoPlaying();

                    LogUtil.INSTANCE.info("devtraceaudioplay", "onClick > position : " + position + " , isPlaying : " + isPlaying + " , isPausable : " + isPausable + " , isVideoPlaying : " + isVideoPlaying);

                    MediaEntry mediaEntry = mService.getCurrentMediaWrapper();

                    if(mediaEntry != null) {
                        String mediaType = mediaEntry.getMediaType();
                        LogUtil.INSTANCE.info("devtraceaudioplay", "onClick > mediaType : " + mediaType);

                        if (StringUtils.equals(MediaEntry.MediaType.VIDEO.getValue(), mediaType)) {
                            mService.stop();
                            mService.clearMedia();

                            mMediaItemClickListener.onItemClick(view);
                            return;
                        }  else {
                            if(!isPlaying && !isPausable) {
                                mService.stop();
                                mService.clearMedia();

                                mMediaItemClickListener.onItemClick(view);

                            } else {
                                // The filter keeps the full list's order, so equal sizes mean the
                                // lists match and the position is used as is. For example, with
                                // full list [A, B, C, D] and shown [B, D], a click at position 1
                                // picks D, whose full index is 3, so playIndex(3) is called.
                                int playPosition = playlistItems.size() != originalPlaylistItems.size() ? originalPlaylistItems.indexOf(playlistItems.get(position)) : position;
                                mService.playIndex(playPosition);
                            }
                        }
                    } else {
                        mService.stop();
                        mService.clearMedia();

                        mMediaItemClickListener.onItemClick(view);

                        LogUtil.INSTANCE.info("devtraceaudioplay", "onClick > null == mediaEntry");
                    }
                }

                // The full list is restored after any click, including one with no service, so
                // shown positions again line up with the service's indexes.
                if(playlistItems.size() != originalPlaylistItems.size())
                    restoreList();

                LogUtil.INSTANCE.info("devtraceaudioplay", "after > playlistItems.size() : " + playlistItems.size() + " , originalPlaylistItems.size() : " + originalPlaylistItems.size() );
            }
        } catch(Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false reports the long press as not consumed to the view.
        if(mMediaItemLongClickListener != null)
            mMediaItemLongClickListener.onItemLongClick(v);

        return false;
    }

    /**
     * Copies into a new list rather than sharing the field, so after a restore the two lists are
     * separate objects with equal contents. It acts only when sizes differ, so a filter that
     * matched every entry is left as it is.
     */
    public void restoreList() {
        if(playlistItems.size() != originalPlaylistItems.size()) {
            playlistItems = new ArrayList<MediaEntry>(originalPlaylistItems.size());
            playlistItems.addAll(originalPlaylistItems);
            notifyDataSetChanged();
        }
    }

    public String getLocation(int position) {
        MediaEntry item = getItem(position);
        // An empty string, not null, is returned when there is no entry at the position.
        return item == null ? "" : item.getLocation();
    }

    public List<MediaEntry> getMedias() {
        // The live shown list is returned, so outside changes to it change what the adapter shows.
        return playlistItems;
    }

    /**
     * When both fields are one object, a single add is enough and a second would duplicate
     * entries. When they are separate, both need the items. No change is notified here, so callers
     * must notify.
     */
    public void addAll(List<MediaEntry> playList) {
        if(playlistItems != originalPlaylistItems)
            playlistItems.addAll(playList);
        originalPlaylistItems.addAll(playList);
    }

    /**
     * Same rule as addAll for a single entry; no notify is sent.
     */
    public void add(MediaEntry media) {
        if(playlistItems != originalPlaylistItems)
            playlistItems.add(media);
        originalPlaylistItems.add(media);
    }

    /**
     * Takes a shown position and removes the entry from the shown list, the full list and the
     * service list. For example, with full list [A, B, C, D] and shown [B, D], remove(1) finds D
     * at full index 3. It removes index 3 from the full list, index 1 from the shown list, and
     * index 3 from the service if its list is longer than 3.
     */
    @MainThread
    public void remove(int position) {
        if(mService != null)
        try {
            LogUtil.INSTANCE.info("devtracemediaremove", "position : " + position + " , playlistItems size : " + playlistItems.size());

            int servicePosition = position;
            if(playlistItems.size() > position) {
                // When both fields are one list, the single removal below covers both; with equal
                // sizes the shown position is used as the full index.
                if(playlistItems != originalPlaylistItems) {
                    if(playlistItems.size() != originalPlaylistItems.size())
                        servicePosition = originalPlaylistItems.indexOf(playlistItems.get(position));
                    // indexOf gives -1 when the entry is not in the full list, and then nothing is
                    // removed from it or from the service.
                    if(servicePosition >= 0)
                        originalPlaylistItems.remove(servicePosition);
                }
                playlistItems.remove(position);
            }

            int serviceAuidoSize = mService.getMediaList().size();

            LogUtil.INSTANCE.info("devtracemediaremove", "position : " + position + " , serviceAuidoSize : " + serviceAuidoSize);

            // The service's own list may be shorter than the adapter's, so removal there is
            // bounds-checked separately.
            if(servicePosition >= 0 && serviceAuidoSize > servicePosition)
                mService.remove(servicePosition);

            // Runs even when the position was out of range and nothing was removed.
            notifyDataSetChanged();
        } catch(Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    /**
     * Entries are matched by location, and the last match wins. The result is -1 when nothing
     * matches or when the lookup throws before any match.
     */
    private int getPositionByEntry(MediaEntry item) {
        int deletePosition = -1;
        try {
            for(int i = 0; i < playlistItems.size(); i++) {
                MediaEntry mediaEntry = playlistItems.get(i);
                if(StringUtils.equals(item.getLocation(), mediaEntry.getLocation())) {
                    deletePosition = i;
                }
            }
        } catch(Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
        return deletePosition;
    }

    @MainThread
    public int remove(MediaEntry item) {
        int deletePosition = -1;
        if(mService != null) {
            try {
                deletePosition = getPositionByEntry(item);
                int itemCount = getContentItemCount();

                LogUtil.INSTANCE.info("devtracemediaremove", "deletePosition : " + deletePosition + " , itemCount : " + itemCount);

                if(deletePosition >= 0 && itemCount > deletePosition) {
                    remove(deletePosition);
                }
            } catch(Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            }
        }
        return deletePosition;
    }

    public void clear() {
        // When both fields are one list, the second clear finds it already empty; no change is
        // notified here.
        playlistItems.clear();
        originalPlaylistItems.clear();
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * Ignores the current index and any index outside the shown list, so the value can never be
     * set back to -1 here. An accepted change rebinds every row and then tells audioPlayer.
     */
    public void setCurrentIndex(int index) {
        int oldPos;
        if (index != mCurrentIndex && index >= 0 && index < playlistItems.size()) {
            oldPos = mCurrentIndex;
            mCurrentIndex = index;

            notifyDataSetChanged();
            audioPlayer.onSelectionSet(index);
        }
    }

    public void addFooterView() {
        // The footer change and its notify run later through the handler. Reading the count inside
        // the posted task means two quick calls insert only one footer.
        mHanadler.post(new Runnable() {
            @Override
            public void run() {
                if(mFooterCount < 1) {
                    mFooterCount = 1;
                    notifyFooterItemInserted(0);
                }
            }
        });
    }

    /**
     * Raises the count with no notify, so the footer appears only at the next full rebind.
     */
    public void addFooterViewCount() {
        if(mFooterCount < 1) {
            mFooterCount = 1;
        }
    }

    public void removeFooterView() {
        // Posted like addFooterView; the check inside makes repeated calls remove the footer at
        // most once.
        mHanadler.post(new Runnable() {
            @Override
            public void run() {
                if(mFooterCount > 0) {
                    mFooterCount = 0;
                    notifyFooterItemRemoved(0);
                }
            }
        });
    }

    /**
     * Looks up each row view once so that binds only read the fields; the view type is kept only
     * for getViewType.
     */
    public static class ListItemAudioViewHolder extends BaseViewHolder {
        private final TextView txt_audio_duration;
        private final TextView txt_audio_title;
        private final TextView txt_audio_capacity;
        private final TextView txt_audio_format;
        private final ImageView img_audio_thumbnail;
        private final View layoutRoot;
        private final ProgressBar horizontal_progress;
        private final int viewType;

        public ListItemAudioViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            txt_audio_duration = (TextView)itemView.findViewById(R.id.txt_audio_duration);
            txt_audio_title = (TextView)itemView.findViewById(R.id.txt_audio_title);
            txt_audio_capacity = (TextView)itemView.findViewById(R.id.txt_audio_capacity);
            txt_audio_format   = (TextView)itemView.findViewById(R.id.txt_audio_format);
            img_audio_thumbnail = (ImageView)itemView.findViewById(R.id.img_audio_thumbnail);
            layoutRoot         = itemView.findViewById(R.id.layout_root);
            horizontal_progress = (ProgressBar)itemView.findViewById(R.id.horizontal_progress);
        }

        public int getViewType() {
            return viewType;
        }

        public ImageView getImg_audio_thumbnail() {
            return img_audio_thumbnail;
        }

        public TextView getTxt_audio_capacity() {
            return txt_audio_capacity;
        }

        public TextView getTxt_audio_duration() {
            return txt_audio_duration;
        }

        public TextView getTxt_audio_format() {
            return txt_audio_format;
        }

        public TextView getTxt_audio_title() {
            return txt_audio_title;
        }

        public ProgressBar getHorizontalProgress() {
            return horizontal_progress;
        }

        public View getLayoutRoot() {
            return layoutRoot;
        }
    }

    /**
     * Serves as the footer holder; the white background uses the outer adapter's context.
     */
    public class HeaderItemViewHolder extends BaseViewHolder {
        public HeaderItemViewHolder(View itemView) {
            super(itemView);

            itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
    }

    /**
     * Tints the indeterminate spinner with the primary color using MULTIPLY when the holder is
     * created; binding only turns indeterminate mode on.
     */
    public class LoadingViewHolder extends BaseViewHolder {
        public ProgressBar progressBar;
        private final int viewType;

        public LoadingViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;

            progressBar = (ProgressBar)itemView.findViewById(R.id.progressBar1);
            progressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.primary) ,PorterDuff.Mode.MULTIPLY);
        }

        public int getViewType() {
            return viewType;
        }
    }

    /**
     * On Android, performFiltering runs on a worker thread and publishResults on the main thread,
     * so the result reaches playlistItems only on the main thread.
     */
    private class ItemFilter extends Filter {
        /**
         * This always searches a copy of originalPlaylistItems, so each new query starts from the
         * full list and does not narrow the last result.
         */
        protected FilterResults performFiltering(CharSequence charSequence) {
            // The query is lowercased and split on single spaces. Runs of spaces give empty words,
            // which the length check below skips.
            String[] queryStrings = charSequence.toString().trim().toLowerCase().split(" ");
            FilterResults results = new FilterResults();
            ArrayList<MediaEntry> source = new ArrayList<MediaEntry>(originalPlaylistItems);
            ArrayList<MediaEntry> list = new ArrayList<MediaEntry>(source.size());

            for (int i = 0; i < source.size(); i++) {
                MediaEntry media  = source.get(i);
                String title  = MediaUtils.getMediaTitle(media);
                String location  = media.getLocation();

                // Artist, album artist, album and genre are lowercased once per entry; title and
                // location are lowercased at each comparison and may be null.
                String   artist  = MediaUtils.getMediaArtist(GlobalApplication.getAppContext(), media).toLowerCase();
                String   albumArtist = MediaUtils.getMediaAlbumArtist(GlobalApplication.getAppContext(), media).toLowerCase();
                String   album   = MediaUtils.getMediaAlbum(GlobalApplication.getAppContext(), media).toLowerCase();
                String   genre   = MediaUtils.getMediaGenre(GlobalApplication.getAppContext(), media).toLowerCase();

                for(String queryString : queryStrings) {
                    // Words shorter than two characters never match, so a query such as "a b"
                    // yields an empty list. An entry is kept when any remaining word appears in
                    // any of the six fields.
                    if (queryString.length() >= 2 && (
                            (title != null && title.toLowerCase().contains(queryString)) ||
                                    (location != null && location.toLowerCase().contains(queryString)) ||
                                    artist.contains(queryString) ||
                                    albumArtist.contains(queryString) ||
                                    album.contains(queryString) ||
                                    genre.contains(queryString)
                    )) {
                        list.add(media);
                        // Stops at the first matching word so an entry is added only once.
                        break;
                    }
                }
            }
            results.values = list;
            results.count = list.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            playlistItems = (ArrayList<MediaEntry>) filterResults.values;
            notifyDataSetChanged();
        }
    }

    /**
     * onSelectionSet is called from setCurrentIndex with the accepted shown index; updateList is
     * never called by this adapter.
     */
    public interface IPlayer {
        void onSelectionSet(int position);
        void updateList();
    }
}
