/*
 * Shows an options menu as a strip in the top-right corner of the screen: content width, full
 * height, transparent background and no dimming behind it. onCreate inflates the layout and sends
 * the clicks of four item views to one onClick. Each click is either passed to the listener given
 * in the constructor or starts an activity through ActivityCalls, and the menu then closes. The
 * editMode flag, also fixed at construction, only changes the label of the fourth item.
 */
package com.weltabex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.common.ActivityCalls;

public class OptionMenuDialog extends Dialog implements View.OnClickListener {
	private final String TAG = "OptionMenuDialog";
	private Context mContext = null;
	public OptionDialogItemClickListener mOptionDialogItemClickListener = null;
	/**
	 * When true the info item is labelled cancel; when false it is labelled delete. Either way a
	 * click on it calls onClickEdit.
	 */
	private boolean editMode;

	public OptionMenuDialog(Context context, int theme,
			OptionDialogItemClickListener infoButtonClick,boolean editMode) {
		super(context, theme);
		mContext = context;
		mOptionDialogItemClickListener = infoButtonClick;
		this.editMode = editMode;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Content width with full screen height; combined with the top-right gravity below, the
		// menu hangs down the right edge.
		getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
		getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
		getWindow().getAttributes().windowAnimations = R.style.OptionMenuDialogAnimation;

		setCanceledOnTouchOutside(true);
		setCancelable(true);

		setContentView(R.layout.dialog_option_menu);
		View sort = findViewById(R.id.sort);
		sort.setOnClickListener(this);

		View viewer = findViewById(R.id.viewer);
		viewer.setOnClickListener(this);

		View preference = findViewById(R.id.preference);
		preference.setOnClickListener(this);

		View info = findViewById(R.id.info);
		TextView infoText = (TextView)findViewById(R.id.txt_info);

		if(editMode) {
			infoText.setText(R.string.cancel);
		} else {
			infoText.setText(R.string.delete);
		}
		info.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// Every handled id falls through to dismiss after the switch; an unrecognised id returns
		// early and leaves the menu open.
		switch (id) {
		case android.R.id.home:	ActivityCalls.callActivityCloud(mContext);		break;
		// A null listener is skipped, but the click still closes the menu.
		case R.id.viewer:	if (mOptionDialogItemClickListener != null) mOptionDialogItemClickListener.onClickViewer();
			break;
		case R.id.sort:	if (mOptionDialogItemClickListener != null) mOptionDialogItemClickListener.onClickSort();
			break;
		// Opens the settings screen directly instead of going through the listener.
		case R.id.preference: ActivityCalls.callActivitySetting(mContext);
			break;
		case R.id.info:	if (mOptionDialogItemClickListener != null) mOptionDialogItemClickListener.onClickEdit();
			break;
		default:	return ;
		}
		dismiss();
	}

	/**
	 * Callbacks for the items the host handles itself; viewer, sort and info each map to one
	 * method, and the menu is dismissed right after the call returns.
	 */
	public interface OptionDialogItemClickListener {
		public void onClickViewer();
		public void onClickSort();
		public void onClickEdit();
	}
	// end of OptionDialogItemClickListener
}
// End of OptionMenuDialog class
