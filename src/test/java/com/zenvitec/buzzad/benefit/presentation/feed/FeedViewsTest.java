package com.zenvitec.buzzad.benefit.presentation.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.DefaultOptInAndShowPopButtonHandler;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowCommand;
import com.zenvitec.buzzad.benefit.presentation.feed.fab.OptInAndShowPopButton;
import com.zenvitec.buzzad.benefit.presentation.feed.privacy.FeedPrivacyPolicyBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The banner's link takes the theme's primary colour and opens the privacy policy page. */
    @Test
    public void privacyPolicyBannerOpensThePolicy() {
        FeedPrivacyPolicyBanner banner = new FeedPrivacyPolicyBanner(activity);
        TextView link = banner.findViewById(R.id.privacyPolicyLink);
        assertEquals(BuzzAdTheme.getGlobalTheme().colorPrimary(activity), link.getCurrentTextColor());

        link.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(activity.getString(R.string.bz_privacy_policy_url), opened.getDataString());
    }

    /** The pop button wears the theme, shrinks once the feed scrolls and its handler runs the opt-in command for the feed unit. */
    @Test
    public void optInAndShowPopButton() {
        OptInAndShowPopButton button = new OptInAndShowPopButton(activity);
        activity.setContentView(button);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ContextCompat.getColor(activity, BuzzAdTheme.getGlobalTheme().getColorPrimary()),
                button.getBackgroundTintList().getDefaultColor());
        button.onScroll(40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(button.isExtended());

        List<String> executed = new ArrayList<>();
        DefaultOptInAndShowPopButtonHandler handler = new DefaultOptInAndShowPopButtonHandler();
        handler.init("feed-unit", new OptInAndShowCommand() {
            @Override
            public void execute(Context context, String unitId) {
                executed.add(unitId);
            }
        });
        button.setText(handler.getOptInAndShowPopButtonText(activity));
        button.setOnClickListener(handler::onOptInAndShowPopButtonClick);
        button.performClick();
        assertEquals(activity.getString(R.string.bz_pop_opt_in_pop_button_text), button.getText().toString());
        assertEquals(List.of("feed-unit"), executed);
    }
}
