package com.lanlazo.paprika.transfer.util;

/** File name helpers for names that must fit the 255-character limit of a file system. */
public class PathUtils {
    private static final int MAX_NAME = 255;
    /** Room kept for the longest suffix a transfer adds to a name (".sendanywhere"). */
    private static final int SUFFIX_ROOM = 13;

    /** Cuts the base of name so that name plus a suffix fits; the extension is kept. */
    public static String shortenName(String name) {
        int max = MAX_NAME - SUFFIX_ROOM;
        if (name.length() <= max) return name;
        int dot = name.lastIndexOf('.');
        String ext = (dot > 0 && name.length() - dot < max) ? name.substring(dot) : "";
        return name.substring(0, max - ext.length()) + ext;
    }
}
