/*
 * Drives CommonDialog and CommonWithCheckDialog in an empty activity, together with the
 * DialogWithCheckListAdapter that fills the second one's list. The button tests show that a
 * positive click reaches its listener only after the main looper runs. A negative button with an
 * empty label is hidden. The list tests lay the ListView out so that it creates rows, then click
 * one to get its position back. Two adapter-only tests cover handing it the same list twice and
 * reusing a row view for another position.
 */
package com.weltabex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.adapter.DialogWithCheckListAdapter;
import com.weltabex.model.CheckableEntry;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    /** BaseActivity's permission rationale: title, text, a positive button whose listener closes the dialog. */
    @Test
    public void thePositiveListenerGetsTheDialogAndABareNegativeButtonCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final CommonDialog dialog = new CommonDialog(activity);
        final DialogInterface[] clicked = {null};
        dialog.setTitle("Permission");
        dialog.setContent("Allow access to your accounts?");
        dialog.setInvertColor(true);
        // A checkbox with no change listener; its state is read back through isChecked.
        dialog.setCheckboxButton("Don't ask again", null);
        dialog.setPositiveButton(android.R.string.ok, new CommonDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, View view) {
                clicked[0] = di;
                di.dismiss();
            }
        });
        // An empty label leaves button2 hidden, as checked below.
        dialog.setNegativeButton("", null);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Allow access to your accounts?", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.button2).getVisibility());
        // Without an adapter the dialog has no list view.
        assertNull(dialog.getListView());
        // The spinner stays hidden unless setProgress(true) is called.
        assertEquals(View.GONE, dialog.findViewById(R.id.progress).getVisibility());

        dialog.findViewById(R.id.checkbox).performClick();
        assertTrue(dialog.isChecked());
        dialog.findViewById(R.id.button1).performClick();
        // The click does not reach the listener at once: the dialog is still showing and clicked
        // is still unset until the main looper is idled.
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, clicked[0]);
        assertFalse(dialog.isShowing());
    }

    /** The old screens' wait dialog (gui.dialog's callers): a spinner with a message. */
    @Test
    public void aProgressDialogShowsItsSpinner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonDialog dialog = new CommonDialog(activity);
        // setProgress returns the dialog, so setContent can be chained.
        dialog.setProgress(true).setContent("Loading");
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progress).getVisibility());
    }

    /** BaseActivity's view mode choice: the checkable rows in the dialog's list, a row click reports its position. */
    @Test
    public void theViewModeListShowsItsRowsAndReportsTheClickedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<CheckableEntry> modes = new ArrayList<>();
        for (String mode : new String[] {"List", "Grid", "Folder"}) {
            CheckableEntry entry = new CheckableEntry();
            entry.setItemValue(mode);
            modes.add(entry);
        }
        final int[] picked = {-1};
        DialogWithCheckListAdapter adapter = new DialogWithCheckListAdapter(activity);
        adapter.setData(modes);
        // Position 1 ("Grid") is marked as the current choice.
        adapter.setSelected(1);
        adapter.setDialogListener(new DialogWithCheckListAdapter.DialogListener() {
            @Override
            public void onItemClick(int position) {
                picked[0] = position;
            }
        });
        CommonWithCheckDialog dialog = new CommonWithCheckDialog(activity);
        dialog.setBackgroundColor("#FFFFFF");
        // An empty content string goes with a dialog that shows a list instead of text.
        dialog.setContent("");
        dialog.setTitle("View mode");
        dialog.setAdapter(adapter);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = dialog.getListView();
        // A ListView creates no child rows until it is measured and laid out. The width is fixed
        // at 480, and a height of up to 800 fits all three rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 800);
        assertEquals(3, list.getChildCount());
        assertEquals("Folder", ((TextView) list.getChildAt(2).findViewById(R.id.row_text)).getText().toString());
        // The row click goes through the adapter's listener, which reports the row's position, 2
        // for "Folder".
        list.getChildAt(2).performClick();
        assertEquals(2, picked[0]);
    }

    /** Handing the adapter its own list again keeps the entries. */
    @Test
    public void setDataWithTheSameListKeepsItsEntries() {
        DialogWithCheckListAdapter adapter = new DialogWithCheckListAdapter(Robolectric.buildActivity(Activity.class).setup().get());
        ArrayList<CheckableEntry> modes = listAndGrid();
        adapter.setData(modes);
        // Passing the list the adapter already holds must not empty it or double it: the count
        // stays 2.
        adapter.setData(modes);
        assertEquals(2, adapter.getCount());
    }

    /** A row view reused for another position shows that position's selection. */
    @Test
    public void aReusedRowShowsTheSelectionOfItsNewPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogWithCheckListAdapter adapter = new DialogWithCheckListAdapter(activity);
        adapter.setData(listAndGrid());
        adapter.setSelected(1);
        ListView parent = new ListView(activity);
        // The row made for position 0 is passed back as the convertView for position 1. It must
        // then show position 1's radio button as checked.
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        assertTrue(((RadioButton) row.findViewById(R.id.row_dialog_radio)).isChecked());
    }

    private static ArrayList<CheckableEntry> listAndGrid() {
        ArrayList<CheckableEntry> modes = new ArrayList<>();
        for (String mode : new String[] {"List", "Grid"}) {
            CheckableEntry entry = new CheckableEntry();
            entry.setItemValue(mode);
            modes.add(entry);
        }
        return modes;
    }
}
