/*
 * Receives a keyed transfer. createDevice resolves the key to a device and server. run() prepares
 * and probes the local save folder, then hands control to the base task. updateInfo agrees on the
 * file list with the server and builds one PartialFileState per file. transferFile downloads each
 * file into a temporary sibling, and onFileComplete renames it into place. These steps share
 * saveUri, fileStates and the option flags, so run() must pick saveUri and sanitizeNames before
 * any file names are built.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.lanlazo.paprika.transfer.auth.NetworkStatus;
import com.lanlazo.paprika.transfer.http.TransferInfo;
import com.lanlazo.paprika.transfer.stream.Downloader;
import com.lanlazo.paprika.transfer.util.PathUtils;
import com.lanlazo.paprika.transfer.util.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTask extends TransferTask {
	public interface DownloadOption extends TransferOption {
		boolean isUseRemoteTime();
		boolean isSkipExisting();
		boolean isResumeExisting();
		Uri getDestination();
	}

	/**
	 * Adds a temporary download location next to each final file. Data is written there and
	 * renamed to the final name only on completion.
	 */
	public final static class PartialFileState extends FileState {
		private Uri partialUri;
		PartialFileState(Context context, Uri uri, String pathName, long size, long offset, long checksum) {
			super(context, uri, pathName, size, offset, checksum);
		}
		
		@Override
		final synchronized void init(Context context, Uri uri, String pathName, long size, long offset, long checksum) {
			super.init(context, uri, pathName, size, offset, checksum);
			// the temporary name adds 13 characters; shorten it when the result would exceed 255
			if (StorageUtils.getName(context, uri).length() + 13 > 255) {
				// An over-long name is shortened with PathUtils.shortenName and placed in the same
				// parent folder as the final file, instead of just appending the suffix.
				Uri parent = StorageUtils.getParent(context, uri);
				
				partialUri = StorageUtils.getChild(context, parent,
						PathUtils.shortenName(StorageUtils.getName(context,  uri)) + ".sendanywhere");
			} else
				partialUri = Uri.parse(uri.toString() + ".sendanywhere");
		}
		@Override
		final Uri getTempFile() {
			return partialUri;
		}
	}

	public DownloadTask(Context context, String apiKey) {
		this(context, apiKey, null);
	}
	/**
	 * A non-null destination given here later wins over any destination set through
	 * setOptionValues.
	 */
	public DownloadTask(Context context, String key, Uri destination) {
		super(context);
		this.transferKey = key;
		this.outputUri = destination;
	}

	
	/**
	 * Drops empty, "." and ".." segments so a server name cannot climb out of saveUri. For
	 * example, "/a/./../b//c" becomes "a/b/c", and a name with no usable segment becomes "_".
	 */
	private static String normalizePathName(String pathname) {
		StringBuilder sb = new StringBuilder();
		for (String part : pathname.split("/")) {
			if (part.isEmpty() || part.equals(".") || part.equals("..")) continue;
			if (sb.length() > 0) sb.append('/');
			sb.append(part);
		}
		return sb.length() > 0 ? sb.toString() : "_";
	}

	/**
	 * Returns true when pathname may be used for a new file. A same-size existing file is reused
	 * when resuming. An existing file is refused when skipExisting is set, and a name already held
	 * by another file state is always refused. Otherwise an existing file of a different size is
	 * accepted.
	 */
	private boolean canSkipFile(String pathname, long size) {
		Uri uri = StorageUtils.getChild(context, saveUri, pathname);
		if (resumeExisting && StorageUtils.exists(context,  uri)) {
			if (StorageUtils.length(context, uri) == size) return true;
		}
		if (skipExisting && StorageUtils.exists(context, uri)) return false;
		if (fileStates != null) {
			for (FileState state: fileStates) {
				if (state == null) continue;
				if (pathname.equals(state.getPathName())) return false;
			}
		}
		
		return true;
	}
	
	protected boolean useRemoteTime = true;
	protected boolean resumeExisting = true;
	protected boolean skipExisting = true;
	
	protected Uri outputUri;
	protected Uri saveUri;
	/**
	 * Set by the probe in run(). When true, characters the destination rejects are replaced in
	 * incoming names.
	 */
	protected boolean sanitizeNames = false;
	
	@Override
	public final String getStatusName(int status) {
		String result;
		switch (status) {
		case 532: result = "ERROR_NO_EXIST_KEY"; break;
		case 533: result = "ERROR_FILE_NO_DOWNLOAD_PATH"; break;
		case 534: result = "ERROR_FILE_NO_DISK_SPACE"; break;
		case 535: result = "ERROR_FILE_DISK_NOT_MOUNTED"; break;
		default: result = super.getStatusName(status); break;
		}
		return result;
	}
	
	@Override
	protected final void onFileComplete(FileState state) {
		// Only the base name is passed, so the rename keeps the temporary file's folder.
		if (state.isComplete()) StorageUtils.rename(context, state.getTempFile(), new File(state.getPathName()).getName());
		// state.offset is scaled from seconds to milliseconds when remote times are wanted and it
		// is positive; otherwise the current time is used. A failure is only logged.
		if (!StorageUtils.setLastModified(state.getFile(), (useRemoteTime && state.offset > 0) ? (state.offset * 1000l) : System.currentTimeMillis())) {
			Log.e(getClass().getName(), "set modified time error: " + state.getFile().getPath());
		}
	}
	@Override
	protected final void transferFile(Downloader downloader, URL sourceUrl, FileState state, long timeout) throws IOException, TaskException {
		Uri dest = state.getFile();
		Uri tmp = state.getTempFile();
		
		// The parent may be a nested path taken from the server name, so it is created first.
		// Plain file URIs use mkdirs and other URIs go through StorageUtils.
		Uri parent = StorageUtils.getParent(context, dest);
		if (!StorageUtils.exists(context, parent)) {
			// mkdir
			if (StorageUtils.isFileUri(parent)) {
				StorageUtils.toFile(parent).mkdirs();
			} else StorageUtils.makeDirectories(context, parent, false);
		}
		try {
			downloader.download(sourceUrl, tmp, timeout);
		} catch (Downloader.DownloadException e) {
			throw e;
		} catch (IOException e) {
			// Any other I/O failure is reported as code 534 when the save location has no free
			// space left.
			if (StorageUtils.getFreeSpace(saveUri) == 0) {
				throw new TaskException(534, e.getMessage());
			}
			throw e;
		}
	}
	
	@Override
	final void finishWithStatus(String status) {
		if ("wrong_key".equals(status))
			postState(ERROR, 532);
		super.finishWithStatus(status);
	}
	
	@Override
	protected final boolean exchangeInfo(TransferInfo info, TransferInfo result) {
		// The result transfer runs first. info runs only if neither that call nor the task's
		// cancel flag reports a cancel.
		boolean canceled = runTransfer(result);
		if (!canceled && !this.canceled.get()) canceled = runTransfer(info);
		return canceled;
	}
	@Override
	protected final boolean updateInfo(TransferInfo info, String action, NetworkStatus net) throws IOException, JSONException {
		boolean keepOnExist = false;
		// At most two requests. When the server answers "query", the loop repeats once with
		// "transfer".
		for (int i=0; i<2; i++) {
			// Starting a transfer with no known files would clear temporary files. When resuming,
			// the request is turned into a query so local progress can be reported first.
			boolean reset = "transfer".equals(action) && fileStates == null;
			if (reset && resumeExisting) {
				reset = false;
				action = "query";
			}
			if (fileStates != null) {
				TransferInfo.ResponseFile[] responseFiles = new TransferInfo.ResponseFile[fileStates.length];
				for (int j=0; j<responseFiles.length; j++) {
					// Reports each file's local length, or -1 if it is missing, and its
					// modification time in seconds. The temporary file is used unless there is
					// none or the file is complete.
					Uri uri = fileStates[j].getTempFile();
					if (uri == null || fileStates[j].isComplete())
						uri = fileStates[j].getFile();
					responseFiles[j] = new TransferInfo.ResponseFile(fileStates[j].getPathName(), (StorageUtils.exists(context, uri) ? StorageUtils.length(context, uri) : -1), StorageUtils.lastModified(context, uri) / 1000l);
				}
				info.setFiles(responseFiles);
			}
			info.request(action, net);
			
			int count = info.getFileCount();
			if (count > 0) {
				if (fileStates != null) {
					// Arrays.copyOf truncates or pads with nulls, so new server entries get fresh
					// states below.
					if (fileStates.length != count)
						fileStates = Arrays.copyOf(fileStates, count);
				} else fileStates = new PartialFileState[count];
				
				for (int j=0; j<count; j++) {
					TransferInfo.FileEntry file = info.getFile(j);

					if (fileStates[j] != null) {
						fileStates[j].addTransferred(file.transferred);
						// A size change from the server marks the list as changed through
						// keepOnExist.
						if (file.size != fileStates[j].getTotalSize()) {
							fileStates[j].totalSize = file.size;
							keepOnExist = true;
						}
					} else {
						String pathname = file.name;
						if (sanitizeNames) {
							pathname = pathname
									.replaceAll("[\\\\?:*\"><|]", "_")
									.replaceAll("\t", " ");
						}
						pathname = normalizePathName(pathname);
						if (!canSkipFile(pathname, file.size)) {
							String name = "", extention = "";
							int idx = pathname.lastIndexOf('.');
							// idx > 0 keeps a leading dot, as in ".profile", as part of the name
							// rather than the extension.
							if (idx > 0) {
								name = pathname.substring(0, idx);
								extention = pathname.substring(idx);
							} else name = pathname;
							// Tries "name(1).ext" up to "name(99).ext". If all are refused, the
							// original pathname is kept.
							for (int k=1; k<100; k++) {
								String newName = String.format("%s(%d)%s", name, k, extention);
								String fittedName = newName;
								if (newName.length() > 255) {
									// Trims the base name by the excess. For example, a
									// 260-character candidate loses 5 characters before "(k)".
									int trunc = newName.length() - 255;
									fittedName = String.format("%s(%d)%s", name.substring(0, name.length() - trunc), k, extention);
								}
								if (canSkipFile(fittedName, file.size)) {
									pathname = fittedName;
									break;
								}
							}
						}
						Uri uri = StorageUtils.getChild(context, saveUri, pathname);
						fileStates[j] = new PartialFileState(context, uri, pathname, file.transferred, file.size, file.time);
						// An existing file that already has the full size is moved onto the
						// temporary name.
						if (resumeExisting && StorageUtils.exists(context, uri)) {
							if (StorageUtils.length(context, uri) == file.size) {
								StorageUtils.rename(context, fileStates[j].getFile(), StorageUtils.getName(context, fileStates[j].getTempFile()));
							}
						}
						keepOnExist = true;
					}
				}
			}
			// Without resume, a fresh transfer discards every file state's temporary data.
			if (reset && fileStates != null) {
				for (FileState state: fileStates) {
					if (state == null) continue;
					StorageUtils.delete(context, state.getTempFile());
				}
			}
			if ("query".equals(info.getAction())) {
				action = "transfer";
			} else break;
		}
		// True when any file state was created or had its size changed during this call.
		return keepOnExist;
	}
	
	@Override
	public final String getErrorName(int errorCode) {
		String result;
		switch (errorCode) {
		case 533:
		case 534:
		case 535: result = "FILE_ACCESS_ERROR"; break;
		default: result = super.getErrorName(errorCode); break;
		}
		return result;
	}
	@Override
	protected final String getCategory() {
		return "recv";
	}
	@Override
	protected final void createDevice() throws TaskException, IOException, JSONException {
		try {
			// URLEncoder encodes spaces as "+", which is replaced with "%20" because the key goes
			// into a path segment.
			URL url = new URL(apiUrl, "key/search/" + URLEncoder.encode(transferKey, "UTF-8").replace("+", "%20"));
			JSONObject response = result.request(url, null);
			transferKey = response.optString("key", transferKey);
			resultKey = response.optString("device_id", null);
			serverUrl = response.optString("server", null);
			// A missing "key" field, like a 404 below, is reported as a bare TaskException.
			if (response.optString("key", null) == null) {
				throw new TaskException();
			}
			String mode = response.optString("mode", "direct");
			// An unknown mode leaves transferMode unchanged.
			if (mode.equals("direct")) transferMode = TransferMode.DIRECT;
			else if (mode.equals("upload")) transferMode = TransferMode.UPLOAD;
			else if (mode.equals("hybrid")) transferMode = TransferMode.HYBRID;
			totalSize = response.optLong("expires_time", 0);
		} catch (IOException e) {
			if (result.statusCode == 404)
				throw new TaskException();
			throw e;
		}
	}
	@Override
	public void run() {
		boolean ok = false;
		// The constructor destination wins, then an option destination. With neither, files go to
		// a "SendAnywhere" folder on external storage.
		if (outputUri != null)
			saveUri = outputUri;
		else if (saveUri == null)
			saveUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "SendAnywhere"));
		
		String sdcardPath = Environment.getExternalStorageDirectory().getPath();
		// The mount check only applies when saveUri lies under external storage. Other locations
		// skip it.
		if (!saveUri.getPath().startsWith(sdcardPath) || Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			Uri saveDir = saveUri;
			if (!StorageUtils.exists(context, saveDir)) StorageUtils.createDirectory(context, saveDir);
	        if (!StorageUtils.exists(context, saveDir)) {
	            postState(ERROR, 533);
	        } else {
				long freeSpace = StorageUtils.getFreeSpace(saveUri);
				if (freeSpace == 0) {
					postState(ERROR, 534);
				} else {
					// probe whether the destination accepts special characters in file names
					Uri tempUri = StorageUtils.getChild(context, saveDir,  ".?");
					if (!StorageUtils.exists(context, tempUri)) StorageUtils.createFile(context, tempUri);
					
					if (StorageUtils.exists(context, tempUri)) {
						sanitizeNames = false;
						StorageUtils.delete(context, tempUri);
					} else {
						sanitizeNames = true;
						Uri tempUri2 = StorageUtils.getChild(context, saveDir,  "._");
						if (StorageUtils.exists(context, tempUri2)) StorageUtils.delete(context, tempUri2);
					}
					
					ok = true;
				}
			}
		} else {
			postState(ERROR, 535);
		}
		
		// Any failed check posts a finished error and the base run is never started.
		if (!ok) postState(FINISHED, FINISHED_ERROR);
		else super.run();
	}
	@Override
	public void setOptionValues(BaseTask.Option option) {
		super.setOptionValues(option);
		if (option instanceof DownloadOption) {
			// Overwrites saveUri, but run() still prefers a constructor destination. A null
			// destination falls back to the default folder.
			saveUri = ((DownloadOption)option).getDestination();
			useRemoteTime = ((DownloadOption)option).isUseRemoteTime();
			skipExisting = ((DownloadOption)option).isSkipExisting();
			resumeExisting = ((DownloadOption)option).isResumeExisting();
		}
	}
}
