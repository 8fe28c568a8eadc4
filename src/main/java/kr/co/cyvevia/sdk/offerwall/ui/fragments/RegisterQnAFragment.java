/*
 * Shows a question registration form where the user picks an ad, types a question, name, email and
 * contact number, and agrees to the privacy policy. The ad list is the shared list built in
 * loadQnaAdList: a placeholder entry, then the ads fetched through the activity-scoped view model,
 * then an "other" entry. validateInput returns one int code from checks run in a fixed order.
 * showInputErrors turns that code into a single visible warning. The register click either focuses
 * the failing field or, once the policy box is checked, sends the form and opens the finish screen
 * on success.
 */
package kr.co.cyvevia.sdk.offerwall.ui.fragments;

import internal.offerwall.sdk.core.impl.common.log.AppLogger;
import internal.offerwall.sdk.core.impl.common.state.SdkGlobals;
import sdk.offerwall.internal.impl.lib.ui.adapter.QnaAdSpinnerAdapter;
import sdk.offerwall.internal.impl.lib.ui.listener.ContactNumberTextWatcher;
import sdk.offerwall.internal.impl.lib.ui.listener.EmailAddressTextWatcher;
import sdk.offerwall.internal.impl.lib.ui.listener.NameTextWatcher;
import sdk.offerwall.internal.impl.lib.ui.listener.QnaAdItemSelectedListener;
import sdk.offerwall.internal.impl.lib.ui.listener.QuestionsTextWatcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.LinkedList;
import java.util.List;

import kr.co.cyvevia.sdk.R;
import kr.co.cyvevia.sdk.R2;
import kr.co.cyvevia.sdk.offerwall.core.consts.REQUEST_KIND;
import kr.co.cyvevia.sdk.offerwall.core.consts.RESPONSE_KIND;
import kr.co.cyvevia.sdk.offerwall.core.models.AdItem;
import kr.co.cyvevia.sdk.offerwall.core.models.JsonResult;
import kr.co.cyvevia.sdk.offerwall.core.models.PointClickViewModel;
import kr.co.cyvevia.sdk.offerwall.ui.activities.ActionMoreActivity;
import kr.co.cyvevia.sdk.offerwall.ui.activities.FinishQnARegisterActivity;
import kr.co.cyvevia.sdk.offerwall.ui.activities.PointClickOfferwallMainActivity;

public class RegisterQnAFragment extends Fragment {


    /**
     * Alias of this, passed as the lifecycle owner when observing view-model results from inside
     * the lambdas.
     */
    public final RegisterQnAFragment self = this;
    /**
     * These view fields are filled by ButterKnife.bind in onCreateView and set back to null when
     * the binding is unbound in onDestroy.
     */
    @BindView(R2.id.qna_ad_list_spinner)
    @SuppressLint("NonConstantResourceId")
    public Spinner qnaAdListSpinner;
    @BindView(R2.id.et_input_questions)
    @SuppressLint("NonConstantResourceId")
    public EditText etInputQuestions;
    @BindView(R2.id.et_input_name)
    @SuppressLint("NonConstantResourceId")
    public EditText etInputName;
    @BindView(R2.id.et_input_email_address)
    @SuppressLint("NonConstantResourceId")
    public EditText etInputEmailAddress;
    @BindView(R2.id.et_input_contact_number)
    @SuppressLint("NonConstantResourceId")
    public EditText etInputContactNumber;
    @BindView(R2.id.chkbx_qna_agree_privacy_policy)
    @SuppressLint("NonConstantResourceId")
    public CheckBox checkBoxQnaAgreePrivacyPolicy;
    @BindView(R2.id.btn_register_qna)
    @SuppressLint("NonConstantResourceId")
    public Button btnRegisterQna;
    @BindView(R2.id.tv_check_spinner)
    @SuppressLint("NonConstantResourceId")
    public TextView tvCheckSpinner;
    @BindView(R2.id.tv_check_input_questions)
    @SuppressLint("NonConstantResourceId")
    public TextView tvCheckInputQuestions;
    @BindView(R2.id.tv_check_input_name)
    @SuppressLint("NonConstantResourceId")
    public TextView tvCheckInputName;
    @BindView(R2.id.tv_check_input_email_address)
    @SuppressLint("NonConstantResourceId")
    public TextView tvCheckInputEmailAddress;
    @BindView(R2.id.tv_check_input_contact_number)
    @SuppressLint("NonConstantResourceId")
    public TextView tvCheckInputContactNumber;
    @BindView(R2.id.tv_qna_privacy_policy)
    @SuppressLint("NonConstantResourceId")
    public TextView tvQnaPrivacyPolicy;

    /**
     * Assigned in loadQnaAdList and reused by the register click, so loadQnaAdList must run before
     * any registration.
     */
    public PointClickViewModel viewModel;
    /**
     * Wraps the same list object that onAvailableAdsResult appends to, so a notify is enough to
     * show fetched ads.
     */
    public QnaAdSpinnerAdapter adListAdapter;
    /* 소프트 키보드 제어를 위한 입력 매서드 관리자 */
    public InputMethodManager inputMethodManager;
    /* 이 sdk를 실행한 액티비티 */
    public final PointClickOfferwallMainActivity activity =
            SdkGlobals.currentOfferwallActivity;

    /**
     * Read once when the fragment is constructed, like activity above. It is the context used both
     * for user messages and for looking up the input method service.
     */
    public final ActionMoreActivity actionMoreActivity =
            SdkGlobals.actionMoreActivity;
    /**
     * Returned by ButterKnife.bind and released in onDestroy.
     */
    public Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_register_qna, container,
                false);
        // Binding must come first because the spinner and every view touched by setupListeners are
        // bound fields.
        unbinder = ButterKnife.bind(this, view);
        List<AdItem> adList = loadQnaAdList();
        adListAdapter = new QnaAdSpinnerAdapter(getActivity(), adList);
        qnaAdListSpinner.setAdapter(adListAdapter);
        // Index 0 is the placeholder item, which has no ad key, so validateInput reports
        // INPUT_SPINNER_FAIL until the user picks another entry.
        qnaAdListSpinner.setSelection(0);
        setupListeners();
        return view;
    }

    /**
     * Returns the list right away with two entries, the placeholder and the "other" item. A
     * successful fetch of, say, 3 ads later grows it to 5 entries. If the result is delivered
     * after this method returns, the fetched ads are appended after the "other" entry.
     */
    public final List<AdItem> loadQnaAdList() {

        final List<AdItem> adList = new LinkedList<>();

        // 기본 선택 아이템 추가
        AdItem defaultSelectAd = new AdItem();
        // No ad key is set here, and validateInput treats a null or empty key as a spinner
        // failure.
        defaultSelectAd.setAdName("문의할 광고 선택");
        adList.add(defaultSelectAd);

        // The view model is keyed to the host activity's store, so it is shared with that
        // activity. NewInstanceFactory builds it with its no-argument constructor.
        viewModel = new ViewModelProvider(activity,
                new ViewModelProvider.NewInstanceFactory()).get(PointClickViewModel.class);

        // The request carries the session key, the activity's picker and placement ids, and the
        // device key from SdkGlobals.
        viewModel.getAvailableQnAList(REQUEST_KIND.BASIC_AVAILABLE_QNA_LIST, SdkGlobals.getSessionKey(),
                activity.pickerUid, activity.placementUid, SdkGlobals.getDeviceKey()).observe(self, jsonResult -> {
            onAvailableAdsResult(adList, jsonResult);
        });

        // 기타 문의 추가
        AdItem etcQna = new AdItem();
        etcQna.setAdName("기타 문의");
        // The key "0" is non-empty, so this entry passes the spinner check and is sent as the ad
        // key.
        etcQna.setAdKey("0");
        adList.add(etcQna);

        return adList;
    }

    /**
     * The response code is mapped to a RESPONSE_KIND. The ordinal-0 kind counts as success and
     * appends the ads, and any other known kind shows and logs its message. An unknown code, or
     * success with an empty ad list, leaves the list unchanged.
     */
    private void onAvailableAdsResult(List<AdItem> adList, JsonResult jsonResult) {

        RESPONSE_KIND responseKind =
                RESPONSE_KIND.getResponseKindByResponseCode(jsonResult.getResultCode());
        // A code with no matching RESPONSE_KIND is dropped without any message.
        if (responseKind == null) {
            return;
        }

        // 첫 번째 응답 종류만 성공으로 처리
        if (responseKind.ordinal() != 0) {
            // The message is shown through the offerwall activity, with actionMoreActivity passed
            // as the target screen.
            activity.showMessageOnUiThread(actionMoreActivity,
                    responseKind.getQnaAvailableAdsResponseUIMessage());
            AppLogger.error(responseKind.getQnaAvailableAdsResponseUIMessage() +
                    " 에러코드:" + jsonResult.getResultCode() + "\n에러메시지:" +
                    jsonResult.getResultMessage());
        } else if (!jsonResult.getAdList().isEmpty()) {
            // 받아온 응답 결과를 리스트에 추가
            List<AdItem> qnaAdItemList = jsonResult.getAdList();
            //AdItem Type인 리스트를 추가
            adList.addAll(qnaAdItemList);
            //리스트를 추가한 후 notify
            adListAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Starts with all warnings hidden, then attaches the spinner listener and the text watchers,
     * each of which receives this fragment. It also wires the register and agreement clicks and
     * makes links in the policy texts tappable.
     */
    public final void setupListeners() {

        hideCheckMessages();

        qnaAdListSpinner.setOnItemSelectedListener(new QnaAdItemSelectedListener(this));

        checkBoxQnaAgreePrivacyPolicy.setOnClickListener(this::onAgreeCheckClicked);

        etInputQuestions.addTextChangedListener(new QuestionsTextWatcher(this));

        etInputName.addTextChangedListener(new NameTextWatcher(this));

        etInputEmailAddress.addTextChangedListener(new EmailAddressTextWatcher(this));

        etInputContactNumber.addTextChangedListener(new ContactNumberTextWatcher(this));


        btnRegisterQna.setOnClickListener(this::onRegisterQnaClicked);

        // LinkMovementMethod lets links inside the policy text respond to taps instead of being
        // plain text.
        tvQnaPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());

        checkBoxQnaAgreePrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());

    }


    /**
     * 질문 등록하기 이벤트 핸들러
     */
    private void onRegisterQnaClicked(View v) {

        // showInputErrors returns true when validateInput finds a failure. validateInput is then
        // run again to choose the field to focus, and both runs read the same inputs, so they
        // produce the same code.
        if (showInputErrors()) {
            //상태(int형태)를 반환
            int inputState = validateInput();
            //해당 상태값에 알맞은 입력창에 포커싱을 실시
            switch (inputState) {
                case INPUT_SPINNER_FAIL:
                    // A Spinner is not focusable in touch mode by default, so both flags are set
                    // before requestFocus can take effect.
                    qnaAdListSpinner.setFocusable(true);
                    qnaAdListSpinner.setFocusableInTouchMode(true);
                    qnaAdListSpinner.requestFocus();
                    return;
                case INPUT_QUESTION_FAIL:
                    etInputQuestions.setFocusable(true);
                    etInputQuestions.setFocusableInTouchMode(true);
                    etInputQuestions.requestFocus();
                    etInputQuestions.setCursorVisible(true);
                    // Called after requestFocus because showSoftKeyboard opens the keyboard for
                    // whatever view currently holds focus.
                    showSoftKeyboard();
                    return;
                case INPUT_NAME_FAIL:
                // A missing name and a badly formatted name share the same focus target. The email
                // and contact cases below are grouped the same way.
                case INPUT_REGX_NAME_FAIL:
                    etInputName.setFocusable(true);
                    etInputName.setFocusableInTouchMode(true);
                    etInputName.requestFocus();
                    etInputName.setCursorVisible(true);
                    showSoftKeyboard();
                    return;
                case INPUT_EMAIL_FAIL:
                case INPUT_REGX_EMAIL_FAIL:
                    etInputEmailAddress.setFocusable(true);
                    etInputEmailAddress.setFocusableInTouchMode(true);
                    etInputEmailAddress.requestFocus();
                    etInputEmailAddress.setCursorVisible(true);
                    showSoftKeyboard();
                    return;
                case INPUT_CONTACT_FAIL:
                case INPUT_REGX_CONTACT_FAIL:
                    etInputContactNumber.setFocusable(true);
                    etInputContactNumber.setFocusableInTouchMode(true);
                    etInputContactNumber.requestFocus();
                    etInputContactNumber.setCursorVisible(true);
                    showSoftKeyboard();
                    return;
            }
            // Any code without a case above still stops registration without focusing a field.
            return;
        }

        // The agreement box is checked only after all inputs pass validation, so an unchecked box
        // with valid inputs produces this message.
        if (checkBoxQnaAgreePrivacyPolicy.isChecked()) {

            // The cast is safe here because validateInput has already confirmed the selected item
            // is an AdItem with a non-empty key.
            viewModel.registerQnA(REQUEST_KIND.BASIC_REGISTER_QNA, SdkGlobals.getSessionKey(), activity.pickerUid,
                    ((AdItem) qnaAdListSpinner.getSelectedItem()).getAdKey(), etInputName.getText().toString(),
                    etInputContactNumber.getText().toString(), etInputEmailAddress.getText().toString(),
                    SdkGlobals.getDeviceKey(), activity.placementUid, etInputQuestions.getText().toString())
                    .observe(self, jsonResult -> onRegisterQnaResult(jsonResult));
        } else {
            activity.showMessageOnUiThread(actionMoreActivity, getResources().getString(R.string.str_check_agree_privacy_policy));
        }
    }

    /**
     * Success needs both the ordinal-0 response kind and a connected network. A successful
     * response while offline does nothing.
     */
    private void onRegisterQnaResult(JsonResult jsonResult) {

        RESPONSE_KIND responseKind =
                RESPONSE_KIND.getResponseKindByResponseCode(jsonResult.getResultCode());
        if (responseKind == null) {
            return;
        }

        // 첫 번째 응답 종류만 성공으로 처리
        if (responseKind.ordinal() != 0) {
            activity.showMessageOnUiThread(actionMoreActivity, responseKind.getRegisterQnaResponseUIMessage());
            AppLogger.error(responseKind.getRegisterQnaResponseUIMessage() +
                    " 에러코드:" + jsonResult.getResultCode() + "\n에러메시지:" +
                    jsonResult.getResultMessage());
        } else if (SdkGlobals.isNetworkConnected(getActivity())) {
            Intent intent = new Intent();
            intent.setClassName(getActivity(), FinishQnARegisterActivity.class.getName());
            // The server's result message is forwarded to the finish screen under the key
            // "responseResultMessage".
            intent.putExtra("responseResultMessage", jsonResult.getResultMessage()); //FinishQnARegisterActivity 종료 메시지 처리
            startActivity(intent);
            // Finishing the host activity removes the form, so going back does not return to it.
            getActivity().finish();
        }
    }

    /**
     * 동의 체크 버튼 이벤트 핸들러
     */
    private void onAgreeCheckClicked(View v) {
        // Tapping the agreement box refreshes the warnings. The boolean result is ignored here.
        showInputErrors();
    }


    /**
     * These codes serve only as switch labels, so their numeric order does not matter. The order
     * of checks in validateInput decides which failure wins.
     */
    private static final int INPUT_SUCCESS = -1;    //성공

    private static final int INPUT_SPINNER_FAIL = 1;

    private static final int INPUT_QUESTION_FAIL = 2;

    private static final int INPUT_NAME_FAIL = 3;

    private static final int INPUT_REGX_NAME_FAIL = 6;

    private static final int INPUT_EMAIL_FAIL = 4;

    private static final int INPUT_REGX_EMAIL_FAIL = 7;

    private static final int INPUT_CONTACT_FAIL = 5;

    private static final int INPUT_REGX_CONTACT_FAIL = 8;

    /**
     * 문의사항을 위한 입력값 체크
     *
     * @return 상태값 반환
     */
    public final int validateInput() {
        //select가 default값이거나 다른문제로 의해서 변환되지 않을 경우 우선적으로 Error를 일으키도록 설정
        if (!(qnaAdListSpinner.getSelectedItem() instanceof AdItem) ||
                ((AdItem) qnaAdListSpinner.getSelectedItem()).getAdKey() == null ||
                ((AdItem) qnaAdListSpinner.getSelectedItem()).getAdKey().isEmpty()) {
            return INPUT_SPINNER_FAIL;
        }
        //신청서고 null이거나 buffer 즉 Size==0일 때
        if (etInputQuestions.getText().toString() == null || etInputQuestions.getText().toString().isEmpty()) {
            return INPUT_QUESTION_FAIL;
        }
        //성함란이 null이거나 buffer 즉 Size==0일 때
        if (etInputName.getText().toString() == null || etInputName.getText().toString().isEmpty() ||
                etInputName.getText().toString().equals(" ")) {
            return INPUT_NAME_FAIL;
        }
        //이메일 정보가 null이거나 buffer 즉 Size=0일 때
        if (etInputEmailAddress.getText().toString() == null || etInputEmailAddress.getText().toString().isEmpty()) {
            return INPUT_EMAIL_FAIL;
        }
        //연락처가 null이거나 buffer 즉 Size=0일 때
        if (etInputContactNumber.getText().toString() == null || etInputContactNumber.getText().toString().isEmpty()) {
            return INPUT_CONTACT_FAIL;
        }

        // 정규식 검사
        // 성함란이 이름의 조건을 만족하지 못할 때(한글만 or 영문만 or 한글영문)
        if (!etInputName.getText().toString().matches("^[가-힣a-zA-Z\\s]{1,32}$")) {
            return INPUT_REGX_NAME_FAIL;
        }
        // 이메일 입력값이 이메일 형식에 만족하지 못할 때
        if (!etInputEmailAddress.getText().toString().matches("^[a-zA-Z0-9\\.\\-_]+@([a-zA-Z0-9\\-]+\\.)+[a-zA-Z]{2,6}$")) {
            return INPUT_REGX_EMAIL_FAIL;
        }
        // 전화번호 형식(지역번호 포함, 010, 011, 016~019)안 맞을 때
        if (!etInputContactNumber.getText().toString().matches("^(01[016789]{1}|02|0[3-9]{1}[0-9]{1})-?[0-9]{3,4}-?[0-9]{4}$")) {
            return INPUT_REGX_CONTACT_FAIL;
        }

        return INPUT_SUCCESS;
    }

    /**
     * 체크 메시지 전부 지우기
     */
    public final void hideCheckMessages() {

        // GONE rather than INVISIBLE, so hidden warnings take up no layout space.
        tvCheckSpinner.setVisibility(View.GONE);
        tvCheckInputQuestions.setVisibility(View.GONE);
        tvCheckInputName.setVisibility(View.GONE);
        tvCheckInputEmailAddress.setVisibility(View.GONE);
        tvCheckInputContactNumber.setVisibility(View.GONE);
    }

    /**
     * 입력값이 부정확한 경우 화면에 각각의 경고문 표시
     *
     * @return 에러가 있을 경우 true, 아닐 경우 false
     */
    public final boolean showInputErrors() {

        // Clearing every warning first keeps at most one warning visible after each call.
        hideCheckMessages();

        //validationResult값에 따른 경고문 출력
        int validationResult = validateInput();
        TextView tvCheckTarget;
        // The name, email and contact fields each share one warning view, whose text is swapped
        // between the missing and invalid messages. The spinner and question warnings keep their
        // layout text.
        switch (validationResult) {

            case INPUT_SPINNER_FAIL:
                tvCheckTarget = tvCheckSpinner;
                break;
            case INPUT_QUESTION_FAIL:
                tvCheckTarget = tvCheckInputQuestions;
                break;
            case INPUT_EMAIL_FAIL:
                tvCheckInputEmailAddress.setText(getContext().getResources().getString(R.string.str_check_input_email_address));
                tvCheckTarget = tvCheckInputEmailAddress;
                break;
            case INPUT_REGX_EMAIL_FAIL:
                tvCheckInputEmailAddress.setText(getContext().getResources().getString(R.string.str_check_input_valid_email_address));
                tvCheckTarget = tvCheckInputEmailAddress;
                break;
            case INPUT_CONTACT_FAIL:
                tvCheckInputContactNumber.setText(getContext().getResources().getString(R.string.str_check_input_contact_number));
                tvCheckTarget = tvCheckInputContactNumber;
                break;
            case INPUT_REGX_CONTACT_FAIL:
                tvCheckInputContactNumber.setText(getContext().getResources().getString(R.string.str_check_input_valid_contact_number));
                tvCheckTarget = tvCheckInputContactNumber;
                break;
            case INPUT_NAME_FAIL:
                tvCheckInputName.setText(getContext().getResources().getString(R.string.str_check_input_name));
                tvCheckTarget = tvCheckInputName;
                break;
            case INPUT_REGX_NAME_FAIL:
                tvCheckInputName.setText(getContext().getResources().getString(R.string.str_check_input_valid_name));
                tvCheckTarget = tvCheckInputName;
                break;
            case INPUT_SUCCESS:
                return false;
            // Any unexpected code counts as an error but shows no warning.
            default:
                return true;
        }
        tvCheckTarget.setVisibility(View.VISIBLE);
        return true;
    }


    /**
     * The input method manager is looked up lazily from actionMoreActivity and cached. The
     * keyboard opens for the focused view inside this fragment's root, so focus must be requested
     * before calling this.
     */
    public void showSoftKeyboard() {

        if (inputMethodManager == null) {

            inputMethodManager =
                    (InputMethodManager)
                            actionMoreActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        // Opens the keyboard for the field that currently has focus.
        inputMethodManager.showSoftInput(getView().findFocus(),
                InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Unbinding nulls the bound view fields. unbinder keeps its reference afterwards, and the
     * binding's unbind throws if it is called a second time.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
            AppLogger.debug("ButterKnife unbinded successfully.");
        }
    }
}
