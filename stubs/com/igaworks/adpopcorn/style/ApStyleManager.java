// Plain stand-in for the Adpopcorn offerwall SDK (IGAWorks, a closed ad SDK, not served): the offerwall's custom style.
package com.igaworks.adpopcorn.style;

import java.util.HashMap;
import java.util.Map;

public class ApStyleManager {
    private static final Map<String, Object> customOfferwallStyle = new HashMap<>();

    public static void setCustomOfferwallStyle(Map<String, Object> style) {
        customOfferwallStyle.putAll(style);
    }

    public static void clearCustomOfferwallStyle() {
        customOfferwallStyle.clear();
    }
}
