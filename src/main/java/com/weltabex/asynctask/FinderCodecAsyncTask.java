/*
 * Searches external storage, through every subdirectory, for files whose names match the regular
 * expression and end in .zip. It looks inside each for an entry whose size CodecUtil recognizes.
 * The first such archive whose paths all resolve inside the app's files directory is extracted
 * there whole, and the search stops. The listener gets true only when that extraction finished
 * without throwing. Each archive is closed in a finally block, and an error on one file is logged
 * before the next is tried.
 */
package com.weltabex.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.weltabex.codec.CodecFinderResultListener;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.utils.CodecUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.RegexFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;

public class FinderCodecAsyncTask extends AsyncTask<Void, Void, Boolean> {

	private final String TAG = "FinderCodecAsyncTask";

	private Context mContext = null;
	private CodecFinderResultListener listener = null;

	public FinderCodecAsyncTask(Context context, CodecFinderResultListener listener) {
		this.mContext = context;
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		boolean result = false;

		try {

			IOFileFilter fileFilter = new RegexFileFilter(".*libvlcjni.*");
			Collection<File> fileCollection = FileUtils.listFiles(Environment.getExternalStorageDirectory(), fileFilter, TrueFileFilter.TRUE);

			if (fileCollection != null) {

				for (File file : fileCollection) {

					ZipFile zipFile = null;
					try {

						// The name filter can match anywhere in the name, so non-zip files are
						// skipped here. The suffix test ignores case.
						if (!file.getAbsolutePath().toLowerCase().endsWith(".zip"))
							continue;

						zipFile = new ZipFile(file, ZipFile.OPEN_READ);

						Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();

						while (zipFileEntries.hasMoreElements()) {

							ZipEntry entry = zipFileEntries.nextElement();

							if (CodecUtil.INSTANCE.isExistExternalCodec(entry.getSize())) {

								// Every entry is checked, not just the matched one, because
								// fastUnzip extracts the whole archive. A failing archive ends its
								// entry loop, and the scan moves on to the next file.
								if (!entriesStayInside(zipFile, mContext.getFilesDir())) {
									break;
								}

								// The result is set after extraction, so a throw from fastUnzip
								// leaves it false.
								String zipFileLocation = file.getAbsolutePath();
								String unzipLocation = mContext.getFilesDir().getAbsolutePath() + "/";
								CodecUtil.INSTANCE.fastUnzip(zipFileLocation, unzipLocation);

								result = true;

								break;
							}
						}

						if (result) {
							break;
						}

					} catch (Exception ex) {
						LogUtil.INSTANCE.error(TAG, ex);
					} finally {
						if (zipFile != null) {
							try {
								zipFile.close();
							} catch (IOException ignored) {
							}
						}
					}

				}
			}

		} catch (Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}

		return result;
	}

	/**
	 * Resolves each entry name against baseDir and canonicalizes it, which follows ".." segments
	 * and symlinks. With base /b, "lib/a.so" gives /b/lib/a.so and passes, while "../x" gives /x
	 * and fails. The separator in the prefix keeps /bx from counting as inside /b.
	 */
	private static boolean entriesStayInside(ZipFile zipFile, File baseDir) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		Enumeration<? extends ZipEntry> entries = zipFile.entries();
		while (entries.hasMoreElements()) {
			String path = new File(baseDir, entries.nextElement().getName()).getCanonicalPath();
			if (!path.equals(basePath) && !path.startsWith(basePath + File.separator)) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (listener != null) {
			listener.onResult(result);
		}
	}
}
