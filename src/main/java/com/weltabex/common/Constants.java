/*
 * App-wide constant values: labels for the two cloud sources, chroma format names, resume and
 * subtitle modes, pager and sort codes, and cloud menu and tab indices.
 */
package com.weltabex.common;

public class Constants {
    public static final String KMP_CONNECT = "KMP Connect";
    
    public static final String GOOGLE_DRIVE = "Google Drive";
    
    public static final String PANTV_WEBLINK = "kmptv.pandora.tv";

    public static final String MOUNT = "mount";

    public static final String RV16 = "RV16";
    public static final String RV32 = "RV32";
    public static final String YV12 = "YV12";

    /**
     * Resume mode codes: -1 leaves the choice to the default, 0 plays from the start and 1
     * continues.
     */
    public static final int VIDEO_PALYER_RESUME_DEFAULT = -1;
    public static final int VIDEO_PALYER_RESUME_START = 0;
    public static final int VIDEO_PALYER_RESUME_CONTINUE = 1;
    public static final int SUBTITLE_DISABLE = -1;
    public static final int SUBTITLE_ENABLE = 2;

    // main pager view type
    public static final int MAIN_PAGER_TYPE_LIST_MEDIA = 0;
    /**
     * Codes 0 to 2 are the ones EventWatcher.generateChangeViewPagerType tests; any other pager
     * type is ignored there.
     */
    public static final int MAIN_PAGER_TYPE_STAGGRED_MEDIA = 1;
    public static final int MAIN_PAGER_TYPE_DIRECTORY_MEDIA = 2;

    // sort type
    public static final int SORT_BY_TITLE = 0;
    public static final int SORT_BY_LENGTH = 1;
    public static final int SORT_BY_DATE = 2;

    public static final int GOOGLE = 1;
    public static final int TNK = 1;
    public static final int PUBNATIVE = 1;
    public static final int FACEBOOK = 0;
    
    public static final int NETWORK_HOUSE = 2;

    public static final String PUBNATIVE_PRGID = "pub_prgid";
    public static final String FACEBOOK_PRGID = "fb_prgid";
    

    public static final String KR = "KR";
    
    
    
    public static final String BIGLOG_TVBOX_MEDIA_LOAD_SUCCESS = "L";
    public static final String BIGLOG_TVBOX_MEDIA_PLAY_SUCCESS = "N";
    public static final String BIGLOG_TVBOX_MEDIA_PLAY_FAIL = "E";
    
                  
    public static final int UPDATE_ITEM = 0;
    public static final int AUDIO_ITEMS_UPDATED = 200;
    public static final int MEDIA_ITEMS_UPDATED = 100;


    /**
     * The menu codes here and the tab indices below both use 0 for Google Drive and 1 for the
     * connect service.
     */
    public static final int CLOUD_MENU_GOOGLE_DRIVE_LOGOUT = 0;
    public static final int CLOUD_MENU_KMP_CONNECT_LOGOUT = 1;
    public static final int SEEK_VELOCITY_VALUE = 5;
    
    
    public static final int CLOUD_TAB_GOOGLE_DRIVE = 0;
    public static final int CLOUD_TAB_CONNECT = 1;
}
