package com.weltabex.settings;

import android.text.Html;

/** Text from a server as plain text: markup dropped, entities decoded. */
public class TextUtil {
    public static String clean(String text) {
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString();
    }
}
