/*
 * newInstance puts the row height and a copy of the menu objects in the fragment arguments, which
 * onCreateView reads to build a vertical stack of rows, each tagged with its index. onAttach takes
 * the host as click and long-click listener when it implements them. onStart stretches the dialog
 * over the whole screen on a dark see-through backdrop. A tap or long press reads the row's tag
 * back as the position, passes it to the listener and dismisses the menu.
 */
package com.weltabex.contextmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltabex.contextmenu.listener.ItemClickListener;
import com.weltabex.contextmenu.listener.ItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The right-hand context menu: one row a MenuObject (its label and its icon, a drawable resource),
 * each as tall as the action bar. A tap or long press closes the menu and tells the
 * hosting activity, when it listens, which position was chosen.
 */
public class ContextMenuFragment extends DialogFragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * The simple class name, for use as the fragment's tag.
     */
    public static final String TAG = ContextMenuFragment.class.getSimpleName();
    private static final String ACTION_BAR_SIZE = "action_bar_size";
    private static final String MENU_OBJECTS = "menu_objects";

    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;

    public static ContextMenuFragment newInstance(int actionBarSize, List<MenuObject> menuObjects) {
        ContextMenuFragment fragment = new ContextMenuFragment();
        Bundle args = new Bundle();
        args.putInt(ACTION_BAR_SIZE, actionBarSize);
        // Copied into an ArrayList, the type putParcelableArrayList takes; MenuObject has to be
        // Parcelable for this.
        args.putParcelableArrayList(MENU_OBJECTS, new ArrayList<MenuObject>(menuObjects));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that implements neither listener still gets a menu, whose taps only close it.
        if (context instanceof ItemClickListener) {
            itemClickListener = (ItemClickListener) context;
        }
        if (context instanceof ItemLongClickListener) {
            itemLongClickListener = (ItemLongClickListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title, on a translucent theme, so only the rows show over the backdrop.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // The action bar size sets the row height, the icon's square side and, a quarter of it,
        // the label padding: 56 gives a 56x56 icon and 14 pixels on each side of the label.
        int rowHeight = getArguments().getInt(ACTION_BAR_SIZE);
        List<MenuObject> menuObjects = getArguments().getParcelableArrayList(MENU_OBJECTS);

        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        // Rows line up against the right edge.
        menu.setGravity(Gravity.END);
        for (int i = 0; i < menuObjects.size(); i++) {
            MenuObject item = menuObjects.get(i);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            // The index stored here is read back as an Integer in onClick and onLongClick.
            row.setTag(i);
            row.setOnClickListener(this);
            row.setOnLongClickListener(this);

            TextView label = new TextView(context);
            label.setText(item.getLabel());
            label.setTextColor(Color.WHITE);
            label.setPadding(rowHeight / 4, 0, rowHeight / 4, 0);
            row.addView(label);

            ImageView icon = new ImageView(context);
            icon.setImageResource(item.getIconResource());
            icon.setContentDescription(item.getLabel());
            row.addView(icon, new LinearLayout.LayoutParams(rowHeight, rowHeight));

            menu.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight));
        }
        return menu;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // A mostly opaque black behind the rows.
            window.setBackgroundDrawable(new ColorDrawable(0xCC000000));
            // MATCH_PARENT both ways makes the dialog window cover the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, (Integer) v.getTag());
        }
        // The listener hears of the choice before the menu closes; it closes even with no
        // listener.
        dismiss();
    }

    @Override
    public boolean onLongClick(View v) {
        if (itemLongClickListener != null) {
            itemLongClickListener.onItemLongClick(v, (Integer) v.getTag());
        }
        dismiss();
        // True consumes the long press, so the row's onClick does not fire as well.
        return true;
    }
}
