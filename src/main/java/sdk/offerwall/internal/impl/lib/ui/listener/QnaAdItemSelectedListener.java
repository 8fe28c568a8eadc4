/*
 * Listens to the ad spinner of RegisterQnAFragment and hides tvCheckSpinner when any position
 * above 0 is chosen. Position 0 counts as the prompt row, so choosing it, or nothing, leaves the
 * message as it is.
 */
package sdk.offerwall.internal.impl.lib.ui.listener;

import android.view.View;
import android.widget.AdapterView;

import kr.co.cyvevia.sdk.offerwall.ui.fragments.RegisterQnAFragment;

/**
 * Hides the ad choice's check message once an ad (not the prompt) is chosen.
 */
public class QnaAdItemSelectedListener implements AdapterView.OnItemSelectedListener {
    private final RegisterQnAFragment fragment;

    public QnaAdItemSelectedListener(RegisterQnAFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position > 0) fragment.tvCheckSpinner.setVisibility(View.GONE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }
}
