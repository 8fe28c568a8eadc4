/*
 * Hosts the offerwall screen. On creation it registers itself in SdkGlobals, binds views, asks for
 * privacy consent if none is stored, reads the placement, user and title extras, and then requests
 * media info. The media-info result sets a display kind and a splash flag. These lead either to a
 * tabbed pager or to a fullscreen interstitial pager, whose ad list is fetched, merged by ad key
 * and summed into an animated reward total. A static helper reaches the live instance through
 * SdkGlobals.currentOfferwallActivity to confirm participation, while checkAdJoin2 checks
 * participation and opens the landing URL. Failures appear as alert dialogs posted to the UI
 * thread, and Rx subscriptions and view bindings are released in onDestroy.
 */
package kr.co.cyvevia.sdk.offerwall.ui.activities;

import internal.offerwall.sdk.impl.modules.core.db.LocalAdStore;
import internal.offerwall.sdk.core.impl.common.state.SdkGlobals;
import internal.offerwall.sdk.core.impl.common.log.AppLogger;
import internal.offerwall.sdk.impl.modules.core.rx.DisposableHolder;
import internal.offerwall.sdk.impl.modules.ui.adapter.AdPagerAdapter;
import internal.offerwall.sdk.impl.modules.ui.adapter.InterstitialAdapter;
import internal.offerwall.sdk.impl.modules.ui.dialog.InfoDialog;
import internal.offerwall.sdk.impl.modules.ui.dialog.PrivacyDialog;
import internal.offerwall.sdk.impl.modules.ui.listener.TabSelectedListener;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.disposables.CompositeDisposable;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.cyvevia.sdk.R;
import kr.co.cyvevia.sdk.R2;
import kr.co.cyvevia.sdk.offerwall.core.consts.OFFERWALL_DISPLAY_KIND;
import kr.co.cyvevia.sdk.offerwall.core.consts.PARAM_AD_KIND;
import kr.co.cyvevia.sdk.offerwall.core.consts.REQUEST_KIND;
import kr.co.cyvevia.sdk.offerwall.core.consts.RESPONSE_KIND;
import kr.co.cyvevia.sdk.offerwall.core.models.AdItem;
import kr.co.cyvevia.sdk.offerwall.core.models.JsonResult;
import kr.co.cyvevia.sdk.offerwall.core.models.PointClickViewModel;

/**
 * Every request here gets its PointClickViewModel from a ViewModelProvider scoped to an activity
 * with NewInstanceFactory. So loadMediaInfo, loadAdList and checkAdJoin2 share one instance per
 * activity, and confirmAdJoin2 reaches the same one through the registered activity.
 */
@SuppressWarnings("AlibabaAvoidCommentBehindStatement")
public class PointClickOfferwallMainActivity extends AppCompatActivity
{
    /**
     * Static, so it is shared by all instances. onCreate overwrites the initial true with the host
     * application's FLAG_DEBUGGABLE bit, so the value only means something after the first
     * onCreate.
     */
    public static boolean isDebuggable = true;
    /**
     * 입력받은 매체 아이디
     */
    public String placementUid;
    /**
     * 입력받은 유저 아이디
     */
    public String pickerUid;
    /**
     * 화면의 제목으로 보여질 문자열
     */
    public String mainTitle;
    /**
     * 광고모음 액티비티로의 출력 형식
     */
    public OFFERWALL_DISPLAY_KIND displayKind;
    /**
     * 스플래시를 출력할 것이냐
     */
    public boolean showSplash;
    /**
     * 광고 종류 탭 출력 여부
     */
    public boolean isAdTypeTabVisible;

    /**
     * 광고 종류별 페이지 처리를 위한 Adapter 인스턴스
     */
    public AdPagerAdapter pagerAdapter;
    /**
     * 금액 표기를 위한 포맷 인스턴스
     */
    public final DecimalFormat rewardFormat = new DecimalFormat("#,###");
    /**
     * 전면광고모음 페이지 처리를 위한 Adapter 인스턴스
     */
    public InterstitialAdapter interstitialAdapter;
    /* view model */
    public PointClickViewModel viewModel;

    public Unbinder unbinder;

    /* begin of butterknife bindings */
    @BindView(R2.id.btn_move_to_more)
    @SuppressLint("NonConstantResourceId")
    public ImageButton btnMoveToMore;

    /**
     * Tabs are added in setupAdTypeTabs, and their count becomes the number of pager pages.
     */
    @BindView(R2.id.tl_ad_type)
    @SuppressLint("NonConstantResourceId")
    public TabLayout tlAdType;
    @BindView(R2.id.toolbar_action_main_title)
    @SuppressLint("NonConstantResourceId")
    public Toolbar toolbarActionMainTitle;
    @BindView(R2.id.tv_action_bar_main_title)
    @SuppressLint("NonConstantResourceId")
    public TextView tvActionBarMainTitle;

    @BindView(R2.id.tv_total_available_reward_point_unit)
    @SuppressLint("NonConstantResourceId")
    public TextView tvTotalAvailableRewardPointUnit;
    /**
     * Written on every animation frame by updateRewardPointText: this view gets the formatted
     * number and the unit view gets the reward unit.
     */
    @BindView(R2.id.tv_total_available_reward_point_value)
    @SuppressLint("NonConstantResourceId")
    public TextView tvTotalAvailableRewardPointValue;
    /**
     * Shows the no-ads text when an ad list comes back empty and is hidden when the list has
     * items.
     */
    @BindView(R2.id.tv_errorMessage)
    @SuppressLint("NonConstantResourceId")
    public TextView tvErrorMessage;

    /**
     * Pager used by the tab layout (display-kind ordinals 1 and 2 and the default branch), fed by
     * pagerAdapter.
     */
    @BindView(R2.id.vp_ad_list)
    @SuppressLint("NonConstantResourceId")
    public ViewPager vpAdList;

    /**
     * Pager used only by the fullscreen interstitial mode (ordinal 3), fed by interstitialAdapter.
     */
    @BindView(R2.id.vp_ad_list_interstitial)
    @SuppressLint("NonConstantResourceId")
    public ViewPager vpAdListInterstitial;

    /**
     * Shown by setupAdTypeTabs and hidden by the interstitial branch, so after applyDisplayKind
     * exactly one of this and rlFullscreenArea is visible.
     */
    @BindView(R2.id.rl_movable_area)
    @SuppressLint("NonConstantResourceId")
    public RelativeLayout rlTabArea;

    @BindView(R2.id.rl_fullscreen_area)
    @SuppressLint("NonConstantResourceId")
    public RelativeLayout rlFullscreenArea;

    /**
     * Order matters here. The layout is set before ButterKnife binds, and the global activity
     * reference is set before loadMediaInfo because later requests read pickerUid and placementUid
     * through it. The privacy check only posts a dialog, so loading continues whether or not
     * consent was given.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pointclick_offerwall_main);

        // Creates the shared SdkGlobals from this activity only when none exists yet; otherwise
        // the existing one is reused.
        if (SdkGlobals.instance == null) {
            SdkGlobals.instance = new SdkGlobals(this);
        }
        // Static reference read by confirmAdJoin2 and loadAdList. onDestroy clears it only if it
        // still points at this instance.
        SdkGlobals.currentOfferwallActivity = this;

        // check debuggable
        isDebuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        // bind ButterKnife
        unbinder = ButterKnife.bind(this);

        // 개인정보처리방침 동의 여부에 따라 모달창을 띄운다
        deferUntilPrivacyAgreed(false);

        // 전달받은 파라미터를 처리한다
        placementUid = getIntent().getStringExtra("placement_uid");
        pickerUid = getIntent().getStringExtra("picker_uid");
        mainTitle = getIntent().getStringExtra("main_title");
        // The tab row defaults to visible when the extra is absent. Absent string extras come back
        // null, and a null title simply shows as empty text below.
        isAdTypeTabVisible = getIntent().getBooleanExtra("is_ad_type_tab_visible", true);
        AppLogger.info(this.getClass().getName() +
                ":placement_uid=" + placementUid +
                ", picker_uid=" + pickerUid +
                ", main_title=" + mainTitle +
                ", is_ad_type_tab_visible=" + isAdTypeTabVisible);

        tvActionBarMainTitle.setText(mainTitle);
        // The toolbar becomes the action bar, so the menu and the home arrow handled below apply
        // to it. The built-in title is hidden because tvActionBarMainTitle shows mainTitle
        // instead.
        setSupportActionBar(toolbarActionMainTitle);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
        }
        setupMoreButton();

        // 매체 상태 CHECK 후 광고모음 레이아웃을 설정하도록 함
        loadMediaInfo();
    }

    /**
     * The SDK-wide CompositeDisposable is cleared rather than disposed. This cancels its current
     * subscriptions but lets it accept new ones on the next launch. The static activity reference
     * is released only if no newer instance has replaced it.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        AppLogger.info("Adnexa service finished.");
        if (SdkGlobals.currentOfferwallActivity == this) {
            SdkGlobals.currentOfferwallActivity = null;
        }
        // 남은 observer 서비스가 있으면 종료 처리함
        CompositeDisposable compositeDisposable = DisposableHolder.getInstance().disposables;
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.clear();
            AppLogger.info("All of Observer objects subscribed were disposed successfully.");
        }
        // unbind butterknife
        if (unbinder != null) {
            // After unbind the bound view fields are null, which is why updateRewardPointText
            // checks the value view before writing.
            unbinder.unbind();
            AppLogger.info("ButterKnife unbinded successfully.");
        }
    }

    /**
     * 전면광고모음 어댑터가 준비된 뒤, 광고 리스트를 불러오기 전에 호출된다.
     */
    public void onInterstitialReady()
    {
    }

    /**
     * 일자가 바뀌면서 스플래시를 띄워야 할 때 처리함
     */
    @SuppressLint("SimpleDateFormat")
    public final void showSplashIfNewDay()
    {
        // 스플래시 처리
        if (!showSplash) {
            return;
        }
        // Only the day of the month is compared: today is formatted with "dd" and parsed, so "07"
        // becomes 7.
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        SimpleDateFormat dateInString = new SimpleDateFormat("dd");
        String today = dateInString.format(date); // 오늘
        int todayAsNumber = Integer.parseInt(today);
        // The stored day is read as a string with "0" as the default. On a first run there is no
        // stored value, so 0 differs from any real day 1 to 31 and the splash opens. This method
        // only reads the value; it does not store today's day.
        int prevDateAsNumber = Integer.parseInt(
                SdkGlobals.preferences
                        .getString(
                                SdkGlobals.appContext.getResources().getString(R.string.str_property_today_date),
                                "0"
                        )
        );
        // Any difference opens the splash: stored 14 with today the 15th opens it, stored 15 with
        // today the 15th skips it. FLAG_ACTIVITY_NO_ANIMATION starts it without a transition.
        if (todayAsNumber - prevDateAsNumber != 0) {
            Intent intent = new Intent(this, PointClickSplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }
    }

    /**
     * 광고 리스트 결과를 처리하여 전면광고모음에 반영한다. 누적액과 함께 UI 업데이트를 수행한다.
     *
     * @param paramAdKind 파라미터로 전달된 광고 종류
     * @param result      RxAPI 처리 결과
     */
    private void handleAdListResult(PARAM_AD_KIND paramAdKind, JsonResult result)
    {
        // 결과에 따른 분기 처리
        RESPONSE_KIND responseKind = RESPONSE_KIND.getResponseKindByResponseCode(result.getResultCode());
        // Unknown result codes are dropped silently, with no message and no UI change.
        if (responseKind == null) {
            return;
        }
        // Ordinal 0 of RESPONSE_KIND is the success branch in every handler here. Every other kind
        // shows its ad-list message and logs the code and server message.
        switch (responseKind.ordinal()) {
            case 0:
                String rewardUnit = "";
                int sum = 0; // 누적액
                // A null or empty list clears the interstitial items and shows the no-ads text.
                // The adapter is still notified below, and for ALL the total animates to 0.
                if (result.getAdList() == null || result.getAdList().isEmpty()) {
                    if (interstitialAdapter != null) {
                        interstitialAdapter.adItems.clear();
                    }
                    tvErrorMessage.setText(SdkGlobals.appContext.getResources().getString(R.string.str_no_show_ad_list));
                    tvErrorMessage.setVisibility(View.VISIBLE);
                } else {
                    tvErrorMessage.setVisibility(View.GONE);
                    for (int i = 0; i < result.getAdList().size(); i++) {
                        // The unit is always read from the first ad, so all ads in one result are
                        // shown with that single unit.
                        rewardUnit = result.getAdList().get(0).getRewardUnit();
                        // 같은 광고 키가 없을 때만 추가함
                        AdItem adItem = result.getAdList().get(i);
                        // Merges by ad key. An item already held by the adapter, for example from
                        // an earlier load, is kept and the incoming copy skipped, so repeated
                        // loads do not add duplicate pages.
                        boolean exists = false;
                        for (AdItem item : interstitialAdapter.adItems) {
                            if (item.getAdKey().equals(adItem.getAdKey())) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            interstitialAdapter.adItems.add(adItem);
                        }
                        if (paramAdKind.equals(PARAM_AD_KIND.ALL)) {
                            // 총 누적 광고가 필요한 경우에만 처리함
                            final String rewardView = result.getAdList().get(i).getRewardView();
                            // Each rewardView string is parsed as a double and truncated before
                            // adding, so "12.7" and "3.9" give 12 + 3 = 15. Ads skipped as
                            // duplicates above are still counted here.
                            sum += (int) Double.parseDouble(rewardView);
                        }
                    }
                }
                // Notified once after the loop, so the pager picks up all merged items together.
                interstitialAdapter.notifyDataSetChanged();
                if (paramAdKind.equals(PARAM_AD_KIND.ALL)) {
                    // 총 누적 광고가 필요한 경우에만 처리함
                    animateRewardPoint(sum, rewardUnit);
                }

                AppLogger.debug("sum : " + sum);
                break;
            default:
                // Goes through runOnUiThread, so this branch works whatever thread delivers the
                // result.
                showMessageOnUiThread(this, responseKind.getAdListResponseUIMessage());
                AppLogger.error(responseKind.getRewardCheckResponseUIMessage() + " 에러코드:" + result.getResultCode()
                        + "\n에러메시지:" + result.getResultMessage());
                break;
        }
    }

    /**
     * 전달된 파라미터 등에 따라 참여완료를 요청한다.
     *
     * @param context       Activity 의 Context
     * @param requestKind   요청 종류
     * @param adJoinKey     참여 키
     * @param adJoinKeyHash 광고 키
     */
    public static void confirmAdJoin2(Context context, REQUEST_KIND requestKind, String adJoinKey, String adJoinKeyHash)
    {
        // Static entry point. Both the ViewModel and the observer lifecycle come from the
        // registered offerwall activity, so onCreate must have run first; context is used only to
        // show error dialogs.
        PointClickOfferwallMainActivity offerwallActivity = SdkGlobals.currentOfferwallActivity;
        PointClickViewModel vm = new ViewModelProvider(offerwallActivity, new ViewModelProvider.NewInstanceFactory()).get(PointClickViewModel.class);

        // adJoinKeyHash is passed to the result handler as the ad key. On success the handler
        // deletes the local row whose a_id equals it.
        vm.confirmAdJoin(
                        requestKind,
                        SdkGlobals.getAppKey(),
                        offerwallActivity.placementUid,
                        SdkGlobals.getUserKey(),
                        adJoinKeyHash,
                        adJoinKey,
                        SdkGlobals.getSessionKey()
                )
                .observe(
                        offerwallActivity,
                        response -> handleConfirmAdJoinResult(adJoinKeyHash, offerwallActivity, context, response)
                );

    }

    /**
     * 참여확인 여부를 확인한다.
     *
     * @param context        Context
     * @param lifecycleOwner 결과를 observe 할 LifecycleOwner
     * @param requestKind    요청 종류
     * @param adJoinKey      참여 키
     * @param adKey          광고 아이디
     */
    public void checkAdJoin2(Context context, LifecycleOwner lifecycleOwner, REQUEST_KIND requestKind, String adJoinKey, String adKey)
    {
        // The ViewModel is scoped to this activity, but the result is observed against
        // lifecycleOwner, which may be another screen. handleCheckResult then uses the caller's
        // context for any dialog.
        PointClickViewModel vm = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(PointClickViewModel.class);
        vm
                .checkAdJoin(
                        requestKind,
                        SdkGlobals.getAppKey(),
                        placementUid,
                        adKey,
                        SdkGlobals.getUserKey(),
                        adJoinKey,
                        SdkGlobals.getSessionKey(),
                        "AUTO"
                )
                .observe(lifecycleOwner, result -> handleCheckResult(context, result));
    }

    /**
     * 전달된 파라미터 등에 따라 광고모음 내역을 불러와서 화면에 출력한다.
     *
     * @param paramAdKind 광고 종류 (전체, 참여형, 쇼핑, CPE, CPI, CPA)
     */
    public void loadAdList(PARAM_AD_KIND paramAdKind)
    {
        // Ordinals 1 to 6 map, in that order, to the ALL, PARTICIPATE, SHOPPING, CPE, CPI and CPA
        // list requests. Any other ordinal leaves requestKind null, and it is passed on as is.
        REQUEST_KIND requestKind = null;
        // 광고 종류에 따라 요청 종류를 결정함
        switch (paramAdKind.ordinal()) {
            case 1:
                requestKind = REQUEST_KIND.BASIC_GET_LIST_AOS_ALL;
                break;
            case 2:
                requestKind = REQUEST_KIND.BASIC_GET_LIST_AOS_PARTICIPATE;
                break;
            case 3:
                requestKind = REQUEST_KIND.BASIC_GET_LIST_AOS_SHOPPING;
                break;
            case 4:
                requestKind = REQUEST_KIND.BASIC_GET_LIST_AOS_CPE;
                break;
            case 5:
                requestKind = REQUEST_KIND.BASIC_GET_LIST_AOS_CPI;
                break;
            case 6:
                requestKind = REQUEST_KIND.BASIC_GET_LIST_AOS_CPA;
                break;
        }

        // Returns the same activity-scoped instance loadMediaInfo created. Each call adds a new
        // observer whose results reach handleAdListResult together with this call's paramAdKind.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(PointClickViewModel.class);
        viewModel
                .getAdList(
                        requestKind,
                        SdkGlobals.getAppKey(),
                        SdkGlobals.currentOfferwallActivity.pickerUid,
                        SdkGlobals.getUserKey(),
                        SdkGlobals.currentOfferwallActivity.placementUid,
                        SdkGlobals.getSessionKey()
                )
                .observe(
                        this,
                        result -> handleAdListResult(paramAdKind, result)
                );
    }

    /**
     * 광고 전종류 탭과 페이징 처리를 위한 화면 구성을 수행한다. 스와이프와 특정 탭 선택 등에 따른 탭 변경 처리를 수행한다.
     */
    public final void setupAdTypeTabs()
    {

        rlFullscreenArea.setVisibility(View.GONE);
        rlTabArea.setVisibility(View.VISIBLE);

        // 탭 갯수와 화면 구성 수행
        tlAdType.addTab(tlAdType.newTab().setText(PARAM_AD_KIND.ALL.getKindName()));
        // ALL is always the first tab. With the row visible, PARTICIPATE and SHOPPING follow,
        // giving 3 tabs. Otherwise a second ALL tab is added and the row hidden, giving 2 tabs.
        if (isAdTypeTabVisible) {


            // 탭 구성 (전체/참여형/쇼핑)
            tlAdType.addTab(tlAdType.newTab().setText(PARAM_AD_KIND.PARTICIPATE.getKindName()));
            tlAdType.addTab(tlAdType.newTab().setText(PARAM_AD_KIND.SHOPPING.getKindName()));
            tlAdType.setTabGravity(TabLayout.GRAVITY_FILL);
        } else {
            tlAdType.addTab(tlAdType.newTab().setText(PARAM_AD_KIND.ALL.getKindName()));
            tlAdType.setVisibility(View.GONE);
        }

        // The adapter receives the tab count, so the pager has one page per tab (3 or 2). It also
        // receives the displayKind set before this method runs.
        pagerAdapter = new AdPagerAdapter(getSupportFragmentManager(), tlAdType.getTabCount(), displayKind);
        // 페이지 어댑터 설정
        vpAdList.setAdapter(pagerAdapter);
        // 페이징 리스너 설정
        vpAdList.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlAdType));
        // 탭선택 리스너 설정
        tlAdType.addOnTabSelectedListener(new TabSelectedListener(this));
    }

    /**
     * 전달받은 광고모음 표기 형식에 따른 화면 설정을 수행한다.
     */
    public final void applyDisplayKind(OFFERWALL_DISPLAY_KIND offerwallDisplayKind)
    {

        // Ordinals 1 and 2 use the tab layout with displayKind unchanged, and 3 selects the
        // fullscreen interstitial pager. Any other ordinal first forces CARD_MODE, so
        // AdPagerAdapter sees a set kind.
        switch (offerwallDisplayKind.ordinal()) {
            case 1:
            case 2:
                setupAdTypeTabs();
                break;
            case 3:
                // 전면광고모음 화면
                rlTabArea.setVisibility(View.GONE);
                rlFullscreenArea.setVisibility(View.VISIBLE);


                // 전면광고모음 어댑터 생성
                interstitialAdapter = new InterstitialAdapter(this, vpAdListInterstitial);

                interstitialAdapter.adItems.clear();
                // Hook with an empty body here, called after the adapter exists and before the
                // list is requested.
                onInterstitialReady();
                // Only ALL is requested in this mode, so the reward total is always animated for
                // the interstitial layout.
                loadAdList(PARAM_AD_KIND.ALL);
                // 어댑터 붙임
                vpAdListInterstitial.setAdapter(interstitialAdapter);
                break;
            default:
                displayKind = OFFERWALL_DISPLAY_KIND.CARD_MODE;
                // 광고모음은 Tab 을 사용하여 처리
                setupAdTypeTabs();
                break;

        }
    }

    /**
     * 개인정보처리방침 동의 여부에 따른 처리 (모달)
     *
     * @param cancel 모달창에 전달할 값
     * @return 동의하지 않아 모달창을 띄웠으면 true
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean deferUntilPrivacyAgreed(boolean cancel)
    {
        // 개인정보처리방침 동의 여부에 따라 아래 모달창 노출함
        boolean agreed = SdkGlobals.preferences.getBoolean(SdkGlobals.appContext.getResources().getString(R.string.str_privacy_policy_agree), false);
        // Consent is a boolean preference that defaults to false, so the dialog appears on every
        // launch until it is saved as true. The dialog is only posted, so true means it was
        // scheduled, not answered.
        if (!agreed) {
            runOnUiThread(() -> showPrivacyDialog(cancel));
            return true;
        }
        return false;
    }

    /**
     * 개인정보처리방침 모달창을 화면에 띄운다.
     *
     * @param cancel 모달창에 전달할 값
     */
    private void showPrivacyDialog(boolean cancel)
    {
        // cancel is handed to PrivacyDialog unchanged. The dialog can be dismissed with back or an
        // outside touch, and its window fills the screen.
        Dialog dialog = new PrivacyDialog(this, cancel);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        //noinspection ConstantConditions
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * 매체 정보 불러오기를 활성화시킨다. 이것이 완료되어야 광고 리스트를 불러올 수 있다.
     */
    public final void loadMediaInfo()
    {
        // First request of the flow. Its handler chooses the layout and, in interstitial mode,
        // starts the ad-list request, so placementUid must already be read from the intent.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(PointClickViewModel.class);
        viewModel
                .getMediaInfo(REQUEST_KIND.BASIC_GET_MEDIA_INFO, SdkGlobals.getAppKey(), placementUid)
                .observe(
                        this, result -> handleMediaInfoResult(result)
                );
    }

    /**
     * 매체 정보 결과를 처리한다.
     *
     * @param result RxAPI 처리 결과
     */
    private void handleMediaInfoResult(JsonResult result)
    {
        RESPONSE_KIND responseKind = RESPONSE_KIND.getResponseKindByResponseCode(result.getResultCode());
        // A null kind returns before any layout is applied, so neither pager gets an adapter.
        if (responseKind == null) {
            return;
        }
        switch (responseKind.ordinal()) {
            case 0:
                // 매체 정보에 따른 처리
                AppLogger.info(responseKind.getMediaInfoResponseUIMessage());

                // Boolean.parseBoolean is true only for "true" in any letter case. A missing or
                // different value, such as "Y", gives false and suppresses the splash.
                showSplash = Boolean.parseBoolean(
                        (String) result.getMediaInfo().get("mediaSplashScreen")
                );

                // The server's description string selects the display kind used below.
                displayKind = OFFERWALL_DISPLAY_KIND.getOfferwallLayoutDisplayKindByDescription(
                        (String) result.getMediaInfo().get("mediaOfferwallType")
                );

                // 스플래시 처리
                showSplashIfNewDay();

                // The splash check runs first, using the showSplash value just set, and then the
                // layout is built.
                applyDisplayKind(displayKind);
                break;
            default:
                AppLogger.error(
                        responseKind.getMediaInfoResponseUIMessage() + " 에러코드:" + result.getResultCode()
                                + "\n에러메시지:" + result.getResultMessage()
                );
                // On failure the display kind falls back to the one the caller passed in the
                // intent. showSplash is not set here, so it keeps its current value (false on a
                // fresh instance), and the splash is normally skipped.
                displayKind = (OFFERWALL_DISPLAY_KIND) getIntent().getSerializableExtra("offerwall_display_type");

                showSplashIfNewDay();

                applyDisplayKind(displayKind);
                break;
        }
        AppLogger.info(this.getClass().getName() +
                ":offerwall_display_type=" + displayKind.getUiMsg()
        );
    }

    /**
     * 참여완료 API 결과를 처리한다. 성공하면 DB 에서 해당 광고 정보를 삭제한다.
     *
     * @param adKey    광고 아이디
     * @param context  Activity 의 Context
     * @param response RxAPI 처리 결과
     */
    public static void handleConfirmAdJoinResult(String adKey, PointClickOfferwallMainActivity pointClickOfferwallMainActivity, Context context, JsonResult response)
    {
        RESPONSE_KIND responseKind = RESPONSE_KIND.getResponseKindByResponseCode(response.getResultCode());
        if (responseKind == null) {
            return;
        }
        switch (responseKind.ordinal()) {
            case 0:
                // DB 에서 해당 광고의 정보를 삭제한다
                AppLogger.debug("success to process");
                LocalAdStore adStore = SdkGlobals.adStore;
                AppLogger.debug(LocalAdStore.class.getSimpleName() + " :: deleteContent");
                try {
                    // The key is passed as a bound argument, not as SQL text. A SQLException is
                    // logged and swallowed, so the caller sees no error.
                    adStore.getDatabase().execSQL("DELETE FROM pointclick WHERE a_id = ?", new Object[]{adKey});
                } catch (SQLException ex) {
                    AppLogger.errorWithCause(LocalAdStore.class.getSimpleName() + " :: deleteContent : " + ex.getMessage(), ex);
                }
                break;
            default:
                // Static method, so the message is shown through the activity instance passed in.
                pointClickOfferwallMainActivity.showMessageOnUiThread(context, responseKind.getConfirmResponseUIMessage());
                AppLogger.error(responseKind.getRewardCheckResponseUIMessage() + " 에러코드:" + response.getResultCode()
                        + "\n에러메시지:" + response.getResultMessage());
                break;
        }
    }

    /**
     * 참여 확인 결과를 처리한다. 성공하면 랜딩 URL 로 이동한다.
     */
    private void handleCheckResult(Context context, JsonResult response)
    {
        RESPONSE_KIND responseKind = RESPONSE_KIND.getResponseKindByResponseCode(response.getResultCode());
        if (responseKind == null) {
            // Unknown codes show the server message only when it is non-empty; otherwise nothing
            // is shown or logged.
            if (response.getResultMessage() != null && !response.getResultMessage().equals("")) {
                showMessageOnUiThread(context, response.getResultMessage());
                AppLogger.error(response.getResultMessage() + " 에러코드:" + response.getResultCode()
                        + "\n에러메시지:" + response.getResultMessage());
            }
            return;
        }
        switch (responseKind.ordinal()) {
            case 0:
                AppLogger.debug("success to process : market_url=" + response.getLandingUrl());
                // A landing URL that is blank after trim skips navigation. Otherwise ACTION_VIEW
                // hands the URI to whichever app handles it, with FLAG_ACTIVITY_NEW_TASK.
                if (!response.getLandingUrl().trim().equals("")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.getLandingUrl()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case 4:
                // Ordinal 4 also resets the join state to false when the caller is an
                // AdItemDetailActivity. It then applies the same message rule as the default
                // branch.
                if (context instanceof AdItemDetailActivity) {
                    ((AdItemDetailActivity) context).updateJoinState(false);
                }
                // A non-empty server message is shown as is. Only the fallback path, using the
                // kind's check message, also writes an error log.
                if (response.getResultMessage() == null || response.getResultMessage().equals("")) {
                    showMessageOnUiThread(context, responseKind.getCheckResponseUIMessage());
                    AppLogger.error(responseKind.getRewardCheckResponseUIMessage() + " 에러코드:" + response.getResultCode()
                            + "\n에러메시지:" + response.getResultMessage());
                } else {
                    showMessageOnUiThread(context, response.getResultMessage());
                }
                break;
            default:
                if (response.getResultMessage() == null || response.getResultMessage().equals("")) {
                    showMessageOnUiThread(context, responseKind.getCheckResponseUIMessage());
                    AppLogger.error(responseKind.getRewardCheckResponseUIMessage() + " 에러코드:" + response.getResultCode()
                            + "\n에러메시지:" + response.getResultMessage());
                } else {
                    showMessageOnUiThread(context, response.getResultMessage());
                }
                break;
        }
    }

    /**
     * 팝업에 안내메시지를 보여주도록 한다.
     *
     * @param message 출력할 메시지
     */
    public void showMessageOnUiThread(Context context, @NonNull final String message)
    {
        // runOnUiThread lets network callbacks call this from any thread; on the UI thread the
        // dialog is built immediately.
        runOnUiThread(() -> showAlertDialog(context, message));
    }

    /**
     * 팝업에 안내메시지를 보여주도록 한다.
     * <p>
     * 전달된 컨텍스트로 실패하면 현재 화면, 그 다음 저장된 컨텍스트로 다시 시도한다.
     *
     * @param message 출력할 메시지
     */
    private void showAlertDialog(Context context, @NonNull final String message)
    {
        // Up to three contexts are tried in order, each wrapped in the device-default dialog
        // theme: the given context, this activity, then SdkGlobals.currentContext. An exception
        // moves to the next one. If currentContext is null at that point, the message is not
        // shown.
        try {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Dialog));
            builder.setCancelable(false);
            // The dialog is not cancelable and its positive button does nothing extra, so that
            // button is the only way to close it.
            builder.setMessage(message).setPositiveButton("확인", (dialog, which) -> {});
            builder.show();
        } catch (Exception ex0) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog));
                builder.setCancelable(false);
                builder.setMessage(message).setPositiveButton("확인", (dialog, which) -> {});
                builder.show();
            } catch (Exception ex1) {
                if (SdkGlobals.currentContext != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(SdkGlobals.currentContext, android.R.style.Theme_DeviceDefault_Dialog));
                    builder.setCancelable(false);
                    builder.setMessage(message).setPositiveButton("확인", (dialog, which) -> {});
                    builder.show();
                }
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back finishes the activity directly through super.finish(), without the default back
        // handling.
        super.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);

        // Only the first item of R.menu.main gets a listener. That listener returns true, which
        // consumes the click, so onOptionsItemSelected is not reached for that item.
        MenuItem informationMenu = menu.getItem(0);
        setMenuItemClickListener(informationMenu);

        return true;
    }

    public final void setMenuItemClickListener(MenuItem informationMenu)
    {
        informationMenu.setOnMenuItemClickListener(this::onInformationMenuClicked);
    }

    @SuppressWarnings("UnusedReturnValue")
    private boolean onInformationMenuClicked(MenuItem item)
    {
        String message = getApplicationContext().getResources().getString(R.string.str_action_information);
        showInfoDialogOnUiThread(message);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item)
    {
        // The home-as-up arrow enabled in onCreate closes the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public final void showInfoDialogOnUiThread(String message)
    {
        // Posted to the UI thread, like showMessageOnUiThread.
        runOnUiThread(() -> showInfoDialog(message));
    }

    /**
     * 더보기 버튼을 누르면 ActionMoreActivity 로 이동하도록 설정한다.
     */
    public final void setupMoreButton()
    {
        btnMoveToMore.setOnClickListener(this::openMoreActivity);
    }

    private void openMoreActivity(View view)
    {

        Intent intent = new Intent();
        // Explicit intent for ActionMoreActivity, resolved by class name against the application
        // context.
        intent.setClassName(getApplicationContext(), ActionMoreActivity.class.getName());

        startActivity(intent);
    }

    /**
     * 리워드 정보 팝업 노출
     */
    private void showInfoDialog(String message)
    {
        // Same full-screen, cancelable setup as the privacy dialog, showing the reward information
        // text.
        Dialog dialog = new InfoDialog(this, message);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        //noinspection ConstantConditions
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    public void animateRewardPoint(long amount, String rewardUnit)
    {
        // animator 처리
        ValueAnimator rewardAnimator = ValueAnimator.ofFloat(0.0f, amount);

        // animator 처리시 바인딩
        rewardAnimator.addUpdateListener(animation -> updateRewardPointText(rewardUnit, animation));
        // Counts from 0 up to amount, converted to float, over 1000 ms, calling
        // updateRewardPointText on each frame.
        rewardAnimator.setDuration(1000);
        rewardAnimator.start();
    }

    private void updateRewardPointText(String rewardUnit, ValueAnimator animation)
    {
        // The animated Float is truncated, so the midpoint of a run to 12345 (6172.5) shows as
        // "6,172" through rewardFormat, and the last frame shows "12,345".
        long val = (long) (float) animation.getAnimatedValue();

        // This field becomes null after ButterKnife unbinds, so frames that arrive after onDestroy
        // skip the main views.
        if (tvTotalAvailableRewardPointValue != null) {
            tvTotalAvailableRewardPointValue.setText(rewardFormat.format(val));
            tvTotalAvailableRewardPointUnit.setText(rewardUnit);
        }

        // The same numbers are copied to the splash screen's views while one is registered, so
        // both screens show the same count.
        if (SdkGlobals.splashActivity != null &&
                SdkGlobals.splashActivity.tvTotalAvailableRewardPointValue != null) {
            SdkGlobals.splashActivity.tvTotalAvailableRewardPointValue.setText(rewardFormat.format(val));
            SdkGlobals.splashActivity.tvTotalAvailableRewardPointUnit.setText(rewardUnit);
        }
    }
}
