package com.mitetix.nstation.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mitetix.nstation.R;

/**
 * Tells how and when purchase benefits are received, under a back-button title bar.
 */
public class BenefitsReceivedActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ns_activity_benefits_received);

        TextView title = findViewById(R.id.tv_title);
        title.setText(R.string.ns_benefits_received);

        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
