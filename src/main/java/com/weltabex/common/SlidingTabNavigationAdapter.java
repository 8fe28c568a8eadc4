/*
 * Abstract tab adapter on CacheFragmentStatePagerAdapter. Subclasses supply the icon drawable ID
 * and the title for each tab position, and the constructor keeps the given Context in a
 * package-visible field.
 */
package com.weltabex.common;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;

public abstract class SlidingTabNavigationAdapter extends CacheFragmentStatePagerAdapter {

   public abstract int getDrawableId(final int position);

    @Override
    public abstract CharSequence getPageTitle(final int position);

    Context context;

    public SlidingTabNavigationAdapter(Context ctx, FragmentManager fm) {
        super(fm);
        context = ctx;
    }
}
