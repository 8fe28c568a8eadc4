package com.weltabex;

import com.weltabex.database.MetaData;

/**
 * App-wide names of the native screens: DATABASE_RAW_NAME is the media database's file name, whose
 * copy under the app's external files the settings screen deletes when the data cache is cleared.
 */
public class Constants {
    public static final String DATABASE_RAW_NAME = MetaData.DATABASE_NAME;
}
