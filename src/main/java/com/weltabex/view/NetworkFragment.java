/*
 * Shows the network menu page. A tap on its connect, dropbox or google button puts the matching
 * sidebar fragment into the activity's fragment_placeholder container. One listener serves all
 * three buttons: it finds the activity's navigation bar, clears it, adds a title and a right icon
 * tied to the target fragment, then commits. setViews attaches that listener and rebuilds the
 * dialog. It runs from onActivityCreated, from each onResume, and from refresh when a view exists.
 * IconResize positions the img_new badge relative to a given view.
 */
package com.weltabex.view;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

import com.google.analytics.tracking.android.MapBuilder;
import com.weltabex.R;
import com.weltabex.activity.MainActivity;
import com.weltabex.common.CustomProgressbar;
import com.weltabex.GlobalApplication;
import com.weltabex.common.ui.NavigationBar;
import com.weltabex.dialog.CommonDialog;

public class NetworkFragment extends Fragment {

	private static final String TAG = NetworkFragment.class.getName();
	private String mUrl;
	private String mCallFrom;
	public CustomProgressbar mProgress;

	private GlobalApplication mApp;
	private Handler mHandler;
	private CommonDialog mCommonDialog;
	private NavigationBar mNavi;
	public Button btn_connect;
	public ImageView img_new;

	/** 네비게이션 뷰 클릭 및 뷰 체인지 */
	View.OnClickListener mClickListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The navigation bar is the activity's, so it is looked up once and cached in mNavi.
			if (mNavi == null)
				mNavi = (NavigationBar) getActivity().findViewById(
						R.id.navigation);
			// The bar is emptied before every switch, so each case starts with no title and no
			// right view.
			mNavi.removeTitle();
			mNavi.removeRightView();
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			Fragment frag;
			switch (v.getId()) {
				case R.id.btn_connect : {
					frag = getFragment("connect");
					ft.replace(R.id.fragment_placeholder, frag, "connect");
					// The replace above uses the fetchFragment instance. The bar handlers act on
					// the one getFragment returns under the same key.
					final ConnectFragment fragment = (ConnectFragment) MainActivity.thisClass.mSidebarAdapter.getFragment("connect");
					mNavi.addTitleCenterTextButton(
						R.drawable.selector_black_btn,
						getString(R.string.network_connect),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								fragment.getServerList();
								GlobalApplication.sendBigLog("cv", "click_menu_connect_home");
								GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", "click", "menu_connect_home", null).build());
							}
						}
					); // center icon
					// The settings icon opens the ConnectFragment's preferences and logs the tap
					// to both channels.
					mNavi.addRightIconButton(R.drawable.selector_nav_right_setting_btn, -1,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								fragment.PreferencesSetting();
								GlobalApplication.sendBigLog("cv", "click_connect_folder_setting");
								GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", "click", "connect_folder_setting", null).build());
							}
						}
					);
				} break;
				// This case's title text is network_ftp. Both of its bar handlers have empty
				// bodies, so tapping them has no effect.
				case R.id.btn_dropbox : {
					frag = getFragment("dropbox");
					ft.replace(R.id.fragment_placeholder, frag, "dropbox");
					final DropBoxFragment dropboxFragment = (DropBoxFragment) MainActivity.thisClass.mSidebarAdapter.getFragment("dropbox");
					mNavi.addTitleCenterTextButton(
						R.drawable.selector_black_btn,
						getString(R.string.network_ftp),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {}
				}); // center icon
					mNavi.addRightIconButton(R.drawable.selector_nav_right_setting_btn, -1,
						new View.OnClickListener() {

							@Override
							public void onClick(View view) {
							}
						});
				} break;
				case R.id.btn_google : {
					frag = getFragment("google");
					ft.replace(R.id.fragment_placeholder, frag, "google");
					// If the "google" entry is not a NetworkGoogleDriveFragment, this cast throws
					// ClassCastException before the bar is touched.
					final Fragment googleFragment = (NetworkGoogleDriveFragment) MainActivity.thisClass.mSidebarAdapter.getFragment("google");
					// Unlike the other cases, the right login icon is added before the title.
					// Tapping it runs the Drive fragment's accountCheck.
					mNavi.addRightIconButton(R.drawable.icon_login, -1,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								((NetworkGoogleDriveFragment)googleFragment).accountCheck();
							}
						});
					mNavi.addTitleCenterTextButton(
							R.drawable.selector_nav_right_login_btn,
							getString(R.string.network_google),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							});
				} break;
			}
			// The commit is queued and applied on a later main-loop pass.
			ft.commit();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mApp = (GlobalApplication) getActivity().getApplication();

		mProgress = new CustomProgressbar(getActivity());
		mProgress.setCanceledOnTouchOutside(false);

		super.onCreateView(inflater, container, savedInstanceState);
		// Uses the same layout_network page as DropBoxFragment.
		return inflater.inflate(R.layout.layout_network, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mHandler = new Handler();
		setViews();
	}

	private void setViews() {
		// Each call replaces mCommonDialog with a new dialog. Because onResume calls setViews too,
		// every resume builds another dialog.
		mCommonDialog = new CommonDialog(getActivity());
		mCommonDialog.setInvertColor(false);
		mCommonDialog.setTitle(null);
		mCommonDialog.setProgress(true);
		mCommonDialog.setCanceledOnTouchOutside(false);
		
		/** Connect */
		btn_connect = (Button) getView().findViewById(R.id.btn_connect);
		btn_connect.setOnClickListener(mClickListner);
		
		/** Drop Box */
		Button btn_dropbox = (Button) getView().findViewById(R.id.btn_dropbox);
		btn_dropbox.setOnClickListener(mClickListner);
		
		/** Google Drive */
		Button btn_google = (Button) getView().findViewById(R.id.btn_google);
		btn_google.setOnClickListener(mClickListner);
	}
	
	private void IconResize(View v) {
		LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The cast requires btn_main_new to resolve to a bitmap drawable.
		BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(
				R.drawable.btn_main_new);
		int height = bd.getBitmap().getHeight();
		int width = bd.getBitmap().getWidth();

		// Example: for a view at left 100 and width 80, with a 40×30 badge, nLeft = 100 + 40 − 40
		// = 100. The badge's right edge then sits at the view's centre, x 140.
		int nLeft = v.getLeft() + v.getWidth() / 2 - width;
		int top = v.getTop();
		// getTop is relative to the parent, so adding the parent's top moves the value one
		// container level up.
		int parentTop = ((View) v.getParent()).getTop();
		// With view top 10 and parent top 200, nTop = 200 + 10 − 30/3 = 200, which lifts the badge
		// a third of its height above the view.
		int nTop = parentTop + top - (height / 3);

		lp.setMargins(nLeft, nTop, 0, 0);

		img_new.setLayoutParams(lp);
		img_new.setVisibility(View.VISIBLE);
	}

	/** MainActivity shows the page again: its buttons are set up anew. */
	public void refresh() {
		// Skips setViews when the fragment has no view yet, because setViews looks its buttons up
		// through getView().
		if (getView() != null) {
			setViews();
		}
	}

	/** The page has no level of its own to go back to: the back key is MainActivity's. */
	public boolean handleBackPressed() {
		return false;
	}

	/** 사이드 메뉴 선택시 새로운 프레그먼트 로딩 */
	private Fragment getFragment(String id){
		// Resolves the fragment through the static MainActivity.thisClass, so that activity must
		// already exist.
		return MainActivity.thisClass.mSidebarAdapter.fetchFragment(id);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The first resume re-runs the setup that onActivityCreated just did. Later resumes rebind
		// the buttons after the page returns.
		setViews();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
    private void showDialog() {
		mCommonDialog.show();
	}
	
	private void hideDialog() {
		// The null check lets this run even before setViews has created the dialog.
		if (mCommonDialog != null && mCommonDialog.isShowing())
			mCommonDialog.dismiss();
	}

}
