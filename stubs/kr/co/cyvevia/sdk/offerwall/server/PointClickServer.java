/*
 * Stand-in for the PointClick offerwall API (an ad service that can't be had). A NanoHTTPD server
 * on 127.0.0.1 that keeps media, ads, joins, view hits and questions in memory and answers
 * GET /{page}/{action} as the SDK's ApiService asks: media/info, ad/list, ad/list_by_os, ad/hits,
 * join/check (hands out the landing url and records the join), join/confirm (rewards it),
 * join/rewarded, join/history, qna/list and qna/register. Point the SDK at it with
 * kr.co.cyvevia.sdk.offerwall.core.utils.ServiceLocator.setServer(getUrl()).
 */
package kr.co.cyvevia.sdk.offerwall.server;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointClickServer extends NanoHTTPD {
    private final Map<String, String[]> media = new HashMap<>();
    private final Map<String, JSONObject> ads = new LinkedHashMap<>();
    private final Map<String, Map<String, Boolean>> joins = new HashMap<>();
    private final Map<String, Integer> hits = new HashMap<>();
    private final List<Map<String, String>> questions = new ArrayList<>();

    public PointClickServer() throws IOException {
        super("127.0.0.1", 0);
        start(SOCKET_READ_TIMEOUT, true);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getListeningPort() + "/";
    }

    public synchronized void addMedia(String mediaKey, boolean splash, String offerwallType) {
        media.put(mediaKey, new String[]{String.valueOf(splash), offerwallType});
    }

    public synchronized void addAd(String adKey, String name, String type, String typeSub, int reward,
                                   String packageName, String landingUrl) throws JSONException {
        ads.put(adKey, new JSONObject().put("adKey", adKey).put("adName", name).put("adSubName", name)
                .put("adType", type).put("adTypeSub", typeSub).put("rewardView", String.valueOf(reward))
                .put("rewardUnit", "P").put("installChecker", packageName).put("landingUrl", landingUrl)
                .put("adParticipation", "").put("adDescription", ""));
    }

    /** Records a user's join of an ad (the advertiser's report of a finished one when rewarded). */
    public synchronized void recordJoin(String userId, String adKey, boolean rewarded) {
        joins.computeIfAbsent(userId, k -> new HashMap<>()).put(adKey, rewarded);
    }

    public synchronized int hits(String adKey) {
        return hits.getOrDefault(adKey, 0);
    }

    public synchronized Boolean joinState(String userId, String adKey) {
        return joins.getOrDefault(userId, new HashMap<>()).get(adKey);
    }

    public synchronized List<Map<String, String>> questions() {
        return new ArrayList<>(questions);
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        Map<String, String> q = new HashMap<>();
        for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) q.put(e.getKey(), e.getValue().get(0));
        try {
            return json(answer(session.getUri().replaceAll("^/+", ""), q));
        } catch (JSONException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", e.getMessage());
        }
    }

    private JSONObject answer(String path, Map<String, String> q) throws JSONException {
        switch (path) {
            case "media/info": {
                String[] m = media.get(q.get("media_key"));
                if (m == null) return result("401", "unknown media");
                return result("200", "ok").put("mediaInfo", new JSONObject().put("mediaSplashScreen", m[0]).put("mediaOfferwallType", m[1]));
            }
            case "ad/list":
            case "ad/list_by_os": {
                if (empty(q.get("user_id"))) return result("402", "user_id required");
                String kind = path.equals("ad/list_by_os") ? null : q.getOrDefault("ad_kind", "");
                JSONArray list = new JSONArray();
                for (JSONObject ad : ads.values()) {
                    String type = ad.getString("adType");
                    if (kind == null || (kind.isEmpty() ? !type.equals("CPS") : type.equals(kind))) list.put(forUser(ad, q.get("user_id")));
                }
                return result("200", "ok").put("adList", list);
            }
            case "ad/hits": {
                if (!ads.containsKey(q.get("ad_key"))) return result("204", "unknown ad");
                hits.merge(q.get("ad_key"), 1, Integer::sum);
                return result("200", "ok");
            }
            case "join/check": {
                JSONObject ad = ads.get(q.get("ad_id"));
                if (ad == null || empty(q.get("picker_id"))) return result("204", "");
                Map<String, Boolean> user = joins.computeIfAbsent(q.get("picker_id"), k -> new HashMap<>());
                if (Boolean.TRUE.equals(user.get(q.get("ad_id")))) return result("409", "이미 참여한 광고입니다.");
                user.put(q.get("ad_id"), false);
                return result("200", "ok").put("landingUrl", ad.getString("landingUrl"));
            }
            case "join/confirm": {
                Map<String, Boolean> user = joins.get(q.get("picker_id"));
                if (user == null || !user.containsKey(q.get("ad_id"))) return result("204", "no join");
                user.put(q.get("ad_id"), true);
                return result("200", "ok");
            }
            case "join/rewarded":
                return result("200", "ok").put("rewarded", Boolean.TRUE.equals(joinState(q.get("user_ip"), q.get("ad_id"))));
            case "join/history":
            case "qna/list": {
                if (empty(q.get("user_id"))) return result("402", "user_id required");
                JSONArray list = new JSONArray();
                for (String adKey : joins.getOrDefault(q.get("user_id"), new HashMap<>()).keySet()) {
                    if (ads.containsKey(adKey)) list.put(forUser(ads.get(adKey), q.get("user_id")));
                }
                return result("200", "ok").put("adList", list);
            }
            case "qna/register": {
                for (String key : new String[]{"user_id", "ad_key", "user_name", "user_mail", "problem"}) {
                    if (empty(q.get(key))) return result("402", key + " required");
                }
                questions.add(q);
                return result("200", "문의가 등록되었습니다. (" + questions.size() + ")");
            }
            default:
                return result("500", "unknown request " + path);
        }
    }

    private JSONObject forUser(JSONObject ad, String userId) throws JSONException {
        return new JSONObject(ad.toString()).put("rewarded", Boolean.TRUE.equals(joinState(userId, ad.getString("adKey"))));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONObject result(String code, String message) throws JSONException {
        return new JSONObject().put("resultCode", code).put("resultMessage", message);
    }

    private static Response json(JSONObject body) {
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", body.toString());
    }
}
