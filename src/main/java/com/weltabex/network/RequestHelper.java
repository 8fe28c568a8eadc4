/*
 * Builds request parameters either as "key=value&" text fragments or as NameValuePair objects.
 */
package com.weltabex.network;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class RequestHelper {

    /**
     * Inserts key and value as they are, followed by an ampersand: ("page", 2) gives "page=2&", so
     * joined fragments end with one extra '&'.
     */
    public static String createGetParameter(String key, String param) {
        return String.format("%s=%s&", key, param);
    }

    public static String createGetParameter(String key, int param) {
        return createGetParameter(key, String.valueOf(param));
    }

    public static String createGetParameter(String key, long param) {
        return createGetParameter(key, String.valueOf(param));
    }

    public static NameValuePair createPostParameter(String key, String param) {
        return new BasicNameValuePair( key, param );
    }

    public static NameValuePair createPostParameter(String key, int param) {
        return createPostParameter(key, String.valueOf(param));
    }

    /**
     * The array is stored as its JSON text, so [1,2] becomes the value "[1,2]".
     */
    public static NameValuePair createPostParameter(String key, JSONArray param) {
        return new BasicNameValuePair( key, param.toString() );
    }
}
