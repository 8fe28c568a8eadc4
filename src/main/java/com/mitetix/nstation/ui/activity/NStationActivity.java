/*
 * Shows a screen with a title and a back button that closes it, and puts a new NStationFragment
 * into the cl_n_station container each time the activity is created.
 */
package com.mitetix.nstation.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mitetix.nstation.R;
import com.mitetix.nstation.ui.fragment.NStationFragment;

public class NStationActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_n_station);

        TextView title = findViewById(R.id.tv_title);
        title.setText(R.string.nstation_title);

        findViewById(R.id.iv_back).setOnClickListener(this::onBackClicked);

        // Fragment
        NStationFragment nStationFragment = new NStationFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace clears any fragment already in the container, so a recreated activity still
        // shows a single fragment; commit schedules the change rather than running it at once.
        transaction.replace(R.id.cl_n_station, nStationFragment);

        transaction.commit();
    }

    private void onBackClicked(View v) {
        finish();
    }
}
