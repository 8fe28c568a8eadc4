/*
 * Shows the media of one library directory inside a swipe-to-refresh layout, either as a vertical
 * list or as a grid, depending on the pager type passed to newInstance. The MediaContents list is
 * filled from the MediaLibrary category for that directory and handed to whichever of the two
 * adapters the type selects. Later adapter calls branch on mPagerViewType, so they reach only the
 * adapter that matches the type. Outside edit mode, a tap builds a playlist and starts playback
 * through the inherited service, and a long press opens a popup menu; in edit mode, a tap marks an
 * entry for deletion. Deletion runs in DeleteMediaAsyncTask, and its result reloads the list. A
 * house notice entry may sit at index 0 with a native ad entry right after it, and helper methods
 * keep those slots and the item decorations in step.
 */
package com.weltabex.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.NativeExpressAdView;
import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.activity.FileInfoActivity;
import com.weltabex.activity.MainPagerActivity;
import com.weltabex.activity.VideoPlayerActivity;
import com.weltabex.adapter.MediaListMediaAdapter;
import com.weltabex.adapter.MediaStaggeredMediaAdapter;
import com.weltabex.adver.GoogleNativeAdRequest;
import com.weltabex.adver.HouseAdverTextManager;
import com.weltabex.asynctask.DeleteMediaAsyncTask;
import com.weltabex.collection.MediaContents;
import com.weltabex.command.Command;
import com.weltabex.command.CommandHandler;
import com.weltabex.common.Constants;
import com.weltabex.controler.PlaylistControler;
import com.weltabex.core.CoreInstance;
import com.weltabex.core.MediaLibrary;
import com.weltabex.database.MediaDatabase;
import com.weltabex.dialog.CommonDialog;
import com.weltabex.edit.DeleteMediaEntry;
import com.weltabex.edit.DeleteMediaResultListener;
import com.weltabex.interfaces.IVideoBrowser;
import com.weltabex.interfaces.MediaItemClickListener;
import com.weltabex.interfaces.MediaItemLongClickListener;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.meterial.CustomGridLayoutManager;
import com.weltabex.meterial.CustomLinearLayoutManager;
import com.weltabex.meterial.MediaPagerSlidingAdapter;
import com.weltabex.meterial.PagerSlidingAnimator;
import com.weltabex.meterial.SpacesItemDecoration;
import com.weltabex.meterial.SpacesStaggredItemDecoration;
import com.weltabex.model.ContentEntry;
import com.weltabex.model.GoogleNativeExAdEntry;
import com.weltabex.model.MediaCategoryEntry;
import com.weltabex.model.MediaEntry;
import com.weltabex.utils.AnimUtils;
import com.weltabex.utils.FileUtil;
import com.weltabex.utils.StringUtil;
import com.weltabex.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.videolan.libvlc.Media;

/**
 * Root 폴더별로 분리하여 각각의 미디어 list 보여주기 위한 fragment
 */
public class MediaContentListFragment extends MediaBrowserFragment implements IVideoBrowser, SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = MediaContentListFragment.class.getSimpleName();

    private CommonDialog mCommonDialog = null;
    /**
     * onCreateView creates only one of these two adapters, chosen by mPagerViewType, and the other
     * stays null; every later adapter call goes through a switch on the same type.
     */
    private MediaStaggeredMediaAdapter mMediaStaggeredMediaAdapter = null;
    private MediaListMediaAdapter mMediaListMediaAdapter = null;
    private View mEmptyView = null;
    /**
     * Guards mediaItemClick against a second tap while one is still being handled. It is set on
     * entry and cleared by the edit path, by the non-media path, by any exception, or by
     * GeneratePlaylistCommander when it finishes.
     */
    private boolean isItemClick;
    private int mPagerViewType = Constants.MAIN_PAGER_TYPE_LIST_MEDIA; //0 : 기본, 1 : 썸네일형
    private MediaCategoryEntry mMediaCategoryEntry = null;
    /**
     * True only while this fragment's directory is the selected tab, as set by onTabSelected. The
     * scroll listener checks it so that only the visible page shows or hides the floating action
     * button.
     */
    private boolean mCurrentPage;
    /**
     * When set, a tap toggles an entry's selection instead of playing it, and a long press opens
     * no menu. refleshContents and a successful deletion both reset it to false.
     */
    private boolean mUseEdit;
    protected String mGroup;
    /**
     * Entries shown by the adapter: media entries plus, optionally, a notice entry at index 0 and
     * a native ad entry after it. It is created in onCreate, passed to the adapter in onCreateView
     * and cleared in onDestroy.
     */
    private MediaContents mListItems = null;

    /**
     * Both managers are built once in onCreate and only the one matching the type is attached;
     * refreshViewEnabled toggles scrolling on both.
     */
    private CustomGridLayoutManager mStaggeredGridLayoutManagerVertical = null;
    private CustomLinearLayoutManager mLinearLayoutManagerVertical = null;
    /**
     * Number of grid columns from Util.getListRowCount, recomputed for the new orientation in
     * onConfigurationChanged.
     */
    private int mItemRows = 0;
    private String mStrCategoryName = "";
    /**
     * Lets updateList go on to display(); display and sortMedias set it.
     */
    private boolean mReady = true;

    /**
     * Holds a SpacesItemDecoration for the list type or a SpacesStaggredItemDecoration for the
     * grid type. The ad and notice helpers cast it to one of the two, depending on whether it is
     * the list kind.
     */
    private RecyclerView.ItemDecoration spacesItemDecoration;
    private View mRootView;
    private MediaPagerSlidingAdapter.MediaItemRemoveListener mediaItemRemoveListener;
    private RecyclerView mRecyclerView;
    public DeleteMediaAsyncTask mDeleteMediaAsyncTask = null;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Loaded native ads, one per orientation, which stay null until onAdLoaded stores them.
     * refreshNativeAdViewList inserts the one that matches the current orientation.
     */
    private GoogleNativeExAdEntry nativeExAdEntry;
    private GoogleNativeExAdEntry nativeExAdLandEntry;
    /**
     * Created in onViewCreated. While it animates, a newly loaded ad is not inserted; its end
     * callback inserts it instead.
     */
    private PagerSlidingAnimator mPagerSlidingAnimator;

    /**
     * Stores the pager type and the directory name under the keys onCreate reads back, so the
     * framework can recreate the fragment from its arguments alone.
     */
    public static MediaContentListFragment newInstance(int type, String directory) {
        MediaContentListFragment fragment = new MediaContentListFragment();
        Bundle args = new Bundle();
        args.putInt("main_pager_type", type);
        args.putString("params_category_title", directory);
        fragment.setArguments(args);
        return fragment;
    }

    public MediaContentListFragment() {
        if (mListItems != null) {
            mListItems.clear();
        }
    }

    /**
     * Reads the arguments written by newInstance, so getArguments() must not be null at this
     * point. The list, both layout managers and the category entry are set up once per fragment
     * instance, before onCreateView attaches them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.INSTANCE.info("birdganglifecycle", "MediaContentListFragment > onCreate");
        this.mPagerViewType = getArguments().getInt("main_pager_type");
        this.mStrCategoryName = getArguments().getString("params_category_title");
        LogUtil.INSTANCE.info("birdganglifecycle", "MediaContentFragment > onCreate > mPagerViewType : " + this.mPagerViewType + " , mStrCategoryName : " + mStrCategoryName);
        // Created here so that onCreateView can hand the same instance to the adapter it builds.
        this.mListItems = new MediaContents();

        this.mItemRows = getResources().getInteger(R.integer.media_row_count_portrait);
        this.mItemRows = Util.getListRowCount(getResources());
        LogUtil.INSTANCE.info("birdganglifecycle", "MediaContentListFragment > onCreate > mItemRows : " + this.mItemRows);
        // The grid manager starts with the column count computed just above;
        // onConfigurationChanged later changes it through setSpanCount.
        this.mStaggeredGridLayoutManagerVertical = new CustomGridLayoutManager(this.mItemRows, GridLayoutManager.VERTICAL);
        this.mLinearLayoutManagerVertical = new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        this.mMediaCategoryEntry = MediaLibrary.getInstance().getMediaCategoryByDirectory(mStrCategoryName);
    }

    /**
     * Wires the views and, by pager type, attaches a layout manager, a spacing decoration and an
     * adapter over mListItems. A type that matches neither constant leaves the RecyclerView
     * without an adapter. Any exception is logged and the root view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_media_contents_pager, container, false);
        LogUtil.INSTANCE.info("birdganglifecycle", "MediaContentListFragment > onCreateView > mPagerViewType : " + mPagerViewType);

        this.mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_list);
        this.mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_refresh_layout);
        this.mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.primary));
        // Pulling down calls onRefresh on this fragment.
        this.mSwipeRefreshLayout.setOnRefreshListener(this);
        this.mEmptyView = mRootView.findViewById(R.id.empty_view);

        try {
            switch (this.mPagerViewType) {
                case Constants.MAIN_PAGER_TYPE_LIST_MEDIA:
                    this.mRecyclerView.setLayoutManager(this.mLinearLayoutManagerVertical);
                    spacesItemDecoration = new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.media_list_item_padding), true);
                    this.mRecyclerView.addItemDecoration(spacesItemDecoration);
                    this.mMediaListMediaAdapter = new MediaListMediaAdapter(getActivity(), this.mListItems, this.mMediaItemClickListener, this.mMediaItemLongClickListener);
                    this.mRecyclerView.setAdapter(this.mMediaListMediaAdapter);
                    break;

                case Constants.MAIN_PAGER_TYPE_STAGGRED_MEDIA:
                    this.mRecyclerView.setLayoutManager(this.mStaggeredGridLayoutManagerVertical);
                    // Unlike the list decoration, the grid decoration also needs the column count
                    // so it can space items per column.
                    spacesItemDecoration = new SpacesStaggredItemDecoration(getResources().getDimensionPixelSize(R.dimen.media_list_item_padding), this.mItemRows, true);
                    this.mRecyclerView.addItemDecoration(spacesItemDecoration);
                    this.mMediaStaggeredMediaAdapter = new MediaStaggeredMediaAdapter(getActivity(), this.mListItems, this.mMediaItemClickListener, this.mMediaItemLongClickListener);
                    this.mRecyclerView.setAdapter(this.mMediaStaggeredMediaAdapter);
                    break;
            }
            registerRecyclerView();

        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
        return this.mRootView;
    }

    /**
     * The animator can only be built once the view exists. Its end callback re-enables scrolling
     * on both layout managers and re-inserts the current native ad, which onAdLoaded skips while
     * an animation is running.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mPagerSlidingAnimator = new PagerSlidingAnimator(this.mRecyclerView);
        this.mPagerSlidingAnimator.setOnAnimationEndedListener(new PagerSlidingAnimator.OnAnimationEndedListener() {
            @Override
            public void onAnimationEnded() {
                refreshViewEnabled(true);
                refreshNativeAdViewList();
            }
        });
    }

    /**
     * Adds a scroll listener that drives the activity's floating action button: scrolling down (dy
     * > 0) hides it, and any other dy, including 0, shows it. Pages that are not current do
     * nothing, and the cast requires the host activity to be a MainPagerActivity or null.
     */
    public void registerRecyclerView() {
        this.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mCurrentPage) {
                    final MainPagerActivity activity = ((MainPagerActivity) getActivity());
                    if (activity != null) {
                        if (dy > 0) {
                            activity.hideFab();
                        } else {
                            activity.showFab();
                        }
                    }
                }
            }
        });
    }

    /**
     * Called with the selected tab's directory. On a mismatch, this page only stops being current.
     * On a match, the category is fetched again, the list is rebuilt if its size changed, media
     * entries without a thumbnail take the bitmap of the category entry at the same location, the
     * adapter is redrawn and a portrait ad is requested.
     */
    public void onTabSelected(int position, String directory) {
        LogUtil.INSTANCE.info("birdgangmediafragment", "onTabSelected > directory : " + directory + " , mStrCategoryName : " + mStrCategoryName + " , position : " + position);
        // StringUtils.equals is null-safe and treats two nulls as equal, so a missing directory
        // name does not throw here.
        if (!StringUtils.equals(mStrCategoryName, directory)) {
            mCurrentPage = false;
        } else {
            try {
                mMediaCategoryEntry = MediaLibrary.getInstance().getMediaCategoryByDirectory(mStrCategoryName);
                if (mMediaCategoryEntry != null) {
                    mCurrentPage = true;
                    resetItems();

                    // Non-media entries, such as the notice or the ad, are skipped. Only media
                    // entries that lack a picture look up the category entry with the same
                    // location.
                    for (ContentEntry entry : mListItems) {
                        if (entry instanceof MediaEntry) {
                            MediaEntry mediaEntry = (MediaEntry) entry;
                            Bitmap originalBitmap = mediaEntry.getPicture();
                            if (originalBitmap == null) {
                                LogUtil.INSTANCE.info("birdgangmediafragment", "update : originalBitmap picture null == bitmap");
                                MediaEntry itemEntry = mMediaCategoryEntry.findEntry(mediaEntry.getLocation());
                                Bitmap bitmap = itemEntry.getPicture();
                                mediaEntry.setPicture(bitmap);
                            } else {
                                LogUtil.INSTANCE.info("birdgangmediafragment", "update : originalBitmap picture null != bitmap");
                            }
                        }
                    }
                    notifyDataSetChanged();
                    // Asks for the portrait variant; when a portrait ad is already held,
                    // requestAdmobItem returns without a new request.
                    requestAdmobItem(Configuration.ORIENTATION_PORTRAIT);
                }
            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            }
        }
    }

    /**
     * Forwards every tap to mediaItemClick, which holds the reentrancy guard.
     */
    public MediaItemClickListener mMediaItemClickListener = new MediaItemClickListener() {

        @Override
        public void onItemClick(View view) {
            mediaItemClick(view);
        }
    };

    /**
     * Outside edit mode, a long press on a media entry opens a popup menu anchored at the item's
     * menu anchor view. The position comes from the view's tag, so the adapter must tag each item
     * view with its index into mListItems. Play continues or restarts the video, while info and
     * delete each send a command to a new CommandHandler with a delay of 500.
     */
    public MediaItemLongClickListener mMediaItemLongClickListener = new MediaItemLongClickListener() {

        @Override
        public void onItemLongClick(View view) {
            try {
                final int position = (int) view.getTag();
                final ContentEntry detailInfo = mListItems.get(position);

                LogUtil.INSTANCE.info("birdgangmediaclick", "MediaItemClickListener > position : " + position);
                if (detailInfo instanceof MediaEntry) {
                    if (!mUseEdit) {
                        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        final String contentType = detailInfo.getContentType();
                        final MediaEntry mediaEntry = (MediaEntry) detailInfo;

                        LogUtil.INSTANCE.info("birdgangmediaclick", "contentType : " + contentType + " , mediaEntry title : " + mediaEntry.getTitle());
                        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

                        View anchor = view.findViewById(R.id.menu_anchor);
                        PopupMenu popupMenu = new PopupMenu(getActivity(), anchor);
                        popupMenu.inflate(R.menu.video_list);

                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                final MediaEntry mediaEntry = (MediaEntry) detailInfo;
                                switch (item.getItemId()) {
                                    case R.id.video_list_play_continue: {
                                        playVideo(mediaEntry, false);
                                        break;
                                    }
                                    case R.id.video_list_play_start: {
                                        playVideo(mediaEntry, true);
                                        break;
                                    }
                                    case R.id.video_list_info: {
                                        final CommandHandler mediaInfoHandler = new CommandHandler();
                                        mediaInfoHandler.sendForDelay(new DisplayMediaInfoDialog(mediaEntry), 500);
                                        break;
                                    }
                                    case R.id.video_list_delete: {
                                        final CommandHandler reomoveMediaHandler = new CommandHandler();
                                        reomoveMediaHandler.sendForDelay(new DisplayRemoveMediaDialog(mediaEntry), 500);
                                        break;
                                    }
                                }
                                // Returning false reports the menu click as not consumed; the
                                // chosen action has already been started above.
                                return false;
                            }
                        });
                        popupMenu.show();
                    }
                }
            } catch (Exception e) {
                LogUtil.INSTANCE.error(this.getClass().getSimpleName(), e);
            }
        }
    };

    /**
     * Synchronization plus the isItemClick flag make a second tap a no-op until the first one is
     * handled. In edit mode, the item's selection is toggled, its row is redrawn and the
     * activity's checked count is updated. Otherwise, a media entry is marked complete in memory
     * and in MediaDatabase, recorded as the last video seen, and a GeneratePlaylistCommander is
     * sent; the flag stays set until that command runs.
     */
    private synchronized void mediaItemClick(View view) {
        if (!this.isItemClick) {
            this.isItemClick = true;
            try {
                // The same adapter position is used for selection and as an index into mListItems,
                // so the adapter's positions must line up with the list's indices.
                int position = mRecyclerView.getChildAdapterPosition(view);
                int itemHeaderCount = 0;

                if (this.mUseEdit) {
                    switch (this.mPagerViewType) {
                        case Constants.MAIN_PAGER_TYPE_LIST_MEDIA:
                            this.mMediaListMediaAdapter.toggleSelection(position);
                            itemHeaderCount = mMediaListMediaAdapter.getHeaderCount();
                            break;
                        case Constants.MAIN_PAGER_TYPE_STAGGRED_MEDIA:
                            this.mMediaStaggeredMediaAdapter.toggleSelection(position);
                            itemHeaderCount = mMediaStaggeredMediaAdapter.getHeaderCount();
                            break;
                    }

                    // The adapter's header count shifts the row to redraw; for example, with one
                    // header and position 3, row 4 is redrawn.
                    notifyItemChanged(itemHeaderCount + position);
                    setEditLayoutRemoveCount();
                    this.isItemClick = false;
                } else {
                    final ContentEntry detailInfo = this.mListItems.get(position);
                    LogUtil.INSTANCE.info(TAG, "MediaItemClickListener > position : " + position);
                    if (detailInfo instanceof MediaEntry) {
                        final MediaEntry mediaEntry = (MediaEntry) detailInfo;
                        final String location = mediaEntry.getLocation();
                        final Uri uri = mediaEntry.getUri();
                        final String title = mediaEntry.getTitle();
                        LogUtil.INSTANCE.info(TAG, "location : " + location + " , title : " + title + " , uri : " + uri);
                        LogUtil.INSTANCE.info(TAG, "mediaEntry.getDirectory() : " + mediaEntry.getDirectory());
                        mediaEntry.setComplete(1);
                        // The watched flag is written by URI, so the stored record follows the
                        // entry's URI rather than its list position.
                        MediaDatabase.getInstance().updateMedia(uri, MediaDatabase.MediaPrefKey.MEDIA_WHATCH_COMPLETE, 1);
                        GlobalApplication.setLastSawVideoName(title);
                        GlobalApplication.setLastSawVideoLocation(location);
                        final CommandHandler generatePlaylistHandler = new CommandHandler();
                        generatePlaylistHandler.send(new GeneratePlaylistCommander(mediaEntry));
                    } else {

                        this.isItemClick = false;
                    }
                }

            } catch (Exception e) {
                LogUtil.INSTANCE.error(this.getClass().getSimpleName(), e);
                this.isItemClick = false;
            }
        }
    }

    /**
     * Passes the marked count and the total list size to the activity; the total includes any
     * notice or ad entry in the list.
     */
    public void setEditLayoutRemoveCount() {
        if (this.getActivity() instanceof MainPagerActivity) {
            ((MainPagerActivity) this.getActivity()).updateCheckedCount(getRemoveItemCount(), this.mListItems.size());
        }
    }

    /**
     * Counts entries whose isRemoved flag is set, meaning those marked in edit mode; an empty list
     * gives 0.
     */
    private int getRemoveItemCount() {
        int removeCount = 0;
        for (ContentEntry item : mListItems) {
            if (item.isRemoved()) {
                removeCount += 1;
            }
        }
        return removeCount;
    }

    /**
     * Stops the spinner at once instead of leaving it running for the whole scan. A scan starts
     * only when the fragment is attached and the library is idle, and paging is then disabled
     * until refleshContents turns it back on.
     */
    @Override
    public void onRefresh() {

        if (this.mSwipeRefreshLayout != null) {
            this.mSwipeRefreshLayout.setRefreshing(false);
        }

        if (this.getActivity() != null && !MediaLibrary.getInstance().isWorking()) {
            // mMediaLibrary and mService are not declared here, so both come from
            // MediaBrowserFragment.
            this.mMediaLibrary.scanMediaItems(true);
            if (this.getActivity() instanceof MainPagerActivity) {
                ((MainPagerActivity) this.getActivity()).setPagingEnabled(false);
            }
        }
    }

    /**
     * Sorts through whichever adapter exists and redraws; unlike display, it leaves the visibility
     * of the empty view unchanged.
     */
    public void sortMedias() {
        LogUtil.INSTANCE.info("birdgangsort", "MediaContentListFragment > display");
        try {
            mReady = true;
            switch (mPagerViewType) {
                case Constants.MAIN_PAGER_TYPE_LIST_MEDIA:
                    this.mMediaListMediaAdapter.sort();
                    break;
                case Constants.MAIN_PAGER_TYPE_STAGGRED_MEDIA:
                    this.mMediaStaggeredMediaAdapter.sort();
                    break;
            }
            LogUtil.INSTANCE.info("birdgangcallback", "notifyDataSetChanged");
            notifyDataSetChanged();

        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    /**
     * Forwards to the adapter that matches the pager type; an unknown type does nothing.
     */
    private void notifyDataSetChanged() {
        switch (mPagerViewType) {
            case Constants.MAIN_PAGER_TYPE_LIST_MEDIA:
                this.mMediaListMediaAdapter.notifyDataSetChanged();
                break;
            case Constants.MAIN_PAGER_TYPE_STAGGRED_MEDIA:
                this.mMediaStaggeredMediaAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Same dispatch as notifyDataSetChanged, for a single row; the caller must already have added
     * any header offset.
     */
    private void notifyItemChanged(int position) {
        switch (mPagerViewType) {
            case Constants.MAIN_PAGER_TYPE_LIST_MEDIA:
                this.mMediaListMediaAdapter.notifyItemChanged(position);
                break;
            case Constants.MAIN_PAGER_TYPE_STAGGRED_MEDIA:
                this.mMediaStaggeredMediaAdapter.notifyItemChanged(position);
                break;
        }
    }

    public void showProgressBar() {
    }

    public void hideProgressBar() {
    }

    public void clearTextInfo() {
    }

    public void sendTextInfo(String info, int progress, int max) {
    }

    public void setReadyToDisplay(boolean ready) {
    }

    /**
     * Sorts through the adapter, then shows either the list or the empty view: a non-empty
     * mListItems fades the empty view out and shows the RecyclerView, and an empty or null list
     * does the reverse. It never notifies the adapter itself.
     */
    public void display() {
        LogUtil.INSTANCE.info("birdgangsort", "MediaContentListFragment > display");
        try {
            mReady = true;
            switch (mPagerViewType) {
                case Constants.MAIN_PAGER_TYPE_LIST_MEDIA:
                    this.mMediaListMediaAdapter.sort();
                    break;
                case Constants.MAIN_PAGER_TYPE_STAGGRED_MEDIA:
                    this.mMediaStaggeredMediaAdapter.sort();
                    break;
            }
            // A list that holds only a notice or ad entry still counts as non-empty here.
            if (mListItems != null && mListItems.size() > 0) {
                AnimUtils.fadeOut(this.mEmptyView);
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                AnimUtils.fadeIn(this.mEmptyView);
                mRecyclerView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    protected String getTitle() {
        return null;
    }

    public void clear() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reloads the list from the library only when the adapter reports that it is empty. In every
     * case, RefleshContentsCommander then resets edit mode and reloads the play times.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.INSTANCE.info("birdgangdisplay", "onResume > mStrCategoryName : " + mStrCategoryName);
        boolean refresh = false;
        switch (mPagerViewType) {
            case Constants.MAIN_PAGER_TYPE_LIST_MEDIA:
                refresh = mMediaListMediaAdapter.isEmpty();
                break;
            case Constants.MAIN_PAGER_TYPE_STAGGRED_MEDIA:
                refresh = mMediaStaggeredMediaAdapter.isEmpty();
                break;
        }

        try {
            CommandHandler refleshContentsHandler = new CommandHandler();
            refleshContentsHandler.send(new RefleshContentsCommander(refresh));
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    /**
     * Sets scrolling on both managers, since either one may be the attached manager.
     */
    private void refreshViewEnabled(boolean enabled) {
        if (mStaggeredGridLayoutManagerVertical != null) {
            mStaggeredGridLayoutManagerVertical.setScrollEnabled(enabled);
        }

        if (mLinearLayoutManagerVertical != null) {
            mLinearLayoutManagerVertical.setScrollEnabled(enabled);
        }
    }

    /**
     * With refresh true, the list is first rebuilt through updateList. Edit mode is then turned
     * off, the stored play times are read from MediaDatabase and given to the adapter, and the
     * adapter is redrawn. Exceptions from these calls are passed on to the caller.
     */
    public void refleshContents(boolean refresh) throws Exception {
        LogUtil.INSTANCE.info("birdgangdisplay", "MeidaContentListFragment > refleshContents > refresh : " + refresh);
        if (refresh) {
            updateList();
        }
        this.mUseEdit = false;
        HashMap<String, Long> times = MediaDatabase.getInstance().getVideoTimes(getActivity());
        switch (this.mPagerViewType) {
            case Constants.MAIN_PAGER_TYPE_LIST_MEDIA:
                this.mMediaListMediaAdapter.setTimes(times);
                this.mMediaListMediaAdapter.setEditMode(false);
                break;
            case Constants.MAIN_PAGER_TYPE_STAGGRED_MEDIA:
                this.mMediaStaggeredMediaAdapter.setTimes(times);
                this.mMediaStaggeredMediaAdapter.setEditMode(false);
                break;
        }
        notifyDataSetChanged();

        final Bundle args = getArguments();
        if (args != null) {
            // The stored size counts every entry in mListItems, notice and ad entries included.
            args.putInt("params_category_size", this.mListItems.size());
        }
        // Turns paging back on, which undoes the disabling done by onRefresh once the reload is
        // finished.
        if (this.getActivity() instanceof MainPagerActivity) {
            ((MainPagerActivity) this.getActivity()).setPagingEnabled(true);
        }
    }

    /**
     * Entering edit mode is refused, returning false, when any entry is external. Leaving edit
     * mode always succeeds and returns true.
     */
    public boolean setEditMode(boolean useEdit) {
        boolean isReady = true;

        if (useEdit && isEnternalVideo()) {
            isReady = false;
        } else {
            this.mUseEdit = useEdit;
            switch (this.mPagerViewType) {
                case Constants.MAIN_PAGER_TYPE_LIST_MEDIA:
                    this.mMediaListMediaAdapter.setEditMode(useEdit);
                    break;
                case Constants.MAIN_PAGER_TYPE_STAGGRED_MEDIA:
                    this.mMediaStaggeredMediaAdapter.setEditMode(useEdit);
                    break;
            }
            notifyDataSetChanged();
        }
        return isReady;
    }

    /**
     * With allDel true, the adapter's setEditModeAllChecked(true) is called. With allDel false,
     * the adapter is called only when every entry is already marked. For example, with 5 entries
     * and 5 marked, all are unchecked; with 3 marked, nothing changes.
     */
    public void setEditModeAllChecked(boolean allDel) {

        if (allDel || ((getRemoveItemCount() >= this.mListItems.size()))) {
            switch (this.mPagerViewType) {
                case Constants.MAIN_PAGER_TYPE_LIST_MEDIA:
                    this.mMediaListMediaAdapter.setEditModeAllChecked(allDel);
                    break;
                case Constants.MAIN_PAGER_TYPE_STAGGRED_MEDIA:
                    this.mMediaStaggeredMediaAdapter.setEditModeAllChecked(allDel);
                    break;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Stops at the first media entry that reports isExternal; an empty list or one without media
     * entries yields false.
     */
    private boolean isEnternalVideo() {
        boolean isExternal = false;

        for (ContentEntry listItem : this.mListItems) {
            if (listItem instanceof MediaEntry) {
                MediaEntry entry = (MediaEntry) listItem;
                if (entry.isExternal()) {
                    isExternal = true;
                    break;
                }
            }
        }
        return isExternal;
    }

    @Override
    public void setItemToUpdate(MediaEntry item) {

    }

    @Override
    public void updateItem(MediaEntry item) {

    }

    /**
     * Replaces mListItems with the category's media list, re-inserts the ad for the current
     * orientation and, when mReady is set, sorts and shows the list. If no category is found for
     * the directory, the list is left as it is.
     */
    @Override
    public void updateList() {
        LogUtil.INSTANCE.info("birdgangmedialist", "updateList");
        MediaCategoryEntry mediaCategoryEntry = MediaLibrary.getInstance().getMediaCategoryByDirectory(mStrCategoryName);
        if (mediaCategoryEntry != null) {
            List<MediaEntry> itemList = mediaCategoryEntry.getMediaList();
            // clear() also drops any notice entry, and only notifyNoticeItem puts it back.
            mListItems.clear();
            mListItems.addAll(itemList);

            refreshNativeAdViewList();

            if (mReady) {
                display();
            }
        }
    }

    /**
     * Empties the list on destruction, so the adapter holds no entries from this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.INSTANCE.info("birdganglifecycle", "MediaContentFragment > onDestroy");
        mListItems.clear();
    }

    /**
     * Wraps refleshContents in a Command so that it can be sent through a CommandHandler; its
     * checked exception is logged instead of thrown.
     */
    public class RefleshContentsCommander implements Command {

        boolean refresh = false;

        public RefleshContentsCommander(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        public void execute() {
            try {
                refleshContents(refresh);
            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            }
        }

        @Override
        public void cancel() {

        }
    }

    /**
     * Sorts and toggles the empty view the same way as display, without notifying the adapter.
     */
    public class SortMediaListCommander implements Command {

        @Override
        public void execute() {
            try {
                switch (mPagerViewType) {
                    case Constants.MAIN_PAGER_TYPE_LIST_MEDIA:
                        mMediaListMediaAdapter.sort();
                        break;
                    case Constants.MAIN_PAGER_TYPE_STAGGRED_MEDIA:
                        mMediaStaggeredMediaAdapter.sort();
                        break;
                }
                if (mListItems != null && mListItems.size() > 0) {
                    AnimUtils.fadeOut(mEmptyView);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    AnimUtils.fadeIn(mEmptyView);
                    mRecyclerView.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            }
        }

        @Override
        public void cancel() {

        }
    }

    protected void playVideo(MediaEntry media, boolean fromStart) {
        // flag 8: force audio playback
        media.clearWrapperFlag(8);
        // fromStart is passed straight to VideoPlayerActivity.start together with the entry's URI.
        VideoPlayerActivity.start(this.getActivity(), media.getUri(), fromStart);
    }

    /**
     * Sets the flag and hands the entry to the inherited service; without a service, nothing
     * happens.
     */
    protected void playAudio(MediaEntry media) {
        if (mService != null) {
            media.setWrapperFlag(8);
            mService.load(media);
        }
    }

    public class GeneratePlaylistCommander implements Command {

        private MediaEntry mediaEntry = null;

        public GeneratePlaylistCommander(final MediaEntry mediaEntry) {
            this.mediaEntry = mediaEntry;
        }

        /**
         * Finds the tapped entry's index in the video list by comparing locations. With no match
         * the index stays 0, and with duplicates the last match wins. For example, with videos A,
         * B, C and B tapped, playPosition is 1, so the service loads all three and starts at B.
         * PlaylistControler receives the video list even when there is no service, and isItemClick
         * is cleared on every path so the next tap is accepted.
         */
        @Override
        public void execute() {
            int playPosition = 0;

            try {
                if (mListItems != null && mListItems.size() > 0) {
                    final ArrayList<MediaEntry> mediaEntries = mListItems.getVideoList();

                    if (mService != null) {
                        for (int position = 0; position < mediaEntries.size(); position++) {
                            // The flag is cleared on each entry so that the whole list plays as
                            // video.
                            mediaEntries.get(position).clearWrapperFlag(8);
                            LogUtil.INSTANCE.info("birdgangplay", "mediaEntry title :" + mediaEntries.get(position).getTitle());

                            if (StringUtils.equals(mediaEntries.get(position).getLocation(), this.mediaEntry.getLocation())) {
                                playPosition = position;
                            }
                        }
                        LogUtil.INSTANCE.info("birdgangplay", "mListItems size :" + mListItems.size() + " , playPosition : " + playPosition);
                        // Clearing first means the service holds only this list after the load.
                        mService.clearMedia();
                        mService.load(mediaEntries, playPosition);
                    }
                    final ArrayList<MediaEntry> playlist = mListItems.getVideoList();

                    PlaylistControler.INSTANCE.addItemsInPlayList(playlist);
                    isItemClick = false;
                } else {
                    isItemClick = false;
                }
            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
                isItemClick = false;
            }
        }

        @Override
        public void cancel() {

        }
    }

    /**
     * Parses the entry with libVLC to read its codecs, then opens FileInfoActivity with the title,
     * file size, runtime, resolution and codecs.
     */
    public class DisplayMediaInfoDialog implements Command {

        private MediaEntry mediaEntry = null;

        public DisplayMediaInfoDialog(final MediaEntry mediaEntry) {
            this.mediaEntry = mediaEntry;
        }

        @Override
        public void execute() {
            try {
                String videoTrack = "";
                String audioTrack = "";

                final String path = this.mediaEntry.getLocation();
                LogUtil.INSTANCE.info(TAG, "CommandListAdapter > path : " + path);
                final Media media = new Media(CoreInstance.get(), Uri.parse(path));
                media.parse();
                final int trackCount = media.getTrackCount();
                LogUtil.INSTANCE.info(TAG, "CommandListAdapter > trackCount : " + trackCount);
                // When several tracks of one kind exist, the codec of the last one wins; with no
                // track of a kind, its string stays empty.
                for (int position = 0; position < media.getTrackCount(); position++) {
                    final Media.Track track = media.getTrack(position);
                    if (track != null) {
                        if (track.type == Media.Track.Type.Video) {
                            final Media.VideoTrack t = (Media.VideoTrack) track;
                            videoTrack = t.codec;
                        } else if (track.type == Media.Track.Type.Audio) {
                            audioTrack = track.codec;
                        }
                    }
                }
                // The parsed media is released once its codecs have been read.
                media.release();

                File file = FileUtil.INSTANCE.mediaToFile(this.mediaEntry);
                String size = FileUtil.INSTANCE.getFileSize(file);
                String runtime = StringUtil.millisToString(this.mediaEntry.getLength());
                // For example, a width of 1920 and a height of 1080 give the string 1920x1080.
                String resolution = String.format("%dx%d", this.mediaEntry.getWidth(), this.mediaEntry.getHeight());
                FileInfoActivity.start(getActivity(), this.mediaEntry.getTitle(), size, runtime, resolution, videoTrack, audioTrack);

            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            }
        }

        @Override
        public void cancel() {

        }
    }

    /**
     * Asks for confirmation before deleting one entry. OK wraps the entry in a one-item list for
     * removeMedia(List), and Cancel only closes the dialog.
     */
    public class DisplayRemoveMediaDialog implements Command {

        private MediaEntry mediaEntry = null;

        public DisplayRemoveMediaDialog(final MediaEntry mediaEntry) {
            this.mediaEntry = mediaEntry;
        }

        @Override
        @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
        public void execute() {
            try {
                // Stored in mCommonDialog, which replaces any earlier dialog reference.
                mCommonDialog = new CommonDialog(getActivity());
                mCommonDialog.setTitle(getString(R.string.delete));
                mCommonDialog.setContent(String.format(getString(R.string.confirm_delete), mediaEntry.getTitle()));
                mCommonDialog.setCancelable(true);
                mCommonDialog.setInvertColor(true);
                mCommonDialog.setPositiveButton(android.R.string.ok, new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, View view) {
                        try {
                            dialog.dismiss();

                            List<MediaEntry> fileList = new ArrayList<>();
                            fileList.add(mediaEntry);
                            removeMedia(fileList);
                        } catch (Exception e) {
                            LogUtil.INSTANCE.error(TAG, e);
                        }
                    }
                });
                mCommonDialog.setNegativeButton(android.R.string.cancel, new  CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, View view) {
                        dialog.cancel();
                    }
                });
                mCommonDialog.show();

            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            }
        }

        @Override
        public void cancel() {

        }
    }

    /**
     * Starts DeleteMediaAsyncTask for the given entries; the listener below applies the result to
     * this fragment once the task reports back.
     */
    private void removeMedia(List<MediaEntry> mediaList) {
        mDeleteMediaAsyncTask = new DeleteMediaAsyncTask(getActivity(), mediaList, new DeleteMediaResultListener() {
            public void onResultDeleteMedia(List<DeleteMediaEntry> deleteMediaEntry) {
                try {
                    // The first result's code picks the branch for the whole batch: 1 removes the
                    // entries from the adapter and reloads, 2 and 3 show different failure toasts,
                    // and any other code does nothing.
                    final int resultCode = deleteMediaEntry.get(0).getResultCode();
                    switch (resultCode) {
                        case 1:
                            try {
                                ArrayList<MediaEntry> mediaEntrys = new ArrayList<>();
                                int deletePosition = -1;
                                for (DeleteMediaEntry mediaEntry : deleteMediaEntry) {
                                    // deleteMediaAdapter returns -1 for an entry the adapter did
                                    // not hold; for example, results of 4, -1 and 2 leave 4.
                                    deletePosition = Math.max(deletePosition, deleteMediaAdapter(mediaEntry.getDeletedMediaEntry()));
                                    mediaEntrys.add(mediaEntry.getDeletedMediaEntry());
                                }

                                // deletePosition holds the highest adapter position removed. -1
                                // means no entry was found in the adapter, and then no follow-up
                                // runs.
                                if (deletePosition > -1) {
                                    final Bundle args = getArguments();
                                    if (args != null) {
                                        args.putInt("params_category_size", mListItems.size());
                                    }

                                    if (mediaItemRemoveListener != null) {
                                        // The listener receives this fragment together with every
                                        // entry the task reported as deleted.
                                        mediaItemRemoveListener.onMediaItemRemoved(MediaContentListFragment.this, mediaEntrys);
                                    }

                                    // Reloads from the library so that the list matches the
                                    // library's content after the deletion.
                                    refleshContents(true);

                                    // Edit mode is ended in the activity and in the adapter only
                                    // when the host is a MainPagerActivity.
                                    if (getActivity() instanceof MainPagerActivity) {
                                        ((MainPagerActivity) getActivity()).setEditMode(false);
                                        mUseEdit = false;
                                        switch (mPagerViewType) {
                                            case Constants.MAIN_PAGER_TYPE_LIST_MEDIA:
                                                mMediaListMediaAdapter.setEditMode(false);
                                                break;
                                            case Constants.MAIN_PAGER_TYPE_STAGGRED_MEDIA:
                                                mMediaStaggeredMediaAdapter.setEditMode(false);
                                                break;
                                        }
                                    }

                                }
                            } catch (Exception e) {
                                LogUtil.INSTANCE.error(TAG, e);
                            }
                            break;
                        case 2:
                            Toast.makeText(MediaContentListFragment.this.getActivity(), R.string.toast_sdcard_delete_fail, Toast.LENGTH_LONG).show();
                            break;
                        case 3:
                            Toast.makeText(MediaContentListFragment.this.getActivity(), R.string.toast_exd_sdcard_delete_fail, Toast.LENGTH_LONG).show();
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    LogUtil.INSTANCE.error(TAG, e);
                }
            }
        });

        // From HONEYCOMB on, a plain execute() runs tasks one at a time on a shared serial
        // executor, so the thread pool lets this deletion run without waiting behind other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mDeleteMediaAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mDeleteMediaAsyncTask.execute();
        }
    }

    /**
     * Collects the media entries marked for deletion. When none are marked, a toast is shown;
     * otherwise, a dialog shows the count and OK deletes them.
     */
    public void removeMedia() {
        try {
            final ArrayList<MediaEntry> removeList = new ArrayList<>();
            for (ContentEntry item : mListItems) {
                if (item instanceof MediaEntry) {
                    if (item.isRemoved()) {
                        removeList.add((MediaEntry) item);
                    }
                }
            }
            if (removeList.size() <= 0) {
                Toast.makeText(getActivity(), R.string.toast_delete_no_select, Toast.LENGTH_LONG).show();

            } else {
                mCommonDialog = new CommonDialog(getActivity());
                mCommonDialog.setTitle(getString(R.string.delete));
                mCommonDialog.setContent(String.format(
                        getString(R.string.confirm_multi_delete), removeList.size()));
                mCommonDialog.setCancelable(true);
                mCommonDialog.setInvertColor(true);
                mCommonDialog.setPositiveButton(android.R.string.ok, new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, View view) {
                        try {
                            dialog.dismiss();
                            removeMedia(removeList);
                        } catch (Exception e) {
                            LogUtil.INSTANCE.error(TAG, e);
                        }
                    }
                });
                mCommonDialog.setNegativeButton(android.R.string.cancel, new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, View view) {
                        dialog.cancel();
                    }
                });
                mCommonDialog.show();
            }

        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);

        }
    }


    /**
     * Returns the position the adapter reports for the removed entry, or -1 when the adapter for
     * this type is null or the type matches neither constant.
     */
    public int deleteMediaAdapter(MediaEntry mdiaEntry) {
        int removePosition = -1;
        switch (mPagerViewType) {
            case Constants.MAIN_PAGER_TYPE_LIST_MEDIA:
                if (mMediaListMediaAdapter == null) return removePosition;
                removePosition = mMediaListMediaAdapter.remove(mdiaEntry);
                LogUtil.INSTANCE.info("birdgangmediaremove", "deleteMediaAdapter position = " + removePosition);
                break;
            case Constants.MAIN_PAGER_TYPE_STAGGRED_MEDIA:
                if (mMediaStaggeredMediaAdapter == null) return removePosition;
                removePosition = mMediaStaggeredMediaAdapter.remove(mdiaEntry);
                LogUtil.INSTANCE.info("birdgangmediaremove", "deleteMediaAdapter position = " + removePosition);
                break;
            default:
                break;
        }
        return removePosition;
    }

    /**
     * Recomputes the column count for the new orientation. For pager type 1, the grid manager and
     * the decoration take the new count, and the cast requires that type to have been given the
     * staggered decoration. The ad slot is then refilled with the ad for the new orientation, or
     * emptied when none is loaded, and the adapter is redrawn.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.INSTANCE.debug("birdganglifecycle", "onConfigurationChanged fm: orientation" + newConfig.orientation);

        try {
            int orientation = newConfig.orientation;
            this.mItemRows = Util.getListRowCount(orientation, getResources());
            if (1 == mPagerViewType) {
                this.mStaggeredGridLayoutManagerVertical.setSpanCount(mItemRows);
                ((SpacesStaggredItemDecoration) spacesItemDecoration).setSpanCount(getResources().getDimensionPixelSize(R.dimen.media_list_item_padding),  this.mItemRows);
            }
            refreshNativeAdViewList();
            notifyDataSetChanged();

        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    public void setMediaItemRemoveListener(MediaPagerSlidingAdapter.MediaItemRemoveListener mediaItemRemoveListener) {
        this.mediaItemRemoveListener = mediaItemRemoveListener;
    }


    /**
     * Removes the given entries from mListItems and, if at least one was present, reloads through
     * refleshContents(true).
     */
    public void updateRemoveMediaItemList(List<MediaEntry> entrys) {
        try {
            boolean isRemovedList = false;
            // The contents are reloaded when any of the entries was removed.
            for (MediaEntry entry : entrys) {
                // The |= keeps every entry's removal running instead of short-circuiting after the
                // first hit.
                isRemovedList |= mListItems.removeMedia(entry);
            }

            if (isRemovedList) {
                refleshContents(true);
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }
    

    /**
     * The count includes any notice or ad entry, and it is 0 before onCreate creates the list.
     */
    public int getMediaItemSize() {
        return (this.mListItems == null)?0:this.mListItems.size();
    }


    public String getCategoryName() {
        return mStrCategoryName;
    }

    public MediaCategoryEntry getMediaCategoryEntry() {
        return this.mMediaCategoryEntry;
    }

    /**
     * Stops the pull-to-refresh spinner; before the view exists, it does nothing.
     */
    public void completeRefresh() {
        if (this.mSwipeRefreshLayout != null) {
            this.mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Keeps the house notice entry at index 0 in step with HouseAdverTextManager. With no notice
     * text, an existing notice entry is removed; with text and no notice present, the entry is
     * inserted at 0. A notice already present is kept, not replaced. The list change and the
     * adapter notify run on the UI thread, and the method returns early when the fragment is
     * detached or the list does not exist yet.
     */
    public void notifyNoticeItem() {
        LogUtil.INSTANCE.debug("TEST", mStrCategoryName + " notifyNoticeItem.. " + getActivity() + " , " + mListItems);
        if (getActivity() == null || mListItems == null) return;
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ContentEntry entry = HouseAdverTextManager.INSTANCE.getHouseAdvrText();
                    LogUtil.INSTANCE.debug("TEST", mStrCategoryName + "notifyNoticeItem.. " + entry);

                    if (entry == null) {
                        if (mListItems.isNoticeItem()) {
                            (mListItems).remove(0);
                            setAdapterNoticeItemDecoration(false);
                            notifyDataSetChanged();
                        }
                    } else {
                        if (!mListItems.isNoticeItem()) {
                            (mListItems).add(0, entry);
                            setAdapterNoticeItemDecoration(true);
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.INSTANCE.error("error", e);
        }
    }

    /**
     * Loads a native express ad for the given orientation through GoogleNativeAdRequest. On
     * success, the view is wrapped in the entry for that orientation. The entry is inserted at
     * once unless the pager animation is running, in which case the animation-end listener inserts
     * it. A failed load is only logged and leaves the fields unchanged.
     */
    private void requestAdmobItem(final int orientation) {

        // skip the request when an ad for this orientation is already loaded
        if ((orientation == Configuration.ORIENTATION_PORTRAIT && nativeExAdEntry != null) || nativeExAdLandEntry != null)  {
            return;
        }
        // Each request gets a new ad view, which the listener captures together with the
        // orientation.
        NativeExpressAdView adView = new NativeExpressAdView(getActivity());
        GoogleNativeAdRequest.requestAdmobItem(getActivity(), adView, orientation, new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                LogUtil.INSTANCE.debug("TEST", "onAdFailedToLoad.. " + errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                LogUtil.INSTANCE.debug("TEST", "onAdLoaded.. " + mPagerSlidingAnimator.isAnimating());
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    nativeExAdEntry = new GoogleNativeExAdEntry(adView, orientation);
                } else {
                    nativeExAdLandEntry = new GoogleNativeExAdEntry(adView, orientation);
                }
                // Inserting during an animation is skipped here because onViewCreated's end
                // listener calls refreshNativeAdViewList anyway.
                if (!mPagerSlidingAnimator.isAnimating()) {
                    refreshNativeAdViewList();
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The ad slot is index 0, or index 1 when a notice entry occupies index 0. For the current
     * orientation, with no loaded ad an existing ad item is removed; with a loaded ad, it replaces
     * the ad item or is inserted. The decoration is told whether an ad is present. For example,
     * [notice, A, B] with a portrait ad loaded becomes [notice, ad, A, B]. Other orientations
     * change nothing, and the adapter is not notified here.
     */
    private void refreshNativeAdViewList() {
        if (mListItems == null) return;
        int addIndex = 0;
        if (mListItems.isNoticeItem()) {
            addIndex = 1;
        }

        int orientation = Util.getOrientation();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (nativeExAdEntry == null) {
                if (mListItems.isNativeAdItem()) {
                    mListItems.remove(addIndex);
                    setAdapterNatvieAdItemDecoration(false);
                }
            } else {
                if (mListItems.isNativeAdItem()) {
                    mListItems.set(addIndex, nativeExAdEntry);
                } else {
                    mListItems.add(addIndex, nativeExAdEntry);
                }
                setAdapterNatvieAdItemDecoration(true);
            }
        } else if ((orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            if (nativeExAdLandEntry == null) {
                if (mListItems.isNativeAdItem()) {
                    mListItems.remove(addIndex);
                    setAdapterNatvieAdItemDecoration(false);
                }
            } else {
                if (mListItems.isNativeAdItem()) {
                    mListItems.set(addIndex, nativeExAdLandEntry);
                } else {
                    mListItems.add(addIndex, nativeExAdLandEntry);
                }
                setAdapterNatvieAdItemDecoration(true);
            }
        }
    }

    /**
     * Tells the spacing decoration whether an ad item is in the list. Any decoration that is not a
     * SpacesItemDecoration is cast to the staggered kind.
     */
    private void setAdapterNatvieAdItemDecoration(boolean useAds) {
        if (spacesItemDecoration instanceof SpacesItemDecoration) {
            ((SpacesItemDecoration) spacesItemDecoration).setGoogleAds(useAds);
        } else {
            ((SpacesStaggredItemDecoration) spacesItemDecoration).setGoogleAds(useAds);
        }
    }

    /**
     * Tells the spacing decoration whether the notice entry sits at the top, using the same cast
     * rule as the ad helper.
     */
    private void setAdapterNoticeItemDecoration(boolean useNotcie) {
        if (spacesItemDecoration instanceof SpacesItemDecoration) {
            ((SpacesItemDecoration) spacesItemDecoration).setUseNotice(useNotcie);
        } else {
            ((SpacesStaggredItemDecoration) spacesItemDecoration).setUseNotice(useNotcie);
        }
    }

    /**
     * Rebuilds mListItems from the category only when the count of media entries differs. The
     * current size, minus one for each notice or ad entry, is compared with the category's size.
     * For example, 12 entries including a notice and an ad count as 10, and a category of 11
     * clears the list and refills it with those 11, which drops the notice and the ad. An empty
     * current list or a null media list is left untouched, as is a list with the same count but
     * different entries.
     */
    public void resetItems() {
        try {
            int existListSize = mListItems.size();
            final List<MediaEntry> mediaList = mMediaCategoryEntry.getMediaList();

            if (mediaList != null && existListSize > 0) {
                if (mListItems.isNoticeItem()) --existListSize;
                if (mListItems.isNativeAdItem()) --existListSize;
                if (mListItems.isNativeFacebookAdItem()) --existListSize;
                int newListSize = mediaList.size();
                LogUtil.INSTANCE.info("birdgangmediafragment", "existListSize : " + existListSize + " , newListSize : " + newListSize);
                if (existListSize != newListSize) {
                    mListItems.clear();
                    for (MediaEntry mediaEntry : mediaList) {
                        mListItems.add(mediaEntry);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }
}
