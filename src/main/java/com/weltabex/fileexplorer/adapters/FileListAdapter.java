/*
 * Backs a file-explorer list of FileListEntry rows. Each row shows a folder, media or plain-file
 * icon with metadata text, and slides to reveal a delete checkbox. For media files it converts the
 * file path to a URI and looks it up in MediaLibrary; if that fails it builds a Media through
 * MMEngine, then reads the thumbnail from KMPUtil's cache. The adapter-wide mode (normal or
 * delete) decides whether rows slide and show checkboxes, while each entry's own mode decides
 * whether its delete layout is clickable. The shared updateValue flag is set by update() to skip
 * the next fade-in, and is reset by setData, insert, remove and getMediaByItem.
 */
package com.weltabex.fileexplorer.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.common.BitmapCache;
import com.weltabex.GlobalApplication;
import com.weltabex.common.KMPUtil;
import com.weltabex.utils.AndroidDevicesUtil;
import com.weltabex.common.MediaLibrary;
import com.weltabex.utils.AnimUtils;
import com.weltabex.fileexplorer.callbacks.OperationCallback;
import com.weltabex.fileexplorer.model.FileListEntry;
import com.weltabex.fileexplorer.util.FileActionsHelper;
import com.weltabex.fileexplorer.util.FileUtil;
import com.weltabex.view.FileListFragment;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.beltalio.mmengine.LibVlcException;
import org.beltalio.mmengine.MMEngine;
import org.beltalio.mmengine.Media;

public class FileListAdapter extends BaseAdapter {

	private static final String TAG = FileListAdapter.class.getName();
	/**
	 * Taken from the fragment's activity in the constructor.
	 */
	private LayoutInflater mInflater;

	/**
	 * Backing list, owned by the adapter: setData clears the previous list in place before
	 * adopting the new one.
	 */
	private List<FileListEntry> files;
	private FileListFragment mContext;
	/**
	 * Holds the most recent animation built by setAniMation; all rows share this one field.
	 */
	private TranslateAnimation anim;
	private MediaLibrary mMediaLib;

	public static final int MODE_NORMAL = 0;
	public static final int MODE_DELETE = 1;
	private int mMode = MODE_NORMAL;

	/**
	 * True after update() posts a redraw, so that one normal-mode getView skips the fade-in; most
	 * mutators and getMediaByItem reset it to false.
	 */
	public Boolean updateValue = false;

	/**
	 * Does nothing when the mode is unchanged; returning to normal mode unchecks every entry
	 * before the redraw.
	 */
	public void setMode(int newMode) {
		if (mMode != newMode) {
			mMode = newMode;
			if (mMode == MODE_NORMAL) {
				for (FileListEntry file : files) {
					file.setChecked(false);
				}
			}
			notifyDataSetChanged();
		}
	}

	public int getMode() {
		return mMode;
	}

	/**
	 * Has no effect unless the adapter is in delete mode.
	 */
	public void selectAll(boolean is_select) {
		if (mMode == MODE_DELETE) {
			for (FileListEntry file : files) {
				file.setChecked(is_select);
			}

			notifyDataSetChanged();
		}
	}

	/**
	 * Does not notify, so the caller must call notifyDataSetChanged to redraw.
	 */
	public synchronized void setData(List<FileListEntry> data) {
		updateValue = false;
		if (files != null) {
			files.clear();
		}
		files = data;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Only null-checks the argument; the redraw is triggered by the first entry whose file has any
	 * MediaLibrary record, after which the loop stops.
	 */
	public synchronized void update(Media item) {

		if (item != null) {
			for (FileListEntry entry : files) {
				Media media = getMediaByItem(entry);
				if (media != null) {
					// Null when the fragment is detached; the flag is still set in that case.
					Activity activity = mContext.getActivity();
					if (activity != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								notifyDataSetChanged();
							}
						});
					}
					// The preceding getMediaByItem call cleared the flag, so it must be set here,
					// after the lookup.
					updateValue = true;
					return;
				}
			}
		}
	}

	/**
	 * Requires the fragment to be attached, since getActivity() supplies both the inflater and the
	 * media library.
	 */
	public FileListAdapter(FileListFragment context, List<FileListEntry> data) {
		updateValue = false;
		mContext = context;
		files = data;
		mInflater = mContext.getActivity().getLayoutInflater();
		mMediaLib = MediaLibrary.getInstance(mContext.getActivity());
	}

	/**
	 * Skips an entry the list already contains (by equals); index must lie within 0..size.
	 */
	public synchronized void insert(FileListEntry object, int index) {
		updateValue = false;
		if (files != null && !files.contains(object)) {
			files.add(index, object);
		}
	}

	public synchronized void remove(Object object) {
		updateValue = false;
		if (files != null && files.contains(object)) {
			files.remove(object);
		}
	}

	@Override
	public int getCount() {
		return files == null ? 0 : files.size();
	}

	/**
	 * Converts the file path to an MMEngine URI and asks MediaLibrary for it; returns null when
	 * the file is not indexed. As a side effect it clears updateValue.
	 */
	public Media getMediaByItem(FileListEntry item) {

		updateValue = false;
		File file = item.getPath();

		String path = file.getPath();
		String uri = MMEngine.PathToURI(path);
		return mMediaLib.getMediaItem(uri);
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when there is no list; an out-of-range position still throws.
		return files == null ? null : files.get(position);
	}

	public List<FileListEntry> getItems() {
		return files;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when rows are inserted or removed.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		GlobalApplication.showLog(TAG, "getView().position = " + position);
		final int viewPosition = position;
		ViewHolder h;
		Media media = null;
		// Inflating against the parent without attaching gives the row layout params, which the
		// height changes below rely on.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_file_list, parent, false);
			h = new ViewHolder();
			h.mResItemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
			h.mResDelLayout = (RelativeLayout) convertView.findViewById(R.id.delete_layout);
			h.mResResBox = (RelativeLayout) convertView.findViewById(R.id.explorer_resBox);
			h.mResRuntimeBox = (LinearLayout) convertView.findViewById(R.id.explorer_resRuntime);
			h.resRuntime = (TextView) convertView.findViewById(R.id.resicon_runtime);
			h.resName = (TextView) convertView.findViewById(R.id.explorer_resName);
			h.resMeta = (TextView) convertView.findViewById(R.id.explorer_resMeta_1);
			h.resMeta2 = (TextView) convertView.findViewById(R.id.explorer_resMeta_2);
			h.resMeta3 = (TextView) convertView.findViewById(R.id.explorer_resMeta_3);
			h.resIcon = (ImageView) convertView.findViewById(R.id.explorer_resIcon);
			h.resOverBtn = (ImageView) convertView.findViewById(R.id.overflow_button);
			h.resDelBtn = (ImageView) convertView.findViewById(R.id.delete_button);
			h.resDelCheckBtn = (CheckBox) convertView.findViewById(R.id.explorer_check_btn);
			h.bgLine = (FrameLayout) convertView.findViewById(R.id.bg_line);

			convertView.setTag(h);
		} else {

			h = (ViewHolder) convertView.getTag();
		}
		final FileListEntry currentFile = files.get(position);
		final File resFile = currentFile.getPath();

		h.bgLine.setVisibility(View.VISIBLE);

		// Every branch resets sizes, icon and visibility because a recycled view keeps the
		// previous row's values. Directories get a 68dp row, a 62x48dp icon and the overflow
		// button.
		if (resFile.isDirectory()) {

			convertView.getLayoutParams().height = AndroidDevicesUtil.convertDpToPx(68);
			h.resIcon.getLayoutParams().width = AndroidDevicesUtil.convertDpToPx(62);
			h.resIcon.getLayoutParams().height = AndroidDevicesUtil.convertDpToPx(48);
			h.resIcon.setImageResource(R.drawable.list_icon_folder);
			h.resIcon.setScaleType(ImageView.ScaleType.CENTER);
			h.resOverBtn.setVisibility(View.VISIBLE);
			h.mResResBox.getLayoutParams().height = AndroidDevicesUtil.convertDpToPx(38);
			h.resName.setMaxLines(1);

		} else {

			// File rows are 85dp tall with a two-line name.
			convertView.getLayoutParams().height = AndroidDevicesUtil.convertDpToPx(85);
			h.resName.setMaxLines(2);
			h.mResResBox.getLayoutParams().height = AndroidDevicesUtil.convertDpToPx(60);

			if (isMedia(resFile)) {

				Bitmap image = null;
				boolean get_image = false;
				// If the library has no record, the code builds a Media directly; a
				// LibVlcException leaves media null and the placeholder path runs.
				media = getMediaByItem(currentFile);
				if (media == null) {
					try {
						media = new Media(MMEngine.getInstance(), MMEngine.PathToURI(currentFile.getPath().getPath()));

					} catch (LibVlcException e) {
						e.printStackTrace();
					}
				}

				if (media != null) {
					image = KMPUtil.getPictureFromCache(media);
				} else if (!get_image) {
					image = BitmapCache.GetFromResource(convertView, R.drawable.thumbnailimage_video);
				}

				// A missing bitmap, or one 1px or smaller in either dimension, falls back to the
				// video placeholder.
				if (image != null && image.getWidth() > 1 && image.getHeight() > 1) {
					h.resIcon.setImageBitmap(image);
				} else {
					h.resIcon.setImageResource(R.drawable.thumbnailimage_video);
				}

				h.resIcon.setScaleType(ImageView.ScaleType.CENTER);
				h.resIcon.getLayoutParams().width = AndroidDevicesUtil.convertDpToPx(116);
				h.resIcon.getLayoutParams().height = AndroidDevicesUtil.convertDpToPx(65);
				h.resOverBtn.setVisibility(View.GONE);
			} else {
				try {
					h.resIcon.getLayoutParams().width = AndroidDevicesUtil.convertDpToPx(116);
					h.resIcon.getLayoutParams().height = AndroidDevicesUtil.convertDpToPx(65);
					h.resIcon.setScaleType(ImageView.ScaleType.CENTER);
					h.resOverBtn.setVisibility(View.GONE);

					// The prefix name is compared to "smi" case-insensitively to choose the text
					// thumbnail. getCanonicalPath can throw, and the catch then leaves the icon
					// image unset.
					if (KMPUtil.parsePrefixName(resFile.getCanonicalPath()) != null
							&& KMPUtil.parsePrefixName(resFile.getCanonicalPath()).equalsIgnoreCase("smi")) {
						h.resIcon.setImageResource(R.drawable.thumbnailimage_text);
					} else {
						h.resIcon.setImageResource(R.drawable.file_icon);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		h.resName.setText(currentFile.getName());
		String meta = FileUtil.prepareMeta(currentFile, mContext);
		// For example, 3 subfolders and 5 files give "<meta><Folder> : 3<count>", "/", "<File> :
		// 5<count>".
		if (resFile.isDirectory()) {
			h.resMeta.setText(meta + mContext.getString(R.string.command_folder) + " : "
					+ currentFile.getSubDirCnt() + mContext.getString(R.string.text_count));
			h.resMeta3.setText(mContext.getString(R.string.command_file) + " : " + currentFile.getSubFileCnt()
					+ mContext.getString(R.string.text_count));
			h.resMeta2.setText("/");
			h.resMeta.setVisibility(View.VISIBLE);
			h.resMeta2.setVisibility(View.VISIBLE);
			h.resMeta3.setVisibility(View.VISIBLE);
			h.mResRuntimeBox.setVisibility(View.GONE);

		} else {
			h.resMeta2.setText("I");
			// Media rows show the file size, the resolution as "%dx%d" (for example 1920x1080),
			// and the runtime box with the length in milliseconds formatted by KMPUtil.
			if (media != null) {
				String mediaRuntime = KMPUtil.millisToString(media.getLength());
				File f = KMPUtil.mediaToFile(media);
				String strMediaResolution;
				String strMediaLength;

				strMediaLength = FileUtil.getFileSize(f);
				strMediaResolution = String.format("%dx%d", media.getWidth(), media.getHeight());

				h.resMeta.setText(strMediaLength);
				h.resMeta3.setText(strMediaResolution);
				h.resMeta.setVisibility(View.VISIBLE);
				h.resMeta2.setVisibility(View.VISIBLE);
				h.resMeta3.setVisibility(View.VISIBLE);
				h.mResRuntimeBox.setVisibility(View.VISIBLE);
				h.resRuntime.setText(mediaRuntime);

			} else {
				// Non-media files show only the prepared meta text and hide the separator and
				// second field.
				h.mResRuntimeBox.setVisibility(View.GONE);
				h.resMeta.setText(meta);
				h.resMeta.setVisibility(View.VISIBLE);
				h.resMeta2.setVisibility(View.GONE);
				h.resMeta3.setVisibility(View.GONE);
			}
		}

		h.bgLine.setVisibility(View.GONE);
		h.resIcon.setVisibility(View.VISIBLE);
		final View finalConvertView = convertView;
		// Acts only while the entry's own mode is 1. It records the row view and position on the
		// fragment, deletes the file, and on success lets the fragment drop the entry; failures
		// are ignored.
		h.mResDelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentFile.getMode() == 1) {
					mContext.mDeleteView = finalConvertView;
					mContext.mDeleteViewPosition = position;
					FileActionsHelper.deleteFile(files.get(viewPosition).getPath(), mContext,
							new OperationCallback<Void>() {

								@Override
								public Void onSuccess() {
									mContext.deleteMedia(currentFile);
									return null;
								}

								@Override
								public void onFailure(Throwable e) {
								}
							});
				}
			}
		});
		GlobalApplication.showLog(TAG, "getView().getMode() = " + currentFile.getMode());
		// On first display in delete mode the checkbox is still GONE, so the row slides out; later
		// redraws only sync the check state. Pre-Honeycomb devices just reset the translation
		// through ViewHelper.
		if (mMode == MODE_DELETE) {
			if (AndroidDevicesUtil.isHoneycombOrLater()) {

				if (h.resDelCheckBtn.getVisibility() == View.GONE) {
					setAniMation(120, position, currentFile, h);

				} else {
					h.resDelCheckBtn.setChecked(currentFile.isChecked());
				}
			} else {
				ViewHelper.setTranslationX(h.mResItemLayout, 0);
			}
		} else {
			// If the checkbox is still visible, the row slides back. Otherwise the delete layout
			// is hidden and the row fades in, unless updateValue is set, in which case the flag is
			// consumed instead.
			if (currentFile.getMode() == 0) {
				h.mResDelLayout.setClickable(false);
				if (AndroidDevicesUtil.isHoneycombOrLater()) {

					if (h.resDelCheckBtn.getVisibility() == View.VISIBLE) {
						setAniMation(0, position, currentFile, h);
					} else {
						h.mResDelLayout.setVisibility(View.GONE);
						if (!updateValue) {
							h.mResItemLayout.setVisibility(View.GONE);
							AnimUtils.fadeIn(h.mResItemLayout);
						} else {
							updateValue = false;
						}

						h.mResItemLayout.setTranslationX(0);
					}
				} else {
					ViewHelper.setTranslationX(h.mResItemLayout, 0);
				}
			} else if (currentFile.getMode() == 1) {
				h.mResDelLayout.setClickable(true);
				if (AndroidDevicesUtil.isHoneycombOrLater()) {
					// Reapplies the current translation so that a row whose delete button is
					// revealed stays shifted.
					h.mResItemLayout.setTranslationX(h.mResItemLayout.getTranslationX());
				} else {
					ViewHelper.setTranslationX(h.mResItemLayout, ViewHelper.getTranslationX(h.mResItemLayout));
				}
			}
			// In normal mode the checkbox is hidden at the end whichever branch ran.
			h.resDelCheckBtn.setVisibility(View.GONE);
		}

		convertView.setId(position);
		h.bgLine.setVisibility(View.VISIBLE);
		return convertView;
	}

	/**
	 * Start offset of the last animation built. The end listener reads this field, not a per-call
	 * copy.
	 */
	int fromX = 0;

	/**
	 * An afterX of 120 slides the row from 0 to 120 to reveal the checkbox; an afterX of 0 slides
	 * it back from 120. The duration is (p+1)*100 ms, where p is the position reduced mod 12 only
	 * above 12: position 5 gives 600 ms, 12 gives 1300 ms, 13 gives 200 ms and 24 gives 100 ms.
	 */
	private void setAniMation(final int afterX, final int position, final FileListEntry currentFile, final ViewHolder holder) {

		if (afterX == 0) {
			fromX = 120;
		} else {
			fromX = 0;
		}

		int wrappedPosition = position;
		if (wrappedPosition > 12) {
			wrappedPosition = wrappedPosition % 12;
		}

		anim = new TranslateAnimation(fromX, afterX, 0, 0);

		anim.setDuration((wrappedPosition + 1) * 200 / 2);
		// Keeps the row at its end offset once the animation finishes.
		anim.setFillAfter(true);

		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation ani) {
				// Only after a reveal (start offset 0) is the checkbox shown. It is made
				// non-clickable and non-focusable, and its check state is copied from the entry.
				if (fromX == 0 && holder.resDelCheckBtn.getVisibility() == View.GONE) {
					holder.resDelCheckBtn.setClickable(false);
					holder.resDelCheckBtn.setFocusable(false);
					holder.resDelCheckBtn.setVisibility(View.VISIBLE);
					holder.resDelCheckBtn.setChecked(currentFile.isChecked());
				}
			}
		});
		// setAnimation attaches the animation, which then runs when the row is next drawn.
		holder.mResItemLayout.setAnimation(anim);

	}

	/**
	 * Hidden files are never media. A directory counts unless its lowercased path is blacklisted.
	 * Otherwise the lowercased extension including the dot (for example "Clip.MP4" gives ".mp4")
	 * is checked against the video extensions.
	 */
	public boolean isMedia(File f) {
		boolean res = false;
		String ext;
		if (f.isHidden()) {
			return false;
		}
		if (f.isDirectory() && !Media.FOLDER_BLACKLIST.contains(f.getPath().toLowerCase(Locale.ENGLISH))) {
			res = true;
		} else {
			int idx = f.getName().lastIndexOf(".");
			if (idx != -1) {
				ext = f.getName().toLowerCase(Locale.ENGLISH);
				ext = ext.substring(ext.lastIndexOf("."));
				res = Media.VIDEO_EXTENSIONS.contains(ext);
			}
		}
		return res;
	}

	/**
	 * Caches the row's child views in the view tag so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public RelativeLayout mResItemLayout;
		public RelativeLayout mResDelLayout;
		public RelativeLayout mResResBox;
		public LinearLayout mResRuntimeBox;
		public TextView resRuntime;
		public TextView resName;

		public TextView resMeta;
		public TextView resMeta2;
		public TextView resMeta3;

		public ImageView resIcon;
		public ImageView resOverBtn;
		public ImageView resDelBtn;
		public CheckBox resDelCheckBtn;
		public FrameLayout bgLine;
	}

}
