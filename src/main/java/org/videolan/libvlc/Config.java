/*
 * Holds mutable static settings that any code in the process can read or reassign.
 */
package org.videolan.libvlc;

public class Config {
    public static String kmpPath;

    public static String korFontName;
    public static String korFontPath;

    /**
     * Not final, so it can be changed at runtime.
     */
    public static int FONT_LENGTH = 4343844;
}
