/*
 * Builds a themed dialog from values that setters store before the dialog is created. onCreate
 * inflates dialog_common, and setupViews then copies the stored title, content, adapters, custom
 * view, button captions, checkbox caption and background into that layout, showing only the parts
 * that were given. After creation, setTitle, setContent and setAdapter update a view only when its
 * reference already exists, while the other setters only store values. Button presses are posted
 * back onto the view and go to the nested OnClickListener, or dismiss the dialog when none was
 * given. Once shown, a checkable list scrolls to its checked row, and while cancelable a touch
 * outside the main frame dismisses the dialog.
 */
package com.weltabex.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.adapter.CommonCheckableListAdapter;
import com.weltabex.adapter.SubTitleAdapter;
import com.weltabex.logs.print.LogUtil;

/**
 * a generic dialog container.
 *
 */
public class CommonDialog extends BaseDialog implements DialogInterface.OnShowListener {

  /**
   * Found in setupViews; it takes the custom background and supplies the bounds that onTouchEvent
   * uses for outside-touch dismissal.
   */
  private ViewGroup mMainFrame;

  private ViewGroup mTitleField;
  /**
   * Stays null unless a non-empty title was present when setupViews ran; setTitle uses this to
   * decide between storing the text and updating the view.
   */
  private TextView mTitleText;

  private TextView mContentText;
  /**
   * Assigned in setupViews only when a stored adapter had at least one row; both adapter kinds
   * share it, and onShow, getListView and setAdapter read it.
   */
  private ListView mContentListView;

  private CheckBox mCheckBox;

  /**
   * Called after the posted click; when null, the button dismisses the dialog instead.
   */
  private com.weltabex.dialog.CommonDialog.OnClickListener mPositiveClickListener;
  private com.weltabex.dialog.CommonDialog.OnClickListener mNegativeClickListener;

  /**
   * Caller's listener, called by the checkbox's own listener from setupViews; it is read on each
   * change, so it may be null.
   */
  private CompoundButton.OnCheckedChangeListener mCheckedChangeistener;

  private boolean mIsInvert = false;
  /**
   * Mirrors setCancelable so onTouchEvent can decide whether an outside touch dismisses the
   * dialog.
   */
  private boolean mIsCancelable = true;
  private boolean mIsProgress = false;

  /**
   * Empty defaults mean absent: setupViews shows a title, content or button only when its text is
   * non-empty.
   */
  private CharSequence mTitle = "";
  private CharSequence mContent = "";
  /**
   * Defaults to null, which TextUtils.isEmpty also treats as absent, so the checkbox stays hidden.
   */
  private CharSequence mCheckboxCaption;
  private CharSequence mPositiveCaption = "";
  private CharSequence mNegativeCaption = "";
  private BaseAdapter mBaseAdapter;
  private SubTitleAdapter mSubTitleAdapter;
  private AdapterView.OnItemClickListener mListViewClickListener;
  private View mInflateView;
  /**
   * Parsed with Color.parseColor only in setupViews, so it must be in a form that method accepts,
   * such as "#RRGGBB". It takes precedence over mBackgroundDrawable.
   */
  private String mBackgroundColor;
  private Drawable mBackgroundDrawable;

  public CommonDialog(Context context, int theme) {
    super(context, theme);
  }

  /**
   * constructor.
   */
  public CommonDialog(Context context) {
    this(context, R.style.Theme_Kmp_Dialog);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Makes the window transparent so that only the layout's main frame draws a background.
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setContentView(R.layout.dialog_common);
    // Must follow setContentView, because every lookup in setupViews targets the dialog_common
    // views.
    setupViews();
    // Routes the show event to onShow below, which scrolls a checkable list to its selected row.
    setOnShowListener(this);
  }

  public void setInvertColor(boolean invert) {
    mIsInvert = invert;
  }

  /**
   * set background color.
   *
   * @param backgroundColor background color value.
   */
  public void setBackgroundColor(String backgroundColor) {
    mBackgroundColor = backgroundColor;
  }

  /**
   * set background drawable.
   *
   * @param backgroundDrawable background drawable
   */
  public void setBackgroundDrawable(Drawable backgroundDrawable) {
    mBackgroundDrawable = backgroundDrawable;
  }

  /**
   * set background drawable.
   *
   * @param backgroundDrawableResId background drawable resource.
   */
  public void setBackgroundDrawable(int backgroundDrawableResId) {
    // The resource is resolved when this is called, while a colour string is parsed only later in
    // setupViews.
    mBackgroundDrawable = getContext().getResources().getDrawable(backgroundDrawableResId);
  }

  private void setupViews() {
    // main_frame
    mMainFrame = (ViewGroup) findViewById(R.id.main_frame);
    // A colour string wins over a drawable; with neither set, the layout's own background remains.
    if (mBackgroundColor != null) {
      mMainFrame.setBackgroundColor(Color.parseColor(mBackgroundColor));
    } else if (mBackgroundDrawable != null) {
      mMainFrame.setBackgroundDrawable(mBackgroundDrawable);
    }
    // progress
    findViewById(R.id.progress).setVisibility(mIsProgress ? View.VISIBLE : View.GONE);
    // title
    mTitleField = (ViewGroup) findViewById(R.id.title_field);
    // Only a non-empty title is shown, so the visibility ternary inside this branch always yields
    // VISIBLE.
    if (mTitle != null && mTitle.length() > 0) {
      mTitleText = (TextView) findViewById(R.id.title);
      mTitleText.setText(mTitle);
      mTitleField.setVisibility(mTitle != null ? View.VISIBLE : View.GONE);
    }
    // content
    if (mContent != null && mContent.length() > 0) {
      // mContentText is assigned only when content was non-empty at creation; otherwise later
      // setContent calls only store the text.
      mContentText = (TextView) findViewById(R.id.content);
      mContentText.setText(mContent);
      mContentText.setVisibility(mContent != null ? View.VISIBLE : View.GONE);
    }

    // listView content
    if (mBaseAdapter != null && mBaseAdapter.getCount() > 0) {
      // Removes the content field's padding while a list is shown.
      findViewById(R.id.content_field).setPadding(0, 0, 0, 0);
      mContentListView = (ListView) findViewById(R.id.content_listview);
      mContentListView.setAdapter(mBaseAdapter);
      mContentListView.setVisibility(mBaseAdapter != null ? View.VISIBLE : View.GONE);
    }
    // sub title
    if (mSubTitleAdapter != null && mSubTitleAdapter.getCount() > 0) {
      // This runs after the plain-adapter branch on the same ListView, so when both adapters have
      // rows the sub-title adapter replaces the other. For example, a base adapter with 3 rows and
      // a sub-title adapter with 2 rows leaves the 2-row list with its item click listener.
      mContentListView = (ListView) findViewById(R.id.content_listview);
      mContentListView.setAdapter(mSubTitleAdapter);
      mContentListView.setOnItemClickListener(mListViewClickListener);
      mContentListView.setVisibility(mSubTitleAdapter != null ? View.VISIBLE : View.GONE);
    }

    // inflate view
    if (mInflateView != null) {
      LinearLayout targetView = (LinearLayout) findViewById(R.id.content_inflate_view);
      // addView keeps any layout params the view already has; a view that is already attached to
      // another parent makes this call throw.
      targetView.addView(mInflateView);
      targetView.setVisibility(mInflateView != null ? View.VISIBLE : View.GONE);
    }
    // With no text, list or custom view, the content field's width is switched to wrap its content
    // instead of following its layout width.
    if (mContentText == null && mContentListView == null && mInflateView == null) {
      View contentBox = findViewById(R.id.content_field);
      ViewGroup.LayoutParams lp = contentBox.getLayoutParams();
      lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      contentBox.setLayoutParams(lp);
    }
    // a button 1
    if (mPositiveCaption != null && mPositiveCaption.length() > 0) {
      // With no positive caption, button1 keeps its state from the layout; only button2 is hidden
      // explicitly below.
      TextView button1 = (TextView) findViewById(R.id.button1);
      button1.setText(mPositiveCaption);
      button1.setOnClickListener(
              new View.OnClickListener() {

                public void onClick(final View view) {

                  try {
                    // The click is posted to the view's queue, so the listener runs after the
                    // current touch handling finishes. A caller's listener must dismiss the dialog
                    // itself if the dialog should close.
                    view.post(
                            new Runnable() {
                              public void run() {
                                if (mPositiveClickListener != null) {
                                  mPositiveClickListener.onClick(com.weltabex.dialog.CommonDialog.this,
                                          view);
                                } else {
                                  dismiss();
                                }
                              }
                            });
                  } catch (Exception e) {
                    // Only failures from posting are caught here; an exception thrown by the
                    // listener runs later and is not caught by this block.
                    LogUtil.INSTANCE.error("BaseDialog", e);
                  }
                }
              });
      // Either caption makes the shared button box visible; otherwise the box keeps its visibility
      // from the layout.
      showBtnGuidLine();
      button1.setVisibility(View.VISIBLE);
    }
    // button 2
    TextView button2 = (TextView) findViewById(R.id.button2);
    if (mNegativeCaption != null && mNegativeCaption.length() > 0) {
      button2.setText(mNegativeCaption);
      button2.setOnClickListener(
              new View.OnClickListener() {

                public void onClick(final View view) {
                  try {
                    view.post(
                            new Runnable() {
                              public void run() {
                                if (mNegativeClickListener != null) {
                                  mNegativeClickListener.onClick(com.weltabex.dialog.CommonDialog.this,
                                          view);
                                } else {
                                  dismiss();
                                }
                              }
                            });
                  } catch (Exception e) {
                    LogUtil.INSTANCE.error("BaseDialog", e);
                  }
                }
              });
      showBtnGuidLine();
      button2.setVisibility(View.VISIBLE);
    } else {
      button2.setVisibility(View.GONE);
    }
    mCheckBox = (CheckBox) findViewById(R.id.checkbox);
    // The checkbox is shown only for a non-empty caption; otherwise it keeps its layout state and
    // gets no listener.
    if (!TextUtils.isEmpty(mCheckboxCaption)) {
      mCheckBox.setText(mCheckboxCaption);
      mCheckBox.setVisibility(View.VISIBLE);
      // checkbox listener
      mCheckBox.setOnCheckedChangeListener(
              new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                  if (mCheckedChangeistener != null) {
                    mCheckedChangeistener.onCheckedChanged(buttonView, isChecked);
                  }
                }
              });
    }
  }

  private void showBtnGuidLine() {
    LinearLayout buttonBox = (LinearLayout) findViewById(R.id.button_box);
    buttonBox.setVisibility(View.VISIBLE);
  }

  public void onShow(DialogInterface dialog) {
    // Only a CommonCheckableListAdapter reports a checked row. An index of 4 smooth-scrolls to row
    // 4, and a negative index leaves the list where it is.
    if (mContentListView != null && mBaseAdapter instanceof CommonCheckableListAdapter) {
      int position = ((CommonCheckableListAdapter) mBaseAdapter).getCheckedItemIndex();
      if (position >= 0) {
        mContentListView.smoothScrollToPosition(position);
      }
    }
  }

  /**
   * Shows a spinner above the content; like the other setters it must be called before the dialog
   * is created.
   */
  public com.weltabex.dialog.CommonDialog setProgress(boolean visible) {
    mIsProgress = visible;
    return this;
  }

  /**
   * set custom contents view.
   *
   * @param v the view to show on optional field.
   */
  public void setView(View v) {
    // Only stores the view. setupViews adds it to the content_inflate_view container, so calling
    // this after creation does not add it.
    mInflateView = v;
  }

  /**
   * Same as setView here; the view keeps whatever layout params it already has.
   */
  public void setPureView(View v) {
    mInflateView = v;
  }

  /**
   * set title.
   *
   * @param titleId the string resource id of this title.
   */
  public void setTitle(int titleId) {
    setTitle(getContext().getText(titleId));
  }

  /**
   * set title.
   *
   * @param title the string to use in this title.
   */
  public void setTitle(CharSequence title) {
    // While mTitleText is null (before creation, or after a creation without a title) the text is
    // only stored for setupViews; otherwise the view is updated directly.
    if (mTitleText == null) {
      mTitle = title;
    } else {
      mTitleText.setText(title);
      mTitleText.setVisibility(View.VISIBLE);
    }
  }

  /**
   * set contents string.
   *
   * @param textId the string resource id to use this contents in this textview.
   *
   * @return myself.
   */
  public com.weltabex.dialog.CommonDialog setContent(int textId) {
    return setContent(getContext().getText(textId));
  }

  /**
   * set contents string.
   *
   * @param text the string to use this contents in this textview
   *
   * @return myself.
   */
  public com.weltabex.dialog.CommonDialog setContent(CharSequence text) {
    // Same store-or-update rule as setTitle, keyed on mContentText.
    if (mContentText == null) {
      mContent = text;
    } else {
      mContentText.setText(text);
      mContentText.setVisibility(View.VISIBLE);
    }
    return this;
  }

  /**
   * set checkbox string.
   *
   * @param text the string to use this contents in this checkbox.
   *
   * @return myself.
   */
  public com.weltabex.dialog.CommonDialog setCheckboxButton(CharSequence text, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
    // Read only in setupViews; null or empty text keeps the checkbox hidden.
    mCheckboxCaption = text;
    mCheckedChangeistener = onCheckedChangeListener;
    return this;
  }

  /**
   * set button 1 (positive button)
   *
   * @param text the text to use for this button.
   * @param listener the click listener for this button.
   *
   * @return myself.
   */
  public com.weltabex.dialog.CommonDialog setPositiveButton(CharSequence text, com.weltabex.dialog.CommonDialog.OnClickListener listener) {
    // Read only in setupViews; a null or empty caption gives the button no click handler.
    mPositiveCaption = text;
    mPositiveClickListener = listener;

    return this;
  }

  /**
   * set button 2 (negative button)
   *
   * @param text the text to use for this button.
   * @param listener the click listener for this button.
   *
   * @return myself.
   */
  public com.weltabex.dialog.CommonDialog setNegativeButton(CharSequence text, com.weltabex.dialog.CommonDialog.OnClickListener listener) {

    mNegativeCaption = text;
    mNegativeClickListener = listener;

    return this;
  }

  public ListView getListView() {
    return mContentListView;
  }

  public void setAdapter(BaseAdapter adapter) {
    // Before creation this only stores the adapter. Afterwards it swaps the adapter only if a list
    // view was set up at creation, since mContentListView is otherwise null.
    mBaseAdapter = adapter;
    if (mContentListView != null) {
      mContentListView.setAdapter(adapter);
    }
  }
  /**
   * Same rule as the plain setAdapter, and the item click listener is applied together with the
   * adapter.
   */
  public void setAdapter(SubTitleAdapter adapter, AdapterView.OnItemClickListener onItemClickListener) {
    mSubTitleAdapter = adapter;
    mListViewClickListener = onItemClickListener;
    if (mContentListView != null) {
      mContentListView.setAdapter(adapter);
      mContentListView.setOnItemClickListener(mListViewClickListener);
    }
  }

  // ===========================================================
  // - Nested Classes
  // ===========================================================

  /**
   * button click callback; override onClick to handle the press.
   */
  public static class OnClickListener {

    /**
     * Does nothing by default. Passing a listener disables the automatic dismiss, so an override
     * decides whether to close the dialog.
     */
    public void onClick(DialogInterface dialog, View v) {
    }
  }

  public com.weltabex.dialog.CommonDialog setCheckboxButton(int text, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
    return setCheckboxButton(getContext().getText(text),  onCheckedChangeListener);
  }

  public com.weltabex.dialog.CommonDialog setPositiveButton(int text, com.weltabex.dialog.CommonDialog.OnClickListener listener) {
    return setPositiveButton(getContext().getText(text), listener);
  }

  public com.weltabex.dialog.CommonDialog setNegativeButton(int text, com.weltabex.dialog.CommonDialog.OnClickListener listener) {
    return setNegativeButton(getContext().getText(text), listener);
  }

  /**
   * Requires setupViews to have run, because mCheckBox is assigned there; it returns the state
   * even while the checkbox is hidden.
   */
  public boolean isChecked() {
    return mCheckBox.isChecked();
  }

  @Override
  public void setCancelable(boolean flag) {
    super.setCancelable(flag);
    mIsCancelable = flag;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // ACTION_MASK strips the pointer index bits and leaves the plain action code for the switch.
    switch (event.getAction() & MotionEvent.ACTION_MASK) {

    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
    case MotionEvent.ACTION_OUTSIDE:
      if (mIsCancelable) {
        Rect mainFrameRect = new Rect();
        // Screen bounds of the visible main frame; a touch point outside it, such as a tap below
        // the frame, dismisses the dialog.
        mMainFrame.getGlobalVisibleRect(mainFrameRect);
        if (!mainFrameRect.contains((int) event.getX(), (int) event.getY())) {
          dismiss();
        }
      }
      break;
    default:
      break;
    }
    // The base handler still runs for every event, including one that has just dismissed the
    // dialog.
    return super.onTouchEvent(event);
  }



}
