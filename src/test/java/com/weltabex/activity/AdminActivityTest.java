/*
 * Robolectric test of AdminActivity. It writes three entries under today's date key in the
 * Firebase database and waits for the activity's list to load them. It then binds each row through
 * the adapter and checks that the rows are sorted by count, highest first, and show the count, key
 * and title.
 */
package com.weltabex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.weltabex.R;
import com.weltabex.settings.DateFormatUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdminActivityTest {

    @Test
    public void showsTodaysStatisticsByCountHighestFirst() throws Exception {
        Map<String, Object> today = new HashMap<>();
        today.put("m1", entry(5, "first"));
        // This count is the string "12" and must sort above 7. That holds only if counts are
        // compared as numbers, since as text "12" comes before "7".
        today.put("m2", entry("12", "second"));
        today.put("m3", entry(7, "third"));
        FirebaseDatabase.getInstance().getReference().child("weltabex").child("media").child("ko")
                .child(DateFormatUtil.format(System.currentTimeMillis())).setValue(today);

        AdminActivity activity = Robolectric.buildActivity(AdminActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        // The data arrives asynchronously, so the main looper is run with short sleeps for up to
        // 100 rounds, until three items are present.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, list.getAdapter().getItemCount());
        String[] shown = new String[3];
        for (int i = 0; i < 3; i++) {
            // Rows are created and bound directly on the adapter, so their text can be read
            // without a RecyclerView layout pass.
            RecyclerView.ViewHolder row = list.getAdapter().onCreateViewHolder(new FrameLayout(activity), 0);
            list.getAdapter().onBindViewHolder(row, i);
            shown[i] = ((TextView) row.itemView.findViewById(R.id.tv_text)).getText().toString();
        }
        assertTrue(shown[0], shown[0].startsWith("Count : 12\n") && shown[0].contains("key : m2"));
        assertTrue(shown[1], shown[1].startsWith("Count : 7\n") && shown[1].contains("title : third"));
        assertTrue(shown[2], shown[2].startsWith("Count : 5\n"));
    }

    /**
     * count is an Object so an entry can hold either a number or a string.
     */
    private static Map<String, Object> entry(Object count, String title) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("count", count);
        entry.put("title", title);
        return entry;
    }
}
