package com.weltabex.view;

import android.support.v4.app.Fragment;

/**
 * The Google Drive page of MainActivity's sliding menu ("google": NetworkGoogleDriveFragment):
 * MainActivity shows it again with refresh() and hands it the back key.
 */
public abstract class GoogleDriveFragment extends Fragment {

    /** Reads the shown Drive folder again. */
    public abstract void refresh();

    /** Returns true when the page used the back key itself (went up a folder). */
    public abstract boolean handleBackPressed();
}
