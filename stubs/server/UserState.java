// Stands in for the per-user state the app's backend (app.http.ApiUrls) keeps: balance, treasure, circle
// rounds, tasks, sign streak, treasure box, award events, withdraw options and records. Part of server.StubServer.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** One visitor account. Money is kept in coins (10000 coins = 1 yuan); treasure (元宝) in pieces (100 = 1 yuan). */
public class UserState {
    public static final int COINS_PER_YUAN = 10000;
    public static final int TREASURE_PER_YUAN = 100;
    private static final long NEW_USER_COINS = 3000;
    public static final int ROUND_COINS = 30, BIG_ROUND_COINS = 300, CIRCLE_DENOMINATOR = 5;
    public static final int EVERY_SECONDS = 15, AUTO_SECONDS = 5;
    private static final int BOX_CHANCES = 5, BOX_INTERVAL_SECONDS = 20, BOX_LONG_SECONDS = 120;
    public static final int[] SIGN_REWARDS = {100, 150, 200, 250, 300, 400, 800};

    /** An award issued to the user: paid once through user/balanceRefresh (or at once for tasks). */
    public static class Award {
        public final String eventId, type;
        public final long coins;
        public final int treasure;
        public boolean paid;
        Award(String eventId, String type, long coins, int treasure) {
            this.eventId = eventId; this.type = type; this.coins = coins; this.treasure = treasure;
        }
    }

    /** begin/end/watching reports the app sent for one video extra. */
    public static class VideoLog {
        public int begins, ends;
        public final List<JsonObject> ads = new ArrayList<>();
    }

    /** WithdrawRecordBean.SubRecord; status 0 = under review. */
    public record WithdrawRecord(String createTime, String title, int status, String auditRemark, String money) {}

    /** A withdraw option: money options cost coins, treasure options cost 元宝. */
    record Option(int id, boolean treasure, int cents, int times, String ruleTitle, int needTimes, String counter) {}

    static final List<Option> OPTIONS = List.of(
            new Option(1, false, 30, 1, "完成1轮红包转圈", 1, "rounds"),
            new Option(2, false, 100, 3, "累计签到3天", 3, "signs"),
            new Option(3, false, 500, 5, "累计完成30轮红包转圈", 30, "rounds"),
            new Option(4, false, 2000, 10, "累计签到7天", 7, "signs"),
            new Option(101, true, 10, 3, "开宝箱1次", 1, "boxes"),
            new Option(102, true, 50, 5, "累计开宝箱5次", 5, "boxes"));

    public final String uid;
    public String token;
    public final String nickName;
    public long coins;
    public int treasure;
    /** 1 until the new-user reward has been reported once by user/login. */
    public int isReward = 1;
    public final String rewardMoney;

    // circle
    public int molecule;
    public String circleExtra;
    public final Set<String> endedExtras = new HashSet<>();
    // lifetime counters (withdraw rules)
    public int totalRounds, totalSigns, totalBoxes;
    // daily counters
    LocalDate day;
    public int roundsToday, boxesToday, withdrawsToday, videosEndedToday, chance;
    public final Set<Integer> claimedTasks = new HashSet<>();
    // sign
    public int streak; // consecutive days signed, up to lastSign
    public LocalDate lastSign;

    public final Map<String, Award> awards = new LinkedHashMap<>();
    public final Map<String, VideoLog> videos = new LinkedHashMap<>();
    /** extras of ended videos in order; home/getVideoScore pages over them. */
    public final List<String> endedVideos = new ArrayList<>();
    public final List<JsonObject> createdVideos = new ArrayList<>();
    public final List<JsonObject> awardReports = new ArrayList<>();
    public final Map<Integer, Integer> remainTimes = new LinkedHashMap<>();
    public final List<WithdrawRecord> records = new ArrayList<>();
    private int seq;

    UserState(String uid, String token, LocalDate today) {
        this.uid = uid;
        this.token = token;
        this.nickName = "游客" + uid.substring(uid.length() - 4);
        this.coins = NEW_USER_COINS;
        this.rewardMoney = yuan(NEW_USER_COINS, COINS_PER_YUAN);
        for (Option o : OPTIONS) remainTimes.put(o.id(), o.times());
        rollDay(today);
        newRound();
    }

    String nextId(String prefix) { return prefix + "-" + uid + "-" + (++seq); }

    /** Resets the daily counters when the day has changed. */
    void rollDay(LocalDate today) {
        if (today.equals(day)) return;
        day = today;
        roundsToday = boxesToday = withdrawsToday = videosEndedToday = 0;
        chance = BOX_CHANCES;
        claimedTasks.clear();
        awards.values().removeIf(a -> "treasure".equals(a.type) && !a.paid);
    }

    void newRound() { circleExtra = nextId("circle"); }

    boolean isBig() { return molecule >= CIRCLE_DENOMINATOR; }

    static String yuan(long amount, int perYuan) { return String.format("%.2f", amount / (double) perYuan); }

    // ---- JSON shapes (field names as the app's beans) ----

    /** A JSON object from key, value pairs (values: JsonElement, String, Number, Boolean or null). */
    static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement e ? e : v == null ? JsonNull.INSTANCE
                    : v instanceof Number n ? new JsonPrimitive(n) : v instanceof Boolean b ? new JsonPrimitive(b) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    /** UserBean. */
    JsonObject userJson() {
        JsonObject o = balanceJson();
        o.add("nickName", new JsonPrimitive(nickName));
        o.add("avatar", new JsonPrimitive(""));
        o.add("unionId", new JsonPrimitive(uid));
        o.add("loginType", new JsonPrimitive(0));
        o.add("isReward", new JsonPrimitive(isReward));
        return o;
    }

    /** UserBalanceBean. */
    JsonObject balanceJson() {
        return json("balance", (double) coins, "balanceText", yuan(coins, COINS_PER_YUAN) + "元",
                "treasure", treasure, "treasureText", treasure + "元宝", "treasureMoney", yuan(treasure, TREASURE_PER_YUAN),
                "treasureMoneyText", "约" + yuan(treasure, TREASURE_PER_YUAN) + "元");
    }

    /** VideoAwardBean.Circle (everySeconds and autoSeconds in seconds). */
    JsonObject circleJson() {
        return json("isShow", 1, "molecule", molecule, "denominator", CIRCLE_DENOMINATOR, "everySeconds", EVERY_SECONDS,
                "autoSeconds", AUTO_SECONDS, "isShowBig", isBig() ? 1 : 0, "clickText", isBig() ? "点击领取大红包" : null,
                "extra", circleExtra);
    }

    /** VideoAwardBean.TreasureConfig / TreasureBox. */
    JsonObject boxJson() {
        return json("isShow", 1, "chance", chance, "intervalSeconds", BOX_INTERVAL_SECONDS, "longSeconds", BOX_LONG_SECONDS);
    }

    /** VideoAwardBean. */
    JsonObject videoAwardJson(int reward) {
        return json("user", balanceJson(), "circle", circleJson(), "reward", reward, "treasure", boxJson());
    }

    /** TreasureConfigData: treasure {box, task (TreasureTaskBean)}. */
    JsonObject treasureJson() {
        boolean open = chance > 0;
        JsonObject task = json("title", "开宝箱领元宝",
                "subheading", open ? "今日还可开" + chance + "次，已开" + boxesToday + "次" : "今日宝箱已开完，明天再来",
                "icon", "", "countDown", BOX_INTERVAL_SECONDS, "status", open ? 1 : 2,
                "buttonText", open ? "开宝箱" : "明日再来", "toast", open ? null : "今日宝箱次数已用完");
        return json("treasure", json("box", boxJson(), "task", task));
    }

    /** AwardDialogBean (+ "user" with the balance now). */
    JsonObject awardDialogJson(Award a, String buttonType, String buttonText) {
        return json("extra", a.eventId, "reward", json("score", a.treasure > 0 ? a.treasure : a.coins),
                "button", json("type", buttonType, "text", buttonText), "user", balanceJson());
    }

    // ---- tasks ----

    record Task(int id, String title, int type, int need, int coins, String url) {}

    static final List<Task> TASKS = List.of(
            new Task(1, "完成3轮红包转圈", 1, 3, 100, "/quickly/fragemnt/video"),
            new Task(2, "每日签到", 2, 1, 50, "/quickly/fragemnt/sign"),
            new Task(3, "开宝箱2次", 3, 2, 100, "/quickly/fragemnt/task"),
            new Task(4, "申请一次提现", 4, 1, 200, "/quickly/fragemnt/withdraw"),
            new Task(5, "看完3个视频", 5, 3, 60, "/quickly/fragemnt/video"));

    int finished(Task t) {
        int n = switch (t.id()) {
            case 1 -> roundsToday;
            case 2 -> day.equals(lastSign) ? 1 : 0;
            case 3 -> boxesToday;
            case 4 -> withdrawsToday;
            default -> videosEndedToday;
        };
        return Math.min(n, t.need());
    }

    /** 0 go, 1 claimable, 2 done. */
    int status(Task t) {
        if (claimedTasks.contains(t.id())) return 2;
        return finished(t) >= t.need() ? 1 : 0;
    }

    int claimableTasks() {
        int n = 0;
        for (Task t : TASKS) if (status(t) == 1) n++;
        return n;
    }

    JsonArray tasksJson() {
        JsonArray a = new JsonArray();
        for (Task t : TASKS) {
            a.add(json("id", t.id(), "title", t.title(), "type", t.type(), "icon", "", "needTimes", t.need(),
                    "finishTimes", finished(t), "moneyText", "+" + t.coins() + "金币", "status", status(t), "url", t.url()));
        }
        return a;
    }

    static Task task(int id) {
        for (Task t : TASKS) if (t.id() == id) return t;
        return null;
    }

    // ---- sign ----

    /** Index (0..6) of the day the user would sign today; a missed day restarts the cycle. */
    int signIndex() {
        if (lastSign == null) return 0;
        if (lastSign.equals(day)) return (streak - 1) % SIGN_REWARDS.length;
        if (lastSign.plusDays(1).equals(day)) return streak % SIGN_REWARDS.length;
        return 0;
    }

    boolean signedToday() { return day.equals(lastSign); }

    /** Days already signed in the cycle shown today. */
    int signedDays() {
        if (lastSign == null) return 0;
        if (signedToday()) return (streak - 1) % SIGN_REWARDS.length + 1;
        if (lastSign.plusDays(1).equals(day)) return streak % SIGN_REWARDS.length;
        return 0;
    }

    int nowTimes(String counter) {
        return switch (counter) {
            case "rounds" -> totalRounds;
            case "signs" -> totalSigns;
            default -> totalBoxes;
        };
    }

    static Option option(int id) {
        for (Option o : OPTIONS) if (o.id() == id) return o;
        return null;
    }

    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }
}
