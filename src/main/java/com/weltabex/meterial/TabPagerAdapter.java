package com.weltabex.meterial;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.weltabex.GlobalApplication;
import com.weltabex.fragments.CloudFragment;
import com.weltabex.fragments.LocalFragment;

/**
 * CloudPagerActivity's pages: Local (position 0) and Cloud (1). Back goes to the page's list (the
 * Local list or the cloud browser on screen) while it has a level to step back from.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final LocalFragment localFragment;
    private final CloudFragment cloudFragment;
    private int currentPosition;

    public TabPagerAdapter(FragmentManager fm, int repeatMode) {
        super(fm);
        localFragment = LocalFragment.newInstance(repeatMode, null);
        cloudFragment = CloudFragment.newInstance(repeatMode);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? localFragment : cloudFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return GlobalApplication.getAppContext().getString(position == 0 ? com.weltabex.R.string.tab_local : com.weltabex.R.string.tab_cloud);
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    /** True when the page on screen has no level to step back from. */
    public boolean canGoBack() {
        return currentPosition != 0 ? cloudFragment.canGoBack() : localFragment.canGoBack(GlobalApplication.getRepeatMode());
    }

    public void goBack() {
        if (currentPosition != 0) {
            cloudFragment.goBack();
        } else {
            localFragment.goBack();
        }
    }
}
