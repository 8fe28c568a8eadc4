package com.weltabex.fileexplorer.workers;

import android.os.AsyncTask;

import com.weltabex.fileexplorer.model.FileListEntry;
import com.weltabex.fileexplorer.model.FileListing;
import com.weltabex.fileexplorer.util.PreferenceHelper;
import com.weltabex.view.FileListFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists a folder off the main thread and hands the listing to the file list: folders first, then
 * files, each group in the order of the list's sort field (name A-Z, newest first, largest first),
 * and whether a .nomedia file keeps the folder out of the media library.
 */
public class Finder extends AsyncTask<File, Void, FileListing> {

	private final FileListFragment caller;
	private final PreferenceHelper.SortField sortField;
	private File currentDir;

	public Finder(FileListFragment caller) {
		this.caller = caller;
		this.sortField = new PreferenceHelper(caller.getActivity()).getSortField();
	}

	@Override
	protected FileListing doInBackground(File... params) {
		currentDir = params[0];
		List<FileListEntry> children = new ArrayList<FileListEntry>();
		File[] files = currentDir.listFiles();
		if (files != null) {
			for (File file : files) {
				children.add(new FileListEntry(file));
			}
		}
		Collections.sort(children, new Comparator<FileListEntry>() {
			@Override
			public int compare(FileListEntry a, FileListEntry b) {
				File fa = a.getPath();
				File fb = b.getPath();
				if (fa.isDirectory() != fb.isDirectory()) {
					return fa.isDirectory() ? -1 : 1;
				}
				int order = 0;
				if (sortField == PreferenceHelper.SortField.MTIME) {
					order = Long.compare(fb.lastModified(), fa.lastModified());
				} else if (sortField == PreferenceHelper.SortField.SIZE && !fa.isDirectory()) {
					order = Long.compare(fb.length(), fa.length());
				}
				return order != 0 ? order : a.getName().compareToIgnoreCase(b.getName());
			}
		});
		return new FileListing(children, new File(currentDir, ".nomedia").exists());
	}

	@Override
	protected void onPostExecute(FileListing listing) {
		if (caller.getActivity() != null) {
			caller.setCurrentDirAndChilren(currentDir, listing);
		}
	}
}
