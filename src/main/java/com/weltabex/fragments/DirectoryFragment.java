/*
 * Lists the library's folders and, once one is opened, that folder's media, all in the same grid
 * fragment. currentPath picks the mode: when it is empty there is one row per category, showing
 * its folder name and media count. Otherwise the rows come from the base class, filled from the
 * category whose directory equals the path. open sets the path, reloads and updates
 * MainPagerActivity's header; goBack opens the empty path again.
 */
package com.weltabex.fragments;

import android.text.TextUtils;
import android.view.View;

import com.weltabex.GlobalApplication;
import com.weltabex.activity.MainPagerActivity;
import com.weltabex.model.MediaCategoryEntry;
import com.weltabex.model.MediaEntry;

import java.util.List;

/**
 * MainPagerActivity's folder tab: the library's folders at the top (empty current path); a tap
 * opens a folder, which lists its media as the video tab does, with the path as the screen's header.
 */
public class DirectoryFragment extends MediaGridFragment {
    private String currentPath = "";

    public static DirectoryFragment newInstance(int type, String param) {
        DirectoryFragment fragment = new DirectoryFragment();
        fragment.setArguments(arguments(type, param));
        return fragment;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    @Override
    protected List<MediaEntry> loadItems() {
        // reloadItems refills entries before it calls loadItems, so this matches against the
        // library's current categories; when nothing matches the result is an empty list.
        for (MediaCategoryEntry category : entries) {
            if (currentPath.equals(category.getDirectory())) {
                return category.getMediaList();
            }
        }
        return new java.util.ArrayList<>();
    }

    @Override
    public boolean canGoBack(int displayMode) {
        return TextUtils.isEmpty(currentPath);
    }

    @Override
    public void goBack() {
        open("");
    }

    private void open(String path) {
        currentPath = path;
        // The value of GlobalApplication.getRepeatMode() is passed as the display mode, which
        // picks the sort key.
        reloadItems(GlobalApplication.getRepeatMode(), true);
        if (getActivity() instanceof MainPagerActivity) {
            ((MainPagerActivity) getActivity()).setHeader(TextUtils.isEmpty(path) ? View.GONE : View.VISIBLE, path);
        }
    }

    @Override
    protected int getRowCount() {
        return TextUtils.isEmpty(currentPath) ? entries.size() : super.getRowCount();
    }

    @Override
    protected void bindRow(Adapter.Holder holder, int position) {
        if (!TextUtils.isEmpty(currentPath)) {
            super.bindRow(holder, position);
            return;
        }
        MediaCategoryEntry category = entries.get(position);
        // Only the last path segment is shown, e.g. "/sdcard/Movies" gives "Movies".
        holder.title.setText(new java.io.File(category.getDirectory()).getName());
        holder.info.setText(String.valueOf(category.mediaSize()));
        holder.check.setVisibility(View.GONE);
    }

    @Override
    protected void onRowClick(int position) {
        if (TextUtils.isEmpty(currentPath)) {
            open(entries.get(position).getDirectory());
        } else {
            super.onRowClick(position);
        }
    }
}
