/*
 * Moves a collapsible header, its overlay and a sliding tab strip in step with a scroll offset,
 * and restacks the sibling containers to set which one is drawn on top. The constructor finds the
 * views inside the given root and hands an initial translateTab(0) call to Util's global-layout
 * helper. Callers then pass each scroll offset to translateTab, which clamps it, shifts and fades
 * the views, and calls availHeaderContainer to restack them. translateTab divides by scrollMax,
 * which only refreshHeaderOrientation sets.
 */
package com.weltabex.meterial;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.birdgang.materialviewpager.Utils;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.weltabex.R;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.utils.Util;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class HeaderTabScrollAnimator {

    private float prevTranslationY;

    private int mTabHeight;

    private int mFlexibleSpaceHeight;

    private View root;

    private Context context;

    private View mHeaderBackgroundContainer;

    private View mPagerSlidingTabStripContainer;

    private View mViewPagerContainer;

    private View mToolBarContatiner;

    private View mOverlay;

    private Toolbar mToolbar;

    /**
     * Tab strip offset recorded on the first pass after construction or an orientation change;
     * later percents measure how much of it has been covered.
     */
    private float initialDistance;

    /**
     * Orientation seen on the last pass; a change forces initialDistance to be recomputed.
     */
    private int lastOrientation;

    private float lastPercent;

    /**
     * Offset of the last pass that got past the NaN check; the same offset in the same orientation
     * makes translateTab return early.
     */
    private float lastYOffset;

    /**
     * Divisor for the raw scroll ratio; it stays 0 until refreshHeaderOrientation sets it to tab
     * height plus action bar height.
     */
    private float scrollMax;

    private HideHeaderListener hideHeaderListener;


    public HeaderTabScrollAnimator(Context context, View root, Toolbar toolbar) {
        this.context = context;
        this.root = root;
        this.mToolbar = toolbar;

        mHeaderBackgroundContainer = root.findViewById(R.id.headerBackgroundContainer);
        mViewPagerContainer = root.findViewById(R.id.pager_wrapper);
        mToolBarContatiner = root.findViewById(R.id.toolbar_layout);
        mOverlay = root.findViewById(R.id.overlay);
        mPagerSlidingTabStripContainer = root.findViewById(R.id.pagerTitleStripContainer);
        mTabHeight = context.getResources().getDimensionPixelSize(R.dimen.tab_strip_height);
        mToolbar.setBackgroundResource(R.color.primary);

        Util.addOnGlobalLayoutListener(mPagerSlidingTabStripContainer, new Runnable() {
            @Override
            public void run() {
                translateTab(0, false);
            }
        });
    }

    /**
     * Caps the offset at the flexible height minus the tab height, which is the action bar height.
     * With a 48 px tab and a 56 px bar, scrollY 80 becomes 56. Before translateTab or
     * refreshHeaderOrientation has run, mFlexibleSpaceHeight is 0 and the cap is negative.
     */
    public int getAdjustedScrollY(int scrollY) {
        return Math.min(scrollY, mFlexibleSpaceHeight - mTabHeight);
    }

    public void translateTab(int scrollY, boolean animated) {
        try {
            int tabHeight = context.getResources().getDimensionPixelSize(R.dimen.tab_strip_height);
            View imageView = root.findViewById(R.id.headerBackgroundContainer);
            View overlayView = root.findViewById(R.id.overlay);
            final int orientation = Util.getOrientation();
            final int actionBarHeight = Util.getActionBarSize(context);
            // Recomputed on every pass, so it follows the current action bar size.
            mFlexibleSpaceHeight = context.getResources().getDimensionPixelSize(R.dimen.tab_strip_height) + actionBarHeight;
            // Negative when the action bar is taller than the tab strip (48 − 56 = −8); it is the
            // lowest offset the overlay and header image can reach.
            final int transitionY = tabHeight - actionBarHeight;
            // Reduces to the tab height; used below as the range over which the overlay fades in.
            float flexibleRange = mFlexibleSpaceHeight - Util.getActionBarSize(context);
            // Tab strip offset is the action bar height minus scrollY, clamped to [0, action bar
            // height]. With a 56 px bar, scrollY 20 gives 36 and scrollY 80 gives 0.
            float translationY = ScrollUtils.getFloat(-scrollY
                    + mFlexibleSpaceHeight - mTabHeight, 0, mFlexibleSpaceHeight - mTabHeight);
            LogUtil.INSTANCE.info("birdgangmaterialviewpager","mFlexibleSpaceHeight: "
                    + mFlexibleSpaceHeight
                    + " ,translationY: "
                    + translationY
                    + " ,flexibleRange: "
                    + flexibleRange
                    + " ,scrollY: " + scrollY
            );
            // Nothing to do when neither the offset nor the orientation changed
            if (scrollY == lastYOffset && lastOrientation == orientation) {
                LogUtil.INSTANCE.info("birdgangmaterialviewpager", "yOffset == lastYOffset");
                return;
            }

            if (lastOrientation != orientation) {
                lastOrientation = orientation;
                initialDistance = 0;
            }

            // Takes the current tab offset as the full distance; bottom is fixed at 0.
            if (initialDistance <= 0) {
                final int top = (int) translationY;
                mToolbar.getBottom();
                final int bottom = 0;
                initialDistance = top - bottom;
                LogUtil.INSTANCE.info("birdgangmaterialviewpager", "initialDistance : " + initialDistance + " , top  : " + top + " , bottom : " + bottom);
            }

            // While scrollMax is still 0, scrollY 0 gives NaN and stops at the check below, and
            // any other offset gives infinity and takes the next branch.
            float percent = scrollY / scrollMax;
            LogUtil.INSTANCE.debug("birdgangmaterialviewpager", " percent : " + percent);
            // A nonzero ratio is replaced by the share of initialDistance already covered. For
            // example, initialDistance 56 and translationY 36 give 1 − 36/56 ≈ 0.36.
            if (percent != 0) {
                float distanceFromToolbar = translationY - mToolbar.getBottom();
                float newDistance = translationY;
                percent = 1f - newDistance / initialDistance;
                LogUtil.INSTANCE.debug("birdgangmaterialviewpager", "newDistance: " + newDistance + " percent2 : " + percent);
            }

            if (Float.isNaN(percent))
                return;
            percent = Utils.minMax(0, percent, 1);
            lastPercent = percent;
            lastYOffset = scrollY;
            boolean availalbe = false;
            // After clamping, availalbe is true only when percent is exactly 0; it picks the
            // stacking order applied at the end.
            if (percent > 0) {
                availalbe = false;
            } else if (percent <= 0) {
                availalbe = true;
            }

            LogUtil.INSTANCE.debug("birdgangmaterialviewpager", "lastYOffset : " + lastYOffset + " ,availalbe: " + availalbe);
            // The overlay follows the scroll one to one and the header image at half speed
            // (integer division), both stopped at transitionY. The overlay fades in linearly:
            // scrollY 24 over a 48 px range gives alpha 0.5.
            ViewHelper.setTranslationY(overlayView, ScrollUtils.getFloat(-scrollY, transitionY, 0));
            ViewHelper.setTranslationY(imageView, ScrollUtils.getFloat(-scrollY / 2, transitionY, 0));
            ViewHelper.setAlpha(overlayView, ScrollUtils.getFloat((float) scrollY / flexibleRange, 0, 1));

            // Translate slider tabs
            ViewPropertyAnimator.animate(mPagerSlidingTabStripContainer).cancel();
            if (animated) {
                ViewPropertyAnimator.animate(mPagerSlidingTabStripContainer).translationY(translationY).setDuration(200).start();
            } else {
                ViewHelper.setTranslationY(mPagerSlidingTabStripContainer, translationY);
            }

            availHeaderContainer(availalbe);
            prevTranslationY = translationY;
        } catch (Exception e) {
            LogUtil.INSTANCE.error(HeaderTabScrollAnimator.class.getSimpleName(), e);
        }
    }

    /**
     * 상태에 따라서 헤더컨테이너를 앞단으로 위치 시킨다.
     *
     * @param available 가용여부를 체크한다
     */
    public void availHeaderContainer(boolean available) {
        try {
            final View header = mHeaderBackgroundContainer;
            final View viewpager = mViewPagerContainer;
            final View toobar = mToolBarContatiner;
            final View overlay = mOverlay;

            // bringToFront moves a view to the end of its parent's drawing order, so among views
            // sharing a parent the last one raised is topmost. Here the view pager ends lowest,
            // under the header and toolbar.
            if (available) {
                viewpager.bringToFront();
                header.bringToFront();
                toobar.bringToFront();
                overlay.bringToFront();
                mPagerSlidingTabStripContainer.bringToFront();
            } else {
                header.bringToFront();
                toobar.bringToFront();
                viewpager.bringToFront();
                overlay.bringToFront();
                mPagerSlidingTabStripContainer.bringToFront();
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error("error", e);
        }
    }

    /**
     * 상태에 따라서 헤더컨테이너를 앞단으로 위치 시킨다.
     *
     * @param available 가용여부를 체크한다
     */
    public void availHeaderContainerPort(boolean available) {
        try {
            final View header = mHeaderBackgroundContainer;
            final View viewpager = mViewPagerContainer;
            final View toobar = mToolBarContatiner;
            final View overlay = mOverlay;

            if (available) {
                viewpager.bringToFront();
                header.bringToFront();
                toobar.bringToFront();
                overlay.bringToFront();
                mPagerSlidingTabStripContainer.bringToFront();
            } else {
                header.bringToFront();
                viewpager.bringToFront();
                toobar.bringToFront();
                overlay.bringToFront();
                mPagerSlidingTabStripContainer.bringToFront();
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.error("error", e);
        }
    }

    /**
     * Sets scrollMax and the flexible height both to tab height plus action bar height, then hides
     * the header background and overlay.
     */
    public void refreshHeaderOrientation(final int orientation) {
        try {
            final int tabHeight = context.getResources().getDimensionPixelSize(R.dimen.tab_strip_height);
            final int actionbarHeight = Util.getActionBarSize(context);
            scrollMax = tabHeight + actionbarHeight;
            mFlexibleSpaceHeight = context.getResources().getDimensionPixelSize(R.dimen.tab_strip_height) + actionbarHeight;
            mHeaderBackgroundContainer.setVisibility(View.GONE);
            mOverlay.setVisibility(View.GONE);
        } catch (Exception e) {
            LogUtil.INSTANCE.error(HeaderTabScrollAnimator.class.getSimpleName(), e);
        }
    }


    /**
     * Last value written by translateTab or refreshHeaderOrientation; 0 before either runs.
     */
    public int getFlexibleSpaceHeight() {
        return mFlexibleSpaceHeight;
    }

    public void setHideHeaderListener(HideHeaderListener listener) {
        hideHeaderListener = listener;
    }

    /**
     * Single-method callback; setHideHeaderListener keeps one instance and replaces any earlier
     * one.
     */
    public interface HideHeaderListener {
        void onHide();
    }

}
