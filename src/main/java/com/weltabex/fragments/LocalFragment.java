package com.weltabex.fragments;

/**
 * CloudPagerActivity's Local tab: the device's videos, listed as the main screen's video tab lists them.
 */
public class LocalFragment extends MediaGridFragment {
    private String pageName;

    public static LocalFragment newInstance(int type, String param) {
        LocalFragment fragment = new LocalFragment();
        fragment.setArguments(arguments(type, param));
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        initList(0, true, 0);
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageName() {
        return pageName;
    }
}
