/*
 * Lists a Google Drive account's folders in a pull-to-refresh list and plays a chosen media file
 * by streaming its download URL with an OAuth access token appended. The account comes from the
 * account picker or from saved preferences. loadDrive builds the Drive client, getDriveContents
 * pages through the current folder on a worker thread, and drawListVieww rebuilds the adapter on
 * the UI thread. Folder navigation keeps a stack of parent ids and titles whose depth is depthNum;
 * the row click handler and onBackPressed both use it. When a same-named .smi or .srt file is in
 * the folder, playVideo downloads it on its own thread, and the player opens once the most
 * recently started download thread ends.
 */
package com.weltabex.view;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weltabex.R;
import com.weltabex.activity.MainActivity;
import com.weltabex.activity.VideoPlayerActivity;
import com.weltabex.adapter.googledriveAdapter;
import com.weltabex.common.CustomProgressbar;
import com.weltabex.GlobalApplication;
import com.weltabex.dialog.CommonDialog;
import com.weltabex.model.GoogleDriveContentEntry;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.text.Collator;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.beltalio.mmengine.Media;

/**
 * Most state here is touched on the UI thread, but mResultList is replaced on the listing thread
 * and token is written inside an AsyncTask.
 */
public class NetworkGoogleDriveFragment extends GoogleDriveFragment {
	static final String ACCOUNT = "account";
	static final String BACK = "back";
	/**
	 * MIME type that marks a row as a folder; clicking such a row descends instead of playing.
	 */
	private static final String FOLDER = "application/vnd.google-apps.folder";
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	static final int REQUEST_ACCOUNT_PICKER = 1;
	static final int REQUEST_AUTHORIZATION = 2;
	static final int RESULT_CANCEL = 0;
	static final int RESULT_STORE_FILE = 4;
	/**
	 * Static, so the Drive client built in loadDrive is shared by every instance of this fragment;
	 * getDriveContents needs it set first.
	 */
	private static Drive mService;
	private static Uri mFileUri;

	private static final String TAG = NetworkGoogleDriveFragment.class
			.getName();

	private GoogleAccountCredential mCredential;
	/**
	 * Orders entries by their MIME type string, ignoring case.
	 */
	private static final Comparator<GoogleDriveContentEntry> myComparator = new Comparator<GoogleDriveContentEntry>() {
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(GoogleDriveContentEntry object1, GoogleDriveContentEntry object2) {
			return object1.getType().compareToIgnoreCase(object2.getType());
		}
	};
	/**
	 * Raw Drive files of the folder being listed; each getDriveContents run replaces it with a
	 * fresh list before paging.
	 */
	private List<File> mResultList;
	private FragmentActivity activity;
	CheckBox check_subtitle;
	private LinearLayout ll_empty, ll_folder_empty;
	private Button loginBtn;
	/**
	 * Number of rows shown at the last full draw, back row included; a refresh with an equal raw
	 * file count skips redrawing.
	 */
	private int max;
	public KMPAdView kmpadview;
	private Boolean login = false;
	private int loginBtnType;
	private PullToRefreshListView mPTRListViewContent;

	private Context mContext;
	private GlobalApplication mApp = null;
	private String mDeviceSq = "";
	View view_preference_setting;
	private ListView mListView;

	private Handler mHandler;
	private ArrayAdapter mAdapter;
	/**
	 * Set by both refresh paths so drawListVieww knows to compare the new count with max; cleared
	 * on every draw.
	 */
	private Boolean refreshing;
	/**
	 * Id of the folder being shown; the literal "root" is the Drive alias for the top folder.
	 */
	private String folderId = "root";
	/**
	 * Rows in adapter order; list index equals list-view position minus one because of the
	 * pull-to-refresh header.
	 */
	ArrayList<GoogleDriveContentEntry> list;
	/**
	 * folderIdList and titleList grow and shrink together with depthNum, so their size equals
	 * depthNum after each folder or back step.
	 */
	private ArrayList<String> folderIdList;
	private ArrayList<String> titleList;
	private int depthNum;
	private String selectedFolderId;
	private String selectedTitle;
	private String subtitle;
	private googledriveAdapter gAdapter;
	private MainActivity parent;

	private FrameLayout ll_content;

	private String accountName;
	private String saveAccountName;
	private String token;
	public CustomProgressbar mProgress;
	private String[] mFileArray;

	private String BIGLOG_PAGE_LOGIN = "google_login";
	private String BIGLOG_PAGE_SERVER = "google_server_list";
	private String BIGLOG_PAGE_FOLDER = "google_folder_list";
	private String BIGLOG_PAGE_ADD_SERVER = "google_add_server";
	private String BIGLOG_PAGE_SETTING = "google_setting";

	private String streamUrl, title, _smiSubTitle;

	/**
	 * 자막 다운로드 - KMP_SUBTITLES 폴더에 저장
	 */
	downLoadSmi downSmi;
	/**
	 * Set in playVideo to the external storage path plus Save_folder just before a download
	 * starts.
	 */
	private String Save_Path;
	private String Save_folder = "/KMP_SUBTITLES/";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View mGroup = inflater.inflate(R.layout.layout_gdrive, container,
				false);
		footer_server_add = inflater.inflate(R.layout.connect_list_footer,
				null, false);

		return mGroup;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created on the UI thread, so the delayed refresh runnable posted to it also runs there.
		mHandler = new Handler();
		mApp = (GlobalApplication) getActivity().getApplication();
		// Built before init because init can call loadDrive, and getDriveContents shows this
		// progress dialog.
		mProgress = new CustomProgressbar(getActivity());
		mProgress.setCanceledOnTouchOutside(false);

		mDeviceSq = PreferenceManager.getDefaultSharedPreferences(getActivity())
				.getString("save_device_sq", "");
		parent = (MainActivity) getActivity();
		if (parent instanceof MainActivity) {
			parent.hideAdBox();
		}
		// Runs here, not in onCreateView, because it looks views up through getView.
		init();

	}

	private void init() {
		folderIdList = new ArrayList<String>();
		titleList = new ArrayList<String>();
		activity = getActivity();
		refreshing = false;
		// The credential asks for the full Drive scope; its selected account is set later in
		// loadDrive.
		mCredential = GoogleAccountCredential
				.usingOAuth2(mApp, Arrays
						.asList(new String[] { "https://www.googleapis.com/auth/drive" }));
		// Allows one automatic re-list when a listing comes back with no shown rows.
		firstTry = true;
		ll_content = (FrameLayout) getView().findViewById(R.id.ll_content);
		ll_empty = (LinearLayout) getView().findViewById(R.id.ll_empty);
		ll_folder_empty = (LinearLayout) getView().findViewById(
				R.id.ll_folder_empty);
		mContext = mApp.getApplicationContext();
		loginBtn = (Button) getView().findViewById(R.id.btn_register);
		loginBtn.setOnClickListener(loginBtnCLickListener);

		gAdapter = new googledriveAdapter(getActivity());
		mPTRListViewContent = (PullToRefreshListView) getView().findViewById(
				R.id.list_connect_content);
		final ListView actListViewContent = mPTRListViewContent
				.getRefreshableView();
		// The adapter is attached through the list view's message queue, so it is set on the UI
		// thread after the current pass.
		actListViewContent.post(new Runnable() {
			@Override
			public void run() {
				trace("run");
				actListViewContent.setAdapter(gAdapter);
			}
		});
		mPTRListViewContent
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							final PullToRefreshBase<ListView> refreshView) {
						// After 500 ms the header is closed and the folder listed again with
						// refreshing set, so drawListVieww can skip an unchanged folder.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								trace("여기도런");
								refreshing = true;
								refreshView.onRefreshComplete();
								getDriveContents();
							}
						}, 500);

					}
				});

		AdapterView.OnItemClickListener mMessageClickedHandler = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View v, int position,
					long id) {

				// position 0 is the pull-to-refresh header
				String mimeType = list.get(position - 1).getType();

				// Descending pushes the current folder id. Trace for root, then A, then B:
				// folderIdList becomes [root, A], titleList ["go to main", "B"], depthNum 2, and
				// the back row in B reads "B".
				if (mimeType.equals(FOLDER)) {
					depthNum++;
					folderIdList.add(folderId);
					selectedFolderId = folderId;
					if (depthNum == 1) {
						titleList.add("go to main");
						selectedTitle = list.get(position - 1).getTitle();
						folderId = list.get(position - 1).getId();
					} else {
						titleList.add(list.get(position - 1).getTitle());
						selectedTitle = list.get(position - 1).getTitle();
						folderId = list.get(position - 1).getId();
					}

					// Both lists are emptied so stale rows from the parent are not indexed before
					// the new listing is drawn.
					mResultList.clear();
					list.clear();
					getDriveContents();
				} else if (mimeType.equals("back")) {
					// 뒤로가기 기능
					trace("뒤로가기 " + folderId);

					// Pops one level: the id at the new depth is the parent to show, then that
					// stack slot and its title are removed.
					depthNum--;
					folderId = folderIdList.get(depthNum);
					mResultList.clear();
					list.clear();
					folderIdList.remove(depthNum);
					titleList.remove(depthNum);
					getDriveContents();

				} else {
					trace(mimeType);
					// Only these four MIME types play; video types go through checksubTitle and
					// audio/mpeg goes straight to playVideo, and both end in playVideo.
					if (mimeType.equals("video/x-msvideo")
							|| mimeType.equals("audio/mpeg")
							|| mimeType.equals("video/mp4")
							|| mimeType.equals("video/avi")) {

						if (mimeType.equals("video/x-msvideo")
								|| mimeType.equals("video/mp4")
								|| mimeType.equals("video/avi")) {
							checksubTitle(position);
						} else if (mimeType.equals("audio/mpeg")) {
							playVideo(position);
						}

					} else {
						Toast.makeText(mApp, R.string.gdrive_not_supported,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		actListViewContent.setOnItemClickListener(mMessageClickedHandler);
		// "0" is the fallback when no account has been saved.
		saveAccountName = PreferenceManager.getDefaultSharedPreferences(
				getActivity()).getString("account", "0");
		trace("save Account " + saveAccountName);
		// When this check passes, the saved name is reused and the root folder loads without
		// showing the account picker.
		if (saveAccountName != "0") {
			trace("저장된 계정 있음 바로 구글드라이브 호출");
			folderId = "root";
			accountName = saveAccountName;
			loadDrive();
		}
	}

	/**
	 * The checkbox starts from "save_setting_gdrive_subtitle", defaulting to true when nothing has
	 * been stored.
	 */
	public void PreferencesSetting() {
		final CommonDialog confirm = new CommonDialog(getActivity());
		confirm.setTitle(getString(R.string.gdrive_preference_setting_pop_title));
		LayoutInflater inflater = getActivity().getLayoutInflater();
		view_preference_setting = inflater.inflate(
				R.layout.connect_preference_setting, null, false);
		confirm.setPureView(view_preference_setting);
		confirm.setInvertColor(true);

		boolean bSubtitle = PreferenceManager.getDefaultSharedPreferences(
				getActivity()).getBoolean(
				"save_setting_gdrive_subtitle", true);

		check_subtitle = (CheckBox) view_preference_setting
				.findViewById(R.id.connect_setting_perform_subtitle_btn);
		check_subtitle.setChecked(bSubtitle);
		// Each tap writes the checkbox state to preferences at once, so Cancel only closes the
		// dialog and does not undo the change.
		check_subtitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				settingSubtitle();
				GlobalApplication.sendBigLog("cv", "click_gdrive_setting_subtitle");
				GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", // category
						"click", "gdrive_setting_subtitle", null) // action
						.build());

			}
		});

		confirm.setPositiveButton(android.R.string.ok, new CommonDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, View view) {
				confirm.dismiss();
				GlobalApplication.sendBigLog("cv", "click_gdrive_setting_save");
				GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", // category
						"click", "gdrive_setting_subtitle", null) // action
						.build());
			}
		});
		confirm.setNegativeButton(android.R.string.cancel,
				new CommonDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, View view) {
						confirm.dismiss();
					}
				});
		confirm.show();

		// The settings page view is logged when the dialog opens, not when it is saved.
		GlobalApplication.sendBigLog("pv", BIGLOG_PAGE_SETTING);
		GlobalApplication.mEasyTracker.set("&cd", BIGLOG_PAGE_SETTING);
		GlobalApplication.mEasyTracker.send(MapBuilder.createAppView().build());
	}

	/** 셋팅 - 자막 다운로드 onoff */

	private void settingSubtitle() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor editor = preferences.edit();

		// Copies the checkbox's current state into "save_setting_gdrive_subtitle" and commits;
		// setting it to the value it already has leaves the box unchanged.
		if (check_subtitle.isChecked()) {
			check_subtitle.setChecked(true);
			editor.putBoolean("save_setting_gdrive_subtitle",
					true);
		} else {
			check_subtitle.setChecked(false);
			editor.putBoolean("save_setting_gdrive_subtitle",
					false);
		}
		editor.commit();
	}

	/**
	 * Subtitle matching happens inside playVideo, so video rows take the same path as audio from
	 * here.
	 */
	private void checksubTitle(int position) {
		// 자막 확인 기능을 넣어야 한다.
		playVideo(position);
	}

	private View.OnClickListener loginBtnCLickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			accountCheck();
		}
	};

	View footer_server_add;
	private Boolean firstTry = true;

	/**
	 * Only records a drawable id; accountCheck reads it to decide between logging out and opening
	 * the account picker.
	 */
	public void changeLoginBtn(int type) {
		loginBtnType = type;
	}

	/**
	 * Clears rows and the navigation stacks first. With the logout id stored, it forgets the saved
	 * account and shows the empty view; otherwise it launches the picker, whose answer arrives in
	 * onActivityResult.
	 */
	public void accountCheck() {
		trace("구글 드라이브 계정 체크");
		if (list != null)
			list.clear();
		if (mResultList != null)
			mResultList.clear();
		if (folderIdList != null)
			folderIdList.clear();
		if (titleList != null)
			titleList.clear();
		if (loginBtnType == R.drawable.icon_logout) {

			trace("로그아웃");
			folderId = "root";
			depthNum = 0;

			ll_content.setVisibility(View.GONE);
			ll_empty.setVisibility(View.VISIBLE);

			SharedPreferences mPref = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			SharedPreferences.Editor editor = mPref.edit();
			editor.remove("account");
			editor.commit();
			changeLoginBtn(R.drawable.icon_login);
			Toast.makeText(activity, R.string.gdrive_Logout, Toast.LENGTH_SHORT)
					.show();

			if (parent instanceof MainActivity) {
				parent.hideAdBox();
			}

		} else {
			// This progress dialog is dismissed at the top of onActivityResult.
			mProgress.show();
			startActivityForResult(mCredential.newChooseAccountIntent(),
					REQUEST_ACCOUNT_PICKER);
			ll_folder_empty.setVisibility(View.GONE);
			ll_empty.setVisibility(View.VISIBLE);
		}

	}

	private void onDestory() {
		mResultList.clear();
		list.clear();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dismissed for every request code, before the result is inspected.
		mProgress.dismiss();
		switch (requestCode) {
		case REQUEST_ACCOUNT_PICKER:
			trace("devlog:" + resultCode);
			// A cancelled picker, or one returning no extras or no name, leaves the current
			// account and listing untouched.
			if (resultCode == Activity.RESULT_OK && data != null
					&& data.getExtras() != null) {
				accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				if (accountName != null) {
					loadDrive();
				}
			}
			break;
		case REQUEST_AUTHORIZATION:
			// A declined consent screen sends the user back to the account picker; an accepted one
			// fetches the token and lists the folder again.
			if (resultCode != Activity.RESULT_OK) {
				startActivityForResult(mCredential.newChooseAccountIntent(),
						REQUEST_ACCOUNT_PICKER);
			} else {
				getToken();
				getDriveContents();
			}
			break;
		// Keeps the returned Uri in the static mFileUri.
		case RESULT_STORE_FILE:
			mFileUri = data.getData();
			break;
		}
	}

	/**
	 * The account must be set on the credential before the service is built and the token
	 * requested, because both authenticate as that account. The token fetch and the listing run at
	 * the same time, and the Drive client authorizes its own requests through the credential.
	 */
	private void loadDrive() {
		ll_empty.setVisibility(View.GONE);
		mCredential.setSelectedAccountName(accountName);
		mService = getDriveService(mCredential);
		getToken();
		getDriveContents();
		changeLoginBtn(R.drawable.icon_logout);

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor editor = pref.edit();
		editor.remove("account");
		editor.putString("account", accountName);
		editor.commit();

	}

	/**
	 * The token field is assigned on the AsyncTask's background thread, so code reading it right
	 * after this call sees the value from an earlier fetch, or null, until the task ends. A
	 * recoverable auth error opens Google's consent screen under REQUEST_AUTHORIZATION.
	 */
	private void getToken() {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					token = mCredential.getToken();
				} catch (IOException e) {
					trace(e.toString());
				} catch (UserRecoverableAuthException e) {
					startActivityForResult(e.getIntent(), REQUEST_AUTHORIZATION);
				} catch (GoogleAuthException e) {
					trace(e.toString());
				}
				return token;
			}

			@Override
			protected void onPostExecute(String result) {
				Log.i(TAG, "Access token retrieved:" + (result != null));
			}

		};
		task.execute();
	}

	/** Reads the shown folder again, as the list's pull to refresh does (a page not made yet reads it when made). */
	@Override
	public void refresh() {
		if (getView() != null) {
			refreshing = true;
			getDriveContents();
		}
	}

	@Override
	public boolean handleBackPressed() {
		return onBackPressed();
	}

	/**
	 * At the root it returns false, so the host activity handles Back; deeper, it pops one level
	 * the same way the back row does and reports the press as handled.
	 */
	public boolean onBackPressed() {
		trace("뒤로가기 " + depthNum);
		if (depthNum == 0) {
			return false;
		} else {
			depthNum--;
			folderId = folderIdList.get(depthNum);
			mResultList.clear();
			list.clear();
			folderIdList.remove(depthNum);
			titleList.remove(depthNum);
			getDriveContents();
			return true;
		}

	}

	/**
	 * Lists the children of folderId that are not trashed, following page tokens until none or an
	 * empty one is returned; with three pages, three execute calls append every item in order.
	 * drawListVieww runs after the try whether paging finished or an exception was caught, so
	 * pages read before an error are still drawn.
	 */
	private void getDriveContents() {
		mProgress.show();
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				// A new list object is assigned rather than cleared, so the UI thread's earlier
				// reference is not changed under it.
				mResultList = new ArrayList<File>();
				Drive.Files files = mService.files();
				Drive.Files.List request = null;

				try {
					request = files.list();
					request.setQ("'" + folderId
							+ "' in parents and trashed=false");
					FileList fileList;
					do {
						fileList = request.execute();

						mResultList.addAll(fileList.getItems());
						request.setPageToken(fileList.getNextPageToken());
					} while (request.getPageToken() != null
							&& request.getPageToken().length() > 0);

					trace("gettoken" + (token != null));

				} catch (UserRecoverableAuthIOException e) {
					// Opens the consent screen; on approval onActivityResult fetches the token and
					// lists again.
					startActivityForResult(e.getIntent(), REQUEST_AUTHORIZATION);
				} catch (IOException e) {
					trace("여기");
					e.printStackTrace();
					if (request != null) {
						request.setPageToken(null);
					}
				} catch (Exception e) {

				}
				drawListVieww();
			}
		});

		t.start();
	}

	/**
	 * Builds rows in a fixed order on the UI thread: folders first, then files whose extension is
	 * in Media.VIDEO_EXTENSIONS, then .smi and .srt files; any other file gets no row.
	 */
	private void drawListVieww() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// a refresh that returned the same number of items leaves the list as is
				if (refreshing && mResultList.size() == max) {
					refreshing = false;
					mProgress.dismiss();
					return;
				}
				refreshing = false;
				GoogleDriveContentEntry gEntry = new GoogleDriveContentEntry();
				list = new ArrayList<GoogleDriveContentEntry>();
				ArrayList<GoogleDriveContentEntry> filelist = new ArrayList<GoogleDriveContentEntry>();
				ArrayList<GoogleDriveContentEntry> smilist = new ArrayList<GoogleDriveContentEntry>();

				ll_content.setVisibility(View.VISIBLE);
				ll_folder_empty.setVisibility(View.GONE);

				// The adapter's source is emptied before refilling, so rows from the previous
				// folder do not remain.
				gAdapter.arSrc.clear();

				int i = 0;
				for (File tmp : mResultList) {
					gEntry = new GoogleDriveContentEntry();
					gEntry.setFolderId(folderId);
					// i advances in step with the loop, so mResultList.get(i) is the same file as
					// tmp.
					gEntry.setTitle(mResultList.get(i).getTitle());
					gEntry.setType(tmp.getMimeType());
					gEntry.setId(tmp.getId());
					gEntry.setDownUrl(tmp.getDownloadUrl());
					if (tmp.getThumbnailLink() == null) {
						gEntry.setThumbUrl(tmp.getIconLink());
					} else {
						gEntry.setThumbUrl(tmp.getThumbnailLink());
					}
					gEntry.setSize(tmp.getFileSize());

					// getFileExtension is null for folders, and string concatenation turns that
					// into ".null", which matches neither extension check.
					String fileExt = "." + tmp.getFileExtension();
					Boolean mediaValue = Media.VIDEO_EXTENSIONS
							.contains(fileExt);
					Boolean smiValue = Media.EXTENSIONS_REGEX.contains(fileExt);

					// Subtitle rows are picked by extension alone; smiValue only goes to the log.
					if (fileExt.equals(".smi") || fileExt.equals(".srt")) {
						smilist.add(gEntry);
					}
					if (mediaValue) {
						filelist.add(gEntry);
					}
					trace(fileExt + " 여기 " + smiValue + "//" + smilist.size());
					if (tmp.getMimeType().equals(FOLDER)) {
						list.add(gEntry);
					}

					i++;
				}
				trace(filelist.size() + " 여기 ");

				if (filelist.size() > 0) {
					for (i = 0; i < filelist.size(); i++) {
						list.add(filelist.get(i));
					}
				}
				if (smilist.size() > 0) {
					for (i = 0; i < smilist.size(); i++) {
						list.add(smilist.get(i));
					}
				}

				// On the first empty result the folder is listed once more and this draw stops
				// early, leaving the progress dialog up. firstTry is never set back to true, so
				// later empty folders show the empty view directly.
				if (list.size() == 0) {
					if (firstTry) {
						trace("리트라이");
						getDriveContents();
						firstTry = false;
						return;
					}
					mPTRListViewContent.enableEmptyView(getString(R.string.empty_msg));
					ll_folder_empty.setVisibility(View.VISIBLE);
				}
				// Away from root a back row goes first, labeled titleList[depthNum - 1]; its type
				// "back" is what the click handler checks.
				if (folderId != "root") {
					trace("여기" + depthNum);
					gEntry = new GoogleDriveContentEntry();
					gEntry.setTitle(titleList.get(depthNum - 1));
					gEntry.setType("back");
					list.add(0, gEntry);
				}

				gAdapter.arSrc.addAll(list);
				gAdapter.notifyDataSetChanged();
				// Recorded after the back row is added, so in a subfolder max is one more than the
				// number of files shown.
				max = list.size();

				mProgress.dismiss();
				if (parent instanceof MainActivity) {
					parent.showAdBox();
				}

			}
		});

	}

	/**
	 * 재생
	 * 
	 * @param position
	 */
	private void playVideo(int position) {

		// The fetch started here finishes later, so streamUrl uses whatever token is already
		// stored.
		getToken();

		trace("token : " + (token != null));
		streamUrl = list.get(position - 1).getDownUrl() + "&access_token="
				+ token;
		title = list.get(position - 1).getTitle();
		// Strips the last extension: "clip.mp4" becomes "clip", and the subtitle names looked for
		// are "clip.smi" and "clip.srt".
		int extIndex = title.lastIndexOf(".");
		if (extIndex >= 0) {
			title = title.substring(0, extIndex);
		}
		String exTitle = null;

		// NFC normalization makes names written in different Unicode forms compare equal.
		_smiSubTitle = Normalizer.normalize(title + ".smi", Normalizer.Form.NFC);
		String _srtSubTitle = Normalizer.normalize(title + ".srt",
				Normalizer.Form.NFC);
		// Reset so a video with no matching subtitle does not reuse the previous video's path or
		// wait on its download.
		subtitle = null;
		downSmi = null;
		// Every row is checked, and each match starts a download, so when both .smi and .srt
		// exist, subtitle and downSmi end up holding the later match in list order.
		for (int i = 0; i < list.size(); i++) {
			exTitle = Normalizer.normalize(list.get(i).getTitle(),
					Normalizer.Form.NFC);
			if (_smiSubTitle.equals(exTitle)) {
				trace(_smiSubTitle + " 자막있음 " + exTitle);

				Save_Path = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + Save_folder;

				subtitle = Save_Path + _smiSubTitle;

				downLoadSubTitle(list.get(i).getDownUrl() + "&access_token="
						+ token);
			} else if (_srtSubTitle.equals(exTitle)) {
				trace(_srtSubTitle + " 자막있음 " + exTitle);

				Save_Path = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + Save_folder;

				subtitle = Save_Path + _srtSubTitle;
				// the downloaded subtitle is always stored under the .smi name
				subtitle = subtitle.substring(0, subtitle.lastIndexOf(".")) + ".smi";

				downLoadSubTitle(list.get(i).getDownUrl() + "&access_token="
						+ token);
			}

		}

		trace("You just pressed: " + "자막 주소 : " + subtitle);

		// On Wi-Fi playback starts without asking; on any other network the user must confirm mobile
		// data use first.
		if (GlobalApplication.isWifiNetwork(getActivity())) {
			startPlayerAfterDownload(streamUrl, title, subtitle);
			GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", // category
					"click", "gdrive_play", null) // action
					.build());
		} else {
			final CommonDialog confirm = new CommonDialog(getActivity());
			confirm.setTitle(getString(R.string.app_name));
			confirm.setContent(getString(R.string.connect_video_data_alert));
			confirm.setInvertColor(true);
			confirm.setPositiveButton(android.R.string.ok,
					new CommonDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, View view) {
							startPlayerAfterDownload(streamUrl, title, subtitle);
							confirm.dismiss();
							GlobalApplication.mEasyTracker
									.send(MapBuilder.createEvent("user_action", // category
											"click", "gdrive_play", null) // action
											.build());

						}
					});

			confirm.setNegativeButton(android.R.string.cancel,
					new CommonDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, View view) {
							confirm.dismiss();
						}
					});
			confirm.show();
		}

	}

	/**
	 * Captures downSmi as it is now, waits for that thread on a separate thread so the UI thread
	 * is not blocked, then opens the player on the UI thread. With no download, the player starts
	 * at once. If the wait is interrupted, the flag is restored and the player still starts.
	 */
	private void startPlayerAfterDownload(final String url, final String name,
			final String sub) {
		final Thread pending = downSmi;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (pending != null) {
					try {
						pending.join();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						VideoPlayerActivity.startGoogleDrive(activity,
								Uri.parse(url), name, false, 0, sub);
					}
				});
			}
		}).start();
	}

	/**
	 * The credential supplies the OAuth token for each request made by the returned client.
	 */
	private Drive getDriveService(GoogleAccountCredential credential) {
		return new Drive.Builder(AndroidHttp.newCompatibleTransport(),
				new GsonFactory(), credential).build();
	}

	/*
	 * 자막 다운로드
	 */
	private void downLoadSubTitle(String downloadPath) {

		java.io.File dir = new java.io.File(Save_Path);
		if (!dir.exists()) {
			dir.mkdir();
		}
		downSmi = new downLoadSmi(downloadPath, Save_Path);
		downSmi.start();
	}

	/**
	 * All debug output goes through this method under TAG with a fixed prefix.
	 */
	public void trace(String msg) {
		Log.i(TAG, "DEVLOG_DEBUG : " + msg);

	}

	/**
	 * 자막을 다운로드하는 스레드
	 */
	class downLoadSmi extends Thread {
		String ServerUrl;
		String LocalPath;

		downLoadSmi(String serverPath, String localPath) {
			// Only spaces are escaped here; other characters are left for the URI step.
			ServerUrl = serverPath.replaceAll(" ", "%20");
			LocalPath = localPath;
		}

		public void run() {
			Log.i(TAG, "http 주소 다운로드 시작" + "::" + LocalPath);

			try {
				URI uri = new URI(ServerUrl);
				Log.i(TAG, "http 주소 다운로드 시작0");
				// toASCIIString percent-encodes non-ASCII characters before the URL is opened; a
				// malformed address ends in the catch below.
				URL url = new URL(uri.toASCIIString());
				Log.i(TAG, "http 주소 다운로드 시작1");
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				Log.i(TAG, "http 주소 다운로드 시작2");
				// Connecting times out after 10 seconds; no read timeout is set here.
				conn.setConnectTimeout(10000);
				Log.i(TAG, "http 주소 다운로드 시작3");
				conn.setUseCaches(false);
				Log.i(TAG, "http 주소 다운로드 시작4" + conn.getResponseCode());
				// Any status other than 200 writes no file.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					Log.i(TAG, "http 주소 다운로드 시작5");
					java.io.File file = new java.io.File(LocalPath, _smiSubTitle);

					if (!isInsideFolder(file, LocalPath)) {
						conn.disconnect();
						return;
					}

					// An existing file is kept and not overwritten, so the first subtitle saved
					// under a name stays.
					if (file.exists()) {
						conn.disconnect();
						return;
					}

					FileOutputStream fileOutput = new FileOutputStream(file);
					try {
						Log.i(TAG, "http 주소 다운로드 시작6");
						InputStream inputStream = conn.getInputStream();
						Log.i(TAG, "http 주소 다운로드 시작7");
						int downloadedSize = 0;

						byte[] buffer = new byte[1024];
						int bufferLength;
						// Copies in 1 KB chunks until read returns -1 at end of stream.
						while ((bufferLength = inputStream.read(buffer)) > 0) {
							fileOutput.write(buffer, 0, bufferLength);
							downloadedSize += bufferLength;

						}
					} finally {
						fileOutput.close();
						conn.disconnect();
					}
				}
				conn.disconnect();
			} catch (Exception ex) {
				System.out.println("주소 Error" + ex.getMessage());
			}
		}

		/**
		 * Canonical paths resolve ".." steps and symbolic links, so with base "/storage/subs" a
		 * name of "../x.smi" resolves to "/storage/x.smi" and is refused. Requiring the separator
		 * after the base also rejects a sibling like "/storage/subs2" and the folder itself.
		 */
		private boolean isInsideFolder(java.io.File file, String folder)
				throws IOException {
			String base = new java.io.File(folder).getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base + java.io.File.separator);
		}
	}

}
