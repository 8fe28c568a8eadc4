/*
 * Lists Media items for a video fragment and is its own Comparator. sortBy chooses a key and a
 * direction, and sort hands the adapter to ArrayAdapter.sort, which calls compare. Two modes
 * change each row: delete mode slides each row aside and shows a checkbox once the slide ends, and
 * selectAll and the checkboxes set the items' checked flags. Normal mode hides the checkboxes, and
 * leaving delete mode clears every flag. getView reads and writes fields of the owning fragment,
 * such as the last video title, the refresh flag and the view chosen for deletion, to highlight a
 * row and confirm a delete. update sets updateValue and the next setTimes, sort or compare clears
 * it; while it is set, getView skips the row's fade-in block.
 */
package com.weltabex.fileexplorer.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.common.BitmapCache;
import com.weltabex.GlobalApplication;
import com.weltabex.common.KMPUtil;
import com.weltabex.utils.AndroidDevicesUtil;
import com.weltabex.utils.AnimUtils;
import com.weltabex.fileexplorer.util.FileUtil;
import com.weltabex.dialog.CommonDialog;
import com.weltabex.view.VideoAllFragment;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import org.beltalio.mmengine.Media;

public class VideoAllAdapter extends ArrayAdapter<Media> implements Comparator<Media> {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_DELETE = 1;

    public static final int SORT_BY_TITLE = 0;
    public static final int SORT_BY_LENGTH = 1;
    public static final int SORT_BY_DATE = 2;
    public static final int FADE = 0;
    public static final int NOT_FADE = 1;
    private static final String TAG = VideoAllAdapter.class.getName();
    /**
     * Picks the row layout getView builds: MODE_NORMAL or MODE_DELETE.
     */
    private int mMode = MODE_NORMAL;
    public int fadeMode = FADE;
    /**
     * Holds the owning fragment rather than a Context; getView uses its fields and its activity
     * for the delete dialog.
     */
    private VideoAllFragment mContext;
    /**
     * Either 1 or -1; compare multiplies its result by it, so -1 reverses the order.
     */
    private int mSortDirection = 1;
    public int mSortBy = SORT_BY_TITLE;
    /**
     * True only after update; while it is true, getView leaves out the divider and fade-in
     * handling for rows in normal mode.
     */
    private Boolean updateValue = false;

    private float mDownX, mDownY;
    private TranslateAnimation anim;
    /**
     * One field shared by all rows: setAniMation writes it and each animation's end listener reads
     * whatever value it holds when that animation ends.
     */
    int fromX = 0;

    public VideoAllAdapter(Context context, VideoAllFragment fragment) {
        super(context, 0);
        updateValue = false;
        mContext = fragment;
    }

    /**
     * Does nothing when the mode is unchanged. Going back to normal unchecks every item, so the
     * next delete session starts with none selected.
     */
    public void setMode(int mode) {
        if (mMode != mode) {
            mMode = mode;
            if (mode == MODE_NORMAL) {
                int count = getCount();
                for (int i = 0; i < count; i++) {
                    Media item = getItem(i);
                    item.setChecked(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    public int getMode() {
        return mMode;
    }


    /**
     * Has no effect outside delete mode.
     */
    public void selectAll(boolean flag) {
        if (mMode != MODE_DELETE) {
            return;
        }
        int count = getCount();
        for (int i = 0; i < count; i++) {
            Media item = getItem(i);
            item.setChecked(flag);
        }
        notifyDataSetChanged();
    }

    /**
     * getPosition finds the entry by equals. Removing it and inserting the given object at the
     * same index swaps in the new instance without changing the order.
     */
    public synchronized void update(Media media) {
        int position = getPosition(media);
        if (position != -1) {
            remove(media);
            insert(media, position);
            updateValue = true;
            Log.d("Tag","RYUji update");
        }
    }

    /**
     * Copies times keyed by media location onto matching items; items with no entry keep their
     * time. Rows are not redrawn here.
     */
    public void setTimes(HashMap<String, Long> times) {
        updateValue = false;
        int count = getCount();
        for (int i = 0; i < count; i++) {
            Media media = getItem(i);
            Long mediaTime = times.get(media.getLocation());
            if (mediaTime != null) {
                media.setTime(mediaTime.longValue());
            }
        }
    }

    /**
     * Asking again for the key already in use flips the direction. For example, two SORT_BY_TITLE
     * calls in a row move mSortDirection from 1 to -1. An unknown value falls back to title,
     * ascending.
     */
    public void sortBy(int sortBy) {
        updateValue = false;
        switch (sortBy) {
            case SORT_BY_TITLE:
                if (mSortBy == SORT_BY_TITLE) {
                    mSortDirection *= -1;
                } else {
                    mSortBy = SORT_BY_TITLE;
                    mSortDirection = 1;
                }
                break;
            case SORT_BY_LENGTH:
                if (mSortBy == SORT_BY_LENGTH) {
                    mSortDirection *= -1;
                } else {
                    mSortBy = SORT_BY_LENGTH;
                    mSortDirection *= 1;
                }
                break;
            case SORT_BY_DATE:
                if (mSortBy == SORT_BY_DATE) {
                    mSortDirection *= -1;
                } else {
                    mSortBy = SORT_BY_DATE;
                    mSortDirection *= 1;
                }
                break;
            default:
                mSortBy = SORT_BY_TITLE;
                mSortDirection = 1;
        }
        sort();
    }

    public void sort() {
        updateValue = false;
        super.sort(this);
    }

    /**
     * Titles are upper-cased with the English locale, so "apple" and "Apple" compare equal.
     * "apple" against "Banana" gives a negative result, which direction -1 turns positive, putting
     * Banana first. An unknown mSortBy gives 0 and leaves the order as it is.
     */
    @Override
    public int compare(Media object1, Media object2) {

        updateValue = false;
        int result = 0;
        switch (mSortBy) {
            case SORT_BY_TITLE:
                String string1 = object1.getTitle().toUpperCase(Locale.ENGLISH);
                String string2 = object2.getTitle().toUpperCase(Locale.ENGLISH);
                result = string1.compareTo(string2);
                break;
            case SORT_BY_LENGTH:
                Long length1 = Long.valueOf(object1.getLength());
                Long length2 = Long.valueOf(object2.getLength());
                result = length1.compareTo(length2);
                break;
            case SORT_BY_DATE:
                result = object1.getDate().compareTo(object2.getDate());
                break;
        }
        return mSortDirection * result;
    }

    public int getSortDirection() {
        return mSortDirection;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GlobalApplication.showLog(TAG, "getView().position = " + position);
        final ViewHolder holder;
        // The checkbox starts GONE in each new row; getView later uses that visibility to tell
        // whether the delete slide still has to run.
        if (convertView == null) {
            final LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_video_all, parent, false);

            holder = new ViewHolder();
            holder.mResItemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            holder.mResDelLayout = (RelativeLayout) convertView.findViewById(R.id.delete_layout);
            holder.mResFavoriteLayout = (RelativeLayout) convertView.findViewById(R.id.explorer_favorite);
            holder.resRuntime = (TextView) convertView.findViewById(R.id.resicon_runtime);
            holder.resName = (TextView) convertView.findViewById(R.id.explorer_resName);
            holder.resMeta = (TextView) convertView.findViewById(R.id.explorer_resMeta_1);
            holder.resMeta3 = (TextView) convertView.findViewById(R.id.explorer_resMeta_3);
            holder.resIcon = (ImageView) convertView.findViewById(R.id.explorer_resIcon);
            holder.resFavorite = (ImageView) convertView.findViewById(R.id.favorite_button);
            holder.resDelBtn = (ImageView) convertView.findViewById(R.id.delete_button);
            holder.resProgText = (TextView) convertView.findViewById(R.id.video_progress_text);
            holder.resProgBar = (ProgressBar) convertView.findViewById(R.id.video_progress_bar);
            holder.resDelCheckBtn = (CheckBox) convertView.findViewById(R.id.explorer_check_btn);
            holder.bgLine = (FrameLayout) convertView.findViewById(R.id.bg_line);
            holder.viewState = (ImageView) convertView.findViewById(R.id.view_state);
            holder.resDelCheckBtn.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Media media = getItem(position);

        // Uses the cached picture, then a bitmap of the default resource. A bitmap 1 pixel or less
        // wide or high counts as missing and falls back to the resource id.
        Bitmap bitmap = KMPUtil.getPictureFromCache(media);
        if (bitmap == null) {
            bitmap = BitmapCache.GetFromResource(convertView, R.drawable.thumbnailimage_video);
        }
        if (bitmap != null && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
            holder.resIcon.setImageBitmap(bitmap);
        } else {
            holder.resIcon.setImageResource(R.drawable.thumbnailimage_video);
        }

        // Favorite 0 shows the plain icon; any other value shows the pressed icon and the selected
        // state.
        if (media.getFavorite() == 0) {
            holder.resFavorite.setImageResource(R.drawable.list_favo);
            holder.resFavorite.setSelected(false);
        } else {
            holder.resFavorite.setImageResource(R.drawable.list_favo_p);
            holder.resFavorite.setSelected(true);
        }

        holder.bgLine.setVisibility(View.GONE);
        holder.resName.setText(media.getFileName());
        GlobalApplication.showLog(TAG, "holder.resName = " + holder.resName);
        GlobalApplication.showLog(TAG, "mContext.mLastVideoTitle = " + mContext.mLastVideoTitle);
        // Highlights the row whose shown file name equals the fragment's last video title and
        // greys every other row.
        if (holder.resName.getText().equals(mContext.mLastVideoTitle)) {
            holder.resName.setTextColor(Color.parseColor("#8284e3"));
        } else {
            holder.resName.setTextColor(Color.parseColor("#bbbbbb"));
        }


        String runtime = KMPUtil.millisToString(media.getLength());

        File file = KMPUtil.mediaToFile(media);
        String resSize = FileUtil.getFileSize(file);
        // Width and height become text such as "1920x1080"; spaces are stripped from the size, so
        // "12.3 MB" would show as "12.3MB".
        String resolution = String.format("%dx%d", media.getWidth(), media.getHeight());
        resSize = resSize.replace(" ", "");
        holder.resMeta.setText(resSize);
        holder.resMeta3.setText(resolution);
        holder.resRuntime.setText(runtime);

        // Watch state 0 and 2 use the same icon, but 2 hides it. Any other value leaves the
        // recycled row's previous icon and visibility in place.
        if (media.getWatchComplete() == 0) {
            holder.viewState.setImageResource(R.drawable.list_icon_state_01);
            holder.viewState.setTag(R.drawable.list_icon_state_01);
            holder.viewState.setVisibility(View.VISIBLE);
        } else if (media.getWatchComplete() == 1) {
            holder.viewState.setImageResource(R.drawable.list_icon_state_02);
            holder.viewState.setTag(R.drawable.list_icon_state_02);
            holder.viewState.setVisibility(View.VISIBLE);
        } else if (media.getWatchComplete() == 2) {
            holder.viewState.setImageResource(R.drawable.list_icon_state_01);
            holder.viewState.setTag(R.drawable.list_icon_state_01);
            holder.viewState.setVisibility(View.GONE);
        }


        String prefixName = KMPUtil.parsePrefixName(media.getLocation());
        holder.resProgText.setText(prefixName.toUpperCase());

        holder.resProgText.setVisibility(View.GONE);
        holder.resProgText.setVisibility(View.GONE);
        holder.resProgBar.setVisibility(View.GONE);
        final View finalConvertView = convertView;
        // Each bind sets a new listener that captures this row's media and position. It acts only
        // when the item's own mode is 1. It stores the view and position on the fragment, and the
        // OK button dismisses the dialog and passes them to the fragment's touch listener.
        holder.mResDelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (media.getMode() == 1) {
                    mContext.mDeleteView = finalConvertView;
                    mContext.mDeleteViewPosition = position;

                    final CommonDialog dialog = new CommonDialog(mContext.getActivity());
                    dialog.setTitle(mContext.getString(R.string.delete));
                    dialog.setContent(String.format(mContext.getString(R.string.confirm_delete), media.getTitle()));
                    dialog.setCancelable(true);
                    dialog.setInvertColor(true);

                    dialog.setPositiveButton(android.R.string.ok, new CommonDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, View v) {
                            dialog.dismiss();
                            mContext.mTouchListener.performDismiss(mContext.mDeleteView, mContext.mDeleteViewPosition, media);
                        }
                    });

                    dialog.setNegativeButton(android.R.string.cancel, new CommonDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, View v) {
                            dialog.cancel();
                        }
                    });
                    dialog.show();

                }
            }
        });

        GlobalApplication.showLog(TAG, "getView().getMode() = " + media.getMode());
        // Sets the box to the opposite of the current flag, then flips the flag, so both agree: a
        // false flag ends as a ticked box and a true flag.
        holder.resDelCheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                checkBox.setChecked(!media.isChecked());
                media.setChecked(!media.isChecked());

            }
        });
        GlobalApplication.showLog(TAG, "getView().getMode() = " + media.getMode());
        // In delete mode on Honeycomb or later, a row whose checkbox is still GONE slides from 0
        // to 120 and shows its box when the slide ends. A row already showing its box only syncs
        // the tick. Older platforms reset the translation through ViewHelper.
        if (mMode == MODE_DELETE) {
            if (AndroidDevicesUtil.isHoneycombOrLater()) {
                if (holder.resDelCheckBtn.getVisibility() == View.GONE) {
                    setAniMation(120, position, media, holder);
                } else {
                    holder.resDelCheckBtn.setChecked(media.isChecked());
                }
            } else {
                ViewHelper.setTranslationX(holder.mResItemLayout, 0.0f);
            }
        } else {
            // In normal mode, an item in mode 0 gets a delete area that cannot be clicked. If its
            // checkbox is still visible, the row slides back from 120 to 0.
            if (media.getMode() == 0) {
                holder.mResDelLayout.setClickable(false);
                if (AndroidDevicesUtil.isHoneycombOrLater()) {
                    if (holder.resDelCheckBtn.getVisibility() == View.VISIBLE) {
                        setAniMation(0, position, media, holder);
                    } else {
                        holder.mResDelLayout.setVisibility(View.GONE);

                        // Unless update set updateValue, the divider is shown for every row but
                        // the first while no refresh animation runs, and AnimUtils.fadeIn is
                        // applied to it.
                        if (!updateValue) {
                            if (mContext.isRefreshAnimate) {
                                holder.bgLine.setVisibility(View.GONE);
                                holder.mResItemLayout.setVisibility(View.GONE);
                            } else {
                                holder.mResItemLayout.setVisibility(View.VISIBLE);
                                if (position != 0) {
                                    holder.bgLine.setVisibility(View.VISIBLE);
                                }
                            }
                            Log.d(TAG, "ryu." + position + " : " + mContext.isRefreshAnimate + "____" + holder.mResItemLayout.getAlpha());

                            if (position != 0) {
                                AnimUtils.fadeIn(holder.bgLine);
                            }
                            holder.mResItemLayout.setVisibility(View.VISIBLE);

                        }
                        holder.mResItemLayout.setTranslationX(0.0f);
                    }
                } else {
                    ViewHelper.setTranslationX(holder.mResItemLayout, 0.0f);
                }
            } else if (media.getMode() == 1) {
                holder.mResDelLayout.setClickable(true);
                if (AndroidDevicesUtil.isHoneycombOrLater()) {
                    holder.mResItemLayout.setTranslationX(holder.mResItemLayout.getTranslationX());
                } else {
                    ViewHelper.setTranslationX(holder.mResItemLayout, ViewHelper.getTranslationX(holder.mResItemLayout));
                }
            }

            // Hiding the box here lets the next switch to delete mode see GONE and run the slide
            // again.
            holder.resDelCheckBtn.setVisibility(View.GONE);
        }

        convertView.setId(position);

        return convertView;
    }

    /**
     * afterX 0 slides a row back from 120; any other value slides it from 0 to afterX. Durations
     * are staggered by position: positions above 12 wrap modulo 12, and the time is (p+1)*100 ms.
     * So position 3 takes 400 ms, 12 takes 1300 ms, 13 takes 200 ms and 24 takes 100 ms.
     * setFillAfter keeps the row at its end offset, and setAnimation attaches the animation to the
     * item layout. The end listener shows a ticked-as-stored, non-clickable checkbox only when
     * fromX is 0, which is the slide outward.
     */
    private void setAniMation(int afterX, final int position, final Media media, final ViewHolder holder) {
        if (afterX == 0) {
            fromX = 120;
        } else {
            fromX = 0;
        }
        int wrappedPosition = position;
        if (wrappedPosition > 12) {
            wrappedPosition = wrappedPosition % 12;
        }
        anim = new TranslateAnimation(fromX, afterX, 0, 0);
        anim.setDuration(((wrappedPosition + 1) * 200) / 2);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation ani) {
                if (fromX == 0) {
                    if (holder.resDelCheckBtn.getVisibility() == View.GONE) {
                        holder.resDelCheckBtn.setClickable(false);
                        holder.resDelCheckBtn.setFocusable(false);
                        holder.resDelCheckBtn.setVisibility(View.VISIBLE);
                        holder.resDelCheckBtn.setChecked(media.isChecked());
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation ani) {
            }

            @Override
            public void onAnimationStart(Animation ani) {
            }
        });
        holder.mResItemLayout.setAnimation(anim);
    }

    public static class ViewHolder {

        public RelativeLayout mResItemLayout;
        public RelativeLayout mResFavoriteLayout;
        public RelativeLayout mResDelLayout;
        public TextView resRuntime;
        public TextView resName;
        public TextView resMeta;
        public TextView resMeta3;
        public ImageView resIcon;
        public ImageView resFavorite;
        public ImageView resDelBtn;
        public TextView resProgText;
        public ProgressBar resProgBar;
        public CheckBox resDelCheckBtn;
        public FrameLayout bgLine;
        public ImageView viewState;
        public Boolean isAni = false;
    }
}
