/*
 * Connects RegisterQnAFragment to its inflated layout. The constructor looks up 13 views by id in
 * the root view and stores each one in the fragment's matching public field.
 * findRequiredViewAsType fails with a message naming the field when a view is missing or has the
 * wrong type. unbind sets all those fields back to null.
 */
package kr.co.cyvevia.sdk.offerwall.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.cyvevia.sdk.R;

public class RegisterQnAFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind. Null means the bindings have already been cleared.
   */
  public RegisterQnAFragment target;

  @UiThread
  public RegisterQnAFragment_ViewBinding(RegisterQnAFragment target, View source) {
    this.target = target;

    // Every lookup uses the same source root, so all 13 views must exist in the layout the
    // fragment inflated.
    target.qnaAdListSpinner = Utils.findRequiredViewAsType(source, R.id.qna_ad_list_spinner, "field 'qnaAdListSpinner'", Spinner.class);
    target.etInputQuestions = Utils.findRequiredViewAsType(source, R.id.et_input_questions, "field 'etInputQuestions'", EditText.class);
    target.etInputName = Utils.findRequiredViewAsType(source, R.id.et_input_name, "field 'etInputName'", EditText.class);
    target.etInputEmailAddress = Utils.findRequiredViewAsType(source, R.id.et_input_email_address, "field 'etInputEmailAddress'", EditText.class);
    target.etInputContactNumber = Utils.findRequiredViewAsType(source, R.id.et_input_contact_number, "field 'etInputContactNumber'", EditText.class);
    target.checkBoxQnaAgreePrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.chkbx_qna_agree_privacy_policy, "field 'checkBoxQnaAgreePrivacyPolicy'", CheckBox.class);
    target.btnRegisterQna = Utils.findRequiredViewAsType(source, R.id.btn_register_qna, "field 'btnRegisterQna'", Button.class);
    target.tvCheckSpinner = Utils.findRequiredViewAsType(source, R.id.tv_check_spinner, "field 'tvCheckSpinner'", TextView.class);
    target.tvCheckInputQuestions = Utils.findRequiredViewAsType(source, R.id.tv_check_input_questions, "field 'tvCheckInputQuestions'", TextView.class);
    target.tvCheckInputName = Utils.findRequiredViewAsType(source, R.id.tv_check_input_name, "field 'tvCheckInputName'", TextView.class);
    target.tvCheckInputEmailAddress = Utils.findRequiredViewAsType(source, R.id.tv_check_input_email_address, "field 'tvCheckInputEmailAddress'", TextView.class);
    target.tvCheckInputContactNumber = Utils.findRequiredViewAsType(source, R.id.tv_check_input_contact_number, "field 'tvCheckInputContactNumber'", TextView.class);
    target.tvQnaPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.tv_qna_privacy_policy, "field 'tvQnaPrivacyPolicy'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterQnAFragment target = this.target;
    // A second unbind call throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are nulled, so any later unbind call hits
    // the check above.
    this.target = null;

    target.qnaAdListSpinner = null;
    target.etInputQuestions = null;
    target.etInputName = null;
    target.etInputEmailAddress = null;
    target.etInputContactNumber = null;
    target.checkBoxQnaAgreePrivacyPolicy = null;
    target.btnRegisterQna = null;
    target.tvCheckSpinner = null;
    target.tvCheckInputQuestions = null;
    target.tvCheckInputName = null;
    target.tvCheckInputEmailAddress = null;
    target.tvCheckInputContactNumber = null;
    target.tvQnaPrivacyPolicy = null;
  }
}
