/*
 * Builds a configurable dialog. Callers use setters to store a title, content text, list adapters,
 * a custom view, button captions with listeners and colour options. onCreate inflates the layout
 * and calls setupViews, which reads those stored values once to decide which parts of the layout
 * are filled and made visible. The title, content and adapter setters also update the view
 * directly once setupViews has looked it up. Button clicks run through AnimUtils.click before
 * calling the caller's listener or dismissing, and a touch outside the main frame dismisses the
 * dialog while it is cancelable.
 */
package com.weltabex.gui.dialog;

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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.adapter.SmiListAdapter;
import com.weltabex.utils.AndroidDevicesUtil;
import com.weltabex.utils.AnimUtils;
import com.weltabex.dialog.BaseDialog;
import org.apache.commons.lang3.StringUtils;

public class CommonDialog extends BaseDialog {

    /**
     * Looked up in setupViews and used by onTouchEvent as the area that counts as inside the
     * dialog, so it is null until onCreate has run.
     */
    private ViewGroup mMainFrame;

    private ViewGroup mTitleField;
    private TextView  mTitleText;

    private TextView mContentText;
    private ListView mContentListView;
    private View mInflateView;
    private BaseAdapter mBaseAdapter;
    private SmiListAdapter mSmiAdapter;
    private AdapterView.OnItemClickListener mListViewClickListener;


    private boolean mIsInvert = false;
    /**
     * Mirrors the flag passed to setCancelable so onTouchEvent can check it.
     */
    private boolean mIsCancelable = true;
    private boolean mIsProgress = false;
    /**
     * Parsed with Color.parseColor in setupViews, and takes precedence over mBackgroundDrawable
     * when both are set.
     */
    private String mBackgroundColor;
    private Drawable mBackgroundDrawable;

    /**
     * Empty text means the part is not set: setupViews fills and shows a part only when its text
     * is non-empty.
     */
    private CharSequence mTitle = "";
    private CharSequence mContent = "";
    private CharSequence mPositiveCaption = "";
    private CharSequence mNegativeCaption = "";

    /**
     * When a listener is null, clicking its button just dismisses the dialog.
     */
    private OnClickListener mPositiveClickListener;
    private OnClickListener mNegativeClickListener;


    public CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    public CommonDialog(Context context) {
        this(context, R.style.Theme_Kmp_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set transparent window background
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Must come before setupViews, which finds every view through findViewById on this
        // content.
        setContentView(R.layout.layout_common_dialog);

        setupViews();
    }

    /**
     * This and the background setters only store values, so they affect the dialog only if called
     * before onCreate runs setupViews.
     */
    public void setInvertColor(boolean isInvert) {
        mIsInvert = isInvert;
    }

    public void setBackgroundColor (String color) {
        mBackgroundColor = color;
    }

    public void setBackgroundDrawable(Drawable drawable) {
        mBackgroundDrawable = drawable;
    }

    public void setBackgroundDrawable(int resId) {
        mBackgroundDrawable = getContext().getResources().getDrawable(resId);
    }

    private void setupViews() {
        /* Main Frame */
        mMainFrame = (ViewGroup)findViewById(R.id.main_frame);
        // A colour wins over a drawable, so setting both applies only the colour.
        if(mBackgroundColor != null) {
            mMainFrame.setBackgroundColor(Color.parseColor(mBackgroundColor));
        } else if(mBackgroundDrawable != null) {
            mMainFrame.setBackgroundDrawable(mBackgroundDrawable);
        }


        /* Title */
        mTitleField = (ViewGroup)findViewById(R.id.title_field);

        /* progress */
        ProgressBar progress = (ProgressBar)findViewById(R.id.progress);
        if(progress != null) {
            progress.setVisibility(mIsProgress ? View.VISIBLE : View.GONE);
        }

        // With an empty title, mTitleText stays null and the title field keeps the visibility the
        // layout gives it, and a later setTitle call only stores the text.
        if(mTitle != null && mTitle.length() > 0) {
            mTitleText = (TextView)findViewById(R.id.title);
            mTitleText.setText(mTitle);
            mTitleField.setVisibility(mTitle != null ? View.VISIBLE : View.GONE);
        }

        /* Content text */
        if(mContent != null && mContent.length() > 0) {
            mContentText = (TextView)findViewById(R.id.content);
            mContentText.setText(mContent);
            mContentText.setVisibility(mContent != null ? View.VISIBLE : View.GONE);

            // When text and spinner are both shown, the spinner gets 15dp margins on the left, top
            // and bottom and none on the right; the cast requires the spinner's parent to be a
            // LinearLayout.
            if (mContentText.getVisibility() == View.VISIBLE && progress.getVisibility() == View.VISIBLE) {
                ((LinearLayout.LayoutParams)progress.getLayoutParams()).leftMargin = AndroidDevicesUtil.convertDpToPx(15);
                ((LinearLayout.LayoutParams)progress.getLayoutParams()).topMargin = AndroidDevicesUtil.convertDpToPx(15);
                ((LinearLayout.LayoutParams)progress.getLayoutParams()).rightMargin = AndroidDevicesUtil.convertDpToPx(0);
                ((LinearLayout.LayoutParams)progress.getLayoutParams()).bottomMargin = AndroidDevicesUtil.convertDpToPx(15);
            }
        }

        /* BaseAdapter */
        if(mBaseAdapter != null && mBaseAdapter.getCount() > 0) {
            mContentListView = (ListView)findViewById(R.id.content_listview);
            mContentListView.setAdapter(mBaseAdapter);
            mContentListView.setVisibility(mBaseAdapter != null ? View.VISIBLE : View.GONE);
        }

        // If both adapters are set and non-empty, this one is applied second to the same ListView
        // and replaces the BaseAdapter.
        if(mSmiAdapter != null && mSmiAdapter.getCount() > 0) {
            mContentListView = (ListView)findViewById(R.id.content_listview);
            mContentListView.setAdapter(mSmiAdapter);
            mContentListView.setOnItemClickListener(mListViewClickListener);
            mContentListView.setVisibility(mSmiAdapter != null ? View.VISIBLE : View.GONE);
        }

        /* View */
        if(mInflateView != null) {
            LinearLayout targetView = (LinearLayout)findViewById(R.id.content_inflate_view);
            // Android throws IllegalStateException when adding a view that already has a parent,
            // so the stored view must be detached.
            targetView.addView(mInflateView);
            targetView.setVisibility(mInflateView != null ? View.VISIBLE : View.GONE);
        }

        /* Content frame */
        if(mContentText == null && mContentListView == null && mInflateView == null) {
            View contentField = findViewById(R.id.content_field);
            contentField.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }


        /* Button positive */
        if(mPositiveCaption != null && mPositiveCaption.length() > 0) {
            Button buttonPositive = (Button)findViewById(R.id.button1);
            buttonPositive.setText(mPositiveCaption);

            // The caller's listener runs inside the Runnable passed to AnimUtils.click rather than
            // directly in onClick.
            buttonPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    AnimUtils.click (view, new Runnable() {
                        @Override
                        public void run() {
                            if(mPositiveClickListener != null) {
                                mPositiveClickListener.onClick(CommonDialog.this, view);
                            } else {
                                dismiss();
                            }
                        }
                    });
                }
            });

            // Reveals the shared button row; either button can do this.
            showBtnGuidLine();
            buttonPositive.setVisibility(View.VISIBLE);
        }

        /* Button negative */
        Button buttonNegative = (Button)findViewById(R.id.button2);
        if(mNegativeCaption != null && mNegativeCaption.length() > 0) {
            buttonNegative.setText(mNegativeCaption);

            buttonNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    AnimUtils.click(view, new Runnable() {
                        @Override
                        public void run() {
                            if(mNegativeClickListener != null) {
                                mNegativeClickListener.onClick(CommonDialog.this, view);
                            } else {
                                dismiss();
                            }
                        }
                    });
                }
            });

            showBtnGuidLine();
            buttonNegative.setVisibility(View.VISIBLE);

        } else {
            buttonNegative.setVisibility(View.GONE);
        }

        /* Invert color */
        if(mIsInvert) {
            RelativeLayout mainFrame = (RelativeLayout)findViewById(R.id.main_frame);
            mainFrame.setBackgroundColor(Color.parseColor("#ffffff"));

            TextView title = (TextView)findViewById(R.id.title);
            title.setTextColor(Color.parseColor("#665ac3"));

            TextView content = (TextView)findViewById(R.id.content);
            content.setTextColor(Color.parseColor("#333333"));

        }

        // Progress-only dialog: with the spinner shown and no title, content, list, view or
        // captions, the frame and window turn transparent and dimming is cleared, leaving only the
        // spinner over the screen beneath.
        if (progress.getVisibility() == View.VISIBLE
                && mTitleText == null
                && mContentText == null
                && mContentListView == null
                && mInflateView == null
                && StringUtils.isEmpty(mPositiveCaption.toString())
                && StringUtils.isEmpty(mNegativeCaption.toString())) {

            findViewById(R.id.main_frame).setBackgroundColor(Color.TRANSPARENT);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

    }

    private void showBtnGuidLine() {
        ((LinearLayout) findViewById(R.id.button_box)).setVisibility(View.VISIBLE);
    }

    /**
     * Wraps the view in fixed LinearLayout params (wrap-content width, 60dp height, 17dp side
     * margins, vertically centred), replacing any params it had.
     */
    public void setView(View view) {
        mInflateView = view;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AndroidDevicesUtil.convertDpToPx(60));
        lp.leftMargin  =  AndroidDevicesUtil.convertDpToPx(17);
        lp.rightMargin =  AndroidDevicesUtil.convertDpToPx(17);
        lp.gravity = Gravity.CENTER_VERTICAL;
        mInflateView.setLayoutParams(lp);
    }

    /**
     * Keeps the view's own layout params, unlike setView.
     */
    public void setPureView(View view) {
        mInflateView = view;
    }

    /**
     * Returns this so calls can be chained.
     */
    public CommonDialog setProgress(boolean visible) {
        mIsProgress = visible;
        return this;
    }

    @Override
    public void setTitle(int textResId) {
        setTitle(getContext().getText(textResId));
    }

    /**
     * Before setupViews, or when the title was empty at setup time, the text is only stored;
     * otherwise it is written straight to the visible title view.
     */
    @Override
    public void setTitle(CharSequence title) {
        if(mTitleText == null) {
            mTitle = title;
        } else {
            mTitleText.setText(title);
            mTitleText.setVisibility(View.VISIBLE);
        }
    }

    public CommonDialog setContent(int textResId) {
        return setContent(getContext().getText(textResId));
    }

    /**
     * Same rule as setTitle: the view is updated only if content text was non-empty when
     * setupViews ran.
     */
    public CommonDialog setContent(CharSequence content) {
        if(mContentText == null) {
            mContent = content;
        } else {
            mContentText.setText(content);
            mContentText.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public CommonDialog setPositiveButton(CharSequence caption, OnClickListener listener) {
        mPositiveCaption = caption;
        mPositiveClickListener = listener;
        return this;
    }

    public CommonDialog setNegativeButton(CharSequence caption, OnClickListener listener) {
        mNegativeCaption = caption;
        mNegativeClickListener = listener;
        return this;
    }

    public ListView getListView () {
        return mContentListView;
    }

    /**
     * After setup the adapter goes straight to the existing ListView, but the list's visibility is
     * not changed here.
     */
    public void setAdapter(BaseAdapter adapter) {
        mBaseAdapter = adapter;
        if(mContentListView != null) {
            mContentListView.setAdapter(adapter);
        }
    }

    public void setAdapter(SmiListAdapter adapter, AdapterView.OnItemClickListener listener) {
        mSmiAdapter = adapter;
        mListViewClickListener = listener;
        if(mContentListView != null) {
            mContentListView.setAdapter(adapter);
            mContentListView.setOnItemClickListener(listener);
        }
    }


    public CommonDialog setPositiveButton(int textResId, OnClickListener listener) {
        return setPositiveButton(getContext().getText(textResId), listener);
    }

    public CommonDialog setNegativeButton(int textResId, OnClickListener listener) {
        return setNegativeButton(getContext().getText(textResId), listener);
    }

    @Override
    public void setCancelable(boolean flag) {
        // The superclass flag governs back-key cancelling, and mIsCancelable governs the
        // outside-touch check in onTouchEvent.
        super.setCancelable(flag);
        mIsCancelable = flag;
    }

    /**
     * Concrete class with an empty onClick, so callers subclass it and override only what they
     * need; the dialog and clicked button are passed in.
     */
    public static class OnClickListener {
        public void onClick(DialogInterface dialog, View view) {
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_MASK strips the pointer-index bits so multi-touch variants match the plain action
        // constants.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE: {
                if(mIsCancelable) {
                    Rect r = new Rect();
                    // The touch point is compared with the main frame's visible rectangle; a point
                    // outside it dismisses the dialog, and the event still reaches the superclass
                    // afterwards.
                    mMainFrame.getGlobalVisibleRect(r);

                    if (!r.contains((int)event.getX(), (int)event.getY())) {
                        dismiss();
                    }
                }

            }
        }

        return super.onTouchEvent(event);
    }
}
