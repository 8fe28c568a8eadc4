package com.weltabex.fragments;

/**
 * A page that names itself: LocalNetworkActivity shows the title of the fragment on top of its
 * back stack.
 */
public interface TitleProvider {

    /** The string resource of the page's title. */
    int getTitleRes();
}
