/*
 * Lists the entries of an FTP directory, as Apache Commons Net FTPFile objects held in the public
 * arSrc list, one row each. Callers fill or replace arSrc and then call refresh so the list
 * re-reads it. getView reuses rows through a ViewHolder kept in the view's tag. It lays a row out
 * one of two ways: directories get a 58 dp row with a folder icon and overflow button, and every
 * other entry gets a 70 dp row with a video thumbnail image and a size in megabytes.
 */
package com.weltabex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.utils.AndroidDevicesUtil;
import com.weltabex.model.ConnectServerEntry;

import java.util.ArrayList;

import org.apache.commons.net.ftp.FTPFile;

public class FTPContentListAdapter extends BaseAdapter {

	protected int nRowCnt = 0;

	// 생성자 Adpater을 생성하는 Activity에서 선언한다.
	Context mContext;
	LayoutInflater Inflater;
	public ArrayList<FTPFile> arSrc;
	public ConnectServerEntry CurrentServerEntry;

	public FTPContentListAdapter(Context context) {
		super();
		this.arSrc = new ArrayList<FTPFile>();
		mContext = context;
		Inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {
		return this.arSrc.size();
	}

	public Object getItem(int position) {
		return arSrc.get(position);
	}

	/**
	 * The id is just the position, so it is not stable when arSrc changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the child views of one row so a recycled row skips the findViewById lookups.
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
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = Inflater.inflate(R.layout.item_file_list, parent,
					false);

			holder = new ViewHolder();
			holder.mResItemLayout = (RelativeLayout) convertView
					.findViewById(R.id.item_layout);
			holder.mResDelLayout = (RelativeLayout) convertView
					.findViewById(R.id.delete_layout);

			holder.mResResBox = (RelativeLayout) convertView
					.findViewById(R.id.explorer_resBox);
			holder.mResRuntimeBox = (LinearLayout) convertView
					.findViewById(R.id.explorer_resRuntime);
			holder.resRuntime = (TextView) convertView
					.findViewById(R.id.resicon_runtime);
			holder.resName = (TextView) convertView
					.findViewById(R.id.explorer_resName);
			holder.resMeta = (TextView) convertView
					.findViewById(R.id.explorer_resMeta_1);
			holder.resMeta2 = (TextView) convertView
					.findViewById(R.id.explorer_resMeta_2);
			holder.resMeta3 = (TextView) convertView
					.findViewById(R.id.explorer_resMeta_3);
			holder.resIcon = (ImageView) convertView
					.findViewById(R.id.explorer_resIcon);
			holder.resOverBtn = (ImageView) convertView
					.findViewById(R.id.overflow_button);
			holder.resDelBtn = (ImageView) convertView
					.findViewById(R.id.delete_button);
			holder.resDelCheckBtn = (CheckBox) convertView
					.findViewById(R.id.explorer_check_btn);

			// Storing the holder in the tag is what lets the else branch recover it when the list
			// passes back a recycled row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Entries that are not directories, including links and unknown types, are shown as
		// files below.
		FTPFile currentFile = arSrc.get(position);

		// directory
		if (currentFile.getType() == FTPFile.DIRECTORY_TYPE) {

			// A recycled row may have been laid out for the other type, so each branch sets every
			// height, icon size and visibility it depends on. getLayoutParams is non-null because
			// inflate was given parent as root.
			convertView.getLayoutParams().height = AndroidDevicesUtil
					.convertDpToPx(58);

			holder.resIcon.getLayoutParams().width = AndroidDevicesUtil
					.convertDpToPx(44);
			holder.resIcon.getLayoutParams().height = AndroidDevicesUtil
					.convertDpToPx(28);

			holder.resIcon.setImageResource(R.drawable.folder_big);

			holder.resIcon.setScaleType(ImageView.ScaleType.CENTER);
			holder.resOverBtn.setVisibility(View.VISIBLE);
			holder.resName.setText(currentFile.getName());

			holder.resMeta.setVisibility(View.GONE);
			holder.resMeta2.setVisibility(View.GONE);
			holder.resMeta3.setVisibility(View.GONE);
			holder.mResRuntimeBox.setVisibility(View.GONE);
		} else {

			convertView.getLayoutParams().height = AndroidDevicesUtil
					.convertDpToPx(70);

			holder.resIcon.setImageResource(R.drawable.thumbnailimage_video);
			holder.resIcon.setScaleType(ImageView.ScaleType.CENTER);

			holder.resIcon.getLayoutParams().width = AndroidDevicesUtil
					.convertDpToPx(111);
			holder.resIcon.getLayoutParams().height = AndroidDevicesUtil
					.convertDpToPx(63);

			holder.resOverBtn.setVisibility(View.GONE);

			holder.resName.setText(currentFile.getName());
			// Size is bytes divided by 1,048,576: 1,572,864 bytes gives 1.5 MB. The format uses
			// the default locale, so some locales print 1,5 MB.
			holder.resMeta
					.setText(String.format("%.1f MB",
							currentFile.getSize() / (1024.0 * 1024.0)));
			holder.resMeta.setVisibility(View.VISIBLE);
			holder.resMeta2.setText("I");
			holder.resMeta2.setVisibility(View.GONE);
			holder.resMeta3.setVisibility(View.GONE);
			holder.mResRuntimeBox.setVisibility(View.GONE);

			holder.resMeta2.setVisibility(View.GONE);
			holder.resMeta3.setVisibility(View.GONE);
		}

		// The row's view id is overwritten with its position, so it follows whichever item the
		// recycled view now shows.
		convertView.setId(position);

		return convertView;
	}

	/**
	 * Call after changing arSrc; it only notifies observers and does not reload the directory.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

}
