/*
 * Adapts the public arSrc list to a ListView: getView reuses or inflates an item_file_list row,
 * sets the title and picks the row's picture through a fixed order of checks.
 */
package com.weltabex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.model.GoogleDriveContentEntry;

import java.util.ArrayList;

/**
 * The Google Drive page's rows (NetworkGoogleDriveFragment fills arSrc): a folder with the folder
 * icon, a video with its Drive thumbnail (the video placeholder while it has none), each with its
 * title.
 */
public class googledriveAdapter extends BaseAdapter {
	/**
	 * The MIME type Drive gives folders, compared with each entry's type to pick the folder icon.
	 */
	private static final String FOLDER = "application/vnd.google-apps.folder";

	/**
	 * Public and mutable: the owner fills or replaces it directly, and the count follows its
	 * current size.
	 */
	public ArrayList<GoogleDriveContentEntry> arSrc = new ArrayList<GoogleDriveContentEntry>();
	private final LayoutInflater inflater;

	public googledriveAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return arSrc.size();
	}

	@Override
	public Object getItem(int position) {
		return arSrc.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; each branch below sets the icon, so no earlier row's
		// picture stays.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_file_list, parent, false);
		}
		GoogleDriveContentEntry entry = arSrc.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.explorer_resIcon);
		((TextView) convertView.findViewById(R.id.explorer_resName)).setText(entry.getTitle());
		// Checked first, so a folder gets the folder icon even when it has a thumbnail URL. The
		// constant is the receiver, so a null type skips this branch without failing.
		if (FOLDER.equals(entry.getType())) {
			icon.setImageResource(R.drawable.folder_big);
		} else if (entry.getThumbUrl() != null && entry.getThumbUrl().length() > 0) {
			// Only a non-empty URL is handed to the shared loader together with the target view;
			// null or empty falls through to the placeholder.
			GlobalApplication.ImageLoader(entry.getThumbUrl(), icon, true);
		} else {
			icon.setImageResource(R.drawable.thumbnailimage_video);
		}
		return convertView;
	}
}
