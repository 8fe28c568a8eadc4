/*
 * Checks that a subclass of AudioPlayerContainerActivity that hands its layout's toolbar to
 * setSupportToolbar gets actionBarView installed as the support action bar's custom view, nested
 * inside mAudioToolbar and holding a TextView title, and that its content sits in the support
 * library's ContentFrameLayout.
 */
package com.weltabex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.weltabex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerContainerActivityTest {

    /** A screen on the support library's AppCompatActivity, as the library screens are. */
    public static class Screen extends AudioPlayerContainerActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_file_info);
            // Must come after setContentView: before the layout is inflated,
            // findViewById(R.id.toolbar) returns null.
            setSupportToolbar((Toolbar) findViewById(R.id.toolbar));
        }
    }

    @Test
    public void supportScreenTakesItsToolbarWithTheTitleView() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // actionBarView has to be both the action bar's custom view and a direct child of
        // mAudioToolbar, checked in the next line.
        assertSame(screen.actionBarView, screen.getSupportActionBar().getCustomView());
        assertSame(screen.mAudioToolbar, screen.actionBarView.getParent());
        assertTrue(screen.actionBarView.findViewById(R.id.title) instanceof TextView);
        // A ContentFrameLayout as the content parent shows that the window content was built by
        // the support library's delegate.
        assertEquals(android.support.v7.widget.ContentFrameLayout.class,
                screen.findViewById(android.R.id.content).getClass());
    }
}
