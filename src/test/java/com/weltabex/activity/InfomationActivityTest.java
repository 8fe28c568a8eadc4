/*
 * Opens InfomationActivity, checks its title, then clicks each of the four rows and checks the
 * action and data of the intent each one starts; the back button must finish the screen.
 */
package com.weltabex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.weltabex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfomationActivityTest {

    @Test
    public void eachRowOpensItsPageOrMail() {
        InfomationActivity activity = Robolectric.buildActivity(InfomationActivity.class).setup().get();
        assertEquals(activity.getString(R.string.info), ((android.widget.TextView) activity.findViewById(R.id.txt_actionbar_title)).getText().toString());

        // rows and urls are parallel arrays; index 3 is the email row, which expects
        // ACTION_SENDTO, while the other rows expect ACTION_VIEW.
        int[] rows = { R.id.home, R.id.notic, R.id.qna, R.id.email };
        String[] urls = { activity.getString(R.string.web_page_url), activity.getString(R.string.web_page_notice_url),
                activity.getString(R.string.web_page_qna_url), activity.getString(R.string.support_email) };
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own click.
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(i == 3 ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, opened.getAction());
            // The data string must equal the resource string exactly, with no added scheme for the
            // email row.
            assertEquals(urls[i], opened.getDataString());
        }

        activity.findViewById(R.id.btn_back).performClick();
        assertEquals(true, activity.isFinishing());
    }
}
