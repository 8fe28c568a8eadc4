// Plain stand-in for the reward SDK's ad service (the outside hosts that ServerUrlSettings names:
// config, point ...), which can't be had: a small HTTP server on 127.0.0.1 (free port) that answers
// from the sessions it makes, the external profiles, the config entries, balances and point config it is given,
// takes the BI event uploads (answering the event types to filter out), and keeps the calls it receives.
// Feed: the feed remote config of a unit (feed/configs/{unitId}).
// The base component's ad engine: the feed's base reward of a unit (v1/base-rewards, claimed once),
// the unit's articles page by page (v1/articles), the unit's ads of the asked types (and revenue types) page by page (v1/ads), and the campaign event URLs it is given (/events/...).
// The lottery ticket and its draws (v1/lottery-tickets/...), the daily reward of a unit and its attendance.
// The push config of an app (api/v3/notiplus/configs): its notifications by time of day.
// The pop pedometer's milestones of a reward unit (v1/pedometer/milestones) and their rewards, each paid once (v1/pedometer/rewards).
// The pop's custom preview message of a unit (api/v3/custom-preview-message/config).
// The error tracker's Sentry envelopes (api/{project}/envelope/, gzipped or plain), kept as text.
// An ad's reward status after its landing (v1/rewards/status): each ad of a unit pays once ("success", then "already_received"), an unknown ad is "invalid".
// External auth (v1/extauth/...): the app's provider, the provider's sign-in (it signs in extauthAccount and
// redirects to redirect_uri with a new session), the account of a session and whether the provider still authorizes it.
// Point the SDK at it with ServerUrlSettings[domain] = ServerUrl(server.baseUrl()) (pointAll).
package com.zenvitec.server;

import com.zenvitec.lib.endpoint.ServerDomain;
import com.zenvitec.lib.endpoint.ServerUrl;
import com.zenvitec.lib.endpoint.ServerUrlSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdServiceServer extends NanoHTTPD {
    /** Remote config entries by app id. */
    public final Map<String, Map<String, String>> configs = new HashMap<>();
    /** Point balance by auth token (the Bearer token of the call). */
    public final Map<String, Integer> balances = new HashMap<>();
    /** The app's point config. */
    public long minRedeemAmount = 1, pointRate = 1;
    public boolean autoRedeem = false;
    /** External profiles by unit id: {external_id, app_key, extra}. */
    public final Map<String, JSONObject> externalProfiles = new HashMap<>();
    /** Sessions made (/sessions): the user id of each auth token. */
    public final Map<String, String> sessions = new LinkedHashMap<>();
    /** Feed remote configs by unit id: {config, expires_at}. */
    public final Map<String, JSONObject> feedConfigs = new HashMap<>();
    /** The user's ticket of the active lottery: {lottery: {id, is_drawable, day, winning_numbers}, numbers}. */
    public JSONObject lotteryTicket;
    /** Daily rewards by unit id: {entry_point: {is_attended, reward_callback}, details: {...}}. */
    public final Map<String, JSONObject> dailyRewards = new HashMap<>();
    /** The push notifications of an app by app id ({title, description, icon, schedule_hour_minute}). */
    public final Map<String, JSONArray> pushConfigs = new HashMap<>();
    /** Base reward amounts by unit id: the user can claim each once (the id handed out is the claim's key). */
    public final Map<String, Integer> baseRewards = new HashMap<>();
    /** Ads by unit id: {id, creative: {type, title, ...}, landing_reward, action_reward, impression_trackers ...}. */
    public final Map<String, List<JSONObject>> ads = new HashMap<>();
    /** Articles by unit id: {id, title, landing_url, image_url}, handed out size at a time. */
    public final Map<String, List<JSONObject>> articles = new HashMap<>();
    /** Pedometer milestones by reward unit id: {step, point}; the steps whose reward was claimed; whether claims are held pending. */
    public final Map<String, List<JSONObject>> pedometerMilestones = new HashMap<>();
    public final Map<String, java.util.Set<Long>> pedometerRewarded = new HashMap<>();
    public boolean pedometerRewardPending = false;
    /** The pop's custom preview message config by unit id. */
    public final Map<String, JSONObject> customPreviewMessages = new HashMap<>();
    /** The ads (unit id -> campaign ids) whose reward was paid. */
    public final Map<String, java.util.Set<Long>> rewardedAds = new HashMap<>();
    /** The video sessions whose reward postback came in. */
    public final java.util.Set<String> rewardedVideoSessions = new java.util.LinkedHashSet<>();
    /** The media files the server serves under videos/<name> (the video ads' media). */
    public final Map<String, byte[]> videoFiles = new HashMap<>();
    /** The VAST video ads' reward terms by campaign id (minimum_time_type, minimum_time_value, final_landing_beacon ...). */
    public final Map<String, JSONObject> videoAds = new HashMap<>();
    private int videoSessions = 0;
    private final java.util.Random random = new java.util.Random();
    /** Every call: "path", the query parameters and the headers (lower-case names). */
    public final List<Map<String, String>> calls = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The bodies of the BI uploads (/bi/v1/events), and the event types the answer asks to filter out. */
    public final List<JSONObject> biUploads = new ArrayList<>();
    public final List<String> biFilter = new ArrayList<>();
    /** The Sentry envelopes received (the error tracker's, a DSN on this server). */
    public final List<String> sentryEnvelopes = java.util.Collections.synchronizedList(new ArrayList<>());

    /** External auth: the provider of each app id ({id, point_name}); the account its sign-in signs in
     *  ({account_id, gender, year_of_birth}); the account id of each session made; the accounts the provider revoked. */
    public final Map<String, JSONObject> extauthProviders = new HashMap<>();
    public JSONObject extauthAccount;
    public final Map<String, String> extauthSessions = new HashMap<>();
    public final java.util.Set<String> revokedExtauthAccounts = new java.util.HashSet<>();

    public AdServiceServer() throws IOException {
        super("127.0.0.1", 0);
        start(SOCKET_READ_TIMEOUT, true);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    /** Points every host of ServerUrlSettings at this server. */
    public AdServiceServer pointAll() {
        for (ServerDomain domain : ServerDomain.values()) {
            ServerUrlSettings.set(domain, new ServerUrl(baseUrl()));
        }
        return this;
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        Map<String, String> call = new LinkedHashMap<>(session.getHeaders());
        Map<String, String> body = new HashMap<>();
        if (session.getUri().matches("/api/[^/]+/envelope/?")) {
            return sentryEnvelope(session);
        }
        try {
            if (session.getMethod() == Method.POST) {
                session.parseBody(body);
            }
        } catch (IOException | ResponseException e) {
            return error(Response.Status.BAD_REQUEST, e.toString());
        }
        call.putAll(session.getParms());
        call.put("path", session.getUri());
        calls.add(call);
        try {
            switch (session.getUri()) {
                case "/config/v1/configs": return listConfigs(session.getParms().get("app_id"));
                case "/sessions": return newSession(session.getParms());
                case "/v1/external-profile": {
                    JSONObject profile = externalProfiles.get(session.getParms().get("unit_id"));
                    return profile != null ? json(profile) : error(Response.Status.NOT_FOUND, "no external profile");
                }
                case "/v1/balance": return balance(session.getHeaders().get("authorization"));
                case "/v1/app-config": return json(new JSONObject().put("min_redeem_amount", minRedeemAmount)
                        .put("auto_redeem", autoRedeem).put("point_rate", pointRate));
                case "/bi/v1/events": {
                    biUploads.add(new JSONObject(body.get("postData")));
                    return json(new JSONObject().put("event_type_filter", new JSONArray(biFilter)));
                }
                case "/v1/lottery-tickets/active":
                    return lotteryTicket != null ? json(lotteryTicket) : error(Response.Status.NOT_FOUND, "no active lottery");
                case "/v1/lottery-tickets/draw": return drawLottery(new JSONObject(body.get("postData")).optString("lottery_id"));
                case "/v1/daily-reward": {
                    JSONObject dailyReward = dailyRewards.get(session.getParms().get("unit_id"));
                    return dailyReward != null ? json(dailyReward) : error(Response.Status.NOT_FOUND, "no daily reward");
                }
                case "/v1/base-rewards": return session.getMethod() == Method.POST
                        ? claimBaseReward(session.getParms()) : baseReward(session.getParms());
                case "/v1/articles": return articlePage(session.getParms());
                case "/api/v3/notiplus/configs": {
                    JSONArray pushConfig = pushConfigs.get(session.getParms().get("app_id"));
                    return pushConfig != null ? json(new JSONObject().put("configs", pushConfig)) : error(Response.Status.NOT_FOUND, "no push config");
                }
                case "/v1/ads": return adPage(session.getParms());
                case "/api/v3/custom-preview-message/config": {
                    JSONObject message = customPreviewMessages.get(session.getParms().get("unit_id"));
                    return message != null ? json(message) : error(Response.Status.NOT_FOUND, "no custom preview message");
                }
                case "/v1/pedometer/milestones": return pedometerMilestones(session.getParms().get("unit_id"));
                case "/v1/pedometer/rewards": return claimPedometerReward(session.getParms().get("unit_id"), session.getParms().get("step"));
                case "/v1/daily-reward/attendance": return attend(session.getParms().get("unit_id"), session.getParms().get("reward_callback"));
                case "/v1/rewards/status": return rewardStatus(session.getParms().get("unit_id"), session.getParms().get("campaign_id"));
                case "/v1/video/click": return videoClick(session.getParms().get("campaign_id"));
                case "/v1/video/postback": return videoPostback(session.getParms().get("session_id"));
                case "/v1/extauth/provider": {
                    JSONObject provider = extauthProviders.get(session.getParms().get("app_id"));
                    return provider != null ? json(provider) : error(Response.Status.NOT_FOUND, "no provider");
                }
                case "/v1/extauth/account":
                case "/v1/extauth/account/authorization-state": {
                    String auth = session.getHeaders().get("authorization");
                    String accountId = auth != null && auth.startsWith("Bearer ") ? extauthSessions.get(auth.substring(7)) : null;
                    if (accountId == null) return error(Response.Status.UNAUTHORIZED, "no such session");
                    if (session.getUri().endsWith("/account")) return json(new JSONObject(extauthAccount.toString()).put("account_id", accountId));
                    boolean revoked = revokedExtauthAccounts.contains(accountId);
                    return json(new JSONObject().put("success", !revoked).put("message", revoked ? "revoked" : JSONObject.NULL));
                }
                default:
                    if (session.getUri().startsWith("/videos/") && videoFiles.containsKey(session.getUri().substring(8))) {
                        byte[] media = videoFiles.get(session.getUri().substring(8));
                        return newFixedLengthResponse(Response.Status.OK, "audio/wav", new java.io.ByteArrayInputStream(media), media.length);
                    }
                    if (session.getUri().matches("/v1/extauth/[^/]+/authorize") && extauthAccount != null) {
                        String token = "extauth-" + Long.toHexString(random.nextLong());
                        extauthSessions.put(token, extauthAccount.getString("account_id"));
                        Response redirect = newFixedLengthResponse(Response.Status.REDIRECT, MIME_PLAINTEXT, "");
                        redirect.addHeader("Location", session.getParms().get("redirect_uri") + "?session=" + token);
                        return redirect;
                    }
                    if (session.getUri().startsWith("/events/")) {
                        return json(new JSONObject());
                    }
                    if (session.getUri().matches(".*/feed/configs/[^/]+")) {
                        JSONObject feedConfig = feedConfigs.get(session.getUri().substring(session.getUri().lastIndexOf('/') + 1));
                        return feedConfig != null ? json(feedConfig) : error(Response.Status.NOT_FOUND, "no feed config");
                    }
                    return error(Response.Status.NOT_FOUND, "no such path");
            }
        } catch (JSONException e) {
            return error(Response.Status.INTERNAL_ERROR, e.toString());
        }
    }

    /** A video ad's click: the campaign's reward terms with a new session and the postback URL (404 for an unknown campaign). */
    private Response videoClick(String campaignId) throws JSONException {
        JSONObject terms = videoAds.get(campaignId);
        if (terms == null) {
            return error(Response.Status.NOT_FOUND, "no such video ad");
        }
        return json(new JSONObject(terms.toString()).put("session_id", campaignId + "-" + (++videoSessions))
                .put("postback_url", baseUrl() + "/v1/video/postback"));
    }

    /** An ad's reward: paid once per ad of the unit (success, then already_received; invalid for an ad the unit lacks). */
    private Response rewardStatus(String unitId, String campaignId) throws JSONException {
        String status = "invalid";
        for (JSONObject ad : ads.getOrDefault(unitId, List.of())) {
            if (String.valueOf(ad.optLong("id")).equals(campaignId)) {
                status = rewardedAds.computeIfAbsent(unitId, k -> new java.util.HashSet<>()).add(ad.optLong("id"))
                        ? "success" : "already_received";
            }
        }
        return json(new JSONObject().put("reward_status", status));
    }

    /** A video session's reward: once per session id (409 again, 400 without one). */
    private Response videoPostback(String sessionId) throws JSONException {
        if (sessionId == null || sessionId.isEmpty()) {
            return error(Response.Status.BAD_REQUEST, "no session_id");
        }
        if (!rewardedVideoSessions.add(sessionId)) {
            return error(Response.Status.CONFLICT, "already rewarded");
        }
        return json(new JSONObject());
    }

    private Response pedometerMilestones(String unitId) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject milestone : pedometerMilestones.getOrDefault(unitId, List.of())) {
            list.put(new JSONObject(milestone.toString()).put("rewarded",
                    pedometerRewarded.getOrDefault(unitId, java.util.Set.of()).contains(milestone.getLong("step"))));
        }
        return json(new JSONObject().put("milestones", list));
    }

    private Response claimPedometerReward(String unitId, String step) throws JSONException {
        for (JSONObject milestone : pedometerMilestones.getOrDefault(unitId, List.of())) {
            if (String.valueOf(milestone.getLong("step")).equals(step)) {
                if (pedometerRewardPending) {
                    return newFixedLengthResponse(Response.Status.ACCEPTED, "application/json", "{}");
                }
                if (!pedometerRewarded.computeIfAbsent(unitId, k -> new java.util.HashSet<>()).add(milestone.getLong("step"))) {
                    return error(Response.Status.CONFLICT, "already rewarded");
                }
                return json(new JSONObject().put("point", milestone.getInt("point")));
            }
        }
        return error(Response.Status.NOT_FOUND, "no such milestone");
    }

    private Response listConfigs(String appId) throws JSONException {
        Map<String, String> entries = configs.get(appId);
        if (entries == null) {
            return error(Response.Status.NOT_FOUND, "unknown app");
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            list.put(new JSONObject().put("key", entry.getKey()).put("value", entry.getValue()));
        }
        return json(new JSONObject().put("configs", list));
    }

    private Response newSession(Map<String, String> params) throws JSONException {
        String userId = params.get("user_id");
        if (params.get("app_id") == null || userId == null) {
            return error(Response.Status.BAD_REQUEST, "app_id and user_id are required");
        }
        int n = sessions.size() + 1;
        sessions.put("token-" + n, userId);
        return json(new JSONObject().put("session_key", "session-" + n).put("auth_token", "token-" + n)
                .put("device_id", 1000 + Math.abs(userId.hashCode() % 1000)));
    }

    private Response balance(String authorization) throws JSONException {
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
        Integer amount = token != null ? balances.get(token) : null;
        if (amount == null) {
            return error(Response.Status.UNAUTHORIZED, "unknown token");
        }
        return json(new JSONObject().put("amount", String.valueOf(amount)));
    }

    /** Draws the next number (1-45) of the ticket when its lottery is the one asked for, drawable, and a number is due. */
    private Response drawLottery(String lotteryId) throws JSONException {
        if (lotteryTicket == null || !lotteryTicket.getJSONObject("lottery").getString("id").equals(lotteryId)) {
            return error(Response.Status.NOT_FOUND, "no such lottery");
        }
        JSONObject lottery = lotteryTicket.getJSONObject("lottery");
        JSONArray numbers = lotteryTicket.getJSONArray("numbers");
        if (!lottery.optBoolean("is_drawable") || numbers.length() >= lottery.getInt("day")) {
            return error(Response.Status.BAD_REQUEST, "nothing to draw");
        }
        numbers.put(1 + random.nextInt(45));
        return json(lotteryTicket);
    }

    /** Marks today's attendance of the unit when the callback is its own and it is not done yet. */
    private Response attend(String unitId, String rewardCallback) throws JSONException {
        JSONObject dailyReward = unitId != null ? dailyRewards.get(unitId) : null;
        if (dailyReward == null) {
            return error(Response.Status.NOT_FOUND, "no daily reward");
        }
        JSONObject entryPoint = dailyReward.getJSONObject("entry_point");
        if (!entryPoint.optString("reward_callback").equals(rewardCallback)) {
            return error(Response.Status.FORBIDDEN, "wrong reward callback");
        }
        if (entryPoint.optBoolean("is_attended")) {
            return error(Response.Status.CONFLICT, "already attended");
        }
        entryPoint.put("is_attended", true);
        dailyReward.getJSONObject("details").put("attendance_result_message", "Checked in (" + unitId + ")");
        return json(dailyReward);
    }

    /** The unit's base reward for a known user (id = the unit's hash, amount 0 once claimed). */
    private Response baseReward(Map<String, String> params) throws JSONException {
        String unitId = params.get("unit_id");
        if (unitId == null || params.get("publisher_user_id") == null || params.get("ifa") == null) {
            return error(Response.Status.BAD_REQUEST, "unit_id, publisher_user_id and ifa are required");
        }
        Integer amount = baseRewards.get(unitId);
        return json(new JSONObject().put("id", Math.abs(unitId.hashCode())).put("amount", amount != null ? amount : 0));
    }

    private Response claimBaseReward(Map<String, String> params) throws JSONException {
        String unitId = params.get("unit_id");
        Integer amount = unitId != null ? baseRewards.get(unitId) : null;
        if (amount == null || amount == 0 || !String.valueOf(Math.abs(unitId.hashCode())).equals(params.get("base_reward_id"))) {
            return error(Response.Status.BAD_REQUEST, "no base reward to claim");
        }
        baseRewards.put(unitId, 0);
        return json(new JSONObject().put("amount", amount));
    }

    /** The unit's ads whose creative type the request's types name (and revenue type its revenue_types, "-cps": all but cps), size at a time from the cursor on. */
    private Response adPage(Map<String, String> params) throws JSONException {
        List<JSONObject> all = ads.get(params.get("unit_id"));
        if (all == null) {
            return error(Response.Status.NOT_FOUND, "unknown unit");
        }
        JSONObject types = new JSONObject(params.getOrDefault("types", "{}"));
        List<JSONObject> matching = new ArrayList<>();
        List<String> revenueTypes = params.get("revenue_types") != null
                ? java.util.Arrays.asList(params.get("revenue_types").toLowerCase().split(",")) : List.of();
        for (JSONObject ad : all) {
            String revenueType = ad.optString("revenue_type").toLowerCase();
            boolean revenueMatches = revenueTypes.isEmpty() || revenueTypes.contains(revenueType)
                    || (revenueTypes.contains("-cps") && !revenueType.equals("cps"));
            if (types.has(ad.getJSONObject("creative").getString("type")) && revenueMatches) {
                matching.add(ad);
            }
        }
        int from = params.get("cursor") != null ? Integer.parseInt(params.get("cursor")) : 0;
        int to = Math.min(matching.size(), from + Integer.parseInt(params.getOrDefault("size", "10")));
        JSONObject page = new JSONObject().put("ads", new JSONArray(matching.subList(from, to)));
        if (to < matching.size()) {
            page.put("cursor", String.valueOf(to));
        }
        return json(page);
    }

    /** size articles of the unit from the cursor on; the next cursor while more are left. */
    private Response articlePage(Map<String, String> params) throws JSONException {
        List<JSONObject> all = articles.get(params.get("unit_id"));
        if (all == null) {
            return json(new JSONObject());
        }
        int from = params.get("cursor") != null ? Integer.parseInt(params.get("cursor")) : 0;
        int to = Math.min(all.size(), from + Integer.parseInt(params.getOrDefault("size", "10")));
        JSONObject result = new JSONObject().put("articles", new JSONArray(all.subList(from, to)));
        if (to < all.size()) {
            result.put("cursor", String.valueOf(to));
        }
        return json(new JSONObject().put("result", result));
    }

    private static Response json(JSONObject body) {
        return newFixedLengthResponse(Response.Status.OK, "application/json", body.toString());
    }

    private static Response error(Response.Status status, String message) {
        return newFixedLengthResponse(status, "application/json", "{\"error\":" + JSONObject.quote(message) + "}");
    }

    private Response sentryEnvelope(IHTTPSession session) {
        try {
            byte[] raw = new byte[Integer.parseInt(session.getHeaders().getOrDefault("content-length", "0"))];
            new java.io.DataInputStream(session.getInputStream()).readFully(raw);
            java.io.InputStream in = new java.io.ByteArrayInputStream(raw);
            if ("gzip".equals(session.getHeaders().get("content-encoding"))) {
                in = new java.util.zip.GZIPInputStream(in);
            }
            sentryEnvelopes.add(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
            return json(new JSONObject());
        } catch (IOException e) {
            return error(Response.Status.BAD_REQUEST, e.toString());
        }
    }
}
