// Stands in for the app's backend at app.http.ApiUrls (https://api.videoapp.example/api/v1/...): a small
// HTTP server on 127.0.0.1 that answers every endpoint the app calls from real in-memory state per user.
// Envelope {"code":0,"msg":"...","data":...}; the token arrives in header "token"; AES/ECB/PKCS5Padding with
// the key of system property newinfo.aes.key (same default as app.crypto.AesUtils), Base64.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static server.UserState.json;

/**
 * Each request runs through serve, which merges query and form-body parameters, picks a handler
 * from the open map or else the authed map (which needs a token known to byToken), rolls that
 * user's day and wraps the reply, or an ApiError's code, into the JSON envelope, recording every
 * call. Handlers run under serve's lock on the server, and the test accessors take the same lock
 * and return copies. Video rounds and treasure boxes create awards keyed by event id that
 * balanceRefresh pays once, while task rewards are paid when claimed. Withdrawals check an
 * option's remaining uses and threshold before deducting coins or treasure.
 */
public class StubServer {
    private static final String PREFIX = "/api/v1/";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final AtomicInteger UID_SEQ = new AtomicInteger(100000);

    /** An event that arrived through event/upload (decrypted). */
    public static class Event {
        public final String id, key, value;
        public final Map<String, String> params;
        Event(String id, Map<String, String> params) {
            this.id = id;
            this.params = params;
            Map.Entry<String, String> first = params.entrySet().stream()
                    .filter(e -> !"error".equals(e.getKey())).findFirst().orElse(null);
            this.key = first == null ? null : first.getKey();
            this.value = first == null ? null : first.getValue();
        }
        @Override public String toString() { return "[event] id=" + id + " key=" + key + " value=" + value + " params=" + params; }
    }

    /** One HTTP call as received (path without prefix, merged params, token). */
    public record Call(String path, String token, Map<String, String> params, int code) {}

    static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        ApiError(int code, String msg) { super(msg); this.code = code; }
    }

    private record Reply(String msg, JsonElement data) {}

    private interface Handler { Reply handle(UserState u, Map<String, String> p, String body); }

    private final HttpServer http;
    private final Map<String, UserState> byToken = new HashMap<>();
    private final Map<String, UserState> byUid = new LinkedHashMap<>();
    private final List<Event> events = new ArrayList<>();
    private final List<JsonObject> deviceReports = new ArrayList<>();
    private final List<JsonObject> userReports = new ArrayList<>();
    private final List<Call> calls = new ArrayList<>();
    private final Map<String, Handler> open = new HashMap<>();   // no token needed
    private final Map<String, Handler> authed = new HashMap<>(); // token needed
    private int treasureSwitch = 1;

    private StubServer(int port) throws IOException {
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot bind 127.0.0.1:" + port, e);
        }
    }

    /** The value for system property newinfo.api.host. */
    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        StubServer s = start(port);
        System.out.println("stub server at " + s.baseUrl() + PREFIX + " (run the app with -Dnewinfo.api.host=" + s.baseUrl() + ")");
        Thread.currentThread().join();
    }

    // ---- accessors for tests ----

    public synchronized List<UserState> users() { return new ArrayList<>(byUid.values()); }
    public synchronized UserState user(String uid) { return byUid.get(uid); }
    public synchronized UserState userByToken(String token) { return byToken.get(token); }
    public synchronized List<Event> events() { return new ArrayList<>(events); }
    public synchronized List<JsonObject> deviceReports() { return new ArrayList<>(deviceReports); }
    public synchronized List<JsonObject> userReports() { return new ArrayList<>(userReports); }
    /** Every call received, in order (path without /api/v1/). */
    public synchronized List<Call> calls() { return new ArrayList<>(calls); }
    public synchronized void setTreasureSwitch(int value) { treasureSwitch = value; }

    // ---- AES shared with app.crypto.AesUtils ----

    private static SecretKeySpec key() {
        return new SecretKeySpec(System.getProperty("newinfo.aes.key", "nw0Bo2Bj3Lm2Zx3H").getBytes(StandardCharsets.UTF_8), "AES");
    }

    public static String decrypt(String cipher) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, key());
            return new String(c.doFinal(Base64.getDecoder().decode(cipher.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new ApiError(400, "cannot decrypt: " + e.getMessage());
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) parseForm(body, params);
        String token = ex.getRequestHeaders().getFirst("token");
        JsonObject out = new JsonObject();
        int status = 200;
        synchronized (this) {
            String name = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path;
            int code = 0;
            try {
                Handler h = open.get(name);
                UserState u = token == null ? null : byToken.get(token);
                if (h == null) {
                    h = authed.get(name);
                    if (h == null) { status = 404; throw new ApiError(404, "no such api: " + path); }
                    if (u == null) throw new ApiError(401, "token invalid");
                }
                if (u != null) u.rollDay(LocalDate.now());
                Reply r = h.handle(u, params, body);
                out.addProperty("code", 0);
                out.addProperty("msg", r.msg());
                out.add("data", r.data() == null ? JsonNull.INSTANCE : r.data());
            } catch (ApiError e) {
                code = e.code;
                out.addProperty("code", e.code);
                out.addProperty("msg", e.getMessage());
                out.add("data", JsonNull.INSTANCE);
            } catch (RuntimeException e) {
                code = 500;
                out.addProperty("code", 500);
                out.addProperty("msg", "server error: " + e);
                out.add("data", JsonNull.INSTANCE);
            }
            calls.add(new Call(name, token, Collections.unmodifiableMap(params), code));
        }
        byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            into.put(k, v);
        }
    }

    private static String need(Map<String, String> p, String... names) {
        for (String n : names) {
            String v = p.get(n);
            if (v != null && !v.isBlank()) return v;
        }
        throw new ApiError(400, "missing param " + names[0]);
    }

    private static int needInt(Map<String, String> p, String name) {
        try {
            return Integer.parseInt(need(p, name).trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "bad param " + name);
        }
    }

    private static Reply ok(JsonElement data) { return new Reply("success", data); }

    private static JsonObject obj(String key, JsonElement value) { return json(key, value); }

    private static JsonObject parseObject(String json, String what) {
        try {
            JsonElement e = JsonParser.parseString(json);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
        }
        throw new ApiError(400, "bad " + what);
    }

    // ---- endpoints ----

    private void routes() {
        open.put("user/login", this::login);
        open.put("getConfig", (u, p, b) -> ok(config()));
        open.put("user/device", this::device);
        open.put("event/upload", this::eventUpload);
        open.put("user/report", (u, p, b) -> {
            JsonObject report = parseObject(decrypt(need(p, "data")), "report");
            if (!report.has("common")) throw new ApiError(400, "missing common");
            userReports.add(report);
            return ok(null);
        });
        authed.put("user/getUserInfo", (u, p, b) -> ok(loginJson(u, false)));
        authed.put("user/loginOut", (u, p, b) -> {
            checkUid(u, p);
            byToken.remove(u.token);
            u.token = null;
            return new Reply("已退出登录", null);
        });
        authed.put("user/destroy", (u, p, b) -> {
            checkUid(u, p);
            byToken.remove(u.token);
            byUid.remove(u.uid);
            return new Reply("账号已注销", null);
        });
        authed.put("config/getCornerMark", (u, p, b) -> {
            return ok(json("number", u.claimableTasks(), "url", "/quickly/fragemnt/task"));
        });
        authed.put("home", (u, p, b) -> ok(u.videoAwardJson(0)));
        authed.put("circle/end", this::circleEnd);
        authed.put("video/getReward", this::videoReward);
        authed.put("video/begin", (u, p, b) -> { video(u, p).begins++; return ok(null); });
        authed.put("video/end", (u, p, b) -> {
            String extra = need(p, "extra");
            video(u, p).ends++;
            u.endedVideos.add(extra);
            u.videosEndedToday++;
            return ok(null);
        });
        authed.put("video/watching", (u, p, b) -> {
            UserState.VideoLog log = video(u, p);
            log.ads.add(parseObject(need(p, "ad"), "ad"));
            return ok(null);
        });
        authed.put("video/create", (u, p, b) -> {
            String plain = decrypt(need(p, "data"));
            JsonObject o = plain.isEmpty() ? new JsonObject() : parseObject(plain, "data");
            u.createdVideos.add(o);
            return ok(json("id", u.createdVideos.size()));
        });
        authed.put("home/getVideoScore", this::videoScore);
        authed.put("task/home", (u, p, b) -> ok(json("cornerMark", u.claimableTasks(), "list", u.tasksJson())));
        authed.put("task/getReward", this::taskReward);
        authed.put("sign/home", (u, p, b) -> ok(signHome(u)));
        authed.put("sign/getReward", this::signReward);
        authed.put("treasure/getTreasure", (u, p, b) -> ok(u.treasureJson()));
        authed.put("wallet/award", this::walletAward);
        authed.put("user/balanceRefresh", this::balanceRefresh);
        authed.put("report/award", (u, p, b) -> {
            String id = need(p, "eventId", "extra");
            if (!u.awards.containsKey(id)) throw new ApiError(400, "event invalid");
            u.awardReports.add(json("eventId", id, "awardType", p.getOrDefault("awardType", ""), "sign", p.getOrDefault("sign", "")));
            return ok(null);
        });
        authed.put("withdraw/home", (u, p, b) -> ok(withdrawHome(u)));
        authed.put("withdraw/apply", this::withdrawApply);
        authed.put("withdraw/record", this::withdrawRecord);
    }

    private Reply login(UserState u, Map<String, String> p, String b) {
        boolean fresh = u == null;
        if (fresh) {
            String uid = String.valueOf(UID_SEQ.incrementAndGet());
            u = new UserState(uid, UUID.randomUUID().toString().replace("-", ""), LocalDate.now());
            byUid.put(uid, u);
            byToken.put(u.token, u);
        }
        JsonObject data = loginJson(u, u.isReward == 1);
        u.isReward = 0; // the new-user reward is handed out with the first login only
        return new Reply(fresh ? "登录成功" : "欢迎回来", data);
    }

    /** LoginBean: user, token, reward (only while the new-user reward is due). */
    private static JsonObject loginJson(UserState u, boolean withReward) {
        return json("user", u.userJson(), "token", u.token, "reward", withReward ? json("rewardMoney", u.rewardMoney) : null);
    }

    private static void checkUid(UserState u, Map<String, String> p) {
        if (!u.uid.equals(need(p, "uid"))) throw new ApiError(400, "uid does not match token");
    }

    /** AppConfigBean: tab (BottomTabItem list) and treasureSwitch. */
    private JsonObject config() {
        JsonArray tabs = new JsonArray();
        String[][] rows = {
                {"视频", "/quickly/fragemnt/video", "0", "video"},
                {"任务", "/quickly/fragemnt/task", "1", "task"},
                {"提现", "/quickly/fragemnt/withdraw", "1", "withdraw"},
                {"签到", "/quickly/fragemnt/sign", "0", "sign"}};
        for (String[] r : rows) {
            tabs.add(json("title", r[0], "titleChecked", "#FF5A36", "titleNoChecked", "#999999",
                    "iconChecked", "ic_tab_" + r[3] + "_checked", "iconNoChecked", "ic_tab_" + r[3] + "_unchecked",
                    "url", r[1], "urlType", 0, "isInterstitial", r[2], "videoScore", "ks"));
        }
        return json("tab", tabs, "treasureSwitch", treasureSwitch);
    }

    private Reply device(UserState u, Map<String, String> p, String b) {
        JsonObject d = parseObject(need(p, "device"), "device");
        deviceReports.add(json("uid", u == null ? null : u.uid, "device", d,
                "os", p.get("os"), "version", p.get("version"), "channel", p.get("channel")));
        return ok(null);
    }

    /** Raw body = AES text of SendDataEvent JSON: an array of {eventId, params}. */
    private Reply eventUpload(UserState u, Map<String, String> p, String body) {
        String text = body.trim();
        if (text.startsWith("\"")) text = JsonParser.parseString(text).getAsString();
        if (text.isEmpty()) text = need(p, "data");
        JsonElement root;
        try {
            root = JsonParser.parseString(decrypt(text));
        } catch (com.google.gson.JsonParseException e) {
            throw new ApiError(400, "bad events");
        }
        JsonArray list = null;
        if (root.isJsonArray()) list = root.getAsJsonArray();
        else if (root.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject().entrySet())
                if (e.getValue().isJsonArray()) { list = e.getValue().getAsJsonArray(); break; }
        }
        if (list == null) throw new ApiError(400, "no events");
        int n = 0;
        for (JsonElement el : list) {
            if (!el.isJsonObject()) continue;
            String id = null;
            Map<String, String> params = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonPrimitive() && (id == null || e.getKey().toLowerCase().contains("id"))) id = v.getAsString();
                else if (v.isJsonObject())
                    for (Map.Entry<String, JsonElement> q : v.getAsJsonObject().entrySet())
                        params.put(q.getKey(), q.getValue().isJsonPrimitive() ? q.getValue().getAsString() : q.getValue().toString());
            }
            Event ev = new Event(id, params);
            events.add(ev);
            System.out.println(ev);
            n++;
        }
        return ok(json("received", n));
    }

    private static UserState.VideoLog video(UserState u, Map<String, String> p) {
        return u.videos.computeIfAbsent(need(p, "extra"), k -> new UserState.VideoLog());
    }

    /** Pays the running round once and starts the next one. */
    private Reply circleEnd(UserState u, Map<String, String> p, String b) {
        String extra = need(p, "extra");
        if (u.endedExtras.contains(extra)) throw new ApiError(400, "该轮奖励已领取");
        if (!extra.equals(u.circleExtra)) throw new ApiError(400, "extra invalid");
        if (u.isBig()) throw new ApiError(400, "大红包请点击领取");
        u.endedExtras.add(extra);
        u.coins += UserState.ROUND_COINS;
        u.molecule++;
        u.totalRounds++;
        u.roundsToday++;
        u.newRound();
        return new Reply("获得" + UserState.ROUND_COINS + "金币", u.videoAwardJson(UserState.ROUND_COINS));
    }

    /** The award dialog for the current round (the big one after denominator rounds); paid by balanceRefresh. */
    private Reply videoReward(UserState u, Map<String, String> p, String b) {
        String extra = need(p, "extra");
        if (u.endedExtras.contains(extra)) throw new ApiError(400, "该轮奖励已领取");
        if (!extra.equals(u.circleExtra)) throw new ApiError(400, "extra invalid");
        boolean big = u.isBig();
        long coins = big ? UserState.BIG_ROUND_COINS : UserState.ROUND_COINS;
        u.endedExtras.add(extra);
        UserState.Award a = new UserState.Award(u.nextId("video"), "video", coins, 0);
        u.awards.put(a.eventId, a);
        u.molecule = big ? 0 : u.molecule + 1;
        u.totalRounds++;
        u.roundsToday++;
        u.newRound();
        return ok(u.awardDialogJson(a, "video", "看视频领取" + coins + "金币"));
    }

    /** Score of a page of 10 watched (ended) videos: 10 per video, +1 per ad reported while watching it. */
    private Reply videoScore(UserState u, Map<String, String> p, String b) {
        int page = needInt(p, "page");
        if (page < 1) throw new ApiError(400, "bad param page");
        int from = (page - 1) * 10, to = Math.min(u.endedVideos.size(), from + 10);
        int score = 0, watched = 0;
        for (int i = from; i < to; i++) {
            UserState.VideoLog log = u.videos.get(u.endedVideos.get(i));
            score += 10 + (log == null ? 0 : log.ads.size());
            watched++;
        }
        return ok(json("page", page, "watched", watched, "score", score));
    }

    private Reply taskReward(UserState u, Map<String, String> p, String b) {
        UserState.Task t = UserState.task(needInt(p, "taskId"));
        if (t == null) throw new ApiError(400, "任务不存在");
        int status = u.status(t);
        if (status == 2) throw new ApiError(400, "奖励已领取");
        if (status == 0) throw new ApiError(400, "任务未完成");
        u.claimedTasks.add(t.id());
        u.coins += t.coins();
        UserState.Award a = new UserState.Award(u.nextId("task"), "task", t.coins(), 0);
        a.paid = true;
        u.awards.put(a.eventId, a);
        return new Reply("领取成功", u.awardDialogJson(a, "close", "开心收下"));
    }

    /** SignResultBean: signId, todayIndex, days (day, reward text, signed), tasks (TaskDataBean). */
    private static JsonObject signHome(UserState u) {
        int today = u.signIndex(), signed = u.signedDays();
        JsonArray days = new JsonArray();
        for (int i = 0; i < UserState.SIGN_REWARDS.length; i++) {
            days.add(json("day", i + 1, "reward", UserState.SIGN_REWARDS[i] + "金币", "signed", i < signed));
        }
        return json("signId", today + 1, "todayIndex", today, "days", days, "tasks", u.tasksJson());
    }

    private Reply signReward(UserState u, Map<String, String> p, String b) {
        int id = needInt(p, "signId");
        if (u.signedToday()) throw new ApiError(400, "今天已经签到过了");
        int index = u.signIndex();
        if (id != index + 1) throw new ApiError(400, "签到id无效");
        boolean continues = u.lastSign != null && u.lastSign.plusDays(1).equals(u.day);
        u.streak = continues ? u.streak + 1 : 1;
        u.lastSign = u.day;
        u.totalSigns++;
        int reward = UserState.SIGN_REWARDS[index];
        u.coins += reward;
        return new Reply("签到成功，获得" + reward + "金币", obj("user", u.balanceJson()));
    }

    /**
     * One event id per box chance; the same id is handed out again until it is paid. Handing out a new
     * id is the step that uses up the box chance (and counts the box opened), so the treasure config
     * shows the right count whether it is read before or after the balance refresh that pays it.
     */
    private Reply walletAward(UserState u, Map<String, String> p, String b) {
        String type = p.getOrDefault("type", "treasure");
        if (!"treasure".equals(type)) throw new ApiError(400, "unknown award type " + type);
        UserState.Award a = u.awards.values().stream()
                .filter(x -> "treasure".equals(x.type) && !x.paid).findFirst().orElse(null);
        if (a == null) {
            if (u.chance <= 0) throw new ApiError(400, "今日宝箱次数已用完");
            a = new UserState.Award(u.nextId("treasure"), "treasure", 0, 10 + 5 * u.boxesToday);
            u.awards.put(a.eventId, a);
            u.chance--;
            u.boxesToday++;
            u.totalBoxes++;
        }
        return ok(u.awardDialogJson(a, "video", "看视频开宝箱"));
    }

    /** Pays the award event once and answers the balance. */
    private Reply balanceRefresh(UserState u, Map<String, String> p, String b) {
        UserState.Award a = u.awards.get(need(p, "eventId", "extra", "event_id"));
        if (a == null) throw new ApiError(400, "event invalid");
        String msg = "奖励已发放";
        if (!a.paid) {
            a.paid = true;
            u.coins += a.coins;
            u.treasure += a.treasure;
            msg = a.treasure > 0 ? "获得" + a.treasure + "元宝" : "获得" + a.coins + "金币";
        }
        return new Reply(msg, obj("user", u.balanceJson()));
    }

    /** WithdrawConfigBean. */
    private JsonObject withdrawHome(UserState u) {
        JsonArray notice = new JsonArray();
        for (UserState other : byUid.values())
            for (UserState.WithdrawRecord r : other.records)
                notice.add(json("text", "用户" + other.nickName + "成功提现" + r.money() + "元"));
        if (notice.isEmpty()) notice.add(json("text", "看视频、签到、开宝箱，赚金币提现"));
        JsonArray list = new JsonArray(), treasureList = new JsonArray();
        for (UserState.Option o : UserState.OPTIONS) {
            int now = u.nowTimes(o.counter());
            JsonObject rule = json("title", o.ruleTitle(), "needTimes", o.needTimes(),
                    "nowTimes", Math.min(now, o.needTimes()), "isReach", now >= o.needTimes() ? 1 : 0);
            (o.treasure() ? treasureList : list).add(json("id", o.id(), "title", UserState.yuan(o.cents(), 100) + "元",
                    "remainTimes", u.remainTimes.get(o.id()), "rule", rule));
        }
        return json("notice", notice, "user", u.balanceJson(), "list", list, "treasureList", treasureList,
                "moneyExplain", UserState.COINS_PER_YUAN + "金币=1元，当前金币约" + UserState.yuan(u.coins, UserState.COINS_PER_YUAN) + "元",
                "treasureExplain", UserState.TREASURE_PER_YUAN + "元宝=1元，当前元宝约" + UserState.yuan(u.treasure, UserState.TREASURE_PER_YUAN) + "元");
    }

    private Reply withdrawApply(UserState u, Map<String, String> p, String b) {
        UserState.Option o = UserState.option(needInt(p, "withdrawId"));
        if (o == null) throw new ApiError(400, "提现档位不存在");
        if (u.remainTimes.get(o.id()) <= 0) throw new ApiError(400, "该档位提现次数已用完");
        if (u.nowTimes(o.counter()) < o.needTimes()) throw new ApiError(400, "未达到提现条件：" + o.ruleTitle());
        long cost = o.treasure() ? (long) o.cents() * UserState.TREASURE_PER_YUAN / 100 : (long) o.cents() * UserState.COINS_PER_YUAN / 100;
        if ((o.treasure() ? u.treasure : u.coins) < cost) throw new ApiError(400, o.treasure() ? "元宝不足" : "余额不足");
        if (o.treasure()) u.treasure -= (int) cost; else u.coins -= cost;
        u.remainTimes.merge(o.id(), -1, Integer::sum);
        u.withdrawsToday++;
        String money = UserState.yuan(o.cents(), 100);
        u.records.add(0, new UserState.WithdrawRecord(UserState.now(), (o.treasure() ? "元宝提现" : "金币提现") + money + "元", 0, "审核中", money));
        return new Reply("提现申请已提交，请等待审核", obj("user", u.balanceJson()));
    }

    /** WithdrawRecordBean, newest first, 10 a page, page from 1. */
    private Reply withdrawRecord(UserState u, Map<String, String> p, String b) {
        int page = needInt(p, "page");
        if (page < 1) throw new ApiError(400, "bad param page");
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(u.records.size(), page * 10); i++)
        {
            UserState.WithdrawRecord r = u.records.get(i);
            list.add(json("createTime", r.createTime(), "title", r.title(), "status", r.status(),
                    "auditRemark", r.auditRemark(), "money", r.money()));
        }
        return ok(obj("list", list));
    }
}
