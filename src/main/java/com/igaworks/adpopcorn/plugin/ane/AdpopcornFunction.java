/*
 * Bridges ActionScript calls from an Adobe AIR native extension to the Adpopcorn and
 * AdpopcornExtension classes. Each call names an operation in its first argument. The call method
 * matches that name against fixed strings and passes any further arguments, plus the current
 * activity, to the matching method. Operations that report back register anonymous listeners that
 * turn callbacks into asynchronous status events on the same FREContext. Each event uses the
 * callback name as its code and carries an empty string, an error message or JSON text as its
 * payload. Every call returns null, so results reach ActionScript only through those events.
 */
package com.igaworks.adpopcorn.plugin.ane;

import android.content.Context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.igaworks.adpopcorn.Adpopcorn;
import com.igaworks.adpopcorn.AdpopcornExtension;
import com.igaworks.adpopcorn.cores.common.APPopupAdError;
import com.igaworks.adpopcorn.cores.common.APVideoError;
import com.igaworks.adpopcorn.cores.model.APClientRewardItem;
import com.igaworks.adpopcorn.interfaces.IAPClientRewardCallbackListener;
import com.igaworks.adpopcorn.interfaces.IAPLoadVideoAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAPPopupAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAPRewardInfoCallbackListener;
import com.igaworks.adpopcorn.interfaces.IAPShowVideoAdEventListener;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance can serve many calls: the activity and methodName fields are overwritten at the
 * start of each call, while the listeners capture the freContext parameter rather than these
 * fields.
 */
public class AdpopcornFunction implements FREFunction {

    /**
     * Activity of the calling context, refreshed on every call before any operation uses it.
     */
    private Context activity;
    private String methodName = "";

    /**
     * Expects objects[0] to hold the operation name as a string and, for operations that take
     * input, objects[1] and objects[2] to hold their values; a name that matches no branch does
     * nothing. Any exception, including a missing argument or a wrong argument type, is caught and
     * printed, and the method still returns null.
     */
    @Override
    public FREObject call(final FREContext freContext, FREObject[] objects) {

        activity = freContext.getActivity();

        try {

            // If objects is empty this throws ArrayIndexOutOfBoundsException, which the final
            // catch handles, so nothing is dispatched.
            this.methodName = objects[0].getAsString();

            String log = "Method Name : " + methodName;

            if (methodName.equals("openOfferwall")) {
                Adpopcorn.openOfferWall(activity);
            } else if (methodName.equals("openFeedOfferWall")) {
                Adpopcorn.openFeedOfferWall(activity);
            } else if (methodName.equals("setUserId")) {
                // getAsString throws FRETypeMismatchException when the ActionScript value is not a
                // string, so the user id is then never set.
                Adpopcorn.setUserId(activity, objects[1].getAsString());
            } else if (methodName.equals("setSensorLandscapeEnable")) {
                Adpopcorn.setSensorLandscapeEnable(activity, objects[1].getAsBool());
            } else if (methodName.equals("setEventListener")) {

                // Replaces the event listener with one that forwards the two privacy callbacks and
                // the offerwall close as status events with empty payloads.
                Adpopcorn.setEventListener(activity, new IAdPOPcornEventListener() {
                    @Override
                    public void OnAgreePrivacy() {
                        if (null != freContext) {
                            // The async dispatch lets a callback report to ActionScript after call
                            // has already returned null.
                            freContext.dispatchStatusEventAsync("OnAgreePrivacy", "");
                        }
                    }

                    @Override
                    public void OnDisagreePrivacy() {
                        if (null != freContext) {
                            freContext.dispatchStatusEventAsync("OnDisagreePrivacy", "");
                        }
                    }

                    @Override
                    public void OnClosedOfferWallPage() {
                        if (null != freContext) {
                            freContext.dispatchStatusEventAsync("OnClosedOfferWallPage", "");
                        }
                    }
                });
            } else if (methodName.equals("loadVideoAd")) {

                Adpopcorn.loadVideoAd(activity, new IAPLoadVideoAdEventListener() {
                    @Override
                    public void OnLoadVideoAdSuccess() {
                        if (null != freContext) {
                            freContext.dispatchStatusEventAsync("OnLoadVideoAdSuccess", "");
                        }
                    }

                    @Override
                    public void OnLoadVideoAdFailure(APVideoError error) {
                        if (null != freContext) {
                            // Failures carry the error message as the payload in place of the
                            // empty string used on success.
                            freContext.dispatchStatusEventAsync("OnLoadVideoAdFailure",
                                    error.getErrorMessage());
                        }
                    }
                });
            } else if (methodName.equals("showVideoAd")) {

                Adpopcorn.showVideoAd(activity, new IAPShowVideoAdEventListener() {
                    @Override
                    public void OnShowVideoAdSuccess() {
                        if (null != freContext) {
                            freContext.dispatchStatusEventAsync("OnShowVideoAdSuccess", "");
                        }
                    }

                    @Override
                    public void OnShowVideoAdFailure(APVideoError error) {
                        if (null != freContext) {
                            freContext.dispatchStatusEventAsync("OnShowVideoAdFailure",
                                    error.getErrorMessage());
                        }
                    }

                    @Override
                    public void OnVideoAdClose() {
                        if (null != freContext) {
                            freContext.dispatchStatusEventAsync("OnVideoAdClose", "");
                        }
                    }
                });
            } else if (methodName.equals("useFlagShowWhenLocked")) {
                AdpopcornExtension.useFlagShowWhenLocked(activity, objects[1].getAsBool());
            } else if (methodName.equals("setClientRewardCallbackListener")) {

                // The plugin flag is set on every registration, just before the reward listener is
                // installed.
                AdpopcornExtension.setFromPluginAPI(activity, true);
                AdpopcornExtension.setClientRewardCallbackListener(activity, new IAPClientRewardCallbackListener() {
                    @Override
                    public void onGetRewardInfo(boolean isNetworkError, String errorMsg, APClientRewardItem[] rewards) {

                        // With no rewards nothing is sent, so the network error flag and message
                        // of an empty result never reach ActionScript.
                        if (rewards == null || rewards.length == 0) {
                            return;
                        }

                        // Each reward produces its own onGetRewardInfo event holding one JSON
                        // object, so three pending rewards mean three separate events; a
                        // JSONException on one item skips only that item.
                        for (APClientRewardItem reward : rewards) {
                            JSONObject rewardJson = new JSONObject();
                            try {

                                // Keys are renamed for the ActionScript side: the campaign title
                                // goes out as campaignname and the RTID as rewardkey.
                                rewardJson.put("campaignkey", reward.getCampaignKey());
                                rewardJson.put("campaignname", reward.getCampaignTitle());
                                rewardJson.put("quantity", reward.getRewardQuantity());
                                rewardJson.put("cv", reward.getCV());
                                rewardJson.put("rewardkey", reward.getRTID());

                                String log = "onGetRewardInfo : " + rewardJson.toString();

                                if (null != freContext) {
                                    freContext.dispatchStatusEventAsync("onGetRewardInfo",
                                            rewardJson.toString());
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onDidGiveRewardItemResult(boolean isNetworkError, String errorMsg, int reqRewardAmount, String rewardKey) {

                        // The payload joins the reward key and the network error flag with a
                        // slash, e.g. key abc with no error gives abc/false; a null key becomes
                        // null/false through string concatenation. reqRewardAmount and errorMsg
                        // are not forwarded.
                        rewardKey += "/" + String.valueOf(isNetworkError);

                        String log = "onDidGiveRewardItemResult : " + rewardKey;

                        if (null != freContext) {
                            freContext.dispatchStatusEventAsync("onDidGiveRewardItemResult", rewardKey);
                        }
                    }
                });
            } else if (methodName.equals("getClientPendingRewardItems")) {
                AdpopcornExtension.getClientPendingRewardItems(activity);
            } else if (methodName.equals("didGiveRewardItem")) {
                // Takes two string arguments, objects[1] then objects[2], passed on in that order.
                AdpopcornExtension.didGiveRewardItemWithRewardKey(activity, objects[1].getAsString(), objects[2].getAsString());
            } else if (methodName.equals("setExceptionPermissionList")) {
                // The permission list arrives as a single int read from objects[1].
                AdpopcornExtension.setExceptionPermissionList(activity, objects[1].getAsInt());
            } else if (methodName.equals("getEarnableTotalRewardInfo")) {

                // Reports the query outcome as one JSON payload with queryResult, totalCount and
                // totalReward.
                AdpopcornExtension.getEarnableTotalRewardInfo(activity, new IAPRewardInfoCallbackListener() {
                    @Override
                    public void OnEarnableTotalRewardInfo(boolean queryResult, int totalCount, String totalReward) {

                        String log = "OnEarnableTotalRewardInfo : " + queryResult;

                        // Any exception while building or dispatching is swallowed, and the event
                        // is then not sent.
                        try {
                            JSONObject jsonObject = new JSONObject();

                            jsonObject.put("queryResult", queryResult);
                            jsonObject.put("totalCount", totalCount);
                            jsonObject.put("totalReward", totalReward);

                            freContext.dispatchStatusEventAsync("OnEarnableTotalRewardInfo",
                                    jsonObject.toString());
                        } catch (Exception e) {

                        }
                    }
                });
            } else if (methodName.equals("checkRequiredPermission")) {
                Adpopcorn.checkRequiredPermission(freContext.getActivity());
            } else if (methodName.equals("onRequestPermissionsResult")) {
                // intentionally does nothing
            } else if (methodName.equals("loadPopupAd")) {
                // One listener covers loading, showing and closing the popup ad, each mapped to a
                // status event of the same name.
                Adpopcorn.loadPopupAd(activity, new IAPPopupAdEventListener() {

                    @Override
                    public void OnLoadPopupAdSuccess() {
                        if (null != freContext) {
                            freContext.dispatchStatusEventAsync("OnLoadPopupAdSuccess", "");
                        }

                    }

                    @Override
                    public void OnLoadPopupAdFailure(APPopupAdError error) {
                        if (null != freContext) {
                            freContext.dispatchStatusEventAsync("OnLoadPopupAdFailure",
                                    error.getErrorMessage());
                        }

                    }

                    @Override
                    public void OnShowPopupAdSuccess() {
                        if (null != freContext) {
                            freContext.dispatchStatusEventAsync("OnShowPopupAdSuccess", "");
                        }

                    }

                    @Override
                    public void OnShowPopupAdFailure(APPopupAdError error) {
                        if (null != freContext) {
                            freContext.dispatchStatusEventAsync("OnShowPopupAdFailure",
                                    error.getErrorMessage());
                        }
                    }

                    @Override
                    public void OnPopupAdClose() {
                        if (null != freContext) {
                            freContext.dispatchStatusEventAsync("OnPopupAdClose", "");
                        }
                    }
                });

            } else if (methodName.equals("showPopupAd")) {
                Adpopcorn.showPopupAd(freContext.getActivity());
            }

        } catch (IllegalStateException e) {
            // Type mismatch and invalid object errors come from reading arguments, and wrong
            // thread errors come from FRE calls made off the runtime thread. Each is only printed,
            // and the caller gets the same null as on success.
            e.printStackTrace();
        } catch (FRETypeMismatchException e) {
            e.printStackTrace();
        } catch (FREInvalidObjectException e) {
            e.printStackTrace();
        } catch (FREWrongThreadException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
