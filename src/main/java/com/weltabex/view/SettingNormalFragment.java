/*
 * Builds a settings screen whose rows each read and write one value in the app's default
 * SharedPreferences. After the view exists, setViews binds every row to one shared click listener
 * and calls setSelectedValues, which copies the stored values back into the checkboxes and labels.
 * Clicks either flip a boolean directly or open a CommonDialog list; a choice is written first and
 * the screen is then refreshed from storage, so the stored value is what gets shown. Keys that
 * affect the playback engine go through onSharedPreferenceChanged, which pushes the settings and
 * restarts the engine. Switching the external codec on or off ends with a dialog that schedules a
 * relaunch and exits the process.
 */
package com.weltabex.view;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.MapBuilder;
import com.weltabex.R;
import com.weltabex.activity.MainActivity;
import com.weltabex.SplashActivity;
import com.weltabex.common.AudioServiceController;
import com.weltabex.common.BitmapCache;
import com.weltabex.GlobalApplication;
import com.weltabex.common.KMPUtil;
import com.weltabex.database.MediaDatabase;
import com.weltabex.common.MediaLibrary;
import com.weltabex.common.util.AudioUtil;
import com.weltabex.fileexplorer.adapters.CommonCheckableListAdapter;
import com.weltabex.fileexplorer.adapters.CommonCheckableListAdapter.CheckableItem;
import com.weltabex.fileexplorer.adapters.CommonCheckableListAdapter.OnItemCheckedListener;
import com.weltabex.dialog.CommonDialog;
import com.weltabex.service.PlaybackService;

import java.io.File;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.RegexFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.beltalio.mmengine.MMEngine;

/**
 * Needs a MainActivity host, because setViews and menuToggle cast getActivity() to it. Also needs
 * the layout_setting_normal layout, since every row and checkbox is looked up there by id.
 */
public class SettingNormalFragment extends Fragment{
	
	// SETTING DEFINED
    public static final String SCREEN_ORIENTATION = "screen_orientation_value";
    /**
     * Keys into the default SharedPreferences. The same key is used by the click handler that
     * writes a value and by the get* method that shows it, so renaming one here changes both
     * sides.
     */
    public static final String CHROMA_FORMAT = "chroma_format";
    public static final String DEBLOCKING = "deblocking";
    public static final String ENABLE_FRAME_SKIP = "enable_frame_skip";
    public static final String ENABLE_IOMX = "enable_iomx";
    public static final String ENABLE_HEADSET_DETECTION = "enable_headset_detection";
    public static final String ENABLE_STRETCHING_AUDIO = "enable_time_stretching_audio";
    public static final String ENABLE_HEADSET_REMOTE_CONTROL = "enable_steal_remote_control";
    public static final String ENABLE_VIDEO_START_WITH_INFO = "video_start_with_info";
    public static final String SUBTITLES_TEXT_ENCODING = "subtitles_text_encoding";
    public static final String EXPLORER_ENABLE_ALL_FILE = "explorer_enable_all_file";
    public static final String CURRENT_DIR_DIR = "current-dir";
    public static final String GESTURE_SOUND = "gesture_sound";
    public static final String GESTURE_BRIGHTNESS = "gesture_brightness";
    public static final String GESTURE_SCREEN = "gesture_screen";
    
    private static final String TAG = SettingNormalFragment.class.getName();
    private String[] sortStrings;
    
    private GlobalApplication mApp;
    private MediaLibrary       mMediaLibrary;
    
    // SETTING VIEW
    private LinearLayout mMainItem1;
    private LinearLayout mOtherItem1;
    private LinearLayout mPerformItem1;
    private LinearLayout mPerformItem2;
    private TextView mMainItem1Text;
    private TextView mPerformItem1Text;
    private TextView mPerformItem2Text;
    private TextView mOtherItem1Text;
    private TextView mHelpItem1Text;
    
    private RelativeLayout mMainItem2;
    private RelativeLayout mMainItem3;
    private RelativeLayout mPerformItem3;    
    private RelativeLayout mPerformItem5;
    private RelativeLayout mOtherItem2;
    private RelativeLayout mExplorerItem1;
    private RelativeLayout mExplorerItem2;
    private RelativeLayout mHelpItem1;
    private RelativeLayout mGesture1;
    private RelativeLayout mGesture2;
    private RelativeLayout mGesture3;
    
    private CheckBox mGestureBtn1;
    private CheckBox mGestureBtn2;
    private CheckBox mGestureBtn3;
    private CheckBox mPerformItem3Btn; 
    private CheckBox mPerformItem5Btn;
    
    private CheckBox mExplorerItem1Btn;
    private CheckBox mExplorerItem2Btn;
    private CheckBox mMainItem2Btn;
    private CheckBox mMainItem3Btn;
    
    /**
     * Holds only the most recently opened list dialog. hideDialog closes this one and no earlier
     * dialog.
     */
    private CommonDialog mCommonDialog;
    
    private Handler mHandler;
    
    
	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public SettingNormalFragment() {
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * Fetches the MediaLibrary instance before any view exists.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMediaLibrary = MediaLibrary.getInstance(getActivity());
	}

    /**
     * Inflates with attachToRoot false, so the fragment manager adds the view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	mApp = (GlobalApplication) getActivity().getApplication();
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.layout_setting_normal, container, false);
    }
    
    /**
     * getView() is non-null only once onCreateView has returned, so view lookups run from here and
     * not from onCreate.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) { 
        super.onActivityCreated(savedInstanceState);
        mHandler = new Handler();
        // setViews finds every row and ends by calling setSelectedValues, so the screen shows
        // stored values as soon as it appears.
        setViews();
    }  
    
    /**
     * Delegates to the host activity; this throws a ClassCastException if the host is not a
     * MainActivity.
     */
    private void menuToggle() {
        ((MainActivity)getActivity()).menuToggle();
    }
    
    /**
     * Caches each row and checkbox and attaches mItemOnClickEvent to every clickable row. The
     * external codec row is not cached; its checkbox is looked up again each time getExternalCodec
     * runs.
     */
    private void setViews() {
    	((MainActivity) getActivity()).hideAdBox();
    	mMainItem1       = (LinearLayout)  getView().findViewById(R.id.setting_main_item_1);
    	mMainItem2       = (RelativeLayout)getView().findViewById(R.id.setting_main_item_2);
    	mMainItem3       = (RelativeLayout)getView().findViewById(R.id.setting_main_item_3);
    	mMainItem1Text   = (TextView)      getView().findViewById(R.id.setting_main_item_1_text);
    	mMainItem2Btn = (CheckBox)      getView().findViewById(R.id.setting_main_item_2_btn);
    	mMainItem3Btn = (CheckBox)      getView().findViewById(R.id.setting_main_item_3_btn);
    	
    	mGesture1        = (RelativeLayout)getView().findViewById(R.id.setting_gesture_item_1);
    	mGestureBtn1    = (CheckBox)      getView().findViewById(R.id.setting_gesture_item_1_btn);
    	mGesture2        = (RelativeLayout)getView().findViewById(R.id.setting_gesture_item_2);
    	mGestureBtn2    = (CheckBox)      getView().findViewById(R.id.setting_gesture_item_2_btn);
    	mGesture3        = (RelativeLayout)getView().findViewById(R.id.setting_gesture_item_3);
    	mGestureBtn3    = (CheckBox)      getView().findViewById(R.id.setting_gesture_item_3_btn);
    	
    	mGesture1.setOnClickListener(mItemOnClickEvent);
    	mGesture2.setOnClickListener(mItemOnClickEvent);
    	mGesture3.setOnClickListener(mItemOnClickEvent);
    	
    	mPerformItem1    = (LinearLayout)  getView().findViewById(R.id.setting_perform_item_1);
    	mPerformItem2    = (LinearLayout)  getView().findViewById(R.id.setting_perform_item_2);
    	mPerformItem3    = (RelativeLayout)getView().findViewById(R.id.setting_perform_item_3);
    	mPerformItem5    = (RelativeLayout)getView().findViewById(R.id.setting_perform_item_5);
    	
    	mPerformItem3Btn = (CheckBox)      getView().findViewById(R.id.setting_perform_item_3_btn);
    	mPerformItem5Btn = (CheckBox)      getView().findViewById(R.id.setting_perform_item_5_btn);
    	mPerformItem1Text= (TextView)      getView().findViewById(R.id.setting_perform_item_1_text);
    	mPerformItem2Text= (TextView)      getView().findViewById(R.id.setting_perform_item_2_text);   	
    	
    	
    	mExplorerItem1   = (RelativeLayout)getView().findViewById(R.id.setting_explorer_item_1);
    	mExplorerItem2   = (RelativeLayout)getView().findViewById(R.id.setting_explorer_item_2);
    	mExplorerItem1Btn= (CheckBox)      getView().findViewById(R.id.setting_explorer_item_1_btn);
    	mExplorerItem2Btn= (CheckBox)      getView().findViewById(R.id.setting_explorer_item_2_btn);
    	
    	mOtherItem1      = (LinearLayout) getView().findViewById(R.id.setting_other_item_1);
    	mOtherItem2      = (RelativeLayout) getView().findViewById(R.id.setting_other_item_2);
    	mOtherItem1Text  = (TextView)      getView().findViewById(R.id.setting_other_item_1_text);
    	
    	mHelpItem1       = (RelativeLayout) getView().findViewById(R.id.setting_help_item_1);
    	mHelpItem1Text   = (TextView)      getView().findViewById(R.id.setting_help_item_1_text);
    	// The help row shows the app's version name instead of a stored value.
    	mHelpItem1Text.setText(GlobalApplication.getVersionName());
    	
    	
    	mMainItem1.setOnClickListener(mItemOnClickEvent);
    	mMainItem2.setOnClickListener(mItemOnClickEvent);
    	mMainItem3.setOnClickListener(mItemOnClickEvent);
    	mPerformItem1.setOnClickListener(mItemOnClickEvent);
    	mPerformItem2.setOnClickListener(mItemOnClickEvent);
    	mPerformItem3.setOnClickListener(mItemOnClickEvent);
    	mPerformItem5.setOnClickListener(mItemOnClickEvent);
    	mExplorerItem1.setOnClickListener(mItemOnClickEvent);
    	mExplorerItem2.setOnClickListener(mItemOnClickEvent);
    	mOtherItem1.setOnClickListener(mItemOnClickEvent);
    	mOtherItem2.setOnClickListener(mItemOnClickEvent);
    	// The external codec row is wired up without a field; the listener tells it apart by its
    	// id.
    	getView().findViewById(R.id.setting_external_codec).setOnClickListener(mItemOnClickEvent);
    	// Runs last, after every field used by the get* methods has been assigned.
    	setSelectedValues();
    }
    
    /**
     * Created when the fragment object is built, so it already exists when setViews attaches it.
     * Every case that handles a click also sends a "cv" log and an analytics event with category
     * "user_action" and action "click".
     */
    private View.OnClickListener mItemOnClickEvent = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Dispatches on the clicked row's id. Ids that have no case fall through to default
			// and do nothing.
			switch(v.getId()) {
				case R.id.setting_main_item_1:
					// Screen Orientation
					CommonCheckableListAdapter checkListAdapter = 
							new CommonCheckableListAdapter(getActivity());
					// Titles and values are paired by index, so the values array must have at
					// least as many entries as the title list, or the loop throws
					// ArrayIndexOutOfBoundsException.
					String[] screenList   = getResources().getStringArray(R.array.screen_orientation_list);
					String[] screenValue  = getResources().getStringArray(R.array.screen_orientation_values);
					// The default "0" must match the default in getScreenName, or the dialog and
					// the label disagree when nothing is stored yet.
					String orientation   = getPrefString(SCREEN_ORIENTATION, "0");
			        
					for(int i=0; i<screenList.length; i++) {
						CheckableItem item = new CheckableItem();
						item.itemTitle = screenList[i];
						item.itemValue = screenValue[i];
						
						// Marks only the entry whose value equals the stored string. A stored
						// value found in no entry leaves every item unchecked.
						if (orientation.equals(item.itemValue)) {
							item.checked = true;
						}
						checkListAdapter.addItem(item);
					}
					
					// Choosing an item stores its value and closes the dialog. The dialog's
					// dismiss listener then calls setSelectedValues, which refreshes the label.
					checkListAdapter.setOnItemCheckedListener(new OnItemCheckedListener() {
						
						@Override
						public void onItemChecked(View view, CheckableItem item) {
							setPrefString(SCREEN_ORIENTATION, item.itemValue);
							hideDialog();
							
						}
						
						@Override
						public void onItemDeselected() {
						}
					});
					showDialog(R.string.screen_orientation, checkListAdapter);
					GlobalApplication.sendBigLog("cv", "click_setting_screen_orientation");
					GlobalApplication.mEasyTracker.send(MapBuilder.createEvent(
	                        "user_action",
	                        "click",
	                        "setting_screen_orientation",
	                         null)
	                     .build());	
					break;
				case R.id.setting_main_item_2:	
					// Stores the negation of the box's current state. setSelectedValues then reads
					// that value back into the box, so the next line sees the new state. For
					// example, an unchecked box stores true, the box becomes checked, and
					// detectHeadset receives true.
					setPrefBoolean(ENABLE_HEADSET_DETECTION, !mMainItem2Btn.isChecked());
					setSelectedValues();
					AudioServiceController.getInstance().detectHeadset(mMainItem2Btn.isChecked());
					
					hideDialog();
					GlobalApplication.sendBigLog("cv", "click_setting_headset_detect");	
					GlobalApplication.mEasyTracker.send(MapBuilder.createEvent(
	                        "user_action",
	                        "click",
	                        "setting_headset_detect",
	                         null)
	                     .build());	
					break;

				case R.id.setting_main_item_3:	
					// After the toggle is stored, the playback service is stopped and started
					// again, so the new remote control setting is read when the service starts.
					setPrefBoolean(ENABLE_HEADSET_REMOTE_CONTROL, !mMainItem3Btn.isChecked());
					setSelectedValues();
					restartService(getActivity());
					GlobalApplication.sendBigLog("cv", "click_setting_headset_remote");			
					GlobalApplication.mEasyTracker.send(MapBuilder.createEvent(
	                        "user_action",
	                        "click",
	                        "setting_headset_detect",
	                         null)
	                     .build());	
					break;

					
		     //////////////////////////////////////////////////////////////////////
				// Gesture
				case R.id.setting_gesture_item_1:	
					// Toggles the gesture setting the same way as the other checkboxes: store the
					// negation, then refresh every view from storage.
					setGestureSoundBoolean(GESTURE_SOUND, !mGestureBtn1.isChecked());
					setSelectedValues();
					GlobalApplication.sendBigLog("cv", "click_setting_gesture_sound");	
					GlobalApplication.mEasyTracker.send(MapBuilder.createEvent(
	                        "user_action",
	                        "click",
	                        "setting_gesture_sound",
	                         null)
	                     .build());	
					break;
				case R.id.setting_gesture_item_2:
					setGestureSoundBoolean(GESTURE_BRIGHTNESS, !mGestureBtn2.isChecked());
					setSelectedValues();
					GlobalApplication.sendBigLog("cv", "click_setting_gesture_brightness");	
					GlobalApplication.mEasyTracker.send(MapBuilder.createEvent(
	                        "user_action",
	                        "click",
	                        "setting_gesture_brightness",
	                         null)
	                     .build());
					break;
				
				case R.id.setting_gesture_item_3:
					setGestureSoundBoolean(GESTURE_SCREEN, !mGestureBtn3.isChecked());
					setSelectedValues();
						GlobalApplication.sendBigLog("cv", "click_setting_gesture_screen");	
						GlobalApplication.mEasyTracker.send(MapBuilder.createEvent(
		                        "user_action",
		                        "click",
		                        "setting_gesture_screen",
		                         null)
		                     .build());
					break;		
					
		     //////////////////////////////////////////////////////////////////////
				// Performance
				case R.id.setting_perform_item_1:
					// Titles come from one summary string split on newlines; values come from a
					// separate array. Both must list their entries in the same order and the array
					// must not be shorter, or the loop throws.
					CommonCheckableListAdapter chromaListAdapter = 
							new CommonCheckableListAdapter(getActivity());
					String chromaSummary  = getResources().getString(R.string.chroma_format_summary);
					String[] chromaList   = chromaSummary.split("\n");
					String[] chromaValue  = getResources().getStringArray(R.array.chroma_formats_values);
					// Default "RV32" matches getChromaFormatName, so a device with nothing stored
					// shows the first entry as checked.
					String chromaFormat   = getPrefString(CHROMA_FORMAT, "RV32");
			        
					for(int i=0; i<chromaList.length; i++) {
						CheckableItem item = new CheckableItem();
						item.itemTitle = chromaList[i];
						item.itemValue = chromaValue[i];
						
						if (chromaFormat.equals(item.itemValue)) {
							item.checked = true;
						}
						
						chromaListAdapter.addItem(item);
					}
					
					chromaListAdapter.setOnItemCheckedListener(new OnItemCheckedListener() {
						
						@Override
						public void onItemChecked(View view, CheckableItem item) {
							setPrefString(CHROMA_FORMAT, item.itemValue);
							// Called directly after the write. The chroma key is in the list
							// checked by onSharedPreferenceChanged, so the engine settings are
							// updated and the engine is restarted.
							onSharedPreferenceChanged(PreferenceManager.getDefaultSharedPreferences(getActivity()), CHROMA_FORMAT);
							setSelectedValues();
							hideDialog();
							
						}
						
						@Override
						public void onItemDeselected() {
						}
					});
					showDialog(R.string.chroma_format, chromaListAdapter);
					
					GlobalApplication.sendBigLog("cv", "click_setting_chroma");	
					GlobalApplication.mEasyTracker.send(MapBuilder.createEvent(
	                        "user_action",
	                        "click",
	                        "setting_chroma",
	                         null)
	                     .build());	
					break;
				case R.id.setting_perform_item_2:
					CommonCheckableListAdapter deblockingListAdapter = 
							new CommonCheckableListAdapter(getActivity());
					    // The five titles are built in code in a fixed order. The
					    // deblocking_values array must list its values in this same order and hold
					    // at least five entries.
					    String itemText0 = getResources().getString(R.string.automatic);
					    String itemText1 = getResources().getString(R.string.deblocking_always);
					    String itemText2 = getResources().getString(R.string.deblocking_nonref);
					    String itemText3 = getResources().getString(R.string.deblocking_nonkey);
					    String itemText4 = getResources().getString(R.string.deblocking_all);
					    String[] deblockList = {itemText0, itemText1, itemText2, itemText3, itemText4};
						String[] deblockValue  = getResources().getStringArray(R.array.deblocking_values);
						// Default "-1" matches the first case in getDeblocking, which shows the
						// automatic label.
						String deblockFormat   = getPrefString(DEBLOCKING, "-1");
				        
						for(int i=0; i<deblockList.length; i++) {
							CheckableItem item = new CheckableItem();
							item.itemTitle = deblockList[i];
							item.itemValue = deblockValue[i];
							
							if (deblockFormat.equals(item.itemValue)) {
								item.checked = true;
							}
							
							deblockingListAdapter.addItem(item);
						}
						
						deblockingListAdapter.setOnItemCheckedListener(new OnItemCheckedListener() {
							
							@Override
							public void onItemChecked(View view, CheckableItem item) {
								setPrefString(DEBLOCKING, item.itemValue);
								onSharedPreferenceChanged(PreferenceManager.getDefaultSharedPreferences(getActivity()), DEBLOCKING);
								setSelectedValues();
								hideDialog();
								
							}
							
							@Override
							public void onItemDeselected() {
							}
						});
						showDialog(R.string.deblocking, deblockingListAdapter);
						GlobalApplication.sendBigLog("cv", "click_setting_avcodecskiploopfilter");	
						GlobalApplication.mEasyTracker.send(MapBuilder.createEvent(
		                        "user_action",
		                        "click",
		                        "setting_avcodecskiploopfilter",
		                         null)
		                     .build());	
					break;
				case R.id.setting_perform_item_3:
					// Frame Skip
					setPrefBoolean(ENABLE_FRAME_SKIP, !mPerformItem3Btn.isChecked());
					// The box is refreshed before the engine restart below, so it already shows
					// the new state while the restart runs.
					setSelectedValues();
			        onSharedPreferenceChanged(PreferenceManager.getDefaultSharedPreferences(getActivity()), ENABLE_FRAME_SKIP);
					
					GlobalApplication.sendBigLog("cv", "click_setting_frame_skip");	
					GlobalApplication.mEasyTracker.send(MapBuilder.createEvent(
	                        "user_action",
	                        "click",
	                        "setting_frame_skip",
	                         null)
	                     .build());
					break;		
		     //////////////////////////////////////////////////////////////////////
				// Explorer
				case R.id.setting_explorer_item_1:
					// Stores whether the explorer should list all files. Nothing else is notified
					// here; only the stored value changes.
					setPrefBoolean(EXPLORER_ENABLE_ALL_FILE, !mExplorerItem1Btn.isChecked());
					setSelectedValues();
					GlobalApplication.sendBigLog("cv", "click_setting_all_file");	
					GlobalApplication.mEasyTracker.send(MapBuilder.createEvent(
	                        "user_action",
	                        "click",
	                        "setting_all_file",
	                         null)
	                     .build());	
					break;
				case R.id.setting_explorer_item_2:
					setPrefBoolean(ENABLE_VIDEO_START_WITH_INFO, !mExplorerItem2Btn.isChecked());
					setSelectedValues();
					GlobalApplication.sendBigLog("cv", "click_setting_detail_info");		
					GlobalApplication.mEasyTracker.send(MapBuilder.createEvent(
	                        "user_action",
	                        "click",
	                        "setting_detail_info",
	                         null)
	                     .build());	
					break;
		     //////////////////////////////////////////////////////////////////////
				// Other
				case R.id.setting_other_item_1:
					// Text Encoding
					CommonCheckableListAdapter endcodingListAdapter = new CommonCheckableListAdapter(getActivity());
					// Titles and values are paired by index, as in the other list dialogs. The
					// default "Windows-1252" is also used by getTextEncoding, which shows the raw
					// stored value.
					String subtitleList[] = getResources().getStringArray(R.array.subtitles_encoding_list);
					String[] subtitle_value  = getResources().getStringArray(R.array.subtitles_encoding_values);
					String subtitleEncoding   = getPrefString(SUBTITLES_TEXT_ENCODING, "Windows-1252");
			        
					for(int i=0; i<subtitleList.length; i++) {
						CheckableItem item = new CheckableItem();
						item.itemTitle = subtitleList[i];
						item.itemValue = subtitle_value[i];
						
						if (subtitleEncoding.equals(item.itemValue)) {
							item.checked = true;
						}
						
						endcodingListAdapter.addItem(item);
					}
					
					endcodingListAdapter.setOnItemCheckedListener(new OnItemCheckedListener() {
						@Override
						public void onItemChecked(View view, CheckableItem item) {
							setPrefString(SUBTITLES_TEXT_ENCODING, item.itemValue);
							onSharedPreferenceChanged(PreferenceManager.getDefaultSharedPreferences(getActivity()), SUBTITLES_TEXT_ENCODING);
							setSelectedValues();
							hideDialog();
						}
						
						@Override
						public void onItemDeselected() {
						}
					});
					showDialog(R.string.subtitles_text_encoding, endcodingListAdapter);
					GlobalApplication.sendBigLog("cv", "click_setting_subsdecencoding");		
					GlobalApplication.mEasyTracker.send(MapBuilder.createEvent(
	                        "user_action",
	                        "click",
	                        "setting_subsdecencoding",
	                         null)
	                     .build());	
					break;
				case R.id.setting_other_item_2:
	                // Empties the media database and both caches, but leaves every preference as
	                // it is, so settings survive this reset.
	                MediaDatabase.getInstance(getActivity()).emptyDatabase();
	                BitmapCache.getInstance().clear();
	                
	                AudioUtil.clearCacheFolder();
	                
	                Toast.makeText(getActivity(), (R.string.media_db_cleared), Toast.LENGTH_SHORT).show();
	                
	                GlobalApplication.sendBigLog("cv", "click_setting_remove_db");		
	                GlobalApplication.mEasyTracker.send(MapBuilder.createEvent(
	                        "user_action",
	                        "click",
	                        "setting_remove_db",
	                         null)
	                     .build());
	                break;
	                
				case R.id.setting_external_codec:
					// A single click turns an enabled external codec off at once. Turning it on
					// first needs a library file of a required size.
					if(getPrefBoolean("use_external_codec",false))
					{
						setPrefBoolean("use_external_codec",false);
						setSelectedValues();
		    			showRestartDialog();
					}
					else
					{
						// The library is expected directly inside the app's private files
						// directory, under the name libvlcjni.so.
						final File file = new File(new StringBuilder(getActivity().getFilesDir().getAbsolutePath()).append("/libvlcjni.so").toString());
						// The check passes only if the file exists and its length is exactly
						// 14339132 bytes; a missing file or any other size starts a background
						// scan of external storage instead.
						if(file == null || !file.exists() || file.length()!=14339132)
						    new CodecFinderAsync().execute();
						else
						{
							// The file is already in place, so the codec is enabled at once and
							// the restart prompt is shown.
							setPrefBoolean("use_external_codec",true);
							setSelectedValues();
			    			showRestartDialog();
						}
					}
					break;   
		     //////////////////////////////////////////////////////////////////////
				// Help
				case R.id.setting_help_item_1:
					// Version
					GlobalApplication.sendBigLog("cv", "click_setting_version");	
					// The version row only logs the click; its text was set once in setViews.
					GlobalApplication.mEasyTracker.send(MapBuilder.createEvent(
	                        "user_action",
	                        "click",
	                        "setting_version",
	                         null)
	                     .build());
					break;	   
				default : break;			
			        
			}
		}
	};
    
	
	/**
	 * Re-reads every displayed setting from storage. It is called after each write and whenever a
	 * list dialog is dismissed, so the views never keep a value that was not stored.
	 */
	private void setSelectedValues() {
		getScreenName();
		getHeadsetDetect();
		getHeadsetRemoteControl();
		getStartWithInfo();
		getChromaFormatName();
		getDeblocking();
		getFrameSkip();
		getIOMX();
		getTextEncoding();
		getExplorerEnableAllFile();
		
		getGestureSound();
		getGestureBright();
		getGestureScreen();
		getExternalCodec();
	}

	/**
	 * The stored string is parsed as an int, so a value that is not an integer throws
	 * NumberFormatException.
	 */
	private void getScreenName() {
		String strValue = getPrefString(SCREEN_ORIENTATION, "0");
		// Only 0, 1, 4, 8, 9 and 100 have labels. Any other number leaves the text as it was, for
		// example a value of 2 shows the previous label.
		switch (Integer.parseInt(strValue)) {
			case 0:
				mMainItem1Text.setText(getString(R.string.screen_orientation_landscape));
				break;
			case 1:
				mMainItem1Text.setText(getString(R.string.screen_orientation_portrait));
				break;
			case 4:
				mMainItem1Text.setText(getString(R.string.screen_orientation_sensor));
				break;
			case 8:
				mMainItem1Text.setText(getString(R.string.screen_orientation_reverse_landscape));
				break;
			case 9:
				mMainItem1Text.setText(getString(R.string.screen_orientation_reverse_portrait));
				break;
			case 100:
				mMainItem1Text.setText(getString(R.string.screen_orientation_start_lock));
				break;
		}
	}
	
	/**
	 * Maps -1, 0, 1, 3 and 4 to the five deblocking labels; for example a stored "3" shows
	 * deblocking_nonkey. A value of 2, or any other number, leaves the text unchanged.
	 */
	private void getDeblocking() {
		String strValue = getPrefString(DEBLOCKING, "-1");
		switch (Integer.parseInt(strValue)) {
			case -1 :
				mPerformItem2Text.setText(getString(R.string.automatic));
				break;
			case 0 :
				mPerformItem2Text.setText(getString(R.string.deblocking_always));
				break;
			case 1 :
				mPerformItem2Text.setText(getString(R.string.deblocking_nonref));
				break;
			case 3 :
				mPerformItem2Text.setText(getString(R.string.deblocking_nonkey));
				break;
			case 4 :
				mPerformItem2Text.setText(getString(R.string.deblocking_all));
				break;
		}
	}
	
	private void getTextEncoding() {
		String strValue = getPrefString(SUBTITLES_TEXT_ENCODING, "Windows-1252");
		mOtherItem1Text.setText(strValue);
	}
	
	/**
	 * Gesture settings default to true, while the other boolean settings here default to false.
	 */
	private void getGestureSound() {
		mGestureBtn1.setChecked(getPrefBoolean(GESTURE_SOUND,true));
	}
	
	private void getGestureBright() {
		mGestureBtn2.setChecked(getPrefBoolean(GESTURE_BRIGHTNESS,true));
	}
	
	private void getGestureScreen() {
		mGestureBtn3.setChecked(getPrefBoolean(GESTURE_SCREEN,true));
	}
	
	/**
	 * The checkbox is looked up on every refresh because setViews does not cache it. The stored
	 * flag defaults to false.
	 */
	private void getExternalCodec() {
		CheckBox cb_external_codec = (CheckBox)getView().findViewById(R.id.cb_external_codec);
		if(getPrefBoolean("use_external_codec",false))
		{
			cb_external_codec.setChecked(true);
		}
		else
			cb_external_codec.setChecked(false);
	}
	
	private void getHeadsetDetect() {
		mMainItem2Btn.setChecked(getPrefBoolean(ENABLE_HEADSET_DETECTION, false));
	}
		
	private void getHeadsetRemoteControl() {
		mMainItem3Btn.setChecked(getPrefBoolean(ENABLE_HEADSET_REMOTE_CONTROL, false));
	}
	
	private void getStartWithInfo() {
		mExplorerItem2Btn.setChecked(getPrefBoolean(ENABLE_VIDEO_START_WITH_INFO, false));
	}
	
	private void getFrameSkip() {
		mPerformItem3Btn.setChecked(getPrefBoolean(ENABLE_FRAME_SKIP, false));
	}
	
	private void getIOMX() {
	}
	
	private void getStretchAudio() {
		mPerformItem5Btn.setChecked(getPrefBoolean(ENABLE_STRETCHING_AUDIO, false));
	}
	
	/**
	 * Maps by comparing strings and not by index: RV32, RV16 and YV12 select entries 0, 1 and 2 of
	 * chroma_formats, so that array needs at least three entries. Any other stored string leaves
	 * the label unchanged.
	 */
	private void getChromaFormatName() {
		String strValue = getPrefString(CHROMA_FORMAT, "RV32");
		String[] chromaList   = getResources().getStringArray(R.array.chroma_formats);
		
		if ("RV32".equals(strValue)) {
			mPerformItem1Text.setText(chromaList[0]);
		} else if ("RV16".equals(strValue)) {
			mPerformItem1Text.setText(chromaList[1]);
		} else if ("YV12".equals(strValue)) {
			mPerformItem1Text.setText(chromaList[2]);
		}	
	}
	
	private void getExplorerEnableAllFile() {
		mExplorerItem1Btn.setChecked(getPrefBoolean(EXPLORER_ENABLE_ALL_FILE, false));
	}

	/**
	 * Each read opens the default preferences of the host activity, so getActivity() must be
	 * non-null, that is, the fragment must still be attached.
	 */
	private String getPrefString(String key, String defValue) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		return sp.getString(key, defValue);
	}
	
	private boolean getPrefBoolean(String key, boolean defValue) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		return sp.getBoolean(key, defValue);
	}

	/**
	 * commit() writes to storage synchronously before it returns. Its success result is ignored.
	 */
	private void setPrefBoolean(String key, boolean value) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
	}
	
	private void setPrefString(String key, String value) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(key, value);
        editor.commit();
	}
	
	/**
	 * Does exactly what setPrefBoolean does; the key passed in decides which setting is changed.
	 */
	private void setGestureSoundBoolean(String key, boolean value) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
	}
	
	private void setGestureBrightnessBoolean(String key, boolean value) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
	}
	
	private void setGestureScreenBoolean(String key, boolean value) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    }

    /**
     * Invoked directly by the click handlers after they write. Only the keys listed below,
     * compared without regard to case, push the settings to the engine and restart it; any other
     * key does nothing.
     */
    public void onSharedPreferenceChanged(
            SharedPreferences sharedPreferences, String key) {
        if (key.equalsIgnoreCase(ENABLE_IOMX)
                || key.equalsIgnoreCase(SUBTITLES_TEXT_ENCODING)
                || key.equalsIgnoreCase("aout") || key.equalsIgnoreCase("vout")
                || key.equalsIgnoreCase(CHROMA_FORMAT)
                || key.equalsIgnoreCase(DEBLOCKING)
                || key.equalsIgnoreCase(ENABLE_FRAME_SKIP)
                || key.equalsIgnoreCase(ENABLE_STRETCHING_AUDIO)
                || key.equalsIgnoreCase("enable_verbose_mode")
                || key.equalsIgnoreCase("network_caching")) {

            // The settings are pushed before the restart, so the engine starts again with the new
            // values.
            KMPUtil.updateLibVlcSettings(sharedPreferences);
            MMEngine.restart(getActivity());
        }
    }
    
    /**
     * Binds to the audio service while the screen is visible; onPause unbinds, so the two calls
     * stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        AudioServiceController.getInstance().bindAudioService(this.getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        AudioServiceController.getInstance().unbindAudioService(this.getActivity());
    }
    
    /**
     * Unbinds before stopping and binds again after starting, so the controller is never left
     * bound to a service that was stopped under it.
     */
    private void restartService(Context context) {
    	Intent service = new Intent(context, PlaybackService.class);

    	AudioServiceController.getInstance().unbindAudioService(this.getActivity());

        context.stopService(service);
        context.startService(service);

    	AudioServiceController.getInstance().bindAudioService(this.getActivity());
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
	}	
	
	/**
	 * Every list dialog is built here and replaces mCommonDialog. Tapping outside does not close
	 * it, so it closes only through a choice, back or cancel.
	 */
	private void showDialog(int resTitle, BaseAdapter adapter) {
    	mCommonDialog = new CommonDialog(getActivity());
    	mCommonDialog.setInvertColor(true);
    	mCommonDialog.setTitle(resTitle);
    	
    	mCommonDialog.setAdapter(adapter);
    	mCommonDialog.setProgress(false);
    	mCommonDialog.setCanceledOnTouchOutside(false);
    	
    	// Refreshes the screen however the dialog closes, whether through a choice or a cancel.
    	mCommonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				setSelectedValues();
			}
		});
    	
    	mCommonDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
    	mCommonDialog.show();
    }
    
    /**
     * Does nothing if no dialog was ever shown or it is already closed, so calling it twice is
     * harmless.
     */
    private void hideDialog() {
    	if (mCommonDialog != null && mCommonDialog.isShowing()) {
    		mCommonDialog.dismiss();
    	}
    }

    /**
     * Offers only an OK button and cannot be cancelled, so once a codec change is stored the
     * process always restarts.
     */
    private void showRestartDialog()
    {
    	CommonDialog builder = new CommonDialog(getActivity());
    	builder.setTitle(getString(R.string.info));
    	builder.setContent(getString(R.string.restart_because_codec_change));
    	
    	builder.setCancelable(false);
    	builder.setInvertColor(true);
    	
    	builder.setPositiveButton(android.R.string.ok,
    			new CommonDialog.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, View view) {
    					dialog.dismiss();
    					// Stores "video" under "fragment" in the private MainActivity preferences
    					// before the process ends, so the key is already written when the app
    					// starts again.
    					SharedPreferences prefs = getActivity().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
    					SharedPreferences.Editor editor = prefs.edit();
						editor.putString("fragment", "video");
    					editor.commit();
    					Intent mStartActivity = new Intent(getActivity(), SplashActivity.class);
    					int mPendingIntentId = 123456;
    					// FLAG_CANCEL_CURRENT replaces any pending intent already held under the
    					// same request code, so only one relaunch is scheduled.
    					PendingIntent mPendingIntent = PendingIntent.getActivity(getActivity(), mPendingIntentId,    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
    					AlarmManager mgr = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
    					// The RTC alarm fires 100 ms later and does not wake the device. It
    					// launches SplashActivity after the process has ended.
    					mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
    					// Ends the whole process at once, so the new codec setting is loaded when
    					// the app starts fresh.
    					System.exit(0);
    				}
    			});

    	builder.show();
    }
    
    /**
     * Searches external storage for an archive that holds the codec library and unpacks it into
     * the app's files directory, showing a progress dialog while it runs. The result reports
     * whether an archive was unpacked.
     */
    public class CodecFinderAsync extends AsyncTask<Void, Void, Boolean> {

    	/**
    	 * Created in onPreExecute on the UI thread and dismissed in onPostExecute.
    	 */
    	private Dialog mDialog;

    	/**
    	 * A transparent dialog that holds only a spinner, shown before the background scan begins.
    	 */
    	@Override
    	protected void onPreExecute() {
    		mDialog = new Dialog(getActivity(), R.style.TransDialog);
    		mDialog.setContentView(new ProgressBar(getActivity()));
    		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    		mDialog.show();
    		super.onPreExecute();
    	}

    	/**
    	 * Opens each matching archive and looks for an entry whose size is the same byte count the
    	 * click handler checks. The first such entry in an archive causes that whole archive to be
    	 * unpacked.
    	 */
    	@Override
    	protected Boolean doInBackground(Void... params) {
    		boolean result = false;
    		// TrueFileFilter makes the search descend into every subdirectory. The regex dots
    		// match any character, so a name such as "libvlcjni_zip" matches too.
    		Collection<File> files = FileUtils.listFiles(
				Environment.getExternalStorageDirectory(),
				new RegexFileFilter(".*libvlcjni.zip.*"),
				TrueFileFilter.TRUE);
    		if (files != null) {
    			for (File f:files) {
    				// Any exception for one archive is caught and ignored, so a damaged or
    				// unreadable file is skipped and the scan goes on with the next one.
    				try {
    					ZipFile zipFile = new ZipFile(f,ZipFile.OPEN_READ);
    					try {
    					Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();
    					while (zipFileEntries.hasMoreElements())
    					{
    						ZipEntry entry = (ZipEntry)zipFileEntries.nextElement();
    						// getSize returns -1 when the size is unknown, and such an entry never
    						// matches.
    						if(entry.getSize()==14339132)
    						{
    							String unzipLocation = new StringBuilder(getActivity().getFilesDir().getAbsolutePath()).append("/").toString();
    							// Unpacks the whole archive into the files directory, not just
    							// this entry, and then stops reading entries.
    							KMPUtil.fastUnzip(f.getAbsolutePath(),unzipLocation);
    							result=true;
    							// This leaves only the entry loop; the outer loop keeps checking
    							// the remaining archives, and result stays true.
    							break;
    						}
    					}
    					} finally {
    						// Closes the archive before fastUnzip is called for the next one, even
    						// when reading entries throws.
    						zipFile.close();
    					}
    				} catch (Exception e) {
    				}
    			}
    		}
    		return result;
    	}

    	/**
    	 * Runs on the UI thread. The spinner is dismissed before the check below, so it closes
    	 * even when the screen is gone.
    	 */
    	@Override
    	protected void onPostExecute(Boolean result) {
    		super.onPostExecute(result);

    		if (mDialog != null) {
    			mDialog.dismiss();
    		}
    		// The settings screen was left while the scan ran: there is no screen to update.
    		if (getView() == null) return;

    		// On success the codec is enabled, the checkbox is updated and the process restart is
    		// offered, just as with a file already in place.
    		if (result) {
    			setPrefBoolean("use_external_codec",true);
    			setSelectedValues();
    			showRestartDialog();
    		}
    		else
    		{
    			// Without a match, shows a dialog that can be cancelled; nothing is stored and the
    			// checkbox stays off.
    			final CommonDialog builder = new CommonDialog(getActivity());

    			builder.setTitle(getString(R.string.info));
    			builder.setContent(String.format(getString(R.string.setting_not_found_external_codec)));
    			builder.setCancelable(true);
    			builder.setInvertColor(true);
    			builder.setPositiveButton(android.R.string.ok,
    				new CommonDialog.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, View view) {
    						dialog.dismiss();
    						// OK closes the dialog and opens an info page through ACTION_VIEW,
    						// which any installed browser can handle.
    						Intent i = new Intent(Intent.ACTION_VIEW);
    						Uri u = Uri.parse("http://media.example/redirect/info_codec/app_info_page/");
    						i.setData(u);
    						startActivity(i);
    					}
    				});
    			// Cancel only closes the dialog.
    			builder.setNegativeButton(android.R.string.cancel,
    				new CommonDialog.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, View view) {
    						dialog.cancel();
    					}
    				});
    			builder.show();
    		}
    	}
    }
}
