/*
 * Shows the sorted audio list in a RecyclerView in pages of 50 entries and hands the tapped entry,
 * with the whole list, to the playback service. The full sorted list lives in mCacheListItems, and
 * mListItems holds the leading pages that the adapter shows. getCacheAudioItems slices the next
 * page and moves mCurrentItemCount, while the scroll listener and mListScrollPagingRunnable append
 * pages, using a temporary null row as a progress marker. Service callbacks, registered in
 * onConnected and removed in onStop, drive update, which rebuilds the list from the service when
 * the two lists disagree and marks the playing row. A long press opens an edit dialog whose
 * commands show file info or delete the file through DeleteMediaAsyncTask.
 */
package com.weltabex.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.activity.FileInfoActivity;
import com.weltabex.adapter.AudioPlaylistAdapter;
import com.weltabex.adapter.DialogListAdapter;
import com.weltabex.asynctask.DeleteMediaAsyncTask;
import com.weltabex.cache.AudioListMananger;
import com.weltabex.command.Command;
import com.weltabex.command.CommandHandler;
import com.weltabex.common.Constants;
import com.weltabex.core.CoreInstance;
import com.weltabex.dialog.CommonDialog;
import com.weltabex.dialog.CustomDialog;
import com.weltabex.edit.DeleteMediaEntry;
import com.weltabex.edit.DeleteMediaResultListener;
import com.weltabex.interfaces.MediaItemClickListener;
import com.weltabex.interfaces.MediaItemLongClickListener;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.meterial.CustomLinearLayoutManager;
import com.weltabex.meterial.PagerSlidingAnimator;
import com.weltabex.model.ContentEntry;
import com.weltabex.model.MediaEntry;
import com.weltabex.service.PlaybackService;
import com.weltabex.utils.FileUtil;
import com.weltabex.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class AudioContentListFragment extends PlaybackServiceFragment implements PlaybackService.Callback,
        View.OnClickListener, AudioPlaylistAdapter.IPlayer {
    private final String TAG = AudioContentListFragment.class.getSimpleName();

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private AudioPlaylistAdapter mAudioPlaylistAdapter;
    private PagerSlidingAnimator mPagerSlidingAnimator;

    private CustomLinearLayoutManager mLayoutManager;

    private CommonDialog mCommonDialog = null;
    private View mEmptyView = null;

    /**
     * Rows the adapter displays: consecutive leading slices of mCacheListItems, plus at most one
     * trailing null while a page is loading.
     */
    private ArrayList<MediaEntry> mListItems = new ArrayList<MediaEntry>();
    /**
     * The full sorted audio list that pages are cut from; it is replaced on refresh and by
     * updateList, and entries are removed from it on delete.
     */
    private ArrayList<MediaEntry> mCacheListItems = new ArrayList<MediaEntry>();

    /**
     * End index of the last page requested (startIndex + 50). It can exceed the cache size, and
     * comparing it with that size tells the scroll listener that everything is loaded.
     */
    private int mCurrentItemCount;

    private int mPagerViewType = Constants.MAIN_PAGER_TYPE_LIST_MEDIA;
    private String mStrCategoryName = "";

    public DeleteMediaAsyncTask mDeleteMediaAsyncTask = null;

    /**
     * Used both as the page size and as the prefetch distance, in rows, from the last visible
     * item.
     */
    private int visibleThreshold = 50;
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * Set while a page load is pending; it blocks further loads until mListScrollPagingRunnable
     * clears it in its finally block.
     */
    private boolean loading = false;

    /**
     * True while the slide-in animation runs; scrolling stays disabled until the animation-end
     * listener resets it.
     */
    private boolean isAnimating;

    /**
     * After each reset to the first page, the first scroll event that qualifies for paging only
     * clears this flag, so loading starts on a later scroll.
     */
    private boolean isFirstScroll = true;

    /**
     * Stores the pager type and category title under the same keys that onCreate reads back.
     */
    public static AudioContentListFragment newInstance(int type, String directory) {
        AudioContentListFragment fragment = new AudioContentListFragment();
        Bundle args = new Bundle();
        args.putInt("main_pager_type", type);
        args.putString("params_category_title", directory);
        fragment.setArguments(args);
        return fragment;
    }

    public AudioContentListFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is used without a null check, so the fragment must be created through
        // newInstance.
        mPagerViewType = getArguments().getInt("main_pager_type");
        mStrCategoryName = getArguments().getString("params_category_title");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_audio_contents, container, false);

        LogUtil.INSTANCE.info("apploglifecycle", "AudioContentListFragment > onCreateView > mPagerViewType : " + mPagerViewType);

        mSwipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.primary));
        // A pull-to-refresh does not reload in place; it sends RefleshContentsCommander through a
        // CommandHandler, which reloads the cache with force and stops the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                try {
                    CommandHandler refleshCommandHandler = new CommandHandler();
                    refleshCommandHandler.send(new RefleshContentsCommander());
                } catch (Exception e) {
                    LogUtil.INSTANCE.error(TAG, e);
                }
            }
        });

        mRecyclerView = (RecyclerView)rootView.findViewById(R.id.recycler_list);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // One is subtracted from the adapter count, so with 50 rows loaded totalItemCount
                // is 49 and the trigger fires once lastVisibleItem + 50 >= 49.
                totalItemCount = mLayoutManager.getItemCount() - 1;
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

                if (!loading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {

                    // All cached entries are already requested. For example, with 120 entries
                    // mCurrentItemCount reaches 150 after the third page, so only a footer is
                    // added, and only when the list is not empty.
                    if (mCurrentItemCount >= mCacheListItems.size()) {

                        if (totalItemCount > 0) {
                            mAudioPlaylistAdapter.addFooterView();
                        }

                    } else {

                        if (isFirstScroll) {
                            isFirstScroll = false;
                        } else {

                            loading = true;

                            // The null placeholder is posted before the delayed runnable is
                            // scheduled, so it is already the last element when
                            // mListScrollPagingRunnable removes the last item one second later.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Add null , so the adapter will check view_type and show progress bar at bottom
                                    mListItems.add(null);
                                    mAudioPlaylistAdapter.notifyItemInserted(mListItems.size() - 1);
                                }
                            });

                            recyclerView.postDelayed(mListScrollPagingRunnable, 1000);
                        }
                    }
                }
            }
        });
        mAudioPlaylistAdapter = new AudioPlaylistAdapter(getActivity(),
                mListItems,
                onMediaItemClickListener,
                mMediaItemLongClickListener,
                this);

        mEmptyView = rootView.findViewById(R.id.empty_view);

        // The first load takes the manager's sorted list without forcing a refresh; if it is null
        // the list stays empty and the empty view is left as inflated.
        mCacheListItems = AudioListMananger.getInstance().getSortAudioList(false);

        if (mCacheListItems != null) {
            LogUtil.INSTANCE.info("apploglifecycle", "AudioContentListFragment > onCreate > audioEntries size : " + mListItems.size());

            mListItems.clear();
            // Shows only the first page, up to 50 entries, and sets mCurrentItemCount to 50.
            mListItems.addAll(getCacheAudioItems(0));

            refreshEmptyView();

        }

        isFirstScroll = true;

        // The layout manager is created here, before the view is returned, because the scroll
        // listener and onResume both use mLayoutManager.
        mLayoutManager = new CustomLinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAudioPlaylistAdapter);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPagerSlidingAnimator = new PagerSlidingAnimator(mRecyclerView);
        // The animation started in onResume ends here. Scrolling is re-enabled, and while no more
        // than the first page is loaded (mCurrentItemCount <= 50) the list is synced with the
        // service through update().
        mPagerSlidingAnimator.setOnAnimationEndedListener(new PagerSlidingAnimator.OnAnimationEndedListener() {
            @Override
            public void onAnimationEnded() {
                isAnimating = false;
                mLayoutManager.setScrollEnabled(true);

                if (mCurrentItemCount <= visibleThreshold) {
                    update();
                }
            }
        });
    }

    /**
     * Reloads the sorted list from the manager, with a forced refresh when asked, resets the view
     * to the first page, removes the footer, pushes the list to the adapter and re-enables
     * scrolling, which onResume turned off. Errors are logged, not thrown.
     */
    public void requestContentFromCache(boolean isForceRefresh) {
        try {
            mCacheListItems = AudioListMananger.getInstance().getSortAudioList(isForceRefresh);

            if (mListItems != null) {
                LogUtil.INSTANCE.info("applogaudio", "AudioContentListFragment > requestContentFromCache > audioEntries size : " + mListItems.size() + " , items : " + mCacheListItems.size());

                mListItems.clear();
                mListItems.addAll(getCacheAudioItems(0));

                isFirstScroll = true;
            }

            if (mAudioPlaylistAdapter != null) {
                mAudioPlaylistAdapter.removeFooterView();
                mAudioPlaylistAdapter.setData(mListItems);
            }

            mLayoutManager.setScrollEnabled(true);

            refreshEmptyView();

            LogUtil.INSTANCE.info("applogpaging", "requestContentFromCache");
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    /**
     * The empty view and the swipe layout are shown alternately, so a pull-to-refresh is not
     * available while the list is empty.
     */
    private void refreshEmptyView(){
    	if ( mListItems == null || mListItems.isEmpty()) {
    	     mEmptyView.setVisibility(View.VISIBLE);
    	     mSwipeRefreshLayout.setVisibility(View.GONE);
        } else {
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void update() {
        // Does nothing until the service is bound and the fragment is attached, because both the
        // service and the views are needed.
        if (mService == null || getActivity() == null)
            return;

        int position;

        final boolean isPlaying = mService.isPlaying();
        final boolean playListDiffer = playlistDiffer();
        LogUtil.INSTANCE.info("applogaudioplay", "isPlaying : " + isPlaying + " , playListDiffer : " + playListDiffer);

        // The displayed rows are rebuilt from the service's list only when it no longer matches
        // the cache, so a plain playback state change only moves the highlight.
        if (playListDiffer)
            updateList();

        position = mService.getCurrentMediaPosition();
        if (position != -1) {


            // The highlight is posted to the RecyclerView, so it runs after any layout pass queued
            // by updateList; -1 means no current media and leaves the highlight unchanged.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mAudioPlaylistAdapter.setCurrentIndex(position);
                }
            });
        }
    }

    @Override
    public void updateProgress() {
        if ( mService == null){
        	return;
        }
        
    }

    @Override
    public void onMediaEvent(Media.Event event) {
    }

    @Override
    public void onMediaPlayerEvent(MediaPlayer.Event event) {
        switch (event.type) {
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.INSTANCE.info("applogaudioplay", "onResume > mStrCategoryName : " + mStrCategoryName);

        try {
            if ( mLayoutManager!= null){
                // Scrolling stays disabled while the slide-in animation runs; the animation-end
                // listener turns it back on.
                mLayoutManager.setScrollEnabled(false);
            }

            // A resume during a running animation does not restart it.
            if (!isAnimating) {
                isAnimating = true;
                mPagerSlidingAnimator.animate();
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    /**
     * Returns true when the service's list is longer than the cache or when any service entry's
     * location differs from the cache entry at the same index. The cache may be longer: for
     * example, service [a, b] against cache [a, b, c] returns false because the service list
     * matches its leading entries.
     */
    private boolean playlistDiffer() {
        if (mService == null || mCacheListItems == null)
            return false;

        // The length comes from getMediaList() while the entries compared come from getMedias().
        final int serviceListSize = mService.getMediaList().size();
        final int itemCount = mCacheListItems.size();

        LogUtil.INSTANCE.info("applogaudioplay", "playlistDiffer > serviceListSize : " + serviceListSize + " , itemCount : " + itemCount);
        if (serviceListSize > itemCount) {
            return true;
        }

        // Compare the service's list with the leading entries of the cached list
        List<MediaEntry> adapterList = mCacheListItems;
        List<MediaEntry> serviceList = mService.getMedias();

        for (int i = 0; i < serviceListSize; i++) {
            MediaEntry adapterMediaEntry = adapterList.get(i);
            MediaEntry serviceMediaEntry = serviceList.get(i);

            if (!adapterMediaEntry.getLocation().equals(serviceMediaEntry.getLocation()))
                return true;
        }
        return false;
    }

    //서비스로 부터 리스트를 받는다.
    @Override
    public void updateList() {
        LogUtil.INSTANCE.info("applogaudioplay", "AudioContentListFragment > updateList");

        int currentIndex = -1;

        // The old count is taken before clear(), so the notify at the end can choose between a
        // full rebuild and a range refresh.
        final int oldCount = mAudioPlaylistAdapter.getItemCount();
        if (mService != null) {
            mAudioPlaylistAdapter.clear();
            mAudioPlaylistAdapter.setService(mService);

            final List<MediaEntry> audioList = mService.getMedias();
            // The cache becomes a new ArrayList holding the service's entries, so later paging and
            // the list handed back to mService.load come from the service's order.
            mCacheListItems = new ArrayList<>(audioList);

            if (audioList != null) {
                LogUtil.INSTANCE.info("applogaudioplay", "AudioContentListFragment > updateList > audioList size : " + audioList.size());

                // Only the first page of the new cache is appended, which resets mCurrentItemCount
                // to 50 when the list is not empty.
                mListItems.addAll(getCacheAudioItems(0));
                currentIndex = mService.getCurrentMediaPosition();
            }

            mAudioPlaylistAdapter.setCurrentIndex(currentIndex);

            int count = mAudioPlaylistAdapter.getItemCount();
            // When the row count changed, a full refresh is needed; an equal count lets every
            // existing row be rebound in place with notifyItemRangeChanged.
            if (oldCount != count)
                mAudioPlaylistAdapter.notifyDataSetChanged();
            else
                mAudioPlaylistAdapter.notifyItemRangeChanged(0, count);

        }
    }

    @Override
    public void onConnected(PlaybackService service) {
        super.onConnected(service);
        LogUtil.INSTANCE.info("applogaudioplay", "AudioContentListFragment > onConnected");
        // Registers this fragment for service callbacks so that update and updateList are driven
        // by the service; onStop removes the registration.
        mService.addCallback(this);
        mAudioPlaylistAdapter.setService(service);
    }

    @Override
    public void onStop() {
        if (mService != null) mService.removeCallback(this);
        super.onStop();
    }

    @Override
    public void onSelectionSet(int position) {
        LogUtil.INSTANCE.info("applogaudioplay", "AudioContentListFragment > onSelectionSet > position : " + position + " , mRecyclerView.getChildCount() : " + mRecyclerView.getChildCount());
    }

    /**
     * Deletes the entries on a background task. The result code of the first returned entry
     * decides the outcome for the whole batch: 1 removes every deleted entry from the cache, the
     * manager and the adapter, 2 and 3 show one of two SD card failure toasts, and any other code
     * does nothing.
     */
    private void removeMedia(List<MediaEntry> mediaList) {
        mDeleteMediaAsyncTask = new DeleteMediaAsyncTask(getActivity(), mediaList, new DeleteMediaResultListener() {
            @Override
            public void onResultDeleteMedia(List<DeleteMediaEntry> deleteMediaEntry) {
                try {
                    // An empty result list makes get(0) throw, which the catch below only logs.
                    int resultCode = deleteMediaEntry.get(0).getResultCode(); 

                    LogUtil.INSTANCE.info("applogmediaremove", "response > resultCode : " + resultCode);
                    switch (resultCode) {
                        case 1:

                            for(DeleteMediaEntry mediaEntry : deleteMediaEntry) {
                                if (mCacheListItems != null) {
                                    mCacheListItems.remove(mediaEntry.getDeletedMediaEntry());
                                }
                                AudioListMananger.getInstance().removeAudioEntry(mediaEntry.getDeletedMediaEntry());
                                deleteMediaAdapter(mediaEntry.getDeletedMediaEntry());
                            }
                            break;
                        case 2:
                            CustomDialog.showToast(getActivity(),
                                    getResources().getString(R.string.toast_sdcard_delete_fail), Toast.LENGTH_LONG);
                            break;
                        case 3:
                            CustomDialog.showToast(getActivity(),
                                    getResources().getString(R.string.toast_exd_sdcard_delete_fail), Toast.LENGTH_LONG);
                            break;
                    }

                } catch (Exception e) {
                    LogUtil.INSTANCE.error(TAG, e);
                }
            }
        });

        // From Honeycomb on, execute() runs tasks one at a time on a serial executor, so the
        // thread pool is chosen explicitly there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 허니컴에서의 용량 작업 Background 처리
            mDeleteMediaAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mDeleteMediaAsyncTask.execute();
        }
    }

    /**
     * Returns the adapter position of the removed entry, or -1 when the adapter does not exist
     * yet; the empty view is refreshed only when an adapter is present.
     */
    public int deleteMediaAdapter(MediaEntry mediaEntry) {
    	int position;
        if (mAudioPlaylistAdapter == null) {
        	position = -1;
        } else {
        	position = mAudioPlaylistAdapter.remove(mediaEntry);
            LogUtil.INSTANCE.info("applogmediaremove", "deleteMediaAdapter position = " + position);

            refreshEmptyView();
        }
        return position;
    }

    /**
     * Reload command sent by pull-to-refresh: it clears the adapter and the rows, forces the
     * manager to rebuild the sorted list, shows the first page again and stops the refresh
     * spinner.
     */
    public class RefleshContentsCommander implements Command {
        @Override
        public void execute() {
            try {
                mAudioPlaylistAdapter.clear();
                mListItems.clear();

                // Unlike onCreateView, no null check guards the forced list; a null result throws
                // on the log line and is caught below, so the spinner keeps running.
                mCacheListItems = AudioListMananger.getInstance().getSortAudioList(true);
                LogUtil.INSTANCE.info("applogaudiolist", "AudioContentListFragment > onCreate > audioEntries size : " + mCacheListItems.size());

                mListItems.addAll(getCacheAudioItems(0));
                isFirstScroll = true;

                mAudioPlaylistAdapter.removeFooterView();
                mAudioPlaylistAdapter.setData(mListItems);

                if(mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }


            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            }
        }

        @Override
        public void cancel() {
        }
    }

    /**
     * Item Listner
     */
    public MediaItemClickListener onMediaItemClickListener = new MediaItemClickListener() {
        @Override
        public void onItemClick(View view) {
            try {
                // Each row's view tag holds its index in mListItems, so the entry is read directly
                // from the list.
                int position = (Integer) view.getTag();
                MediaEntry mediaEntry = mListItems.get(position);

                LogUtil.INSTANCE.info("applogaudioplay", "MediaItemClickListener > position : " + position);
                // The null loading placeholder row is ignored, so tapping the progress bar starts
                // nothing.
                if (mediaEntry != null) {
                    String location = mediaEntry.getLocation();
                    String title = mediaEntry.getTitle();

                    LogUtil.INSTANCE.info("applogaudioplay", "location : " + location + " , title : " + title);
                    LogUtil.INSTANCE.info("applogaudioplay", "mediaEntry.getDirectory() : " + mediaEntry.getDirectory());
                    CommandHandler generatePlaylistHandler = new CommandHandler();
                    generatePlaylistHandler.send(new GeneratePlaylistAudioCommander(mediaEntry));
                }
            } catch (Exception e) {
                LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
            }
        }
    };
    /**
     * A long press on a media row opens an edit dialog with two options: index 0 opens the file
     * info screen and index 1 asks to confirm a delete.
     */
    public MediaItemLongClickListener mMediaItemLongClickListener = new MediaItemLongClickListener() {
        @Override
        public void onItemLongClick(View view) {
            try {
                int position = (Integer) view.getTag();
                final ContentEntry detailInfo = mListItems.get(position);        

                LogUtil.INSTANCE.info("applogmediaclick", "MediaItemClickListener > position : " + position + " view: " + view);

                if (detailInfo instanceof MediaEntry ) {

                    view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

                    String contentType = detailInfo.getContentType();
                    MediaEntry mediaEntry = (MediaEntry) detailInfo;



                    LogUtil.INSTANCE.info("applogmediaclick", "contentType : " + contentType + " , mediaEntry title : " + mediaEntry.getTitle());

                    ArrayList<String> commandData = new ArrayList<String>();
                    commandData.add(getString(R.string.file_info));
                    commandData.add(getString(R.string.command_delete));

                    final DialogListAdapter adapter = new DialogListAdapter(getActivity());
                    adapter.setData(commandData);
                    adapter.setDialogListener(new DialogListAdapter.DialogListener() {
                        @Override
                        public void onItemClick(int postion) {
                            try {

                                MediaEntry mediaEntry = (MediaEntry) detailInfo;

                                switch (postion) {
                                    case 0:
                                        CommandHandler mediaInfoHandler = new CommandHandler();
                                        // Both options are sent with a 500 ms delay, so the
                                        // dismiss below closes this edit dialog before the next
                                        // dialog takes over the shared mCommonDialog field.
                                        mediaInfoHandler.sendForDelay(new DisplayMediaInfoDialog(mediaEntry), 500);
                                        break;
                                    case 1:
                                        CommandHandler reomoveMediaHandler = new CommandHandler();
                                        reomoveMediaHandler.sendForDelay(new DisplayRemoveMediaDialog(mediaEntry), 500);
                                        break;
                                }

                                if (mCommonDialog != null) {
                                    mCommonDialog.dismiss();
                                }
                            } catch (Exception e) {
                                LogUtil.INSTANCE.error(TAG, e);
                            }
                        }
                    });

                    mCommonDialog = new CommonDialog(getActivity());
                    mCommonDialog.setTitle(getString(R.string.edit));
                    mCommonDialog.setContent("");
                    mCommonDialog.setAdapter(adapter);
                    mCommonDialog.setInvertColor(true);
                    mCommonDialog.show();
                }
            } catch (Exception e) {
                LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
            }
        }
    };

    /**
     * Starts playback of the tapped entry by loading the whole cache into the service, starting at
     * that entry's index.
     */
    public class GeneratePlaylistAudioCommander implements Command {

        private MediaEntry mediaEntry = null;

        public GeneratePlaylistAudioCommander(MediaEntry _mediaEntry) {
            mediaEntry = _mediaEntry;
        }

        @Override
        public void execute() {

            try {

                if (mListItems != null && mListItems.size() > 0) {

                    int playPosition = 0;

                    if (mService != null) {

                        // The search does not stop at the first match, so when the same location
                        // appears twice the later index wins; when nothing matches, playback
                        // starts at 0.
                        for (int i = 0; i < mListItems.size(); i ++) {
                            MediaEntry entry = mListItems.get(i);
                            if (entry != null && StringUtils.equals(entry.getLocation(), mediaEntry.getLocation() )) {
                                playPosition = i;
                            }
                        }

                        LogUtil.INSTANCE.info("applogaudioplay", "mListItems size :" + mListItems.size() + " , playPosition : " + playPosition);
                        // An index taken from mListItems is used as a position in mCacheListItems;
                        // the two agree as long as mListItems holds the leading entries of the
                        // cache in order. For example, row 57 after the second page is cache entry
                        // 57.
                        mService.load(mCacheListItems, playPosition);

                        mAudioPlaylistAdapter.setService(mService);
                    }
                }
            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            }
        }

        @Override
        public void cancel() {

        }
    }

    /**
     * Collects file details and opens FileInfoActivity. libVLC parses the file to find codecs, and
     * the file itself gives the size.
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

                GlobalApplication.getAppContext();
                Media m = new Media(CoreInstance.get(), path);

                m.parse();
                // When a file has more than one track of a kind, the codec of the last video track
                // and of the last audio track is kept.
                for(int trackCount = 0; trackCount < m.getTrackCount(); trackCount++) {

                    Media.Track track = m.getTrack(trackCount);
                    if ( track != null ){

                        if( track.type == Media.Track.Type.Video){
                            Media.VideoTrack t = (Media.VideoTrack)track;
                            videoTrack = t.codec;
                        } else if( track.type == Media.Track.Type.Audio ){
                            audioTrack = track.codec;
                        }
                    }
                }
                // The native Media object is released as soon as the codecs are read, before the
                // file work below.
                m.release();

                // 파일 명.
                File file = FileUtil.INSTANCE.mediaToFile(mediaEntry);

                // 파일 사이즈.
                String size = FileUtil.INSTANCE.getFileSize(file);

                // 플레이 타임.
                String runtime = StringUtil.millisToString(mediaEntry.getLength());

                // 해상도.
                String resolution = String.format("%dx%d",
                        mediaEntry.getWidth(),
                        mediaEntry.getHeight());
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
     * Asks for confirmation before deleting a single entry; it reuses the mCommonDialog field that
     * the edit dialog held.
     */
    public class DisplayRemoveMediaDialog implements Command {

        private MediaEntry mediaEntry = null;

        public DisplayRemoveMediaDialog(MediaEntry mediaEntry) {
            this.mediaEntry = mediaEntry;
        }

        @SuppressLint("StringFormatMatches")
        @Override
        public void execute() {
            try {

                mCommonDialog = new CommonDialog(getActivity());
                mCommonDialog.setTitle(getString(R.string.delete));
                mCommonDialog.setContent(String.format(getString(R.string.confirm_delete), mediaEntry.getTitle()));
                mCommonDialog.setCancelable(true);
                mCommonDialog.setInvertColor(true);

                mCommonDialog.setPositiveButton(android.R.string.ok, new CommonDialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, View v) {

                        try {

                            // The dialog is closed before the delete starts, and the entry is
                            // wrapped in a one-element list because removeMedia deletes in
                            // batches.
                            dialog.dismiss();

                            List<MediaEntry> fileList = new ArrayList<>();
                            fileList.add(mediaEntry);
                            removeMedia(fileList);

                        } catch (Exception e) {
                            LogUtil.INSTANCE.error(TAG, e);
                        }
                    }
                });
                mCommonDialog.setNegativeButton(android.R.string.cancel, new CommonDialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, View v) {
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
     * Finishes the page load that the scroll listener started: it drops the trailing null
     * placeholder, appends the next slice from mCurrentItemCount, refreshes the highlight and the
     * whole adapter, and always clears loading.
     */
    private Runnable mListScrollPagingRunnable = new Runnable() {
        @Override
        public void run() {
            try {

                mListItems.remove(mListItems.size() - 1);
                // After the removal, size() equals the index the placeholder occupied, which is
                // the position reported as removed.
                mAudioPlaylistAdapter.notifyItemRemoved(mListItems.size());

                mListItems.addAll(getCacheAudioItems(mCurrentItemCount));

                // A footer is added when the last page came back short or when every cached entry
                // is shown. With 120 entries, 100 rows gives no footer, while 120 rows (remainder
                // 20) does; with exactly 100 entries, 100 rows adds it because the sizes match.
                if ( (mListItems.size() % visibleThreshold != 0) || (mListItems.size() == mCacheListItems.size()) ) {
                    mAudioPlaylistAdapter.addFooterViewCount();
                }

                if (mService != null) {
                    int position = mService.getCurrentMediaPosition();
                    mAudioPlaylistAdapter.setCurrentIndex(position);
                }
                mAudioPlaylistAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            } finally {
                loading = false;
            }
        }
    };

    /**
     * Returns the page of up to 50 entries that starts at startIndex and moves mCurrentItemCount
     * to startIndex + 50, even when fewer remain. For example, with 120 entries, startIndex 100
     * returns 20 items and sets the count to 150. A null or empty cache returns an empty list and
     * leaves the count unchanged.
     */
    private List<MediaEntry> getCacheAudioItems(int startIndex) {

        List<MediaEntry> resultList = new ArrayList<>();

        if (mCacheListItems != null && !mCacheListItems.isEmpty()) {

            // The end of the slice is cut at the cache size, so the final short page does not
            // reach past the list.
            if ( mCacheListItems.size() < (startIndex + visibleThreshold)) {
                resultList.addAll(mCacheListItems.subList(startIndex, mCacheListItems.size()));
            } else {
                resultList.addAll(mCacheListItems.subList(startIndex, startIndex + visibleThreshold));
            }

            mCurrentItemCount = startIndex + visibleThreshold;
        }

        return resultList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtil.INSTANCE.info("apploglifecycle", "AudioContentListFragment > onDestroy");

        if (mRecyclerView != null) {
            // A paging runnable that is still pending would otherwise run after destruction and
            // change the cleared list.
            mRecyclerView.removeCallbacks(mListScrollPagingRunnable);
        }

        mListItems.clear();

        // Zeroing the counter makes the next view start paging from the first page.
        mCurrentItemCount = 0;
    }
}
