/*
 * Shows the detail screen for one offerwall ad. It reads the AdItem passed in the intent, fills in
 * the text, and loads one image chosen by priority. It also reports a view hit through the
 * PointClickViewModel, which is scoped to the offerwall main activity so that both screens share
 * it. Every onResume asks the server whether the user has already been rewarded, and
 * updateJoinState then switches the join button between the reward display and a joined state. A
 * tap on the join area builds a request kind from the ad type. For CPI ads it first checks whether
 * the app is installed and whether a local record exists, then asks the offerwall activity to
 * check the join. While alive, the activity registers itself in SdkGlobals.
 */
package kr.co.cyvevia.sdk.offerwall.ui.activities;

import internal.offerwall.sdk.impl.modules.core.db.LocalAdStore;
import internal.offerwall.sdk.core.impl.common.log.AppLogger;
import internal.offerwall.sdk.core.impl.common.state.SdkGlobals;
import internal.offerwall.sdk.core.impl.ui.images.DetailImageTarget;
import internal.offerwall.sdk.core.impl.ui.images.IconImageTarget;
import internal.offerwall.sdk.core.impl.ui.images.ListImageTarget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.DecimalFormat;

import kr.co.cyvevia.sdk.R;
import kr.co.cyvevia.sdk.R2;
import kr.co.cyvevia.sdk.offerwall.core.consts.JOIN_CONDITION_KIND;
import kr.co.cyvevia.sdk.offerwall.core.consts.PARAM_ACTION_KIND;
import kr.co.cyvevia.sdk.offerwall.core.consts.PARAM_AD_KIND;
import kr.co.cyvevia.sdk.offerwall.core.consts.PARAM_OS_KIND;
import kr.co.cyvevia.sdk.offerwall.core.consts.REQUEST_KIND;
import kr.co.cyvevia.sdk.offerwall.core.consts.RESPONSE_KIND;
import kr.co.cyvevia.sdk.offerwall.core.models.AdItem;
import kr.co.cyvevia.sdk.offerwall.core.models.JsonResult;
import kr.co.cyvevia.sdk.offerwall.core.models.PointClickViewModel;

public class AdItemDetailActivity extends AppCompatActivity {
    @BindView(R2.id.tb_ad_item_detail_title)
    @SuppressLint("NonConstantResourceId")
    public Toolbar tbAdItemDetailTitle;
    @BindView(R2.id.tv_action_bar_ad_item_detail_title)
    @SuppressLint("NonConstantResourceId")
    public TextView tvActionbarAdItemDetailTitle;

    @BindView(R2.id.rl_join_ad_button_area)
    @SuppressLint("NonConstantResourceId")
    public RelativeLayout rlJoinAdButtonArea;
    @BindView(R2.id.iv_ad_icon)
    @SuppressLint("NonConstantResourceId")
    public ImageView ivAdIcon;
    @BindView(R2.id.tv_ad_title)
    @SuppressLint("NonConstantResourceId")
    public TextView tvAdTitle;
    @BindView(R2.id.tv_ad_subName)
    @SuppressLint("NonConstantResourceId")
    public TextView tvAdSubName;

    @BindView(R2.id.tv_join_ad_condition)
    @SuppressLint("NonConstantResourceId")
    public TextView tvJoinAdCondition;
    @BindView(R2.id.tv_join_ad_profit)
    @SuppressLint("NonConstantResourceId")
    public TextView tvJoinAdProfit;
    @BindView(R2.id.tv_join_ad_profit_unit)
    @SuppressLint("NonConstantResourceId")
    public TextView tvJoinAdProfitUnit;

    @BindView(R2.id.tv_join_ad_detail_info)
    @SuppressLint("NonConstantResourceId")
    public TextView tvJoinAdDetailInfo;

    @BindView(R2.id.btn_ask_question)
    @SuppressLint("NonConstantResourceId")
    public Button btnAskQuestion;

    /**
     * Filled in onCreate from the "selected_ad_item" extra and read by every later step. Its
     * fields supply the texts, the image URLs, the request kinds and the reward amount.
     */
    public AdItem adItem;
    /**
     * Groups thousands with commas, so a reward view of "12000" is shown as "12,000".
     */
    public final DecimalFormat decimalFormat = new DecimalFormat("#,###");

    /**
     * Supplies placementUid, pickerUid and the message helper. It is also the ViewModelStoreOwner,
     * so the view model obtained here is the one the offerwall screen uses.
     */
    public PointClickOfferwallMainActivity offerwallActivity;
    /**
     * Both request methods reassign this field. Because the provider is scoped to
     * offerwallActivity, they receive the same instance each time.
     */
    public PointClickViewModel viewModel;
    // Holds the image target strongly, since the image library only keeps a weak reference.
    private Target imageTarget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_item_detail);

        // onCreate() 시점에 ButterKnife 바인딩
        ButterKnife.bind(this);
        // SdkGlobals.currentOfferwallActivity must already be set when this screen starts. It owns the shared
        // ViewModel and supplies placementUid and pickerUid.
        SdkGlobals.adItemDetailActivity = AdItemDetailActivity.this;
        // Must be assigned before requestViewHitCount below, which scopes the view model to this
        // activity and reads its ids.
        offerwallActivity = SdkGlobals.currentOfferwallActivity;

        Intent intent = getIntent();
        // The caller must put the AdItem under "selected_ad_item", because the next call already
        // reads its ad key.
        adItem = (AdItem) intent.getSerializableExtra("selected_ad_item");

        // Runs once per creation. Its result is only logged and does not change the UI.
        requestViewHitCount();

        // Setup toolbar
        setSupportActionBar( tbAdItemDetailTitle );
        // The custom title view and the up arrow set here rely on this action bar.
        // onOptionsItemSelected handles the arrow by finishing the screen.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);

        tvActionbarAdItemDetailTitle.setText(adItem.getAdName());

        // Bind the listeners
        bindClickListeners();

        // 받은 데이터로 뷰를 업데이트
        try {
            // 1. Load Detail image
            if (adItem.getCreativeDetailImg() != null && !adItem.getCreativeDetailImg().isEmpty()) {
                // Image priority is detail image, then list image, then icon. A null or empty URL
                // falls through to the next one, and if all three are empty no image is loaded.
                // Each target is stored in imageTarget as it is created.
                Picasso.get()
                        .load(adItem.getCreativeDetailImg())
                        .into(imageTarget = new DetailImageTarget(this));
            }
            // 2. use fallback
            else if (adItem.getCreativeListImg() != null && !adItem.getCreativeListImg().isEmpty()) {
                Picasso.get()
                        .load(adItem.getCreativeListImg())
                        .into(imageTarget = new ListImageTarget(this));
            }
            // 3. use fallback
            else if (adItem.getCreativeIcon() != null && !adItem.getCreativeIcon().isEmpty()) {
                // Only the icon is resized, to 90 by 90, before it reaches IconImageTarget.
                Picasso.get()
                        .load(adItem.getCreativeIcon())
                        .resize(90, 90)
                        .into(imageTarget = new IconImageTarget(this));
            }
            tvAdTitle.setText(adItem.getAdName());
            tvAdSubName.setText(adItem.getAdSubName());
            // The condition text is looked up from the ad's sub type, not its main type.
            tvJoinAdCondition.setText(JOIN_CONDITION_KIND.getJoinCondition(adItem.getAdTypeSub()).getJoinCondition());

            // Shows the participation text, a line break, then the description.
            tvJoinAdDetailInfo.setText(adItem.getAdParticipation() + "\n" + adItem.getAdDescription());

            // The screen starts in the not-joined look. The reward check started in onResume may
            // switch it to the joined look.
            updateJoinState(false);

        } catch (Exception ex) {
            // Any failure in the block above is only logged. The screen stays open, and views not
            // yet filled keep their layout defaults.
            AppLogger.logError("error=" + ex.getMessage(), ex);
        }
    }

    /** ▶ Helpers ▶ **/
    public final void bindClickListeners() {
        // The join area runs the join flow, and the question button opens ActionMoreActivity.
        rlJoinAdButtonArea.setOnClickListener(v -> handleJoinClick(v));
        btnAskQuestion.setOnClickListener(v -> openActionMore(v));
    }

    /**
     * Treats the screen as joined when the unit text equals str_is_joined, which only
     * updateJoinState(true) sets. A joined screen shows a completion message and sends no request.
     */
    private void handleJoinClick(View v) {
        if (!tvJoinAdProfitUnit.getText().equals(getResources().getString(R.string.str_is_joined))) {
            String p_id = offerwallActivity.placementUid;
            String p_key = offerwallActivity.pickerUid;
            String package_name = adItem.getInstallChecker();

            String a_id = adItem.getAdKey();
            // The ad type string selects the ad kind, and the kind supplies the action type used
            // as the local record key.
            PARAM_AD_KIND parameterAdKind = PARAM_AD_KIND.getAdKindByKindNameResId(adItem.getAdType());
            String action_type = parameterAdKind.getActionKind();

            // The default request kind is CHECK_ACTION. Only the installed-and-recorded CPI path
            // below changes it to CONFIRM_ACTION.
            REQUEST_KIND requestKind = REQUEST_KIND.getRequestKind(parameterAdKind, PARAM_OS_KIND.AOS, PARAM_ACTION_KIND.CHECK_ACTION);
            // Only CPI ads go through the install and record checks. Every other type goes
            // straight to checkAdJoin2 with the CHECK_ACTION kind.
            if (adItem.getAdType().equals(PARAM_AD_KIND.CPI.getKindName())) {
                AppLogger.logInfo(getClass().getSimpleName() + " :: checkScheme : action_type=TYPE_CHECK_APP_INSTALL, p_id=" + p_id + ", p_key=" + p_key + ", a_id=" + a_id + ", package=" + package_name + ", action_type=" + action_type);
                PackageManager pm = SdkGlobals.appContext.getPackageManager();

                // The app counts as installed when its package can be looked up
                boolean isAppInstalled = false;
                try {
                    // Throws when the package cannot be found. Any exception leaves isAppInstalled
                    // false.
                    pm.getApplicationInfo(package_name, PackageManager.GET_META_DATA);
                    isAppInstalled = true;
                } catch (Exception e) {
                }

                if (isAppInstalled) {
                    // Installed with a local record: the join is confirmed, and the flow still
                    // falls through to checkAdJoin2 with the CONFIRM_ACTION kind. Installed
                    // without a record: a rejoin message is shown and the method returns without
                    // any server call.
                    boolean isAJoinConfirmed = SdkGlobals.adStore.hasRecord(a_id, action_type);
                    if (isAJoinConfirmed) {
                        requestKind = REQUEST_KIND.getRequestKind(parameterAdKind, PARAM_OS_KIND.AOS, PARAM_ACTION_KIND.CONFIRM_ACTION);
                        PointClickOfferwallMainActivity.confirmAdJoin2(this, requestKind, p_key, a_id);
                    } else {
                        offerwallActivity.showMessageOnUiThread(this, offerwallActivity.getString(R.string.allready_app_installed_rejoin));
                        return;
                    }
                } else {
                    // Not installed yet: the tap is recorded once under this ad key and action
                    // type. A later tap after installing then finds the record and confirms.
                    // Repeated taps before installing skip the insert because the record already
                    // exists.
                    boolean isAJoinRecorded = SdkGlobals.adStore.hasRecord(a_id, action_type);
                    if (!isAJoinRecorded) {
                        LocalAdStore recordStore = SdkGlobals.adStore;
                        AppLogger.logInfo(LocalAdStore.class.getSimpleName() + " :: insertContent");
                        Object[] values = {p_id, p_key, a_id, package_name, action_type};
                        try {
                            // The bound values follow the column order. An SQL failure is only
                            // logged, and the flow still reaches checkAdJoin2.
                            recordStore.getDatabase().execSQL("INSERT INTO pointclick (p_id, p_key, a_id, package_name, action_type) VALUES (?, ?, ?, ?, ?)", values);
                        } catch (SQLException e) {
                            AppLogger.logError(LocalAdStore.class.getSimpleName() + " :: insertContent : " + e.getMessage(), e);
                        }
                    }
                }
            }
            // Every path that did not return above ends here. CPI ads that are installed and
            // recorded use the CONFIRM_ACTION kind, and all others use CHECK_ACTION.
            offerwallActivity.checkAdJoin2(this, this, requestKind, p_key, a_id);
        } else {
            offerwallActivity.showMessageOnUiThread(this, "적립이 완료되었습니다.");
        }
    }

    public final void requestViewHitCount() {
        // Scoped to offerwallActivity rather than this screen, so the view model outlives the
        // detail screen.
        viewModel = new ViewModelProvider(offerwallActivity, new ViewModelProvider.NewInstanceFactory()).get(PointClickViewModel.class);

        REQUEST_KIND requestKind = REQUEST_KIND.BASIC_COUNT_VIEW_HITS;
        viewModel.countViewHits(requestKind, SdkGlobals.getSdkKey(), adItem.getAdKey(), offerwallActivity.placementUid, SdkGlobals.getUserKey(), offerwallActivity.pickerUid, SdkGlobals.getDeviceKey())
                .observe(offerwallActivity, result -> {
                    RESPONSE_KIND responseKind = RESPONSE_KIND.getResponseKindByResponseCode( result.getResultCode() );
                    // Result codes that map to no response kind are ignored.
                    if (responseKind == null) return;
                    // the first response kind is the success response
                    switch (responseKind.ordinal()) {
                        // A success result is logged at debug level. Any other kind is logged as a
                        // warning with the code and the message.
                        case 0:
                            AppLogger.logDebug(responseKind.getCountViewHitsResponseUIMessage());
                            break;
                        default:
                            AppLogger.logWarning(responseKind.getCountViewHitsResponseUIMessage()+" 에러코드:"+result.getResultCode()+"\n"+"에러메시지:"+result.getResultMessage());
                    }
                });
    }

    public final void requestRewardCheck() {
        // Gets the same shared view model as requestViewHitCount.
        viewModel = new ViewModelProvider(this.offerwallActivity, new ViewModelProvider.NewInstanceFactory()).get(PointClickViewModel.class);

        REQUEST_KIND requestKind = REQUEST_KIND.BASIC_CHECK_IF_REWARDED;
        viewModel.checkIfRewarded( requestKind, SdkGlobals.getSdkKey(), offerwallActivity.placementUid, adItem.getAdKey(), SdkGlobals.getUserKey(), offerwallActivity.pickerUid)
                .observe(this, result -> handleRewardCheckResult(result));
    }

    /**
     * An unknown code changes nothing. For example, a success result on a CPC ad returns early and
     * leaves the current look. A success on any other type applies result.isRewarded(). Any error
     * kind resets the screen to not-joined.
     */
    private void handleRewardCheckResult(JsonResult result) {
        RESPONSE_KIND responseKind = RESPONSE_KIND.getResponseKindByResponseCode( result.getResultCode() );
        if (responseKind != null) {
            boolean isRewarded;

            // the first response kind is the success response
            switch (responseKind.ordinal()) {
                case 0:
                    AppLogger.logDebug(responseKind.getRewardCheckResponseUIMessage());
                    if (adItem.getAdType().equals(PARAM_AD_KIND.CPC.getKindName())) return;
                    isRewarded = result.isRewarded();
                    break;

                default:
                    AppLogger.logWarning(responseKind.getRewardCheckResponseUIMessage() + " 에러코드:" + result.getResultCode() + "\n" + "에러메시지:" + result.getResultMessage());
                    isRewarded = false;
            }

            updateJoinState(isRewarded);
        }
    }

    /**
     * Starts ActionMoreActivity by explicit class name. The clicked view is not used.
     */
    private void openActionMore(View v) {
        Intent intent = new Intent();
        intent.setClassName(getApplicationContext(), ActionMoreActivity.class.getName());
        startActivity(intent);
    }

    /**
     * true clears the condition and profit texts, shows the joined text in black centred in the
     * button, and uses the disabled background. false restores the condition, the formatted reward
     * and the unit in white, right-aligned, with the enabled background. getRewardView must hold a
     * whole number, for example "1500", shown as "1,500".
     */
    public void updateJoinState(boolean isRewarded) {
        if (isRewarded) {
            tvJoinAdCondition.setText("");
            tvJoinAdProfit.setText("");
            tvJoinAdProfitUnit.setText( getResources().getString(R.string.str_is_joined) );
            tvJoinAdProfitUnit.setTextColor(getResources().getColor(R.color.black));;

            // Update alignment of tvJoinAdProfitUnit using RelativeLayout rules
            RelativeLayout.LayoutParams profitUnitParams = (RelativeLayout.LayoutParams) tvJoinAdProfitUnit.getLayoutParams();
            // Remove alignment to the right within the parent
            profitUnitParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Add alignment to the center horizontally within the parent
            profitUnitParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Reassigning the params makes the view apply the changed rules.
            tvJoinAdProfitUnit.setLayoutParams(profitUnitParams);

            rlJoinAdButtonArea.setBackground(getResources().getDrawable(R.drawable.custom_button_join_ad_disabled_background));
        } else {
            tvJoinAdCondition.setText(JOIN_CONDITION_KIND.getJoinCondition(adItem.getAdTypeSub()).getJoinCondition());
            tvJoinAdProfit.setText(decimalFormat.format(Long.parseLong(adItem.getRewardView())));
            tvJoinAdProfitUnit.setText(adItem.getRewardUnit());
            tvJoinAdProfitUnit.setTextColor(getResources().getColor(R.color.white));;

            // Update alignment of tvJoinAdProfitUnit using RelativeLayout rules
            RelativeLayout.LayoutParams profitUnitParams = (RelativeLayout.LayoutParams) tvJoinAdProfitUnit.getLayoutParams();
            // Remove horizontal centering within the parent
            profitUnitParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            // Add alignment to the right within the parent
            profitUnitParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tvJoinAdProfitUnit.setLayoutParams(profitUnitParams);

            rlJoinAdButtonArea.setBackground(getResources().getDrawable(R.drawable.custom_button_join_ad_enabled_background));
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // This is the up arrow enabled in onCreate.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to this screen, for example after the user installs the app and
        // comes back, so the button follows the server's reward state.
        requestRewardCheck();
    }

    @Override
    protected void onDestroy() {
        // Clears the global only if it still points to this instance, so a newer detail screen
        // that has already registered is not removed.
        if (SdkGlobals.adItemDetailActivity == this) {
            SdkGlobals.adItemDetailActivity = null;
        }
        super.onDestroy();
    }
}
