/*
 * Connects the confirmation screen's button and toolbar fields to views found by id in the given
 * root, and nulls them on unbind. A missing id or a wrong view type throws, naming the field.
 * Because unbind clears the stored activity first, it can run only once.
 */
package kr.co.cyvevia.sdk.offerwall.ui.activities;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.cyvevia.sdk.R;

public class FinishQnARegisterActivity_ViewBinding implements Unbinder {
  public FinishQnARegisterActivity target;

  @UiThread
  public FinishQnARegisterActivity_ViewBinding(FinishQnARegisterActivity target, View source) {
    this.target = target;

    target.btnConfirmFinishQnaRegister = Utils.findRequiredViewAsType(source, R.id.btn_confirm_finish_qna_register, "field 'btnConfirmFinishQnaRegister'", Button.class);
    target.toolbarActionMoreTitle = Utils.findRequiredViewAsType(source, R.id.tb_finish_qna_register_title, "field 'toolbarActionMoreTitle'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FinishQnARegisterActivity target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnConfirmFinishQnaRegister = null;
    target.toolbarActionMoreTitle = null;
  }
}
