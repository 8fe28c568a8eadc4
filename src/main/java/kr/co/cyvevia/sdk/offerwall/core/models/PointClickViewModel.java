/*
 * Wraps the offerwall HTTP endpoints in a ViewModel: each method turns a REQUEST_KIND and some
 * string parameters into a LiveData of JsonResult. Every method follows the same path. It creates
 * an empty MutableLiveData, checks that the request kind is one it accepts, and asks the
 * ApiService held by ServiceLocator for a Single of the response. It then hands that Single and
 * the LiveData to the shared AdInfoRepository, and the LiveData the repository returns becomes the
 * result. The kind supplies the page and action names that lead every service call; an unaccepted
 * kind or a caught exception leaves the caller with a LiveData this class never sets a value on.
 */
package kr.co.cyvevia.sdk.offerwall.core.models;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.Single;

import kr.co.cyvevia.sdk.offerwall.core.connections.ApiService;
import kr.co.cyvevia.sdk.offerwall.core.consts.PARAM_AD_KIND;
import kr.co.cyvevia.sdk.offerwall.core.consts.REQUEST_KIND;
import kr.co.cyvevia.sdk.offerwall.core.repositories.AdInfoRepository;
import internal.offerwall.sdk.core.impl.common.log.AppLogger;
import kr.co.cyvevia.sdk.offerwall.core.utils.ServiceLocator;

import retrofit2.Response;

public class PointClickViewModel extends ViewModel {
    /**
     * Single repository instance from AdInfoRepository.getInstance(). Every method routes its
     * Single through it, so how a response reaches the returned LiveData is decided there, not in
     * this class.
     */
    public AdInfoRepository pointClickAdInfoRepo = AdInfoRepository.getInstance();

    public LiveData<JsonResult> checkAdJoin(
            REQUEST_KIND requestKind,
            String apiVersion, String package_name, String ad_id, String picker_id,
            String user_ip, String urinfo, String conv_info
    ) {
        // Created before any check so that every exit path returns a non-null LiveData the caller
        // can observe. That includes an unaccepted kind and a caught exception.
        MutableLiveData<JsonResult> data = new MutableLiveData<>();
        if (requestKind != null || package_name != null) {
            Single<Response<JsonResult>> single = null;
            try {
                ApiService apiService = ServiceLocator.apiService;
                // Only the six BASIC_CHECK_AOS_* kinds build a request. For example, passing
                // BASIC_CHECK_IF_REWARDED here leaves single null, and the method returns the
                // LiveData created above with no value.
                if (requestKind != null && (requestKind.equals(REQUEST_KIND.BASIC_CHECK_AOS_CPI)
                        || requestKind.equals(REQUEST_KIND.BASIC_CHECK_AOS_CPE)
                        || requestKind.equals(REQUEST_KIND.BASIC_CHECK_AOS_CPA)
                        || requestKind.equals(REQUEST_KIND.BASIC_CHECK_AOS_CPS)
                        || requestKind.equals(REQUEST_KIND.BASIC_CHECK_AOS_CPC)
                        || requestKind.equals(REQUEST_KIND.BASIC_CHECK_AOS_CPSNS))) {
                    // The kind's page name and action name go first, followed by the caller's
                    // strings in the order the ApiService method declares them.
                    single = apiService.checkAdJoin(
                            requestKind.getPageKind().getPageName(), requestKind.getActionKind().getActionName(),
                            apiVersion, package_name, ad_id, picker_id, user_ip, urinfo, conv_info
                    );
                }
                if (single != null) {
                    // The repository decides which LiveData is handed back. The local variable is
                    // replaced, so the caller observes whatever fetch returns rather than
                    // necessarily the object created above.
                    data = pointClickAdInfoRepo.fetch(single, data);
                }
            } catch (Exception e) {
                // Any Exception raised while getting the service, building the Single or fetching
                // is logged and swallowed. The caller still receives whatever LiveData data held
                // at that moment.
                AppLogger.error("error=" + e.getMessage(), e);
            }
        }
        return data;
    }

    public LiveData<JsonResult> checkIfRewarded(
            REQUEST_KIND requestKind,
            String version, String device_id, String ad_id, String user_agent, String user_ip
    ) {
        MutableLiveData<JsonResult> data = new MutableLiveData<>();
        if (requestKind != null || device_id != null) {
            Single<Response<JsonResult>> single = null;
            try {
                ApiService apiService = ServiceLocator.apiService;
                // Only BASIC_CHECK_IF_REWARDED is accepted; any other kind leaves single null.
                if (requestKind != null && requestKind.equals(REQUEST_KIND.BASIC_CHECK_IF_REWARDED)) {
                    single = apiService.checkIfRewarded(
                            requestKind.getPageKind().getPageName(), requestKind.getActionKind().getActionName(),
                            version, device_id, ad_id, user_agent, user_ip
                    );
                }
                if (single != null) {
                    // Unlike every other method in this class, this one goes through
                    // fetchWithRetry, passing 3 and 2 as its two extra arguments. The other
                    // methods use plain fetch.
                    data = pointClickAdInfoRepo.fetchWithRetry(single, data, 3, 2);
                }
            } catch (Exception e) {
                AppLogger.error("error=" + e.getMessage(), e);
            }
        }
        return data;
    }

    public LiveData<JsonResult> confirmAdJoin(
            REQUEST_KIND requestKind,
            String apiVersion, String package_name, String picker_id, String ad_id, String ad_kind,
            String urinfo
    ) {
        MutableLiveData<JsonResult> data = new MutableLiveData<>();
        if (requestKind != null || package_name != null) {
            Single<Response<JsonResult>> single = null;
            try {
                ApiService apiService = ServiceLocator.apiService;
                // Mirrors checkAdJoin but accepts the six BASIC_CONFIRM_AOS_* kinds instead. A
                // check kind passed here builds nothing and yields the empty LiveData.
                if (requestKind != null && (requestKind.equals(REQUEST_KIND.BASIC_CONFIRM_AOS_CPI)
                        || requestKind.equals(REQUEST_KIND.BASIC_CONFIRM_AOS_CPE)
                        || requestKind.equals(REQUEST_KIND.BASIC_CONFIRM_AOS_CPA)
                        || requestKind.equals(REQUEST_KIND.BASIC_CONFIRM_AOS_CPS)
                        || requestKind.equals(REQUEST_KIND.BASIC_CONFIRM_AOS_CPC)
                        || requestKind.equals(REQUEST_KIND.BASIC_CONFIRM_AOS_CPSNS))) {
                    // The argument order differs from checkAdJoin: picker_id comes before ad_id,
                    // and ad_kind and urinfo follow, matching confirmAdJoin's parameter list in
                    // ApiService.
                    single = apiService.confirmAdJoin(
                            requestKind.getPageKind().getPageName(), requestKind.getActionKind().getActionName(),
                            apiVersion, package_name, picker_id, ad_id, ad_kind, urinfo
                    );
                }
                if (single != null) {
                    data = pointClickAdInfoRepo.fetch(single, data);
                }
            } catch (Exception e) {
                AppLogger.error("error=" + e.getMessage(), e);
            }
        }
        return data;
    }

    public LiveData<JsonResult> countViewHits(
            REQUEST_KIND requestKind,
            String version, String ad_key, String media_key, String ad_kind, String user_agent, String user_id
    ) {
        MutableLiveData<JsonResult> data = new MutableLiveData<>();
        if (requestKind != null || ad_key != null) {
            Single<Response<JsonResult>> single = null;
            try {
                ApiService apiService = ServiceLocator.apiService;
                // Only BASIC_COUNT_VIEW_HITS builds a request; the ad key, media key and ad kind
                // are forwarded as given.
                if (requestKind != null && requestKind.equals(REQUEST_KIND.BASIC_COUNT_VIEW_HITS)) {
                    single = apiService.countViewHits(
                            requestKind.getPageKind().getPageName(), requestKind.getActionKind().getActionName(),
                            version, ad_key, media_key, ad_kind, user_agent, user_id
                    );
                }
                if (single != null) {
                    data = pointClickAdInfoRepo.fetch(single, data);
                }
            } catch (Exception e) {
                AppLogger.error("error=" + e.getMessage(), e);
            }
        }
        return data;
    }

    public LiveData<JsonResult> getAvailableQnAList(REQUEST_KIND requestKind, String version, String user_id, String ad_key, String user_agent) {
        MutableLiveData<JsonResult> data = new MutableLiveData<>();
        if (requestKind != null || user_id != null) {
            Single<Response<JsonResult>> single = null;
            try {
                ApiService apiService = ServiceLocator.apiService;
                // Only BASIC_AVAILABLE_QNA_LIST builds a request; any other kind returns the
                // LiveData without a value.
                if (requestKind != null && requestKind.equals(REQUEST_KIND.BASIC_AVAILABLE_QNA_LIST)) {
                    single = apiService.getAvailableQnAList(
                            requestKind.getPageKind().getPageName(), requestKind.getActionKind().getActionName(),
                            "", user_id, ad_key, ""
                    );
                }
                if (single != null) {
                    data = pointClickAdInfoRepo.fetch(single, data);
                }
            } catch (Exception e) {
                AppLogger.error("error=" + e.getMessage(), e);
            }
        }
        return data;
    }

    public LiveData<JsonResult> getMediaInfo(REQUEST_KIND requestKind, String media_key, String abuse_level) {
        MutableLiveData<JsonResult> data = new MutableLiveData<>();
        if (requestKind != null || abuse_level != null) {
            Single<Response<JsonResult>> single = null;
            try {
                ApiService apiService = ServiceLocator.apiService;
                // Only BASIC_GET_MEDIA_INFO builds a request. media_key and abuse_level are the
                // only caller values sent after the page and action names.
                if (requestKind != null && requestKind.equals(REQUEST_KIND.BASIC_GET_MEDIA_INFO)) {
                    single = apiService.getMediaInfo(
                            requestKind.getPageKind().getPageName(), requestKind.getActionKind().getActionName(),
                            media_key, abuse_level
                    );
                }
                if (single != null) {
                    data = pointClickAdInfoRepo.fetch(single, data);
                }
            } catch (Exception e) {
                AppLogger.error("error=" + e.getMessage(), e);
            }
        }
        return data;
    }

    public LiveData<JsonResult> getAdList(
            REQUEST_KIND requestKind,
            String version, String user_id, String user_agent, String user_ip, String exclude_ad
    ) {
        MutableLiveData<JsonResult> data = new MutableLiveData<>();
        if (requestKind != null || user_id != null) {
            try {
                Single<Response<JsonResult>> single = null;
                ApiService apiService = ServiceLocator.apiService;
                // Unlike the other methods, this one accepts many kinds. Each case group decides
                // which of the OS type and ad kind parameters carry a value and which are sent as
                // empty strings.
                if (requestKind != null) {
                    String osTypeName;
                    String kindName;
                    String pageName;
                    String actionName;
                    // the OS and ad kind parameters depend on the kind of list requested
                    switch (requestKind) {
                        // ANY_* single-kind lists and the ANY_ALL kind send the kind's ad kind
                        // name with an empty OS type, so the list is narrowed by ad kind only.
                        case BASIC_GET_LIST_ANY_ALL:
                        case BASIC_GET_LIST_ANY_CPA:
                        case BASIC_GET_LIST_ANY_CPE:
                        case BASIC_GET_LIST_ANY_CPI:
                        case BASIC_GET_LIST_ANY_CPS:
                        case BASIC_GET_LIST_ANY_CPC:
                        case BASIC_GET_LIST_ANY_CPSNS:
                            pageName = requestKind.getPageKind().getPageName();
                            actionName = requestKind.getActionKind().getActionName();
                            kindName = requestKind.getAdKind().getKindName();
                            osTypeName = "";
                            single = apiService.getAdList(pageName, actionName, version, user_id, osTypeName, kindName, "", user_ip, "");
                            break;
                        // Participation lists send the kind's OS type and leave the ad kind empty.
                        case BASIC_GET_LIST_ANY_PARTICIPATE:
                        case BASIC_GET_LIST_AOS_PARTICIPATE:
                        case BASIC_GET_LIST_IOS_PARTICIPATE:
                            pageName = requestKind.getPageKind().getPageName();
                            actionName = requestKind.getActionKind().getActionName();
                            osTypeName = requestKind.getOsKind().getTypeName();
                            kindName = "";
                            single = apiService.getAdList(pageName, actionName, version, user_id, osTypeName, kindName, "", user_ip, "");
                            break;
                        // Shopping lists take the OS type from the kind, but the ad kind parameter
                        // comes from PARAM_AD_KIND.getShoppingAdType() rather than from the kind's
                        // own ad kind.
                        case BASIC_GET_LIST_ANY_SHOPPING:
                        case BASIC_GET_LIST_AOS_SHOPPING:
                        case BASIC_GET_LIST_IOS_SHOPPING:
                            {
                                pageName = requestKind.getPageKind().getPageName();
                                actionName = requestKind.getActionKind().getActionName();
                                osTypeName = requestKind.getOsKind().getTypeName();
                                requestKind.getAdKind();
                                kindName = PARAM_AD_KIND.getShoppingAdType();
                                single = apiService.getAdList(pageName, actionName, version, user_id, osTypeName, kindName, "", user_ip, "");
                                break;
                            }
                        // All-ads lists for one OS use the separate getAdListByOs endpoint, which
                        // has no ad kind parameter and is sent only the kind's OS type.
                        case BASIC_GET_LIST_AOS_ALL:
                        case BASIC_GET_LIST_IOS_ALL:
                            single = apiService.getAdListByOs(
                                    requestKind.getPageKind().getPageName(), requestKind.getActionKind().getActionName(), "1.0",
                                    user_id, requestKind.getOsKind().getTypeName(), "", user_ip, ""
                            );
                            break;
                        // OS-specific single-kind lists send both the OS type and the ad kind name
                        // from the kind. For example, BASIC_GET_LIST_IOS_CPI supplies the iOS type
                        // name and the CPI kind name.
                        case BASIC_GET_LIST_AOS_CPA:
                        case BASIC_GET_LIST_AOS_CPE:
                        case BASIC_GET_LIST_AOS_CPI:
                        case BASIC_GET_LIST_AOS_CPS:
                        case BASIC_GET_LIST_AOS_CPC:
                        case BASIC_GET_LIST_AOS_CPSNS:
                        case BASIC_GET_LIST_IOS_CPA:
                        case BASIC_GET_LIST_IOS_CPE:
                        case BASIC_GET_LIST_IOS_CPI:
                        case BASIC_GET_LIST_IOS_CPS:
                        case BASIC_GET_LIST_IOS_CPC:
                        case BASIC_GET_LIST_IOS_CPSNS:
                            pageName = requestKind.getPageKind().getPageName();
                            actionName = requestKind.getActionKind().getActionName();
                            osTypeName = requestKind.getOsKind().getTypeName();
                            kindName = requestKind.getAdKind().getKindName();
                            single = apiService.getAdList(pageName, actionName, version, user_id, osTypeName, kindName, "", user_ip, "");
                            break;
                        // Any kind not listed above, such as a check or confirm kind, leaves
                        // single null, so the empty LiveData is returned.
                        default:
                            break;
                    }
                }
                if (single != null) {
                    data = pointClickAdInfoRepo.fetch(single, data);
                }
            } catch (Exception e) {
                AppLogger.error("error=" + e.getMessage(), e);
            }
        }
        return data;
    }

    public LiveData<JsonResult> getJoinHistoryList(REQUEST_KIND requestKind, String version, String user_id, String user_agent, String user_ip) {
        MutableLiveData<JsonResult> data = new MutableLiveData<>();
        if (requestKind != null || user_id != null) {
            Single<Response<JsonResult>> single = null;
            try {
                ApiService apiService = ServiceLocator.apiService;
                // Only BASIC_HISTORY_LIST builds a request; any other kind returns the LiveData
                // without a value.
                if (requestKind != null && requestKind.equals(REQUEST_KIND.BASIC_HISTORY_LIST)) {
                    single = apiService.getJoinHistoryList(
                            requestKind.getPageKind().getPageName(), requestKind.getActionKind().getActionName(),
                            "", user_id, user_agent, ""
                    );
                }
                if (single != null) {
                    data = pointClickAdInfoRepo.fetch(single, data);
                }
            } catch (Exception e) {
                AppLogger.error("error=" + e.getMessage(), e);
            }
        }
        return data;
    }

    public LiveData<JsonResult> registerQnA(REQUEST_KIND requestKind, String version, String user_id, String ad_key, String user_name, String user_phone, String user_mail, String user_agent, String user_ip, String problem) {
        MutableLiveData<JsonResult> data = new MutableLiveData<>();
        if (requestKind != null || user_id != null) {
            Single<Response<JsonResult>> single = null;
            try {
                ApiService apiService = ServiceLocator.apiService;
                // Only BASIC_REGISTER_QNA is accepted. The user's name, phone, mail, agent, IP and
                // problem text follow ad_key in that order, matching registerQnA in ApiService.
                if (requestKind != null && requestKind.equals(REQUEST_KIND.BASIC_REGISTER_QNA)) {
                    single = apiService.registerQnA(
                            requestKind.getPageKind().getPageName(), requestKind.getActionKind().getActionName(),
                            version, user_id, ad_key, user_name, user_phone, user_mail, user_agent, user_ip, problem
                    );
                }
                if (single != null) {
                    data = pointClickAdInfoRepo.fetch(single, data);
                }
            } catch (Exception e) {
                AppLogger.error("error=" + e.getMessage(), e);
            }
        }
        return data;
    }
}
