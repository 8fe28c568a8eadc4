package com.mitetix.nstation.common;

public class ApiPaths {
    /** The service's address; RequestSender starts from it. */
    public static String SERVER = "https://nstation.mitetix.com";

    public static final String VISIT_PATH = "/visit";
    public static final String campaigns = "/campaigns";
    public static final String agreeContents = "/agree_contents";

    /** Sent to reload the campaign list. */
    public static final String BROADCAST_ACTION = "com.mitetix.nstation.RELOAD";
}
