/*
 * Shows a file's details read from intent extras: the name, an optional path, size, runtime,
 * resolution, and the video and audio track labels. The two static starters fill those extras.
 * onCreate copies them into text views, then hides the video or audio section when its label is
 * null or empty. When the audio flag is set, it hides the resolution, audio and video sections
 * together.
 */
package com.weltabex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.common.logging.AppLogger;

public class FileInfoActivity extends BaseActivity {

	private final String tag = "FileInfoActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_info);
		overridePendingTransition(R.anim.enter_right_ro_left, R.anim.exit_scale);

		Toolbar lTToolbar = (Toolbar) findViewById(R.id.toolbar);
		// Without a toolbar in the layout the default action bar is left unchanged.
		if (lTToolbar != null) {
			setSupportActionBar(lTToolbar); // 툴바를 액티비티의 앱바로 지정
			getSupportActionBar().setDisplayShowTitleEnabled(false); // 기본 제목 제거
		}

		View btnClose = findViewById(R.id.btn_back);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					FileInfoActivity.this.finish();
				} catch (Exception e) {
					AppLogger.INSTANCE.logError(tag, e);
				}
			}
		});

		TextView txtTitle = (TextView) findViewById(R.id.txt_actionbar_title);
		txtTitle.setText(getResources().getString(R.string.file_info));


		String Title = getIntent().getStringExtra("title");
		// Path defaults to an empty string, and a non-empty path goes on a second line under the
		// title: title song.mp3 with path /music shows song.mp3, a line break, then /music.
		String path = getIntent().getExtras().getString("path", "");
		if (!TextUtils.isEmpty(path)) {
			Title = Title + "\n" + path;
		}
		String size = getIntent().getStringExtra("size");
		String time = getIntent().getStringExtra("runtime");
		String resolution = getIntent().getStringExtra("resolution");
		String videoTrack = getIntent().getStringExtra("videoTrack");
		String audioTrack = getIntent().getStringExtra("audioTrack");
		boolean isAudio = getIntent().getBooleanExtra("audio", false);

		TextView txtVTitle = (TextView) findViewById(R.id.info_name);
		txtVTitle.setText(Title);

		TextView txtVSize = (TextView) findViewById(R.id.info_size);
		txtVSize.setText(size);
		TextView txtVTime = (TextView) findViewById(R.id.info_runtime);
		txtVTime.setText(time);
		TextView txtVResolu = (TextView) findViewById(R.id.info_resolution);
		txtVResolu.setText(resolution);
		TextView txtVVideo = (TextView) findViewById(R.id.info_video);
		txtVVideo.setText(videoTrack);
		TextView txtVAudio = (TextView) findViewById(R.id.info_audio);
		txtVAudio.setText(audioTrack);

		// TextUtils.isEmpty treats null and an empty string alike, so a track label absent from
		// the intent also hides its section.
		if (TextUtils.isEmpty(videoTrack)) {
			View laySection = findViewById(R.id.lay_video);
			laySection.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(audioTrack)) {
			View laySection = findViewById(R.id.lay_audio);
			laySection.setVisibility(View.GONE);
		}

		// The audio flag overrides the checks above, hiding all three sections even when track
		// labels are present.
		if(isAudio) {
			View laySection = findViewById(R.id.lay_resolution);
			laySection.setVisibility(View.GONE);
			laySection = findViewById(R.id.lay_audio);
			laySection.setVisibility(View.GONE);
			laySection = findViewById(R.id.lay_video);
			laySection.setVisibility(View.GONE);
		}
	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * No audio extra is put, so onCreate reads the flag as false and keeps the resolution section.
	 */
	public static void start(Context context, String title, String size, String runTime, String resolution, String videoTrackLabel, String audioTrackLabel) {
		Intent intent = new Intent(context, FileInfoActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("size", size);
		intent.putExtra("runtime", runTime);
		intent.putExtra("resolution", resolution);
		intent.putExtra("videoTrack", videoTrackLabel);
		intent.putExtra("audioTrack", audioTrackLabel);

		context.startActivity(intent);
	}

	public static void startWithAudio(boolean Audio,Context context, String title, String size, String runTime, String resolution, String videoTrackLabel, String audioTrackLabel) {
		Intent intent = new Intent(context, FileInfoActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("size", size);
		intent.putExtra("runtime", runTime);
		intent.putExtra("resolution", resolution);
		intent.putExtra("videoTrack", videoTrackLabel);
		intent.putExtra("audioTrack", audioTrackLabel);
		// The audio extra is always true here, so onCreate hides the resolution, audio and video
		// sections.
		intent.putExtra("audio", true);

		context.startActivity(intent);
	}

	@Override public void onRefresh() {

	}

	@Override public void onDataReady() {

	}

	@Override public void onDataCleared() {

	}
}
