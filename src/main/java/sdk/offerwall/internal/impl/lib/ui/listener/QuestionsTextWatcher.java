/*
 * Attached to the question field of RegisterQnAFragment, it hides tvCheckInputQuestions as soon as
 * an edit leaves any text in it. Only GONE is ever set here, so erasing the question again does
 * not show the message.
 */
package sdk.offerwall.internal.impl.lib.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import kr.co.cyvevia.sdk.offerwall.ui.fragments.RegisterQnAFragment;

/**
 * Hides the field's check message once something is typed into it.
 */
public class QuestionsTextWatcher implements TextWatcher {
    private final RegisterQnAFragment fragment;

    public QuestionsTextWatcher(RegisterQnAFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) fragment.tvCheckInputQuestions.setVisibility(View.GONE);
    }
}
