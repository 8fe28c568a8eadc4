/*
 * Opens ZenvitecBottomSheet the way an app would, through its startActivity with a
 * FragmentProvider class, arguments and a wrap-content flag. The started activity is then built
 * from the recorded intent. One provider supplies a text fragment that reads its text from the
 * arguments. The other supplies a two-page ViewPager of long nested-scrolling lists, tagged per
 * page, so the sheet's drag behavior can be checked on the swiped-to page.
 */
package com.zenvitec.buzzresource.bottomsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenvitec.buzzresource.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZenvitecBottomSheetTest {
    public static class TextFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(inflater.getContext());
            // requireArguments throws if the sheet did not pass the bundle on, so showing the text
            // proves the arguments arrived.
            text.setText(requireArguments().getString("text"));
            return text;
        }
    }

    public static class TextProvider implements ZenvitecBottomSheet.FragmentProvider {
        @Override
        public Fragment getFragment() {
            return new TextFragment();
        }
    }

    public static class PagesFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ViewPager pager = new ViewPager(inflater.getContext());
            pager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return 2;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    // Pages are their own keys: instantiateItem returns the view it adds.
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup pager, int position) {
                    ScrollView list = new ScrollView(pager.getContext());
                    // A nested-scrolling list lets the CoordinatorLayout's behavior see its
                    // scrolls.
                    list.setNestedScrollingEnabled(true);
                    // Page 1's list carries VIEW_PAGER_TAG + 1, the tag the drag test finds it by.
                    list.setTag(ZenvitecViewPagerBottomSheetBehavior.VIEW_PAGER_TAG + position);
                    View content = new View(pager.getContext());
                    // 10000 px of content leaves the list room to scroll 500 px down.
                    content.setMinimumHeight(10000);
                    list.addView(content);
                    pager.addView(list);
                    return list;
                }
            });
            return pager;
        }
    }

    public static class PagesProvider implements ZenvitecBottomSheet.FragmentProvider {
        @Override
        public Fragment getFragment() {
            return new PagesFragment();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private ZenvitecBottomSheet open(boolean wrapContent) {
        return open(TextProvider.class, wrapContent);
    }

    private ZenvitecBottomSheet open(Class<?> provider, boolean wrapContent) {
        Bundle args = new Bundle();
        args.putString("text", "Your points");
        ZenvitecBottomSheet.startActivity(app, provider, args, wrapContent);
        // Robolectric records the started intent instead of starting the activity.
        // getNextStartedActivity takes it off the queue, so each open uses its own intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        // setup runs the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(ZenvitecBottomSheet.class, started).setup().get();
    }

    /** The sheet shows the provider's fragment with the arguments, as high as its content or the screen; a tap outside closes it. */
    @Test
    public void showsTheProvidersFragment() {
        ZenvitecBottomSheet sheet = open(true);
        ViewGroup container = sheet.findViewById(R.id.zenvitecBottomSheetContainer);
        // The provider's fragment is the container's first child.
        assertEquals("Your points", ((TextView) container.getChildAt(0)).getText().toString());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, container.getLayoutParams().height);
        sheet.findViewById(R.id.zenvitecBottomSheetOutside).performClick();
        assertTrue(sheet.isFinishing());

        ViewGroup full = open(false).findViewById(R.id.zenvitecBottomSheetContainer);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, full.getLayoutParams().height);
    }

    /** On the page the user swiped to, dragging down first scrolls that page's list back up instead of closing the sheet. */
    @Test
    public void aDownwardDragScrollsTheSwipedToPagesListUp() {
        ZenvitecBottomSheet sheet = open(PagesProvider.class, false);
        ViewGroup container = sheet.findViewById(R.id.zenvitecBottomSheetContainer);
        CoordinatorLayout parent = (CoordinatorLayout) container.getParent();
        ViewPager pager = (ViewPager) container.getChildAt(0);
        // Passing false skips the animation, so page 1 is current at once.
        pager.setCurrentItem(1, false);
        // Page 1's list is scrolled down 500 px, so it has room to scroll back up.
        pager.findViewWithTag(ZenvitecViewPagerBottomSheetBehavior.VIEW_PAGER_TAG + 1).scrollTo(0, 500);

        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) container.getLayoutParams()).getBehavior();
        // The down event at y 100 starts the gesture; its result is not checked.
        behavior.onInterceptTouchEvent(parent, container, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
        // A move to y 200 is a 100 px drag downward. False means the behavior leaves it to the
        // scrolled list instead of dragging the sheet.
        assertFalse(behavior.onInterceptTouchEvent(parent, container, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 200, 0)));
    }
}
