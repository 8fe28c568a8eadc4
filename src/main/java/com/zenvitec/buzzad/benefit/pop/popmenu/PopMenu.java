/*
 * A hover menu with exactly one section, which holds a themed icon tab, a placeholder content view
 * and an optional message view. It reacts to pop state changes by swapping the tab icon for the
 * matching theme drawable. It also records the chosen resource id and the state so that callers
 * can read them back. Subclasses override the state handler and reuse the protected fields.
 */
package com.zenvitec.buzzad.benefit.pop.popmenu;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvitec.buzzad.benefit.pop.BuzzAdPopTheme;
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView;
import com.zenvitec.buzzad.benefit.pop.popicon.HoverViewInteractor;
import com.zenvitec.buzzad.benefit.pop.popicon.PopIconView;

import io.eldavik.hover.HoverMenu;

import java.util.Collections;
import java.util.List;

public class PopMenu extends HoverMenu implements HoverViewInteractor.OnPopEventListener {

    @NonNull
    protected final Section section;
    protected final BuzzAdPopTheme theme;

    /**
     * Stays null until the first state change sets it.
     */
    @Nullable
    protected Integer currentIconRes;
    @Nullable
    protected HoverViewInteractor.PopState popState;

    public PopMenu(@NonNull Context context, BuzzAdPopTheme theme, @Nullable PopMessageView popMessageView) {
        this.theme = theme;
        PopIconView popIconView = new PopIconView(context);
        popIconView.setTheme(theme);
        this.section = new Section(new SectionId("pop_section"), popIconView,
                new PopContent(context), popMessageView);
    }

    @Nullable
    public Integer getCurrentIconRes() {
        return currentIconRes;
    }

    protected PopIconView getPopIconView() {
        // The cast works because the constructor passes a PopIconView as the section's tab view.
        return (PopIconView) section.getTabView();
    }

    @Nullable
    public HoverViewInteractor.PopState getPopState() {
        return popState;
    }

    @Nullable
    @Override
    public Section getSection(int index) {
        return section;
    }

    @NonNull
    @Override
    public List<Section> getSections() {
        return Collections.singletonList(section);
    }

    @Nullable
    @Override
    public Section getSection(@NonNull SectionId id) {
        return section;
    }

    @Override
    public String getId() {
        return "pop_menu";
    }

    @Override
    public int getSectionCount() {
        return 1;
    }

    @Override
    public void onPopStateChanged(HoverViewInteractor.PopState popState) {
        PopIconView popIconView = getPopIconView();

        switch (popState) {
            case REMOVE_PREVIEW:
                popIconView.setIcon(theme.getRemovePreviewIconResId());
                currentIconRes = theme.getRemovePreviewIconResId();
                break;
            case REWARD_READY:
                popIconView.setIcon(theme.getRewardReadyIconResId());
                currentIconRes = theme.getRewardReadyIconResId();
                break;
            // Any state other than the two named above falls back to the default theme icon.
            default:
                popIconView.setIcon(theme.getIconResId());
                currentIconRes = theme.getIconResId();
                break;
        }

        this.popState = popState;
    }
}
