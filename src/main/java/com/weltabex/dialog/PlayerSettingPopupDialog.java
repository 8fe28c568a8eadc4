/*
 * Shows a subtitle settings popup for the player. Plus and minus buttons change a sync offset one
 * step at a time, a row shows the name of the current subtitle track, and entries let the user add
 * a subtitle or choose a track. One shared click listener handles every button and reports each
 * action to the SettingPopupItemClickListener when one is set; only add and close dismiss the
 * dialog. The offset lives in mSyncTime and carries over between shows of the same instance.
 * onStart redraws the offset and re-reads the tracks from the PlaybackService, so the service has
 * to be set before showing or the track row stays hidden.
 */
package com.weltabex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.service.PlaybackService;
import com.weltabex.utils.SubtitleUtil;

import org.videolan.libvlc.MediaPlayer;

public class PlayerSettingPopupDialog extends Dialog {
	private final String TAG = "PlayerSettingPopupDialog";

	private RelativeLayout mSettingPopupSubtitleTrack = null;
	private ImageButton mBtnSettingPopupClose = null;
	private ImageButton mBtnSubTitlePlus = null;
	private ImageButton mBtnSubTitleMinus = null;
	private TextView mTextSubTitleNum = null;
	private TextView mTextSubtitleTrack = null;
	private RelativeLayout mSettingPopupSubtitleTrackContainer = null;
	private LinearLayout mBtnSubtitleAdd = null;
	private RelativeLayout mRoot = null;
	/**
	 * Offset in steps. It starts at zero, changes by one per click and has no bound in this class.
	 * SubtitleUtil formats it for the label, and the listener gets the raw step count.
	 */
	private int mSyncTime = 0;
	/**
	 * Written by both setSubtitle overloads and only stored by this class.
	 */
	private String mCurrentMediaLocation = null;

	public SettingPopupItemClickListener mSettingPopupItemClickListener = null;
	private PlaybackService mService = null;
	/**
	 * Each branch catches and logs its own exceptions, so a failing callback or formatting error
	 * does not propagate out of the click.
	 */
	private View.OnClickListener mSettingPopupDialogItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.setting_popup_close:
				try {
					dismiss();
				} catch (Exception e) {
					LogUtil.INSTANCE.error(TAG, e);
				}
				break;
			case R.id.setting_popup_subtitle_add:
				try {
					if (mSettingPopupItemClickListener != null)
						mSettingPopupItemClickListener.onSubtitleAdd();
					// Dismisses after the callback, and also when there is no listener.
					dismiss();
				} catch (Exception e) {
					LogUtil.INSTANCE.error(TAG, e);
				}
				break;
			case R.id.btn_sub_minus:
				try {
					// Changes the value first, then shows and reports it; from 0, one minus click
					// shows and sends -1.
					mSyncTime--;
					mTextSubTitleNum.setText(SubtitleUtil.getSubtitleSyncTime(mSyncTime));
					if (mSettingPopupItemClickListener != null)
						mSettingPopupItemClickListener.onSubtitleSync(mSyncTime);
				} catch (Exception e) {
					LogUtil.INSTANCE.error(TAG, e);
				}
				break;
			case R.id.btn_sub_plus:
				try {
					mSyncTime++;
					mTextSubTitleNum.setText(SubtitleUtil.getSubtitleSyncTime(mSyncTime));
					if (mSettingPopupItemClickListener != null)
						mSettingPopupItemClickListener.onSubtitleSync(mSyncTime);

				} catch (Exception e) {
					LogUtil.INSTANCE.error(TAG, e);
				}
				break;
			case R.id.setting_popup_subtitle_track:
				try {

					// Does not dismiss, so the popup stays open while the listener responds.
					if (mSettingPopupItemClickListener != null)
						mSettingPopupItemClickListener.onSubtitleTrack();
				} catch (Exception e) {
					LogUtil.INSTANCE.error(TAG, e);
				}
				break;
			default:
				break;
			}
		}
	};

	public PlayerSettingPopupDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setSettingPopupItemClickListener(SettingPopupItemClickListener settingPopupItemClickListener) {
		mSettingPopupItemClickListener = settingPopupItemClickListener;
	}

	public void setPlayBackService(PlaybackService service) {
		// Only stored here; displaySubtitleTrack reads it on the next onStart.
		mService = service;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setCanceledOnTouchOutside(true);
		setCancelable(true);

		setContentView(R.layout.view_player_setting_popup);
		mRoot = (RelativeLayout) findViewById(R.id.root);

		mBtnSettingPopupClose = (ImageButton) findViewById(R.id.setting_popup_close);
		mBtnSettingPopupClose.setOnClickListener(mSettingPopupDialogItemClickListener);

		mBtnSubtitleAdd = (LinearLayout) findViewById(R.id.setting_popup_subtitle_add);
		mBtnSubtitleAdd.setOnClickListener(mSettingPopupDialogItemClickListener);

		// Outer row whose visibility follows the track count; the inner row found next is the
		// clickable part.
		mSettingPopupSubtitleTrackContainer = (RelativeLayout) findViewById(R.id.setting_popup_subtitle_track_container);

		mSettingPopupSubtitleTrack = (RelativeLayout) findViewById(R.id.setting_popup_subtitle_track);
		mSettingPopupSubtitleTrack.setOnClickListener(mSettingPopupDialogItemClickListener);
		mTextSubtitleTrack = (TextView) findViewById(R.id.setting_popup_subtitle_track_text);

		mBtnSubTitlePlus = (ImageButton) findViewById(R.id.btn_sub_plus);
		mBtnSubTitlePlus.setOnClickListener(mSettingPopupDialogItemClickListener);

		mBtnSubTitleMinus = (ImageButton) findViewById(R.id.btn_sub_minus);
		mBtnSubTitleMinus.setOnClickListener(mSettingPopupDialogItemClickListener);

		mTextSubTitleNum = (TextView) findViewById(R.id.text_subtitle_number);
	}

	public void setSubtitle(String location) {
		mCurrentMediaLocation = location;
		LogUtil.INSTANCE.info("birdgangsubtitle", "setSubtitle > location : " + location);
	}

	public void setSubtitle(Uri uri) {
		// Calls toString directly, so a null uri throws here.
		mCurrentMediaLocation = uri.toString();
		LogUtil.INSTANCE.info("birdgangsubtitle", "setSubtitle > uri.toString() : " + uri.toString());
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.INSTANCE.info("birdgangsubtitle", TAG + " > onStart ");
		try {

			// Both calls share one try, so an exception while showing the sync time skips the
			// track refresh.
			displaySubtitleSyncTime();

			displaySubtitleTrack();
		} catch (Exception e) {
			LogUtil.INSTANCE.error(TAG, e);
		}
	}

	private void displaySubtitleSyncTime() {
		mTextSubTitleNum.setText(SubtitleUtil.getSubtitleSyncTime(mSyncTime));
	}

	/**
	 * Hides the track row when there is no service or no track array. Otherwise it shows the name
	 * of the track whose id equals the service's current one, falling back to the first entry.
	 */
	public void displaySubtitleTrack() {
		if(mService == null)
		{
			mSettingPopupSubtitleTrackContainer.setVisibility(View.GONE);
		}
		else {
			MediaPlayer.TrackDescription[] arrSpuTracks = mService.getSpuTracks();

			int currentSpu = mService.getSpuTrack();

			if (arrSpuTracks == null) {
				mSettingPopupSubtitleTrackContainer.setVisibility(View.GONE);
			} else {
				// Visibility follows the count reported by the service rather than the array
				// length; with a count of 0 the row is hidden, but the label below is still set
				// from the array.
				int spuTracksCount = mService.getSpuTracksCount();
				LogUtil.INSTANCE.info("birdgangsubtitle", "setESTrackLists > spuTracksCount : " + spuTracksCount);
				if (spuTracksCount > 0) {
					mSettingPopupSubtitleTrackContainer.setVisibility(View.VISIBLE);
				} else {
					mSettingPopupSubtitleTrackContainer.setVisibility(View.GONE);
				}
				try {
					// Stays 0 when no id matches. For example, with ids [-1, 2, 5], a current id
					// of 5 selects position 2, while a current id of 7 falls back to position 0.
					int selectPosition = 0;

					int[] idList = new int[arrSpuTracks.length];
					String[] nameList = new String[arrSpuTracks.length];
					int n = 0;

					for (MediaPlayer.TrackDescription description : arrSpuTracks) {
						idList[n] = description.id;
						nameList[n] = description.name;
						if (description.id == currentSpu) {
							selectPosition = n;
						}

						++n;
					}

					// An empty track array makes this index throw; the catch logs it and leaves
					// the label unchanged.
					int trackId = idList[selectPosition];
					String displaySubtitleTrackName = nameList[selectPosition];

					mTextSubtitleTrack.setText(displaySubtitleTrackName);
				} catch (Exception e) {
					LogUtil.INSTANCE.error(TAG, e);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Same outside-touch dismissal as the playlist popup: masked action, then a hit test
		// against the root's global visible rectangle.
		int eventMasked = event.getAction() & MotionEvent.ACTION_MASK;
		switch (eventMasked) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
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

	/**
	 * onSubtitleSync receives the total offset after the click, not the one-step change.
	 */
	public interface SettingPopupItemClickListener {
		public void onSubtitleAdd();

		public void onSubtitleSync(int syncTime);

		public void onSubtitleTrack();
	}
}// End of PlayerSettingPopup Dialog class
