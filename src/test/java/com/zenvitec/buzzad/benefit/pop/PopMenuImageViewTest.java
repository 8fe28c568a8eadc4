/*
 * Checks PopMenuImageView's count badge and its tint handling in one test. The badge layout
 * switches between a numeric TextView for small counts and a separate nine-plus view for larger
 * ones, and hiding acts on the whole layout. changeTint only affects the icon when the view was
 * built with a tint color resource. A second instance built with RESOURCE_ID_NOT_SET covers the
 * untinted path.
 */
package com.zenvitec.buzzad.benefit.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.widget.ImageViewCompat;
import com.zenvitec.buzzad.benefit.pop.toolbar.PopMenuImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A pop menu's icon with its badges (Potto, Pedometer, Roulette, Settings use it). */
@RunWith(RobolectricTestRunner.class)
public class PopMenuImageViewTest {

    @Test
    public void countBadgeShowsNinePlusAboveNineAndOnlyATintedIconChangesTint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The third argument is a color resource; passing black makes this the tinted instance
        // that changeTint later recolors.
        PopMenuImageView tinted = new PopMenuImageView(activity, android.R.drawable.ic_menu_info_details,
                android.R.color.black);
        TextView count = tinted.findViewById(R.id.countNotificationBadge);
        View ninePlus = tinted.findViewById(R.id.countNotificationBadgeNinePlus);

        tinted.showCountNotificationBadge(7);
        assertEquals(View.VISIBLE, tinted.findViewById(R.id.countNotificationBadgeLayout).getVisibility());
        assertEquals("7", count.getText().toString());
        assertEquals(View.GONE, ninePlus.getVisibility());
        // 12 is above nine, so the numeric text is hidden and the nine-plus view is shown. The
        // count of 7 above produced the opposite split.
        tinted.showCountNotificationBadge(12);
        assertEquals(View.VISIBLE, ninePlus.getVisibility());
        assertEquals(View.GONE, count.getVisibility());
        // Hiding is checked on the enclosing badge layout, not on the two child views.
        tinted.hideCountNotificationBadge();
        assertEquals(View.GONE, tinted.findViewById(R.id.countNotificationBadgeLayout).getVisibility());

        tinted.changeTint(Color.RED);
        ImageView tintedIcon = tinted.findViewById(R.id.imageMenuItem);
        // The tint is read through ImageViewCompat so the same accessor works whether the
        // framework or the compat layer stores it.
        assertEquals(Color.RED, ImageViewCompat.getImageTintList(tintedIcon).getDefaultColor());

        PopMenuImageView plain = new PopMenuImageView(activity, android.R.drawable.ic_menu_info_details,
                PopMenuImageView.RESOURCE_ID_NOT_SET);
        // Built without a tint resource, this view ignores changeTint and its image tint list
        // stays null.
        plain.changeTint(Color.RED);
        assertNull(ImageViewCompat.getImageTintList(plain.findViewById(R.id.imageMenuItem)));
    }
}
