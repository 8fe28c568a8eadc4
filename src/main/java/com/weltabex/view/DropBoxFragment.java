/*
 * Shows the network menu page and, when its connect button is tapped, puts the sidebar adapter's
 * "connect" fragment into the activity's fragment_placeholder container and sets up the navigation
 * bar for it. The view is inflated in onCreateView. setViews then runs from onActivityCreated,
 * once both getView() and getActivity() are ready, to build the dialog and attach one shared
 * listener to all three buttons.
 */
package com.weltabex.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.analytics.tracking.android.MapBuilder;
import com.weltabex.R;
import com.weltabex.activity.MainActivity;
import com.weltabex.common.CustomProgressbar;
import com.weltabex.GlobalApplication;
import com.weltabex.common.ui.NavigationBar;
import com.weltabex.dialog.CommonDialog;

public class DropBoxFragment extends Fragment {
	
	private static final String TAG = DropBoxFragment.class.getName();
	private String mUrl;
	private String mCallFrom;
	public CustomProgressbar mProgress;

	private GlobalApplication mApp;
	private Handler mHandler;
	private CommonDialog mCommonDialog;
	private NavigationBar mNavi;

	/** 네비게이션 뷰 클릭 및 뷰 체인지 */
	View.OnClickListener mClickListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The bar belongs to the activity, not to this fragment's view, so it is looked up on
			// the first tap and kept in mNavi for later taps.
			if (mNavi == null)
				mNavi = (NavigationBar) getActivity().findViewById(
						R.id.navigation);
			// The bar is cleared for every button. An id with no case below leaves it empty and
			// commits a transaction with no operations.
			mNavi.removeTitle();
			mNavi.removeRightView();
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			switch (v.getId()) {
				case R.id.btn_connect : {
					// fetchFragment supplies the instance that goes into the container.
					// getFragment on the next line supplies the ConnectFragment that the bar
					// buttons act on. Both use the same "connect" key.
					Fragment frag = getFragment("connect");
					ft.replace(R.id.fragment_placeholder, frag, "connect");
					final ConnectFragment fragment = (ConnectFragment) MainActivity.thisClass.mSidebarAdapter.getFragment("connect");
					// The centre title button reloads the server list and reports the tap to both
					// logging channels.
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
					// The settings icon opens the ConnectFragment's preference screen.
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
			}
			// commit is asynchronous, so the replace takes effect on a later main-loop pass, after
			// the bar has already been rebuilt.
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
		return inflater.inflate(R.layout.layout_network, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mHandler = new Handler();
		setViews();
	}

	private void setViews() {
		// A new dialog with no title is built on each setViews call. Touches outside it do not
		// close it.
		mCommonDialog = new CommonDialog(getActivity());
		mCommonDialog.setInvertColor(false);
		mCommonDialog.setTitle(null);
		mCommonDialog.setProgress(true);
		mCommonDialog.setCanceledOnTouchOutside(false);
		
		/** Connect */
		Button btn_connect = (Button) getView().findViewById(R.id.btn_connect);
		btn_connect.setOnClickListener(mClickListner);
		
		/** DropBox */
		Button btn_dropbox = (Button) getView().findViewById(R.id.btn_dropbox);
		btn_dropbox.setOnClickListener(mClickListner);
		
		/** Google Drive */
		Button btn_google = (Button) getView().findViewById(R.id.btn_google);
		btn_google.setOnClickListener(mClickListner);

	}

	/** 사이드 메뉴 선택시 새로운 프레그먼트 로딩 */
	private Fragment getFragment(String id){
		// Goes through the static MainActivity.thisClass, so that activity must already have set
		// its sidebar adapter.
		return MainActivity.thisClass.mSidebarAdapter.fetchFragment(id);
	}
	
	@Override
	public void onResume() {
		super.onResume();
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
		// Checking isShowing first lets this run before the dialog appears or after it has closed.
		if (mCommonDialog != null && mCommonDialog.isShowing())
			mCommonDialog.dismiss();
	}
	
}
