/*
 * Enum singleton that works out the app's storage locations once on first use. It also offers
 * directory creation, free-space queries, font setup for the libvlc Config, a database export and
 * conversion from URI to File. The constructor chooses the external or internal app files
 * directory by mount state, and that choice also sets the download and streaming margins.
 * makeBaseDirectory builds the KMP folder tree on external storage and points Config.korFontPath
 * at a font inside the chosen files directory. When that font file is missing or its length
 * differs from Config.FONT_LENGTH, it copies the bundled .ttf assets there. Many failures are
 * logged and turned into null, false or an empty string instead of being thrown.
 */
package com.weltabex.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.weltabex.GlobalApplication;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.MediaEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.videolan.libvlc.Config;

public enum FileUtil {
	/**
	 * Built on first use of INSTANCE, which reads GlobalApplication's context, so that context
	 * must exist by then.
	 */
	INSTANCE;

	private final String TAG = FileUtil.class.getSimpleName();

	public final long BYTES = 1;
	/**
	 * Binary units, where KILOBYTES is 1,024 and MEGABYTES is 1,048,576, so the download margin
	 * below is 10,485,760 bytes.
	 */
	public final long KILOBYTES = BYTES << 10;
	public final long MEGABYTES = KILOBYTES << 10;
	public final long GIGABYTES = MEGABYTES << 10;

	private final String KMP_DIR = "KMP";
	private final String FONT_DIR = "font";
	private final String KMP_THUMBNAILS = "thumbnails";
	private final String DIVIDER = "/";
	private final String DB = "database";

	/**
	 * Bytes held back from getAvailableSpace, set once in the constructor according to mount
	 * state.
	 */
	private final long marginSpaceForDownload;
	private final long marginSpaceForStreaming;

	/**
	 * App-specific files directory, external when mounted and internal otherwise. copyFonts writes
	 * here and Config.kmpPath points at it.
	 */
	private final File filePath;

	public static final String FONT_FORMAT_NANUMGOTHIC = "NanumGothic.ttf";

	private final String KMP_SUBTITLES = "/KMP_SUBTITLES/";
	/**
	 * Public and mutable, and set in the constructor to the external storage root followed by
	 * /KMP_SUBTITLES/.
	 */
	public String KMP_SUBTITLES_PATH = "";

	private String EXTERNAL_STORAGE_PATH = "";
	private File fileThumbnails;
	
	private final String BASE_DATABASE_FILE_PATH;
	private String BASE_EXTERNAL_STORAGE_DIR = "";
	private String EXTERNAL_DB_PATH = "";

	private Context context = null;
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	FileUtil() {

		boolean isExternalStorageMounted = isExternalStorageMounted();

		LogUtil.INSTANCE.info(TAG, "isExternalStorageMounted : " + isExternalStorageMounted);

		// When storage is not mounted the margins are zero, but getAvailableSpace also returns 0,
		// so all three space queries give 0.
		if (isExternalStorageMounted) {
			marginSpaceForDownload = 10 * MEGABYTES;
			marginSpaceForStreaming = 5 * MEGABYTES;
			filePath = GlobalApplication.getContext().getExternalFilesDir(null);
		} else {
			marginSpaceForDownload = 0;
			marginSpaceForStreaming = 0;
			filePath = GlobalApplication.getContext().getFilesDir();
		}
		
		context = GlobalApplication.getContext();
			
		// Must be set before makeDirThumbnail and the KMP paths below, which all build on it.
		EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getPath();
		KMP_SUBTITLES_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + KMP_SUBTITLES;
		
		// Only records the KMP/thumbnails File here, and makeBaseDirectory creates the directory
		// later.
		makeDirThumbnail();
		
		BASE_DATABASE_FILE_PATH = GlobalApplication.getContext().getDatabasePath("weltabex").getPath();
		
		// Ends with a separator, so EXTERNAL_DB_PATH becomes root/KMP/database/.
		BASE_EXTERNAL_STORAGE_DIR = EXTERNAL_STORAGE_PATH + DIVIDER + KMP_DIR + DIVIDER;
		EXTERNAL_DB_PATH = BASE_EXTERNAL_STORAGE_DIR + DB + DIVIDER;
	}

	// KMP Folder -> thumbnails Folder
	public File makeDirThumbnail() {
		try {
			// new File does not touch the disk, so this records the path without creating it.
			fileThumbnails = new File(EXTERNAL_STORAGE_PATH + DIVIDER + KMP_DIR
					+ DIVIDER + KMP_THUMBNAILS);
		} catch (Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}
		return fileThumbnails;
	}



	// check External Storages
	public boolean isExternalStorageMounted() {

		String externalStorageState = Environment.getExternalStorageState();

		// Only writable mounting counts, so read-only media reports false.
		if (externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public File createExternalStorageDirectory() {
		File folder = new File(Environment.getExternalStorageDirectory() + "");
		// The mkdir result is ignored and the File is returned either way.
		folder.mkdir();
		return folder;
	}

	/**
	 * 다운로드 가능한 공간
	 * 
	 * @return
	 */
	public long getDownloadAvailableSpace() {
		// Can be negative when free space is below the margin, so 4 MB free minus 10 MB gives
		// about -6 MB.
		return getAvailableSpace() - marginSpaceForDownload;
	}

	/**
	 * 스트리밍 가능한 공간
	 * 
	 * @return
	 */
	public long getStreamingAvailableSpace() {
		return getAvailableSpace() - marginSpaceForStreaming;
	}

	/**
	 * 이미지 캐시 가능한 공간
	 * 
	 * @return
	 */
	public long getImageCacheAvailableSpace() {
		return getAvailableSpace();
	}

	@SuppressWarnings("deprecation")
	private long getAvailableSpace() {
		long availableSpace;

		if (isExternalStorageMounted()) {
			StatFs externalStatFs = new StatFs(EXTERNAL_STORAGE_PATH);
			// The cast to long before multiplying keeps the product from overflowing int, since
			// 1,000,000 blocks of 4,096 bytes is 4,096,000,000, above int's maximum.
			availableSpace = externalStatFs.getAvailableBlocks() * (long) externalStatFs.getBlockSize(); // available
																											// size
		} else {
			availableSpace = 0;
		}

		return availableSpace;
	}

	// Make Directory ( if not exist )
	public String makeDirectory(String path) {

		File subtitle = new File(path);
		// mkdir creates only the last path segment, so the parent must already exist, and the path
		// is returned even if creation failed.
		if (!subtitle.exists() && !subtitle.isDirectory()) {
			subtitle.mkdir();
		}
		return subtitle.getPath();
	}

	// KMP_SUBTITLES
	public String makeSubtitleDirectory() {
		// Creates KMP_SUBTITLES directly under the external storage root.
		return makeDirectory(KMP_SUBTITLES_PATH);
	}

	@SuppressWarnings("deprecation")
	public void makeBaseDirectory() throws Exception {

		String dirKmp = EXTERNAL_STORAGE_PATH + DIVIDER + KMP_DIR; //$NON-NLS-1$
		String dirFont = EXTERNAL_STORAGE_PATH + DIVIDER + KMP_DIR + DIVIDER
				+ FONT_DIR; // $NON-NLS-1$

		LogUtil.INSTANCE.info(TAG, "makeBaseDirectory > dirKmp : " + dirKmp + " , dirFont : " + dirFont);
		
		File _fileKmp = null;
		File fileFont = null;

		_fileKmp = new File (dirKmp);
		
		// KMP must exist before the font and thumbnails folders, because mkdir does not create
		// parents.
		if (!_fileKmp.exists() && !_fileKmp.isDirectory()) {
			_fileKmp.mkdir();
		}

		fileFont = new File (dirFont);
		
		if (!fileFont.exists() && !fileFont.isDirectory()) {
			fileFont.mkdir();
		}

		File fileKmp = new File(EXTERNAL_STORAGE_PATH + DIVIDER + KMP_DIR);
		
		if (!fileKmp.exists() && !fileKmp.isDirectory()) {
			fileKmp.mkdir();
		}

		boolean existsThumbnails = fileThumbnails.exists();
		boolean isDirectoryThumbnails = fileThumbnails.isDirectory();
		LogUtil.INSTANCE.info(TAG, "fileThumbnail > existsThumbnails : " + existsThumbnails + ", isDirectoryThumbnails : " + isDirectoryThumbnails);
		
		if (!existsThumbnails && !isDirectoryThumbnails) {
			boolean mkdir = fileThumbnails.mkdir();
			LogUtil.INSTANCE.info(TAG, "fileThumbnail success : " + mkdir);
		}

		File fileFont1 = new File(EXTERNAL_STORAGE_PATH + DIVIDER + KMP_DIR + DIVIDER + FONT_DIR);
		boolean existsFont = fileFont1.exists();
		boolean isDirectory = fileFont1.isDirectory();
		LogUtil.INSTANCE.info(TAG, "existsFont : " + existsFont + ", isDirectory : " + isDirectory);
		
		if (!existsFont && !isDirectory) {
			boolean mkdir = fileFont1.mkdir();
			LogUtil.INSTANCE.info(TAG, "fileFont success : " + mkdir);
		}

		
		// KmpApp
		try {
			// In the normal path the font is expected inside filePath, which is where copyFonts
			// writes.
			if (!filePath.exists()) {
				boolean mkdir = filePath.mkdir();
				LogUtil.INSTANCE.info(TAG, "filedir success : " + mkdir);
			}

			Config.kmpPath = filePath.getAbsolutePath();
			Config.korFontPath = filePath.getAbsolutePath() + File.separator
					+ FileUtil.FONT_FORMAT_NANUMGOTHIC;
		} catch (Exception e) {
			
			// If resolving filePath throws, this falls back to KMP/font on external storage.
			Config.korFontPath = EXTERNAL_STORAGE_PATH + DIVIDER + KMP_DIR
					+ DIVIDER + FONT_DIR + DIVIDER
					+ FileUtil.FONT_FORMAT_NANUMGOTHIC;
			
		}

		LogUtil.INSTANCE.info(TAG, "KMPApp.mKorFontPath : " + Config.korFontPath);

		// The font name is the file name without its .ttf suffix.
		Config.korFontName = FileUtil.FONT_FORMAT_NANUMGOTHIC.replace(".ttf", "");
		LogUtil.INSTANCE.info(TAG, "KMPApp.mKorFontName after : " + Config.korFontName);

		File file = new File(Config.korFontPath);

		boolean exists = file.exists();
		long length = file.length();
		
		LogUtil.INSTANCE.info(TAG, "exists : " + exists + " , length : " + length + " , Config.FONT_LENGTH : " + Config.FONT_LENGTH);

		// A missing file or a length different from Config.FONT_LENGTH starts a copy of every
		// bundled .ttf asset, which overwrites what is there.
		if ((file == null) || !exists || (length != Config.FONT_LENGTH)) {
			copyFonts();
		}
	}

	/**
	 * extract File Name from the PATH
	 */
	public String getFileNameFromPath(String path) {

		// Null gives an empty string and /a/b/c.mp4 gives c.mp4. A path with no slash comes back
		// unchanged, and one ending in a slash gives an empty string.
		if (path == null) {
			path = "";
		} else {
			int lastIndexOf = path.lastIndexOf('/');

			if (lastIndexOf > -1) {
				path = path.substring(lastIndexOf + 1);
			}
		}
		return path;
	}

	/*
	 * Vlc Subtitle Setting
	 */
	public String getVlcFontPath() {
		// Returns whatever makeBaseDirectory or setVlcFontPath last stored in the shared Config.
		LogUtil.INSTANCE.info(TAG, "getVlcFontPath > Config.korFontPath : " + Config.korFontPath);
		return Config.korFontPath;
	}

	public void setVlcFontPath(String FONT_PATH) {
		LogUtil.INSTANCE.info(TAG, "setVlcFontPath > fontPath : " + FONT_PATH);
		Config.korFontPath = FONT_PATH;
	}

	public String getVlcFontName() {
		return Config.korFontName;
	}

	public void setVlcFontName(String fontName) {
		Config.korFontName = fontName;
	}

	private void copyFonts() {

		AssetManager assetManager = context.getAssets();
		String[] files = null;
		try {
			// Lists only the top level of the app's assets.
			files = assetManager.list("");
		} catch (IOException e) {
			LogUtil.INSTANCE.error(TAG, e);
		}

		for (String filename : files) {

			// The suffix match is case-sensitive, so a name ending in TTF is skipped.
			if (filename != null && filename.endsWith("ttf")) {

				Log.i("FileUtil", "copyFonts > filename : " + filename + " , filePath : " + filePath);
				InputStream in = null;
				OutputStream out = null;
				try {
					in = assetManager.open(filename);
					// Named after the asset and placed in filePath, replacing any existing file.
					File outFile = new File(filePath, filename);
					out = new FileOutputStream(outFile);

					// Copies in 1 KB chunks, and each stream is closed in finally with close
					// errors ignored.
					byte[] buffer = new byte[1024];
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}
				} catch (IOException e) {
					LogUtil.INSTANCE.error(TAG, e);
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
						}
					}
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
						}
					}
				}
			}

		}
	}

	 public File mediaToFile(MediaEntry media) {

	 File file = null;

	 // Null media gives null without reading its location.
	 if (media == null);
	 else {
		 URI adressMediaUri = null;
	 try {
	 adressMediaUri = new URI(media.getLocation());
	 // new File(URI) accepts only absolute hierarchical "file:" URIs and throws
	 // IllegalArgumentException for anything else. Both that and URISyntaxException are caught
	 // here, and yield null.
	 file = new File(adressMediaUri);
	 } catch (URISyntaxException | IllegalArgumentException e) {
	 e.printStackTrace();
	 }
	 }
	 return file;
	 }

	public void extractDatabaseFile() {

		boolean create;

		// Copies the app database file to root/KMP/database/KMP.db, but only when both directories
		// could be made or already exist.
		if (!TextUtils.isEmpty(BASE_DATABASE_FILE_PATH)) {

			File f = new File(BASE_DATABASE_FILE_PATH);

			create = createDirectory(EXTERNAL_DB_PATH);
			LogUtil.INSTANCE.info(TAG, "f.canRead() :" + f.canRead() + ", create :"
					+ create);
			LogUtil.INSTANCE.info(TAG, "BASE_DATABASE_FILE_PATH :"
					+ BASE_DATABASE_FILE_PATH + " , EXTERNAL_DB_PATH JAM_DIR.db :" + EXTERNAL_DB_PATH + "KMP.db");

			if (create) {
				fileCopy(BASE_DATABASE_FILE_PATH, EXTERNAL_DB_PATH + "KMP.db");
			}
		}
	}

	// Create Directory in External Storage
	public boolean createDirectory(String path) {

		boolean root = false;
		// Creates root/KMP/ first because makeDir makes one level at a time, and if that fails the
		// requested path is not tried.
		root = makeDir(BASE_EXTERNAL_STORAGE_DIR);

		if (root) {
			return makeDir(path);
		}
		return false;
	}

	// Make Directory ( if not exist )
	public boolean makeDir(String path) {

		boolean result = true;
		File directory;

		try {
			directory = new File(path);
			// An existing path counts as success even when it is a regular file.
			if (!directory.exists()) {
				result = directory.mkdir();
			}

		} catch (Exception e) {
			LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
			result = false;
		}
		return result;
	}

	// File Copy
	public void fileCopy(String inFileName, String outFileName) {

		LogUtil.INSTANCE.info(TAG, "inFileName :" + inFileName +
				", outFileName :" + outFileName);

		try {
			// Reads and writes one byte per call and overwrites the target. An IOException is
			// printed and not rethrown.
			FileInputStream fis = new FileInputStream(inFileName);
			FileOutputStream fos = new FileOutputStream(outFileName);

			int data = 0;
			while ((data = fis.read()) != -1) {
				fos.write(data);
			}
			fis.close();
			fos.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public File getExternalCodecFile() {

		File byPassCodecFile = null;

		try {
			// Only builds the path to libvlcjni.so in the internal files directory, without
			// checking that the file exists.
			String jniFilePath = context.getFilesDir()
					.getAbsolutePath()
					+ "/" + "libvlcjni.so";
			byPassCodecFile = new File(jniFilePath);
		} catch (Exception e) {
			LogUtil.INSTANCE.error(getClass().getSimpleName(), e);
		}
		return byPassCodecFile;
	}

	/*
	 * MediaUri To File
	 */
	 public File mediaToFile(String location) {

		 File file = null;
		 URI adressMediaUri = null;

		 // A blank location gives null. Otherwise only an absolute file URI yields a File, and any
		 // other text gives null after a printed stack trace.
		 if (StringUtils.isBlank(location));
		 else {
			 
		 try {
			 adressMediaUri = new URI(location);
			 file = new File(adressMediaUri);
		 } catch (URISyntaxException | IllegalArgumentException e) {
			 e.printStackTrace();
		 }
	 	}
		 return file;
	 }
	
	public String getFileSize(File file) {

		try {
			// A directory or missing file falls through to an empty string, and a null file throws
			// inside the try, is logged and also gives an empty string. commons-io rounds down, so
			// 1,572,864 bytes shows as 1 MB.
			if (file.isFile()) {

				long length = file.length();
				return FileUtils.byteCountToDisplaySize(length);

			}
		} catch (Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}

		return "";
	}

}
