/*
 * Shows a two-level media browser: at the top level one row per media directory supplied by
 * MediaLibrary, and after a directory row is tapped, the playable entries of that directory.
 * mCategoryStack holds the navigation with ROOT at the bottom, and its top decides whether
 * fillContentList builds the group list or a directory's media list. Both builders refill
 * mListItems, which the adapter shares, and may put a house notice row at index 0 and a native ad
 * row right after it. Lifecycle events, navigation taps and delete results rebuild the list by
 * sending a RefleshContentsCommander through a CommandHandler. In edit mode, taps mark rows, and
 * removeMedia confirms and runs a DeleteMediaAsyncTask whose callback removes the rows and
 * refreshes.
 */
package com.weltabex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.weltabex.adapter.MediaListDirectoryAdapter;
import com.weltabex.adver.GoogleNativeAdRequest;
import com.weltabex.adver.HouseAdverTextManager;
import com.weltabex.asynctask.DeleteMediaAsyncTask;
import com.weltabex.collection.MediaContents;
import com.weltabex.command.Command;
import com.weltabex.command.CommandHandler;
import com.weltabex.common.CategoryStack;
import com.weltabex.common.Constants;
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
import com.weltabex.meterial.CustomLinearLayoutManager;
import com.weltabex.meterial.PagerSlidingAnimator;
import com.weltabex.meterial.SpacesItemDecoration;
import com.weltabex.model.ContentEntry;
import com.weltabex.model.GoogleNativeExAdEntry;
import com.weltabex.model.HouseAdTextEntry;
import com.weltabex.model.MediaCategoryEntry;
import com.weltabex.model.MediaEntry;
import com.weltabex.utils.FileUtil;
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

/**
 * 
 * @brief 미디어 폴더별 영상 리스트 관리 클래스
 * @details
 * 
 */
public class MediaContentListDirectoryFragment extends MediaBrowserFragment implements IVideoBrowser, EditMediaOfCategory, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Stores dirPath under the "current" argument; onCreate reads it back and pushes it above
	 * ROOT, so the fragment opens inside that directory, while a null or empty path leaves it at
	 * the top level.
	 */
	public static MediaContentListDirectoryFragment newInstance(final String dirPath) {
		MediaContentListDirectoryFragment mediaContentListDirectoryFragment = new MediaContentListDirectoryFragment();
		Bundle args = new Bundle();
		args.putString("current", dirPath);
		mediaContentListDirectoryFragment.setArguments(args);
		
		return mediaContentListDirectoryFragment;
	}

	private final String TAG = "MediaContentListDirectoryFragment";

	/**
	 * Sentinel category at the bottom of mCategoryStack; while it is on top, fillContentList
	 * builds the directory list and removeMedia deletes whole directories instead of single files.
	 */
	private final String ROOT = "root";

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private PagerSlidingAnimator mPagerSlidingAnimator;

	private RecyclerView mRecyclerView;
	private SpacesItemDecoration spacesItemDecoration;
	private CommonDialog mCommonDialog = null;
	private MediaListDirectoryAdapter mMediaListDirectoryAdapter = null;

	private View mEmptyView = null;
	/**
	 * Row list shared with the adapter, which is built from this instance in onCreateView, so
	 * every change here must be followed by a notify call; rows are an optional notice, an
	 * optional native ad, then directory groups or media entries.
	 */
	private MediaContents mListItems = null;

	private CustomLinearLayoutManager mLinearLayoutManagerVertical = null;

	/**
	 * While true, taps toggle row selection instead of navigating or playing, and a long press
	 * opens no popup menu.
	 */
	private boolean mUseEdit;
	/**
	 * The list builders call display only while this is true; display sets it back to true each
	 * time it runs.
	 */
	private boolean mReady = true;
	protected final CyclicBarrier mBarrier = new CyclicBarrier(2);

	private MediaThumbnailer mMediaThumbnailer;

	private View mRootView;

	private CustomProgressDialog mProgressDialog;

	/**
	 * Registered with MediaLibrary in onResume and also receives the UPDATE_ITEM messages that
	 * setItemToUpdate posts.
	 */
	private Handler mHandler = new VideoListHandler(this);

	/**
	 * Last entry passed to setItemToUpdate; updateItem writes this entry, not its own argument,
	 * back into the list.
	 */
	private ContentEntry mItemToUpdate;

	private boolean isSlidingAnimator = false;
	/**
	 * Tap guard for mediaItemClick; the navigation and edit branches clear it at once, and for
	 * playback GeneratePlaylistCommander clears it after loading the playlist.
	 */
	private boolean isItemClick;

	public DeleteMediaAsyncTask mDeleteMediaAsyncTask = null;
	
	/**
	 * Portrait and landscape native ad rows; each stays null until its request loads, and
	 * setNativeAdViewItem picks one by the current orientation.
	 */
	private GoogleNativeExAdEntry mNativeAdEntry;
	
	private GoogleNativeExAdEntry nativeExAdLandEntry;

	/**
	 * Navigation stack of categories: ROOT at the bottom, the directory being shown on top.
	 */
	private CategoryStack mCategoryStack = null;

	public MediaContentListDirectoryFragment() {
		if (mListItems != null) {
			mListItems.clear();
		}
	}

	/**
	 * A long press on a media row outside edit mode opens the video_list popup menu anchored to
	 * the row's menu_anchor view; group, notice and ad rows get nothing.
	 */
	public MediaItemLongClickListener mMediaItemLongClickListener = new MediaItemLongClickListener() {

		@Override
		public void onItemLongClick(View view) {
			try {
				// The row position is read from the view's tag and used directly as an index into
				// mListItems.
				int position = (int) view.getTag();
				final ContentEntry detailInfo = mListItems.get(position);
				LogUtil.INSTANCE.info("birdgangmediaclick", "MediaItemClickListener > position : " + position + " view: " + view);
				if (detailInfo instanceof MediaEntry) {
					if (!mUseEdit) {
						view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

						String contentType = detailInfo.getContentType();
						final MediaEntry mediaEntry = ((MediaEntry) detailInfo);
						LogUtil.INSTANCE.info("birdgangmediaclick", "contentType : " + contentType + " , mediaEntry title : " + mediaEntry.getTitle());
						view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
						final View popup = view.findViewById(R.id.menu_anchor);
						PopupMenu popupMenu = new PopupMenu(getActivity(), popup);
						popupMenu.inflate(R.menu.video_list);
						// Play-continue and play-from-start call playVideo at once, while the info
						// and delete actions are sent as commands after a 500 ms delay.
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
								case R.id.video_list_info:
									CommandHandler mediaInfoHandler = new CommandHandler();
									mediaInfoHandler.sendForDelay(new DisplayMediaInfoDialog(mediaEntry), 500);
									break;
								case R.id.video_list_delete:
									CommandHandler reomoveMediaHandler = new CommandHandler();
									reomoveMediaHandler.sendForDelay(new DisplayRemoveMediaDialog(mediaEntry), 500);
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
	 * Forwards every row tap to mediaItemClick, which is synchronized and guarded by isItemClick.
	 */
	public MediaItemClickListener mMediaItemClickListener = new MediaItemClickListener() {

		@Override
		public void onItemClick(View view) {
			mediaItemClick(view);
		}
	};

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here rather than in onCreateView because the adapter is built around this same
		// instance.
		mListItems = new MediaContents();
		String currentDirectory = null;
		Bundle bundle = getArguments();
		if (bundle != null) {
			currentDirectory = bundle.getString("current");
		}
		LogUtil.INSTANCE.info("birdganglifecycle", "MediaContentOverViewFragment > onCreate");
		final Activity activity = getActivity();
		// The thumbnailer exists only if an activity is attached at this point; every later use
		// checks it for null.
		if (activity != null) {
			mMediaThumbnailer = new MediaThumbnailer(activity, activity.getWindowManager().getDefaultDisplay());
		}
		LogUtil.INSTANCE.info(TAG, "MAIN_PAGER_TYPE_STAGGRED_MEDIA > rowCount : " + getResources().getInteger(R.integer.media_row_count_portrait));

		// The layout manager outlives view recreation; scrolling is turned back on when the
		// sliding animation ends.
		mLinearLayoutManagerVertical = new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		mCategoryStack = new CategoryStack();
		// Example: newInstance("Movies") leaves the stack as [root, Movies], so getDirectoryName
		// returns "Movies" and availablConditionExit returns false.
		mCategoryStack.push(ROOT);
		if(!TextUtils.isEmpty(currentDirectory)){
			mCategoryStack.push(currentDirectory);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_media_contents_pager, container, false);
		LogUtil.INSTANCE.info("birdganglifecycle", "MediaContentOverViewFragment");
		mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_list);
		mEmptyView = mRootView.findViewById(R.id.empty_view);
		mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_refresh_layout);
		mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.primary));
		mSwipeRefreshLayout.setOnRefreshListener(this);

		mProgressDialog = new CustomProgressDialog(getActivity(), R.style.TransparentDialog);
		mProgressDialog.setCanceledOnTouchOutside(false);

		try {
			mRecyclerView.setLayoutManager(mLinearLayoutManagerVertical);
			spacesItemDecoration = new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.media_list_item_padding), true);
			mRecyclerView.addItemDecoration(spacesItemDecoration);
			mRecyclerView.setHasFixedSize(true);
			// Positions used by the click listener map straight into mListItems because the
			// adapter reads this list.
			mMediaListDirectoryAdapter = new MediaListDirectoryAdapter(getActivity(), mListItems, mMediaItemClickListener, mMediaItemLongClickListener);
			mRecyclerView.setAdapter(mMediaListDirectoryAdapter);
			registerRecyclerView();
			
			// Only the portrait ad is requested here, so in landscape nativeExAdLandEntry stays
			// null and setNativeAdViewItem removes any ad row.
			requestAdmobItem(Configuration.ORIENTATION_PORTRAIT);
		} catch (Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// When the slide animation ends, scrolling is re-enabled and the notice and ad rows are
		// re-synced, because notifyNoticeItem and the ad load callback skip their refresh while it
		// is animating.
		mPagerSlidingAnimator = new PagerSlidingAnimator(mRecyclerView);
		mPagerSlidingAnimator.setOnAnimationEndedListener(new PagerSlidingAnimator.OnAnimationEndedListener() {
			@Override
			public void onAnimationEnded() {
				mLinearLayoutManagerVertical.setScrollEnabled(true);
				
				refreshNoticeViewList();
				refreshNativeAdViewList();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops thumbnail work while paused; onResume starts it again with this fragment as
		// target.
		if (mMediaThumbnailer != null) {
			mMediaThumbnailer.stop();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Registers this fragment as the library's browser and its handler for updates, then
		// refreshes; the list is rebuilt only when the adapter is empty, otherwise
		// refleshContents(false) just reloads play times.
		mMediaLibrary.setBrowser(this);
		mMediaLibrary.addUpdateHandler(mHandler);
		boolean refresh = mMediaListDirectoryAdapter.isEmpty();

		try {
			if (mMediaThumbnailer != null) {
				mMediaThumbnailer.start(this);
			}
			CommandHandler refleshContentsHandler = new CommandHandler();
			refleshContentsHandler.send(new RefleshContentsCommander(refresh));
		} catch (Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}
	}

	@Override
	public void onCreateMedia(MediaEntry mediaEntry) {

	}

	@Override
	public void onUpdateMedia(MediaEntry mediaEntry) {

	}

	@Override
	public void onRemoveMedia(MediaEntry mediaEntry) {
		// Removes the entry from the shared list and redraws the whole list; a null entry is
		// ignored.
		if (mediaEntry != null) {
			try {
				boolean deleted = mListItems.removeMedia(mediaEntry);
				mMediaListDirectoryAdapter.notifyDataSetChanged();
				LogUtil.INSTANCE.info("birdgangmediaremove", "onRemoveMedia > deleted : " + deleted + " , title : " + mediaEntry.getTitle());
			} catch (Exception e) {
				LogUtil.INSTANCE.error(TAG, e);
			}
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh starts a full media rescan unless the fragment is detached or the
		// library is already working.
		if (getActivity() == null || MediaLibrary.getInstance().isWorking()) {
			return;
		}

		mMediaLibrary.scanMediaItems(true);
	}

	/**
	 * With refresh true the rows are rebuilt for the category on top of the stack; in either case
	 * per-video times are reloaded from MediaDatabase into the adapter and the list is redrawn.
	 */
	public void refleshContents(boolean refresh) throws Exception {
		LogUtil.INSTANCE.info("birdgangcallback", "refleshContents > refresh : " + refresh + " ," + HouseAdverTextManager.INSTANCE.getHouseAdvrText());
		if (refresh) {
			fillContentList();
		}

		if (refresh) {
			if (!isSlidingAnimator) {
				isSlidingAnimator = true;

				if (!mPagerSlidingAnimator.isAnimating()) {
				}
			}
		}

		HashMap<String, Long> times = MediaDatabase.getInstance().getVideoTimes(getActivity());
		mMediaListDirectoryAdapter.setTimes(times);
		mMediaListDirectoryAdapter.notifyDataSetChanged();
		String category = mCategoryStack.get();
		LogUtil.INSTANCE.info("birdgangnavi", "onBackPressed > category : " + category);
	}

	/**
	 * Entering edit mode is refused, returning false with the state unchanged, when isInternal
	 * reports false; leaving edit mode always succeeds.
	 */
	public boolean setEditMode(boolean useEdit) {
		if (useEdit) {
			if (!isInternal()) {
				return false;
			}

		}

		mUseEdit = useEdit;
		mMediaListDirectoryAdapter.setEditMode(mUseEdit);
		mMediaListDirectoryAdapter.notifyDataSetChanged();

		return true;
	}

	/**
	 * Check-all is applied at once, but uncheck-all only when the selected count is at least the
	 * media count. Example: 5 media rows with 3 selected ignores the uncheck, and at the top level
	 * the media count is 0, so uncheck always applies.
	 */
	public void setEditModeAllChecked(boolean checked) {
		if (checked) {
			mMediaListDirectoryAdapter.setEditModeAllChecked(checked);
			mMediaListDirectoryAdapter.notifyDataSetChanged();
		} else {
			if (getRemoveItemCount() >= getItemCount()) {
				mMediaListDirectoryAdapter.setEditModeAllChecked(checked);
				mMediaListDirectoryAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Counts rows flagged as removed, skipping BACK rows and directory groups whose first media
	 * entry is external; each group's media list must be non-empty for get(0).
	 */
	private int getRemoveItemCount() {
		int count = 0;

		for (ContentEntry contentEntry : mListItems) {
			if (StringUtils.equals(contentEntry.getContentType(), ContentEntry.ContentType.BACK.getType())) {
				continue;
			}

			if (contentEntry instanceof MediaCategoryEntry) {
				MediaCategoryEntry mediaCategoryEntry = (MediaCategoryEntry) contentEntry;
				MediaEntry mediaEntry = mediaCategoryEntry.getMediaList().get(0);
				if (mediaEntry.isExternal()) {
					continue;
				}
			}
			if (contentEntry.isRemoved()) {
				count++;
			}
		}

		return count;
	}

	/**
	 * Counts only rows of content type MEDIA, so group, notice and ad rows never add to the total.
	 */
	private int getItemCount() {
		int itemCount = 0;

		for (ContentEntry item : mListItems) {
			if (item.getContentType().equals(ContentEntry.ContentType.MEDIA.getType())) {
				itemCount++;
			}
		}

		return itemCount;
	}

	/**
	 * Pushes the selected and total counts to the host's edit bar; other hosts are left alone.
	 */
	public void setEditLayoutRemoveCount() {
		if (getActivity() instanceof MainPagerActivity) {
			((MainPagerActivity) getActivity()).updateCheckedCount(getRemoveItemCount(), getItemCount());
		}
	}

	/**
	 * If the first row is a directory group, every row is cast as a group and the result is false
	 * only when all groups start with an external entry (e.g. 3 of 3). Otherwise the result is
	 * false as soon as any media row is external. An empty list gives true.
	 */
	private boolean isInternal() {
		boolean bExternal = true;

		ContentEntry contentEntry = mListItems.isEmpty() ? null : mListItems.get(0);

		if (contentEntry instanceof MediaCategoryEntry) {
			int count = 0;
			for (ContentEntry media : mListItems) {
				MediaCategoryEntry mediaCategoryEntry = (MediaCategoryEntry) media;
				MediaEntry mediaEntry = mediaCategoryEntry.getMediaList().get(0);
				if (mediaEntry.isExternal()) {
					count++;
				}
			}

			if (mListItems.size() == count) {
				bExternal = false;
			}
		} else {
			for (ContentEntry media : mListItems) {
				if (media instanceof MediaEntry) {
					MediaEntry mediaEntry = (MediaEntry) media;
					if (mediaEntry.isExternal()) {
						bExternal = false;
					}
				}
			}
		}

		return bExternal;
	}

	/**
	 * At the top level, flagged groups are collected along with all their media entries; inside a
	 * directory, flagged media rows are collected. An empty selection shows a toast, otherwise a
	 * confirm dialog opens.
	 */
	public void removeMedia() {
		try {
			final String category = mCategoryStack.get();
			final ArrayList<MediaEntry> removeList = new ArrayList<MediaEntry>();
			final ArrayList<MediaCategoryEntry> removeCategoryList = new ArrayList<MediaCategoryEntry>();
			if (StringUtils.equals(category, ROOT)) {
				for (ContentEntry media : mListItems) {
					if (media.isRemoved() && media instanceof MediaCategoryEntry) {
						MediaCategoryEntry mediaCategoryEntry = (MediaCategoryEntry) media;
						removeCategoryList.add(mediaCategoryEntry);
						List<MediaEntry> entryList = mediaCategoryEntry.getMediaList();

						if (entryList != null && !entryList.isEmpty()) {
							for (MediaEntry mediaEntry : entryList) {
								removeList.add(mediaEntry);
							}
						}
					}
				}
			} else {
				for (ContentEntry media : mListItems) {
					if (media instanceof MediaEntry) {
						if (media.isRemoved()) {
							removeList.add((MediaEntry) media);
						}
					}
				}
			}

			if (removeList.size() <= 0) {
				Toast.makeText(getActivity(), R.string.toast_delete_no_select, Toast.LENGTH_LONG).show();
			} else {
				mCommonDialog = new CommonDialog(getActivity());
				mCommonDialog.setTitle(getString(R.string.delete));
				// The count shown is the number of files, not rows: selecting two directories
				// holding 3 and 4 videos shows 7.
				mCommonDialog.setContent(String.format(getString(R.string.confirm_multi_delete), removeList.size()));
				mCommonDialog.setCancelable(true);
				mCommonDialog.setInvertColor(true);
				mCommonDialog.setPositiveButton(android.R.string.ok, new CommonDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, View v) {
						try {
							dialog.dismiss();

							// The stack top is read again when OK is pressed, so the
							// whole-directory path is taken only if the fragment is still at the
							// top level.
							if (StringUtils.equals(mCategoryStack.get(), ROOT)) {
								removeDirectoryMedia(removeCategoryList, removeList);
							} else {
								removeMedia(removeList);
							}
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
			}
		} catch (Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}
	}

	/**
	 * Drops pending thumbnail jobs, resets the barrier and empties the shared list when the
	 * fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.INSTANCE.info("birdganglifecycle", "MediaContentOverViewFragment > onDestroy");
		if (mMediaThumbnailer != null) {
			mMediaThumbnailer.clearJobs();
		}

		mBarrier.reset();

		mListItems.clear();

	}

	/**
	 * Clears wrapper flag 8 on the entry, then starts the player on its URI; fromStart is true
	 * only for the play-from-start menu item.
	 */
	protected void playVideo(final MediaEntry media, boolean fromStart) {
		media.clearWrapperFlag(8);
		VideoPlayerActivity.start(getActivity(), media.getUri(), fromStart);
	}

	/**
	 * Sets wrapper flag 8 and hands the single entry to the service; nothing happens when no
	 * service is bound.
	 */
	protected void playAudio(final MediaEntry media) {
		if (mService != null) {
			media.setWrapperFlag(8);
			mService.load(media);
		}
	}

	/**
	 * Runs one tap at a time: a second tap returns early while isItemClick is still set. The
	 * adapter position of the view is used directly as an index into mListItems, and the branch is
	 * chosen by content type.
	 */
	private synchronized void mediaItemClick(View view) {
		if (isItemClick) {
			return;
		}
		isItemClick = true;

		try {
			int position = mRecyclerView.getChildAdapterPosition(view);
			ContentEntry detailInfo = mListItems.get(position);
			String location;
			Uri uri;
			String title;
			String contentType = detailInfo.getContentType();
			LogUtil.INSTANCE.info(TAG, "mMediaItemClickListener > contentType : " + contentType);

			if (contentType == ContentEntry.ContentType.BACK.getType()) {
				// BACK pops one level, leaves edit mode in both this fragment and the host, and
				// rebuilds the list for the new top.
				String category = mCategoryStack.pop();
				LogUtil.INSTANCE.info(TAG, "ContentEntry.ContentType.BACK.getType() > category : " + category);
				setEditMode(false);
				((MainPagerActivity) getActivity()).setEditMode(false);
				CommandHandler refleshContentsHandler = new CommandHandler();
				refleshContentsHandler.send(new RefleshContentsCommander(true));
				isItemClick = false;
			} else if (contentType == ContentEntry.ContentType.GROUP.getType()) {
				if (mUseEdit) {
					mMediaListDirectoryAdapter.toggleSelection(position);
					int headerCount = mMediaListDirectoryAdapter.getHeaderCount();
					// Adapter rows are offset by the header count. Example: with 1 header, list
					// index 3 is adapter row 4.
					mMediaListDirectoryAdapter.notifyItemChanged(headerCount + position);
					setEditLayoutRemoveCount();
				} else {
					MediaCategoryEntry detailGroupEntry = (MediaCategoryEntry) detailInfo;
					final String category = detailGroupEntry.getDirectory();
					LogUtil.INSTANCE.info(TAG, "ContentEntry.ContentType.GROUP.getType() > category : " + category);
					// Pushing the group's directory makes the next rebuild take the directory
					// branch of fillContentList, which also shows the header with that name.
					mCategoryStack.push(category);
					CommandHandler refleshContentsHandler = new CommandHandler();
					refleshContentsHandler.send(new RefleshContentsCommander(true));
				}
				isItemClick = false;
			} else if (contentType == ContentEntry.ContentType.MEDIA.getType()) {
				if (mUseEdit) {
					mMediaListDirectoryAdapter.toggleSelection(position);
					int headerCount = mMediaListDirectoryAdapter.getHeaderCount();
					mMediaListDirectoryAdapter.notifyItemChanged(headerCount + position);
					setEditLayoutRemoveCount();
					isItemClick = false;
				} else {
					MediaEntry mediaEntry = (MediaEntry) detailInfo;
					location = mediaEntry.getLocation();
					uri = mediaEntry.getUri();
					title = mediaEntry.getTitle();
					LogUtil.INSTANCE.info(TAG, "location : " + location + " , title : " + title + " , uri : " + uri);
					LogUtil.INSTANCE.info(TAG, "mediaEntry.getDirectory() : " + mediaEntry.getDirectory());
					// Marks the video as watched in both the entry and the database and records it
					// as the last one seen before the playlist command runs.
					mediaEntry.setComplete(1);
					MediaDatabase.getInstance().updateMedia(uri, MediaDatabase.MediaPrefKey.MEDIA_WHATCH_COMPLETE, 1);
					GlobalApplication.setLastSawVideoName(title);
					GlobalApplication.setLastSawVideoLocation(location);

					CommandHandler generatePlaylistHandler = new CommandHandler();
					generatePlaylistHandler.send(new GeneratePlaylistCommander(mediaEntry));
				}
			}

		} catch (Exception e) {
			LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
			isItemClick = false;
		}
	}

	/**
	 * Scrolling down (dy > 0) hides the host's floating button and any other scroll shows it; the
	 * host must be a MainPagerActivity.
	 */
	public void registerRecyclerView() {
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				MainPagerActivity activity = (MainPagerActivity) getActivity();
				if (dy > 0) {
					activity.hideFab();
				} else {
					activity.showFab();
				}

			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.INSTANCE.info(TAG, "onActivityResult > requestCode : " + requestCode + ", resultCode : " + resultCode);
	}

	/**
	 * Sorts directories while only ROOT is on the stack and media otherwise, then scrolls to the
	 * top and redraws.
	 */
	@Override
	public void display() {
		LogUtil.INSTANCE.info("birdgangsort", "display");
		try {
			mReady = true;
			final boolean isRoot = availablConditionExit();
			LogUtil.INSTANCE.info("birdgangsort", "display > isRoot : " + isRoot);
			if (isRoot) {
				mMediaListDirectoryAdapter.sortDirectory();
			} else {
				mMediaListDirectoryAdapter.sort();
			}
			LogUtil.INSTANCE.info("birdgangcallback", "notifyDataSetChanged");
			mRecyclerView.scrollToPosition(0);
			mMediaListDirectoryAdapter.notifyDataSetChanged();

		} catch (Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}

	}

	@Override
	protected String getTitle() {
		return null;
	}

	@Override
	public void clear() {
	}

	@Override
	public void setItemToUpdate(MediaEntry item) {
		try {
			Bitmap bitmap = item.getPicture();
			if (null == bitmap) {
				LogUtil.INSTANCE.info(TAG, "setItemToUpdate > null == bitmap");
			} else {
				LogUtil.INSTANCE.info(TAG, "setItemToUpdate > null != bitmap");
			}
			// Keeps the entry for updateItem and posts an UPDATE_ITEM message carrying it to
			// mHandler.
			mItemToUpdate = item;
			Message msg = new Message();
			msg.what = Constants.UPDATE_ITEM;
			msg.obj = item;
			mHandler.sendMessage(msg);
		} catch (Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}
	}

	@Override
	public void updateItem(MediaEntry mediaEntry) {
		if (mediaEntry != null) {
			LogUtil.INSTANCE.info(TAG, "updateItem > mediaEntry.getTitle() : " + mediaEntry.getTitle());
			try {
				if (mMediaListDirectoryAdapter != null && mItemToUpdate != null) {
					// The adapter position of the stored entry is used as the index into
					// mListItems; -1 means the entry is not listed and nothing changes.
					int updatePosition = mMediaListDirectoryAdapter.getPositionByContent(mItemToUpdate);
					if (updatePosition != -1) {
						LogUtil.INSTANCE.info(TAG, "setMediaThumb() position = " + updatePosition);
						mListItems.set(updatePosition, mItemToUpdate);
						mMediaListDirectoryAdapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				LogUtil.INSTANCE.error(TAG, e);
			}
		}
	}

	@Override
	public void updateList() {

	}

	/**
	 * Returns the top of the stack, or ROOT if the stack has not been created yet, as before
	 * onCreate.
	 */
	public String getDirectoryName() {
		String directory = ROOT;
		if (mCategoryStack != null) {
			directory = mCategoryStack.get();
		}
		return directory;
	}

	/**
	 * At the top level the directory list is built and the host header is hidden; otherwise the
	 * directory's media are listed and the header shows the directory. Failures are logged, not
	 * thrown.
	 */
	public void fillContentList() {
		final String category = mCategoryStack.get();

		LogUtil.INSTANCE.info("birdgangmedialist", "updateList > category : " + category);
		try {
			if (StringUtils.equals(category, ROOT)) {

				updateMediaGroupList();

				((MainPagerActivity) getActivity()).setHeader(View.GONE, "");
			} else {
				updateList(category);

				((MainPagerActivity) getActivity()).setHeader(View.VISIBLE, category);
			}
		} catch (Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}
	}

	/**
	 * Rebuilds from the library's category list, tagging each as GROUP, then inserts the notice at
	 * 0 and the ad after it, so the rows become [notice, ad, groups...].
	 */
	public void updateMediaGroupList() throws Exception {
		mListItems.clear();

		List<MediaCategoryEntry> mediaCategoryEntries = MediaLibrary.getInstance().getMediaCategoryList();
		for (MediaCategoryEntry categoryEntry : mediaCategoryEntries) {
			categoryEntry.setContentType(ContentEntry.ContentType.GROUP.getType());
			LogUtil.INSTANCE.info("birdgangmedialist", "updateMediaGroupList > categoryEntry directory : " + categoryEntry.getDirectory());
			mListItems.add(categoryEntry);
		}
		HouseAdTextEntry houseAdTextEntry = HouseAdverTextManager.INSTANCE.getHouseAdvrText();
		if(houseAdTextEntry != null ) {
			mListItems.add(0, houseAdTextEntry);
			spacesItemDecoration.setUseNotice(true);
		} else {
			spacesItemDecoration.setUseNotice(false);
		}

		setNativeAdViewItem();

		if (mReady) {
			display();
		}
	}

	/**
	 * The directory must be known to MediaLibrary; if the lookup gives null, the exception is
	 * logged by fillContentList and the list is left as it was.
	 */
	public void updateList(String directory) throws Exception {
		MediaCategoryEntry mediaCategoryEntry = MediaLibrary.getInstance().getMediaCategoryByDirectory(directory);
		List<MediaEntry> itemList = mediaCategoryEntry.getMediaList();

		if (mMediaThumbnailer != null) {
			// Pending thumbnail jobs from the previous directory are dropped, and the list is
			// emptied and redrawn before refilling.
			mMediaThumbnailer.clearJobs();
		} else {
			LogUtil.INSTANCE.warning("birdgangmedialist", "Can't generate thumbnails, the thumbnailer is missing");
		}
		mListItems.clear();
		mMediaListDirectoryAdapter.notifyDataSetChanged();
		LogUtil.INSTANCE.warning("birdgangmedialist", "updateList > itemList.size() : " + itemList.size() + " , mReady :" + mReady);

		for (MediaEntry media : itemList) {
			LogUtil.INSTANCE.warning("birdgangmedialist", "media.getContentType() : " + media.getContentType());

			// Only MEDIA entries are kept, and each gets its subtitle flag by checking for a
			// subtitle file next to its location.
			if (ContentEntry.ContentType.MEDIA.getType() == media.getContentType()) {
				media.getLocation();

				boolean hasSubtitle = SubtitleUtil.hasSubtitleFile(media.getLocation());
				media.setHasSubtitleFile(hasSubtitle);

				LogUtil.INSTANCE.info("birdgangmedialist", "updateList > MediaGroup > item.getTitle() : " + media.getTitle() + " , media thumbnail : "
						+ media.getThumbnailPath() + " , hasSubtitle : " + hasSubtitle);

				mListItems.add(media);
			}
		}

		HouseAdTextEntry houseAdTextEntry = HouseAdverTextManager.INSTANCE.getHouseAdvrText();
		if(houseAdTextEntry != null ) {
			mListItems.add(0, houseAdTextEntry);
			spacesItemDecoration.setUseNotice(true);
		} else {
			spacesItemDecoration.setUseNotice(false);
		}

		setNativeAdViewItem();

		// Thumbnail jobs are queued only after display has sorted the rows, one per media row.
		if (mReady) {
			display();
			for (ContentEntry media : mListItems) {
				if (ContentEntry.ContentType.MEDIA.getType() == media.getContentType()) {
					if (mMediaThumbnailer != null) {
						mMediaThumbnailer.addJob((MediaEntry) media);
					}
				}
			}
		}
	}

	@Override
	public void showProgressBar() {
	}

	@Override
	public void hideProgressBar() {
	}

	@Override
	public void clearTextInfo() {
	}

	@Override
	public void sendTextInfo(String info, int progress, int max) {
	}

	/**
	 * True when the stack holds at most one entry, that is only ROOT, meaning there is no
	 * directory left to go back out of.
	 */
	public boolean availablConditionExit() {
		int stackSize = mCategoryStack.size();
		LogUtil.INSTANCE.info("birdgangnavi", "availablConditionExit > stackSize : " + stackSize);
		if (stackSize <= 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Command wrapper so a refresh runs through CommandHandler; exceptions from refleshContents
	 * are logged.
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
	 * Command that asks MediaLibrary to update the category of one entry, logging any failure.
	 */
	public class UpdateMediaCategoryCommander implements Command {
		private MediaEntry mediaEntry = null;

		public UpdateMediaCategoryCommander(MediaEntry entry) {
			this.mediaEntry = entry;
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
	 * Pops the current directory and rebuilds the list; availablConditionExit tells callers
	 * whether only ROOT is left.
	 */
	public void onBackPressed() {
		String category = mCategoryStack.pop();
		LogUtil.INSTANCE.info("birdgangnavi", "onBackPressed > category : " + category);
		CommandHandler refleshContentsHandler = new CommandHandler();
		refleshContentsHandler.send(new RefleshContentsCommander(true));
	}

	/**
	 * Deletes files in the background, and the first result's code picks the outcome. Code 1 adds
	 * up what deleteMediaAdapter returns: a positive total refreshes, and a total at least the
	 * media count taken beforehand pops back a level unless only ROOT remains. Codes 2 and 3 show
	 * toasts.
	 */
	private void removeMedia(final List<MediaEntry> mediaList) {
		mDeleteMediaAsyncTask = new DeleteMediaAsyncTask(getActivity(), mediaList, new DeleteMediaResultListener() {
			@Override
			public void onResultDeleteMedia(List<DeleteMediaEntry> deleteMediaEntry) {
				try {
					int resultCode = deleteMediaEntry.get(0).getResultCode();
					switch (resultCode) {
					case 1:
						int deletedCount = 0;
						int itemCount = getItemCount();
						for (DeleteMediaEntry mediaEntry : deleteMediaEntry) {
							deletedCount += deleteMediaAdapter(mediaEntry.getDeletedMediaEntry());
						}
						if (deletedCount > 0) {
							if (deletedCount >= itemCount) {
								if (mCategoryStack.size() > 1) {
									mCategoryStack.pop();
								}
							}
							CommandHandler refleshContentsHandle = new CommandHandler();
							refleshContentsHandle.send(new RefleshContentsCommander(true));
						}
						mUseEdit = false;
						mMediaListDirectoryAdapter.setEditMode(false);
						if (getActivity() instanceof MainPagerActivity) {
							((MainPagerActivity) getActivity()).setEditMode(false);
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

		// From Honeycomb on, execute() runs tasks one at a time, so the delete is put on the
		// thread pool instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mDeleteMediaAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			mDeleteMediaAsyncTask.execute();
		}
	}

	/**
	 * Deletes every file of the selected directories and, on result code 1, removes each directory
	 * row through deleteMediaAdapter before refreshing and leaving edit mode.
	 */
	private void removeDirectoryMedia(final List<MediaCategoryEntry> mediaList, final List<MediaEntry> removeList) {
		mDeleteMediaAsyncTask = new DeleteMediaAsyncTask(getActivity(), removeList, new DeleteMediaResultListener() {
			@Override
			public void onResultDeleteMedia(List<DeleteMediaEntry> deleteMediaEntry) {
				try {
					int resultCode = deleteMediaEntry.get(0).getResultCode();
					switch (resultCode) {
					case 1:
						int deleteCount = 0;
						for (MediaCategoryEntry mediaEntry : mediaList) {
							deleteCount += deleteMediaAdapter(mediaEntry);
						}
						if (deleteCount > 0) {
							CommandHandler refleshContentsHandle = new CommandHandler();
							refleshContentsHandle.send(new RefleshContentsCommander(true));
						}
						mUseEdit = false;
						mMediaListDirectoryAdapter.setEditMode(false);
						if (getActivity() instanceof MainPagerActivity) {
							((MainPagerActivity) getActivity()).setEditMode(false);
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
	 * Parses the file with libVLC to read track codecs, keeping the codec of the last video and
	 * last audio track found, and releases the media before gathering size, runtime and a
	 * resolution string such as "1920x1080" for FileInfoActivity.
	 */
	public class DisplayMediaInfoDialog implements Command {
		private MediaEntry mediaEntry = null;

		public DisplayMediaInfoDialog(MediaEntry entry) {
			this.mediaEntry = entry;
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
	 * Returns -1 when there is no adapter, otherwise whatever the adapter's remove returns for the
	 * entry.
	 */
	public int deleteMediaAdapter(ContentEntry mdiaEntry) {
		if (mMediaListDirectoryAdapter == null) {
			return -1;
		}

		int position = mMediaListDirectoryAdapter.remove(mdiaEntry);
		LogUtil.INSTANCE.info("birdgangmediaremove", "deleteMediaAdapter position = " + position);
		return position;
	}

	/**
	 * Confirm dialog for a single entry; OK wraps the entry in a one-element list and runs the
	 * same removeMedia path used for multi-delete.
	 */
	public class DisplayRemoveMediaDialog implements Command {
		private MediaEntry mediaEntry = null;

		public DisplayRemoveMediaDialog(MediaEntry entry) {
			this.mediaEntry = entry;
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

	public class GeneratePlaylistCommander implements Command {
		private MediaEntry mediaEntry = null;

		public GeneratePlaylistCommander(MediaEntry entry) {
			this.mediaEntry = entry;

		}

		@Override
		public void execute() {
			// Starts at 0, so if no entry's location matches, playback begins at the first video.
			int playPosition = 0;
			try {
				if (mListItems != null && mListItems.size() > 0) {
					ArrayList<MediaEntry> mediaEntries = mListItems.getVideoList();
					if (mService != null) {

						for (int i = 0; i < mediaEntries.size(); i++) {
							mediaEntries.get(i).clearWrapperFlag(8);
							LogUtil.INSTANCE.info("birdgangplay", "mediaEntry title :" + mediaEntries.get(i).getTitle());
							// Positions count within getVideoList's list, not mListItems, and if
							// several entries share a location the last match wins.
							if (StringUtils.equals(mediaEntries.get(i).getLocation(), mediaEntry.getLocation())) {
								playPosition = i;
							}
						}

						LogUtil.INSTANCE.info("birdgangplay", "mListItems size :" + mListItems.size() + " , playPosition : " + playPosition);

						mService.clearMedia();
						mService.load(mediaEntries, playPosition);
					}

					// The videos are added to the playlist controller even when no service is
					// bound; isItemClick is cleared on every path.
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
	 * After rotation, the ad row is swapped for the entry matching the new orientation and the
	 * list is redrawn.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtil.INSTANCE.debug("birdganglifecycle", "onConfigurationChanged fm: orientation" + newConfig.orientation);
		try {
			refreshNativeAdViewList();
			mMediaListDirectoryAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}
	}

	/**
	 * Can be called from any thread: the notice re-sync is posted to the UI thread and skipped
	 * while the slide animation runs, since its end listener re-syncs anyway.
	 */
	public void notifyNoticeItem() {
		if (getActivity() == null || mListItems == null) {
			return;
		}

		LogUtil.INSTANCE.info("birdgangcallback", "notifyNoticeItem > ");
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(!mPagerSlidingAnimator.isAnimating()) {
						refreshNoticeViewList();
					}
				}
			});
		} catch (Exception e) {
			LogUtil.INSTANCE.error("error", e);
		}
	}

	/**
	 * Keeps index 0 in step with the house notice manager, adding or removing the notice row only
	 * when the list and the manager disagree.
	 */
	private void refreshNoticeViewList() {
		ContentEntry entry = HouseAdverTextManager.INSTANCE.getHouseAdvrText();
		LogUtil.INSTANCE.info("birdgangcallback", "notifyNoticeItem > runOnUiThread " + entry);
		if(entry == null){
			if(mListItems.isNoticeItem()) {
				mListItems.remove(0);
				spacesItemDecoration.setUseNotice(false);
				mMediaListDirectoryAdapter.notifyDataSetChanged();
			}
		} else {
			if(!mListItems.isNoticeItem()) {
				mListItems.add(0, entry);
				spacesItemDecoration.setUseNotice(true);
				mMediaListDirectoryAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Clears the entry for the requested orientation, then fills it with a new ad view once that
	 * ad loads; the list is refreshed right away unless the slide animation is running.
	 */
	private void requestAdmobItem(final int orientation) {
		if(orientation == Configuration.ORIENTATION_PORTRAIT) {
			mNativeAdEntry = null;
		} else {
			nativeExAdLandEntry = null;
		}
		
		final NativeExpressAdView nativeExAdView = new NativeExpressAdView(getActivity());
		GoogleNativeAdRequest.requestAdmobItem(getActivity(), nativeExAdView, orientation, new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				LogUtil.INSTANCE.debug("TEST", "onAdFailedToLoad.. " + errorCode);
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				LogUtil.INSTANCE.debug("TEST",  "onAdLoaded.. " + mPagerSlidingAnimator.isAnimating());
				
				if(orientation == Configuration.ORIENTATION_PORTRAIT) {
					mNativeAdEntry = new GoogleNativeExAdEntry(nativeExAdView, orientation);
				} else {
					nativeExAdLandEntry = new GoogleNativeExAdEntry(nativeExAdView, orientation);
				}
				
				if(!mPagerSlidingAnimator.isAnimating()) {
					refreshNativeAdViewList();
				}
			}
		});

	}

	private void refreshNativeAdViewList() {
		// Returns early whenever the portrait entry is null, even in landscape.
		if (mListItems == null || mNativeAdEntry == null) {
			return;
		}

		setNativeAdViewItem();
		mMediaListDirectoryAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The ad row goes at index 1 when a notice occupies 0, otherwise at 0. Example: [notice, m1,
	 * m2] with a portrait ad becomes [notice, ad, m1, m2]. A null entry removes an existing ad
	 * row, and an orientation that is neither portrait nor landscape changes nothing.
	 */
	private void setNativeAdViewItem() {
		int addIndex = 0;
		if(mListItems.isNoticeItem()) {
			addIndex = 1;
		}
		int orientation = Util.getOrientation();
		if(orientation == Configuration.ORIENTATION_PORTRAIT) {
			if(mNativeAdEntry == null) {
				if(mListItems.isNativeAdItem()) {
					mListItems.remove(addIndex);
					spacesItemDecoration.setGoogleAds(false);
				}
			} else {
				if(mListItems.isNativeAdItem()) {
					mListItems.set(addIndex, mNativeAdEntry);
				} else {
					mListItems.add(addIndex, mNativeAdEntry);
				}
				spacesItemDecoration.setGoogleAds(true);
			}
		} else if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(nativeExAdLandEntry == null) {
				if(mListItems.isNativeAdItem()) {
					mListItems.remove(addIndex);
					spacesItemDecoration.setGoogleAds(false);
				}
			} else {
				if(mListItems.isNativeAdItem()) {
					mListItems.set(addIndex, nativeExAdLandEntry);
				} else {
					mListItems.add(addIndex, nativeExAdLandEntry);
				}
				spacesItemDecoration.setGoogleAds(true);
			}
		}
		
		
	}
}
