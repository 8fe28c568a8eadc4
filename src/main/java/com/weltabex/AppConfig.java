package com.weltabex;

/**
 * Build-wide settings of the native app: debug switch and the image loader's limits.
 */
public class AppConfig {
    public static final boolean DEBUG = false;

    /** The app's id on the push server (GCMRegisterIdTask sends it); the tree gives no value, so it is set where the app is configured. */
    public static String PUAH_APP_ID = "";

    public static final int MAX_IMAGE_WIDTH = 480;
    public static final int MAX_IMAGE_HEIGHT = 800;
    public static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;
    public static final int MEMORY_CACHE_SIZE = 2 * 1024 * 1024;
    public static final int THREAD_POOL_SIZE = 3;
    public static final int DISK_CACHE_FILE_COUNT = 100;
    public static final int IMAGE_LOAD_TIMEOUT = 30 * 1000;
}
