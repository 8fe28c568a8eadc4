/*
 * Shows a layout whose button opens the media picker through ActivityCalls.callMediaPicker, and
 * logs any exception from that call instead of letting it propagate. The fragment-lifecycle and
 * cloud option menu callbacks it registers for have empty bodies, so those events have no effect
 * here.
 */
package com.weltabex.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.weltabex.R;
import com.weltabex.common.ActivityCalls;
import com.weltabex.common.EventWatcher;
import com.weltabex.common.FragmentChangeNotifier;
import com.weltabex.logs.print.LogUtil;

public class SendAnyWhereFragment extends Fragment
        implements FragmentChangeNotifier.onFragmentLifecycle, EventWatcher.CloudOptionMenuItemClickListener {

    /** CONSTANS */
    private final String TAG = "SendAnyWhereFragment";

    /**
     * The pager value is stored in the arguments under the key main_pager_type; the shown code
     * does not read it back.
     */
    public static SendAnyWhereFragment newInstance(int pager) {
        SendAnyWhereFragment fragment = new SendAnyWhereFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("main_pager_type", pager);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View baseLayout = inflater.inflate(R.layout.fragment_send_anywhere, container, false);

        // The button with id btn_login opens the media picker.
        Button btn = (Button) baseLayout.findViewById(R.id.btn_login);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is passed straight through; callMediaPicker starts the picker from
                // it.
                try {
                    ActivityCalls.callMediaPicker(getActivity());
                } catch (Exception ex) {
                    LogUtil.INSTANCE.error(TAG, ex);
                }
            }
        });
        return baseLayout;
    }

    @Override
    public void onResumeFragment(String tag) {

    }

    @Override
    public void onPauseFragment(String tag) {

    }

    @Override
    public void onCloudOptionMenuItemClick(int typeIdx, int itemIdx) {

    }
}
