/*
 * Shows a list of reward campaigns fetched from the server, split into general and CPS tabs, with
 * a running total of the rewards on offer. onViewCreated sets up the campaign manager, the
 * broadcast receiver and the preferences. It then runs init, either directly or after the user
 * accepts a privacy dialog. init wires the header, sort toggle, tabs, benefits popup and scroll
 * button, then calls getLists once Utils.init reports ready, and sends a visit request. getLists
 * parses the "camp" and "housemd" arrays into four lists, which the response listener and the tab
 * listener both read to feed the adapter.
 */
package com.mitetix.nstation.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.mitetix.nstation.NStation;
import com.mitetix.nstation.R;
import com.mitetix.nstation.common.ApiPaths;
import com.mitetix.nstation.common.AppLog;
import com.mitetix.nstation.common.CampaignManager;
import com.mitetix.nstation.common.Utils;
import com.mitetix.nstation.model.Campaign;
import com.mitetix.nstation.network.RequestSender;
import com.mitetix.nstation.ui.activity.BenefitsReceivedActivity;
import com.mitetix.nstation.ui.activity.RequestActivity;
import com.mitetix.nstation.ui.adapter.CampaignAdapter;
import com.mitetix.nstation.ui.dialog.PrivacyDialog;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NStationFragment extends Fragment {
    public CampaignManager cp;
    /**
     * The four lists are replaced with new instances on every response, so code that shows a tab
     * must read these fields at that moment rather than keep an older reference.
     */
    private ArrayList<Campaign> otherList = new ArrayList<>();      // 일반
    private ArrayList<Campaign> cpsList = new ArrayList<>();        // CPS
    private ArrayList<Campaign> otherHouseList = new ArrayList<>(); // 하우스 - 일반
    private ArrayList<Campaign> cpsHouseList = new ArrayList<>();   // 하우스 - CPS
    private CampaignAdapter campaignAdapter;
    public TabLayout tabs;
    /**
     * Stays null until init sets it to the ns_sort_init label; it is passed to the adapter on
     * every list update.
     */
    private String sortType = null;
    public SharedPreferences sp;
    private TextView tv_popup_coins_value, tv_coins_value;
    private ImageView iv_top;
    /**
     * Read from preferences in init; it decides whether getLists writes the total into the popup
     * TextView or the list-header TextView.
     */
    private int getBenefitsType;
    /**
     * Kept only so onDestroyView can dismiss the bottom sheet if it is still showing.
     */
    private BottomSheetDialog benefitsDialog;

    /**
     * Refreshes the list when ApiPaths.BROADCAST_ACTION arrives. The adapter check skips the
     * refresh until init has run, for example while the privacy dialog is still waiting for
     * agreement.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (campaignAdapter != null) {
                getLists();
            }
        }
    };

    /**
     * Does nothing without a context. Otherwise it builds a GET to baseUrl + "/req" with the
     * identity fields held by RequestSender, and the listener below rebuilds the lists from the
     * reply.
     */
    public final void getLists() {
        if (getContext() == null) {
            return;
        }

        RequestSender requestSender = new RequestSender(
                getContext().getSharedPreferences("NStationSDK", Context.MODE_PRIVATE));

        String carrier = Utils.getCarrier(getContext());
        // A failure does not return early. If obj does not parse as a JSON object, the catch below
        // leaves all four lists empty, so the no-ads dialog further down is shown after the toast.
        requestSender.listener = (success, obj) -> {
            if (!success) {
                AppLog.e("NStationFragment", "getLists error : " + obj);
                try {
                    if (obj.toString().contains("JSONException")) { // 예외 상황
                        Toast.makeText(getContext(), "JSONException", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), R.string.ns_check_network_status, Toast.LENGTH_LONG).show();
                    }
                } catch (NullPointerException e) { // 컨텍스트가 없는 경우 무시
                }
            }

            // Fresh lists mean a refresh never appends to the results of an earlier one.
            otherList = new ArrayList<>();
            cpsList = new ArrayList<>();
            otherHouseList = new ArrayList<>();
            cpsHouseList = new ArrayList<>();

            // price sums every kept campaign from both arrays, and unit comes from the first kept
            // campaign. For example, campaigns priced 100 and 250 with units "P" and "C" give
            // price 350 and unit "P".
            String unit = null;
            double price = 0;

            try {
                int adType, pricedecimal;
                int rewardType;
                Campaign campaign;
                JSONObject item, response;
                JSONArray camp, housemd;

                AppLog.d("NStationFragment", "obj length:" + obj.toString().length());
                response = new JSONObject(obj.toString());
                camp = response.optJSONArray("camp");

                // A missing key yields -1, and that value is passed unchanged to createCampaign
                // for every item.
                adType = response.optInt("adtype", -1);
                rewardType = response.optInt("rewardtype", -1);
                pricedecimal = response.optInt("pricedecimal", -1);

                // The decimal setting is stored here and read back when the total is formatted, so
                // a reply without "pricedecimal" stores -1.
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("PREFER_PRICE_DECIMAL", pricedecimal).apply();

                if (camp != null && camp.length() > 0) {
                    for (int i = 0; i < camp.length(); i++) {
                        item = camp.getJSONObject(i);

                        // isNotTarget can throw. The throw jumps to the outer catch, ending
                        // parsing but keeping the campaigns already added.
                        if(isNotTarget(item))
                            continue;

                        campaign = cp.createCampaign(item, adType, rewardType);
                        // Type 4 goes to the CPS list; every other type goes to the general list.
                        if (campaign.type != 4) {
                            otherList.add(campaign);
                        } else {
                            cpsList.add(campaign);
                        }

                        price += campaign.price;
                        if (unit == null) {
                            unit = campaign.unit;
                        }
                    }
                }

                // House campaigns are split the same way into their own lists and add to the same
                // price total.
                if (response.has("housemd")) {
                    housemd = response.optJSONArray("housemd");

                    if (housemd != null && housemd.length() > 0) {
                        for (int i = 0; i < housemd.length(); i++) {
                            item = housemd.getJSONObject(i);

                            if(isNotTarget(item))
                                continue;

                            campaign = cp.createCampaign(item, adType, rewardType);
                            if (campaign.type != 4) {
                                otherHouseList.add(campaign);
                            } else {
                                cpsHouseList.add(campaign);
                            }

                            price += campaign.price;
                            if (unit == null) {
                                unit = campaign.unit;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                if (AppLog.enabled) {
                    Log.w("MLog " + "NStationFragment", "getLists", e);
                }
            }

            AppLog.d("NStationFragment", "otherList.size:" + otherList.size() + " / cpsList.size:" + cpsList.size());

            // With all four lists empty, a notice is shown whose confirm button finishes the host,
            // which is cast to Activity.
            if (otherList.size() == 0 &&
                    otherHouseList.size() == 0 &&
                    cpsList.size() == 0 &&
                    cpsHouseList.size() == 0) {
                if (getContext() != null && !((Activity) getContext()).isFinishing()) {
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.ns_notice)
                            .setMessage(R.string.ns_not_ads)
                            .setPositiveButton(R.string.ns_confirm, (dialog, which) -> ((Activity) getContext()).finish()).show();
                }
            } else {
                // General items plus no CPS items shows general and hides the tabs. Both kinds
                // present follows the selected tab, where any position above 0 means CPS. Only CPS
                // items shows CPS and hides the tabs.
                if (otherList.size() > 0 || otherHouseList.size() > 0) {
                    if (cpsList.size() == 0 && cpsHouseList.size() == 0) {
                        campaignAdapter.updateCampaigns(otherList, otherHouseList, sortType);
                        tabs.setVisibility(View.GONE);
                    } else if (tabs.getSelectedTabPosition() > 0) {
                        campaignAdapter.updateCampaigns(cpsList, cpsHouseList, sortType);
                    } else {
                        campaignAdapter.updateCampaigns(otherList, otherHouseList, sortType);
                    }
                } else {
                    if (cpsList.size() > 0 || cpsHouseList.size() > 0) {
                        campaignAdapter.updateCampaigns(cpsList, cpsHouseList, sortType);
                        tabs.setVisibility(View.GONE);
                    } else {// 광고가 아예없으면 그냥 둔다.
                        campaignAdapter.updateCampaigns(otherList, otherHouseList, sortType);
                    }
                }
            }

            // The total is formatted with the decimal setting stored above in this same callback.
            String formattedPrice = Utils.formatPrice(sp.getInt("PREFER_PRICE_DECIMAL", -1), price);

            // The popup TextView exists only in popup mode; in any other mode the header TextView
            // gets the text.
            if (getBenefitsType == NStation.TYPE_BENEFITS_DISPLAY_POPUP) {
                tv_popup_coins_value.setText(String.format(Locale.KOREA, "%s %s", formattedPrice, unit));
            } else {
                tv_coins_value.setText(String.format(Locale.KOREA, "%s %s", formattedPrice, unit));
            }

        };
        // Every value except carrier comes from RequestSender's fields, which are built from the
        // "NStationSDK" preferences passed in.
        requestSender.url = requestSender.baseUrl + "/req";
        requestSender.method = "GET";
        requestSender.params.put("mkey", requestSender.mkey);
        requestSender.params.put("mckey", requestSender.mckey);
        requestSender.params.put("userid", requestSender.userId);
        requestSender.params.put("adid", requestSender.adid);
        int age = requestSender.age;
        // Age is sent only when it is not -1; gender and carrier are always sent.
        if (age != -1) {
            requestSender.params.put("age", age);
        }
        requestSender.params.put("gender", requestSender.gender);
        requestSender.params.put("carrier", carrier);
        requestSender.send();
    }

    /**
     * Sends the same identity fields to ApiPaths.VISIT_PATH. The reply body is ignored, and only a
     * failure shows a network toast.
     */
    private void getVisit() {
        RequestSender requestSender = new RequestSender(
                getContext().getSharedPreferences("NStationSDK", Context.MODE_PRIVATE));

        requestSender.listener = (success, obj) -> {
            if (!success) {
                AppLog.e("NStationFragment", "getLists error : " + obj);
                try {
                    Toast.makeText(getContext(), R.string.ns_check_network_status, Toast.LENGTH_LONG).show();
                } catch (NullPointerException e) { // 컨텍스트가 없는 경우 무시
                }
            }
        };
        requestSender.url = requestSender.baseUrl + ApiPaths.VISIT_PATH;
        requestSender.method = "GET";
        requestSender.params.put("mkey", requestSender.mkey);
        requestSender.params.put("mckey", requestSender.mckey);
        requestSender.params.put("userid", requestSender.userId);
        requestSender.params.put("adid", requestSender.adid);
        requestSender.send();
    }

    /**
     * Needs sp and cp set first, as onViewCreated does. It runs once per view, either directly or
     * from the privacy dialog's agree callback.
     */
    public final void init(View view) {
        // 쇼핑 리스트 헤더
        LinearLayout ll_sort = view.findViewById(R.id.ll_sort);
        TextView tv_sort = view.findViewById(R.id.tv_sort);
        ConstraintLayout cl_can_receive_benefits = view.findViewById(R.id.cl_can_receive_benefits);
        tv_coins_value = view.findViewById(R.id.tv_coins_value);
        LinearLayout ll_benefits_received = view.findViewById(R.id.ll_benefits_received);

        // 구매 혜택
        if (sp.getInt("PREFER_BENEFITS_DISPLAY_TYPE", NStation.TYPE_BENEFITS_DISPLAY_POPUP) == NStation.TYPE_BENEFITS_DISPLAY_LIST_TOP) {
            cl_can_receive_benefits.setVisibility(View.VISIBLE);
        } else {
            cl_can_receive_benefits.setVisibility(View.GONE);
        }
        // Sorting is keyed by the localized label text, so sortType and the TextView always hold
        // one of the three sort strings.
        tv_sort.setText(sortType = getContext().getString(R.string.ns_sort_init));
        // Each click cycles the label by comparing the current text: init to high, high to low,
        // anything else back to init. The adapter is then given the new type and fully redrawn.
        ll_sort.setOnClickListener(v -> {
            String type;
            if (tv_sort.getText().equals(getContext().getString(R.string.ns_sort_init))) {
                type = getContext().getString(R.string.ns_sort_high);
            } else if (tv_sort.getText().equals(getContext().getString(R.string.ns_sort_high))) {
                type = getContext().getString(R.string.ns_sort_low);
            } else {
                type = getContext().getString(R.string.ns_sort_init);
            }

            sortType = type;
            tv_sort.setText(sortType);
            campaignAdapter.setSortType(sortType);
            campaignAdapter.notifyDataSetChanged();
        });
        ll_benefits_received.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), BenefitsReceivedActivity.class);
            getContext().startActivity(intent);
        });

        // 쇼핑 리스트
        RecyclerView rv_list = view.findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is created here, which is what lets the broadcast receiver start refreshing.
        campaignAdapter = new CampaignAdapter(getContext(), cp);
        rv_list.setAdapter(campaignAdapter);

        // 일반/CPS 선택 탭
        tabs = view.findViewById(R.id.tabs);

        View v_line = view.findViewById(R.id.v_line);

        // 요청 버튼
        ImageView iv_request = view.findViewById(R.id.iv_request);

        iv_top = view.findViewById(R.id.iv_top);

        // 구매 혜택 타입에 따른 노출
        getBenefitsType = sp.getInt("PREFER_BENEFITS_DISPLAY_TYPE", NStation.TYPE_BENEFITS_DISPLAY_POPUP);
        // In popup mode the bottom sheet opens at once; its total field is filled later by
        // getLists once the reply arrives.
        if (getBenefitsType == NStation.TYPE_BENEFITS_DISPLAY_POPUP) {
            BottomSheetDialog dialog = new BottomSheetDialog(getContext(), R.style.ShoppingList_BottomSheetDialog);
            benefitsDialog = dialog;
            dialog.setContentView(R.layout.dialog_can_receive_benefits);

            tv_popup_coins_value = dialog.findViewById(R.id.tv_popup_coins_value);

            ImageView iv_close = dialog.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(v -> dialog.dismiss());

            dialog.show();
        }

        // 구매 혜택 노출 여부
        if (sp.getBoolean("PREFER_PURCHASE_BENEFITS_VISIBILITY", true)) {
            v_line.setVisibility(View.VISIBLE);
            tabs.setVisibility(View.VISIBLE);

            tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (tab.getPosition() == 0) {
                        campaignAdapter.updateCampaigns(otherList, otherHouseList, sortType);
                    } else {
                        campaignAdapter.updateCampaigns(cpsList, cpsHouseList, sortType);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        } else {
            v_line.setVisibility(View.GONE);
            tabs.setVisibility(View.GONE);
        }

        iv_request.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), RequestActivity.class);
            getContext().startActivity(intent);
        });

        // Jumps back to the first item and hides the button until the next scroll.
        iv_top.setOnClickListener(v -> {
            rv_list.scrollToPosition(0);
            iv_top.setVisibility(View.GONE);
        });

        rv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The scroll-to-top button appears once the list is more than 1 pixel from the
                // top.
                if (recyclerView.computeVerticalScrollOffset() > 1) {
                    iv_top.setVisibility(View.VISIBLE);
                } else {
                    iv_top.setVisibility(View.GONE);
                }
            }
        });

        // The list is requested only after Utils.init calls back, while the visit request below
        // goes out immediately.
        Utils.init(getContext(), new Utils.Listener() {
            public void onInit() { getLists(); }
        });

        getVisit();
    }

    /**
     * Excludes a campaign if any "detargetpackage" entry is installed. Otherwise it excludes the
     * campaign if "targetpackage" is non-empty and none of its entries is installed. For example,
     * targetpackage ["a","b"] with only b installed returns false, so the campaign is kept. A
     * non-string entry throws ClassCastException, which the caller's catch also handles.
     */
    private boolean isNotTarget(JSONObject object) throws JSONException {
        /***
         * 캠페인 응답값 중의 detarget과 target에 따른 추가 타겟팅
         * eg) "targetpackage":["com.example.app"] -> 단말에 해당 패키지 설치 시 노출, 미설치 시 비노출
         *     "detargetpackage":["com.example.other"] -> com.example.other 패키지가 단말에 설치 시 비노출
         */
        if(object.has("detargetpackage")) {
            JSONArray detargetpkg = object.getJSONArray("detargetpackage");

            for (int i=0; i<detargetpkg.length(); i++) {
                // The first installed package decides, so the rest of the array is not checked.
                if (Utils.isInstalled(getContext().getPackageManager(), (String) detargetpkg.get(i))) {
                    AppLog.d("NStationFragment", "isNotTarget campid : " + object.optInt("campid", -1) + " / detargetpackage" + detargetpkg.get(i));
                    return true;
                }
            }
        }

        if(object.has("targetpackage")) {
            JSONArray targetpkg = object.getJSONArray("targetpackage");

            boolean isTarget = false;
            // An empty target list imposes no condition and keeps the campaign.
            if (targetpkg.length() < 1) {
                return false;
            } else {
                // The loop does not stop early; a single installed package is enough to set
                // isTarget.
                for (int i = 0; i < targetpkg.length(); i++) {
                    if (Utils.isInstalled(getContext().getPackageManager(), (String) targetpkg.get(i))) {
                        isTarget = true;
                    }
                }

                if (isTarget) {
                    return false;
                } else {
                    AppLog.d("NStationFragment", "isNotTarget campid : " + object.optInt("campid", -1) + " / targetpackage" + targetpkg);
                    return true;
                }
            }
        }

        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching, because the fragment manager adds it to the
        // container.
        return inflater.inflate(R.layout.frag_n_station, container, false);
    }

    @Override
    public void onDestroyView() {
        // Dismissing the popup with the view keeps it from outliving the layout it was built for.
        if (benefitsDialog != null) {
            benefitsDialog.dismiss();
            benefitsDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Undoes the registration and manager setup made in onViewCreated.
        getContext().unregisterReceiver(broadcastReceiver);
        cp.release();

        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLog.d("NStationFragment", "onViewCreated");

        // The shared manager is set up before anything else in this class uses cp.
        cp = CampaignManager.getInstance();
        cp.init(getContext());

        IntentFilter filter = new IntentFilter(ApiPaths.BROADCAST_ACTION);
        // The receiver is registered before init, but it stays inactive until init creates the
        // adapter.
        getContext().registerReceiver(broadcastReceiver, filter);

        // The same "NStationSDK" preferences file is read by RequestSender, so stored settings and
        // request fields come from one place.
        sp = getContext().getSharedPreferences("NStationSDK", Context.MODE_PRIVATE);

        boolean isPrivacyPopup = sp.getBoolean("PREFER_PRIVACY_POPUP", false);
        boolean isAlreadyAgreed = sp.getBoolean("PREFER_PRIVACY_AGREE", false);

        // Until the user agrees, init is not run for this view, so no list request is sent.
        if (isPrivacyPopup && !isAlreadyAgreed) {
            PrivacyDialog dialog = new PrivacyDialog(getContext(), new PrivacyDialog.OnAgreeListener() {
                public void onAgree() { init(view); }
            });
            dialog.show();
        } else {
            init(view);
        }
    }
}
