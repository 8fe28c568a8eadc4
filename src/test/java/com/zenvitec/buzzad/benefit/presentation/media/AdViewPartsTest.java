/*
 * Tests the ad view trackers and the default CTA view under Robolectric. showAdView attaches a 100
 * by 100 view to a visible window and drains the main looper so that layout and drawing run.
 * moveTo shifts the view with a translation and drains the looper again, so that the trackers
 * re-evaluate the view's on-screen area after each move.
 */
package com.zenvitec.buzzad.benefit.presentation.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewRootImpl;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.presentation.common.ImpressionTracker;
import com.zenvitec.buzzad.benefit.presentation.common.VisibilityTracker;
import com.zenvitec.buzzad.benefit.presentation.feed.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdViewPartsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private View showAdView() {
        FrameLayout root = new FrameLayout(activity);
        View ad = new View(activity);
        root.addView(ad, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);
        ((ViewRootImpl) activity.getWindow().getDecorView().getParent()).dispatchAppVisibility(true);
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }

    /**
     * Translation moves the drawn position without a new layout. The root is invalidated so a
     * fresh draw pass runs during idle.
     */
    private void moveTo(View view, float y) {
        view.setTranslationY(y);
        view.getRootView().invalidate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An ad counts as seen once, when half of it is on screen; the visibility tracker reports each change. */
    @Test
    public void impressionAndVisibility() {
        View ad = showAdView();
        // The decor view's height serves as the bottom edge of the screen for the moves below.
        int bottom = activity.getWindow().getDecorView().getHeight();
        // Only the top 30 of the ad's 100 pixels stay on screen, below the half needed for an
        // impression. The trackers are therefore created in an unimpressed state.
        moveTo(ad, bottom - 30);
        List<View> impressions = new ArrayList<>();
        ImpressionTracker tracker = new ImpressionTracker(ad, impressions::add);
        List<Boolean> changes = new ArrayList<>();
        // Uses a threshold of 1.0, so visibility flips only between fully shown and not. The
        // Kotlin listener returns Unit.
        new VisibilityTracker(ad, 1.0f).addOnVisibilityChangeListener(visible -> { changes.add(visible); return kotlin.Unit.INSTANCE; });
        assertFalse(tracker.isImpressed());

        // Fully on, fully off the bottom, then fully on again. The impression fires only on the
        // first move, while the visibility tracker reports all three changes.
        moveTo(ad, 0);
        moveTo(ad, bottom);
        moveTo(ad, 0);
        assertTrue(tracker.isImpressed());
        assertEquals(1, impressions.size());
        assertEquals(List.of(true, false, true), changes);
    }

    /** The CTA shows the reward with the button text while a reward is available, the participated icon after. */
    @Test
    public void ctaStates() {
        DefaultCtaView cta = new DefaultCtaView(activity);
        ImageView rewardImage = cta.findViewById(R.id.imageReward);
        TextView rewardText = cta.findViewById(R.id.textReward);
        TextView ctaText = cta.findViewById(R.id.textCta);

        // A reward of 1500 is expected to render with a grouping separator as "+1,500", next to
        // the given button text.
        cta.renderViewRewardAvailableState("Get points", 1500);
        assertEquals("+1,500", rewardText.getText().toString());
        assertEquals("Get points", ctaText.getText().toString());
        assertEquals(View.VISIBLE, rewardImage.getVisibility());

        cta.renderViewParticipatedState("Done");
        assertEquals(View.GONE, rewardText.getVisibility());
        // The participated state is checked through the image's drawable state, not through a
        // different view.
        assertTrue(android.util.StateSet.stateSetMatches(new int[] {R.attr.zenvitec_state_participated}, rewardImage.getDrawableState()));
        assertEquals(View.VISIBLE, rewardImage.getVisibility());

        // With no reward available, the reward image is hidden and only the CTA text remains.
        cta.renderViewRewardNotAvailableState("Open");
        assertEquals(View.GONE, rewardImage.getVisibility());
        assertEquals("Open", ctaText.getText().toString());
    }
}
