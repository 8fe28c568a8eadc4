package com.zenvitec.buzzresource.bottomsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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

    private final Application app = RuntimeEnvironment.getApplication();

    private ZenvitecBottomSheet open(boolean wrapContent) {
        Bundle args = new Bundle();
        args.putString("text", "Your points");
        ZenvitecBottomSheet.startActivity(app, TextProvider.class, args, wrapContent);
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ZenvitecBottomSheet.class, started).setup().get();
    }

    /** The sheet shows the provider's fragment with the arguments, as high as its content or the screen; a tap outside closes it. */
    @Test
    public void showsTheProvidersFragment() {
        ZenvitecBottomSheet sheet = open(true);
        ViewGroup container = sheet.findViewById(R.id.zenvitecBottomSheetContainer);
        assertEquals("Your points", ((TextView) container.getChildAt(0)).getText().toString());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, container.getLayoutParams().height);
        sheet.findViewById(R.id.zenvitecBottomSheetOutside).performClick();
        assertTrue(sheet.isFinishing());

        ViewGroup full = open(false).findViewById(R.id.zenvitecBottomSheetContainer);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, full.getLayoutParams().height);
    }
}
