package com.weltabex.fileexplorer.workers;

import android.os.AsyncTask;
import android.widget.Toast;

import com.weltabex.R;
import com.weltabex.fileexplorer.util.FileUtil;
import com.weltabex.view.FileListFragment;

import org.apache.commons.io.FileUtils;

import java.io.File;

/**
 * Pastes the file waiting in FileUtil (a cut or copied file or folder) into a folder off the main
 * thread: MOVE moves it (across storages by copy and delete) and clears the waiting file, COPY
 * copies it. The list then shows the folder again with the media reloaded; a failure is told in a
 * toast.
 */
public class FileMover extends AsyncTask<File, Void, Boolean> {

	private final FileListFragment caller;
	private final FileUtil.PasteMode mode;

	public FileMover(FileListFragment caller, FileUtil.PasteMode mode) {
		this.caller = caller;
		this.mode = mode;
	}

	@Override
	protected Boolean doInBackground(File... params) {
		File source = FileUtil.getFileToPaste();
		File targetDir = params[0];
		try {
			if (mode == FileUtil.PasteMode.MOVE) {
				FileUtils.moveToDirectory(source, targetDir, false);
			} else if (source.isDirectory()) {
				FileUtils.copyDirectoryToDirectory(source, targetDir);
			} else {
				FileUtils.copyFileToDirectory(source, targetDir);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean done) {
		if (done && mode == FileUtil.PasteMode.MOVE) {
			FileUtil.setPasteSrcFile(null, mode);
		}
		if (caller.getActivity() == null) {
			return;
		}
		if (!done) {
			Toast.makeText(caller.getActivity(), R.string.can_not_paste, Toast.LENGTH_SHORT).show();
		}
		caller.refreshWithMedia();
	}
}
