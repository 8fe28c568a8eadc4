package com.weltabex.ui;

import android.content.Context;
import android.widget.Toast;

/** Shows a short message as a toast (duration: Toast.LENGTH_SHORT or LENGTH_LONG). */
public class ToastHelper {

    public static void show(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
