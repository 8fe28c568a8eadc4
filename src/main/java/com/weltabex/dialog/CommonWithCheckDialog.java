/*
 * Builds a dialog from the dialog_common layout using the same flow as CommonDialog: setters store
 * a title, text, list adapters, a custom view and two buttons, and setupViews copies them into
 * views during onCreate, showing only the parts that were given. Unlike CommonDialog it has no
 * progress spinner, checkbox or show listener. Its setView also fixes the custom view's height,
 * margins and gravity before the view is added. Button presses are posted and go to the nested
 * OnClickListener, or dismiss the dialog without one, and while cancelable a touch outside the
 * main frame dismisses it.
 */
package com.weltabex.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.adapter.SubTitleAdapter;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.utils.AndroidDevicesUtil;

/**
 * a generic dialog container.
 *
 */
public class CommonWithCheckDialog extends BaseDialog {

  /**
   * Found in setupViews; it takes the custom background and gives the bounds that onTouchEvent
   * tests for outside-touch dismissal.
   */
  private ViewGroup mMainFrame;

  private ViewGroup mTitleField;
  /**
   * Null unless a non-empty title existed at creation; setTitle checks it to decide between
   * storing and updating.
   */
  private TextView mTitleText;

  private TextView mContentText;
  /**
   * Assigned in setupViews only for an adapter with rows; getListView returns null otherwise.
   */
  private ListView mContentListView;

  private CommonWithCheckDialog.OnClickListener mPositiveClickListener;
  private CommonWithCheckDialog.OnClickListener mNegativeClickListener;

  private boolean mIsInvert = false;
  /**
   * Mirrors setCancelable so onTouchEvent can tell whether an outside touch may dismiss the
   * dialog.
   */
  private boolean mIsCancelable = true;

  /**
   * Empty defaults mean absent, because setupViews shows a part only when its text is non-empty.
   */
  private CharSequence mTitle = "";
  private CharSequence mContent = "";
  private CharSequence mPositiveCaption = "";
  private CharSequence mNegativeCaption = "";
  private BaseAdapter mBaseAdapter;
  private SubTitleAdapter mSubTitleAdapter;
  private AdapterView.OnItemClickListener mListViewClickListener;
  private View mInflateView;
  /**
   * Parsed with Color.parseColor in setupViews, so it must be a form that method accepts, for
   * example "#RRGGBB"; it wins over mBackgroundDrawable.
   */
  private String mBackgroundColor;
  private Drawable mBackgroundDrawable;

  public CommonWithCheckDialog(Context context, int theme) {
    super(context, theme);
  }

  /**
   * constructor.
   */
  public CommonWithCheckDialog(Context context) {
    this(context, R.style.Theme_Kmp_Dialog);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Makes the window transparent so that only the main frame's background shows.
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setContentView(R.layout.dialog_common);
    // Must follow setContentView, because every lookup in setupViews targets the dialog_common
    // views.
    setupViews();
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
    // The resource is resolved immediately, while a colour string waits for setupViews.
    mBackgroundDrawable = getContext().getResources().getDrawable(backgroundDrawableResId);
  }

  private void setupViews() {
    // main_frame
    mMainFrame = (ViewGroup) findViewById(R.id.main_frame);
    // A colour string takes precedence; with neither value set, the layout background is kept.
    if (mBackgroundColor != null) {
      mMainFrame.setBackgroundColor(Color.parseColor(mBackgroundColor));
    } else if (mBackgroundDrawable != null) {
      mMainFrame.setBackgroundDrawable(mBackgroundDrawable);
    }
    // title
    mTitleField = (ViewGroup) findViewById(R.id.title_field);
    // Only a non-empty title is shown, so inside this branch the field always becomes visible.
    if (mTitle != null && mTitle.length() > 0) {
      mTitleText = (TextView) findViewById(R.id.title);
      mTitleText.setText(mTitle);
      mTitleField.setVisibility(mTitle != null ? View.VISIBLE : View.GONE);
    }
    // content
    if (mContent != null && mContent.length() > 0) {
      // mContentText is assigned only when content existed at creation, which governs how
      // setContent behaves later.
      mContentText = (TextView) findViewById(R.id.content);
      mContentText.setText(mContent);
      mContentText.setVisibility(mContent != null ? View.VISIBLE : View.GONE);
    }

    // listView content
    if (mBaseAdapter != null && mBaseAdapter.getCount() > 0) {
      // Clears the content field's padding while a list is shown.
      findViewById(R.id.content_field).setPadding(0, 0, 0, 0);
      mContentListView = (ListView) findViewById(R.id.content_listview);
      mContentListView.setAdapter(mBaseAdapter);
      mContentListView.setVisibility(mBaseAdapter != null ? View.VISIBLE : View.GONE);
    }
    // sub title
    if (mSubTitleAdapter != null && mSubTitleAdapter.getCount() > 0) {
      // Runs after the plain-adapter branch on the same ListView, so if both adapters have rows
      // the sub-title adapter and its click listener are the ones that remain.
      mContentListView = (ListView) findViewById(R.id.content_listview);
      mContentListView.setAdapter(mSubTitleAdapter);
      mContentListView.setOnItemClickListener(mListViewClickListener);
      mContentListView.setVisibility(mSubTitleAdapter != null ? View.VISIBLE : View.GONE);
    }

    // inflate view
    if (mInflateView != null) {
      LinearLayout targetView = (LinearLayout) findViewById(R.id.content_inflate_view);
      // addView keeps the params set by setView; a view that already has a parent makes this call
      // throw.
      targetView.addView(mInflateView);
      targetView.setVisibility(mInflateView != null ? View.VISIBLE : View.GONE);
    }
    // With no text, list or custom view, the content field's width changes to wrap its content.
    if (mContentText == null && mContentListView == null && mInflateView == null) {
      View contentBox = findViewById(R.id.content_field);
      ViewGroup.LayoutParams lp = contentBox.getLayoutParams();
      lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      contentBox.setLayoutParams(lp);
    }
    // a button 1
    if (mPositiveCaption != null && mPositiveCaption.length() > 0) {
      // Without a positive caption, button1 keeps its layout state; only button2 is hidden
      // explicitly.
      TextView button1 = (TextView) findViewById(R.id.button1);
      button1.setText(mPositiveCaption);
      button1.setOnClickListener(
              new View.OnClickListener() {

                public void onClick(final View view) {

                  try {
                    // Posting defers the listener until the current touch handling ends; a
                    // caller's listener must dismiss the dialog itself if it should close.
                    view.post(
                            new Runnable() {
                              public void run() {
                                if (mPositiveClickListener != null) {
                                  mPositiveClickListener.onClick(com.weltabex.dialog.CommonWithCheckDialog.this,
                                          view);
                                } else {
                                  dismiss();
                                }
                              }
                            });
                  } catch (Exception e) {
                    // Only failures from posting are caught; exceptions thrown inside the posted
                    // runnable are not.
                    LogUtil.INSTANCE.error("BaseDialog", e);
                  }
                }
              });
      // Either button reveals the shared button box; without captions the box keeps its layout
      // visibility.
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
                                  mNegativeClickListener.onClick(com.weltabex.dialog.CommonWithCheckDialog.this,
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
      // The negative button is removed from the layout when it has no caption.
      button2.setVisibility(View.GONE);
    }
  }

  private void showBtnGuidLine() {
    LinearLayout buttonBox = (LinearLayout) findViewById(R.id.button_box);
    buttonBox.setVisibility(View.VISIBLE);
  }

  /**
   * set custom contents view.
   *
   * @param v the view to show on optional field.
   */
  public void setView(View v) {
    mInflateView = v;
    // Replaces any existing params with LinearLayout ones: wrap-content width, a 60dp height
    // converted by convertDpToPx, 17dp left and right margins and vertical centering. These suit
    // the LinearLayout container that setupViews adds the view to.
    LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            AndroidDevicesUtil.convertDpToPx(60));
    lParams.leftMargin = AndroidDevicesUtil.convertDpToPx(17);
    lParams.rightMargin = AndroidDevicesUtil.convertDpToPx(17);
    lParams.gravity = Gravity.CENTER_VERTICAL;
    mInflateView.setLayoutParams(lParams);
  }

  public void setPureView(View v) {
    // Keeps the caller's own layout params, unlike setView; the view is still added only during
    // setupViews.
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
    // While mTitleText is null the text is only stored for setupViews; once the view exists it is
    // updated and made visible.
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
  public com.weltabex.dialog.CommonWithCheckDialog setContent(int textId) {
    return setContent(getContext().getText(textId));
  }

  /**
   * set contents string.
   *
   * @param text the string to use this contents in this textview
   *
   * @return myself.
   */
  public com.weltabex.dialog.CommonWithCheckDialog setContent(CharSequence text) {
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
   * set button 1 (positive button)
   *
   * @param text the text to use for this button.
   * @param listener the click listener for this button.
   *
   * @return myself.
   */
  public com.weltabex.dialog.CommonWithCheckDialog setPositiveButton(CharSequence text, com.weltabex.dialog.CommonWithCheckDialog.OnClickListener listener) {
    // Read only in setupViews; a null or empty caption leaves the button without a click handler.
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
  public com.weltabex.dialog.CommonWithCheckDialog setNegativeButton(CharSequence text, com.weltabex.dialog.CommonWithCheckDialog.OnClickListener listener) {

    mNegativeCaption = text;
    mNegativeClickListener = listener;

    return this;
  }

  public ListView getListView() {
    return mContentListView;
  }

  public void setAdapter(BaseAdapter adapter) {
    // Before creation this only stores the adapter; afterwards it changes the list only when a
    // list view was set up at creation.
    mBaseAdapter = adapter;
    if (mContentListView != null) {
      mContentListView.setAdapter(adapter);
    }
  }
  public void setAdapter(SubTitleAdapter adapter, AdapterView.OnItemClickListener onItemClickListener) {
    // Follows the same rule as the plain setAdapter, setting the item click listener together with
    // the adapter.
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
     * Does nothing by default; supplying a listener disables the automatic dismiss, so an override
     * must close the dialog if needed.
     */
    public void onClick(DialogInterface dialog, View v) {
    }
  }

  public com.weltabex.dialog.CommonWithCheckDialog setPositiveButton(int text, com.weltabex.dialog.CommonWithCheckDialog.OnClickListener listener) {
    return setPositiveButton(getContext().getText(text), listener);
  }

  public com.weltabex.dialog.CommonWithCheckDialog setNegativeButton(int text, com.weltabex.dialog.CommonWithCheckDialog.OnClickListener listener) {
    return setNegativeButton(getContext().getText(text), listener);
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
    // Masking removes the pointer index bits so the switch compares only the action code.
    switch (event.getAction() & MotionEvent.ACTION_MASK) {

    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
    case MotionEvent.ACTION_OUTSIDE:
      if (mIsCancelable) {
        Rect mainFrameRect = new Rect();
        // Screen bounds of the visible main frame; a touch point outside it dismisses the dialog.
        mMainFrame.getGlobalVisibleRect(mainFrameRect);
        if (!mainFrameRect.contains((int) event.getX(), (int) event.getY())) {
          dismiss();
        }
      }
      break;
    default:
      break;
    }
    // The base handler runs for every event, whether or not the dialog was just dismissed.
    return super.onTouchEvent(event);
  }
}
