/*
 * Builds a toolbar view with a left area, which holds a tinted icon and a title, and a right area
 * that collects menu buttons. Each constructor inflates the base layout into this view and then
 * fills the left and right containers, so every view field is set once construction ends. Colors
 * come from a theme that is looked up again each time through the Pop unit config, with a default
 * theme when no config is registered. The buildDefaultMenuItemView and buildPopMenuItemView
 * overloads only create buttons; a caller must pass each one to addRightMenuButton to show it.
 */
package com.zenvitec.buzzad.benefit.pop.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.StyleRes;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TextViewCompat;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.pop.PopConfig;
import com.zenvitec.buzzad.benefit.pop.R;
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeedTheme;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedThemeManager;
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme;

public class PopToolbar extends FrameLayout {

    /**
     * Chooses the drawable and tint used by the menuType overload of buildDefaultMenuItemView;
     * Inquiry has no branch of its own there and takes the final else.
     */
    enum DefaultMenuType {
        Settings,
        Inquiry,
        Potto,
        Pedometer,
        Roulette
    }

    private ViewGroup leftLayout;
    /**
     * Receives every button passed to addRightMenuButton, and is the only container whose children
     * setRightMenuIconTint retints.
     */
    private ViewGroup rightMenuLayout;
    private ImageView iconView;
    private TextView titleView;

    public PopToolbar(Context context) {
        this(context, null);
    }

    /**
     * Calls the two-argument super form rather than delegating to the three-argument constructor,
     * so both constructors repeat the inflate-then-setup sequence; setup must follow the inflate
     * because it looks up ids in the base layout.
     */
    public PopToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        FrameLayout.inflate(context, R.layout.bz_view_pop_toolbar_default, this);
        setupLeftLayout(context);
        setupRightMenuLayout(context);
    }

    public PopToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FrameLayout.inflate(context, R.layout.bz_view_pop_toolbar_default, this);
        setupLeftLayout(context);
        setupRightMenuLayout(context);
    }

    /**
     * Inflates the left layout with no parent and attaches it to the toolbarLeftLayout container.
     * The icon and title lookups run after addView, so they also search the newly attached views.
     * The icon then gets the theme's primary color as its first tint.
     */
    private void setupLeftLayout(Context context) {
        ViewGroup leftFrameLayout = findViewById(R.id.toolbarLeftLayout);
        leftLayout = (ViewGroup) FrameLayout.inflate(context, R.layout.bz_view_pop_toolbar_default_left, null);
        leftFrameLayout.addView(leftLayout);
        iconView = leftFrameLayout.findViewById(R.id.imageIcon);
        titleView = leftFrameLayout.findViewById(R.id.textTitle);
        ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(getTheme().colorPrimary(context)));
    }

    private void setupRightMenuLayout(Context context) {
        ViewGroup rightMenuFrameLayout = findViewById(R.id.toolbarRightMenuLayout);
        rightMenuLayout = (ViewGroup) FrameLayout.inflate(context, R.layout.benefit_pop_default_toolbar_menu, null);
        rightMenuFrameLayout.addView(rightMenuLayout);
    }

    /**
     * Resolves the theme again on each call. With no PopConfig registered it returns the default
     * feed theme; otherwise it returns the theme stored under the unit id of the Pop config's feed
     * config.
     */
    private ZenvitecTheme<BuzzAdFeedTheme> getTheme() {
        PopConfig popConfig = BuzzAdBenefitBase.getInstance().getConfig().getUnitConfig(PopConfig.class);
        if (popConfig == null) {
            return BuzzAdFeedTheme.getDefault();
        }
        return FeedThemeManager.get(popConfig.getFeedConfig().getUnitId());
    }

    /**
     * Appends after any existing children, so child order follows call order.
     */
    public void addRightMenuButton(PopMenuImageView popMenuImageView) {
        rightMenuLayout.addView(popMenuImageView);
    }

    /**
     * Maps a menu type to a new button that is not yet attached to the toolbar. Potto, Pedometer
     * and Settings get the theme's primary color as a tint. Roulette keeps its drawable untinted
     * through RESOURCE_ID_NOT_SET. Inquiry falls to the else branch with the bzv_gray_light color
     * resource. Example: Settings yields the hamburger drawable tinted with colorPrimary.
     */
    @NonNull
    public PopMenuImageView buildDefaultMenuItemView(@NonNull DefaultMenuType menuType, @NonNull Context context) {
        ZenvitecTheme<BuzzAdFeedTheme> theme = getTheme();
        if (menuType == DefaultMenuType.Potto) {
            PopMenuImageView defaultMenuItemView = buildDefaultMenuItemView(context, R.drawable.benefit_pop_ic_potto_ball);
            defaultMenuItemView.setIconTint(theme.colorPrimary(context));
            return defaultMenuItemView;
        } else if (menuType == DefaultMenuType.Pedometer) {
            PopMenuImageView defaultMenuItemView = buildDefaultMenuItemView(context, R.drawable.benefit_pop_ic_pedometer_footprint);
            defaultMenuItemView.setIconTint(theme.colorPrimary(context));
            return defaultMenuItemView;
        } else if (menuType == DefaultMenuType.Roulette) {
            return buildDefaultMenuItemView(context, R.drawable.bz_feed_toolbar_roulette);
        } else if (menuType == DefaultMenuType.Settings) {
            PopMenuImageView defaultMenuItemView = buildDefaultMenuItemView(context, R.drawable.bzv_ic_menu_hamburger);
            defaultMenuItemView.setIconTint(theme.colorPrimary(context));
            return defaultMenuItemView;
        } else {
            return buildDefaultMenuItemView(context, R.drawable.bzv_ic_circle_question, R.color.bzv_gray_light);
        }
    }

    /**
     * Delegates with RESOURCE_ID_NOT_SET as the color, so no color resource reaches the button.
     */
    @NonNull
    public PopMenuImageView buildDefaultMenuItemView(@NonNull Context context, @DrawableRes int drawableResId) {
        return buildDefaultMenuItemView(context, drawableResId, PopMenuImageView.RESOURCE_ID_NOT_SET);
    }

    /**
     * Pop Menu Default Button 만드는 메서드
     *
     * @param colorResId 아이콘 색을 바꾸기 원하면 넣어주세요.
     */
    @NonNull
    public PopMenuImageView buildDefaultMenuItemView(@NonNull Context context, @DrawableRes int drawableResId, @ColorRes int colorResId) {
        return buildPopMenuItemView(context, drawableResId, colorResId);
    }

    /**
     * Pop Menu 용 button 만들기
     */
    @NonNull
    public PopMenuImageView buildPopMenuItemView(@NonNull Context context, @DrawableRes int drawableResId) {
        return buildPopMenuItemView(context, drawableResId, PopMenuImageView.RESOURCE_ID_NOT_SET);
    }

    /**
     * Every builder overload ends here; the returned button is not added to the toolbar.
     */
    @NonNull
    public PopMenuImageView buildPopMenuItemView(@NonNull Context context, @DrawableRes int drawableResId, @ColorRes int colorResId) {
        return new PopMenuImageView(context, drawableResId, colorResId);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setIconOnClickListener(@Nullable View.OnClickListener listener) {
        iconView.setOnClickListener(listener);
    }

    public void setIconResource(@DrawableRes int drawableId) {
        iconView.setImageResource(drawableId);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setIconTint(@ColorInt int color) {
        ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(color));
    }

    /**
     * Retints only the PopMenuImageView children present at call time. Other child views are
     * skipped, and buttons added afterwards keep their own tint.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setRightMenuIconTint(@ColorInt int color) {
        int numberOfMenuItems = rightMenuLayout.getChildCount();
        for (int index = 0; index < numberOfMenuItems; index++) {
            View child = rightMenuLayout.getChildAt(index);
            if (child instanceof PopMenuImageView) {
                ((PopMenuImageView) child).changeTint(color);
            }
        }
    }

    /**
     * Requests a new layout after changing the text, so the title's measured size follows the new
     * string.
     */
    public void setTitle(String title) {
        titleView.setText(title);
        titleView.requestLayout();
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setTitleTextAppearance(@StyleRes int textAppearance) {
        TextViewCompat.setTextAppearance(titleView, textAppearance);
    }
}
