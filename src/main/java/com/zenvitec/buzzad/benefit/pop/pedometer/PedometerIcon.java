/*
 * While the pedometer is activated, the floating icon shows a bitmap drawn from a pedometer view
 * instead of a theme drawable. The constructor needs a pedometer config from the pop config, and
 * it builds the params and an offscreen view only once. The state handler redraws that view into a
 * new bitmap for every state except the remove preview. When the pedometer is not activated, it
 * leaves the icon to the parent menu's theme-based handling.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvitec.buzzad.benefit.pop.BuzzAdPopTheme;
import com.zenvitec.buzzad.benefit.pop.PopConfig;
import com.zenvitec.buzzad.benefit.pop.R;
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal;
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView;
import com.zenvitec.buzzad.benefit.pop.popicon.HoverViewInteractor;
import com.zenvitec.buzzad.benefit.pop.popicon.PopIconView;
import com.zenvitec.buzzad.benefit.pop.popmenu.PopMenu;

import org.jetbrains.annotations.NotNull;

public class PedometerIcon extends PopMenu {

    private PedometerPopIconParams pedometerPopIconParams;
    private PopConfig popConfig;
    private PedometerPopIconView pedometerPopIconView;
    public PedometerIcon(@NonNull Context context, PopConfig popConfig, BuzzAdPopTheme theme, @Nullable PopMessageView popMessageView) {
        super(context, theme, popMessageView);
        this.popConfig = popConfig;

        PedometerConfig pedometerConfig = popConfig.getPedometerConfig();
        // The exception is thrown during construction, so no half-built icon exists without params
        // or a view.
        if(pedometerConfig == null) {
            throw new IllegalStateException("PedometerConfig must be set");
        }

        pedometerPopIconParams = new PedometerPopIconParams(pedometerConfig);
        pedometerPopIconView = new PedometerPopIconView(context);
        pedometerPopIconView.setPedometerPopIconParams(pedometerPopIconParams);
    }

    @NotNull
    private Bitmap createIconBitmap(Context context) {
        int bitmapSize = context.getResources().getDimensionPixelSize(R.dimen.bz_pop_icon_size);
        // The view gets bounds by hand before drawing because this code never attaches it to a
        // window. Without this step it would draw into an area with no size.
        pedometerPopIconView.layout(0,0, bitmapSize, bitmapSize);
        // Every call allocates a new square bitmap. ARGB_8888 keeps the alpha channel. For
        // example, a size of 48 px gives 48 × 48 × 4 = 9216 bytes.
        Bitmap bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        pedometerPopIconView.draw(canvas);
        return bitmap;
    }

    @Override
    public void onPopStateChanged(HoverViewInteractor.PopState popState) {
        PopIconView popIconView = getPopIconView();
        Context context = popIconView.getContext();

        if(BuzzAdPopPedometer.isActivated()) {
            switch (popState) {
                case REMOVE_PREVIEW:
                    popIconView.setIcon(theme.getRemovePreviewIconResId());
                    currentIconRes = theme.getRemovePreviewIconResId();
                    break;
                default:
                    pedometerPopIconView.setPedometerPopIconParams(pedometerPopIconParams);
                    popIconView.setIcon(createIconBitmap(context));
                    if(pedometerPopIconParams.isRewardable()) {
                        // The value comes from the pedometer component's config, not from the
                        // config captured in the constructor.
                        currentIconRes = BuzzAdPopInternal.getPedometerComponent().pedometerConfig().getPopIconRewardIconResId();
                    } else {
                        currentIconRes = BuzzAdPopInternal.getPedometerComponent().pedometerConfig().getPopIconBackgroundColor();
                    }
                    break;
            }
        } else {
            // In this case the parent sets the theme icon and popState, and the line below then
            // stores the same state again.
            super.onPopStateChanged(popState);
        }

        this.popState = popState;
    }
}
