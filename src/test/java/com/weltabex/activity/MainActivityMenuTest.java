package com.weltabex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.adapter.SidebarAdapter;
import com.weltabex.standin.VendorServer;
import com.weltabex.view.SlidingPaneLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityMenuTest {
    private VendorServer cloud;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        cloud = new VendorServer().useAsProxy();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachRowOfTheSlidingMenuOpensItsPageAndClosesTheMenu() {
        start();
        assertEquals("VideoAllFragment", shown());

        ListView menu = (ListView) activity.findViewById(R.id.sidebar_list);
        SlidingPaneLayout pane = (SlidingPaneLayout) activity.findViewById(R.id.sliding_menu);
        Map<String, String> opened = new LinkedHashMap<>();
        for (int position = 0; position < menu.getAdapter().getCount(); position++) {
            Object row = menu.getAdapter().getItem(position);
            if (row instanceof SidebarAdapter.SidebarEntry) {
                activity.menuToggle();
                assertEquals(SlidingPaneLayout.STATE_CLOSED, pane.getState());
                menu.performItemClick(null, position, position);
                shadowOf(Looper.getMainLooper()).idle();
                opened.put(((SidebarAdapter.SidebarEntry) row).id, shown());
                assertEquals(SlidingPaneLayout.STATE_OPENED_ENTIRELY, pane.getState());
            }
        }
        assertEquals("{video=VideoAllFragment, favorite=VideoAllFragment, directories=FileListFragment, "
                + "directoriesExt=FileListFragment, connect=ConnectFragment, google=NetworkGoogleDriveFragment, "
                + "setting_normal=SettingNormalFragment, setting_help=HelpCenterFragment}", opened.toString());
    }

    @Test
    public void backTwiceOnTheThirdUseOffersTheClosingDialog() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
                .putInt("app_version_code", GlobalApplication.getVersionCode()).putInt("app_launch_count", 2).commit();
        start();

        activity.onBackPressed();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        activity.onBackPressed();
        assertEquals(FinishDialogActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
                .getInt("app_launch_count", 0));

        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private String shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder).getClass().getSimpleName();
    }
}
