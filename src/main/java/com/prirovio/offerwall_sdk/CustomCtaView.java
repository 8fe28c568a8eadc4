/*
 * Custom call-to-action view that sets the label, reward text and reward icon of an ad button to
 * match its participation state. The three child views are found by field initializers, which Java
 * runs after the superclass constructor returns. They resolve only if that constructor has already
 * put those ids into the view hierarchy. Each render override sets icon, reward text and label
 * together, so nothing from one state carries into the next.
 */
package com.prirovio.offerwall_sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvitec.buzzad.benefit.presentation.media.DefaultCtaView;

import java.util.Locale;

/**
 * DefaultCtaView를 커스텀해서 구성한 View
 *
 * <p>
 *     {@link #setRewardText(String)}
 *     {@link #setCtaText(String)}
 *     이 함수들을 이용해서 표시되는 문구를 바꿀 수 있다.
 * </p>
 */

public class CustomCtaView extends DefaultCtaView {
    private final ImageView rewardImageView = findViewById(R.id.imageReward);
    private final TextView rewardTextView = findViewById(R.id.textReward);
    private final TextView ctaTextView = findViewById(R.id.textCta);

    public CustomCtaView(@NonNull Context context) {
        this(context, null);
    }

    public CustomCtaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, passing null attributes and a default style of 0.
     */
    public CustomCtaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCtaText(String ctaText) {
        ctaTextView.setText(ctaText);
    }

    @Override
    public void setRewardText(String rewardText) {
        rewardTextView.setText(rewardText);
    }

    public void setRewardIcon(@DrawableRes int resId) {
        rewardImageView.setImageResource(resId);
        // Made visible here because hideRewardIcon uses GONE, which also removes the icon from
        // layout.
        rewardImageView.setVisibility(View.VISIBLE);
    }

    public void hideRewardIcon() {
        rewardImageView.setVisibility(View.GONE);
    }

    /**
     * Ignores ctaText and shows a fixed label with no icon or reward text.
     */
    @Override
    public void renderViewParticipatingState(@NonNull String ctaText) {
        //참여 중 일 떄 출력
        setCtaText("확인 중");
        hideRewardIcon();
        setRewardText("");
    }

    @Override
    public void renderViewParticipatedState(@NonNull String ctaText) {
        // ctaText is ignored here too; the done state always shows the same fixed label.
        setRewardIcon(R.drawable.bzv_ic_naver_pay_participated);
        setRewardText("");
        setCtaText("완료");
    }

    @Override
    public void renderViewRewardAvailableState(@NonNull String ctaText, int reward) {
        setRewardIcon(R.mipmap.aa);
        // Locale.US fixes the comma grouping separator whatever the device locale, so a product of
        // 12500 shows as + 12,500.
        setRewardText(String.format(Locale.US, "+ %,d", reward * BuzzAd.Companion.getPointRatioValue()));
        setCtaText(ctaText);
    }

    @Override
    public void renderViewRewardNotAvailableState(@NonNull String ctaText) {
        // Without a reward the icon is removed from layout and the reward text is emptied, leaving
        // only the label.
        hideRewardIcon();
        setRewardText("");
        setCtaText(ctaText);
    }
}
