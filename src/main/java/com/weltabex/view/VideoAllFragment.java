/*
 * Shows the device's videos as a pull-to-refresh list, filtered by a section location saved in
 * default shared preferences, and lets the user play, inspect and delete entries. On resume it
 * rebuilds the list from MediaLibrary's video items and queues each shown item with a Thumbnailer.
 * It also registers a weak-reference handler, so library-update messages rebuild the list and
 * per-item messages refresh one row. Thumbnail row updates meet a two-party CyclicBarrier, so the
 * row update and one other await caller finish each round together. Deletion comes from a swipe, a
 * long-press command dialog or a multi-select mode toggled by setChangeMode, and every path
 * removes entries from the adapter, the disk and the library's item list.
 */
package com.weltabex.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.MapBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weltabex.R;
import com.weltabex.activity.MainActivity;
import com.weltabex.activity.VideoPlayerActivity;
import com.weltabex.GlobalApplication;
import com.weltabex.common.Constants;
import com.weltabex.common.KMPUtil;
import com.weltabex.utils.AndroidDevicesUtil;
import com.weltabex.database.MediaDatabase;
import com.weltabex.common.MediaLibrary;
import com.weltabex.common.Thumbnailer;
import com.weltabex.handler.WeakHandler;
import com.weltabex.utils.AnimUtils;
import com.weltabex.fileexplorer.adapters.CommandListAdapter;
import com.weltabex.fileexplorer.adapters.SortOrderListAdapter;
import com.weltabex.fileexplorer.adapters.VideoAllAdapter;
import com.weltabex.fileexplorer.callbacks.OperationCallback;
import com.weltabex.fileexplorer.ui.SwipeDismissListViewTouchListener;
import com.weltabex.fileexplorer.util.FileUtil;
import com.weltabex.dialog.CommonDialog;
import com.weltabex.interfaces.ISortable;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

import org.beltalio.mmengine.LibVlcException;
import org.beltalio.mmengine.MMEngine;
import org.beltalio.mmengine.Media;
import org.beltalio.mmengine.TrackInfo;

public class VideoAllFragment extends Fragment implements ISortable, MediaFragment {
	/**
	 * Preference key for the current section filter: "favorite", "*" for every video outside the
	 * camera path, or a directory path compared with each item's parsed directory in
	 * getMediaThumbs.
	 */
	public static final String SECTION_LAST_LOCATION = "section_last_location";
	/**
	 * Boolean preference key; when true, getMediaThumbs also accepts items whose directory merely
	 * contains the saved location, so subfolders are listed too.
	 */
	public static final String SECTION_LAST_LOCATION_MORE = "section_last_location_more";
	/**
	 * Preference key for the section's display name, read back by getDirectoryName with an empty
	 * default.
	 */
	public static final String SECTION_LAST_FOLDER = "section_last_folder";
	
	private static final String TAG = VideoAllFragment.class.getName();
	
	private VideoAllAdapter mAdapter;
	private CommonDialog mCommonDialog;
	private GlobalApplication mApp;
	private File mCurrentDir;
	private TextView emptytxt;
	private Handler mHandler;
	private PullToRefreshListView mPtrListView;
	private boolean isPicker = false;
	private String[] sortStrings;

	public LinearLayout mMenuOptions;
	public RelativeLayout mToolCheckablePopup;
	public SwipeDismissListViewTouchListener mTouchListener;
	
	private LinearLayout mToolSelectAllBtn;
	private LinearLayout mToolCancelBtn;
	private LinearLayout mToolDeleteBtn; 
	protected Media mItemToUpdate;
	private MediaLibrary mMediaLibrary;

	private Thumbnailer mThumbnailer;
    /**
     * Registered with MediaLibrary in onResume and removed in onPause, so library and thumbnail
     * messages reach this fragment only while it is resumed.
     */
    private Handler mFileHandler = new FileListHandler(this);
    /**
     * Two parties: setMediaThumb and one other caller of await. A round releases only when both
     * have arrived, and resetBarrier breaks a round that is waiting.
     */
    protected final CyclicBarrier mBarrier = new CyclicBarrier(2);
    public View mDeleteView;
    /**
     * Adapter index, not list position: it is set to the long-pressed list position minus one.
     */
    public int mDeleteViewPosition;
    /**
     * The first empty result while the "video" fragment is current leaves the empty message off.
     * Each later empty result shows it.
     */
    public boolean mIsEmptyViewed = false;
    public String mLastVideoTitle;
    /**
     * List position of the last played item, restored as the selection after each rebuild. Zero
     * means nothing to restore, and pull-to-refresh resets it to zero.
     */
    private int mLastPosition = 0;
    public Boolean isRefreshAnimate = true;
    public RelativeLayout mItemMultiDelete;
	public VideoAllAdapter getVideoAllAdapter() {
		return mAdapter;
	}
	
	public void setLastPosition(int position){
		mLastPosition = position;
	}
	
	public int getLastPosition(){
		return mLastPosition;
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
        // Library singleton shared by the rebuild, the deletes and the update-handler
        // registration.
        mMediaLibrary = MediaLibrary.getInstance(getActivity());
        
        final FragmentActivity activity = this.getActivity();
        // The Thumbnailer needs the display. Without an activity mThumbnailer stays null, and
        // every later use checks for null first.
        if (activity != null)
            mThumbnailer = new Thumbnailer(activity, activity.getWindowManager().getDefaultDisplay());
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mApp = (GlobalApplication) getActivity().getApplication();
        
    	// Picker mode comes from an intent extra or from a GET_CONTENT action. In the GET_CONTENT
    	// case the intent is also stored on the application object.
    	isPicker = getActivity().getIntent().getBooleanExtra(
				"net.appositedesigns.fileexplorer.extra.IS_PICKER", false);
    	if (Intent.ACTION_GET_CONTENT.equals(getActivity().getIntent().getAction())) {
			isPicker = true;
			mApp.setFileAttachIntent(getActivity().getIntent());
		}
    	
    	// Runs before inflation. It only clears the window's UI options, and only in picker mode
    	// on Honeycomb or later.
    	initUi();
        super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.layout_video_all,
        		container, false);
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);

        // Created here on the UI thread, so every delayed step posted through mHandler runs on the
        // main thread.
        mHandler = new Handler();
        
        // The order matters: the sort dialog maps a checked label back to its index, and index 0
        // means name, 1 size, 2 date.
        sortStrings = new String[] { 
        		getString(R.string.sort_name),
                getString(R.string.sort_size),
                getString(R.string.sort_date) 
        	};
		// setViews calls getView(), which returns the inflated layout only after onCreateView has
		// returned, so this call cannot move earlier.
		setViews();
    }
    
    @SuppressLint("NewApi")
	private void initUi() {
		if (AndroidDevicesUtil.isHoneycombOrLater() && isPicker)
			getActivity().getWindow().setUiOptions(0);
	}
    
    /**
     * commit() writes synchronously and blocks the caller until the value is stored.
     */
    public static void setSectionString(String strKey, String strValue){
        GlobalApplication.showLog(TAG, "setSectionString.strKey = " + strKey + " strValue = " + strValue);

    	  SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(GlobalApplication.getInstance());
          SharedPreferences.Editor editor = sharedPrefs.edit();
  		  editor.putString(strKey, strValue);
          editor.commit();  	
    }
  
    public static void setSectionBoolean(String strKey, Boolean value){
      SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(GlobalApplication.getInstance());
      SharedPreferences.Editor editor = sharedPrefs.edit();
      editor.putBoolean(strKey, value);
      editor.commit();  	
    }
    
    /**
     * Reads the value twice, once for the log and once to return. Both reads yield defValue when
     * the key is missing.
     */
    public static String getSectionString(String strKey, String defValue){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(GlobalApplication.getInstance());
        GlobalApplication.showLog(TAG, "getSectionString.sp.getString(strValue, defValue) = " + sp.getString(strKey, defValue));
        return sp.getString(strKey, defValue);
    }
  
    public static boolean getSectionBoolean(String strKey, boolean defValue){
      SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(GlobalApplication.getInstance());
      return sp.getBoolean(strKey, defValue);
    }
    
	private void menuToggle() {
		((MainActivity) getActivity()).menuToggle();
	}

	/**
	 * Every listener set up here reads fields assigned in this method, so user input depends on
	 * setViews having finished.
	 */
	private void setViews() {
		mAdapter = new VideoAllAdapter(getActivity(), this);

		mPtrListView = (PullToRefreshListView) getView().findViewById(
				R.id.ptr_listview);
		// Inflated with no parent. emptytxt is kept so that refresh and reload can switch its text
		// between the loading and empty messages.
		View emptyView = getActivity().getLayoutInflater().inflate(
				R.layout.layout_empty_message, null);
		emptytxt = (TextView)emptyView.findViewById(R.id.empty_message);
		ImageView emptyImage = (ImageView)emptyView.findViewById(R.id.empty_img);
	
		mPtrListView.setEmptyView(emptyView);
		mPtrListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			}
		
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		mPtrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			public void onRefresh(final PullToRefreshBase refreshView) {
				emptytxt.setText(R.string.empty_view_loading);
				// The 200 ms post runs the reload after this callback returns. The position reset
				// makes the rebuilt list start at the top instead of jumping to the last played
				// row.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mLastPosition = 0;
						reloadMedia();
						Log.d(TAG,"Taro refresh reloadMedia");
						// The header is closed right after reloadMedia clears the adapter and asks
						// the library to load. The rows come back when getMediaThumbs runs again,
						// for example on MEDIA_ITEMS_UPDATED.
						refreshView.onRefreshComplete();
						GlobalApplication.sendBigLog("cv", "click_allmedia_refresh");
						GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("refresh", "gesture", "allmedia_refresh", null)
				           .build());
					}
				}, 200);
			}
		});	

		mToolCheckablePopup = (RelativeLayout)getView().findViewById(R.id.bottom_checkable_popup);
		mToolSelectAllBtn = (LinearLayout)mToolCheckablePopup.findViewById(R.id.btn_select_all);
		mToolCancelBtn = (LinearLayout)mToolCheckablePopup.findViewById(R.id.btn_cancel);
		mToolDeleteBtn = (LinearLayout)mToolCheckablePopup.findViewById(R.id.btn_delete);
		mMenuOptions = (LinearLayout)getView().findViewById(R.id.menu_context);
		mItemMultiDelete = (RelativeLayout)mMenuOptions.findViewById(R.id.item_multi_delete);
		mItemMultiDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// setChangeMode switches into multi-select first. showMenu then finds the menu
				// visible and slides it out.
				setChangeMode();
				showMenu();
			}
		});
		
		mToolSelectAllBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// The checkbox is flipped by hand and its new state is applied to every adapter
				// item, so two presses select all and then clear all.
				CheckBox selectAllBox = (CheckBox)view.findViewById(R.id.btn_all_check_btn); 
				selectAllBox.setChecked(!selectAllBox.isChecked());
				
				mAdapter.selectAll(selectAllBox.isChecked());
				GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", "click", "allmedia_allselection", null)
		           .build());
			}
		});
		
		mToolCancelBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Acts only in delete mode. setChangeMode then returns to normal mode, unchecks
				// select-all and fades the toolbar out.
				if(mAdapter.getMode() == VideoAllAdapter.MODE_DELETE){
					setChangeMode();
					GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", "click", "allmedia_delete_cancel", null)
			           .build());
				}
			}
		});
		
		mToolDeleteBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// delete process
				List<Media> fileList = getDeleteCheckedList();
				// With nothing checked only a toast appears. Otherwise deleteCheckedFiles asks for
				// confirmation before anything is removed.
				if(fileList.size() > 0){
					deleteCheckedFiles();
					GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", "click", "allmedia_delete", null)
			           .build());
				}else{
					Toast.makeText(getActivity(), R.string.no_select_file, Toast.LENGTH_SHORT).show();
				}
			}
		});	
		
		// Inner ListView of the pull-to-refresh wrapper. Click handlers resolve rows through
		// getItemAtPosition, the swipe toggle subtracts one from its positions, and the long-press
		// delete subtracts one before calling performDismiss.
		final ListView actualListView = mPtrListView.getRefreshableView();
		actualListView.setHeaderDividersEnabled(true);
		actualListView.setLongClickable(true);
		actualListView.setClickable(true);
		actualListView.setAdapter(mAdapter);
		actualListView.setTextFilterEnabled(true);
		
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> parent,final View view, int viewPosition,long id) {
				GlobalApplication.showLog(TAG,"onItemClick().position = " + viewPosition);
				Media item = (Media) parent.getItemAtPosition(viewPosition);
				// A swiped row (mode 1) is restored first. In delete mode a tap toggles that row's
				// check. Otherwise the item plays, if the list is still clickable, and its
				// position is saved for the next rebuild.
				if (item != null && item.getMode() == 1) {
					item.setMode(0);
					// Called from the UI thread, runOnUiThread runs the restore at once rather
					// than queueing it.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mTouchListener.restoreDeleteView(view);
						}
					});
				}else if(mAdapter.getMode() == VideoAllAdapter.MODE_DELETE){
					Media entry = (Media) actualListView.getItemAtPosition(viewPosition);
					entry.setChecked(!entry.isChecked());
					mAdapter.notifyDataSetChanged();
				}else{
                    if (actualListView.isClickable()) {
                        Media media = (Media)parent.getItemAtPosition(viewPosition);
                        mLastPosition = viewPosition;
                        playVideo(media,false);
                    }                   		
				}
			}
		});

		actualListView.setOnItemLongClickListener(getLongPressListener());
		
		// canDismiss returns true, so every row can be swiped.
		mTouchListener = new SwipeDismissListViewTouchListener(this,actualListView,
                new SwipeDismissListViewTouchListener.DismissCallbacks() {
			
                    public boolean canDismiss(int position) {
                        return true;
                    }

                    // Flips each swiped row between mode 0 and mode 1, the mode onItemClick checks
                    // before anything else. For example, a swipe reported at position 3 flips
                    // adapter item 2.
                    public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                        for (int position : reverseSortedPositions) {
                            GlobalApplication.showLog(TAG,"SwipeDismissListViewTouchListener.onDismiss().position = " + position);
                            if(((Media) mAdapter.getItem(position-1)).getMode() == 1)
                            	 ((Media) mAdapter.getItem(position-1)).setMode(0);
                            else
                            	((Media) mAdapter.getItem(position-1)).setMode(1);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

					@Override
					public void onDismissDelete(ListView listView, int[] reverseSortedPositions, OperationCallback<Void> callback, File file) {
					}

					@Override
					public void onDismissDelete(ListView listView, int[] reverseSortedPositions, Media media) {
						 for (int position : reverseSortedPositions) {
	                            GlobalApplication.showLog(TAG,"SwipeDismissListViewTouchListener.onDismiss().position = " + position);
	                            Media item = ((Media) mAdapter.getItem(position));
	                            if(item.getMode() == 1)
	                            	 item.setMode(0);
	                            else
	                            	item.setMode(1);
	                            
	                            removeMedia(media,(position));
	                        }
					}

					@Override
					public void onTouchDown() {
						// Any touch-down on the list slides a visible context menu out.
						if(mMenuOptions != null && mMenuOptions.getVisibility() == View.VISIBLE)
							AnimUtils.transBottomOut(mMenuOptions, false);
					}					
                });
		
		mTouchListener.setRestoreDeleteViewsListener(new SwipeDismissListViewTouchListener.RestoreDeleteViewsListener() {
		    @Override
		    public void onRestored() {
		    }
		});
		        
        mTouchListener.setCancelFavoriteCallbacks(new SwipeDismissListViewTouchListener.CacelFavoriteCallbacks() {
            @Override
            public void onCancel(ListView listview, Media media) {
                // Cancelling a favorite while the favorite section is shown rebuilds the list, so
                // the item drops out of it.
                if(getSectionString(SECTION_LAST_LOCATION, "*").equals("favorite"))//reload when the current location is favorite
                    getMediaThumbs();
            }
        });
	
		// The swipe listener receives every touch on the inner list, and its own scroll listener
		// is attached there as well.
		actualListView.setOnTouchListener(mTouchListener);
		actualListView.setOnScrollListener(mTouchListener.makeScrollListener());
		// Register the listview to support long click context menu
		registerForContextMenu(mPtrListView);
	}	
	
   /**
    * Removes whatever adapter item sits at position, then deletes the file named by media's
    * location. File(URI) accepts only an absolute hierarchical "file" URI. Finally media is
    * dropped from the library's item list.
    */
   private void removeMedia(Media media, int position) {
		mAdapter.remove(((Media) mAdapter.getItem(position)));		
		mAdapter.notifyDataSetChanged();
		URI adressMediaUri = null;
		try{				
			adressMediaUri = new URI(media.getLocation());					
		}catch (URISyntaxException e) {
			e.printStackTrace();
		}		
		File fileMedia = new File(adressMediaUri);
		fileMedia.delete();
		mMediaLibrary.getMediaItems().remove(media);
	}
   	
   	/**
   	 * All items leave the adapter first. Files are then deleted in list order inside one try
   	 * block, so a URISyntaxException ends the file loop at that item while the library list is
   	 * still pruned of every item.
   	 */
   	private void removeMedia(List<Media> mediaList) {
		for (Media media : mediaList) {				
			mAdapter.remove(media);
		}		
		
		try{
			for (Media media : mediaList) {	
				URI adressMediaUri = new URI(media.getLocation());					
				File fileMedia = new File(adressMediaUri);
				fileMedia.delete();
			}			
		}catch (URISyntaxException e) {
			e.printStackTrace();
		}
		
		for (Media media : mediaList) {
			mMediaLibrary.getMediaItems().remove(media);
		}		
	}	
   	
	/**
	 * Returns the screen to normal: hides a visible menu and, if the multi-select toolbar shows
	 * while in delete mode, leaves delete mode.
	 */
	public void initUI(){
		if(mMenuOptions != null && mMenuOptions.getVisibility() == View.VISIBLE)
			AnimUtils.transBottomOut(mMenuOptions, false);
		if(mToolCheckablePopup != null && mToolCheckablePopup.getVisibility() == View.VISIBLE){
			if(mAdapter.getMode() == VideoAllAdapter.MODE_DELETE){
				setChangeMode();
			}
		}
	}
	
	/**
	 * Toggles the context menu. Opening is skipped while the multi-select toolbar is visible, so
	 * the two never show together.
	 */
	public void showMenu() {
		if(mMenuOptions.getVisibility() == View.VISIBLE){
			AnimUtils.transBottomOut(mMenuOptions, false);
		}else{
			if(mToolCheckablePopup.getVisibility() != View.VISIBLE)
				AnimUtils.transBottomIn(mMenuOptions, false);
		}
	}
	
	/**
	 * fromStart is false for a plain tap and for "continue", and true for "play from start".
	 */
	protected void playVideo(Media media, boolean fromStart) {
		GlobalApplication.sendBigLog("cv", "click_allmedia_play");
		GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", "click", "allmedia_play", null)
        .build());
		if(media.getLocation().contains(KMPUtil.getCameraPath())){
			if(getSectionString(SECTION_LAST_LOCATION, "*").equals("favorite")){
				VideoPlayerActivity.start(getActivity(), Uri.parse(media.getLocation()), fromStart);
			}
			else{
				VideoPlayerActivity.start(getActivity(), Uri.parse(media.getLocation()), fromStart);
			}
		}
		else{
			if(getSectionString(SECTION_LAST_LOCATION, "*").equals("favorite"))
				VideoPlayerActivity.start(getActivity(), Uri.parse(media.getLocation()), fromStart);
			else
				VideoPlayerActivity.start(getActivity(), Uri.parse(media.getLocation()), fromStart);
		}

		// The item is marked watched as soon as playback is requested, in memory and in the media
		// database under the item's location.
		media.setWatchComplete(1);
		MediaDatabase.getInstance(getActivity()).updateMedia(media.getLocation(), MediaDatabase.MediaPrefKey.MEDIA_WHATCH_COMPLETE, 1);
		mLastVideoTitle = media.getFileName();
		GlobalApplication.showLog(TAG, "mLastVideoTitle = " + mLastVideoTitle);
	}


	private void setSortOrderList() {
		// The row to pre-check follows sortStrings order. Title maps to 0, length to 1, and any
		// other sort field falls back to the name row.
		int selectedSortField = 0;
        switch (mAdapter.mSortBy)
        {
        case VideoAllAdapter.SORT_BY_TITLE:
            selectedSortField = 0;
            break;
        case VideoAllAdapter.SORT_BY_LENGTH:
            selectedSortField = 1;
            break;
        default:
            selectedSortField = 0;
            break;
        }

		SortOrderListAdapter adapter = new SortOrderListAdapter(getActivity());
		// add Items
		for (int i = 0; i < sortStrings.length; ++i) {
			SortOrderListAdapter.CheckableItem item = new SortOrderListAdapter.CheckableItem();
			item.sortType = sortStrings[i];			
			item.checked = (i == selectedSortField);
			adapter.addItem(item);
		}
		adapter.setOnItemCheckedListener(new SortOrderListAdapter.OnItemCheckedListener() {
			@Override
			public void onItemChecked(View view, SortOrderListAdapter.CheckableItem item) {
				String selType = item.sortType;

				// The checked label is matched back to its index in sortStrings. Index 0 sorts by
				// name and 1 by length, and the date index matches no case.
				for (int i = 0; i < sortStrings.length; ++i)
				{
					if (sortStrings[i].equals(selType))
					{
						switch (i)
						{
							case 0:
								mAdapter.sortBy(0);
								hideWaitDialog();
								break;
							case 1:
								mAdapter.sortBy(1);
								hideWaitDialog();
								break;
							default:
								break;
						}
					}
				}
			}
			
			@Override
			public void onItemDeselected() {				
			}

        });
		mCommonDialog = new CommonDialog(getActivity());
		mCommonDialog.setTitle(getString(R.string.sort));
		mCommonDialog.setProgress(false);
		mCommonDialog.setContent("");
		mCommonDialog.setAdapter(adapter);
		mCommonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
			}
		});
		mCommonDialog.show();
	}	
	
	/**
	 * Stores the value under "sort.field" in default preferences with a synchronous commit.
	 */
	private void setSharedPreference(String value) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString("sort.field", value);
		edit.commit();
	}

	private AdapterView.OnItemLongClickListener getLongPressListener() {
		return new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent,
					final View targetView, final int targetPosition, long id) {

				final ListView actualListView = mPtrListView.getRefreshableView();
				// Returns true, consuming the press, while long clicks are off. Picker mode and a
				// null item return false, which leaves the event unhandled.
				if (!actualListView.isLongClickable()) {
					return true;
				}

				if (isPicker) 
					return false;

				final Media media = (Media) parent.getItemAtPosition(targetPosition);
				if (media == null) 
					return false;
				
				// disable long press
				actualListView.setEnabled(false);
				
				// The order of these labels fixes the indexes handled by the command switch: 0
				// continue, 1 from start, 2 info, 3 delete.
				final ArrayList<String> mCommandData = new ArrayList<String>();
				mCommandData.add(getString(R.string.play_continue));
				mCommandData.add(getString(R.string.play_start));
				mCommandData.add(getString(R.string.file_info));
				mCommandData.add(getString(R.string.command_delete));
				
				final CommandListAdapter adapter = new CommandListAdapter(getActivity());
				adapter.setData(mCommandData);
				adapter.setDialogListener(new CommandListAdapter.IDialogListener() {

					@Override
					public void onItemClick(int position) {
						// The trailing dismiss after this switch still targets the command dialog,
						// because cases 2 and 3 replace mCommonDialog only inside runnables that
						// run 500 ms later.
						switch (position) {
							case 0:
								playVideo(media,false);
								break;
							case 1:
								playVideo(media,true);
								break;
							case 2:
								mCommonDialog.dismiss();
								
								// get media's details
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										// display information of the media item
										ScrollView scrollView = (ScrollView)getActivity().getLayoutInflater().inflate(R.layout.scroll_file_info, null);
										LinearLayout.LayoutParams lp;
										lp = new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.MATCH_PARENT,
												AndroidDevicesUtil.convertDpToPx(200));
										scrollView.setLayoutParams(lp);
										String videoTrack = "";
										String audioTrack = "";
										TrackInfo[] tracks;

										try {
											// Track type 0 fills the audio text with a plural
											// channel-count string, and type 1 takes the codec as
											// the video text. Other types are ignored, and on
											// LibVlcException both texts stay empty.
											tracks = MMEngine.getInstance().readTracksInfo(media.getLocation());
											for (TrackInfo track : tracks) {
												switch (track.Type)	{
													case 0:
														audioTrack = getResources().getQuantityString(R.plurals.track_channels_info_quantity, track.Channels, track.Channels);
														break;
													case 1:
														videoTrack = track.Codec;
														break;
												}
											}												
										} catch (LibVlcException e) {
											e.printStackTrace();
										}								
										
										// media details		
										File file = KMPUtil.mediaToFile(media);
										String size = FileUtil.getFileSize(file);										
										String runtime = KMPUtil.millisToString(media.getLength());
										// Width and height are joined with "x", for example 1920
										// and 1080 give "1920x1080".
										String resolution = String.format("%dx%d", media.getWidth(), media.getHeight());

										((TextView) scrollView.findViewById(R.id.item_1_content)).setText(media.getTitle());
										((TextView) scrollView.findViewById(R.id.item_2_content)).setText(size);
										((TextView) scrollView.findViewById(R.id.item_3_content)).setText(runtime);
										((TextView) scrollView.findViewById(R.id.item_4_content)).setText(resolution);
										((TextView) scrollView.findViewById(R.id.item_5_content)).setText(videoTrack);
										((TextView) scrollView.findViewById(R.id.item_6_content)).setText(audioTrack);																	
																	
										mCommonDialog = new CommonDialog(getActivity());
										mCommonDialog.setTitle(getString(R.string.file_info));
										mCommonDialog.setProgress(false);
										mCommonDialog.setPureView(scrollView);	
										mCommonDialog.setInvertColor(true);
										mCommonDialog.show();
									}
								}, 500);								
								break;
							case 3:
								mCommonDialog.dismiss();								
								
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										mCommonDialog = new CommonDialog(getActivity());
										mCommonDialog.setTitle(getString(R.string.delete));
										mCommonDialog.setContent(String.format(
												getString(R.string.confirm_delete),media.getTitle()));
										mCommonDialog.setCancelable(true);
										mCommonDialog.setInvertColor(true);
										
										mCommonDialog.setPositiveButton(android.R.string.ok,
												new CommonDialog.OnClickListener() {
													@Override
													public void onClick(android.content.DialogInterface dialog,
															View view) {
														dialog.dismiss();
														
														mDeleteView = targetView;
														// Converts the long-pressed list position to an
														// adapter index before performDismiss. Position 4
														// becomes 3.
														mDeleteViewPosition = targetPosition - 1;
														mTouchListener.performDismiss(mDeleteView, mDeleteViewPosition, media);
													}
												});
										mCommonDialog.setNegativeButton(android.R.string.cancel,
												new CommonDialog.OnClickListener() {
													public void onClick(DialogInterface dialog,
															View view) {
														dialog.cancel();
													}
												});
										// Cancels any gesture the swipe listener is tracking
										// before the confirmation dialog covers the list.
										sendCancelTouchEvent();
										mCommonDialog.show();
									}
								}, 500);
								break;		
						}
						
						mCommonDialog.dismiss();
					}
				});
				
				mCommonDialog = new CommonDialog(getActivity());
				mCommonDialog.setTitle(getString(R.string.edit));
				mCommonDialog.setProgress(false);
				mCommonDialog.setContent("");
				mCommonDialog.setAdapter(adapter);
				mCommonDialog.setInvertColor(true);
				mCommonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					// re-enable the list once the dialog is gone
					@Override
					public void onDismiss(DialogInterface dialog) {
						actualListView.setEnabled(true);
					}					
				});
				// Cancel Touch
				sendCancelTouchEvent();
				mCommonDialog.show();

				return true;
			}
			
		};
	}	
	
	/**
	 * Builds an ACTION_CANCEL event at the current uptime at (0,0) and feeds it straight to the
	 * swipe listener with a null view, so no list touch is needed.
	 */
	private void sendCancelTouchEvent() {
		long now = SystemClock.uptimeMillis();
    	MotionEvent cancelEvent = MotionEvent.obtain(now, 
    			now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
    	mTouchListener.onTouch(null, cancelEvent);
	}

	/**
	 * Blocks the caller until setMediaThumb also reaches the barrier, or the barrier is reset or
	 * broken.
	 */
	public void await() throws InterruptedException, BrokenBarrierException {
        mBarrier.await();
    }

    public void resetBarrier() {
        mBarrier.reset();
    }

    /**
     * Only one item is held. The handler applies whichever item is stored when UPDATE_ITEM is
     * handled, so a second call before then replaces the first.
     */
    public void setThumbByThumbnailer(Media item) {
        GlobalApplication.showLog(TAG, "setThumbByThumbnailer()");
        mItemToUpdate = item;
        mFileHandler.sendEmptyMessage(Constants.UPDATE_ITEM);
    }

    /**
     * Runs on the handler's thread after UPDATE_ITEM. The row is updated before the barrier wait,
     * and interruption or a broken barrier is swallowed so the method simply returns.
     */
    private void setMediaThumb() {
    	Log.d(TAG, "taro 업데이트");
        GlobalApplication.showLog(TAG, "setMediaThumb()");
        mAdapter.update(mItemToUpdate);
        // Eventually needed by the Thumbnailer
        try {
            mBarrier.await();
        } catch (InterruptedException e) {
        } catch (BrokenBarrierException e) {
        }
    }
    
    
    /**
     * Rebuilds the adapter from the library's video items. Each item passes if the section is
     * "favorite" and the item is a favorite, if its directory equals the section, if subfolders
     * are on and its directory contains the section, or if the section is "*" and it lies outside
     * the camera path. For example, section "/sdcard/Movies" with subfolders on accepts
     * "/sdcard/Movies/Trips".
     */
    public void getMediaThumbs() {
    	Log.d(TAG, "Taro getMediaThumbs");
        List<Media> itemList = mMediaLibrary.getVideoItems();
        // Queued jobs from the previous rebuild are dropped before the items that pass are queued
        // again.
        if (mThumbnailer != null)
            mThumbnailer.clearJobs();
        else
            Log.w(TAG, "Can't generate thumbnails, the thumbnailer is missing");
        mAdapter.clear();
        getSectionString(SECTION_LAST_FOLDER, GlobalApplication.getInstance().getString(R.string.all_video));
        String sectionLocation = getSectionString(SECTION_LAST_LOCATION, "*");
        Boolean sectionMore = getSectionBoolean(SECTION_LAST_LOCATION_MORE, false);
        
        
        if (itemList.size() > 0) {
            for (Media item : itemList) {

                String mediaLocation = item.getLocation();
                mediaLocation = KMPUtil.parseDirectoryPath(mediaLocation);
                if(sectionLocation.equals("favorite")){
                    if (item.getFavorite() == 1 ) {
                        mAdapter.add(item);
                        if (mThumbnailer != null)
                            mThumbnailer.addJob(item);
                    }
                }
                else if(sectionLocation.equals(mediaLocation)){
                    mAdapter.add(item);
                    if (mThumbnailer != null)
                        mThumbnailer.addJob(item);
                }
                else if(sectionMore & (mediaLocation.contains(sectionLocation))){
                    mAdapter.add(item);
                    if (mThumbnailer != null)
                        mThumbnailer.addJob(item);
                }
                else if(sectionLocation.equals("*")){
                    if(!item.getLocation().contains(KMPUtil.getCameraPath())){
                        mAdapter.add(item);
                        if (mThumbnailer != null)
                            mThumbnailer.addJob(item);
                    }              
                }
            }
            // Sorting runs only when the library returned items; an empty library leaves the
            // cleared adapter as is.
            mAdapter.sort();
        }
		// An empty result shows the empty message, except for the first empty result while the
		// "video" fragment is current.
		if(mAdapter.getCount() <= 0){
			if (!mIsEmptyViewed && ((MainActivity) getActivity()).currentFragmentId.equals("video")){
				mIsEmptyViewed = true;
			} else{
				mPtrListView.enableEmptyView(getString(R.string.empty_msg));
				mIsEmptyViewed = true;
			}
		}else{
			mPtrListView.disableEmptyView();
		}
		// The last played position is reselected so the user returns near that row after a
		// rebuild.
		if(mLastPosition > 0)
			mPtrListView.getRefreshableView().setSelection(mLastPosition);
			
        hideWaitDialog();
    }



	@Override
	public void sortBy(int sortby) {
		mAdapter.sortBy(sortby);
	}	
	
	@Override
	public void onPause() {	
		super.onPause();
		
		// Mirrors onResume: stops library messages and the thumbnailer while the fragment is
		// paused.
		mMediaLibrary.removeUpdateHandler(mFileHandler);
		
		if (mThumbnailer != null)
            mThumbnailer.stop();
	}
	
	@Override
	public void onResume() {	
		super.onResume();
		GlobalApplication.showLog(TAG, "onResume()");
		Log.d(TAG,"Taro onResume getMediaThumbs");
		// The list is rebuilt before the handler is registered and the thumbnailer is started with
		// this fragment.
		getMediaThumbs();
		mMediaLibrary.addUpdateHandler(mFileHandler);
		
		if (mThumbnailer != null)
            mThumbnailer.start(this);
		
		if (mAdapter != null)
			mAdapter.fadeMode = 1;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

        // Drops any queued thumbnail jobs when the fragment is destroyed.
        if (mThumbnailer != null)
            mThumbnailer.clearJobs();
	}
	
	/**
	 * Loads each requested URL in the same WebView and reports the load as handled by returning
	 * true.
	 */
	private class WebViewClientClass extends WebViewClient {
		private WebViewClientClass() {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}	

	@Override
	public void onMenuKeyPressed() {
		showMenu();
	}

	/** Enters or leaves multi-select (delete) mode; returns whether it is now on. */
	@Override
	public boolean toggleDeleteMode() {
		// setChangeMode flips the mode, so the check afterwards reports the new state.
		setChangeMode();
		return mAdapter.getMode() == VideoAllAdapter.MODE_DELETE;
	}

	@Override
	public String getDirectoryName() {
		// Returns the saved section display name, or an empty string if none is stored.
		return getSectionString(SECTION_LAST_FOLDER, "");
	}

	@Override
	public boolean handleBackPressed() {
		return onBackPressed();
	}

	/**
	 * The menu is closed first. Only when it is hidden does back leave delete mode. Returns true
	 * when either step consumed the key.
	 */
	public boolean onBackPressed() {
		boolean ret = false;
		
    	if(mMenuOptions.getVisibility() ==  View.VISIBLE){
    		ret = true;
    		AnimUtils.transBottomOut(mMenuOptions, false);
    	}else if(mAdapter.getMode() == VideoAllAdapter.MODE_DELETE){
			ret = true;
			setChangeMode();
		}
		
		return ret;
	}
	
	/**
	 * Swipe is disabled during delete mode so swipes do not compete with check taps. Leaving
	 * delete mode re-enables swipe, clears select-all and hides the toolbar.
	 */
	public void setChangeMode(){
		switch (mAdapter.getMode()) {
			case VideoAllAdapter.MODE_NORMAL:
				mTouchListener.setEnabled(false);
				mAdapter.setMode(VideoAllAdapter.MODE_DELETE);
				AnimUtils.fadeIn(mToolCheckablePopup);
				break;
				
			case VideoAllAdapter.MODE_DELETE:
				mTouchListener.setEnabled(true);
				mAdapter.setMode(VideoAllAdapter.MODE_NORMAL);																			
				((CheckBox)mToolSelectAllBtn.findViewById(R.id.btn_all_check_btn)).setChecked(false);
				AnimUtils.fadeOut(mToolCheckablePopup);			
				break;
		}
	}
	
	/**
	 * Leaves delete mode if still active, then reloads so the list reflects the deletions.
	 */
	public void deleteCheckedCallback() {
		if(mAdapter.getMode() == VideoAllAdapter.MODE_DELETE){
			setChangeMode();						
		}
		reloadMedia();
		Log.d(TAG,"Taro delete reloadMedia");
	}	
	
	/**
	 * Collects the checked items in adapter order. The result is empty when nothing is checked.
	 */
	public List<Media> getDeleteCheckedList() {
		List<Media> fileList = new ArrayList<Media>();
		for (int i = 0; i < mAdapter.getCount(); ++i) {
			if (mAdapter.getItem(i).isChecked()) {
				fileList.add(mAdapter.getItem(i));
			}
		}
		return fileList;
	}
	
	public void deleteCheckedFiles() {
		final List<Media> fileList = getDeleteCheckedList();
		
		mCommonDialog = new CommonDialog(getActivity());
		mCommonDialog.setTitle(getString(R.string.delete));
		// The confirmation text is the count followed by the count_list string, formatted into
		// confirm_delete.
		mCommonDialog.setContent(String.format(
				getString(R.string.confirm_delete)
				, fileList.size()+getString(R.string.count_list)));
		mCommonDialog.setCancelable(true);
		mCommonDialog.setInvertColor(true);
		
		mCommonDialog.setPositiveButton(android.R.string.ok,
				new CommonDialog.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog,
							View view) {
						dialog.dismiss();
						// The removal runs on the main thread 300 ms after the dialog closes, and
						// then deleteCheckedCallback reloads the list.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								showWaitDialog();

								removeMedia(fileList);
								deleteCheckedCallback();

								hideWaitDialog();
							}
						}, 300);
					}
				});
		mCommonDialog.setNegativeButton(android.R.string.cancel,
				new CommonDialog.OnClickListener() {
					public void onClick(DialogInterface dialog,
							View view) {
						dialog.cancel();
					}
				});
		sendCancelTouchEvent();
		mCommonDialog.show();
	}

	

	private void showWaitDialog() {
	}
	
	private void hideWaitDialog() {
	}	
	
	public void reloadMedia() {
		GlobalApplication.showLog(TAG, "reloadMedia()");
		Log.d(TAG,"Taro reloadMedia");
		// The empty view shows the empty message if the adapter was already empty, otherwise the
		// loading text, before the adapter is cleared.
		if(mAdapter.getCount() == 0)
			emptytxt.setText(R.string.empty_msg);
		else
			emptytxt.setText(R.string.empty_view_loading);
		showWaitDialog();
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
		
		// Asks the library to load its items again. The rows return when getMediaThumbs runs after
		// that, for example on MEDIA_ITEMS_UPDATED.
		mMediaLibrary.loadMediaItems(getActivity(), true);
	}
	
	private void restartApp() {
		Log.d(TAG,"Taro reStart");
		Intent intent = getActivity().getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
		// Relaunches the app's launch activity with CLEAR_TOP and passes the current directory's
		// absolute path as an extra.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("net.appositedesigns.fileexplorer.extra.FOLDER", mCurrentDir.getAbsolutePath());
		startActivity(intent);
	}	
	
	/**
	 * Holds the fragment weakly. A null owner means the fragment is gone, and the message is
	 * dropped.
	 */
	private static class FileListHandler extends WeakHandler<VideoAllFragment> {
        public FileListHandler(VideoAllFragment owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoAllFragment fragment = getOwner();
            if(fragment == null) return;
            
            switch(msg.what) {
                // A library update rebuilds the whole list and requeues thumbnail jobs.
                case Constants.MEDIA_ITEMS_UPDATED:
                    GlobalApplication.showLog(TAG, "FileListHandler.handleMessage().MEDIA_ITEMS_UPDATED");
                	Log.d(TAG,"Taro filelistHandler updated getMediaThumbs");
                    fragment.getMediaThumbs();
                    break;
                // A thumbnail update refreshes one row and then waits at the barrier inside
                // setMediaThumb.
                case Constants.UPDATE_ITEM:
                    GlobalApplication.showLog(TAG, "FileListHandler.handleMessage().UPDATE_ITEM");
                	Log.d(TAG,"Taro filelistHandler getMediaThumbs");
                    fragment.setMediaThumb();
            }
        }
    }	
	
}
