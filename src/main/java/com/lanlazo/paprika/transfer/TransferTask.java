/*
 * Runs a file transfer in the background on Android through one or two TransferInfo sessions,
 * reporting progress through postState/sendState and analytics events. run() calls runTask(),
 * which waits for a network, prepares, and builds primaryInfo and secondaryInfo with the shared
 * credentials and options. For a HYBRID task that is not on mobile, exchangeInfo is given both
 * sessions; otherwise runTransfer drives secondaryInfo. runTransfer repeats a loop: refresh the
 * session with updateInfo, then call transferFile for each file. A FileProgressListener turns
 * downloader callbacks into FileState updates and throttled state messages. Subclasses supply the
 * device setup, the transfer, the info exchange and the completion hooks; fileStates, urlIndexMap
 * and the canceled flag are shared across threads.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.lanlazo.paprika.transfer.auth.NetworkStatus;
import com.lanlazo.paprika.transfer.http.TransferInfo;
import com.lanlazo.paprika.transfer.stream.Downloader;
import com.lanlazo.paprika.transfer.stream.TransferDownloader;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

public abstract class TransferTask extends AuthBaseTask {
	public static final class TransferMode {
		public static final int NONE = 1;
		public static final int DIRECT = 2, UPLOAD = 3, HYBRID = 4;

		private static final int[] VALUES = new int[] {
				NONE, DIRECT, UPLOAD, HYBRID,
		};

		/**
		 * Returns a copy, so a caller that changes the array cannot change VALUES.
		 */
		public static int[] values() {
			return VALUES.clone();
		}

		protected TransferMode() {}
	}

	public interface TransferOption extends AuthBaseTask.Option {
		boolean isResumeEnabled();
	}

	protected String transferKey, resultKey;
	/**
	 * Stays NONE unless a subclass sets it; getValue(260) then returns null, and run() tests it
	 * for HYBRID.
	 */
	protected int transferMode = TransferMode.NONE;
	protected FileState[] fileStates;
	protected long totalSize;

	private boolean resumeEnabled;

	protected TransferInfo primaryInfo, secondaryInfo;

	/**
	 * Maps each file URL to its index in fileStates. runTransfer fills it before transferFile, and
	 * the progress listener reads it while holding the map's monitor.
	 */
	protected Map<URL, Integer> urlIndexMap = new HashMap<URL, Integer>();

	protected String serverUrl;

	public TransferTask(Context context) {
		super(context);
	}

	/**
	 * Scales by powers of 1024 and rounds to the nearest whole unit. For example, 1536 gives
	 * log10(1536)/log10(1024) ≈ 1.06, so 1, and 1536/1024 + 0.5 = 2.0, which yields "2 kB".
	 */
	private static String formatSize(long size) {
		if (size <= 0)
			return "0";
		String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return String.valueOf((int) (size / Math.pow(1024, digitGroups) + 0.5)) + " " + units[digitGroups];
	}
	/**
	 * Rounds to one significant decimal digit. For example, 1536 has magnitude 10^3 = 1000, and
	 * 1.536 + 0.5 truncates to 2, which yields "2000".
	 */
	private static String roundSize(long size) {
		if(size <= 0)
			return "0";

		double roundingMag = Math.pow(10, (int) Math.log10(size));
		return String.valueOf((long) roundingMag * (long) (size / roundingMag + 0.5));
	}

	/**
	 * Per-file progress. A totalSize of -1 means the size is not known yet.
	 */
	public static class FileState {
		long totalSize;
		private long transferred;
		long offset;

		private Uri file;
		private String pathName;
		boolean started, handled;

		FileState(Context context, Uri file, String pathName, long transferred, long totalSize, long offset) {
			init(context, file, pathName, transferred, totalSize, offset);
		}

		/**
		 * Throws unconditionally at this level.
		 */
		Uri getTempFile() {
			throw new IllegalStateException("Temp file path is not resolved.");
		}

		/**
		 * Keeps the largest value seen instead of summing, so amount must be a running total. For
		 * example, reports of 500 and then 300 leave 500.
		 */
		final synchronized void addTransferred(long amount) {
			transferred = Math.max(transferred, amount);
		}

		/**
		 * A repeated init keeps the larger transferred count, so earlier progress survives.
		 * totalSize and offset are overwritten.
		 */
		synchronized void init(Context context, Uri file, String pathName, long transferred, long totalSize, long offset) {
			this.file = file;
			this.pathName = pathName;
			this.transferred = Math.max(this.transferred, transferred);
			this.totalSize = totalSize;
			this.offset = offset;
		}

		public Uri getFile() {
			return file;
		}
		public String getPathName() {
			return pathName;
		}

		public long getTotalSize() {
			return totalSize;
		}

		public synchronized long getTransferSize() {
			return transferred >= 0 ? transferred : 0;
		}

		/**
		 * A zero-byte file (totalSize 0) counts as complete at once, because 0 >= 0. A file of
		 * unknown size is complete after its first byte.
		 */
		public synchronized boolean isComplete() {
			return (totalSize != -1 && transferred >= totalSize)
				|| (totalSize == -1 && transferred > 0);
		}
	}

	/**
	 * Resolves each callback's URL to a FileState and updates its counts. It calls onFileComplete
	 * at most once per file and sends sub-states of status 100.
	 */
	protected final class FileProgressListener implements Downloader.ProgressListener {
		private TransferInfo info;
		private long lastReportTime = 0;

		public FileProgressListener(TransferInfo info) {
			this.info = info;
		}

		@Override
		public final void onProgress(URL url, long bytesDownloaded, long bytesTotal, int eventType) {
			Integer index;
			synchronized (urlIndexMap) {
				index = urlIndexMap.get(url);
			}
			// Callbacks for URLs not registered in urlIndexMap are dropped.
			if (index == null)
				return;
			FileState fs = fileStates[index];
			if (fs == null)
				return;
			// Fills in the size only when it is still unknown and the downloader supplies one.
			if (fs.getTotalSize() < 0 && bytesTotal >= 0)
				fs.totalSize = bytesTotal;
			fs.addTransferred(bytesDownloaded);

			if (info.transferredSizes != null && index < info.transferredSizes.length)
				info.transferredSizes[index] = bytesDownloaded;

			// Once a file is handled, later callbacks only update the counts.
			if (fs.handled)
				return;

			if (eventType == Downloader.Event.END && fs.isComplete()) {
				onFileComplete(fs);
				fs.handled = true;
			}

			// 25601..25607: TRANSFERRING_* sub-states, see getStatusName
			int trs_eventType;
			// Worked cases: the first START gives 25604 and a later START of the same file gives
			// 25606. An END that completed the file gives 25605, since handled was just set; an
			// END that did not complete it gives 25607.
			if (eventType == Downloader.Event.START)
				trs_eventType = fs.started ? 25606 : 25604;
			else if (eventType == Downloader.Event.END)
				trs_eventType = fs.handled ? 25605 : 25607;
			else if (info.connectionMode == TransferInfo.ConnectionMode.ACTIVE)
				trs_eventType = 25601;
			else if (info.connectionMode == TransferInfo.ConnectionMode.PASSIVE)
				trs_eventType = 25602;
			else
				trs_eventType = 25603;

			// Set only after the code is chosen, so a file's first START still reports 25604.
			if (eventType == Downloader.Event.START)
				fs.started = true;

			// progress events are throttled to one report per 100 ms
			long nowTime = System.currentTimeMillis();
			// Files of unknown size never report. PROGRESS is dropped while message 1 is queued or
			// within 100 ms of the last report, but START and END always pass. lastReportTime is
			// shared by every file on this listener.
			if (fs.getTotalSize() == -1 || (eventType == Downloader.Event.PROGRESS && (handler.hasMessages(1) || nowTime - lastReportTime < 100)))
				return;

			TransferTask.this.sendState(100, trs_eventType, fs);
			lastReportTime = nowTime;
		}
	}

	@Override
	public String getStatusName(int status) {
		switch (status) {
			case 2570: return "PREPARING_REQUEST_KEY";
			case 2571: return "PREPARING_UPDATED_KEY";
			case 2572: return "PREPARING_REQUEST_MODE";
			case 2573: return "PREPARING_UPDATED_MODE";
			case 2574: return "PREPARING_UPDATED_FILE_LIST";
			case 2575: return "PREPARING_WAIT_NETWORK";

			case 100: return "TRANSFERRING";
			case 25601: return "TRANSFERRING_ACTIVE";
			case 25602: return "TRANSFERRING_PASSIVE";
			case 25603: return "TRANSFERRING_SERVER";
			case 25604: return "TRANSFERRING_START_NEW_FILE";
			case 25605: return "TRANSFERRING_END_FILE";
			case 25606: return "TRANSFERRING_RESUME";
			case 25607: return "TRANSFERRING_PAUSE";

			case 522: return "ERROR_FILE_NETWORK";
			case 523: return "ERROR_FILE_WRONG_PROTOCOL";
			case 524: return "ERROR_FILE_BY_PEER";

			default: return super.getStatusName(status);
		}
	}

	/**
	 * Some codes map to different names here than in getStatusName: 524 is USER_CANCELED here but
	 * ERROR_FILE_BY_PEER there. runTransfer passes these names to info.finish.
	 */
	@Override
	public String getErrorName(int error) {
		switch (error) {
			case 524:
				return "USER_CANCELED";
			case 522:
				return "SERVER_FILE_ERROR";
			case 523:
				return "PROTOCOL_ERROR";
		}

		return super.getErrorName(error);
	}

	protected abstract void onFileComplete(FileState fs);

	protected TransferInfo createTransferInfo(String transferKey, boolean urlRandom) {
		return new TransferInfo(context, transferKey, urlRandom);
	}

	@Override
	protected final void doWork() throws TaskException, IOException, JSONException {
		createDevice();
	}

	protected abstract void transferFile(
		Downloader stream,
		URL url,
		FileState fileState,
		long offset
	) throws IOException, InterruptedException, TaskException;

	protected abstract boolean exchangeInfo(TransferInfo info, TransferInfo otherInfo);
	protected abstract boolean updateInfo(TransferInfo info, String status, NetworkStatus networkStatus) throws TaskException, IOException, JSONException;

	private String networkType;
	private AtomicBoolean networkConnected = new AtomicBoolean(true);

	/**
	 * Returns false when fileStates is null, and true for an empty array.
	 */
	private boolean isAllComplete() {
		if (fileStates != null) {
			synchronized (fileStates) {
				for (FileState fs : fileStates) {
					if (!fs.isComplete())
						return false;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Polls connectivity on every tenth one-second tick, for up to 1800 ticks (about 30 minutes).
	 * It stops early on cancel, on a connection, or on interrupt. The check runs at i == 0, so the
	 * initial true is replaced before it is read, and 2575 is posted once when the first check
	 * finds no network.
	 */
	private void waitForNetwork() {
		for (int i = 0; i < 60 * 30; i++) {
			if (i % 10 == 0) {
				ConnectivityManager cm =
					(ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
				if (activeNetwork != null) {
					networkConnected.set(true);
				} else {
					networkConnected.set(false);
				}
			}

			if (canceled.get() || networkConnected.get())
				break;

			if (i == 0)
				postState(PREPARING, 2575);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}
	}

	/**
	 * Each round refreshes the session, then sends every file and closes the stream. A server
	 * status of "transfer" starts another round. Returns true only when the last status read is
	 * "complete", so it is false when canceled before any round.
	 */
	protected final boolean runTransfer(TransferInfo info) {
		String status = null;
		int retryCount = 1;

		while (!canceled.get()) {
			try {
				waitForNetwork();
				try {
					boolean updated = true;
					{
						postState(PREPARING, 2572);

						NetworkStatus networkStatus = NetworkStatus.get(getContext());
						networkType = networkStatus.type;
						// "cancel" takes precedence over "complete", which takes precedence over
						// "transfer".
						updated = updateInfo(info, canceled.get() || info.finished ? "cancel" : (isAllComplete() ? "complete" : "transfer"), networkStatus);

						postState(PREPARING, 2573);
					}

					// The file list is posted as 2574 only when updateInfo reports a change.
					if (updated)
						TransferTask.super.sendState(PREPARING, 2574, fileStates);
				} catch (IOException e) {
					throw new TaskException(ERROR_SERVER_NETWORK, e.getMessage());
				} catch (JSONException e) {
					throw new TaskException(ERROR_SERVER_WRONG_PROTOCOL, e.getMessage());
				} catch (TaskException e) {
					throw e;
				} catch (Exception e) {
					e.printStackTrace();
					throw new TaskException(0, e.getMessage());
				}
				status = info.getStatus();

				// Any status other than "transfer", including "complete", ends the loop. The
				// status is read again, so a session that has just switched to "transfer" gets
				// another round.
				if ("complete".equals(status) || !"transfer".equals(status)) {
					status = info.getStatus();
					if ("transfer".equals(status))
						continue;
					else
						break;
				}

				// A null file list after the update is a protocol error, which ends the loop
				// without a retry.
				if (fileStates == null) {
					throw new TaskException(ERROR_SERVER_WRONG_PROTOCOL, null);
				}

				TransferDownloader stream = info.getStream();
				stream.setProgressListener(new FileProgressListener(info));

				URL currentUrl = null;
				try {

					for (int fileIndex = 0; fileIndex < fileStates.length; fileIndex++) {
						if (canceled.get())
							break;
						FileState fs = fileStates[fileIndex];

						// an unhandled zero-length file is sent even if marked as skipped
						boolean isZeroFile = (fs.totalSize == 0);
						// Skipped files are passed over, except a zero-length file not yet
						// handled. For example, totalSize 0 with handled false is still sent.
						if ((!isZeroFile || fs.handled) && info.isSkipped(fileIndex)) {
							continue;
						}

						TransferInfo.FileEntry fe = info.getFileEntry(fileIndex);
						long offset = fe.offset;
						currentUrl = new URL(fe.url);

						// Registered before the transfer so the listener can resolve this URL's
						// callbacks.
						urlIndexMap.put(currentUrl, fileIndex);

						// A negative server offset is clamped to 0.
						transferFile(stream, currentUrl, fs, Math.max(offset, 0));
					}

					// During the close, secondaryInfo gets a limit of 51200; the finally block
					// resets it to 0 even on failure.
					if (info.limited) {
						secondaryInfo.setLimit(1024 * 50);
					}

					// Passes resumeCount when resume is on, otherwise 1.
					stream.close(info.resumeEnabled ? info.resumeCount : 1);
				} catch (MalformedURLException e) {
					throw new TaskException(523, e.getMessage());
				} catch (IOException e) {
					e.printStackTrace();

					// A refused connection in ACTIVE mode records host:port in failedHosts. An
					// http URL without a port records port 80.
					if(e instanceof ConnectException && info.connectionMode == TransferInfo.ConnectionMode.ACTIVE && currentUrl != null) {
						int port = currentUrl.getPort();
						if(port < 0) port = currentUrl.getDefaultPort();
						info.failedHosts.add(currentUrl.getHost() + ":" + port);
					}

					throw new TaskException(522, e.getMessage());
				} catch (TaskException e) {
					throw e;
				} catch (Exception e) {
					e.printStackTrace();
					throw new TaskException(0, e.getMessage());
				} finally {
					if (info.limited) {
						secondaryInfo.setLimit(0);
					}
				}

				status = info.getStatus();

				if ("transfer".equals(status))
					continue;
				else break;

			} catch (TaskException e) {
				if (e.errorCode == ERROR_SERVER_WRONG_PROTOCOL
						|| e.errorCode == 535
						|| e.errorCode == 534) {
					try {
						info.finish("fail", getErrorName(e.errorCode), NetworkStatus.get(getContext()));
					} catch (Exception ex) {
						// ignored
					}
					break;
				}


				// USER_CANCELED is given as the reason only for a local cancel; a session finished
				// from the other side gets a null reason.
				if (canceled.get() || info.finished) {
					try {
						if (canceled.get()) info.finish("cancel", "USER_CANCELED");
						else info.finish("cancel", (String)null);
					} catch (Exception ex) {
					}
					break;
				}

				// retryCount starts at 1 and is never reset, so the loop makes at most 10 attempts
				// before it reports the error.
				if(!info.noRetry && retryCount < 10) {
					waitBeforeRetry();
					retryCount++;
					continue;
				}

				postState(ERROR, e.errorCode);

				try {
					info.finish("fail", getErrorName(e.errorCode), NetworkStatus.get(getContext()));
				} catch (Exception ex) {
					// ignored
				}
				break;
			}
		}

		return "complete".equals(status);
	}

	protected abstract void createDevice() throws TaskException, IOException, JSONException;

	@Override
	public final void sendState(int stateType, int status, Object obj) {
		super.sendState(stateType, status, obj);
	}

	@Override
	protected final void runTask() throws TaskException {
		// Order matters: network wait, 2570, the base task, then both sessions, and only then 2571
		// carrying transferKey.
		waitForNetwork();

		postState(PREPARING, 2570);
		super.runTask();
		primaryInfo = createTransferInfo(transferKey, true);
		secondaryInfo = createTransferInfo(transferKey, false);

		for (TransferInfo info : new TransferInfo[]{primaryInfo, secondaryInfo}) {
			info.apiKey = apiKey;
			// Each session gets its own AuthTokenValue built from the same device id and password.
			info.authToken = new AuthTokenValue(authTokenValue.getDeviceId(), authTokenValue.getDevicePassword());
			info.resumeEnabled = resumeEnabled;

			if (serverUrl != null) {
				String sUrl = serverUrl;

				try {
					info.url = new URL(sUrl);
				} catch (MalformedURLException e) {
					// A bad serverUrl is only logged, and info.url keeps its previous value.
					Log.e(info.getClass().getName(), "Wrong url: " + sUrl);
				}
			}
		}

		super.sendState(PREPARING, 2571, transferKey);
	}

	@Override
	public Object getValue(int key) {
		// Key 258 falls back from resultKey to the primary session's key, then to the secondary's.
		// Key 257 never returns null.
		switch (key) {
			case 256:
				return transferKey;
			case 258:
				return resultKey != null ? resultKey :
					primaryInfo != null && primaryInfo.resultKey != null ? primaryInfo.resultKey :
					secondaryInfo != null && secondaryInfo.resultKey != null ? secondaryInfo.resultKey :
					null;
			case 257:
				return fileStates != null ? fileStates : new FileState[0];
			case 259:
				return totalSize;
			case 260:
				if (this.transferMode == TransferMode.DIRECT) {
					return "direct";
				} else if (this.transferMode == TransferMode.UPLOAD) {
					return "upload";
				} else if (this.transferMode == TransferMode.HYBRID) {
					return "hybrid";
				} else {
					return null;
				}
		}
		return super.getValue(key);
	}

	@Override
	public void run() {
		// Cleared so the block below runs only if runTask got as far as creating a session.
		primaryInfo = secondaryInfo = null;

		try {
			runTask();
		} catch (TaskException e) {
			if (canceled.get())
				postState(FINISHED, FINISHED_CANCEL);
			else {
				postState(ERROR, e.errorCode);
				postState(FINISHED, FINISHED_ERROR);
			}
		}

		if (primaryInfo != null || secondaryInfo != null) {
			NetworkStatus networkStatus = NetworkStatus.get(getContext());
			// Prefers the primary session's result when it has a stream and is "complete".
			// Otherwise it reports 524 for a peer failure and uses the secondary status.
			if (this.transferMode == TransferMode.HYBRID && !networkStatus.type.equals("mobile")) {
				exchangeInfo(secondaryInfo, primaryInfo);

				if (primaryInfo.getStream() != null
					&& "complete".equals(primaryInfo.getStatus())) {
					finishWithStatus(primaryInfo.getStatus());
				} else {
					if(secondaryInfo.failedByPeer)
						postState(ERROR, 524);
					finishWithStatus(secondaryInfo.getStatus());
				}
			} else {
				runTransfer(secondaryInfo);
				if(secondaryInfo.failedByPeer)
					postState(ERROR, 524);
				finishWithStatus(secondaryInfo.getStatus());
			}
		}
	}

	// 257: success, 258: cancel, 259: fail
	void finishWithStatus(String status) {
		// A local cancel overrides any status. "complete" maps to success and "cancel" to cancel;
		// null, "fail" and any other string map to error.
		if (canceled.get()) {
			postState(FINISHED, FINISHED_CANCEL);
		} else if (status != null && !status.equals("fail")) {
			if (status.equals("complete")) {
				postState(FINISHED, FINISHED_SUCCESS);
			} else if (status.equals("cancel")) {
				postState(FINISHED, FINISHED_CANCEL);
			} else {
				postState(FINISHED, FINISHED_ERROR);
			}
		} else {
			postState(FINISHED, FINISHED_ERROR);
		}
	}

	@Override
	public void cancel() {
		// Stops both sessions on a new thread, so cancel() returns without waiting. Each field is
		// read when that thread runs.
		super.cancel();

		(new Thread(new Runnable() {
			@Override
			public void run() {
				if(primaryInfo != null)
					primaryInfo.stop();
				if(secondaryInfo != null)
					secondaryInfo.stop();
			}
		})).start();
	}

	@Override
	public void setOptionValues(BaseTask.Option option) {
		super.setOptionValues(option);

		if (option instanceof TransferOption) {
			TransferOption transferOption = (TransferOption) option;
			// Copied into the sessions by runTask, so it must be set before run().
			resumeEnabled = transferOption.isResumeEnabled();
		}
	}

	/**
	 * ERROR states log the lower-cased status name and send a single event. FINISHED states build
	 * a summary; other state types are ignored.
	 */
	@Override protected void reportError(int stateType, int state) {
		String tag = getCategory();
		Map<String, String> flurryParams = new HashMap<>();

		// 2: error, 1: finished
		if(stateType == ERROR) {
			logEvent(tag, "task_error", getStatusName(state).toLowerCase());
			flurryParams.put("error", getStatusName(state).toLowerCase());
			trackFlurryEvent(tag, flurryParams);
			return;
		} else if(stateType != FINISHED) return;

		// Kept as "transfer_success" when the state matches none of the cases.
		String action = "transfer_success";
		switch(state) {
			case FINISHED_SUCCESS:
				action = "transfer_success";
				flurryParams.put("result", "success");
				break;
			case FINISHED_CANCEL:
				action = "transfer_cancel";
				flurryParams.put("result", "cancel");
				break;
			case FINISHED_ERROR:
				action = "transfer_fail";
				flurryParams.put("result", "fail");
				break;
		}

		TransferInfo analyze_info;
		// The session that actually has a stream supplies the speed and mode data, and the primary
		// session is tried first.
		if (primaryInfo != null && primaryInfo.getStream() != null)
			analyze_info = primaryInfo;
		else if (secondaryInfo != null && secondaryInfo.getStream() != null)
			analyze_info = secondaryInfo;
		else analyze_info = null;

		if (fileStates != null) {
			long total_transfersize = 0;
			trackEvent(tag, action, "transfer_file_number", fileStates.length);
			flurryParams.put("number", Integer.toString(fileStates.length));
			Map<String, Integer> extensionMap = new HashMap<>();

			for (FileState fileState : fileStates) {
				total_transfersize += fileState.getTotalSize();

				// Takes the text after the last dot. "photo.JPG" gives "jpg", while ".bashrc" or a
				// name without a dot gives "".
				int pos = fileState.getPathName().lastIndexOf('.');
				String extension = pos > 0 ? fileState.getPathName().substring(pos + 1).toLowerCase(Locale.getDefault()) : "";
				if(extensionMap.containsKey(extension)) {
					extensionMap.put(extension, extensionMap.get(extension) + 1);
				} else {
					extensionMap.put(extension, 1);
				}
			}
			trackEvent(tag, action, "transfer_file_size", total_transfersize);
			flurryParams.put("size", Long.toString(total_transfersize));
			flurryParams.put("size_readable", formatSize(total_transfersize));
			flurryParams.put("size_round", roundSize(total_transfersize));

			// Built as a string such as "jpg:2,png:1"; the order follows HashMap iteration and is
			// not fixed.
			String types = "";
			for(Map.Entry<String, Integer> e : extensionMap.entrySet()) {
				trackEvent(tag, action, "transfer_file_type_" + e.getKey(), e.getValue().intValue());

				if(!types.isEmpty()) types += ",";
				types += e.getKey() + ":" + e.getValue();
			}
			flurryParams.put("type", types);

			if(analyze_info != null && analyze_info.elapsedMillis > 0) {
				long total_size = 0;
				for (FileState fi : fileStates)
					total_size += fi.getTransferSize();
				// Bytes per second from the bytes actually transferred. For example, 5,000,000
				// bytes in 2000 ms gives 2,500,000, which formats as "2 MB/s" and rounds to
				// "3000000".
				long avg_speed = total_size * 1000 / analyze_info.elapsedMillis;

				trackEvent(tag, action, "transfer_file_speed", avg_speed);
				flurryParams.put("speed", Long.toString(avg_speed));
				flurryParams.put("speed_readable", formatSize(avg_speed) + "/s");
				flurryParams.put("speed_round", roundSize(avg_speed));
			}
		}

		if(analyze_info != null) {
			int connectionMode = analyze_info.connectionMode;
			if (connectionMode == TransferInfo.ConnectionMode.ACTIVE) {
				logEvent(tag, action, "transfer_mode_active");
				flurryParams.put("mode", "active");
			} else if (connectionMode == TransferInfo.ConnectionMode.PASSIVE) {
				logEvent(tag, action, "transfer_mode_passive");
				flurryParams.put("mode", "passive");
			} else if (connectionMode == TransferInfo.ConnectionMode.SERVER) {
				logEvent(tag, action, "transfer_mode_server");
				flurryParams.put("mode", "server");
			}
		}

		// Set by runTransfer from the last NetworkStatus read.
		if (networkType != null) {
			logEvent(tag, action, "transfer_network_" + networkType);
			flurryParams.put("network", networkType);
		}

		// The summary event is sent only when some session had a stream.
		if(analyze_info != null)
			trackFlurryEvent(tag, flurryParams);
	}
}
