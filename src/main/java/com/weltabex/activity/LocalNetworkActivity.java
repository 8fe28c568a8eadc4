/*
 * Hosts a file browser in a single fragment container that has a back stack. setupMainFragment
 * places a FileBrowserFragment as the root, and addFragment pushes further fragments over it and
 * hides the floating button. Back presses pop one level at a time until the stack is empty, and
 * then they finish the activity. After each pop, the title comes from the remaining TitleProvider
 * fragments, and the floating button returns when the last fragment in the list is a
 * FileBrowserFragment.
 */
package com.weltabex.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.fragments.FileBrowserFragment;
import com.weltabex.fragments.TitleProvider;
import com.weltabex.view.widget.CircleView;

import java.util.ArrayList;

public class LocalNetworkActivity extends BaseActivity {

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_localnetwork);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportToolbar(toolbar);

		setTitleRes(R.string.section_network);

		setupMainFragment();

		GlobalApplication lGlobalApplication = GlobalApplication.getInstance();
		lGlobalApplication.sendEvent("menu_localnetwork", "menu_open");
	}

	public void setTitleRes(final int resId) {

		((TextView) actionBarView.findViewById(R.id.title)).setText(resId);
	}

	/**
	 * Sets the title from literal text, whereas setTitleRes takes a string resource.
	 */
	public void setTitleText(final String resId) {

		((TextView) actionBarView.findViewById(R.id.title)).setText(resId);
	}

	public void showFab() {

		((CircleView) findViewById(R.id.btn_floating_action)).startRotation();
	}

	public void hideFab() {

		((CircleView) findViewById(R.id.btn_floating_action)).reverseRotation();
	}

	private void setupMainFragment() {

		View lMainFragmentView = findViewById(R.id.main_fragment);
		lMainFragmentView.setVisibility(View.VISIBLE);

		final FileBrowserFragment fileBrowserFragment = new FileBrowserFragment();
		findViewById(R.id.btn_floating_action).setVisibility(View.VISIBLE);

		// The button reopens the browser with a null path and then starts its own rotation
		// animation.
		findViewById(R.id.btn_floating_action).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (fileBrowserFragment != null) {
					fileBrowserFragment.openPath(null, false);
					showFab();
				}
			}
		});
		// Replace adds no back stack entry, so this fragment is the root that back presses never
		// pop.
		replaceFragment(fileBrowserFragment);
	}

	public void addFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();

		ft.setCustomAnimations(R.anim.enter_right_ro_left, R.anim.exit_left_to_right);
		// This entry is what makes tryPopFragment return true and pop the fragment on back.
		ft.addToBackStack(null);
		ft.add(R.id.main_fragment, fragment);
		// commitAllowingStateLoss lets the transaction run even after the activity's state is
		// saved, at the cost of it being lost if that state is later restored.
		ft.commitAllowingStateLoss();
		findViewById(R.id.btn_floating_action).setVisibility(View.GONE);
	}

	public void replaceFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.main_fragment, fragment);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		boolean backAvailable = true;
		if (tryPopFragment(true)) {
			// The list is read after the pop, so it reflects the fragments that remain.
			ArrayList<Fragment> lFragments = getFragmentList();

			if(lFragments != null) {
				try {
					// Every TitleProvider sets the title in list order, so the last one in the
					// list wins.
					for(Fragment lFragment: lFragments) {
						if(lFragment != null && lFragment instanceof TitleProvider) {
							setTitleRes(((TitleProvider)lFragment).getTitleRes());
						}
					}
				} catch(Exception e) {
				}

				try {
					// An empty list makes index -1 throw, which is swallowed and leaves the button
					// hidden.
					Fragment lFragment = lFragments.get(lFragments.size()-1);
					if (lFragment != null && lFragment instanceof FileBrowserFragment) {
						findViewById(R.id.btn_floating_action).setVisibility(View.VISIBLE);
					}
				} catch(Exception e) {
				}
			}

			backAvailable = false;
		}

		if (backAvailable) {
			finish();
		}
	}


	@SuppressLint("RestrictedApi")
	public ArrayList<Fragment> getFragmentList() {

		FragmentManager fragmentManager = getSupportFragmentManager();
		ArrayList<Fragment> lFragments = new ArrayList<Fragment>();
		if(fragmentManager != null) {
			lFragments.addAll(fragmentManager.getFragments());
		}
		return lFragments;
	}

	public boolean tryPopFragment(boolean anim) {
		// Returns false with an empty back stack, which lets onBackPressed finish the activity.
		int count = getSupportFragmentManager().getBackStackEntryCount();
		if (count <= 0) {
			return false;
		}

		popFragment(anim);

		return true;
	}

	public void popFragment(boolean anim) {

		FragmentManager fm = getSupportFragmentManager();
		try {
			Fragment currentFragement = null;
			currentFragement = fm.findFragmentById(R.id.main_fragment);

			// The fragment in the container is removed explicitly, with the slide animation when
			// anim is true, and the back stack is then popped immediately so the fragment list is
			// up to date when this returns.
			if (currentFragement != null && fm != null) {
				FragmentTransaction transaction = fm.beginTransaction();
				if (anim) {
					transaction.setCustomAnimations(R.anim.enter_right_ro_left, R.anim.exit_left_to_right);
				}
				transaction.remove(currentFragement).commitAllowingStateLoss();
			}
		} catch (Exception e) {
		}

		try {
			fm.popBackStackImmediate();
		} catch (Exception e) {
		}
	}

	@Override public void onRefresh() {
	}

	@Override public void onDataReady() {
	}

	@Override public void onDataCleared() {
	}
}
