/*
 * Shows a confirmation screen after a question has been registered. It displays the message passed
 * under "responseResultMessage" through the offerwall activity and closes itself when the confirm
 * button is tapped. The binding returned by ButterKnife is kept in unbinder and released in
 * onDestroy. The bound views must not be used after that point.
 */
package kr.co.cyvevia.sdk.offerwall.ui.activities;

import internal.offerwall.sdk.core.impl.common.log.AppLogger;
import internal.offerwall.sdk.core.impl.common.state.SdkGlobals;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import kr.co.cyvevia.sdk.R;
import kr.co.cyvevia.sdk.R2;

public class FinishQnARegisterActivity extends AppCompatActivity {

    @BindView(R2.id.tb_finish_qna_register_title)
    @SuppressLint("NonConstantResourceId")
    public Toolbar toolbarActionMoreTitle;

    @BindView(R2.id.btn_confirm_finish_qna_register)
    @SuppressLint("NonConstantResourceId")
    public Button btnConfirmFinishQnaRegister;

    /**
     * Set to this screen in onCreate. The confirm handler uses it to finish the screen.
     */
    public FinishQnARegisterActivity activity;
    /**
     * Null until ButterKnife.bind returns, which is why onDestroy checks it.
     */
    public Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_finish_qna_register);

        activity = this;

        // onCreate() 시점에 ButterKnife 바인딩
        unbinder = ButterKnife.bind(this);

        Intent intent = getIntent();
        String responseResultMessage = intent.getStringExtra("responseResultMessage");
        // Needs SdkGlobals.currentOfferwallActivity to be set. It shows the message passed under
        // "responseResultMessage" using this screen as context. The log line below records the
        // same message.
        SdkGlobals.currentOfferwallActivity.showMessageOnUiThread(this, responseResultMessage);
        AppLogger.logDebug(getClass().getName() + ":placement_uid=" + responseResultMessage);

        setSupportActionBar(toolbarActionMoreTitle);
        ActionBar actionBar = getSupportActionBar();
        // The toolbar is set up only when an action bar exists.
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // The bound button must be set before its listener is attached here.
        setupClickListeners();
    }

    public final void setupClickListeners() {
        btnConfirmFinishQnaRegister.setOnClickListener(v -> onConfirmClicked(v));
    }

    private void onConfirmClicked(View v) {
        // Closing this screen returns to the one beneath it in the back stack.
        activity.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when onCreate did not reach the bind call.
        if (unbinder != null) {
            unbinder.unbind();
            AppLogger.logDebug("ButterKnife unbinded successfully.");
        }
    }
}
