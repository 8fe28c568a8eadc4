package com.weltabex.fileexplorer.util;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.weltabex.fileexplorer.model.FileListEntry;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The file explorer's file rules: the storage roots (mRootDir is the root of the storage being
 * browsed), protected (unreadable) files, the file waiting to be pasted and its paste mode, sizes
 * and the row's date text.
 */
public class FileUtil {

	public enum PasteMode {
		COPY, MOVE
	}

	public static String mRootDir;

	private static File fileToPaste;
	private static PasteMode pasteMode = PasteMode.MOVE;

	public static String getSdcardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** The first secondary storage the system names, or "" when there is none. */
	public static String getExtSdcardPath() {
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (TextUtils.isEmpty(secondary)) {
			return "";
		}
		String first = secondary.split(":")[0];
		return new File(first).isDirectory() ? first : "";
	}

	/** The root is mRootDir, or the internal storage until a storage is chosen. */
	public static boolean isRoot(File dir) {
		String root = mRootDir != null ? mRootDir : getSdcardPath();
		return dir == null || new File(root).getAbsolutePath().equals(dir.getAbsolutePath());
	}

	public static boolean isProtected(File file) {
		return !file.canRead();
	}

	public static File getFileToPaste() {
		return fileToPaste;
	}

	public static PasteMode getPasteMode() {
		return pasteMode;
	}

	public static void setPasteSrcFile(File file, PasteMode mode) {
		fileToPaste = file;
		pasteMode = mode;
	}

	/** A file is waiting and the folder takes new files. */
	public static boolean canPaste(File dir) {
		return fileToPaste != null && fileToPaste.exists() && dir.isDirectory() && dir.canWrite();
	}

	public static boolean mkDir(String parent, CharSequence name) {
		if (TextUtils.isEmpty(name)) {
			return false;
		}
		File dir = new File(parent, name.toString().trim());
		return !dir.exists() && dir.mkdir();
	}

	/** 532 B, 1.2 KB, 3.4 MB, 1.0 GB. */
	public static String getFileSize(File file) {
		long bytes = file == null ? 0 : file.length();
		if (bytes < 1024) {
			return bytes + " B";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		double size = bytes;
		int unit = -1;
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f %s", size, units[unit]);
	}

	/** The row's date text: the entry's last change, followed by a space. */
	public static String prepareMeta(FileListEntry entry, Fragment context) {
		DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT,
				context.getResources().getConfiguration().locale);
		return format.format(new Date(entry.getPath().lastModified())) + " ";
	}
}
