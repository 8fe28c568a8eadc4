// Stand-in for ittianyu's BottomNavigationViewEx (a BottomNavigationView extension library; not
// served): the support library's BottomNavigationView itself. The app calls one member of the
// library under an obfuscated name, c(int); the stand-in keeps its value and changes nothing.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;

public class BottomNavigationViewEx extends BottomNavigationView {

    private int c;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BottomNavigationViewEx c(int value) {
        c = value;
        return this;
    }
}
