/*
 * Lists one folder's entries by name, folders first and marked with a trailing slash, and opens a
 * tapped folder in place. openPath reads the folder into mFiles and copies it into the adapter in
 * the same order, so a list position indexes mFiles directly. mCurrentDir outlives the view:
 * onCreateView reopens it with refresh set, which also fills the adapter if openPath ran before
 * the view existed. Tapping a file does nothing.
 */
package com.weltabex.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.weltabex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The browser LocalNetworkActivity hosts: the files of one folder, folders first; a folder opens in
 * place. openPath(null, ...) goes back to the root (the device's storage).
 */
public class FileBrowserFragment extends Fragment implements TitleProvider {

    private ListView mList;
    private ArrayAdapter<String> mAdapter;
    private File mCurrentDir;
    private final ArrayList<File> mFiles = new ArrayList<File>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mList = new ListView(inflater.getContext());
        mAdapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = mFiles.get(position);
                if (file.isDirectory()) {
                    openPath(file.getPath(), false);
                }
            }
        });
        openPath(mCurrentDir != null ? mCurrentDir.getPath() : null, true);
        return mList;
    }

    /** Shows the folder at path (the root when null); the same folder is read again only on refresh. */
    public void openPath(String path, boolean refresh) {
        File dir = path != null ? new File(path) : Environment.getExternalStorageDirectory();
        // Taps pass refresh as false, so tapping the folder already shown does nothing.
        if (!refresh && dir.equals(mCurrentDir)) {
            return;
        }
        mCurrentDir = dir;
        mFiles.clear();
        // listFiles gives null when the folder cannot be read or is not a directory, and the list
        // then shows empty.
        File[] files = dir.listFiles();
        if (files != null) {
            // Folders sort before files, then by name ignoring case: "b.txt", "Music" and "a.mp3"
            // come out as "Music", "a.mp3", "b.txt".
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            mFiles.addAll(Arrays.asList(files));
        }
        if (mAdapter != null) {
            mAdapter.clear();
            for (File file : mFiles) {
                mAdapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
            }
        }
    }

    public File getCurrentDir() {
        return mCurrentDir;
    }

    @Override
    public int getTitleRes() {
        return R.string.section_network;
    }
}
