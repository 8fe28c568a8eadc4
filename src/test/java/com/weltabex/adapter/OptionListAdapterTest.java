package com.weltabex.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.weltabex.R;
import com.weltabex.dialog.AppDialog;
import com.weltabex.model.OptionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OptionListAdapterTest {

    @Test
    public void aPickedOptionIsTheOnlyCheckedOneAndReachesTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OptionListAdapter adapter = new OptionListAdapter(activity);
        String[] names = {"Automatic", "Always"};
        for (int i = 0; i < names.length; i++) {
            OptionItem item = new OptionItem();
            item.itemName = names[i];
            item.itemValue = String.valueOf(i);
            item.item_state_checked = i == 0;
            adapter.addItem(item);
        }
        List<String> picked = new ArrayList<>();
        adapter.setOnItemCheckedListener(new OptionListAdapter.OnItemCheckedListener() {
            public void onItemChecked(View v, OptionItem item) { picked.add(item.itemValue); }
            public void onCancel() { }
        });
        AppDialog dialog = new AppDialog(activity);
        dialog.setTitle(R.string.app_name);
        dialog.setAdapter(adapter);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) dialog.findViewById(R.id.app_dialog_list);
        list.measure(800, 800);
        list.layout(0, 0, 800, 800);
        assertTrue(((CheckedTextView) list.getChildAt(0)).isChecked());
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(800, 800);
        list.layout(0, 0, 800, 800);
        assertEquals(List.of("1"), picked);
        assertFalse(((CheckedTextView) list.getChildAt(0)).isChecked());
        assertTrue(((CheckedTextView) list.getChildAt(1)).isChecked());
        assertEquals("Always", ((CheckedTextView) list.getChildAt(1)).getText().toString());
    }
}
