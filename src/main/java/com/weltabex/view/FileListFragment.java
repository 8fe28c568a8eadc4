/*
 * Shows the entries of one directory in a pull-to-refresh list and drives browsing, playback and
 * file operations from it. Every listing goes through listContents, which starts a Finder on the
 * directory; setCurrentDirAndChilren then refills mFiles, the same list the FileListAdapter holds,
 * and updates the parent-name header row. Taps open folders, play items known to MediaLibrary, or
 * hand other files to a chooser or, in picker mode, back to the caller. Long presses, swipes and a
 * multi-select delete mode offer cut, paste, rename and delete, each followed by a relist or a
 * media-library update. setThumbByThumbnailer hands a Media to FileListHandler, and setMediaThumb
 * applies it and then meets a caller of await() at a two-party barrier.
 */
package com.weltabex.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.weltabex.common.MediaLibrary;
import com.weltabex.common.Thumbnailer;
import com.weltabex.handler.WeakHandler;
import com.weltabex.utils.AnimUtils;
import org.apache.commons.lang3.StringUtils;
import com.weltabex.fileexplorer.adapters.CommandListAdapter;
import com.weltabex.fileexplorer.adapters.FileListAdapter;
import com.weltabex.fileexplorer.adapters.SortOrderListAdapter;
import com.weltabex.fileexplorer.callbacks.OperationCallback;
import com.weltabex.fileexplorer.model.FileListEntry;
import com.weltabex.fileexplorer.model.FileListing;
import com.weltabex.fileexplorer.ui.SwipeDismissListViewTouchListener;
import com.weltabex.fileexplorer.util.FileActionsHelper;
import com.weltabex.fileexplorer.util.FileUtil;
import com.weltabex.fileexplorer.util.PreferenceHelper;
import com.weltabex.fileexplorer.workers.FileMover;
import com.weltabex.fileexplorer.workers.Finder;
import com.weltabex.fileexplorer.workers.Trasher;
import com.weltabex.dialog.CommonDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

import org.apache.commons.io.FileUtils;
import org.beltalio.mmengine.LibVlcException;
import org.beltalio.mmengine.MMEngine;
import org.beltalio.mmengine.Media;
import org.beltalio.mmengine.TrackInfo;

public class FileListFragment extends Fragment {
    /**
     * Key used both for the fragment argument holding the starting directory path and for the
     * saved-state entry written by onSaveInstanceState.
     */
    public static final String CURRENT_DIR_DIR = "current-dir";
    private static final String TAG = FileListFragment.class.getName();

    /**
     * Routes media-library and thumbnail messages to the fragment. The owner is reached through
     * getOwner(), and when it returns null the message is dropped.
     */
    private static class FileListHandler extends WeakHandler<FileListFragment> {
        public FileListHandler(FileListFragment owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            FileListFragment fileListFragment = getOwner();
            if (fileListFragment == null) return;

            // UPDATE_ITEM is what setThumbByThumbnailer sends and applies mItemToUpdate;
            // MEDIA_ITEMS_UPDATED rebuilds the thumbnail job queue from the current video list.
            switch (msg.what) {
                case Constants.UPDATE_ITEM:
                    GlobalApplication.showLog(TAG, "FileListHandler.handleMessage().UPDATE_ITEM");
                    fileListFragment.setMediaThumb();
                    break;
                case Constants.MEDIA_ITEMS_UPDATED:
                    GlobalApplication.showLog(TAG, "FileListHandler.handleMessage().MEDIA_ITEMS_UPDATED");
                    fileListFragment.getMediaThumbs();
                    break;
            }
        }
    }

    public FileListAdapter mAdapter;
    /**
     * Backing list shared with mAdapter. After onActivityCreated it is only cleared and refilled
     * in place, never reassigned, so the adapter keeps seeing the current entries.
     */
    private List<FileListEntry> mFiles;
    /**
     * mCurrentDir is the directory on screen or the one just switched to; mPreviousOpenDirChild is
     * the child to scroll back to after going up, set by listContents.
     */
    private File mCurrentDir, mPreviousOpenDirChild;
    private PullToRefreshListView mPtrListView;
    /**
     * Read once in onActivityCreated; when true, returning to a parent scrolls the list to the
     * folder just left.
     */
    private boolean mFocusOnParent;
    private PreferenceHelper mPrefUtil;
    /**
     * Sort labels in the index order date, name, size; setSortOrderList relies on this order to
     * map indexes to sort fields.
     */
    private String[] sortStrings;
    private RelativeLayout mItemSortName, mItemSortSize, mItemSortDate,
    mItemFolderCreate, mItemMultiDelete;
    private PopupWindow mPopup;
    private CommonDialog mCommonDialog;

	/**
	 * Plain handler for delayed UI work (refresh after a pull, the info dialog, the late notify);
	 * it is created in onActivityCreated, so it cannot be used before then.
	 */
	private Handler mHandler;
	/**
	 * True when the activity was started to pick a file, by ACTION_GET_CONTENT or by the boolean
	 * extra; it makes taps return the file and makes long presses pass through.
	 */
	private boolean isPicker = false;
	private View mRootHeaderView;
	/**
	 * Row view and adapter index of the item last chosen for deletion from a dialog; set just
	 * before FileActionsHelper.deleteFile, with the index shifted by the two header rows.
	 */
	public View mDeleteView;
	public int mDeleteViewPosition;

	private GlobalApplication mApp;
	/**
	 * Mirrors whether the current folder is excluded from media scanning; taken from each
	 * FileListing and flipped by setMediaExclusionForFolder.
	 */
	private boolean mExcludeFromMedia = false;

	/**
	 * Bottom toolbar shown after a cut, with paste, cancel and storage-switch buttons.
	 */
	public RelativeLayout mToolPopup;
    private RelativeLayout mToolOtherSdcardBtn;
    private LinearLayout mToolCancelBtn, mToolPasteBtn;

    /**
     * Bottom toolbar shown in multi-delete mode, with select-all, cancel and delete buttons.
     */
    public RelativeLayout mToolCheckablePopup;
    private LinearLayout mToolDeleteBtn, mToolMultiDelCancelBtn, mToolSelectAllBtn;

    public SwipeDismissListViewTouchListener mTouchListener;

    /**
     * Slide-up menu with the create-folder and multi-delete items; showMenu opens and closes it.
     */
    public LinearLayout mMenuOptions;
    private MediaLibrary mMediaLibrary;
    private Thumbnailer mThumbnailer;
    /**
     * Created with the fragment, so it exists before onResume registers it with MediaLibrary.
     */
    private Handler mFileHandler = new FileListHandler(this);

    /**
     * Handoff slot set by setThumbByThumbnailer and read by setMediaThumb on the handler's thread.
     * It holds one value, so a second call before the message is handled overwrites the first.
     */
    protected Media mItemToUpdate;
    /**
     * Two parties: setMediaThumb and a caller of await(). Neither returns until both arrive, so a
     * thread that calls setThumbByThumbnailer and then await() is held until the adapter has
     * applied that thumbnail.
     */
    protected final CyclicBarrier mBarrier = new CyclicBarrier(2);

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The library is a shared instance. mThumbnailer is only created when an activity is
        // attached, which is why every later use checks it for null.
        mMediaLibrary = MediaLibrary.getInstance(getActivity());

        FragmentActivity context = getActivity();
        if (context != null) {
            mThumbnailer = new Thumbnailer(context, context.getWindowManager().getDefaultDisplay());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// Picker mode is decided before initUi runs, because initUi changes the window only in
    	// picker mode. For ACTION_GET_CONTENT the launching intent is stored on the application so
    	// pickFile can later return the chosen file through it.
    	mApp = (GlobalApplication) getActivity().getApplication();
        isPicker = getActivity().getIntent().getBooleanExtra("net.appositedesigns.fileexplorer.extra.IS_PICKER", false);
        String intentAction = getActivity().getIntent().getAction();
        if (Intent.ACTION_GET_CONTENT.equals(intentAction)){
            isPicker=true;
            mApp.setFileAttachIntent(getActivity().getIntent());
        }

        initUi();

        super.onCreateView(inflater, container, savedInstanceState);

        // The layout is returned without any lookups; the views inside it are found in setViews,
        // which runs from onActivityCreated once getView() returns this layout.
        View view = inflater.inflate(R.layout.layout_file_explorer, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: mFiles must exist before setViews builds the adapter on it, mCurrentDir
        // must come from initRootDir before refresh lists it, and setViews must run before refresh
        // because applying a listing touches the list view and header.
        mHandler = new Handler();
        mFiles = new ArrayList<FileListEntry>();
        mPrefUtil = new PreferenceHelper(getActivity());
        sortStrings = new String[] { getString(R.string.sort_date), getString(R.string.sort_name), getString(R.string.sort_size)};
        initRootDir(savedInstanceState);
        setViews();

        // A second PreferenceHelper is built for this read. The value is read only here, so a
        // change of the setting takes effect when the view is created again.
        mFocusOnParent = new PreferenceHelper(getActivity()).focusOnParent();
        refresh();
    }

    /**
     * Toggles between normal and multi-delete mode. In delete mode swipe handling is disabled so a
     * drag cannot toggle a row while boxes are being checked; leaving resets the select-all box
     * and hides the toolbar. Any other mode is left unchanged.
     */
    public void setChangeMode() {
        switch (mAdapter.getMode()) {
        case FileListAdapter.MODE_NORMAL:
            mTouchListener.setEnabled(false);
            mAdapter.setMode(FileListAdapter.MODE_DELETE);
            AnimUtils.fadeIn(mToolCheckablePopup);
            break;
        case FileListAdapter.MODE_DELETE:
            mTouchListener.setEnabled(true);
            mAdapter.setMode(FileListAdapter.MODE_NORMAL);
            ((CheckBox)mToolSelectAllBtn.findViewById(R.id.btn_all_check_btn)).setChecked(false);
            AnimUtils.fadeOut(mToolCheckablePopup);
            break;
        }
    }

    @SuppressLint("NewApi")
    private void initUi() {
        if (isPicker) {
            if (AndroidDevicesUtil.isICSOrLater()) {
                getActivity().getWindow().setUiOptions(0);
            }
        }
    }

    /**
     * Writes the current directory's last path segment plus a slash into the header row, so
     * /storage/emulated/0/Movies shows as Movies/.
     */
    private void setParentDirName() {
    	((TextView)mRootHeaderView.findViewById(R.id.explorer_resTitle)).setText(mCurrentDir.getName() + "/");
    }

    /**
     * Casts the host activity, so this works only inside MainActivity.
     */
    private void menuToggle(){
    	((MainActivity) getActivity()).menuToggle();
    }

    /**
     * Converts the entry's path to the engine's URI form with MMEngine.PathToURI and looks it up
     * in the media library. Returns null for a null entry or for a file the library does not know,
     * and callers treat that as an ordinary file.
     */
    public Media getMediaByItem(FileListEntry item){
    	if (item == null) return null;

    	Media mediaItem = null;

        File file = item.getPath();
        String absPath = MMEngine.PathToURI(file.getPath());
        mediaItem = mMediaLibrary.getMediaItem(absPath);

        return mediaItem;
    }

    /**
     * Logs and tracks the play action, then starts the player on the item's location, passing
     * resume on as the player's resume flag.
     */
    protected void playVideo(Media mediaItem, boolean resume) {
    	GlobalApplication.sendBigLog("cv", "click_filelist_play");
		GlobalApplication.mEasyTracker.send(MapBuilder
		    .createEvent("user_action", "click", "filelist_play", null)
		    .build());

    	if (mediaItem.getLocation().contains(KMPUtil.getCameraPath())) {
    		VideoPlayerActivity.start(getActivity(), Uri.parse(mediaItem.getLocation()), Boolean.valueOf(resume));
    	} else {
    		VideoPlayerActivity.start(getActivity(), Uri.parse(mediaItem.getLocation()), Boolean.valueOf(resume));
    	}
    }

    /**
     * Runs once from onActivityCreated after the view exists. It builds the root header and the
     * adapter, wires every toolbar and menu button, then attaches the header, adapter, click,
     * long-click, swipe and scroll handling to the inner ListView.
     */
    private void setViews() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        mRootHeaderView = inflater.inflate(R.layout.item_explorer_root, null);
        // The header row is 50dp high and starts hidden; setRootDir shows or detaches it when a
        // listing is applied.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT,
                AndroidDevicesUtil.convertDpToPx(50));
        mRootHeaderView.setLayoutParams(lp);
        mRootHeaderView.setVisibility(View.GONE);

        mAdapter = new FileListAdapter(this, mFiles);
        mPtrListView = (PullToRefreshListView) getView().findViewById(R.id.ptr_listview);
    	mPtrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshBase refreshView) {
    			// The refresh runs 500 ms after the pull and only then completes the gesture, so
    			// the indicator stays up briefly even when listing is quick.
    			mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("devlog", "devlog 리프레시");
                        refresh();
                        refreshView.onRefreshComplete();
                        mAdapter.updateValue = true;

                    	GlobalApplication.sendBigLog("cv", "click_filelist_refresh");
            			GlobalApplication.mEasyTracker.send(MapBuilder
            			    .createEvent("refresh", "gesture", "filelist_refresh", null)
            			    .build());
    				}
    			}, 500);
            }
    	});

        mToolCheckablePopup = (RelativeLayout) getView().findViewById(R.id.bottom_checkable_popup);
        mToolSelectAllBtn = (LinearLayout) mToolCheckablePopup.findViewById(R.id.btn_select_all);
        mToolMultiDelCancelBtn = (LinearLayout) mToolCheckablePopup.findViewById(R.id.btn_multi_del_cancel);
        mToolDeleteBtn = (LinearLayout) mToolCheckablePopup.findViewById(R.id.btn_delete);

        mMenuOptions = (LinearLayout) getView().findViewById(R.id.menu_context);
        mItemFolderCreate = (RelativeLayout) mMenuOptions.findViewById(R.id.item_folder_create);
        mItemMultiDelete = (RelativeLayout) mMenuOptions.findViewById(R.id.item_multi_delete);


        // Each menu item runs its action and then calls showMenu, which closes the menu because it
        // is open while its item is tapped.
        mItemFolderCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmCreateFolder();
                showMenu();
            }
        });

        mItemMultiDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	setChangeMode();
                showMenu();
            }
        });

        // The tap lands on the row, not on the checkbox, so the box is toggled by hand and its new
        // state is pushed to every entry through selectAll.
        mToolSelectAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox selectAllBox = (CheckBox) v.findViewById(R.id.btn_all_check_btn);
                selectAllBox.setChecked(!selectAllBox.isChecked());
                mAdapter.selectAll(selectAllBox.isChecked());
            }
        });

        mToolMultiDelCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( mAdapter.getMode() == FileListAdapter.MODE_DELETE) {
                	setChangeMode();
                }
            }
        });

        // An empty selection only shows a toast; otherwise deleteCheckedFiles collects the checked
        // list again and deletes it.
        mToolDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<File> fileList = getDeleteCheckedList();

                if (fileList.size() > 0) {
                	deleteCheckedFiles();
                } else {
                	Toast.makeText(getActivity(),R.string.no_select_file, Toast.LENGTH_SHORT).show();
                }
            }
        });

        mToolPopup = (RelativeLayout) getView().findViewById(R.id.bottom_popup);
        mToolCancelBtn = (LinearLayout) mToolPopup.findViewById(R.id.btn_cancel);
        mToolPasteBtn = (LinearLayout) mToolPopup.findViewById(R.id.btn_paste);
        mToolOtherSdcardBtn = (RelativeLayout) mToolPopup.findViewById(R.id.btn_other_sdcard);

        // If the canonical current path contains the internal storage path, moves to external
        // storage (or toasts when there is none); otherwise returns to internal storage. The new
        // directory becomes FileUtil.mRootDir, and the button text then names the other storage,
        // the one a next tap would move to.
        mToolOtherSdcardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mCurrentDir.getCanonicalPath().contains(FileUtil.getSdcardPath())) {
                        String extSdcardPath = FileUtil.getExtSdcardPath();
                        if (StringUtils.isEmpty(extSdcardPath)) {
                            Toast.makeText(getActivity(), getString(R.string.not_have_ext_sdcard), Toast.LENGTH_SHORT).show();
                        } else {
                            mCurrentDir = new File(extSdcardPath);
                            refresh();
                            FileUtil.mRootDir = mCurrentDir.getAbsolutePath();
                            ((TextView)mToolOtherSdcardBtn.findViewById(R.id.btn_other_sdcard_text)).setText(
                                    String.format(getString(R.string.show_other_sdcard_directory), getString(R.string.dir_int)));
                        }
                    } else {
                        String sdcardPath = FileUtil.getSdcardPath();
                        mCurrentDir = new File(sdcardPath);
                        refresh();
                        FileUtil.mRootDir = mCurrentDir.getAbsolutePath();
                        ((TextView)mToolOtherSdcardBtn.findViewById(R.id.btn_other_sdcard_text)).setText(
                                String.format(getString(R.string.show_other_sdcard_directory), getString(R.string.dir_ext)));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        mToolCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	AnimUtils.fadeOut(mToolPopup);
            }
        });

        mToolPasteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Refuses to paste into the folder the cut file came from, comparing the directory
                // derived from the cut file's canonical path with the canonical current directory.
                // Any exception, including one from a missing paste source, is caught and only
                // printed.
                try {
                    File fileToPaste = FileUtil.getFileToPaste();
                    String sourceDir = fileToPaste.getCanonicalPath();
                    sourceDir = KMPUtil.parseDirectoryPath(sourceDir);
                    if (sourceDir.equals(mCurrentDir.getCanonicalPath())) {
                        Toast.makeText(getActivity(), getString(R.string.cannot_paste_same_directory),
                            Toast.LENGTH_SHORT).show();
                    } else {
                        if (FileUtil.canPaste(mCurrentDir)) {
                            confirmPaste();
                            AnimUtils.fadeOut(mToolPopup);
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.can_not_paste), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Item taps treat view positions 0 and 1 as header rows and map later positions to adapter
        // index viewPosition - 2.
        final ListView actualListView = mPtrListView.getRefreshableView();
        // Added before setAdapter, because on older platform versions a ListView rejects
        // addHeaderView once an adapter is set.
        actualListView.addHeaderView(mRootHeaderView);
        actualListView.setHeaderDividersEnabled(true);
        actualListView.setLongClickable(true);
        actualListView.setClickable(true);
        actualListView.setAdapter(mAdapter);
        actualListView.setTextFilterEnabled(true);

        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int viewPosition, long rowId) {
            	GlobalApplication.showLog(TAG, "onItemClick().position = " + viewPosition);

                // Outside the root, positions 0 and 1 are header rows and a tap there goes to the
                // parent folder; at the root, where setRootDir detaches the header on Honeycomb
                // and later, every position is handled as an entry. Before Honeycomb the entry is
                // read from the adapter at viewPosition - 2, so view position 3 is entry 1.
                if (FileUtil.isRoot(mCurrentDir) || viewPosition > 1) {
                	FileListEntry item;
                	if (AndroidDevicesUtil.isHoneycombOrLater()) {
                		item = (FileListEntry) parent.getItemAtPosition(viewPosition);
                	} else {
                		item = (FileListEntry) mAdapter.getItem(viewPosition - 2);
                	}

                    // A row in mode 1, the state the swipe toggle sets, is only reset and its view
                    // restored; the tap does not open it. In delete mode the tap flips the entry's
                    // check box instead.
                    if (item != null && item.getMode() == 1) {
                        item.setMode(0);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTouchListener.restoreDeleteView(view);
                            }
                        });
                    } else if (mAdapter.getMode() == FileListAdapter.MODE_DELETE) {
                    	FileListEntry file = (FileListEntry) actualListView.getItemAtPosition(viewPosition);
                    	file.setChecked(!file.isChecked());
                        mAdapter.notifyDataSetChanged();
                    } else {
                    	// Cancels any gesture the swipe listener is tracking before acting on the
                    	// tap, so the same press cannot also move the row.
                    	sendCancelTouchEvent();
                        if (actualListView.isClickable()) {
                            FileListEntry file;
                            if (AndroidDevicesUtil.isHoneycombOrLater()) {
                                file = (FileListEntry) parent.getItemAtPosition(viewPosition);
                            } else {
                                file = (FileListEntry) mAdapter.getItem(viewPosition - 2);
                            }
                            final Media media = getMediaByItem(file);
                            if (media != null) {

                            	// With the video_start_with_info preference off, which is its
                            	// default, a media file plays at once; with it on, a four-command
                            	// dialog offers two play variants, file info and delete.
                            	if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("video_start_with_info", false)) {
	                            	playVideo(media, false);
                            	} else {
	                            	ArrayList<String> mCommandData = new ArrayList<String>();
	                            	mCommandData.add(getString(R.string.play_continue));
	                            	mCommandData.add(getString(R.string.play_start));
	                            	mCommandData.add(getString(R.string.file_info));
	                            	mCommandData.add(getString(R.string.command_delete));

	                            	CommandListAdapter adapter = new CommandListAdapter(getActivity());
	                            	adapter.setData(mCommandData);
	                            	final FileListEntry entry = file;
	                            	adapter.setDialogListener(new CommandListAdapter.IDialogListener() {
	                            		@Override
	                            		public void onItemClick(int position) {
	                            			// Position 0 plays with resume false and position 1
	                            			// with resume true. Whichever branch runs, the dismiss
	                            			// after the switch closes this command dialog, because
	                            			// the info dialog of position 2 is assigned to
	                            			// mCommonDialog only later, inside the delayed
	                            			// runnable.
	                            			switch(position) {
	            								case 0:
	            									playVideo(media, false);
	            									break;
	            								case 1:
	            									playVideo(media, true);
	            									break;
	            								case 2:
	            									mCommonDialog.dismiss();
	            									// The info dialog is built 500 ms after the command
	            									// dialog is dismissed. It fills its rows with title,
	            									// file size, duration, resolution and the track
	            									// details read from the engine.
	            									mHandler.postDelayed(new Runnable() {
	                                                    @Override
	                                                    public void run() {
	                                                        ScrollView scrollView = (ScrollView) getActivity().getLayoutInflater().inflate(R.layout.scroll_file_info, null);

			                                    			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			                                    				LinearLayout.LayoutParams.MATCH_PARENT,
			                                    				AndroidDevicesUtil.convertDpToPx(200));
			                                    			scrollView.setLayoutParams(lp);

			                                    			String videoTrackInfo = "";
			                                    			String audioTrackInfo = "";

			                                    			try {
			                            						// Each track overwrites the text of its type, so
			                            						// with several tracks the last one listed wins: two
			                            						// audio tracks of 2 and 6 channels show the
			                            						// 6-channel text. A LibVlcException leaves both
			                            						// texts empty, and the other rows are still filled.
			                            						for (TrackInfo track : MMEngine.getInstance().readTracksInfo(media.getLocation())) {
			                        								switch(track.Type) {
			                        									case 0: // audio
			                        										audioTrackInfo = getResources().getQuantityString(R.plurals.track_channels_info_quantity, track.Channels, track.Channels);
			                        										break;
			                        									case 1: // video
			                        										videoTrackInfo = track.Codec;
			                        										break;
			                        								}
			                        							}
			                        						} catch (LibVlcException e) {
			                        							e.printStackTrace();
			                        						}

			                                    			File videoFile = KMPUtil.mediaToFile(media);
			                                    			String size = FileUtil.getFileSize(videoFile);
			                                    			String duration = KMPUtil.millisToString(media.getLength());
					                                    	// Width and height are joined as, for example,
					                                    	// 1920x1080.
					                                    	String resolution = String.format("%dx%d", media.getWidth(), media.getHeight());

			                            					((TextView)scrollView.findViewById(R.id.item_1_content)).setText(media.getTitle());
			                            					((TextView)scrollView.findViewById(R.id.item_2_content)).setText(size);
			                            					((TextView)scrollView.findViewById(R.id.item_3_content)).setText(duration);
			                            					((TextView)scrollView.findViewById(R.id.item_4_content)).setText(resolution);
			                            					((TextView)scrollView.findViewById(R.id.item_5_content)).setText(videoTrackInfo);
			                            					((TextView)scrollView.findViewById(R.id.item_6_content)).setText(audioTrackInfo);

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
	        										// Delete stores the row view and its adapter index
	        										// (view position minus the two headers) before
	        										// FileActionsHelper.deleteFile runs; on success the
	        										// entry is also dropped from the media library, and
	        										// a failure is ignored here.
	        										mDeleteView = view;
	        										mDeleteViewPosition = viewPosition - 2;
	    			                                FileActionsHelper.deleteFile(entry.getPath(),FileListFragment.this, new OperationCallback<Void>() {
	    			                                    public Void onSuccess() {
	    			                                    	deleteMedia(entry);
	    			                                    	return null;
	    			                                    }

	    			                                    public void onFailure(Throwable error) {
	    			                                    }
	    			                                });
	            									break;
	            							}
			                            	mCommonDialog.dismiss();
	                            		}
	                            	});

	                				// The command dialog is stored in mCommonDialog so the
	                				// listener above can dismiss it; its content is empty and the
	                				// adapter supplies the rows.
	                				mCommonDialog = new CommonDialog(getActivity());
	                				mCommonDialog.setTitle(getString(R.string.execute));
	                				mCommonDialog.setProgress(false);
	                				mCommonDialog.setContent("");
	                				mCommonDialog.setAdapter(adapter);
	                				mCommonDialog.setInvertColor(true);
			                    	mCommonDialog.show();
                            	}
                            } else {
                            	// A non-media entry goes through select, which refuses protected
                            	// paths, lists folders and opens or picks files.
                            	if (file != null)
                            		select(file.getPath());
                            }
                        }
                    }
                } else {
                    gotoParent();
                }
            }
        });
        actualListView.setOnItemLongClickListener(getLongPressListener());

        // canDismiss allows every row, so any row can be swiped.
        mTouchListener = new SwipeDismissListViewTouchListener(
                this, actualListView,
                new SwipeDismissListViewTouchListener.DismissCallbacks() {
                    @Override
                    public boolean canDismiss(int position) {
                        return true;
                    }

                    @Override
                    public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                        // Each swiped row toggles between mode 0 and mode 1, read from mFiles at
                        // position - 1; the adapter is then notified so rows redraw in their new
                        // mode.
                        for (int position : reverseSortedPositions) {
                        	GlobalApplication.showLog(TAG, "SwipeDismissListViewTouchListener.onDismiss().position = " + position);
                        	if (mFiles.get(position - 1).getMode() == 1) {
                                mFiles.get(position - 1).setMode(0);
                            } else {
                            	mFiles.get(position - 1).setMode(1);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onDismissDelete(ListView listView, int[] reverseSortedPositions, final OperationCallback<Void> callback, final File file) {
                        // Toggles each row's mode, read from mFiles at position, then removes the
                        // adapter item at that position. Positions arrive in reverse sorted order,
                        // so removing higher ones first keeps the lower indexes valid. The file is
                        // then handed to a Trasher with the caller's callback.
                        for (int position : reverseSortedPositions) {
                        	GlobalApplication.showLog(TAG, "SwipeDismissListViewTouchListener.onDismiss().position = " + position);
                        	FileListEntry entry = mFiles.get(position);
                        	if (entry.getMode() == 1) {
                        		entry.setMode(0);
                            } else {
                            	entry.setMode(1);
                            }

                            mAdapter.remove(mAdapter.getItem(position));
                        }

                        mAdapter.notifyDataSetChanged();
                        new Trasher(FileListFragment.this, callback).execute(file);
                    }

                    @Override
                    public void onDismissDelete(ListView listView, int[] reverseSortedPositions, Media media) {
                    }

					// Any touch on the list first closes the slide-up menu if it is open.
					@Override
					public void onTouchDown() {
						if (mMenuOptions != null && mMenuOptions.getVisibility() == View.VISIBLE)
							AnimUtils.transBottomOut(mMenuOptions, false);
					}
                });
        mTouchListener.setRestoreDeleteViewsListener(new SwipeDismissListViewTouchListener.RestoreDeleteViewsListener() {
            @Override
            public void onRestored() {
            }
        });
        // The same listener handles touches and, through the scroll listener it makes, list
        // scrolling.
        actualListView.setOnTouchListener(mTouchListener);
        actualListView.setOnScrollListener(mTouchListener.makeScrollListener());

        registerForContextMenu(mPtrListView);
    }

    /**
     * Returns the screen to plain browsing: closes the menu and the paste toolbar if visible, and
     * leaves delete mode when its toolbar is showing.
     */
    public void initUI() {
    	if (mMenuOptions != null && mMenuOptions.getVisibility() == View.VISIBLE)
    		AnimUtils.transBottomOut(mMenuOptions, false);
    	if (mToolPopup != null && mToolPopup.getVisibility() == View.VISIBLE)
    		AnimUtils.fadeOut(mToolPopup);
    	if (mToolCheckablePopup != null && mToolCheckablePopup.getVisibility() == View.VISIBLE) {
    		if (mAdapter.getMode() == FileListAdapter.MODE_DELETE)
    			setChangeMode();
    	}
    }

    /**
     * Closes the menu when it is open; opens it only while neither bottom toolbar is showing, so
     * the menu never covers a paste or delete toolbar.
     */
    public void showMenu() {
		if(mMenuOptions.getVisibility() == View.VISIBLE) {
			AnimUtils.transBottomOut(mMenuOptions, false);
		} else {
			if(mToolCheckablePopup.getVisibility() != View.VISIBLE && mToolPopup.getVisibility() != View.VISIBLE)
				AnimUtils.transBottomIn(mMenuOptions, false);
		}
    }

    /**
     * Does anything only when no menu or toolbar is visible. The popup view is built once and
     * kept; each call syncs the size and date check boxes to the stored sort field, leaving both
     * unchecked for name. An empty BitmapDrawable background is set because a PopupWindow without
     * a background does not dismiss on outside touches.
     */
    private void showPopup() {
        if (mMenuOptions.getVisibility() != View.VISIBLE && mToolPopup.getVisibility() != View.VISIBLE && mToolCheckablePopup.getVisibility() != View.VISIBLE) {

            if ( mPopup == null) {
                View mPopupView = getActivity().getLayoutInflater().inflate(
                        R.layout.popup_sort_list, null);
                mItemSortName = (RelativeLayout) mPopupView.findViewById(R.id.sort_type_name);
                mItemSortSize = (RelativeLayout) mPopupView.findViewById(R.id.sort_type_size);
                mItemSortDate = (RelativeLayout) mPopupView.findViewById(R.id.sort_type_date);

                mItemSortName.setOnClickListener(mPopupItemOnClickListener);
                mItemSortSize.setOnClickListener(mPopupItemOnClickListener);
                mItemSortDate.setOnClickListener(mPopupItemOnClickListener);

                mPopup = new PopupWindow(mPopupView, WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
                mPopup.setAnimationStyle(R.style.Theme_Popup_Fade);
            }

            PreferenceHelper.SortField field = mPrefUtil.getSortField();
            switch (field) {
            case NAME:
                ((CheckBox)mItemSortSize.findViewById(R.id.sort_type_size_btn)).setChecked(false);
                ((CheckBox)mItemSortDate.findViewById(R.id.sort_type_date_btn)).setChecked(false);
                break;
            case MTIME:
                ((CheckBox)mItemSortSize.findViewById(R.id.sort_type_size_btn)).setChecked(false);
                ((CheckBox)mItemSortDate.findViewById(R.id.sort_type_date_btn)).setChecked(true);
                break;
            case SIZE:
                ((CheckBox)mItemSortSize.findViewById(R.id.sort_type_size_btn)).setChecked(true);
                ((CheckBox)mItemSortDate.findViewById(R.id.sort_type_date_btn)).setChecked(false);
                break;
            }

            mPopup.setOutsideTouchable(true);
            mPopup.setBackgroundDrawable(new BitmapDrawable());
            mPopup.setTouchable(true);
            mPopup.setFocusable(true);
        }
    }

    /**
     * Closes the popup, stores the chosen field and relists; name, size and mtime are the values
     * written under sort.field.
     */
    private View.OnClickListener mPopupItemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	mPopup.dismiss();
            switch (v.getId()) {
            case R.id.sort_type_name:
                setSharedPreference("name");
                refresh();
                break;
            case R.id.sort_type_size:
                setSharedPreference("size");
                refresh();
                break;
            case R.id.sort_type_date:
                setSharedPreference("mtime");
                refresh();
                break;
            }
         }
    };

    private void hidePopup() {
        if (mPopup != null) {
            mPopup.dismiss();
        }
    }

    /**
     * On Honeycomb and later the parent header is attached or detached: outside the root it is
     * added only while the list reports at most one header, so it is not added twice, and at the
     * root it is removed, which shifts item positions. Earlier versions keep the header and only
     * toggle its visibility.
     */
    private void setRootDir() {
        final ListView listView = mPtrListView.getRefreshableView();
        GlobalApplication.showLog(TAG, "isRootDir() = " + FileUtil.isRoot(mCurrentDir));
        if (AndroidDevicesUtil.isHoneycombOrLater()) {
            if (!FileUtil.isRoot(mCurrentDir)) {
                if (listView.getHeaderViewsCount() <= 1) {
                    listView.addHeaderView(mRootHeaderView);
                }
            } else {
                listView.removeHeaderView(mRootHeaderView);
            }
            mRootHeaderView.setVisibility(View.VISIBLE);
        } else {
            if (!FileUtil.isRoot(mCurrentDir)) {
                mRootHeaderView.setVisibility(View.VISIBLE);
            } else {
                mRootHeaderView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps the stored field to the index of its label in sortStrings (MTIME 0, NAME 1, SIZE 2) and
     * checks that row in a dialog. Choosing a row finds the label's index again, stores mtime,
     * name or size for it and relists.
     */
    private void setSortOrderList() {
        PreferenceHelper.SortField field = mPrefUtil.getSortField();
        int selectedSortField = 0;
        switch (field) {
        case MTIME:
            selectedSortField = 0;
            break;
        case NAME:
            selectedSortField = 1;
            break;
        case SIZE:
            selectedSortField = 2;
            break;
        }
        SortOrderListAdapter adapter = new SortOrderListAdapter(getActivity());
        for (int i = 0; i < sortStrings.length; i++) {
            SortOrderListAdapter.CheckableItem item = new SortOrderListAdapter.CheckableItem();
            item.sortType = sortStrings[i];
            item.checked = i == selectedSortField;
            adapter.addItem(item);
        }


        adapter.setOnItemCheckedListener(new SortOrderListAdapter.OnItemCheckedListener() {
            @Override
            public void onItemChecked(View view, SortOrderListAdapter.CheckableItem item) {
                String mSelType = item.sortType;
                for (int i = 0; i < sortStrings.length; i++) {
                    if (sortStrings[i].equals(mSelType)) {
                        switch (i) {
                        case 0:
                            setSharedPreference("mtime");
                            hideWaitDialog();
                            refresh();
                            break;
                        case 1:
                            setSharedPreference("name");
                            hideWaitDialog();
                            refresh();
                            break;
                        case 2:
                            setSharedPreference("size");
                            hideWaitDialog();
                            refresh();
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
    	mCommonDialog.setInvertColor(true);
    	mCommonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
    	mCommonDialog.show();
    }

    /**
     * Stored under sort.field in the default shared preferences, the key every sort control in
     * this class writes.
     */
    public void setSharedPreference(String field) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("sort.field", field);
        editor.commit();
    }

    /**
     * A long press is swallowed while the list is not long-clickable and passed on in picker mode
     * or for header, null or protected entries. Otherwise it opens a cut, delete and rename
     * dialog, and the list stays disabled until the dialog's dismiss listener enables it again.
     */
    private AdapterView.OnItemLongClickListener getLongPressListener() {
    	return new AdapterView.OnItemLongClickListener() {
	        @Override
	        public boolean onItemLongClick(AdapterView<?> parent, final View view, final int viewPosition, long rowId) {
	            final ListView actualListView = (ListView)mPtrListView.getRefreshableView();

	            if (!actualListView.isLongClickable()) return true;
	            // Not consumed in picker mode
	            if (isPicker) return false;
	            final FileListEntry fileListEntry = (FileListEntry) parent.getItemAtPosition(viewPosition);
	            if (fileListEntry == null) return false;
	            if (FileUtil.isProtected(fileListEntry.getPath())) return false;
	            actualListView.setEnabled(false);

	            ArrayList<String> mCommandData = new ArrayList<String>();
	            mCommandData.add(getString(R.string.command_cut));
	            mCommandData.add(getString(R.string.command_delete));
	            mCommandData.add(String.format(getString(R.string.command_rename),
	            		fileListEntry.getPath().isDirectory() ? getString(R.string.command_folder) : getString(R.string.command_file)));

	            CommandListAdapter adapter = new CommandListAdapter(getActivity());
	            adapter.setData(mCommandData);

				mCommonDialog = new CommonDialog(getActivity());
				mCommonDialog.setTitle(getString(R.string.edit));
				mCommonDialog.setProgress(false);
				mCommonDialog.setContent("");
				mCommonDialog.setAdapter(adapter);
				mCommonDialog.setInvertColor(true);

	            adapter.setDialogListener(new CommandListAdapter.IDialogListener() {
	        		@Override
	        		public void onItemClick(int position) {
	        			switch(position) {
							case 0:
		                        // Cut marks the file for a later paste, relabels the
		                        // storage-switch button to offer the other storage, and fades in
		                        // the paste toolbar.
		                        FileActionsHelper.cutFile(fileListEntry.getPath(), FileListFragment.this);
			                    try {
			                        if (mCurrentDir.getCanonicalPath().contains(Environment.getExternalStorageDirectory().getPath())) {
			                            ((TextView)mToolOtherSdcardBtn.findViewById(R.id.btn_other_sdcard_text))
			                            .setText(String.format(getString(R.string.show_other_sdcard_directory),getString(R.string.dir_ext)));
			                        } else {
			                            ((TextView)mToolOtherSdcardBtn.findViewById(R.id.btn_other_sdcard_text))
			                            .setText(String.format(getString(R.string.show_other_sdcard_directory),getString(R.string.dir_int)));
			                        }
			                    } catch (IOException e) {
			                        e.printStackTrace();
			                    }
								AnimUtils.fadeIn(mToolPopup);
								break;
							case 1:
								mDeleteView = view;
								mDeleteViewPosition = viewPosition - 2;
	                            // Same deletion flow as the tap dialog: the row and its adapter
	                            // index are stored first, and a successful delete also removes the
	                            // entry from the media library.
	                            FileActionsHelper.deleteFile(fileListEntry.getPath(),FileListFragment.this, new OperationCallback<Void>() {
	                                public Void onSuccess() {
	                                	deleteMedia(fileListEntry);
	                                	return null;
	                                }

	                                public void onFailure(Throwable error) {
	                                }
	                        	});
								break;
							case 2:
								// Rename reloads the media library on success so it matches the
								// new file name; a failure dismisses the dialog, which the dismiss
								// after the switch also does.
								FileActionsHelper.rename(fileListEntry.getPath(), FileListFragment.this, new OperationCallback<Void>() {
	                                public Void onSuccess() {
	                                	reloadMedia();
	                                	return null;
	                                }

	                                public void onFailure(Throwable error) {
	                                    mCommonDialog.dismiss();
	                                }
	                            });
								break;
	        			}
	                	mCommonDialog.dismiss();
	        		}
	        	});

	            mCommonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
			            actualListView.setEnabled(true);
					}
				});

	            // The synthetic cancel stops the swipe listener from treating the rest of this
	            // press as a swipe once the dialog opens.
	            sendCancelTouchEvent();

	            mCommonDialog.show();

	            return true;
	        }
	    };
    }

    /**
     * Builds an ACTION_CANCEL event at (0, 0) with the current uptime as both down time and event
     * time, and feeds it straight to the swipe listener with a null view rather than through the
     * list.
     */
    private void sendCancelTouchEvent() {
        long downTime = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(
            downTime,
            downTime,
            MotionEvent.ACTION_CANCEL,
            0, 0,
            0
        );

        mTouchListener.onTouch(null, event);
    }

    /**
     * Chooses the start directory in this order: an existing directory named by the FOLDER extra
     * (the extra is then removed so a recreation falls back to saved state), a path saved by
     * onSaveInstanceState, then the CURRENT_DIR_DIR argument or external storage. Only the last
     * branch also sets FileUtil.mRootDir.
     */
    @SuppressLint("NewApi")
    private void initRootDir(Bundle savedInstanceState) {
        String restartDirPath = getActivity().getIntent().getStringExtra("net.appositedesigns.fileexplorer.extra.FOLDER");
        String currDir = null;
        if (restartDirPath != null && new File(restartDirPath).isDirectory()) {
            File restartDir = new File(restartDirPath);
            if (restartDir.exists() && restartDir.isDirectory()) {
                mCurrentDir = restartDir;
                getActivity().getIntent().removeExtra("net.appositedesigns.fileexplorer.extra.FOLDER");
            }
        } else if (savedInstanceState != null &&
                savedInstanceState.getSerializable(CURRENT_DIR_DIR) != null) {
            mCurrentDir = new File(savedInstanceState.getSerializable(CURRENT_DIR_DIR).toString());
        } else {
            // Bundle.getString with a default exists only from API 12, hence the version split;
            // the older branch also replaces an empty value with the external storage path.
            if (AndroidDevicesUtil.isHoneycombOrLater()) {
            	currDir = getArguments().getString(CURRENT_DIR_DIR, Environment.getExternalStorageDirectory().getPath());
            } else {
            	Bundle bd = getArguments();
            	if (bd.containsKey(CURRENT_DIR_DIR)) {
            		currDir = (String)bd.get(CURRENT_DIR_DIR);
            	}

            	if (StringUtils.isEmpty(currDir)) {
            		currDir = Environment.getExternalStorageDirectory().getPath();
            	}
            }
            mCurrentDir = new File(currDir);
            FileUtil.mRootDir = mCurrentDir.getAbsolutePath();
        }
    }

    /**
     * Returns true if the current dir is the root dir.
     */
    public boolean getIsRootDir() {
        return FileUtil.isRoot(mCurrentDir);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the absolute path, which initRootDir reads back with toString().
        outState.putSerializable(CURRENT_DIR_DIR, mCurrentDir.getAbsolutePath());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 11 carries a bookmark folder path in the SELECTED_BOOKMARK extra; only a
        // RESULT_OK reply is listed, and other results and codes are ignored.
        switch (requestCode) {
            case 11:
                if (resultCode == Activity.RESULT_OK) {
                    String bookmarkFolderPath = data.getStringExtra("net.appositedesigns.fileexplorer.extra.SELECTED_BOOKMARK");
                    File bookmarkFolderFile = new File(bookmarkFolderPath);
                    listContents(bookmarkFolderFile);
                }
                break;
            default:
        		break;
        }
    }

    /**
     * Joins mBarrier as the second party; returns when setMediaThumb arrives, or throws when the
     * barrier is reset or broken.
     */
    public void await() throws InterruptedException, BrokenBarrierException {
        mBarrier.await();
    }

    /**
     * Any thread then waiting in await() gets BrokenBarrierException, which setMediaThumb
     * swallows.
     */
    public void resetBarrier() {
        mBarrier.reset();
    }

    /**
     * Stores the item and sends UPDATE_ITEM instead of touching the adapter, so the update runs on
     * the handler's thread whichever thread calls this.
     */
    public void setThumbByThumbnailer(Media item) {
		GlobalApplication.showLog(TAG, "setThumbByThumbnailer()");
    	mItemToUpdate = item;
    	mFileHandler.sendEmptyMessage(Constants.UPDATE_ITEM);
    }

    /**
     * Applies the stored item to the adapter, then waits at the barrier. This blocks the handler's
     * thread until another thread calls await() or the barrier is reset; interruption and a broken
     * barrier are ignored and the handler simply goes on.
     */
    private void setMediaThumb() {
		GlobalApplication.showLog(TAG, "setMediaThumb()");
        mAdapter.update(mItemToUpdate);
        try {
            mBarrier.await();
        } catch (InterruptedException e) {
        } catch (BrokenBarrierException e) {
        }
    }

    /**
     * Replaces the thumbnailer's queue: pending jobs are dropped, then one job is added per
     * current video item. Without a thumbnailer only a warning is logged, and a null or empty list
     * leaves the queue empty.
     */
    private void getMediaThumbs() {
		GlobalApplication.showLog(TAG, "getMediaThumbs()");
    	List<Media> itemList = null;
    	itemList = mMediaLibrary.getVideoItems();

        /* Clear current thumbnail list, new items are coming */
        if (mThumbnailer != null) {
            mThumbnailer.clearJobs();
        } else
            Log.w(TAG, "Can't generate thumbnails, the thumbnailer is missing");

        if (itemList != null && itemList.size() > 0) {
            /* Add new items to the thumbnailer */
                for (Media existingItem : itemList) {
                    if (mThumbnailer != null) {
                        mThumbnailer.addJob(existingItem);
                    }
                }
        }
    }

    /**
     * Unregisters the handler before stopping the thumbnailer, so library updates no longer queue
     * thumbnail work while paused.
     */
    @Override
    public void onPause() {
        super.onPause();

        /* Stop the thumbnailer */
        mMediaLibrary.removeUpdateHandler(mFileHandler);
        if (mThumbnailer != null)
            mThumbnailer.stop();
    }

    /**
     * Jobs are queued before the handler is registered and the thumbnailer started, so it starts
     * with the current video list.
     */
    @Override
    public void onResume() {
        super.onResume();
        getMediaThumbs();
        mMediaLibrary.addUpdateHandler(mFileHandler);
        if (mThumbnailer != null)
            mThumbnailer.start(this);
    }

    /**
     * Only pending jobs are dropped here; the thumbnailer itself was stopped in onPause.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mThumbnailer != null)
            mThumbnailer.clearJobs();
    }

    /**
     * Undoes the topmost state first: open menu, then delete mode, then paste toolbar, then goes
     * up one folder. Returns false only at the root with none of these open, leaving back handling
     * to the activity.
     */
    public boolean onBackPressed() {
        if (mMenuOptions.getVisibility() == View.VISIBLE) {
            AnimUtils.transBottomOut(mMenuOptions, false);
            return true;
        }
        if (mAdapter.getMode() == FileListAdapter.MODE_DELETE) {
            setChangeMode();
            return true;
        }
        if (mToolPopup.getVisibility() == View.VISIBLE) {
            AnimUtils.fadeOut(mToolPopup);
            return true;
        }
        if (FileUtil.isRoot(mCurrentDir)) {
            return false;
        } else {
            gotoParent();
            return true;
        }
    }

    /**
     * After a multi-delete, leaves delete mode if still in it and relists the folder.
     */
    public void deleteCheckedCallback() {
        if (mAdapter.getMode() == FileListAdapter.MODE_DELETE) {
        	setChangeMode();
        }

        refresh();
    }

    /**
     * Paths of the checked entries in list order; empty when nothing is checked.
     */
    public List<File> getDeleteCheckedList() {
        List<File> fileList = new ArrayList<File>();

        for(FileListEntry item : mFiles) {
            if (item.isChecked()) {
                fileList.add(item.getPath());
            }
        }

        return fileList;
   }

    /**
     * The list is captured before the delete runs, so on success those same files are removed from
     * the media library; a failure is ignored here.
     */
    public void deleteCheckedFiles() {
        final List<File> fileList = getDeleteCheckedList();

        FileActionsHelper.deleteFiles(fileList,FileListFragment.this, new OperationCallback<Void>() {
        	public Void onSuccess() {
        		for ( File file : fileList) {
        			deleteMedia(file);
        		}
        		return null;
            }

            public void onFailure(Throwable error) {
            }
    	});
    }

    /**
     * Lists a selected directory or performs the file action for a selected file.
     */
    void select(File file) {
        // The protection check runs first, so a protected folder is never listed.
        if (FileUtil.isProtected(file)) {
            new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.access_denied))
                .setMessage(getString(R.string.cant_open_dir, file.getName()))
                .show();
        } else if (file.isDirectory()) {
            listContents(file);
        } else {
            doFileAction(file);
        }
    }

    /**
     * Picks the file in picker mode, otherwise opens it.
     */
    private void doFileAction(File file) {
        // Repeats the protection and directory checks, so a direct call with a folder or protected
        // file does nothing.
        if ( !FileUtil.isProtected(file) &&!file.isDirectory()) {
            if (isPicker) pickFile(file);
            else openFile(file);
        }
    }

    /**
     * Plays the file if it is a known media item, otherwise offers a chooser
     * to open it (subtitle files are ignored).
     */
    private void openFile(File file) {
    	// Uses the same URI form as getMediaByItem; a known media item starts the player without a
    	// resume flag.
    	String absPath = MMEngine.PathToURI(file.getPath());
    	Media itemMedia = MediaLibrary.getInstance(getActivity()).getMediaItem(absPath);
    	if(itemMedia != null) {
    		VideoPlayerActivity.start(getActivity(), Uri.parse(itemMedia.getLocation()));
    	} else {
    		if( !KMPUtil.parsePrefixName(file.getPath()).equalsIgnoreCase("smi")) {
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				Uri uri = Uri.fromFile(file);
				String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				    MimeTypeMap.getFileExtensionFromUrl(uri.toString())
	                );
	            if (type == null) {
	                type = "*/*";
	            }
	            intent.setDataAndType(uri, type);
	            startActivity(Intent.createChooser(intent, getString(R.string.open_using)));
    		}
    	}
    }

    /**
     * Returns the file URI as the activity result through the intent saved in onCreateView, then
     * closes the activity.
     */
    private void pickFile(File file) {
        Intent data = mApp.getFileAttachIntent();
        data.setData(Uri.fromFile(file));
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * Updates the contents of the list for the given directory.
     */
    public void listContents(File dir) {
        listContents(dir, null);
    }

    /**
     * showWaitDialog runs even when the directory is rejected. For an accepted directory the
     * previous child is copied into mPreviousOpenDirChild, or cleared, and a Finder is started
     * with this fragment; setCurrentDirAndChilren is where a listing replaces the shown entries
     * and mCurrentDir.
     */
    public void listContents(File dir, File previousOpenDirChild) {
        Log.d("devlog", "devlog 리프레시2");
    	showWaitDialog();
    	if ( !dir.isDirectory() || FileUtil.isProtected(dir)) return;

        if (previousOpenDirChild != null) {
            mPreviousOpenDirChild = new File(previousOpenDirChild.getAbsolutePath());
        } else {
            mPreviousOpenDirChild = null;
        }

        Finder finder = new Finder(this);
        finder.execute(dir);
        Log.d("devlog", "devlog 리프레시3");
    }

    private void showWaitDialog() {
    }

    private void hideWaitDialog() {
    }

    /**
     * Goes to the parent of the current dir.
     */
    private void gotoParent() {
        // Passing the current folder as the previous child lets the parent listing scroll back to
        // it when focus-on-parent is on; at the root nothing happens.
        if (!FileUtil.isRoot(mCurrentDir)) {
            listContents(mCurrentDir.getParentFile(), mCurrentDir);
        }
    }

    /**
     * Toggles a .nomedia file in the current folder: deleted quietly when the folder is excluded,
     * created otherwise, with a creation failure only logged and the flag left false. A media
     * rescan and a relist follow either way.
     */
    private void setMediaExclusionForFolder() {
        if ( mExcludeFromMedia) {
            FileUtils.deleteQuietly(new File(mCurrentDir, ".nomedia"));
            mExcludeFromMedia = false;
        } else {
            try {
                FileUtils.touch(new File(mCurrentDir, ".nomedia"));
                mExcludeFromMedia = true;
            } catch (Exception e) {
                GlobalApplication.showLog(TAG, "Error occurred while creating .nomedia file");
            }
        }

        FileActionsHelper.rescanMedia(getActivity());
        refresh();
    }

    /**
     * On OK, a FileMover with the stored paste mode moves the pending file into the current
     * folder; the dialog text names that file.
     */
    private void confirmPaste() {
    	CommonDialog dialog = new CommonDialog(getActivity());
    	dialog.setTitle(getString(R.string.paste));
    	dialog.setInvertColor(true);

    	// Create the confirmation dialog
        dialog.setContent(String.format(getString(R.string.confirm_paste_text),FileUtil.getFileToPaste().getName()));
        dialog.setPositiveButton(android.R.string.ok, new CommonDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View which) {
                dialog.dismiss();
                new FileMover(FileListFragment.this, FileUtil.getPasteMode()).execute(mCurrentDir);
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, new CommonDialog.OnClickListener() {
        	@Override
            public void onClick(DialogInterface dialog, View which) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * The dialog stays open when FileUtil.mkDir reports failure, so the name can be edited; on
     * success the current folder is relisted and the dialog closed.
     */
    public void confirmCreateFolder() {
        final CommonDialog confirm = new CommonDialog(getActivity());
        confirm.setTitle(getString(R.string.create_folder));

        final EditText input = new EditText(getActivity());
        input.setHint(getString(R.string.enter_folder_name));
        input.setSingleLine();
        input.setTextColor(Color.parseColor("#5b449b"));
        confirm.setView(input);
        confirm.setInvertColor(true);
        confirm.setPositiveButton(android.R.string.ok, new CommonDialog.OnClickListener() {
        	@Override
        	public void onClick(DialogInterface dialog, View v) {
                CharSequence newDir = input.getText();
                if(FileUtil.mkDir(mCurrentDir.getAbsolutePath(), newDir)) {
                    listContents(mCurrentDir);
                    confirm.dismiss();
                }
            }
        });
        confirm.setNegativeButton(android.R.string.cancel, new CommonDialog.OnClickListener() {
        	@Override
        	public void onClick(DialogInterface dialog, View v) {
            	confirm.dismiss();
            }
        });

        confirm.show();
    }

    /**
     * Applies a finished listing and is synchronized so two listings cannot interleave their
     * changes to mFiles. Entries of the old list in mode 1 pass that mode to new entries with the
     * same path, so a swiped row keeps its state across a refresh.
     */
    public synchronized void setCurrentDirAndChilren(File dir, FileListing folderListing) {
        mCurrentDir = dir;
        List<FileListEntry> children = folderListing.getChildren();

        mExcludeFromMedia = folderListing.isExcludeFromMedia();

        TextView emptyText = (TextView) getView().findViewById(android.R.id.empty);
        if (emptyText != null) emptyText.setText(R.string.empty_folder);
        List<FileListEntry> alreadyDeleteList = new ArrayList<FileListEntry>();
        for (FileListEntry entry : mFiles) {
            if (entry.getMode() == 1) {
                alreadyDeleteList.add(entry);
            }
        }
        for (FileListEntry alreadyEntry : alreadyDeleteList) {
            for (FileListEntry childEntry : children) {
                if (childEntry.getPath().getPath().equals(alreadyEntry.getPath().getPath())) {
                    childEntry.setMode(1);
                }
            }
        }

        // Cleared and refilled rather than replaced, because the adapter holds this same list.
        mFiles.clear();
        mFiles.addAll(children);
        mAdapter.notifyDataSetChanged();

        // With a previous child and focus-on-parent, the list scrolls to that child, found with
        // indexOf on a fresh FileListEntry built from its path, and keeps its position when the
        // child is absent. Otherwise it scrolls to the top.
        if (mPreviousOpenDirChild != null  && mFocusOnParent) {
            int position = mFiles.indexOf(new FileListEntry(mPreviousOpenDirChild.getAbsolutePath()));
            if (position >= 0) {
                mPtrListView.getRefreshableView().setSelection(position);
            }
        } else {
            mPtrListView.getRefreshableView().setSelection(0);
        }
        setParentDirName();
        setRootDir();

        // The notify is repeated 100 ms later, after the header has been attached, detached or
        // shown above.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
    	        hideWaitDialog();
            }
        }, 100);
    }

    /** Refreshes the contents of the list for the current directory. */
    public void refresh() {
        Log.d("devlog", "devlog 리프레시1");
    	GlobalApplication.showLog(TAG, "refresh()");
        listContents(mCurrentDir);
    }

    /** Refreshes the contents of the list for the current directory and reloads the media items. */
    public void refreshWithMedia() {
		GlobalApplication.showLog(TAG, "refreshWithMedia()");
        listContents(mCurrentDir);
        reloadMedia();
    }

    /**
     * Asks the library to reload its media items, passing true; used after a rename and by
     * refreshWithMedia.
     */
    public void reloadMedia() {
		GlobalApplication.showLog(TAG, "reloadMedia()");
    	mMediaLibrary.loadMediaItems(getActivity(), true);
    }

    /**
     * Removes the matching Media from the collection returned by getMediaItems(), found by the
     * same URI lookup as getMediaByItem; non-media files are ignored.
     */
    public void deleteMedia(FileListEntry entry) {
    	GlobalApplication.showLog(TAG, "deleteMedia()");

    	File file = entry.getPath();
    	String absPath = MMEngine.PathToURI(file.getPath());
    	Media itemMedia = mMediaLibrary.getMediaItem(absPath);
    	if(itemMedia != null)
    		mMediaLibrary.getMediaItems().remove(itemMedia);
    }

    /**
     * Same lookup and removal for a bare File, used by the multi-delete callback.
     */
    public void deleteMedia(File file) {
    	GlobalApplication.showLog(TAG, "deleteMedia()");
    	String absPath = MMEngine.PathToURI(file.getPath());
    	Media itemMedia = mMediaLibrary.getMediaItem(absPath);
    	if(itemMedia != null)
    		mMediaLibrary.getMediaItems().remove(itemMedia);
    }

    /**
     * Relaunches the app's launch activity with CLEAR_TOP and the current folder in the FOLDER
     * extra, which initRootDir reads before any other source.
     */
    private void restartApp() {
        Intent i = getActivity().getBaseContext().getPackageManager()
                .getLaunchIntentForPackage( getActivity().getBaseContext().getPackageName() );
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("net.appositedesigns.fileexplorer.extra.FOLDER", mCurrentDir.getAbsolutePath());
        startActivity(i);
    }

    public boolean isInPickMode() {
        return isPicker;
    }

    public File getCurrentDir() {
        return mCurrentDir;
    }
}
