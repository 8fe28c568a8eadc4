/*
 * Shows either a list of offerwall ads or a participation history in a one-column RecyclerView,
 * choosing which request to make from the display kind and ad kind passed in its arguments.
 * newInstance stores both kinds, and onCreate reads them back. Each onStart and each
 * pull-to-refresh calls showAdList, which empties the old list, builds a new layout manager and
 * adapter, and asks a PointClickViewModel scoped to the main offerwall activity for data. The
 * observed results go to handleAdListResponse or handleJoinHistoryResponse, which fill the adapter
 * or show a text message, and the scroll position saved in onPause is restored once an ad list
 * arrives.
 */
package kr.co.cyvevia.sdk.offerwall.ui.fragments;

import internal.offerwall.sdk.core.impl.common.log.AppLogger;
import internal.offerwall.sdk.core.impl.common.state.SdkGlobals;
import sdk.offerwall.internal.lib.modules.ui.adapters.AdListAdapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import kr.co.cyvevia.sdk.R;
import kr.co.cyvevia.sdk.offerwall.core.consts.OFFERWALL_DISPLAY_KIND;
import kr.co.cyvevia.sdk.offerwall.core.consts.PARAM_AD_KIND;
import kr.co.cyvevia.sdk.offerwall.core.consts.REQUEST_KIND;
import kr.co.cyvevia.sdk.offerwall.core.consts.RESPONSE_KIND;
import kr.co.cyvevia.sdk.offerwall.core.models.JsonResult;
import kr.co.cyvevia.sdk.offerwall.core.models.PointClickViewModel;
import kr.co.cyvevia.sdk.offerwall.ui.activities.ActionMoreActivity;
import kr.co.cyvevia.sdk.offerwall.ui.activities.PointClickOfferwallMainActivity;

public class CommonAdListFragment extends Fragment {

    public GridLayoutManager layoutManager;
    public AdListAdapter adapter;
    public Unbinder unbinder;

    /**
     * Both activity references are read from SdkGlobals once, when the fragment object is
     * constructed, so they keep whatever activities were registered at that moment; the view model
     * scope and the message calls below go through mainActivity.
     */
    public final PointClickOfferwallMainActivity mainActivity = SdkGlobals.currentOfferwallActivity;
    public final ActionMoreActivity actionMoreActivity = SdkGlobals.actionMoreActivity;

    @BindView(R.id.rv_offerwall_ad_list)
    @SuppressLint("NonConstantResourceId")
    public RecyclerView recyclerView;

    @BindView(R.id.swprl_refresh_offerwall_ad_list)
    @SuppressLint("NonConstantResourceId")
    public SwipeRefreshLayout swprlRefreshOfferwallAdList;

    @BindView(R.id.tv_error_message)
    @SuppressLint("NonConstantResourceId")
    public TextView tvErrorMessage;

    @BindView(R.id.fab_back_to_top)
    @SuppressLint("NonConstantResourceId")
    public FloatingActionButton fabBackToTop;

    /**
     * Saved in onPause from the first visible row and that row's top edge, then passed to
     * scrollToPositionWithOffset after an ad list response, so the list reopens where the user
     * left it.
     */
    public int scrollPosition, scrollOffset;

    public OFFERWALL_DISPLAY_KIND displayKind;
    public PARAM_AD_KIND adKind;

    public CommonAdListFragment() {

    }

    /**
     * The Bundle keys here must match the ones read in onCreate; the enums are stored as
     * Serializable so the arguments survive when the system recreates the fragment.
     */
    public static CommonAdListFragment newInstance(OFFERWALL_DISPLAY_KIND displayKind, PARAM_AD_KIND adKind) {
        CommonAdListFragment fragment = new CommonAdListFragment();
        Bundle args = new Bundle(2);
        args.putSerializable("OFFERWALL_DISPLAY_KIND", displayKind);
        args.putSerializable("PARAM_AD_KIND", adKind);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both kinds stay null, since newInstance is the only code shown that
        // sets them.
        if(getArguments() != null) {
            displayKind = (OFFERWALL_DISPLAY_KIND) getArguments().getSerializable("OFFERWALL_DISPLAY_KIND");
            adKind = (PARAM_AD_KIND) getArguments().getSerializable("PARAM_AD_KIND");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_ad_list, container, false);
        // Binding must come before the two listener calls below, because they use the bound views;
        // the returned Unbinder is kept so onDestroy can release those views.
        unbinder = ButterKnife.bind(this, view);
        swprlRefreshOfferwallAdList.setOnRefreshListener(this::onRefresh);
        setFabClickListener();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder is still null if onCreateView never ran.
        if (unbinder != null) {
            unbinder.unbind();
            AppLogger.info("ButterKnife unbinded successfully.");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // layoutManager is only set once showAdList has run. The offset is the first child's top
        // minus the list's top padding; for example, top 4 and padding 16 give -12, meaning that
        // row is scrolled 12 pixels above the padding.
        if(layoutManager != null) {
            scrollPosition = layoutManager.findFirstVisibleItemPosition();
            View startView = recyclerView.getChildAt(0);
            scrollOffset = (startView == null) ? 0 : (startView.getTop() - recyclerView.getPaddingTop());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so coming back to the fragment rebuilds the adapter and repeats
        // the request.
        showAdList(displayKind, adKind);
    }

    /**
     * Fab 버튼에 클릭 리스너를 등록.
     */
    public final void setFabClickListener() {
        fabBackToTop.setOnClickListener(v -> onFabClicked(v));
    }

    /**
     * Fab 버튼 클릭 이벤트.
     * @param view view
     */
    private void onFabClicked(View view) {
        AppLogger.debug("fabUp button clicked.");
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Pull to refresh 광고 리스트 refresh 이벤트.
     */
    private void onRefresh() {
        // setRefreshing(false) runs as soon as the request has started, not when the response
        // arrives, so the spinner hides before the data loads.
        showAdList(displayKind, adKind);
        swprlRefreshOfferwallAdList.setRefreshing(false);
    }

    /**
     * notifyItemRangeRemoved gets the count taken before clear; for example, 5 items give a
     * removed range starting at 0 with length 5. If adapter is null, no items are touched.
     */
    public void clearAdList() {
        if(layoutManager != null)
            layoutManager.removeAllViews();

        if(recyclerView != null)
            recyclerView.removeAllViews();

        if(adapter != null) {
            int removedCount = adapter.items.size();
            adapter.items.clear();
            adapter.notifyItemRangeRemoved(0, removedCount);
        }
    }

    /**
     * 광고 리스트를 구성.
     * @param displayKind actionMore activity 또는 광고 리스트 화면
     * @param adKind 광고 종류
     */
    public void showAdList(OFFERWALL_DISPLAY_KIND displayKind, PARAM_AD_KIND adKind) {

        // The previous adapter is emptied before a new one replaces it.
        clearAdList();

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        recyclerView.setHasFixedSize(true);

        // A span count of 1 makes the grid a single column.
        layoutManager = new GridLayoutManager(getContext(), 1);

        recyclerView.setLayoutManager(layoutManager);

        adapter = new AdListAdapter();
        adapter.displayKind = displayKind;

        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        //광고 리스트 요청
        requestAdList(adKind);
    }

    /**
     * 광고 리스트 요청.
     * @param adKind 요청할 광고 종류(CPE, CPA, CPI or 전체)
     */
    public void requestAdList(PARAM_AD_KIND adKind) {
        // ACTION_MORE_TAB1 and TAB2 ask for ads filtered by adKind. HISTORY_MODE and
        // ACTION_MORE_TAB3 ask for participation history and ignore adKind. Any other display kind
        // makes no request, which leaves the list empty.
        switch (displayKind) {
            case ACTION_MORE_TAB1:
            case ACTION_MORE_TAB2:
                // Stays null if adKind matches none of the six cases, and that null is passed on
                // to getAdList.
                REQUEST_KIND requestKind = null;
                switch (adKind) {
                    case CPE:
                        requestKind = REQUEST_KIND.BASIC_GET_LIST_AOS_CPE;
                        break;
                    case CPI:
                        requestKind = REQUEST_KIND.BASIC_GET_LIST_AOS_CPI;
                        break;
                    case CPA:
                        requestKind = REQUEST_KIND.BASIC_GET_LIST_AOS_CPA;
                        break;
                    case ALL:
                        requestKind = REQUEST_KIND.BASIC_GET_LIST_AOS_ALL;
                        break;
                    case PARTICIPATE:
                        requestKind = REQUEST_KIND.BASIC_GET_LIST_AOS_PARTICIPATE;
                        break;
                    case SHOPPING:
                        requestKind = REQUEST_KIND.BASIC_GET_LIST_AOS_SHOPPING;
                        break;
                }
                // The provider is scoped to mainActivity, so every fragment hosted there shares
                // one PointClickViewModel instance instead of one per fragment.
                ViewModelProvider adListViewModelProvider = new ViewModelProvider(mainActivity, new ViewModelProvider.NewInstanceFactory());
                PointClickViewModel adListViewModel = adListViewModelProvider.get(PointClickViewModel.class);

                // Observed with the fragment's view lifecycle as owner, whereas the history request below
                // uses this fragment.
                adListViewModel.getAdList(requestKind, SdkGlobals.getAppKey(), mainActivity.pickerUid, SdkGlobals.getUserKey(), mainActivity.placementUid, SdkGlobals.getExtraKey()).observe(getViewLifecycleOwner(), result -> handleAdListResponse(adKind, result));
                break;
            case HISTORY_MODE:
            case ACTION_MORE_TAB3:
                ViewModelProvider joinHistoryViewModelProvider = new ViewModelProvider(mainActivity, new ViewModelProvider.NewInstanceFactory());
                PointClickViewModel joinHistoryViewModel = joinHistoryViewModelProvider.get(PointClickViewModel.class);

                // The history call takes the user key after placementUid and sends no extra key,
                // unlike the ad list call above.
                joinHistoryViewModel.getJoinHistoryList(REQUEST_KIND.BASIC_HISTORY_LIST, SdkGlobals.getAppKey(), mainActivity.pickerUid, mainActivity.placementUid, SdkGlobals.getUserKey()).observe(this, this::handleJoinHistoryResponse);
                break;
            default:
                break;
        }
    }

    /**
     * 광고 리스트 응답 이벤트 핸들러.
     * 광고 리스트 요청에 대한 응답 값에 따라서 광고 리스트를 구성하거나 에러 메시지를 표시.
     * @param result 광고 리스트 응답 JSON 결과 객체
     */
    private void handleAdListResponse(PARAM_AD_KIND adKind, JsonResult result) {
        // A result code with no matching RESPONSE_KIND yields null, and the response is then
        // dropped with no change to the screen.
        RESPONSE_KIND rewardCheckResponseKind = RESPONSE_KIND.getResponseKindByResponseCode(result.getResultCode());
        if (rewardCheckResponseKind != null) {
            switch (rewardCheckResponseKind) {
                case AD_LIST_RESP_OK:
                    long sum = 0;
                    String rewardUnit = "";
                    if (result.getAdList() != null && !result.getAdList().isEmpty()) {
                        tvErrorMessage.setVisibility(View.GONE);
                        for (int i = 0; i < result.getAdList().size(); i++) {
                            // rewardUnit is read from item 0 on every pass, so the first ad's unit
                            // labels the whole sum.
                            rewardUnit = result.getAdList().get(0).getRewardUnit();
                            // Each item receives its list index and the kind found from its ad
                            // type, which set its card template before it is added.
                            result.getAdList().get(i).setCardTemplateKind(i, PARAM_AD_KIND.getAdKindByKindNameResId(result.getAdList().get(i).getAdType()));
                            adapter.addItem(result.getAdList().get(i));
                            // Only for ALL: rewardView is parsed as a double and truncated, so
                            // "12.7" adds 12. A non-numeric string throws NumberFormatException
                            // out of the observer.
                            if(adKind.equals(PARAM_AD_KIND.ALL))
                                sum += (int)Double.parseDouble(result.getAdList().get(i).getRewardView());
                        }
                    } else {
                        clearAdList();
                        tvErrorMessage.setText(SdkGlobals.appContext.getResources().getString(R.string.str_no_show_ad_list));
                        tvErrorMessage.setVisibility(View.VISIBLE);
                    }
                    // For ALL, this also runs on an empty list, animating sum 0 with rewardUnit
                    // "".
                    if(adKind.equals(PARAM_AD_KIND.ALL))
                        mainActivity.animateRewardPoint(sum, rewardUnit);
                    AppLogger.debug("sum : " + sum);
                    // Before the first onPause, both saved values are 0, so the list starts at the
                    // top.
                    layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset);
                    break;
                case AD_LIST_RESP_EMPTY:
                case AD_LIST_RESP_ERROR:
                case AD_LIST_RESP_NO_APPKEY:
                case AD_LIST_RESP_NO_USERKEY:
                default:
                    // Every kind other than OK, including unlisted ones, shows that kind's ad-list
                    // message through mainActivity and logs the result code and message.
                    mainActivity.showMessageOnUiThread(mainActivity, rewardCheckResponseKind.getAdListResponseUIMessage());
                    AppLogger.error(rewardCheckResponseKind.getRewardCheckResponseUIMessage() + " 에러코드:" + result.getResultCode() + "\n에러메시지:" + result.getResultMessage());
                    break;
            }
        }
    }

    /**
     * 참여내역 응답 이벤트 핸들러.
     * 광고 리스트 요청에 대한 응답 값에 따라서 광고 리스트를 구성하거나 에러 메시지를 표시.
     * @param result 광고 리스트 응답 JSON 결과 객체
     */
    private void handleJoinHistoryResponse(JsonResult result) {

        RESPONSE_KIND joinHistoryListResponseKind = RESPONSE_KIND.getResponseKindByResponseCode(result.getResultCode());

        if (joinHistoryListResponseKind != null) {
            switch (joinHistoryListResponseKind) {
                case AD_LIST_RESP_OK:
                    if (result.getAdList() != null && !result.getAdList().isEmpty()) {
                        tvErrorMessage.setVisibility(View.GONE);
                        for (int i = 0; i < result.getAdList().size(); i++) {
                            // Only rewarded entries are added, so a non-empty response with none
                            // rewarded leaves the list blank while the message stays hidden.
                            if(result.getAdList().get(i).isRewarded())
                                adapter.addItem(result.getAdList().get(i));
                        }
                    } else {
                        // Clears any rows left from an earlier response before showing the
                        // no-history text.
                        clearAdList();
                        tvErrorMessage.setText(SdkGlobals.appContext.getResources().getString(R.string.str_no_show_history_list));
                        tvErrorMessage.setVisibility(View.VISIBLE);
                    }
                    break;
                case AD_HISTORY_LIST_RESP_EMPTY:
                case AD_HISTORY_LIST_RESP_ERROR:
                case AD_HISTORY_LIST_RESP_NO_APPKEY:
                case AD_HISTORY_LIST_RESP_NO_USERKEY:
                default:
                    // The call goes through mainActivity, but actionMoreActivity is the context
                    // passed for the message.
                    mainActivity.showMessageOnUiThread(actionMoreActivity, joinHistoryListResponseKind.getJoinAdHistoryListResponseUIMessage());
                    AppLogger.error(joinHistoryListResponseKind.getRewardCheckResponseUIMessage() + " 에러코드:" + result.getResultCode() + "\n에러메시지:" + result.getResultMessage());
                    break;
            }
        }
    }
}
