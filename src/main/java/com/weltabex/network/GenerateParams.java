/*
 * Builds the name/value parameter lists sent with connector requests, exposed through a single
 * enum instance. Each method returns a new mutable list, so callers can append to it without
 * affecting later calls. Class initialization reads the application's Resources from
 * GlobalApplication, so the application context must exist before this enum is first used.
 */
package com.weltabex.network;

import android.content.res.Resources;
import android.os.Build;

import com.weltabex.GlobalApplication;
import com.weltabex.utils.AndroidDevicesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public enum GenerateParams {

    INSTANCE;

    //region Parameter TAG
    /** TAG */
    private static final String TAG = "GenerateParams";

    private static Resources resources = null;

    public static final String PARAMS_API_KEY = "apiKey";
    public static final String PARAMS_CONNECT_DEVICE_SEQ = "device_sq";

    public static final String PARAMS_CONNECT_DEVICE_NAME = "device_name";
    public static final String PARAMS_CONNECT_DEVICE_TYPE = "device_type";
    public static final String PARAMS_CONNECT_PIN_NUMBER = "pin_no";
    public static final String PARAMS_CONNECT_PIN_PWD = "pin_pwd";

    public static final String PARAMS_GUID = "guid";
    public static final String PARAMS_TOKEN = "token";
    public static final String PARAMS_PRGID = "prgid";

    public static final String PARAMS_SD_SQ = "sd_sq";

    public static final String APP_ID = "app_id";
    public static final String PARAMS_DEVICE = "device";
    public static final String PARAMS_PLAYER_TYPE = "player_type";
    public static final String PARAMS_PLAY_TYPE = "playtype";
    public static final String TOKEN_ID = "token_id";
    public static final String USER_ID = "userid";

    public static final String PARAMS_UUID = "uuid";

    public static final String DEVICE_ID = "device_id";
    /**
     * Holds the same key text as PARAMS_CONNECT_DEVICE_TYPE, so either constant produces the same
     * parameter name.
     */
    public static final String DEVICE_TYPE = "device_type";
    public static final String LANGUAGE = "language";
    public static final String PARAMS_MODE = "mode";

    //endregion Parameter TAG

    static {
        // Runs once, on first use of the enum; a null context makes getResources throw, and the
        // enum then fails to initialize.
        resources = GlobalApplication.getContext().getResources();
    }

    /**
     * Setting base parameters.
     *
     * method	: generateBaseValues()
     * @return
     */
    public List<NameValuePair> generateBaseValues(){

        // Returns an empty list to build on; no base values are added.
        return new ArrayList<NameValuePair>();

    }

    /**
     * Setting parameters.
     *
     * method	: generateKmpInsertDevicetValues()
     * @return
     */
    public List<NameValuePair> generateKmpInsertDevicetValues(){

        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // Build.MODEL with all spaces removed, so a model 'Model X 10' is sent as 'ModelX10';
        // String.valueOf turns a null model into the text 'null'.
        list.add(RequestHelper.createPostParameter(PARAMS_CONNECT_DEVICE_NAME , String.valueOf(Build.MODEL).replaceAll(" ", "") ));
        list.add(RequestHelper.createPostParameter(PARAMS_CONNECT_DEVICE_TYPE , "android" ));
        // Device identifier from AndroidDevicesUtil, sent under the uuid key.
        list.add(RequestHelper.createPostParameter(PARAMS_UUID , AndroidDevicesUtil.getUniqueID() ));
        // The token key is always included, with empty text as its value.
        list.add(RequestHelper.createPostParameter(PARAMS_TOKEN , "" ));

        return list;

    }

    /**
     * Setting parameters.
     *
     * method	: generateKmpListServerValues()
     * @return
     */
    public List<NameValuePair> generateKmpListServerValues(){

        // Empty list, so the server-list request gets no parameters from here.
        return new ArrayList<NameValuePair>();

    }

    /**
     * Setting parameters.
     *
     * method	: generateKmpInsertServiceInDevicetValues()
     * @param deviceSq
     * @param pinNumber
     * @param pinPwd
     * @return
     */
    public List<NameValuePair> generateKmpInsertServiceInDevicetValues(final String deviceSq, final String pinNumber, final String pinPwd){

        // Three parameters in fixed order: device sequence, PIN number and PIN password, each
        // passed through as given.
        List<NameValuePair> list = new ArrayList<NameValuePair>();

        list.add(RequestHelper.createPostParameter(PARAMS_CONNECT_DEVICE_SEQ , deviceSq ));
        list.add(RequestHelper.createPostParameter(PARAMS_CONNECT_PIN_NUMBER , pinNumber ));
        list.add(RequestHelper.createPostParameter(PARAMS_CONNECT_PIN_PWD , pinPwd ));

        return list;

    }

    /**
     * Setting parameters.
     *
     * method	: generateKmpDeleteServerValues()
     * @param serverSqId
     * @return
     */
    public List<NameValuePair> generateKmpDeleteServerValues (final String serverSqId){

        List<NameValuePair> list = new ArrayList<NameValuePair>();

        // A single parameter under the sd_sq key, holding the sequence id passed in.
        list.add(RequestHelper.createPostParameter(PARAMS_SD_SQ , serverSqId ));

        return list;

    }

}
