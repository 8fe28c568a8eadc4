package com.weltabex.view;

/**
 * A media list of MainActivity's sliding menu (all videos, KMP, camera, download, favorites:
 * VideoAllFragment): what MainActivity asks of it from its action bar, context menu and keys.
 */
public interface MediaFragment {

    /** The menu key or the logo: opens or closes the list's menu. */
    void onMenuKeyPressed();

    /** Enters or leaves the delete (multi-select) mode; returns whether it is now on. */
    boolean toggleDeleteMode();

    /** Sorts the list by the sort dialog's position: 0 name, 1 size, 2 date. */
    void sortBy(int position);

    /** The name of the folder the list shows (the action bar title). */
    String getDirectoryName();

    /** Returns true when the list used the back key itself. */
    boolean handleBackPressed();
}
