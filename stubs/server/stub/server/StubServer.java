/*
 * Stand-in for the app's backend (a game server that can't be had here), not a rebuild of it: a small
 * HTTP server on the JDK's com.sun.net.httpserver. It serves the paths the app calls under /api/v1/
 * (UrlConfig.HOST) and /api/ (UrlConfig.HOST2) and answers {"code":200,"msg":...,"data":...}. State
 * is kept per token in memory and changes only from what the app reports; puzzles come from
 * questions.json beside this file. A refused or unknown call gets a non-200 code with a msg.
 * Run alone: see README ("the backend stand-in").
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class StubServer {

    /** Daily limits of the counted tasks; a type not listed here is counted without a limit. */
    private static final Map<String, Integer> TOTALS = new HashMap<>();
    static {
        String[] t = {"water", "8", "idiom", "30", "watch_video", "10", "egg", "20", "turntable", "100",
                "box", "10", "card", "20", "pt_card", "1", "xl_card", "5", "idiom_extra", "8",
                "idiom_watch_video", "10", "idiom_watch_video_reward", "1", "idiom_egg_reward", "1"};
        for (int i = 0; i < t.length; i += 2) TOTALS.put(t[i], Integer.valueOf(t[i + 1]));
    }
    /** Withdrawal tiers of transfer/info: type, money, times per user, invites needed. */
    private static final double[][] TIERS = {{101, 0.3, 1, 0}, {102, 1, 1, 0}, {103, 5, 1, 1}, {104, 20, 1, 3}};
    /** Fixed withdrawals of transfer/create: type, money. */
    private static final double[][] FIXED = {{2, 20}, {3, 30}, {5, 1}};

    private final HttpServer server;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final List<Map<String, Object>> questions;
    private final Map<String, User> users = new LinkedHashMap<>(), openids = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private int nextId = 10001;

    static class User {
        int id, gold, signDays, accumulated, newGift, videos;
        double money;
        String token, nickname, mobile = "", day = "", signDay = "";
        long createtime = System.currentTimeMillis() / 1000;
        User inviter;
        final List<User> invitees = new ArrayList<>();
        int inviteesSeen;
        final Map<String, Integer> today = new HashMap<>(), ranked = new HashMap<>();
        final Map<Integer, Integer> tierUsed = new HashMap<>();
        final List<Integer> claimed = new ArrayList<>();
        final List<Map<String, Object>> records = new ArrayList<>();
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private StubServer(int port) throws IOException {
        try (InputStreamReader r = new InputStreamReader(StubServer.class.getResourceAsStream("questions.json"), StandardCharsets.UTF_8)) {
            questions = gson.fromJson(r, new TypeToken<List<Map<String, Object>>>() {}.getType());
        }
        // without it each reply waits out the client's delayed ACK (about 40 ms)
        System.setProperty("sun.net.httpserver.nodelay", "true");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the given port of 127.0.0.1 (0 = a free one). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server: -Djiufang.host=http://127.0.0.1:" + s.getPort() + "/api/v1/ -Djiufang.host2=http://127.0.0.1:" + s.getPort() + "/api/");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/img/")) {
            body = png(path);
            type = "image/png";
        } else if (path.startsWith("/apk/")) {
            body = ("stand-in package " + path).getBytes(StandardCharsets.UTF_8);
            type = "application/vnd.android.package-archive";
        } else {
            Map<String, Object> reply = new LinkedHashMap<>();
            try {
                if (!path.startsWith("/api/")) throw new Fail(404, "no such path: " + path);
                Map<String, String> p = params(ex);
                Object data;
                synchronized (this) {
                    data = route(path.replaceFirst("^/api/(v1/)?/*", ""), p, user(ex), base);
                }
                reply.put("code", 200);
                reply.put("msg", "ok");
                reply.put("data", data);
            } catch (Fail f) {
                reply.put("code", f.code);
                reply.put("msg", f.getMessage());
            } catch (RuntimeException e) {
                reply.put("code", 400);
                reply.put("msg", "bad request: " + e);
            }
            body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private Object route(String path, Map<String, String> p, User u, String base) {
        String type = p.getOrDefault("type", "");
        int gold = num(p, "gold");
        boolean dbl = num(p, "is_double") == 1;
        switch (path) {
            case "app/open":
            case "ad/request":
            case "ad/click":
                return m();
            case "dividend/report":
                u.videos++;
                return m();
            case "activity":
                return m("gold", u.gold, "has_invited", u.inviter != null ? 1 : 0, "list", items(u,
                        "water", "idiom", "watch_video", "egg", "turntable", "sign", "box", "pt_card", "xl_card", "card"));
            case "activity/report":
            case "activity/egg":
            case "egg/report":
            case "card/report": {
                if (path.equals("activity/egg")) type = "egg";
                int finish;
                if (dbl) finish = count(u, type);
                else if (type.equals("sign")) {
                    if (u.signDay.equals(u.day)) throw new Fail(400, "今天已经签到过了");
                    u.signDay = u.day;
                    finish = ++u.signDays;
                } else finish = bump(u, type);
                credit(u, type, gold);
                return m("gold", u.gold, "finish", finish);
            }
            case "egg/index":
                return m("list", items(u, "egg", "pt_card", "xl_card"));
            case "card/index":
                return m("user", m("rank", rankOf(u, "card"), "gold", score(u, "card")), "list", items(u, "card", "xl_card"),
                        "gold", u.gold, "accumulated_times", u.accumulated);
            case "card/group": {
                List<Object> groups = new ArrayList<>();
                for (int g = 1; g <= 5; g++) groups.add(m("group", g, "img", "img/group" + g + ".png"));
                return m("base_url", base, "groups", groups);
            }
            case "card/detail": {
                int g = num(p, "group_id");
                List<String> cards = new ArrayList<>();
                int[] seen = new int[5];
                int same = 0;
                for (int i = 0; i < 6; i++) {
                    int s = 1 + random.nextInt(4);
                    cards.add("img/card" + g + "_" + s + ".png");
                    same = Math.max(same, ++seen[s]);
                }
                return m("gold", same == 6 ? 800 : same * 10 + random.nextInt(10), "same", same, "base_url", base, "card_list", cards);
            }
            case "activity/rank_list":
                return ranks(u, type, p, base);
            case "card/rank_list":
            case "idiom/rank_list":
                return ranks(u, path.substring(0, path.indexOf('/')), p, base);
            case "idiom/index":
                return m("accumulated_times", u.accumulated, "total", total(u, "idiom"), "gold", u.gold, "list", items(u,
                        "idiom", "idiom_extra", "idiom_watch_video", "idiom_watch_video_reward", "idiom_egg_reward"));
            case "idiom/question": {
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < 5; i++) list.add(questions.get((u.accumulated + i) % questions.size()));
                return list;
            }
            case "idiom/idiom":
                if (!dbl) {
                    bump(u, "idiom");
                    if (gold > 0) u.accumulated++;
                }
                credit(u, "idiom", gold);
                return m("gold", u.gold);
            case "idiom/extra":
                bump(u, "idiom_extra");
                return m();
            case "idiom/report":
                if (type.equals("idiom_watch_video_reward") && count(u, "idiom_watch_video") < 10
                        || type.equals("idiom_egg_reward") && count(u, "egg") < 10)
                    throw new Fail(400, "任务还未完成");
                return m("finish", bump(u, type));
            case "idiom/accumulated":
                if (!dbl) {
                    int times = num(p, "times");
                    if (times > u.accumulated || u.claimed.contains(times)) throw new Fail(400, "不能领取该奖励");
                    u.claimed.add(times);
                }
                credit(u, "idiom", gold);
                return m("gold", u.gold);
            case "idiom/accumulated_rewards_list":
                return m("list", u.claimed);
            case "common/banner":
                return m("list", Arrays.asList(m("img", base + "img/banner1.png", "url", base + "img/banner1.png"),
                        m("img", base + "img/banner2.png", "url", base + "img/banner2.png")));
            case "common/new_version": {
                String latest = System.getProperty("jiufang.latest", "1.3.28");
                int[] a = ver(p.getOrDefault("version", "0")), b = ver(latest);
                int level = a[0] != b[0] || a[1] != b[1] ? 2 : 1;
                if (Arrays.compare(a, b) >= 0) level = 0;
                return m("level", level, "note", "新版本 " + latest, "url", base + "apk/jiufang-" + latest + ".apk");
            }
            case "user/wxlogin": {
                String openid = p.get("openid");
                if (openid == null || openid.isEmpty()) throw new Fail(400, "缺少openid");
                User w = openids.get(openid);
                if (w == null) {
                    w = newUser("tk" + UUID.randomUUID().toString().replace("-", ""));
                    if (p.containsKey("nickname")) w.nickname = p.get("nickname");
                    openids.put(openid, w);
                }
                return m("token", w.token, "userinfo", info(w, base));
            }
            case "user/index":
                return m("coupon_expire_time", u.createtime + 7 * 86400, "userinfo", info(u, base), "device", m("gold", u.gold));
            case "user/profile":
                if (p.getOrDefault("nickname", "").trim().isEmpty()) throw new Fail(400, "昵称不能为空");
                u.nickname = p.get("nickname");
                return m();
            case "user/feedback":
                if (p.getOrDefault("content", "").isEmpty()) throw new Fail(400, "内容不能为空");
                return m();
            case "sms/send": {
                String mobile = p.getOrDefault("mobile", "");
                if (!mobile.matches("1\\d{10}")) throw new Fail(400, "手机号格式不正确");
                String code = String.valueOf(1000 + random.nextInt(9000));
                captchas.put(mobile, code);
                return m("captcha", code);
            }
            case "user/changemobile": {
                String mobile = p.getOrDefault("mobile", "");
                if (!p.getOrDefault("captcha", "").equals(captchas.get(mobile))) throw new Fail(400, "验证码错误");
                captchas.remove(mobile);
                u.mobile = mobile;
                return m();
            }
            case "user/gold2money": {
                if (gold <= 0 || gold > u.gold) throw new Fail(400, "金币不足");
                u.gold -= gold;
                u.money = round(u.money + gold / 10000.0);
                return m("money", u.money, "gold", u.gold);
            }
            case "user/new_gift":
                if (u.newGift != 0) throw new Fail(400, "新人红包已领取");
                u.newGift = 1;
                u.money = round(u.money + 0.3);
                return m("money", u.money);
            case "transfer/new_gift":
                if (u.newGift != 1) throw new Fail(400, "没有可提现的新人红包");
                withdraw(u, 0.3);
                u.newGift = 2;
                return m("money", u.money);
            case "user/inviter": {
                User by = null;
                for (User o : users.values()) if (String.valueOf(800000 + o.id).equals(p.get("code"))) by = o;
                if (by == null || by == u) throw new Fail(400, "邀请码无效");
                if (u.inviter != null) throw new Fail(400, "已经填写过邀请码");
                u.inviter = by;
                by.invitees.add(u);
                by.gold += 3000;
                return m();
            }
            case "user/invitee_list": {
                int total = u.invitees.size() - u.inviteesSeen;
                u.inviteesSeen = u.invitees.size();
                List<Object> list = new ArrayList<>();
                for (User o : page(u.invitees, p)) list.add(m("nickname", o.nickname, "avatar", base + "img/avatar" + o.id + ".png"));
                return m("total", total, "list", list);
            }
            case "dividend/index":
                return m("user", m("nickname", u.nickname, "avatar", base + "img/avatar" + u.id + ".png",
                        "share_url", base + "img/invite" + (800000 + u.id) + ".png", "code", 800000 + u.id));
            case "transfer/info": {
                List<Object> tiers = new ArrayList<>(), invites = new ArrayList<>();
                for (double[] t : TIERS)
                    tiers.add(m("type", (int) t[0], "money", t[1], "need_invite", (int) t[3],
                            "times", (int) t[2] - u.tierUsed.getOrDefault((int) t[0], 0)));
                for (User o : u.invitees) invites.add(m("is_finish", o.videos >= 2 ? 1 : 0));
                return m("type_list", tiers, "video_sign", u.videos, "invite_list", invites);
            }
            case "transfer/new_order":
                for (double[] t : TIERS) {
                    if ((int) t[0] != num(p, "type")) continue;
                    int used = u.tierUsed.getOrDefault((int) t[0], 0), done = 0;
                    for (User o : u.invitees) if (o.videos >= 2) done++;
                    if (used >= t[2]) throw new Fail(400, "该档位已提现");
                    if (done < t[3]) throw new Fail(400, "邀请好友不足");
                    withdraw(u, t[1]);
                    u.tierUsed.put((int) t[0], used + 1);
                    return m("money", u.money);
                }
                throw new Fail(400, "没有该提现档位");
            case "transfer/create":
                for (double[] t : FIXED) {
                    if ((int) t[0] != num(p, "type")) continue;
                    withdraw(u, t[1]);
                    return m("money", u.money);
                }
                throw new Fail(400, "没有该提现档位");
            case "transfer/index": {
                List<Map<String, Object>> newest = new ArrayList<>(u.records);
                java.util.Collections.reverse(newest);
                return m("list", page(newest, p));
            }
            default:
                throw new Fail(404, "未提供的接口: " + path);
        }
    }

    private User user(HttpExchange ex) {
        String token = "";
        String cookie = ex.getRequestHeaders().getFirst("cookie");
        if (cookie != null)
            for (String c : cookie.split(";")) if (c.trim().startsWith("token=")) token = c.trim().substring(6);
        // Without a token the device is a guest, keyed by its id; its userinfo.token names it from then on.
        if (token.isEmpty() || token.equals("null")) token = "dev-" + ex.getRequestHeaders().getFirst("device-id");
        User u = users.get(token);
        if (u == null) u = newUser(token);
        String today = LocalDate.now().toString();
        if (!today.equals(u.day)) {
            u.today.clear();
            // Sign-in runs 7 days in a row: a missed day or a full week starts it again.
            if (u.signDays >= 7 || !u.signDay.equals(LocalDate.now().minusDays(1).toString())) u.signDays = 0;
            u.day = today;
        }
        return u;
    }

    private User newUser(String token) {
        User u = new User();
        u.id = nextId++;
        u.token = token;
        u.nickname = "用户" + u.id;
        users.put(token, u);
        return u;
    }

    private Map<String, Object> info(User u, String base) {
        return m("user_id", String.valueOf(u.id), "nickname", u.nickname, "avatar", base + "img/avatar" + u.id + ".png",
                "money", String.valueOf(u.money), "token", u.token, "mobile", u.mobile, "createtime", u.createtime,
                "new_gift", u.newGift);
    }

    private int count(User u, String type) {
        return type.equals("sign") ? u.signDays : u.today.getOrDefault(type, 0);
    }

    private int total(User u, String type) {
        int t = TOTALS.getOrDefault(type, 0);
        if (type.equals("idiom"))
            t += count(u, "idiom_extra") + 6 * count(u, "idiom_watch_video_reward") + 2 * count(u, "idiom_egg_reward");
        if (type.equals("egg")) t += 5 * count(u, "pt_card") + count(u, "xl_card");
        return type.equals("sign") ? 7 : t;
    }

    private int bump(User u, String type) {
        if (TOTALS.containsKey(type) && count(u, type) >= total(u, type)) throw new Fail(400, "今日次数已用完");
        u.today.merge(type, 1, Integer::sum);
        return count(u, type);
    }

    private void credit(User u, String type, int gold) {
        if (gold < 0) throw new Fail(400, "金币数不正确");
        u.gold += gold;
        u.ranked.merge(type, gold, Integer::sum);
    }

    private void withdraw(User u, double money) {
        if (u.money < money) throw new Fail(400, "余额不足");
        u.money = round(u.money - money);
        u.records.add(m("money", money, "createtime", System.currentTimeMillis() / 1000, "step", 1));
    }

    private List<Map<String, Object>> items(User u, String... types) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String t : types)
            list.add(m("type", t, "finish", count(u, t), "total", total(u, t), "canSign", u.signDay.equals(u.day) ? 0 : 1));
        return list;
    }

    private int score(User u, String type) {
        return u.ranked.getOrDefault(type, 0);
    }

    private List<User> board(String type) {
        List<User> all = new ArrayList<>(users.values());
        all.sort((a, b) -> score(b, type) - score(a, type));
        return all;
    }

    private int rankOf(User u, String type) {
        return board(type).indexOf(u) + 1;
    }

    private Map<String, Object> ranks(User u, String type, Map<String, String> p, String base) {
        List<User> board = board(type);
        List<Object> rows = new ArrayList<>();
        int from = (Math.max(num(p, "pageno"), 1) - 1) * size(p);
        for (User o : page(board, p))
            rows.add(m("rank", ++from, "nickname", o.nickname, "avatar", base + "img/avatar" + o.id + ".png", "gold", score(o, type)));
        // Weeks are not kept in memory, so last week has no rank and nothing to collect.
        return m("rank_list", rows, "user", m("rank", board.indexOf(u) + 1, "gold", score(u, type)),
                "last_week", m("rank", 0, "reward", 0, "status", 0));
    }

    private static int size(Map<String, String> p) {
        return num(p, "pagesize") > 0 ? num(p, "pagesize") : 10;
    }

    private static <T> List<T> page(List<T> list, Map<String, String> p) {
        int from = (Math.max(num(p, "pageno"), 1) - 1) * size(p);
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size(p)));
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String s : ((q == null ? "" : q) + "&" + body).split("&")) {
            if (s.isEmpty()) continue;
            int i = s.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? s : s.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(s.substring(i + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    private static int num(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    private static int[] ver(String v) {
        int[] r = new int[3];
        String[] s = v.split("\\.");
        for (int i = 0; i < 3 && i < s.length; i++) r[i] = Integer.parseInt(s[i].replaceAll("\\D", "0"));
        return r;
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A plain 48x48 square whose colour follows from the image's name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
