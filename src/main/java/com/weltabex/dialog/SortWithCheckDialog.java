/*
 * A dialog for picking a sort field (title, length or date) and a direction (up or down). It reads
 * the current choices from GlobalApplication when created, then checks the matching radio buttons.
 * Each radio change immediately writes the new value back: the sort type goes to PreferenceUtil
 * and the direction goes to GlobalApplication. Confirm and cancel only forward to the callbacks
 * the caller registered, and those callbacks can read the choice through getSortType and
 * getDirection.
 */
package com.weltabex.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.common.Constants;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.utils.PreferenceUtil;

public class SortWithCheckDialog extends BaseDialog {

    public static class OnClickListener {
        public void onClick(DialogInterface dialog, View view) {
        }
    }

    private boolean mIsCancelable;
    private OnClickListener mNegativeClick;
    private OnClickListener mPositiveClick;

    private RadioButton mRadioName;
    private RadioButton mRadioFile;
    private RadioButton mRadioDate;
    private RadioGroup mRadioGroupSort;

    private RadioButton mRadioUp;
    private RadioButton mRadioDown;
    private RadioGroup mRadioGroupDirection;

    /**
     * Starts at -2, which matches neither radio value; setupViews replaces it with the stored
     * direction, and if that value is neither 1 nor -1, no direction button is checked.
     */
    private long mDirection = -2L;
    private int mSortType = Constants.SORT_BY_TITLE;

    /**
     * Maps the checked sort button to a sort constant. An unrecognised id leaves mSortType
     * unchanged, but that value is still saved and the labels are still refreshed.
     */
    private RadioGroup.OnCheckedChangeListener sortTypeClickListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
            try {
                switch (checkedId) {
                    case R.id.radio_name :
                        mSortType = Constants.SORT_BY_TITLE;
                        break;
                    case R.id.radio_file :
                        mSortType = Constants.SORT_BY_LENGTH;
                        break;
                    case R.id.radio_date :
                        mSortType = Constants.SORT_BY_DATE;
                        break;
                }
                PreferenceUtil.INSTANCE.setSortType(mSortType);
                // Relabels the direction buttons so that date sorting reads oldest/newest instead
                // of ascending/descending.
                setDirectionRadioText();
            } catch (Exception e) {
                LogUtil.INSTANCE.error("BaseDialog", e);
            }
        }
    };

    /**
     * Maps the up button to 1 and the down button to -1, then publishes the direction to
     * GlobalApplication.
     */
    private RadioGroup.OnCheckedChangeListener sortClickListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
            try {
                switch (checkedId) {
                    case R.id.radio_up:
                        mDirection = 1L;
                        break;
                    case R.id.radio_down:
                        mDirection = -1L;
                        break;
                }
                GlobalApplication.setSortDirection(mDirection);
            } catch (Exception e) {
                LogUtil.INSTANCE.error("BaseDialog", e);
            }
        }
    };

    /**
     * Shared by both the confirm and cancel views and dispatched by view id. A callback that was
     * never registered makes its button do nothing here, because this handler calls no dismiss
     * itself.
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.text_confirm:
                        if (mPositiveClick != null) {
                            mPositiveClick.onClick(SortWithCheckDialog.this, view);
                        }
                        break;
                    case R.id.text_cancel:
                        if (mNegativeClick != null) {
                            mNegativeClick.onClick(SortWithCheckDialog.this, view);
                        }
                        break;
                }
            } catch (Exception e) {
                LogUtil.INSTANCE.error("BaseDialog", e);
            }
        }
    };

    public SortWithCheckDialog(Context context, int theme) {
        super(context, theme);
    }

    public SortWithCheckDialog(Context context) {
        this(context, R.style.Theme_Kmp_Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_sort_with_checkbox);
        setupViews();
    }

    private void setupViews() {
        mSortType = GlobalApplication.getSortType();
        mDirection = GlobalApplication.getSortDirection();

        mRadioName = (RadioButton) findViewById(R.id.radio_name);
        mRadioFile = (RadioButton) findViewById(R.id.radio_file);
        mRadioDate = (RadioButton) findViewById(R.id.radio_date);
        mRadioUp = (RadioButton) findViewById(R.id.radio_up);
        mRadioDown = (RadioButton) findViewById(R.id.radio_down);

        mRadioGroupSort = (RadioGroup) findViewById(R.id.radio_group);
        mRadioGroupSort.setOnCheckedChangeListener(sortTypeClickListener);

        mRadioGroupDirection = (RadioGroup) findViewById(R.id.radio_group_sub);
        mRadioGroupDirection.setOnCheckedChangeListener(sortClickListener);

        findViewById(R.id.text_confirm).setOnClickListener(confirmClickListener);
        findViewById(R.id.text_cancel).setOnClickListener(confirmClickListener);

        // The listeners are already attached at this point, so checking a button here also fires
        // them and writes the loaded values straight back.
        if (mSortType == Constants.SORT_BY_TITLE) {
            mRadioName.setChecked(true);
        } else if (mSortType == Constants.SORT_BY_LENGTH) {
            mRadioFile.setChecked(true);
        } else if (mSortType == Constants.SORT_BY_DATE) {
            mRadioDate.setChecked(true);
        }

        if (mDirection == 1L) {
            mRadioUp.setChecked(true);
        } else if (mDirection == -1L) {
            mRadioDown.setChecked(true);
        }
        // Called directly because setChecked fires no change when the button was already checked,
        // or when the stored type matches no button; without it the labels could stay stale.
        setDirectionRadioText();
    }

    private void setDirectionRadioText() {
        if (mSortType == Constants.SORT_BY_DATE) {
            mRadioUp.setText(R.string.oldest);
            mRadioDown.setText(R.string.newest);
        } else {
            mRadioUp.setText(R.string.sort_asc);
            mRadioDown.setText(R.string.sort_desc);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the resource id to text through the context and delegates to the CharSequence
        // overload.
        setTitle(getContext().getText(titleId));
    }

    /**
     * Returns 1 for up and -1 for down; otherwise it returns whatever direction value was loaded.
     */
    public long getDirection() {
        return mDirection;
    }

    public int getSortType() {
        return mSortType;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public SortWithCheckDialog setPositiveButton(OnClickListener listener) {
        mPositiveClick = listener;
        return this;
    }

    public SortWithCheckDialog setNegativeButton(OnClickListener listener) {
        mNegativeClick = listener;
        return this;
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
        // Masking removes the pointer-index bits, but every action still goes to the default
        // handling.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            default:
                return super.onTouchEvent(event);
        }
    }
}
