/*
 * Builder's setters store the title, adapter, start row and click listener, and create() builds
 * the AppDialog from them. The title and adapter are read once, inside create(). The listener and
 * the start row are read later, at a tap and when the dialog shows, from the Builder's own fields,
 * so setting them after create() still takes effect. The start row is applied by searching the
 * shown window's view tree for its list.
 */
package com.weltabex.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.weltabex.dialog.AppDialog;

/**
 * Builds a list dialog (an AppDialog with a header): a tap on a row hands the dialog and the row's
 * position to the click listener.
 */
public class DialogBuilder {

    public static class Builder {
        private final Context context;
        private int titleId;
        private ListAdapter adapter;
        /**
         * -1 means no start row: onShow skips any negative value and leaves the list where it
         * starts.
         */
        private int selection = -1;
        private DialogInterface.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public Builder setAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        /** The row the list starts scrolled to. */
        public Builder setSelection(int selection) {
            this.selection = selection;
            return this;
        }

        public Builder setOnClickListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Dialog create() {
            final AppDialog dialog = new AppDialog(context);
            dialog.setHeaderVisible(true);
            // 0 is the int default, meaning setTitle was never called, so the dialog keeps
            // whatever title AppDialog has by default.
            if (titleId != 0) {
                dialog.setTitle(titleId);
            }
            dialog.setListAdapter(adapter, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        listener.onClick(dialog, position);
                    }
                }
            });
            // The start row is set in onShow by finding the list in the window's decor view rather
            // than through the adapter, since the dialog exposes no list of its own here.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    if (selection >= 0) {
                        AdapterView<?> list = findList(dialog.getWindow().getDecorView());
                        if (list != null) {
                            list.setSelection(selection);
                        }
                    }
                }
            });
            return dialog;
        }

        /**
         * Depth-first search in child order that returns the first AdapterView met, which may be
         * the view itself, or null when the tree holds none; e.g. decor view, then content frame,
         * then list returns the list.
         */
        private static AdapterView<?> findList(View view) {
            if (view instanceof AdapterView) {
                return (AdapterView<?>) view;
            }
            if (view instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    AdapterView<?> found = findList(group.getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
