/*
 * Declares the offerwall API calls for Retrofit. Every method shares the "{page}/{action}" path,
 * so the endpoint is picked by the page and action strings passed in (the names from
 * PARAM_PAGE_KIND and PARAM_ACTION_KIND), while the method only fixes which query parameters go
 * along. Each call yields the whole Response wrapped in a Single, so AdInfoRepository can turn a
 * non-2xx code or an empty body into a "500" result. A null argument for a @Query parameter is
 * left out of the URL.
 */
package kr.co.cyvevia.sdk.offerwall.core.connections;

import io.reactivex.Single;

import kr.co.cyvevia.sdk.offerwall.core.models.JsonResult;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The PointClick API: GET {page}/{action} with the request's parameters as the query.
 */
public interface ApiService {
    /**
     * The positional order here puts adId before pickerId, the reverse of confirmAdJoin, so
     * callers must follow each method's own order.
     */
    @GET("{page}/{action}")
    Single<Response<JsonResult>> checkAdJoin(
            @Path("page") String page, @Path("action") String action,
            @Query("version") String apiVersion, @Query("package_name") String packageName,
            @Query("ad_id") String adId, @Query("picker_id") String pickerId, @Query("user_ip") String userIp,
            @Query("urinfo") String urinfo, @Query("conv_info") String convInfo);

    @GET("{page}/{action}")
    Single<Response<JsonResult>> confirmAdJoin(
            @Path("page") String page, @Path("action") String action,
            @Query("version") String apiVersion, @Query("package_name") String packageName,
            @Query("picker_id") String pickerId, @Query("ad_id") String adId, @Query("ad_kind") String adKind,
            @Query("urinfo") String urinfo);

    /**
     * Identifies the user by device_id, not by user_id as the list and history calls do.
     */
    @GET("{page}/{action}")
    Single<Response<JsonResult>> checkIfRewarded(
            @Path("page") String page, @Path("action") String action,
            @Query("version") String version, @Query("device_id") String deviceId, @Query("ad_id") String adId,
            @Query("user_agent") String userAgent, @Query("user_ip") String userIp);

    /**
     * Counts a view of one ad, named by ad_key and media_key rather than ad_id.
     */
    @GET("{page}/{action}")
    Single<Response<JsonResult>> countViewHits(
            @Path("page") String page, @Path("action") String action,
            @Query("version") String version, @Query("ad_key") String adKey, @Query("media_key") String mediaKey,
            @Query("ad_kind") String adKind, @Query("user_agent") String userAgent, @Query("user_id") String userId);

    @GET("{page}/{action}")
    Single<Response<JsonResult>> getAvailableQnAList(
            @Path("page") String page, @Path("action") String action,
            @Query("version") String version, @Query("user_id") String userId, @Query("ad_key") String adKey,
            @Query("user_agent") String userAgent);

    /**
     * Takes only the media key and abuse level; no version is sent.
     */
    @GET("{page}/{action}")
    Single<Response<JsonResult>> getMediaInfo(
            @Path("page") String page, @Path("action") String action,
            @Query("media_key") String mediaKey, @Query("abuse_level") String abuseLevel);

    /**
     * Differs from getAdListByOs only by the ad_kind filter.
     */
    @GET("{page}/{action}")
    Single<Response<JsonResult>> getAdList(
            @Path("page") String page, @Path("action") String action,
            @Query("version") String version, @Query("user_id") String userId, @Query("os_type") String osType,
            @Query("ad_kind") String adKind, @Query("user_agent") String userAgent, @Query("user_ip") String userIp,
            @Query("exclude_ad") String excludeAd);

    @GET("{page}/{action}")
    Single<Response<JsonResult>> getAdListByOs(
            @Path("page") String page, @Path("action") String action,
            @Query("version") String version, @Query("user_id") String userId, @Query("os_type") String osType,
            @Query("user_agent") String userAgent, @Query("user_ip") String userIp, @Query("exclude_ad") String excludeAd);

    /**
     * Keyed by user_id together with the agent and IP; no ad key is sent.
     */
    @GET("{page}/{action}")
    Single<Response<JsonResult>> getJoinHistoryList(
            @Path("page") String page, @Path("action") String action,
            @Query("version") String version, @Query("user_id") String userId, @Query("user_agent") String userAgent,
            @Query("user_ip") String userIp);

    /**
     * Sends the question form's name, phone, mail and problem text as query parameters alongside
     * the user and ad keys.
     */
    @GET("{page}/{action}")
    Single<Response<JsonResult>> registerQnA(
            @Path("page") String page, @Path("action") String action,
            @Query("version") String version, @Query("user_id") String userId, @Query("ad_key") String adKey,
            @Query("user_name") String userName, @Query("user_phone") String userPhone,
            @Query("user_mail") String userMail, @Query("user_agent") String userAgent,
            @Query("user_ip") String userIp, @Query("problem") String problem);
}
