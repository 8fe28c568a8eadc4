/*
 * Shows the playback service's media as a vertical RecyclerView list with the current entry
 * marked. The adapter is created by setPlayBackService or by onCreate, whichever runs first, so
 * the service can be supplied before or after the dialog is built. Each onStart reloads the list
 * from the service and scrolls to the current position. Picking an entry, pressing the close
 * button or releasing a touch outside the root view dismisses the dialog. The adapter reports
 * picks and selection changes back through the PlaylistAdapter.IPlaylist methods implemented here.
 */
package com.weltabex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.weltabex.R;
import com.weltabex.adapter.PlaylistAdapter;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.meterial.DividerItemDecoration;
import com.weltabex.model.MediaEntry;
import com.weltabex.service.PlaybackService;

import java.util.List;

public class PlayListPopupDialog extends Dialog implements PlaylistAdapter.IPlaylist {

	private final String TAG = "PlayerSettingPopupDialog";

	private Context mContext = null;
	private ImageButton mBtnPlaylistPopupClose = null;
	private RelativeLayout mRoot = null;
	private RecyclerView mPlaylist;
	public PlayListPopupItemClickListener mPlayListPopupItemClickListener = null;
	/**
	 * Null until setPlayBackService is called; while it is null updatePlayList leaves the list as
	 * it is.
	 */
	private PlaybackService mService = null;
	private PlaylistAdapter mPlaylistAdapter;

	/**
	 * Only the close button is wired to this listener; any other id is ignored.
	 */
	private View.OnClickListener mPlaylistPopupDialogItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.playlist_popup_close:
				try {
					dismiss();
				} catch (Exception e) {
					LogUtil.INSTANCE.error(TAG, e);
				}
				break;
			default:
				break;
			}
		}
	};

	public PlayListPopupDialog(Context context) {
		this(context, R.style.Theme_Kmp_Dialog);
	}

	public PlayListPopupDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public void setPlayListPopupItemClickListener(PlayListPopupItemClickListener playListPopupItemClickListener) {
		mPlayListPopupItemClickListener = playListPopupItemClickListener;
	}

	/**
	 * May run before onCreate, in which case it creates the adapter early and onCreate reuses it
	 * instead of building a second one.
	 */
	public void setPlayBackService(PlaybackService service) {
		mService = service;
		if (mPlaylistAdapter == null) {
			mPlaylistAdapter = new PlaylistAdapter(this);
		}
		mPlaylistAdapter.setService(mService);
		mPlaylistAdapter.notifyDataSetChanged();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setCanceledOnTouchOutside(true);
		setCancelable(true);

		setContentView(R.layout.view_playlist_popup);
		mRoot = (RelativeLayout) findViewById(R.id.root);

		mPlaylist = (RecyclerView) findViewById(R.id.video_playlist);
		// Keeps an adapter already made by setPlayBackService, together with the service it holds.
		if (mPlaylistAdapter == null) {
			mPlaylistAdapter = new PlaylistAdapter(this);
		}
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mPlaylist.getContext(), R.drawable.divider);
		mPlaylist.addItemDecoration(dividerItemDecoration);
		mPlaylist.setLayoutManager(layoutManager);
		mPlaylist.setAdapter(mPlaylistAdapter);

		mBtnPlaylistPopupClose = (ImageButton) findViewById(R.id.playlist_popup_close);
		mBtnPlaylistPopupClose.setOnClickListener(mPlaylistPopupDialogItemClickListener);
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.INSTANCE.info("birdgangsubtitle", TAG + " > onStart ");
		try {
			// Wrapped so that a failing refresh is logged instead of aborting the start of the
			// dialog.
			updatePlayList();
		} catch (Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}
	}

	/**
	 * Replaces the adapter's contents with the service's current list. When the row count changes
	 * the whole data set is invalidated; when it stays the same every row is redrawn through a
	 * range change. For example, 5 rows before and 5 after gives notifyItemRangeChanged(0, 5),
	 * while 5 before and 6 after gives notifyDataSetChanged.
	 */
	public void updatePlayList() {
		try {
			// Read before the clear below so the old row count can be compared with the new one.
			int oldCount = mPlaylistAdapter.getItemCount();
			if (mService != null) {
				List<MediaEntry> mediaEntries = mService.getMedias();

				LogUtil.INSTANCE.info("birdgangplaylist", "updatePlayList > mediaEntries size : " + mediaEntries.size());
				mPlaylistAdapter.clear();
				mPlaylistAdapter.addAll(mediaEntries);
				int count = mPlaylistAdapter.getItemCount();
				if(oldCount != count) {
					mPlaylistAdapter.notifyDataSetChanged();
				} else {
					mPlaylistAdapter.notifyItemRangeChanged(0, count);
				}
				// The position is taken now, but marking and scrolling are posted to the list's
				// view queue so they run after this method returns.
				final int selectionIndex = mService.getCurrentMediaPosition();
				mPlaylist.post(new Runnable() {
					@Override
					public void run() {
						mPlaylistAdapter.setCurrentIndex(selectionIndex);
						mPlaylist.scrollToPosition(selectionIndex);
					}
				});
			}
		} catch (Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}
	}

	@Override
	public void onSelectionSet(int position) {
		mPlaylist.scrollToPosition(position);
	}

	@Override
	public void onItemClick(int position) {
		dismiss();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking drops the pointer-index bits, so multi-touch variants of these actions match the
		// plain constants.
		int eventMasked = event.getAction() & MotionEvent.ACTION_MASK;
		switch (eventMasked) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			// A release, cancel or outside event whose point lies outside the root's visible
			// rectangle dismisses the dialog. Touches inside it fall through to the default
			// handling.
			Rect r = new Rect();
			mRoot.getGlobalVisibleRect(r);
			if (!r.contains((int) event.getX(), (int) event.getY())) {
				dismiss();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	public interface PlayListPopupItemClickListener {

	}
}// End of PlayList Popup Dialog class
