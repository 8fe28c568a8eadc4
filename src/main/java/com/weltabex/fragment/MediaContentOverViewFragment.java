/*
 * Shows the media library's video items in one RecyclerView, laid out as a vertical list or a
 * staggered grid depending on the "main_pager_type" argument, and mixes a text notice and a native
 * ad into the same MediaContents list at its head. While resumed, the fragment is registered with
 * the media library as its browser, so the library drives updateList, updateItem and display, and
 * thumbnail results come back through mHandler. A tap either builds a playback queue for the
 * service or, in edit mode, toggles selection; a long press opens a popup to play, show info or
 * delete. Deletion runs DeleteMediaAsyncTask and then reloads through RefleshContentsCommander,
 * which is posted via CommandHandler like the other command classes here.
 */
package com.weltabex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ContextMenu;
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
import com.weltabex.adver.FacebookNativeAdRequest;
import com.weltabex.adver.GoogleNativeAdRequest;
import com.weltabex.adver.HouseAdverTextManager;
import com.weltabex.asynctask.DeleteMediaAsyncTask;
import com.weltabex.collection.MediaContents;
import com.weltabex.command.Command;
import com.weltabex.command.CommandHandler;
import com.weltabex.common.Constants;
import com.weltabex.common.IntentAction;
import com.weltabex.common.SendBroadcast;
import com.weltabex.controler.PlaylistControler;
import com.weltabex.core.CoreInstance;
import com.weltabex.core.MediaLibrary;
import com.weltabex.core.MediaThumbnailer;
import com.weltabex.database.MediaDatabase;
import com.weltabex.dialog.CommonDialog;
import com.weltabex.dialog.CustomProgressDialog;
import com.weltabex.edit.DeleteMediaEntry;
import com.weltabex.edit.DeleteMediaResultListener;
import com.weltabex.edit.EditMediaOfCategory;
import com.weltabex.handler.VideoListHandler;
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
import com.weltabex.model.FacebookNativeAdEntry2;
import com.weltabex.model.GoogleNativeExAdEntry;
import com.weltabex.model.HouseAdTextEntry;
import com.weltabex.model.MediaEntry;
import com.weltabex.utils.AnimUtils;
import com.weltabex.utils.FileUtil;
import com.weltabex.utils.FileUtils;
import com.weltabex.utils.MediaUtils;
import com.weltabex.utils.StringUtil;
import com.weltabex.utils.SubtitleUtil;
import com.weltabex.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CyclicBarrier;

import org.apache.commons.lang3.StringUtils;
import org.videolan.libvlc.Media;

public class MediaContentOverViewFragment extends MediaBrowserFragment implements IVideoBrowser, EditMediaOfCategory, SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = "MediaContentOverViewFragment";
    private View mRootView = null;
    private CommonDialog mCommonDialog = null;
    private MediaStaggeredMediaAdapter mMediaStaggeredMediaAdapter = null;
    private MediaListMediaAdapter mMediaListMediaAdapter = null;
    private View mEmptyView = null;
    /**
     * Shared backing list for whichever adapter is built in onCreateView. Index 0 holds the notice
     * when present, the ad sits at 1 after a notice or at 0 without one, and media entries follow.
     * Changes here are followed by adapter notify calls.
     */
    private MediaContents mListItems = null;
    /**
     * Picks the layout manager, decoration and adapter; after onCreateView only the adapter field
     * for this type is non-null. Starts as the list type and is overwritten in onCreate from the
     * arguments.
     */
    private int mPagerViewType = Constants.MAIN_PAGER_TYPE_LIST_MEDIA;
    private MediaThumbnailer mMediaThumbnailer;
    private int mSortDirection = 1;
    /**
     * While true, taps toggle selection instead of playing, and long presses open no popup.
     * Cleared after a successful delete.
     */
    private boolean mUseEdit;
    /**
     * Span count for the staggered grid, taken from Util.getListRowCount and recomputed for the
     * new orientation in onConfigurationChanged.
     */
    private int mItemRows = 0;
    /**
     * Gates the display call and the thumbnail jobs at the end of updateList; display sets it to
     * true.
     */
    private boolean mReady = true;
    final protected CyclicBarrier mBarrier = new CyclicBarrier(2);
    private RecyclerView mRecyclerView;
    private CustomGridLayoutManager mStaggeredGridLayoutManagerVertical;
    private CustomLinearLayoutManager mLinearLayoutManagerVertical;
    /**
     * Registered with the media library in onResume and removed in onPause; setItemToUpdate posts
     * UPDATE_ITEM messages to it.
     */
    private Handler mHandler = new VideoListHandler(this);
    public DeleteMediaAsyncTask mDeleteMediaAsyncTask = null;
    /**
     * Told which entries were removed, together with this fragment, after a delete whose result
     * code leads to removals.
     */
    private MediaPagerSlidingAdapter.MediaItemRemoveListener mediaItemRemoveListener;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * While it animates, notice and ad changes are skipped; its end listener, set in
     * onViewCreated, reapplies them.
     */
    private PagerSlidingAnimator mPagerSlidingAnimator;
    private SpacesItemDecoration spacesItemDecoration;
    private SpacesStaggredItemDecoration spacesStaggredItemDecoration;
    private CustomProgressDialog mProgressDialog;
    /**
     * Guard that drops taps while one is being handled. It is set in mediaItemClick and cleared at
     * once in edit mode or for non-media rows, otherwise by GeneratePlaylistCommander on every
     * exit path.
     */
    private boolean isItemClick;
    /**
     * Last tab index from onTabSelected; the scroll listener only drives pull-to-refresh and the
     * fab when this is 0.
     */
    private int mCurrentPage;
    /**
     * Loaded ad entry for portrait; null means none is ready, and refreshNativeAdViewList then
     * removes the ad slot.
     */
    private ContentEntry nativeExAdEntry;
    /**
     * Loaded ad entry for landscape, with the same null meaning as the portrait field.
     */
    private ContentEntry nativeExAdLandEntry;

    /**
     * Stores the type under "main_pager_type", the key onCreate reads; onCreate calls
     * getArguments() without a null check, so instances need arguments set as done here.
     */
    public static MediaContentOverViewFragment newInstance(int type) {
        MediaContentOverViewFragment fragment = new MediaContentOverViewFragment();
        Bundle args = new Bundle();
        args.putInt("main_pager_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public MediaContentOverViewFragment() {
        if (null != mListItems) {
            mListItems.clear();
        }
    }

    /**
     * Reads the pager type, creates the shared list and builds the thumbnailer only when an
     * activity is attached. Both layout managers are built whatever the type, so
     * refreshViewEnabled and onConfigurationChanged can touch either one.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPagerViewType = getArguments().getInt("main_pager_type");
        mListItems = new MediaContents();
        LogUtil.INSTANCE.info("devtracelifecycle", TAG + " > onCreate");
        final Activity activity = getActivity();
        if (null != activity) {
            mMediaThumbnailer = new MediaThumbnailer(activity, activity.getWindowManager().getDefaultDisplay());
        }

        mItemRows = getResources().getInteger(R.integer.media_row_count_portrait);
        mItemRows = Util.getListRowCount(getResources());
        mStaggeredGridLayoutManagerVertical = new CustomGridLayoutManager(mItemRows, StaggeredGridLayoutManager.VERTICAL);
        mLinearLayoutManagerVertical = new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    }

    /**
     * Inflates the layout, binds views and the progress dialog, then wires the layout manager,
     * decoration and adapter for the pager type. An unknown type leaves the RecyclerView with no
     * adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_media_contents_pager, container, false);
        LogUtil.INSTANCE.info("devtracelifecycle", TAG + " > onCreateView > " + "mPagerViewType : " + mPagerViewType);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_list);
        mEmptyView = mRootView.findViewById(R.id.empty_view);

        mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_refresh_layout);

        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.primary));
        // Pull-to-refresh stays off until refleshContents finishes a load and enables it; after
        // that the scroll listener switches it by the first row's top.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mProgressDialog = new CustomProgressDialog(getActivity(), R.style.TransparentDialog);
        mProgressDialog.setCanceledOnTouchOutside(false);

        // Any exception while wiring the views or starting the ad request is logged and the root
        // view is still returned. The first ad request here always asks for the portrait slot.
        try {
            switch (mPagerViewType) {
                case Constants.MAIN_PAGER_TYPE_LIST_MEDIA: {
                    mRecyclerView.setLayoutManager(mLinearLayoutManagerVertical);
                    spacesItemDecoration = new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.media_list_item_padding), true);
                    mRecyclerView.addItemDecoration(spacesItemDecoration);
                    mMediaListMediaAdapter = new MediaListMediaAdapter(getActivity(), mListItems, mMediaItemClickListener, mMediaItemLongClickListener);
                    mRecyclerView.setAdapter(mMediaListMediaAdapter);
                    break;
                }
                case Constants.MAIN_PAGER_TYPE_STAGGRED_MEDIA: {
                    spacesStaggredItemDecoration = new SpacesStaggredItemDecoration(getResources().getDimensionPixelSize(R.dimen.media_list_item_padding), mItemRows, true);
                    mRecyclerView.setLayoutManager(mStaggeredGridLayoutManagerVertical);
                    mRecyclerView.addItemDecoration(spacesStaggredItemDecoration);
                    mMediaStaggeredMediaAdapter = new MediaStaggeredMediaAdapter(getActivity(), mListItems, mMediaItemClickListener, mMediaItemLongClickListener);
                    mRecyclerView.setAdapter(mMediaStaggeredMediaAdapter);
                    break;
                }
                default:
                    break;
            }
            // item 스크롤시 버튼 제어 하기 위해서
            registerRecyclerView();

            // 네이티브 광고 요청
            requestAdmobItem(Configuration.ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
        return mRootView;
    }

    /**
     * Registers the local receiver for scan start and stop, which onDestroyView unregisters, and
     * re-sends the start broadcast when the library is already scanning. The animator's end
     * listener re-enables scrolling and applies the notice and ad changes skipped during the
     * animation.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(IntentAction.INTENT_ACTION_MEDIA_SCAN_START);
        filter.addAction(IntentAction.INTENT_ACTION_MEDIA_SCAN_STOP);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageReceiverVideoListFragment, filter);
        if (mMediaLibrary.isWorking()) {
            SendBroadcast.broadcastStartMediaScan();
        }

        mPagerSlidingAnimator = new PagerSlidingAnimator(mRecyclerView);
        mPagerSlidingAnimator.setOnAnimationEndedListener(new PagerSlidingAnimator.OnAnimationEndedListener() {
            @Override
            public void onAnimationEnded() {
                refreshViewEnabled(true);
                refreshNoticeViewList();
                refreshNativeAdViewList();
            }
        });
    }

    /**
     * Attaches this fragment as the library's browser and adds its update handler, starts the
     * thumbnailer, then posts a reload. refresh is true only when the current adapter is empty, so
     * a full rebuild from the library happens only then; otherwise only the watch times and the
     * view are refreshed.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.INSTANCE.info("devtracelifecycle", TAG + " > onResume");
        mMediaLibrary.setBrowser(this);
        mMediaLibrary.addUpdateHandler(mHandler);
        boolean refresh = false;
        switch (mPagerViewType) {
            case Constants.MAIN_PAGER_TYPE_LIST_MEDIA: {
                refresh = mMediaListMediaAdapter.isEmpty();
                break;
            }
            case Constants.MAIN_PAGER_TYPE_STAGGRED_MEDIA: {
                refresh = mMediaStaggeredMediaAdapter.isEmpty();
                break;
            }
            default:
                break;
        }

        try {
            if (mMediaThumbnailer != null) {
                mMediaThumbnailer.start(this);
            }
            // 디스플레이를 해주기 위한 명령
            CommandHandler refleshContentsHandler = new CommandHandler();
            refleshContentsHandler.send(new RefleshContentsCommander(refresh));
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    /**
     * Mirrors onResume: detaches the browser and handler and stops the thumbnailer, so library
     * callbacks do not reach a paused fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        mMediaLibrary.setBrowser(null);
        mMediaLibrary.removeUpdateHandler(mHandler);
        if (mMediaThumbnailer != null)
            mMediaThumbnailer.stop();
    }

    /**
     * Inflates the directory_view menu into the context menu; selection is left to the superclass.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater().inflate(R.menu.directory_view, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateMedia(MediaEntry mediaEntry) {

    }

    @Override
    public void onUpdateMedia(MediaEntry mediaEntry) {

    }

    /**
     * Takes the entry out of the shared list only; the removal result is logged and any failure is
     * caught and logged.
     */
    @Override
    public void onRemoveMedia(MediaEntry mediaEntry) {
        if (null != mediaEntry) {
            try {
                boolean deleted = mListItems.removeMedia(mediaEntry);
                LogUtil.INSTANCE.info("devtracemediaremove", "onRemoveMedia > deleted : " + deleted + " , title : " + mediaEntry.getTitle());
            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            }
        }
    }

    /**
     * Starts a forced rescan only when attached and the library is idle, and locks pager paging;
     * refleshContents unlocks it again.
     */
    @Override
    public void onRefresh() {
        if (getActivity() != null && !MediaLibrary.getInstance().isWorking()) {
            mMediaLibrary.scanMediaItems(true);
            if (getActivity() instanceof MainPagerActivity) {
                ((MainPagerActivity) getActivity()).setPagingEnabled(false);
            }
        }
    }

    /**
     * Command wrapper so refleshContents runs through CommandHandler; exceptions are logged and
     * cancel does nothing.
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
     * With refresh true, rebuilds the list from the library first. Then loads watch times from
     * MediaDatabase into the adapter, notifies it, enables pull-to-refresh and re-enables paging.
     */
    public void refleshContents(boolean refresh) throws Exception {
        LogUtil.INSTANCE.info("devtracedisplay", "refleshContents > " + "refresh : " + refresh);
        if (refresh) {
            updateList();
        }

        HashMap<String, Long> times = MediaDatabase.getInstance().getVideoTimes(getActivity());

        switch (mPagerViewType) {
            case Constants.MAIN_PAGER_TYPE_LIST_MEDIA: {
                mMediaListMediaAdapter.setTimes(times);
                break;
            }
            case Constants.MAIN_PAGER_TYPE_STAGGRED_MEDIA: {
                mMediaStaggeredMediaAdapter.setTimes(times);
                break;
            }
            default:
                break;
        }
        notifyDataSetChanged();
        mSwipeRefreshLayout.setEnabled(true);
        // The stored size counts every entry, notice and ad included; for example 5 videos plus a
        // notice and an ad store 7.
        Bundle args = getArguments();
        if (args != null) {
            args.putInt("params_category_size", mListItems.size());
        }
        if (getActivity() instanceof MainPagerActivity) {
            ((MainPagerActivity) getActivity()).setPagingEnabled(true);
        }
    }

    /**
     * Full refresh of the adapter for the pager type; with no default case, an unknown type does
     * nothing.
     */
    private void notifyDataSetChanged() {
        switch (mPagerViewType) {
            case Constants.MAIN_PAGER_TYPE_LIST_MEDIA: {
                mMediaListMediaAdapter.notifyDataSetChanged();
                break;
            }
            case Constants.MAIN_PAGER_TYPE_STAGGRED_MEDIA: {
                mMediaStaggeredMediaAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Single-row refresh for the pager type; the position is used as given, so callers add any
     * header offset.
     */
    private void notifyItemChanged(int position) {
        switch (mPagerViewType) {
            case Constants.MAIN_PAGER_TYPE_LIST_MEDIA: {
                mMediaListMediaAdapter.notifyItemChanged(position);
                break;
            }
            case Constants.MAIN_PAGER_TYPE_STAGGRED_MEDIA: {
                mMediaStaggeredMediaAdapter.notifyItemChanged(position);
                break;
            }
        }
    }

    /**
     * Sets scrolling on both layout managers whichever is attached, since both exist after
     * onCreate.
     */
    private void refreshViewEnabled(boolean enabled) {
        if (null != mStaggeredGridLayoutManagerVertical) {
            mStaggeredGridLayoutManagerVertical.setScrollEnabled(enabled);
        }
        if (null != mLinearLayoutManagerVertical) {
            mLinearLayoutManagerVertical.setScrollEnabled(enabled);
        }
    }

    /**
     * Entering edit mode is refused with false when the list has no non-external MediaEntry,
     * leaving mUseEdit unchanged; leaving edit mode is always accepted. For example, a list of
     * only external videos makes setEditMode(true) return false.
     */
    public boolean setEditMode(boolean useEdit) {
        if (useEdit && !isInternalVideo()) {
            return false;
        }

        mUseEdit = useEdit;
        switch (mPagerViewType) {
            case Constants.MAIN_PAGER_TYPE_LIST_MEDIA: {
                mMediaListMediaAdapter.setEditMode(useEdit);
                break;
            }
            case Constants.MAIN_PAGER_TYPE_STAGGRED_MEDIA: {
                mMediaStaggeredMediaAdapter.setEditMode(useEdit);
                break;
            }
            default:
                break;
        }
        notifyDataSetChanged();
        return true;
    }

    /**
     * Passes the check-all state to the current adapter and redraws every row.
     */
    public void setEditModeAllChecked(boolean checked) {
        switch (mPagerViewType) {
            case Constants.MAIN_PAGER_TYPE_LIST_MEDIA: {
                mMediaListMediaAdapter.setEditModeAllChecked(checked);
                break;
            }
            case Constants.MAIN_PAGER_TYPE_STAGGRED_MEDIA: {
                mMediaStaggeredMediaAdapter.setEditModeAllChecked(checked);
                break;
            }
            default:
                break;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns true at the first non-external MediaEntry; notice and ad entries are skipped, and an
     * empty list gives false.
     */
    private boolean isInternalVideo() {
        for (ContentEntry item : mListItems) {
            if (item instanceof MediaEntry) {
                MediaEntry fileItemEntry = (MediaEntry) item;
                if (!fileItemEntry.isExternal()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unregisters the receiver from onViewCreated before the view is torn down.
     */
    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiverVideoListFragment);
        super.onDestroyView();
    }

    /**
     * Drops pending thumbnail jobs, resets the barrier and empties the shared list.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.INSTANCE.info("devtracelifecycle", TAG + " > onDestroy");
        if (mMediaThumbnailer != null) {
            mMediaThumbnailer.clearJobs();
        }

        mBarrier.reset();
        mListItems.clear();
    }

    /**
     * 선택한 동영상 재생
     */
    protected void playVideo(MediaEntry media, boolean fromStart) {
        // Clears wrapper flag 8, the one playAudio sets, then hands the entry's URI and fromStart
        // to VideoPlayerActivity. The popup passes false for its continue item and true for its
        // start item.
        media.clearWrapperFlag(8);
        VideoPlayerActivity.start(getActivity(), media.getUri(), fromStart);
    }

    /**
     * Does nothing unless the service is bound; otherwise sets wrapper flag 8 and loads the single
     * entry into the service.
     */
    protected void playAudio(MediaEntry media) {
        if (mService != null) {
            media.setWrapperFlag(8);
            mService.load(media);
        }
    }

    @Override
    protected String getTitle() {
        return null;
    }

    /*****************************************************************************
     * IVideoBrowser.
     */

    @Override
    public void clear() {
    }

    @Override
    public void setItemToUpdate(MediaEntry item) {
        // A null item is logged and dropped before any message is built.
        if (null == item) {
            LogUtil.INSTANCE.info(TAG, "setItemToUpdate() null == item");
            return;
        }
        LogUtil.INSTANCE.info(TAG, "setItemToUpdate() item title = " + item.getTitle());
        try {
            final Bitmap bitmap = item.getPicture();
            if (null == bitmap) {
                LogUtil.INSTANCE.info("devtracecallback", "setItemToUpdate > null == bitmap");
            } else {
                LogUtil.INSTANCE.info("devtracecallback", "setItemToUpdate > null != bitmap");
            }

            // The item is handed to mHandler as an UPDATE_ITEM message; the bitmap checks above only log.
            Message msg = new Message();
            msg.what = Constants.UPDATE_ITEM;
            msg.obj = item;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    /**
     * Finds the row with the adapter's getPositionByContent; -1 means the entry is not listed and
     * nothing changes. The same index is used to replace the entry in the shared list and to
     * redraw that one row, so adapter positions must match list indices.
     */
    @Override
    public void updateItem(MediaEntry mediaEntry) {
        if (null == mediaEntry) {
            LogUtil.INSTANCE.info(TAG, "updateItem() null == mediaEntry");
            return;
        }

        LogUtil.INSTANCE.info(TAG, "updateItem() mediaEntry title = " + mediaEntry.getTitle());
        try {

            switch (mPagerViewType) {
                case Constants.MAIN_PAGER_TYPE_LIST_MEDIA: {

                    if (null == mMediaListMediaAdapter) {
                        LogUtil.INSTANCE.info(TAG, "updateItem() null == mMediaListMediaAdapter");
                        return;
                    }

                    int position = mMediaListMediaAdapter.getPositionByContent(mediaEntry);
                    if (position != -1) {
                        LogUtil.INSTANCE.info(TAG, "setMediaThumb() position1 = " + position);
                        mListItems.set(position, mediaEntry);
                        mMediaListMediaAdapter.notifyItemChanged(position);
                    }
                    break;
                }
                case Constants.MAIN_PAGER_TYPE_STAGGRED_MEDIA: {

                    if (null == mMediaStaggeredMediaAdapter) {
                        LogUtil.INSTANCE.info(TAG, "updateItem() null == mMediaListMediaAdapter");
                        return;
                    }

                    int position = mMediaStaggeredMediaAdapter.getPositionByContent(mediaEntry);
                    if (position != -1) {
                        LogUtil.INSTANCE.info(TAG, "setMediaThumb() position = " + position);
                        mListItems.set(position, mediaEntry);
                        mMediaStaggeredMediaAdapter.notifyItemChanged(position);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    @Override
    public void updateList() {
        LogUtil.INSTANCE.info(TAG, "updateList");
        // Pending thumbnail jobs are cleared because the list they were made for is about to be
        // rebuilt.
        List<MediaEntry> itemList = mMediaLibrary.getVideoItems();
        if (mMediaThumbnailer != null) {
            mMediaThumbnailer.clearJobs();
        } else {
            LogUtil.INSTANCE.warning("devtracecallback", "Can't generate thumbnails, the thumbnailer is missing");
        }

        mListItems.clear();
        LogUtil.INSTANCE.warning(TAG, "updateList > itemList.size() : " + itemList.size() + " , mReady :" + mReady);
        // Only entries whose content type is MEDIA are kept, and each one's subtitle flag is
        // recomputed from its location.
        for (MediaEntry media : itemList) {
            if (ContentEntry.ContentType.MEDIA.getType() == media.getContentType()) {
                String path = media.getLocation();
                boolean result = SubtitleUtil.hasSubtitleFile(media.getLocation());
                media.setHasSubtitleFile(result);

                mListItems.add(media);
            }
        }

        // The notice goes to index 0 when the manager has one, and the decoration is told either
        // way.
        if (!mListItems.isNoticeItem()) {
            HouseAdTextEntry houseAdTextEntry = HouseAdverTextManager.INSTANCE.getHouseAdvrText();
            if (null != houseAdTextEntry) {
                mListItems.add(0, houseAdTextEntry);
                setAdapterNoticeItemDecoration(true);
            } else {
                setAdapterNoticeItemDecoration(false);
            }
        }

        // The ad entry for the current orientation goes right after the notice, or first without
        // one. For example, a notice, a portrait ad and three videos give [notice, ad, v1, v2,
        // v3].
        if (!mListItems.isNativeAdItem()) {
            int orientation = Util.getOrientation();
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (null != nativeExAdEntry) {
                    mListItems.add(mListItems.isNoticeItem() ? 1 : 0, nativeExAdEntry);
                    setAdapterNatvieAdItemDecoration(true);
                }
            } else {
                if (null != nativeExAdLandEntry) {
                    mListItems.add(mListItems.isNoticeItem() ? 1 : 0, nativeExAdLandEntry);
                    setAdapterNatvieAdItemDecoration(true);
                }
            }
        }

        // After sorting and showing, a thumbnail job is queued for each MEDIA entry; the notice
        // and ad are skipped by the type check.
        if (mReady) {
            display();
            for (ContentEntry media : mListItems) {
                if (ContentEntry.ContentType.MEDIA.getType() == media.getContentType()) {
                    if (null != mMediaThumbnailer) {
                        mMediaThumbnailer.addJob((MediaEntry) media);
                    }
                }
            }
        }
    }

    /**
     * The progress and text callbacks from the library below are only logged.
     */
    @Override
    public void showProgressBar() {
        LogUtil.INSTANCE.info("devtracecallback", "showProgressBar");
    }

    @Override
    public void hideProgressBar() {
        LogUtil.INSTANCE.info("devtracecallback", "hideProgressBar");
    }

    @Override
    public void clearTextInfo() {
        LogUtil.INSTANCE.info("devtracecallback", "clearTextInfo");
    }

    @Override
    public void sendTextInfo(String info, int progress, int max) {
        LogUtil.INSTANCE.info("devtracecallback", "sendTextInfo > " + "info : " + info + " , " + "progress : " + progress + " , " + "max : " + max);
    }

    /**
     * Stores the selected tab index, which the scroll listener checks.
     */
    public void onTabSelected(int position) {
        mCurrentPage = position;
        LogUtil.INSTANCE.info("devtracemediafragment", "onTabSelected");
    }

    /**
     * Builds the service queue from the list's videos when the tapped entry is selected. Each
     * entry has wrapper flag 8 cleared, and the start index is the last entry whose location
     * equals the tapped one, or 0 if none matches. For example, a match at the third video starts
     * at index 2. The playlist controller gets the videos even when the service is unbound, and
     * isItemClick is cleared on every path.
     */
    public class GeneratePlaylistCommander implements Command {

        private MediaEntry mediaEntry = null;

        public GeneratePlaylistCommander(MediaEntry mediaEntry) {
            this.mediaEntry = mediaEntry;
        }

        @Override
        public void execute() {
            try {
                int playPosition = 0;
                if (null != mListItems && mListItems.size() > 0) {
                    ArrayList<MediaEntry> mediaEntries = mListItems.getVideoList();
                    if (null != mService) {
                        for (int i = 0; i < mediaEntries.size(); i++) {
                            mediaEntries.get(i).clearWrapperFlag(8);
                            LogUtil.INSTANCE.info("devtraceplay", "mediaEntry title :" + mediaEntries.get(i).getTitle());
                            if (StringUtils.equals(mediaEntries.get(i).getLocation(), mediaEntry.getLocation())) {
                                playPosition = i;
                            }
                        }

                        LogUtil.INSTANCE.info("devtraceplay", "mListItems size :" + mListItems.size() + " , " + "playPosition : " + playPosition);
                        mService.clearMedia();
                        mService.load(mediaEntries, playPosition);
                    }
                    PlaylistControler.INSTANCE.addItemsInPlayList(mListItems.getVideoList());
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
     * Reads the position from the view's tag and acts only on a MediaEntry outside edit mode. It
     * gives haptic feedback, then opens the video_list popup anchored at menu_anchor. Info and
     * delete are posted through CommandHandler with a 500 ms delay; the click handler returns
     * false.
     */
    public MediaItemLongClickListener mMediaItemLongClickListener = new MediaItemLongClickListener() {
        @Override
        public void onItemLongClick(View view) {
            try {
                int position = (int) view.getTag();
                final ContentEntry detailInfo = mListItems.get(position);
                LogUtil.INSTANCE.info("devtracemediaclick", "MediaItemClickListener > position : " + position + " view: " + view);
                if (detailInfo instanceof MediaEntry) {
                    if (!mUseEdit) {
                        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                        View anchor = view.findViewById(R.id.menu_anchor);

                        PopupMenu popupMenu = new PopupMenu(getActivity(), anchor);
                        popupMenu.inflate(R.menu.video_list);
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                MediaEntry mediaEntry = (MediaEntry) detailInfo;
                                switch (item.getItemId()) {
                                    case R.id.video_list_play_continue:
                                        playVideo(mediaEntry, false);
                                        break;
                                    case R.id.video_list_play_start:
                                        playVideo(mediaEntry, true);
                                        break;
                                    case R.id.video_list_info: {
                                        // 실행을 위한 실제 클래스
                                        CommandHandler cmdHandler = new CommandHandler();
                                        // 커멘드 실행
                                        cmdHandler.sendForDelay(new DisplayMediaInfoDialog(mediaEntry), 500);
                                        break;
                                    }
                                    case R.id.video_list_delete:
                                        // 실행을 위한 실제 클래스
                                        CommandHandler cmdHandler = new CommandHandler();
                                        // 커멘드 실행
                                        cmdHandler.sendForDelay(new DisplayRemoveMediaDialog(mediaEntry), 500);
                                        break;
                                }
                                return false;
                            }
                        });
                        popupMenu.show();
                    }
                }
            } catch (Exception e) {
                LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
            }
        }
    };

    /**
     * Forwards every tap to mediaItemClick, which is synchronized and guarded by isItemClick.
     */
    public MediaItemClickListener mMediaItemClickListener = new MediaItemClickListener() {

        @Override
        public void onItemClick(View view) {
            mediaItemClick(view);
        }
    };

    /**
     * Uses the RecyclerView's adapter position. In edit mode it toggles selection and redraws that
     * row offset by the adapter's header count; for example, with one header a tap at 3 redraws 4,
     * and the activity's counts are then updated.
     */
    private synchronized void mediaItemClick(View view) {

        if (isItemClick) {
            return;
        }
        isItemClick = true;

        try {
            int position = mRecyclerView.getChildAdapterPosition(view);
            if (mUseEdit) {
                int headerCount = 0;
                switch (mPagerViewType) {
                    case Constants.MAIN_PAGER_TYPE_LIST_MEDIA: {
                        mMediaListMediaAdapter.toggleSelection(position);
                        headerCount = mMediaListMediaAdapter.getHeaderCount();
                        break;
                    }
                    case Constants.MAIN_PAGER_TYPE_STAGGRED_MEDIA: {
                        mMediaStaggeredMediaAdapter.toggleSelection(position);
                        headerCount = mMediaStaggeredMediaAdapter.getHeaderCount();
                        break;
                    }
                }
                notifyItemChanged(position + headerCount);
                setEditLayoutRemoveCount();
                isItemClick = false;

            } else {
                // A MediaEntry is marked complete in memory and in MediaDatabase and stored as the
                // last seen video, then the playlist command runs and clears the guard. Notice and
                // ad rows only clear the guard.
                ContentEntry detailInfo = mListItems.get(position);
                LogUtil.INSTANCE.info(TAG, "MediaItemClickListener > position : " + position);
                if (detailInfo instanceof MediaEntry) {
                    MediaEntry mediaEntry = (MediaEntry) detailInfo;
                    String location = mediaEntry.getLocation();
                    Uri uri = mediaEntry.getUri();
                    String title = mediaEntry.getTitle();
                    LogUtil.INSTANCE.info(TAG, "location : " + location + " , title : " + title + " , uri : " + uri);
                    LogUtil.INSTANCE.info(TAG, "mediaEntry.getDirectory() : " + mediaEntry.getDirectory());

                    mediaEntry.setComplete(1);
                    MediaDatabase.getInstance().updateMedia(uri, MediaDatabase.MediaPrefKey.MEDIA_WHATCH_COMPLETE, 1);

                    GlobalApplication.setLastSawVideoName(title);
                    GlobalApplication.setLastSawVideoLocation(location);

                    CommandHandler cmdHandler = new CommandHandler();
                    cmdHandler.send(new GeneratePlaylistCommander(mediaEntry));
                } else {
                    isItemClick = false;
                }
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
            isItemClick = false;
        }
    }

    /**
     * Reports the number of marked internal entries and the number of internal videos to
     * MainPagerActivity; other host activities get nothing.
     */
    public void setEditLayoutRemoveCount() {
        if (getActivity() instanceof MainPagerActivity) {
            ((MainPagerActivity) getActivity()).updateCheckedCount(getRemoveItemCount(), getInternalVideoCount());
        }
    }

    /**
     * On tab 0 only, pull-to-refresh is allowed only while the first visible row's top is at or
     * below the list top, and an empty list counts as at the top. A downward scroll (dy > 0) hides
     * the fab, while any other scroll shows it.
     */
    public void registerRecyclerView() {

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (mCurrentPage == 0) {
                    int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                    mSwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
                    MainPagerActivity activity = (MainPagerActivity) getActivity();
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
     * Counts entries marked removed, skipping external MediaEntry items; for example 3 marked
     * internal videos and 1 marked external video give 3. Non-media entries are counted if marked.
     */
    private int getRemoveItemCount() {
        int count = 0;
        for (ContentEntry item : mListItems) {
            if (item instanceof MediaEntry) {
                MediaEntry fileItemEntry = (MediaEntry) item;
                if (fileItemEntry.isExternal()) {
                    continue;
                }
            }

            if (item.isRemoved()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts MediaEntry items that are not external; notice and ad entries are ignored.
     */
    private int getInternalVideoCount() {
        int count = 0;
        for (ContentEntry item : mListItems) {
            if (item instanceof MediaEntry) {
                MediaEntry fileItemEntry = (MediaEntry) item;
                if (!fileItemEntry.isExternal()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Only logs the request and result codes after the superclass handles them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.INSTANCE.info(TAG, "onActivityResult > requestCode : " + requestCode + ", resultCode : " + resultCode);
    }

    /**
     * Sets mReady, sorts the current adapter, then swaps the empty view and the list. The size
     * check counts notice and ad entries, so a list holding only a notice still shows the
     * RecyclerView; INVISIBLE keeps its layout space.
     */
    @Override
    public void display() {
        LogUtil.INSTANCE.info("devtracesort", "display");
        try {
            mReady = true;

            switch (mPagerViewType) {
                case Constants.MAIN_PAGER_TYPE_LIST_MEDIA: {
                    mMediaListMediaAdapter.sort();
                    break;
                }
                case Constants.MAIN_PAGER_TYPE_STAGGRED_MEDIA: {
                    mMediaStaggeredMediaAdapter.sort();
                    break;
                }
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

    private final BroadcastReceiver messageReceiverVideoListFragment = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
        }
    };

    /**
     * Runs the delete task on the thread pool from Honeycomb up, otherwise with plain execute.
     * Result code 1 takes the removal path; codes 2 and 3 show their failure toasts, and any other
     * code is ignored.
     */
    private void removeMedia(final List<MediaEntry> mediaList) {

        mDeleteMediaAsyncTask = new DeleteMediaAsyncTask(getActivity(), mediaList, new DeleteMediaResultListener() {
            @Override
            public void onResultDeleteMedia(List<DeleteMediaEntry> deleteFiles) {

                try {
                    // Only the first result's code picks the branch; an empty result list throws
                    // here and is logged by the outer catch.
                    int resultcode = deleteFiles.get(0).getResultCode();
                    switch (resultcode) {
                        case 1:
                            try {
                                int deletePosition = -1;
                                List<MediaEntry> mediaEntrys = new ArrayList<MediaEntry>();

                                for (DeleteMediaEntry entry : deleteFiles) {
                                    // Keeps the highest position the adapter reports; for example,
                                    // removals at 4 and -1 give 4, so the follow-up runs when at
                                    // least one entry left the adapter.
                                    deletePosition = Math.max(deletePosition, deleteMediaAdapter(entry.getDeletedMediaEntry()));
                                    mediaEntrys.add(entry.getDeletedMediaEntry());
                                }
                                // After any removal, this stores the new size, notifies the remove
                                // listener and leaves edit mode on the adapter and activity. It
                                // then posts a full reload.
                                if (deletePosition > -1) {
                                    Bundle args = getArguments();
                                    if (args != null) {
                                        args.putInt("params_category_size", mListItems.size());
                                    }

                                    if (null != mediaItemRemoveListener) {
                                        mediaItemRemoveListener.onMediaItemRemoved(MediaContentOverViewFragment.this, mediaEntrys);
                                    }
                                    if (getActivity() instanceof MainPagerActivity) {
                                        mUseEdit = false;
                                        switch (mPagerViewType) {
                                            case Constants.MAIN_PAGER_TYPE_LIST_MEDIA: {
                                                mMediaListMediaAdapter.setEditMode(false);
                                                break;
                                            }
                                            case Constants.MAIN_PAGER_TYPE_STAGGRED_MEDIA: {
                                                mMediaStaggeredMediaAdapter.setEditMode(false);
                                                break;
                                            }
                                        }
                                        ((MainPagerActivity) getActivity()).setEditMode(false);
                                    }

                                    CommandHandler refleshContentsHandler = new CommandHandler();
                                    refleshContentsHandler.send(new RefleshContentsCommander(true));
                                }
                            } catch (Exception e) {
                                LogUtil.INSTANCE.error(TAG, e);
                            }
                            break;

                        case 2:
                            Toast.makeText(getActivity(), R.string.toast_sdcard_delete_fail, Toast.LENGTH_LONG).show();
                            break;
                        case 3:
                            Toast.makeText(getActivity(), R.string.toast_exd_sdcard_delete_fail, Toast.LENGTH_LONG).show();
                            break;
                    }
                } catch (Exception e) {
                    LogUtil.INSTANCE.error(TAG, e);
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mDeleteMediaAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mDeleteMediaAsyncTask.execute();
        }
    }

    /**
     * Collects every MediaEntry marked removed, external ones included; with none it shows a toast
     * and stops. Otherwise a confirm dialog shows the count, for example 2 for two marked videos,
     * and OK dismisses it before starting the async delete.
     */
    public void removeMedia() {
        try {
            final ArrayList<MediaEntry> removeList = new ArrayList<MediaEntry>();
            for (ContentEntry item : mListItems) {
                if (item instanceof MediaEntry) {
                    if (item.isRemoved()) {
                        removeList.add((MediaEntry) item);
                    }
                }
            }

            if (removeList.size() <= 0) {
                Toast.makeText(getActivity(), R.string.toast_delete_no_select, Toast.LENGTH_LONG).show();
                return;
            }

            mCommonDialog = new CommonDialog(getActivity());
            mCommonDialog.setTitle(getString(R.string.delete));
            mCommonDialog.setContent(String.format(getString(R.string.confirm_multi_delete), removeList.size()));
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
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    /**
     * Returns the position the current adapter reports for the removal, or -1 when that adapter is
     * missing or the type is unknown.
     */
    public int deleteMediaAdapter(MediaEntry mediaEntry) {
        int position = -1;
        switch (mPagerViewType) {
            case Constants.MAIN_PAGER_TYPE_LIST_MEDIA: {
                if (null == mMediaListMediaAdapter) return -1;
                position = mMediaListMediaAdapter.remove(mediaEntry);
                LogUtil.INSTANCE.info("devtracemediaremove", "deleteMediaAdapter position = " + position);
                break;
            }
            case Constants.MAIN_PAGER_TYPE_STAGGRED_MEDIA: {
                if (null == mMediaStaggeredMediaAdapter) return -1;
                position = mMediaStaggeredMediaAdapter.remove(mediaEntry);
                LogUtil.INSTANCE.info("devtracemediaremove", "deleteMediaAdapter position = " + position);
                break;
            }
        }
        return position;
    }

    /**
     * The file and its database row are deleted on a background runnable, while the library entry
     * and any queued service location are removed at once on the calling thread, so those steps
     * can finish before the file is gone.
     */
    public void deleteMedia(final MediaEntry media) {
        GlobalApplication.runBackground(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteFile(media.getUri().getPath());
                MediaDatabase.getInstance().removeMedia(media.getUri());
            }
        });
        mMediaLibrary.removeMediaItem(media);

        if (null != mService) {
            List<String> list = mService.getMediaLocations();
            if (null != list) {
                if (list.contains(media.getLocation())) {
                    mService.removeLocation(media.getLocation());
                }
            }
        }
    }

    /**
     * Recomputes the row count for the new orientation; the grid span count and decoration are
     * updated only when mPagerViewType is 1. The ad slot is then swapped for the current
     * orientation's entry and every row is redrawn.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.INSTANCE.debug("devtracelifecycle", "onConfigurationChanged fo: " + "orientation" + newConfig.orientation);
        try {
            int orientation = newConfig.orientation;
            mItemRows = Util.getListRowCount(orientation, getResources());
            if (1 == mPagerViewType) {
                mStaggeredGridLayoutManagerVertical.setSpanCount(mItemRows);
                spacesStaggredItemDecoration.setSpanCount(getResources().getDimensionPixelSize(R.dimen.media_list_item_padding), mItemRows);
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
     * Removes each given entry from the shared list; the |= keeps true once any removal succeeds,
     * which triggers a full reload, while no removals leave the view unchanged.
     */
    public void updateRemoveMediaItemList(List<MediaEntry> entrys) {

        boolean removed = false;
        try {
            for (MediaEntry entry : entrys) {
                removed |= mListItems.removeMedia(entry);
            }

            if (removed) {
                refleshContents(true);
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    /**
     * Command that hands the entry to the media library's updateMediaCategory; errors are logged.
     */
    public class UpdateMediaCategoryCommander implements Command {

        private MediaEntry mediaEntry;

        public UpdateMediaCategoryCommander(MediaEntry mediaEntry) {
            this.mediaEntry = mediaEntry;
        }

        @Override
        public void execute() {
            try {
                MediaLibrary.getInstance().updateMediaCategory(mediaEntry);
            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            }
        }

        @Override
        public void cancel() {

        }
    }

    /**
     * Parses the entry's location with LibVLC and keeps the codec of the last video track and the
     * last audio track, or empty strings when there is none. It then gathers file size, runtime
     * and a resolution string such as "1280x720" for width 1280 and height 720, and opens
     * FileInfoActivity.
     */
    public class DisplayMediaInfoDialog implements Command {

        private MediaEntry mediaEntry = null;

        public DisplayMediaInfoDialog(MediaEntry mediaEntry) {
            this.mediaEntry = mediaEntry;
        }

        @Override
        public void execute() {
            try {
                String videoTrack = "";
                String audioTrack = "";
                String path = mediaEntry.getLocation();
                LogUtil.INSTANCE.info(TAG, "CommandListAdapter > path : " + path);
                Media media = new Media(CoreInstance.get(), Uri.parse(path));
                media.parse();

                int trackCount = media.getTrackCount();
                LogUtil.INSTANCE.info(TAG, "CommandListAdapter > trackCount : " + trackCount);
                for (int i = 0; i < media.getTrackCount(); i++) {
                    Media.Track track = media.getTrack(i);
                    if (track != null) {
                        if (track.type == Media.Track.Type.Video) {
                            Media.VideoTrack t = (Media.VideoTrack) track;
                            videoTrack = t.codec;
                        } else if (track.type == Media.Track.Type.Audio) {
                            audioTrack = track.codec;
                        }
                    }
                }
                media.release();

                File file = FileUtil.INSTANCE.mediaToFile(mediaEntry);

                String size = FileUtil.INSTANCE.getFileSize(file);
                String runtime = StringUtil.millisToString(mediaEntry.getLength());
                String resolution = String.format("%dx%d", mediaEntry.getWidth(), mediaEntry.getHeight());
                FileInfoActivity.start(getActivity(), mediaEntry.getTitle(), size, runtime, resolution, videoTrack, audioTrack);
            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            }
        }

        @Override
        public void cancel() {

        }
    }

    /**
     * Returns when detached or before onCreate builds the list; otherwise posts the notice update
     * to the UI thread and skips it while the animator runs, since its end listener reapplies it.
     */
    public void notifyNoticeItem() {

        LogUtil.INSTANCE.debug("TEST", "overview notifyNoticeItem.. " + getActivity() + " , " + mListItems);
        if (null == getActivity() || null == mListItems) {
            return;
        }

        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPagerSlidingAnimator.isAnimating()) {
                        return;
                    }
                    refreshNoticeViewList();
                }
            });
        } catch (Exception e) {
            LogUtil.INSTANCE.error("error", e);
        }
    }

    /**
     * Stops the pull-to-refresh spinner if the layout exists.
     */
    public void completeRefresh() {
        if (null != mSwipeRefreshLayout) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Keeps index 0 in step with the manager's notice: with no notice an existing one is removed,
     * and with a notice it is inserted only if absent, so a present notice is not replaced. The
     * list adapter is checked before the staggered one, and its decoration is told too.
     */
    private void refreshNoticeViewList() {

        LogUtil.INSTANCE.debug("TEST", "refreshNoticeViewList.. " + mPagerSlidingAnimator.isAnimating());
        if (mPagerSlidingAnimator.isAnimating()) {
            return;
        }

        ContentEntry entry = HouseAdverTextManager.INSTANCE.getHouseAdvrText();
        if (null == entry) {
            if (mListItems.isNoticeItem()) {
                mListItems.remove(0);
                if (null != mMediaListMediaAdapter) {

                    spacesItemDecoration.setUseNotice(false);
                    mMediaListMediaAdapter.notifyDataSetChanged();
                } else if (null != mMediaStaggeredMediaAdapter) {

                    spacesStaggredItemDecoration.setUseNotice(false);
                    mMediaStaggeredMediaAdapter.notifyDataSetChanged();
                }
            }
        } else {
            if (!mListItems.isNoticeItem()) {
                mListItems.add(0, entry);
                if (null != mMediaListMediaAdapter) {

                    spacesItemDecoration.setUseNotice(true);
                    mMediaListMediaAdapter.notifyDataSetChanged();
                } else if (null != mMediaStaggeredMediaAdapter) {

                    spacesStaggredItemDecoration.setUseNotice(true);
                    mMediaStaggeredMediaAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The first ad source; a null result falls back to requestAdmobItem for the same orientation.
     * A loaded entry is stored for its orientation, and the list is updated only when no animation
     * is running.
     */
    private void requestNatvieAdItem(final int orientation) {
        FacebookNativeAdRequest.request(getActivity(), new FacebookNativeAdRequest.OnLoadedListener() {
            @Override
            public void onLoaded(FacebookNativeAdEntry2 adEntry) {
                if (null == adEntry) {
                    requestAdmobItem(orientation);
                } else {
                    LogUtil.INSTANCE.debug("TEST", "onAdLoaded.. " + mPagerSlidingAnimator.isAnimating());
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        nativeExAdEntry = adEntry;
                    } else {
                        nativeExAdLandEntry = adEntry;
                    }

                    if (mPagerSlidingAnimator.isAnimating()) {
                        return;
                    }
                    refreshNativeAdViewList();
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Clears the stored entry for this orientation first, so a later refresh drops the old ad if
     * loading fails; failures are only logged. On load the view is wrapped in a
     * GoogleNativeExAdEntry and the list is updated unless the animator is running.
     */
    private void requestAdmobItem(final int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            nativeExAdEntry = null;
        } else {
            nativeExAdLandEntry = null;
        }

        final NativeExpressAdView adView = new NativeExpressAdView(getActivity());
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

                if (mPagerSlidingAnimator.isAnimating()) {
                    return;
                }
                refreshNativeAdViewList();
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Syncs the ad slot, index 1 after a notice and 0 otherwise, with the entry for the current
     * orientation. A null entry removes an existing slot, while a loaded one replaces or inserts
     * it; for example, a notice and a newly loaded ad insert it at 1. Other orientations change
     * nothing, and this method does not notify the adapter.
     */
    private void refreshNativeAdViewList() {
        if (null == mListItems) {
            return;
        }

        int addIndex = 0;
        if (mListItems.isNoticeItem()) {
            addIndex = 1;
        }

        int orientation = Util.getOrientation();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (null == nativeExAdEntry) {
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
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (null == nativeExAdLandEntry) {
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
     * Tells whichever item decoration exists whether an ad row is in the list.
     */
    private void setAdapterNatvieAdItemDecoration(boolean useAdItem) {
        if (null != spacesItemDecoration) {
            spacesItemDecoration.setGoogleAds(useAdItem);
        }
        if (null != spacesStaggredItemDecoration) {
            spacesStaggredItemDecoration.setGoogleAds(useAdItem);
        }
    }

    /**
     * Tells whichever item decoration exists whether a notice row is in the list.
     */
    private void setAdapterNoticeItemDecoration(boolean useNoticeItem) {

        if (null != spacesItemDecoration) {
            spacesItemDecoration.setUseNotice(useNoticeItem);
        }
        if (null != spacesStaggredItemDecoration) {
            spacesStaggredItemDecoration.setUseNotice(useNoticeItem);
        }
    }

    /**
     * Asks to confirm deleting one entry, its title formatted into the message; OK wraps it in a
     * one-item list and runs the same async delete path as a multi-item delete.
     */
    public class DisplayRemoveMediaDialog implements Command {

        private MediaEntry mediaEntry = null;

        public DisplayRemoveMediaDialog(MediaEntry mediaEntry) {
            this.mediaEntry = mediaEntry;
        }

        @Override
        @SuppressLint("StringFormatMatches")
        public void execute() {
            try {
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

                            List<MediaEntry> fileList = new ArrayList<MediaEntry>();
                            fileList.add(mediaEntry);
                            removeMedia(fileList);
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
            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            }
        }

        @Override
        public void cancel() {

        }
    }
}
