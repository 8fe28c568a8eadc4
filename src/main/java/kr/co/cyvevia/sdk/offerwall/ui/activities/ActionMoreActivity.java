/*
 * Builds a screen with a back-arrow toolbar and two tabs kept in step with a ViewPager, and
 * publishes itself in SdkGlobals.actionMoreActivity for as long as it lives. ButterKnife binding
 * runs after the layout is set, and the unbinder is released in onDestroy.
 */
package kr.co.cyvevia.sdk.offerwall.ui.activities;

import internal.offerwall.sdk.core.impl.common.state.SdkGlobals;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import kr.co.cyvevia.sdk.R;
import kr.co.cyvevia.sdk.offerwall.ui.adapters.ActionMoreTabAdapter;

/**
 * The "more" screen of the offerwall: the join history and the question form, as two tabs.
 */
public class ActionMoreActivity extends AppCompatActivity {
    public Toolbar toolbarActionMoreTitle;
    public TabLayout tlActionMoreMenu;
    public ViewPager viewPager;
    public TextView tvHistoryDateLimit;

    public Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_more);
        // Registered before binding. onDestroy clears the global only if it still points here, so
        // destroying an older instance leaves a newer one registered.
        SdkGlobals.actionMoreActivity = this;
        unbinder = ButterKnife.bind(this);

        setSupportActionBar(toolbarActionMoreTitle);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
        }

        tlActionMoreMenu.addTab(tlActionMoreMenu.newTab().setText(R.string.pc_join_history));
        tlActionMoreMenu.addTab(tlActionMoreMenu.newTab().setText(R.string.pc_register_qna));
        // The page count is taken from the tab count, so both tabs must be added first; a tab
        // added afterwards would get no page.
        viewPager.setAdapter(new ActionMoreTabAdapter(getSupportFragmentManager(), tlActionMoreMenu.getTabCount()));
        // Together with the tab listener below, this keeps swipes and tab taps in sync both ways.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlActionMoreMenu));
        tlActionMoreMenu.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home arrow finishes this screen instead of navigating to a declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (SdkGlobals.actionMoreActivity == this) SdkGlobals.actionMoreActivity = null;
        if (unbinder != null) unbinder.unbind();
    }
}
