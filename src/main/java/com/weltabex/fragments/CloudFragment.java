package com.weltabex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltabex.R;

/**
 * CloudPagerActivity's Cloud tab. The cloud browsers (fragment.GoogleDriveFragment,
 * KmpConnectFragment) are on no tab yet, so the page shows its title only.
 */
public class CloudFragment extends Fragment {
    private String pageName;

    public static CloudFragment newInstance(int type) {
        return new CloudFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setText(R.string.tab_cloud);
        return view;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageName() {
        return pageName;
    }
}
