package com.weltabex.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.activity.CloudPagerActivity;
import com.weltabex.standin.ConnectPcServer;
import com.weltabex.standin.VendorServer;
import com.weltabex.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class KmpConnectFragmentTest {
    private VendorServer cloud;
    private ConnectPcServer pc;

    @After
    public void tearDown() {
        pc.stop();
        cloud.stop();
    }

    @Test
    public void theDeviceRegistersAndAddsAPcServerByItsPin() throws Exception {
        cloud = new VendorServer().useAsProxy();
        pc = new ConnectPcServer("h4sh");
        cloud.addPcServer("123456789", "4321", "Living room PC", "h4sh", pc.ip(), pc.port());
        PreferenceUtil.INSTANCE.setKmpConnectDeviceSeq("");

        CloudPagerActivity activity = Robolectric.buildActivity(CloudPagerActivity.class).setup().get();
        KmpConnectFragment connect = (KmpConnectFragment) GoogleDriveFragmentTest.cloudTab(activity).getItem(1);
        await(() -> "1".equals(PreferenceUtil.INSTANCE.getKmpConnectDeviceSeq()));
        assertEquals("1", PreferenceUtil.INSTANCE.getKmpConnectDeviceSeq());

        ((EditText) connect.getView().findViewById(R.id.edit_pin_no)).setText("123456789");
        ((EditText) connect.getView().findViewById(R.id.edit_pin_pwd)).setText("4321");
        connect.getView().findViewById(R.id.btn_register).performClick();
        TextView serverName = (TextView) connect.getView().findViewById(R.id.txt_server_name);
        await(() -> "Living room PC".equals(serverName.getText().toString()));
        assertEquals("Living room PC", serverName.getText().toString());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
