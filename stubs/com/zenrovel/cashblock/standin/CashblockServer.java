// Stand-in for the cashblock server (an ad service that can't be had): a small in-memory server on
// 127.0.0.1 that answers BehaviorExecutor's calls ("/v1.0.0/<endpoint>") from the apps, users,
// tickets, missions, roulettes, reward boxes and notices it is given. Point the code at it with
// BehaviorExecutor.baseUrl = server.baseUrl().
package com.zenrovel.cashblock.standin;

import android.util.Base64;

import org.joda.time.DateTime;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import fi.iki.elonen.NanoHTTPD;

public class CashblockServer extends NanoHTTPD {
    public static final String TICKET_ITEM_ID = "2cb21818f26346fbb86173ae6b39bd14";

    private static class User {
        String userId, gender, birthDate, deviceAdid = "";
        boolean ageVerified;
        final List<JSONObject> history = new ArrayList<>();
        final Map<String, Integer> missions = new HashMap<>();
        final List<String> openedBoxes = new ArrayList<>();
        final List<JSONObject> contacts = new ArrayList<>();
        final Map<String, String> participations = new HashMap<>();

        int balance() {
            int sum = 0;
            for (JSONObject entry : history) sum += entry.optInt("amount");
            return sum;
        }
    }

    private static class Failure extends Exception {
        final Response.Status status;
        final String code;

        Failure(Response.Status status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private final Map<String, String> apps = new HashMap<>();
    private final Map<String, String[]> publishers = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final Map<String, int[]> missions = new HashMap<>();
    private final Map<String, JSONObject> roulettes = new LinkedHashMap<>();
    private final Map<String, JSONObject> boxes = new LinkedHashMap<>();
    private final List<JSONObject> notices = new ArrayList<>();
    private final List<JSONObject> popups = new ArrayList<>();
    private final List<JSONObject> ranking = new ArrayList<>();
    private final Map<String, String> contactMessages = new HashMap<>();
    private final List<String> eventLog = new ArrayList<>();
    private final Map<String, Object[]> banners = new HashMap<>();
    private final Random random = new Random();
    private int sequence;

    public CashblockServer() throws IOException {
        super("127.0.0.1", 0);
        start(SOCKET_READ_TIMEOUT, true);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getListeningPort() + "/";
    }

    public synchronized void addApp(String appId, String appSecret) { apps.put(appId, appSecret); }

    public synchronized void addPublisher(String publisherId, String appKey, String appId) {
        publishers.put(publisherId + ":" + appKey, new String[]{appId, apps.get(appId)});
    }

    public synchronized void putSetting(String key, String value) { settings.put(key, value); }

    /** A mission of goal actions that gives rewardTickets once reached. */
    public synchronized void addMission(String missionId, int goal, int rewardTickets) { missions.put(missionId, new int[]{goal, rewardTickets}); }

    /** A roulette that takes ticketCost tickets and gives one of rewards (points). */
    public synchronized void addRoulette(String rouletteId, String title, String textColor, int ticketCost, int... rewards) throws JSONException {
        roulettes.put(rouletteId, new JSONObject().put("rouletteID", rouletteId).put("title", title).put("displayTitle", title)
                .put("imageUrl", "").put("iconUrl", "").put("textColor", textColor).put("cost", ticketCost)
                .put("rewards", new JSONArray(rewards)));
    }

    /** A reward box that gives rewardTickets tickets when opened, once per user. */
    public synchronized void addRewardBox(String boxId, String title, int rewardTickets) throws JSONException {
        boxes.put(boxId, new JSONObject().put("boxID", boxId).put("title", title).put("imageUrl", "").put("reward", rewardTickets));
    }

    public synchronized void addNotice(String noticeId, String title, String contents) throws JSONException {
        notices.add(new JSONObject().put("noticeID", noticeId).put("title", title).put("contents", contents));
    }

    public synchronized void addPopup(String popupId, String imageUrl, String landingUrl) throws JSONException {
        popups.add(new JSONObject().put("popupID", popupId).put("imageUrl", imageUrl).put("landingUrl", landingUrl));
    }

    public synchronized void setContactMessage(String advertiseId, String message) { contactMessages.put(advertiseId, message); }

    /** The banner of an adcash placement: its image (PNG) and landing page. */
    public synchronized void addBanner(String placementId, byte[] png, String landingUrl) { banners.put(placementId, new Object[]{png, landingUrl}); }

    /** "userID eventKey params" of each event logged. */
    public synchronized List<String> eventLog() { return new ArrayList<>(eventLog); }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        try {
            Map<String, String> files = new HashMap<>();
            session.parseBody(files);
            String body = files.containsKey("content")
                    ? new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(files.get("content"))), "UTF-8")
                    : files.get("postData");
            JSONObject in = body == null || body.isEmpty() ? new JSONObject() : new JSONObject(body);
            for (Map.Entry<String, List<String>> p : session.getParameters().entrySet()) in.put(p.getKey(), p.getValue().get(0));
            String uri = session.getUri();
            if (uri.startsWith("/v1.0.0/adcash/image/") && banners.containsKey(uri.substring("/v1.0.0/adcash/image/".length()))) {
                byte[] png = (byte[]) banners.get(uri.substring("/v1.0.0/adcash/image/".length()))[0];
                return newFixedLengthResponse(Response.Status.OK, "image/png", new java.io.ByteArrayInputStream(png), png.length);
            }
            if (!uri.startsWith("/v1.0.0/")) throw new Failure(Response.Status.NOT_FOUND, "NOT_FOUND", uri);
            String route = session.getMethod().name() + " " + uri.substring("/v1.0.0/".length());
            String auth = session.getHeaders().get("authorization");
            Object out = route(route, in, auth == null ? "" : auth);
            return newFixedLengthResponse(Response.Status.OK, "application/json", out.toString());
        } catch (Failure f) {
            return error(f.status, f.code, f.getMessage());
        } catch (Exception e) {
            return error(Response.Status.BAD_REQUEST, "INVALID_PARAMETER", String.valueOf(e.getMessage()));
        }
    }

    private Response error(Response.Status status, String code, String message) {
        String text;
        try {
            text = new JSONObject().put("errorCode", code).put("message", message).toString();
        } catch (JSONException e) {
            text = "{}";
        }
        return newFixedLengthResponse(status, "application/json", text);
    }

    private Object route(String route, JSONObject in, String auth) throws Exception {
        switch (route) {
            case "PUT user/login/cashBlock": return login(in, auth);
            case "GET adcash/banner": {
                app(auth);
                Object[] banner = banners.get(in.getString("placementID"));
                if (banner == null) throw new Failure(Response.Status.NOT_FOUND, "NO_AD", "no ad for the placement");
                return new JSONObject().put("imageUrl", baseUrl() + "v1.0.0/adcash/image/" + in.getString("placementID")).put("landingUrl", banner[1]);
            }
            case "GET publisher/initialize": {
                String[] app = publishers.get(in.getString("publisherID") + ":" + in.getString("publisherAppKey"));
                if (app == null) throw new Failure(Response.Status.NOT_FOUND, "NOT_FOUND", "publisher");
                return new JSONObject().put("publisherID", in.getString("publisherID")).put("appID", app[0]).put("appSecret", app[1]);
            }
        }
        User user = tokens.get(auth.replaceFirst("^Bearer ", ""));
        if (!auth.startsWith("Bearer ") || user == null) throw new Failure(Response.Status.UNAUTHORIZED, "UNAUTHORIZED", "token");
        switch (route) {
            case "POST user/device/adid": user.deviceAdid = in.getString("deviceADID"); return new JSONObject();
            case "POST user/verify/age": {
                DateTime birth = DateTimeFormat.forPattern("yyyyMMdd").parseDateTime(in.getString("birthDate"));
                if (Years.yearsBetween(birth, DateTime.now()).getYears() < 14) throw new Failure(Response.Status.BAD_REQUEST, "UNDER_AGE", "age");
                user.ageVerified = true;
                return new JSONObject();
            }
            case "PUT user/me":
                if (in.has("gender")) user.gender = in.getString("gender");
                if (in.has("birthDate")) user.birthDate = in.getString("birthDate");
                return new JSONObject();
            case "POST app/event/log":
                eventLog.add(user.userId + " " + in.getString("eventKey") + " " + in.opt("eventParam"));
                return new JSONObject();
            case "GET app/settings": {
                JSONObject out = new JSONObject();
                List<String> keys = in.has("keys") ? Arrays.asList(in.getString("keys").split(",")) : new ArrayList<>(settings.keySet());
                for (String key : keys) if (settings.containsKey(key)) out.put(key, settings.get(key));
                return out;
            }
            case "GET inventory/ticket/balance": return new JSONObject().put("balance", user.balance());
            case "GET inventory/ticket/history": {
                DateTime from = DateTime.parse(in.getString("dateTime"));
                int pageNo = in.getInt("pageNo"), pageCount = in.getInt("pageCount");
                List<JSONObject> found = new ArrayList<>();
                for (int i = user.history.size() - 1; i >= 0; i--) {
                    if (!DateTime.parse(user.history.get(i).getString("createDateTime")).isBefore(from)) found.add(user.history.get(i));
                }
                return page(found, (pageNo - 1) * pageCount, pageCount);
            }
            case "POST mission/action": case "GET mission/user": {
                String id = in.getString("missionID");
                int[] mission = missions.get(id);
                if (mission == null) throw new Failure(Response.Status.NOT_FOUND, "NOT_FOUND", id);
                int before = user.missions.containsKey(id) ? user.missions.get(id) : 0;
                int progress = route.startsWith("POST") ? Math.min(mission[0], before + in.getInt("actionValue")) : before;
                user.missions.put(id, progress);
                if (before < mission[0] && progress >= mission[0]) ticket(user, mission[1], "mission " + id);
                return new JSONObject().put("missionID", id).put("progress", progress).put("goal", mission[0]).put("completed", progress >= mission[0]);
            }
            case "POST rewardbox/open": {
                JSONObject box = box(in.getString("boxID"));
                if (!user.userId.equals(in.getString("userID"))) throw new Failure(Response.Status.FORBIDDEN, "FORBIDDEN", "user");
                if (user.openedBoxes.contains(in.getString("boxID"))) throw new Failure(Response.Status.CONFLICT, "ALREADY_OPENED", "box");
                user.openedBoxes.add(in.getString("boxID"));
                ticket(user, box.getInt("reward"), "box " + in.getString("boxID"));
                return new JSONObject().put("boxID", in.getString("boxID")).put("rewardAmount", box.getInt("reward"));
            }
            case "GET rewardbox/box": return boxView(user, box(in.getString("boxID")));
            case "GET rewardbox/list": {
                JSONArray out = new JSONArray();
                List<String> ids = in.has("boxIDs") ? Arrays.asList(in.getString("boxIDs").split(",")) : new ArrayList<>(boxes.keySet());
                for (String id : ids) if (boxes.containsKey(id)) out.put(boxView(user, boxes.get(id)));
                return out;
            }
            case "POST roulette/participate": {
                JSONObject roulette = roulettes.get(in.getString("rouletteID"));
                if (roulette == null) throw new Failure(Response.Status.NOT_FOUND, "NOT_FOUND", "roulette");
                if (user.balance() < roulette.getInt("cost")) throw new Failure(Response.Status.BAD_REQUEST, "NOT_ENOUGH_TICKET", "tickets");
                ticket(user, -roulette.getInt("cost"), "roulette " + roulette.getString("rouletteID"));
                JSONArray rewards = roulette.getJSONArray("rewards");
                int reward = rewards.getInt(random.nextInt(rewards.length()));
                String participateId = "p" + (++sequence);
                user.participations.put(participateId, reward + " points");
                return new JSONObject().put("participateID", participateId).put("rewardText", reward + " points").put("rewardAmount", reward);
            }
            case "POST roulette/ranking/message": {
                String rewardText = user.participations.remove(in.getString("participateID"));
                if (rewardText == null) throw new Failure(Response.Status.NOT_FOUND, "NOT_FOUND", "participation");
                ranking.add(0, new JSONObject().put("nickname", in.getString("message")).put("rewardText", rewardText)
                        .put("createDateTime", DateTime.now().toString()));
                return new JSONObject();
            }
            case "GET roulette/list": {
                JSONArray out = new JSONArray();
                for (JSONObject r : roulettes.values()) {
                    if (in.has("rouletteID") && !in.getString("rouletteID").equals(r.getString("rouletteID"))) continue;
                    JSONObject item = new JSONObject(r.toString());
                    item.put("participateItems", new JSONArray().put(new JSONObject().put("itemID", TICKET_ITEM_ID).put("amount", r.getInt("cost"))));
                    out.put(item);
                }
                return out;
            }
            case "GET roulette/ranking": return new JSONArray(ranking);
            case "GET support/popups": return new JSONArray(popups);
            case "GET support/notice":
                for (JSONObject n : notices) if (n.getString("noticeID").equals(in.getString("noticeID"))) return n;
                throw new Failure(Response.Status.NOT_FOUND, "NOT_FOUND", "notice");
            case "GET support/notices": return page(notices, in.getInt("offset"), in.getInt("limit"));
            case "POST support/contact/reward":
                user.contacts.add(new JSONObject().put("contactID", in.optString("contactID", "c" + (++sequence)))
                        .put("advertiseID", in.getString("advertiseID")).put("title", in.optString("title")).put("state", in.optInt("state")));
                return new JSONObject();
            case "GET support/contact/message": {
                String message = contactMessages.get(in.getString("advertiseID"));
                if (message == null) throw new Failure(Response.Status.NOT_FOUND, "NOT_FOUND", "advertise");
                return new JSONObject().put("advertiseID", in.getString("advertiseID")).put("message", message);
            }
            case "GET support/contact/rewards": return new JSONArray(user.contacts);
        }
        throw new Failure(Response.Status.NOT_FOUND, "NOT_FOUND", route);
    }

    /** The app whose id and secret sign the request (Basic). */
    private String app(String auth) throws Failure {
        String pair = auth.startsWith("Basic ") ? new String(Base64.decode(auth.substring(6), Base64.NO_WRAP)) : "";
        int colon = pair.indexOf(':');
        if (colon < 0 || !pair.substring(colon + 1).equals(apps.get(pair.substring(0, colon)))) {
            throw new Failure(Response.Status.UNAUTHORIZED, "UNAUTHORIZED", "app");
        }
        return pair.substring(0, colon);
    }

    private JSONObject login(JSONObject in, String auth) throws Exception {
        String appId = in.getString("appID");
        if (!appId.equals(app(auth))) throw new Failure(Response.Status.UNAUTHORIZED, "UNAUTHORIZED", "app");
        String key = appId + ":" + in.getString("appUserID");
        User user = users.get(key);
        if (user == null) {
            user = new User();
            user.userId = "u" + (++sequence);
            users.put(key, user);
        }
        user.deviceAdid = in.optString("deviceADID");
        user.gender = in.optString("gender");
        user.birthDate = in.optString("birthDate");
        tokens.values().remove(user);
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return new JSONObject().put("userID", user.userId).put("ageVerified", user.ageVerified).put("accessToken", token)
                .put("tokenType", "Bearer").put("unitType", "roulette");
    }

    private JSONObject box(String boxId) throws Failure {
        JSONObject box = boxes.get(boxId);
        if (box == null) throw new Failure(Response.Status.NOT_FOUND, "NOT_FOUND", "box");
        return box;
    }

    private JSONObject boxView(User user, JSONObject box) throws JSONException {
        return new JSONObject().put("boxID", box.getString("boxID")).put("title", box.getString("title"))
                .put("imageUrl", box.getString("imageUrl")).put("opened", user.openedBoxes.contains(box.getString("boxID")));
    }

    private static void ticket(User user, int amount, String description) throws JSONException {
        user.history.add(new JSONObject().put("amount", amount).put("description", description).put("createDateTime", DateTime.now().toString()));
    }

    private static JSONArray page(List<JSONObject> list, int offset, int limit) {
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, offset); i < list.size() && i < offset + limit; i++) out.put(list.get(i));
        return out;
    }
}
