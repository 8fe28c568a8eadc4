package kr.co.cyvevia.sdk.offerwall.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import kr.co.cyvevia.sdk.R;

/**
 * The CPC offerwall as a floating button: the button opens the offerwall with the extras this
 * screen was started with, and the screen closes.
 */
public class FloatingCpcActivity extends AppCompatActivity {
    public FloatingActionButton fabOpenOfferwall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floating_cpc);
        fabOpenOfferwall = findViewById(R.id.fab_open_offerwall);
        fabOpenOfferwall.setContentDescription(getIntent().getStringExtra("main_title"));
        fabOpenOfferwall.setOnClickListener(v -> {
            Intent intent = new Intent(this, PointClickOfferwallMainActivity.class);
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
        });
        findViewById(R.id.rl_floating_cpc_root).setOnClickListener(v -> finish());
    }
}
