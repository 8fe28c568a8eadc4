/*
 * Two string keys, for a stored registration ID and an application version.
 */
package com.weltabex.common;

public class PreferenceKey {
    public static final String REGISTRATION_ID = "registration_id";
    public static final String APPLICATION_VERSION = "application_version";
}
