/*
 * Runs the file list's delete, cut and rename commands, each started from a FileListFragment.
 * Delete goes through a confirmation dialog whose OK starts a Trasher on a background thread; the
 * wrapped callback then reports to the caller's callback before the fragment updates. Rename works
 * in the dialog's click handler on the main thread, and cut only records the file in FileUtil for
 * a later paste.
 */
package com.weltabex.fileexplorer.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.weltabex.R;
import com.weltabex.dialog.CommonDialog;
import com.weltabex.fileexplorer.callbacks.OperationCallback;
import com.weltabex.fileexplorer.workers.Trasher;
import com.weltabex.view.FileListFragment;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The file list's file commands. Delete asks first, then deletes through Trasher and shows the
 * folder again (several checked files also leave delete mode); cut keeps the file waiting to be
 * pasted (moved); rename asks for the new name in the same folder. The callback hears the end.
 */
public class FileActionsHelper {

	/**
	 * On success the caller's callback runs before the folder is listed again; a failure reaches
	 * only the callback, with no refresh.
	 */
	public static void deleteFile(File file, final FileListFragment caller, final OperationCallback<Void> callback) {
		confirmDelete(file.getName(), caller, new File[] { file }, new OperationCallback<Void>() {
			@Override
			public Void onSuccess() {
				callback.onSuccess();
				caller.refresh();
				return null;
			}

			@Override
			public void onFailure(Throwable e) {
				callback.onFailure(e);
			}
		});
	}

	public static void deleteFiles(List<File> files, final FileListFragment caller, final OperationCallback<Void> callback) {
		// One file shows its name in the question, several show their count: three files give "3".
		// An empty list gives "0", deletes nothing and still succeeds.
		String names = files.size() == 1 ? files.get(0).getName() : String.valueOf(files.size());
		confirmDelete(names, caller, files.toArray(new File[files.size()]), new OperationCallback<Void>() {
			@Override
			public Void onSuccess() {
				callback.onSuccess();
				// The fragment's delete-mode handling updates it instead of a plain refresh.
				caller.deleteCheckedCallback();
				return null;
			}

			@Override
			public void onFailure(Throwable e) {
				callback.onFailure(e);
			}
		});
	}

	private static void confirmDelete(String names, final FileListFragment caller, final File[] files,
			final OperationCallback<Void> callback) {
		CommonDialog dialog = new CommonDialog(caller.getActivity());
		dialog.setTitle(caller.getString(R.string.command_delete));
		dialog.setInvertColor(true);
		dialog.setContent(String.format(caller.getString(R.string.confirm_delete), names));
		dialog.setPositiveButton(android.R.string.ok, new CommonDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, View v) {
				dialog.dismiss();
				// The dialog closes first; Trasher then deletes in the background and answers on
				// the main thread. Cancel closes the dialog only, and the callback hears nothing.
				new Trasher(caller, callback).execute(files);
			}
		});
		dialog.setNegativeButton(android.R.string.cancel, new CommonDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public static void cutFile(File file, FileListFragment caller) {
		// Replaces any file already waiting to be pasted and sets MOVE, so a later FileMover moves
		// the file rather than copying it.
		FileUtil.setPasteSrcFile(file, FileUtil.PasteMode.MOVE);
	}

	public static void rename(final File file, final FileListFragment caller, final OperationCallback<Void> callback) {
		final EditText input = new EditText(caller.getActivity());
		input.setSingleLine();
		// The field starts with the current name so the user edits it rather than retyping it.
		input.setText(file.getName());
		CommonDialog dialog = new CommonDialog(caller.getActivity());
		dialog.setTitle(String.format(caller.getString(R.string.command_rename),
				caller.getString(file.isDirectory() ? R.string.command_folder : R.string.command_file)));
		dialog.setInvertColor(true);
		dialog.setView(input);
		dialog.setPositiveButton(android.R.string.ok, new CommonDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, View v) {
				dialog.dismiss();
				String name = input.getText().toString().trim();
				File target = new File(file.getParentFile(), name);
				// A blank name, a name already taken in the folder, or a failed renameTo all fail;
				// keeping the name unchanged fails too, because the target is the file itself and
				// already exists.
				if (name.length() > 0 && !target.exists() && file.renameTo(target)) {
					callback.onSuccess();
					caller.refresh();
				} else {
					callback.onFailure(new IOException("cannot rename " + file + " to " + name));
				}
			}
		});
		dialog.setNegativeButton(android.R.string.cancel, new CommonDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** Asks the media scanner to read the storage again (after a folder's .nomedia changed). */
	public static void rescanMedia(Activity activity) {
		// The scan is asked for the root of the external storage, not for a single folder.
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.fromFile(Environment.getExternalStorageDirectory())));
	}
}
