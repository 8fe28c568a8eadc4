/*
 * Shows one folder: its name as the title above a list of the file names of its pictures.
 * setFolder and setPictures only store values, and onCreateView reads them once, so they must be
 * called before the view is created for the page to show them.
 */
package com.weltabex.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.model.MakePictureChoiceData;

import java.io.File;
import java.util.ArrayList;

/** The page of one folder: its name as title over the names of its files (the path is not shown). */
public class FolderPage extends Fragment {
    private String folderName;
    /**
     * Starts empty, so a page whose pictures were never set shows an empty list instead of
     * failing.
     */
    private ArrayList<MakePictureChoiceData> pictures = new ArrayList<>();

    public void setFolder(String folderName, String folderPath) {
        this.folderName = folderName;
    }

    public void setPictures(ArrayList<MakePictureChoiceData> pictures) {
        this.pictures = pictures;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_folder, container, false);
        ((TextView) view.findViewById(R.id.page_folder_title)).setText(folderName);
        ArrayList<String> names = new ArrayList<>();
        for (MakePictureChoiceData picture : pictures) {
            // Only the last path segment is shown, so /sdcard/DCIM/a.jpg becomes a.jpg, and
            // pictures with the same name in different folders show identical rows.
            names.add(new File(picture.getPath()).getName());
        }
        ((ListView) view.findViewById(R.id.page_folder_list)).setAdapter(
                new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
        return view;
    }
}
