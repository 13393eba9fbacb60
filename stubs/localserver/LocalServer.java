/*
 * Stand-in for the services the app talks to over HTTP, which cannot be had here: the app's own
 * backend (each path of com.galmetra.network.ApiV1Service that the app calls), WeChat's OAuth API
 * (/sns/oauth2/access_token, /sns/userinfo) and Aliyun OSS (PutObject, plus GET of a stored
 * object). One local HTTP/1.1 server on a plain socket keeps all state in memory, per user, and
 * computes every answer from the request and that state. (A socket, not com.sun.net.httpserver:
 * that one rewrites response header names to "Etag"/"X-oss-...", which the OSS SDK, looking up
 * "ETag" and "x-oss-hash-crc64ecma" by exact or lower-case name, would not find.) The app reaches it through pref 71
 * (NetUtils' test base URL); ApiClient then sends WeChat and OSS requests here too.
 *
 * Replies use the envelope {"code": 200, "message": ..., "items": ...}; a refusal has another
 * code (400, 401 not logged in, 404) and the reason in "message". WeChat replies use WeChat's
 * own keys (errcode/errmsg on failure); OSS replies carry ETag and x-oss-hash-crc64ecma.
 */
package localserver;

import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.imageio.ImageIO;

public class LocalServer {
    private static final Gson GSON = new Gson();
    /** The H5 pages (/app/index.html, /h5_view/index.html; the hash names the page): buttons that call the app's bridge. */
    private static final String H5_PAGE = "<html><head><title>钱包</title><script>function call(n,d){WebViewJavascriptBridge.callHandler(n,d,'answer')}"
            + "function answer(a){document.getElementById('out').textContent=a}</script></head><body>"
            + "<button onclick=\"call('cash_wechat',JSON.stringify({money:'0.3',action:'new_user_0.3'}))\">提现0.3元</button>"
            + "<button onclick=\"call('show_sign_dialog','')\">签到</button><button onclick=\"call('open_withdraw_record','')\">提现记录</button>"
            + "<button onclick=\"call('shareImgWx',JSON.stringify({title:document.title,thumb:location.origin+'/avatar/1'}))\">分享</button>"
            + "<button onclick=\"call('closeWindow','')\">关闭</button><p id=out></p></body></html>";
    private static final String[] SONGS = {"茉莉花", "小星星", "送别", "康定情歌", "半个月亮爬上来", "在那遥远的地方", "沂蒙山小调", "绣荷包"};
    private static final int[] SIGN_SCORES = {100, 200, 300, 400, 500, 600, 1000};
    private static final int TURNS_PER_DAY = 5, TIME_REDS_PER_DAY = 6, CG_STEP = 10, COMBO_CLICKS = 10, LOTTERY_TASK_SONGS = 30;
    private static final int[] QY_MILESTONES = {2000, 3000, 4000, 5000};

    /** Mutable settings tables: "app", "ad", "popup", "prizes", "lottery", "barrage", "cash". */
    public final Map<String, Object> config = new LinkedHashMap<>();

    private ServerSocket server;
    private long clockOffset;
    private int seq = 1000;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> deviceUid = new HashMap<>(), openidUid = new HashMap<>();
    private final Map<String, String> wxCodes = new HashMap<>(), wxTokens = new HashMap<>(), wxNames = new HashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Set<String> ossTokens = new HashSet<>();
    private final List<Map<String, Object>> cashEvents = new ArrayList<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Map<String, String>> lastRequests = new HashMap<>();

    /** A refusal the app shows: code and message go into the envelope. */
    static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class Route {
        final String method;
        final Function<Req, Object> handler;

        Route(String method, Function<Req, Object> handler) {
            this.method = method;
            this.handler = handler;
        }
    }

    /** One request: form fields (POST) or query fields (GET), and the server's own address. */
    private final class Req {
        final Map<String, String> params;
        final String base;

        Req(Map<String, String> params, String base) {
            this.params = params;
            this.base = base;
        }

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        int intParam(String name) {
            return (int) longParam(name);
        }

        long longParam(String name) {
            try {
                return Long.parseLong(param(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** The caller: the user named by uid, else this device's guest. */
        User user() {
            User u = users.get(param("uid"));
            if (u == null) {
                String device = param("android_id") + param("sm_device_id") + param("oaid");
                String uid = deviceUid.get(device);
                if (uid == null || !users.containsKey(uid)) {
                    u = newUser();
                    deviceUid.put(device, u.uid);
                } else {
                    u = users.get(uid);
                }
            }
            u.roll(today());
            return u;
        }

        /** The caller, who must have logged in with WeChat. */
        User member() {
            User u = user();
            if (u.guest) {
                throw new Refusal(401, "请先登录");
            }
            return u;
        }
    }

    /** A reward waiting for its video: paid by video_reward with its token. */
    private static final class Reward {
        final String type, action;
        final int score, prizeId;

        Reward(String type, String action, int score, int prizeId) {
            this.type = type;
            this.action = action;
            this.score = score;
            this.prizeId = prizeId;
        }
    }

    private static final class User {
        final String uid;
        String openid, nickname = "游客", avatar = "", day = "";
        boolean guest = true, firstRightDone, firstWithdrawShown;
        int score, cents, piggy, streak, right, rightToday, videosToday, questionNo, turnsUsed, timeReds, cgLevel, reds, lotteryLevel, lotteryWin, comboRound = 1;
        boolean questionDone, relive, piggyClaimedToday;
        long timeRedAt, comboAt, playTime, interstitialAt;
        long[] breakRedAt = new long[3];
        final Set<String> wrong = new HashSet<>(), cashed = new HashSet<>(), claimed = new HashSet<>();
        final List<String> signDays = new ArrayList<>();
        final Map<String, Integer> done = new HashMap<>(), counts = new HashMap<>();
        final Map<String, Reward> pending = new HashMap<>();
        final List<Map<String, Object>> records = new ArrayList<>(), feedback = new ArrayList<>();

        User(String uid) {
            this.uid = uid;
        }

        /** Daily counters start again on a new day. */
        void roll(String today) {
            if (!today.equals(day)) {
                day = today;
                turnsUsed = rightToday = videosToday = timeReds = 0;
                piggyClaimedToday = false;
                claimed.removeIf(k -> k.startsWith("daily:"));
            }
        }
    }

    public LocalServer() {
        config.put("app", m("is_test", "0"));
        Map<String, Object> video = adPosition("topon", "a_reward"), splash = adPosition("topon", "a_splash");
        config.put("ad", m("splash", m("main", splash, "backup", adPosition("QQ", "a_splash_backup")),
                "reward_video", m("main", video, "backup", video), "global_interstitial_ad_interval", 60,
                "preload_video", List.of(video), "global_interstitial_ad", adPosition("topon", "a_interstitial"),
                "daily_task_bigad", adPosition("topon", "a_big"), "break_red_bigad", adPosition("topon", "a_big"),
                "times_sign_bigad", adPosition("topon", "a_big"), "cg_task_win_bigad", adPosition("topon", "a_big"),
                "tui_a_url", ""));
        config.put("popup", new ArrayList<>(List.of("day_sign", "piggy_bank", "lucky_turntable", "cash_aim")));
        List<Object> prizes = new ArrayList<>();
        int[] rewards = {100, 200, 500, 88, 1000, 300, 50, 2000};
        for (int i = 0; i < rewards.length; i++) {
            prizes.add(m("id", i + 1, "reward", rewards[i], "title", rewards[i] + "金币", "reward_type", 1));
        }
        config.put("prizes", prizes);
        config.put("turntable_force_video", 0);
        List<Object> cells = new ArrayList<>();
        for (int i = 0; i < 9; i++) { // a 3x3 grid; the centre cell (4) is the draw button
            cells.add(i == 4 ? m("msg2", "抽奖", "type", "go") : i % 4 == 1 ? m("msg2", "0.3元", "type", "lottery_draw") : m("msg2", (i + 1) * 100 + "金币", "type", "score"));
        }
        config.put("lottery", cells);
        config.put("barrage", new ArrayList<>(List.of("猜对了10首歌", "领取了签到奖励", "转盘抽中1000金币")));
        config.put("cash", new ArrayList<>(List.of(
                m("list", "clock", "title", "0.3元", "money", "0.3", "action", "new_user_0.3", "once", true, "slogan", "新人专享", "notice", "1"),
                m("list", "clock", "title", "1元", "money", "1", "action", "sign_7_1", "once", true, "sign_days", 7, "slogan", "签到7天", "notice", "0"),
                m("list", "common", "title", "5元", "money", "5", "action", "cash_5", "notice", "0"),
                m("list", "common", "title", "10元", "money", "10", "action", "cash_10", "notice", "0"),
                m("list", "common", "title", "20元", "money", "20", "action", "cash_20", "notice", "0"))));
        defineRoutes();
    }

    // ---------------------------------------------------------------- public API

    /** Starts on a free port of the loopback address and returns the base URL, e.g. "http://localhost:41234". */
    public String start() throws IOException {
        return start(0);
    }

    public synchronized String start(int port) throws IOException {
        ServerSocket socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        server = socket;
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    Thread worker = new Thread(() -> serve(client), "LocalServer-worker");
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException closed) {
                    return;
                }
            }
        }, "LocalServer");
        accept.start();
        return baseUrl();
    }

    public synchronized void stop() {
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException ignore) {
            // already closed
        }
        server = null;
    }

    public String baseUrl() {
        return "http://localhost:" + server.getLocalPort();
    }

    /**
     * What the WeChat app hands back after the user agrees: a one-time code. The same nickname
     * always stands for the same WeChat account.
     */
    public synchronized String issueWechatCode(String nickname) {
        // The openid here is "o" plus the hex of the nickname's hashCode, so it follows the
        // nickname. WeChat gives each user a fixed openid per app that does not depend on the
        // nickname, which the user can change.
        String openid = "o" + Integer.toHexString(nickname.hashCode());
        wxNames.put(openid, nickname);
        String code = "code" + (++seq);
        // A code stays valid here until it is redeemed, with no time limit. WeChat's authorization
        // codes are also single-use but lapse a few minutes after they are issued.
        wxCodes.put(code, openid);
        return code;
    }

    /** Bytes stored by an OSS PutObject under this object key, or null. */
    public synchronized byte[] storedObject(String objectKey) {
        return objects.get(objectKey);
    }

    /**
     * Test hook: the fields (and the "Token" header) of the last request to a path, e.g.
     * lastRequest("POST v1/game/submit_answer"), or null.
     */
    public synchronized Map<String, String> lastRequest(String methodAndPath) {
        return lastRequests.get(methodAndPath);
    }

    /** Test hook: adds coins and cash (in fen) to a user. */
    public synchronized void grant(String uid, int coins, int cents) {
        User u = users.get(uid);
        u.score += coins;
        u.cents += cents;
    }

    /** Test hook: the name of the right answer to the user's current question. */
    public synchronized String rightAnswer(String uid) {
        return SONGS[users.get(uid).questionNo % SONGS.length];
    }

    /** Test hook: counts right answers for a user, today's included (tasks and the lottery unlock by them). */
    public synchronized void grantRightAnswers(String uid, int count) {
        users.get(uid).right += count;
        users.get(uid).rightToday += count;
    }

    /** Test hook: sets a user's songs guessed right, coins in the piggy bank and turntable turns used today. */
    public synchronized void progress(String uid, int right, int piggy, int turnsUsed) {
        User u = users.get(uid);
        u.right = right;
        u.piggy = piggy;
        u.turnsUsed = turnsUsed;
    }

    /** Test hook: moves the server's clock forward (countdowns, new days). */
    public synchronized void advanceClock(long seconds) {
        clockOffset += seconds;
    }

    public static void main(String[] args) throws Exception {
        LocalServer s = new LocalServer();
        System.out.println("LocalServer " + s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    // ---------------------------------------------------------------- HTTP

    /** One request and its reply; response header names are written as given. */
    private static final class Exchange {
        final String method;
        final URI uri;
        final Map<String, String> headers = new HashMap<>();
        byte[] body = new byte[0];
        final Map<String, String> replyHeaders = new LinkedHashMap<>();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] reply = new byte[0];

        Exchange(String method, URI uri) {
            this.method = method;
            this.uri = uri;
        }

        void send(int status, String type, byte[] reply) {
            this.status = status;
            this.type = type;
            this.reply = reply;
        }
    }

    /** Requests being answered, and when the last answer went out: a test driver waits for both to settle. */
    public final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();
    public volatile long lastAnswer;

    /** Reads requests from one connection (keep-alive) and answers each. */
    private void serve(Socket client) {
        try (client; InputStream in = new BufferedInputStream(client.getInputStream()); OutputStream out = client.getOutputStream()) {
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                busy.incrementAndGet();
                try {
                String[] request = line.split(" ");
                Exchange ex = new Exchange(request[0], URI.create(request[1]));
                for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                    int colon = h.indexOf(':');
                    ex.headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
                }
                if ("chunked".equalsIgnoreCase(ex.headers.get("transfer-encoding"))) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    for (int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); size > 0; size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                        body.write(in.readNBytes(size));
                        readLine(in);
                    }
                    readLine(in);
                    ex.body = body.toByteArray();
                } else {
                    ex.body = in.readNBytes(Integer.parseInt(ex.headers.getOrDefault("content-length", "0")));
                }
                handle(ex);
                StringBuilder head = new StringBuilder("HTTP/1.1 " + ex.status + (ex.status < 400 ? " OK" : " Error") + "\r\n");
                ex.replyHeaders.put("Content-Type", ex.type);
                ex.replyHeaders.put("Content-Length", String.valueOf(ex.reply.length));
                ex.replyHeaders.forEach((k, v) -> head.append(k).append(": ").append(v).append("\r\n"));
                out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
                out.write(ex.reply);
                out.flush();
                } finally {
                    lastAnswer = System.nanoTime();
                    busy.decrementAndGet();
                }
            }
        } catch (IOException | RuntimeException ignore) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private synchronized void handle(Exchange ex) throws IOException {
        String path = ex.uri.getPath();
        String base = "http://" + ex.headers.getOrDefault("host", "localhost:" + server.getLocalPort());
        try {
            if (path.startsWith("/song/")) {
                ex.send(200, "audio/wav", tone(number(path)));
            } else if (path.startsWith("/avatar/")) {
                ex.send(200, "image/png", image(number(path)));
            } else if (path.matches("/res/[a-z_]+\\.png")) { // the app's own placeholder images, by name
                ex.send(200, "image/png", Files.readAllBytes(Path.of("src/main/res/drawable-xhdpi", path.substring(5))));
            } else if (path.startsWith("/apk/")) { // a promoted app's package, 64 KiB made from its path
                ex.send(200, "application/vnd.android.package-archive", path.repeat(65536 / path.length()).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/app/") || path.startsWith("/h5_view/")) {
                ex.send(200, "text/html; charset=utf-8", H5_PAGE.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/lottie/")) {
                ex.send(200, "application/json", "{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":100,\"h\":100,\"layers\":[]}".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/sns/")) {
                ex.send(200, "application/json", GSON.toJson(wechat(path, params(ex), base)).getBytes(StandardCharsets.UTF_8));
            } else if (!path.startsWith("/v1/")) {
                oss(ex, path.substring(1));
            } else {
                Route route = routes.get(path.substring(1));
                Map<String, Object> reply;
                if (route == null) {
                    reply = m("code", 404, "message", "接口不存在", "items", null);
                } else if (!route.method.equals(ex.method)) {
                    reply = m("code", 405, "message", "请求方式错误", "items", null);
                } else {
                    try {
                        Map<String, String> p = params(ex);
                        p.put("Token", ex.headers.get("token"));
                        lastRequests.put(route.method + " " + path.substring(1), p);
                        Object items = route.handler.apply(new Req(p, base));
                        String message = items instanceof Map && ((Map<?, ?>) items).containsKey("message")
                                ? String.valueOf(((Map<?, ?>) items).get("message")) : "ok";
                        reply = m("code", 200, "message", message, "items", items);
                    } catch (Refusal r) {
                        reply = m("code", r.code, "message", r.getMessage(), "items", null);
                    }
                }
                ex.send(200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            ex.send(500, "application/json", GSON.toJson(m("code", 500, "message", String.valueOf(e), "items", null)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> params(Exchange ex) {
        Map<String, String> p = new HashMap<>();
        String query = ex.uri.getRawQuery();
        String type = ex.headers.get("content-type");
        String form = type != null && type.startsWith("application/x-www-form-urlencoded") ? new String(ex.body, StandardCharsets.UTF_8) : "";
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    // ---------------------------------------------------------------- WeChat and OSS

    private Map<String, Object> wechat(String path, Map<String, String> p, String base) {
        if (path.equals("/sns/oauth2/access_token")) {
            // Only the code and grant_type are checked; the appid and secret sent with the request
            // are ignored. WeChat rejects a wrong appid or secret with an errcode of its own.
            String openid = wxCodes.remove(p.getOrDefault("code", ""));
            if (openid == null || !"authorization_code".equals(p.get("grant_type"))) {
                return m("errcode", 40029, "errmsg", "invalid code");
            }
            String token = "wxtoken" + (++seq);
            // The token is kept here for good: expires_in says 7200 seconds, but nothing ever
            // removes it from wxTokens, whereas WeChat refuses an expired access_token. The
            // refresh_token is never stored, and /sns/oauth2/refresh_token falls through to the
            // not-found reply at the end, where WeChat would issue a new access_token for it.
            wxTokens.put(token, openid);
            return m("access_token", token, "expires_in", 7200, "refresh_token", "r" + token, "openid", openid,
                    "scope", "snsapi_userinfo", "unionid", "u" + openid);
        }
        if (path.equals("/sns/userinfo")) {
            String openid = wxTokens.get(p.getOrDefault("access_token", ""));
            if (openid == null || !openid.equals(p.get("openid"))) {
                return m("errcode", 40001, "errmsg", "invalid credential");
            }
            return m("openid", openid, "nickname", wxNames.get(openid), "sex", 1, "province", "", "city", "", "country", "CN",
                    "headimgurl", base + "/avatar/" + number(openid) + ".png", "privilege", List.of(), "unionid", "u" + openid);
        }
        return m("errcode", 404, "errmsg", "not found");
    }

    /** PutObject and GetObject; the object key is the path (the bucket is in the host name). */
    private void oss(Exchange ex, String key) {
        String token = ex.headers.get("x-oss-security-token");
        if ("PUT".equals(ex.method)) {
            // Only the x-oss-security-token header is checked, and only for having been issued by
            // getToken. The Authorization signature, the access key and the bucket in the host
            // name are not verified. The token also never expires here, although getToken reports
            // an Expiration an hour ahead. OSS checks all of these before it stores anything.
            if (token == null || !ossTokens.contains(token)) {
                ex.send(403, "application/xml", "<Error><Code>InvalidAccessKeyId</Code><Message>The security token you provided is invalid.</Message></Error>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            // Objects are keyed by path alone, so the same key under two buckets shares one entry
            // here, unlike OSS, where each bucket holds its own keys. The Content-Type sent with
            // the upload is not kept.
            objects.put(key, ex.body);
            ex.replyHeaders.put("ETag", "\"" + hex(md5(ex.body)).toUpperCase() + "\"");
            ex.replyHeaders.put("x-oss-request-id", "req" + (++seq));
            ex.replyHeaders.put("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(ex.body)));
            ex.send(200, "application/xml", new byte[0]);
        } else if ("GET".equals(ex.method) && objects.containsKey(key)) {
            // A stored object always comes back here as image/jpeg, with no ETag or
            // x-oss-hash-crc64ecma header. OSS answers GetObject with the Content-Type given at
            // upload and the object's ETag.
            ex.send(200, "image/jpeg", objects.get(key));
        } else {
            // Every other method gets NoSuchKey here, even on a stored key: HEAD, DELETE, and a
            // PUT with no body all fall into this branch. OSS serves HEAD and DELETE on objects.
            ex.send(404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** CRC-64/ECMA-182 as OSS computes it (reflected, all-ones start and final xor). */
    static long crc64(byte[] data) {
        long crc = -1L;
        for (byte b : data) {
            crc ^= b & 0xff;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xC96C5795D7870F42L : crc >>> 1;
            }
        }
        return ~crc;
    }

    // ---------------------------------------------------------------- app API

    private void defineRoutes() {
        post("v1/App_Start/config", r -> m("uid", r.user().uid, "is_test", ((Map<?, ?>) config.get("app")).get("is_test"),
                "is_noad_mode_1", java.util.Objects.requireNonNullElse(((Map<?, ?>) config.get("app")).get("is_noad_mode_1"), 0)));
        post("v1/app_start/ad_config", r -> config.get("ad"));
        post("v1/home/home_ability", r -> homeAbility(r.user()));
        post("v1/home/home_conf", r -> homeConf(r.user()));
        post("v1/user/user_info", r -> userInfo(r.member(), r.base));
        post("v1/user/user_center", r -> userCenter(r.user()));
        post("v1/user/wechat_bind", this::bindWechat);
        post("v1/user/logout_user", r -> {
            User u = r.member();
            users.remove(u.uid);
            openidUid.remove(u.openid);
            return m("message", "账号已注销");
        });
        post("v1/game/get_question", r -> question(r.user(), r.intParam("is_relive"), r.param("question_id"), r.base));
        post("v1/game/submit_answer", r -> submitAnswer(r.member(), r.param("question_id"), r.param("answer_id")));
        post("v1/game/piggy_get_reward", r -> pay(r.member(), claim(r.member(), "piggy_bank", "", "")));
        post("v1/game/play_time", r -> {
            User u = r.user();
            u.playTime = Math.max(u.playTime, r.longParam("time"));
            return m("time", u.playTime);
        });
        post("v1/game/danmu", r -> danmu(r.base));
        post("v1/task/video_ad_v109", r -> videoTask(r.member(), r.param("type"), r.param("action"), r.param("need_num")));
        post("v1/task/video_reward", r -> videoReward(r.member(), r.param("video_reward_info")));
        post("v1/task/cg_task_reward", r -> {
            String type = r.param("type");
            Reward w = claim(r.member(), "cg_task_win".equals(type) || "lottery".equals(type) ? type : "cg_task_guafen", "", r.param("need_num"));
            if ("double".equals(r.param("reward_type"))) {
                return videoOffer(r.member(), new Reward(w.type, w.action, w.score * 2, 0));
            }
            // a plain claim of these rows ends in the submit-result dialog, which shows the interstitial
            return w.type.equals("cg_task_guafen") ? pay(r.member(), w) : interstitial(r.member(), pay(r.member(), w));
        });
        post("v1/task/day_sign_list", r -> signWrap(r.user()));
        post("v1/task/task_list", r -> tasks(r.user(), r.base));
        post("v1/task/lucky_turntable_init", r -> m("turn_count", TURNS_PER_DAY - r.user().turnsUsed, "desc", "每天" + TURNS_PER_DAY + "次机会",
                "type", "lucky_turntable", "force_video", config.get("turntable_force_video"), "prize_list", config.get("prizes")));
        post("v1/task/lucky_turntable_turn", r -> pay(r.member(), claim(r.member(), "lucky_turntable", "", "")));
        post("v1/task/continue_red_reward", r -> comboRed(r.member(), r.intParam("rounds"), r.intParam("click_count")));
        post("v1/task/cash_aim_info", r -> cashAim(r.user()));
        post("v1/task/cash_aim_reward", r -> cashAimReward(r.member(), r.param("action")));
        post("v1/task/cash_aim_census", r -> {
            User u = r.user();
            int claimed = (int) u.claimed.stream().filter(k -> k.startsWith("aim:")).count();
            return m("id", 1, "money", aimCents(u) / 100, "increase", claimed, "add_date", today(),
                    "ratio", String.valueOf(aimCents(u) * 100 / 1200), "num", claimed);
        });
        post("v1/task/break_red_list", r -> breakReds(r.user()));
        post("v1/task/qy_cash", r -> qyCash(r.member()));
        post("v1/task/lottery_list", r -> config.get("lottery"));
        post("v1/task/go_lottery", r -> goLottery(r.member(), r.intParam("need_num")));
        post("v1/task/lottery_draw", r -> lotteryDraw(r.member(), r.intParam("need_num"), r.param("money")));
        post("v1/task/act_time_limit_sign", r -> {
            User u = r.member();
            if (!u.claimed.add("limit:" + today())) {
                throw new Refusal(400, "今日已签到");
            }
            u.counts.merge("limit_sign", 1, Integer::sum);
            return m("sign_days", u.counts.get("limit_sign"));
        });
        post("v1/cash/wechat", r -> cash(r.member(), r.param("money"), r.param("action")));
        post("v1/cash/wechat_new", r -> cash(r.member(), r.param("money"), r.param("action")));
        post("v1/cash/exchange_score", r -> exchange(r.member()));
        post("v1/cash/cash_record", r -> m("list", r.user().records));
        post("v1/feedback/feedback_get", r -> feedbackPage(r.user(), Math.max(1, r.intParam("page"))));
        post("v1/feedback/feedback_put", r -> feedbackPut(r.user(), r.intParam("type"), r.param("content"), r.base));
        post("v1/feedback/feedback_video", r -> {
            r.user().counts.merge("ad_error:" + r.param("positionid") + ":" + r.param("code"), 1, Integer::sum);
            return m("positionid", r.param("positionid"), "code", r.param("code"));
        });
        post("v1/count/count", r -> m("type", r.param("type"), "count", r.user().counts.merge("event:" + r.param("type"), 1, Integer::sum)));
        routes.put("v1/oss/getToken", new Route("GET", r -> {
            String token = "sts" + (++seq);
            ossTokens.add(token);
            return m("AccessKeyId", "STS.id" + seq, "AccessKeySecret", "secret" + seq, "SecurityToken", token, "bucketName", "feedback",
                    "Expiration", Instant.ofEpochSecond(now() + 3600).toString());
        }));
    }

    private void post(String path, Function<Req, Object> handler) {
        routes.put(path, new Route("POST", handler));
    }

    private User newUser() {
        User u = new User(String.valueOf(++seq));
        u.timeRedAt = now();
        users.put(u.uid, u);
        return u;
    }

    private Object bindWechat(Req r) {
        String openid = r.param("openid");
        if (!wxNames.containsKey(openid)) {
            throw new Refusal(400, "微信授权无效，请重新登录");
        }
        User u = users.get(openidUid.getOrDefault(openid, ""));
        boolean fresh = u == null;
        if (fresh) {
            u = users.containsKey(r.param("auto_gen_uid")) && !r.params.containsKey("uid") ? users.get(r.param("auto_gen_uid")) : r.user();
            if (!u.guest) {
                u = newUser();
            }
            u.guest = false;
            u.openid = openid;
            openidUid.put(openid, u.uid);
        }
        u.nickname = r.params.getOrDefault("nickname", wxNames.get(openid));
        u.avatar = r.param("avatar").isEmpty() ? r.base + "/avatar/" + u.uid + ".png" : r.param("avatar");
        Map<String, Object> info = userInfo(u, r.base);
        info.put("is_register", fresh ? "1" : "0");
        return info;
    }

    private Map<String, Object> userInfo(User u, String base) {
        if (u.avatar.isEmpty()) {
            u.avatar = base + "/avatar/" + u.uid + ".png";
        }
        Map<String, Object> info = m("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar, "money", yuan(u.cents),
                "score", String.valueOf(u.score), "mobile", "", "phone_status", "0", "wx_status", "1", "gender", "0",
                "is_register", "0", "userstype", "0", "invite_code", "I" + u.uid, "token_sign", hex(md5(("t" + u.uid).getBytes())),
                "piggy_score", String.valueOf(u.piggy), "piggy_status", piggyReady(u) ? 1 : 0, "cash_progress", yuan(Math.max(0, 30 - u.cents)),
                "notice_info", m("break_red_dlq_count", (int) java.util.stream.IntStream.range(0, 3).filter(i -> u.breakRedAt[i] <= now()).count(),
                        "cg_task_dlq_count", u.right - u.cgLevel * CG_STEP >= CG_STEP ? 1 : 0,
                        "daily_task_dlq_count", (int) dailyTasks(u).stream().filter(t -> t.get("status").equals(1)).count(),
                        "lottery_dlq_count", u.right >= lotteryNeed(u) ? 1 : 0));
        for (int i = 1; i <= 12; i++) {
            info.put("event_" + i, 0);
        }
        info.put("event_1", u.right >= 1 ? 1 : 0);
        return info;
    }

    private Object homeAbility(User u) {
        int finish = u.right - u.cgLevel * CG_STEP;
        long timeLeft = Math.max(0, u.timeRedAt - now());
        return m("daily_dividend", m("type", "daily_dividend"), "qy_cash", m("type", "qy_cash"),
                "lucky_turntable", m("type", "lucky_turntable", "turn_count", TURNS_PER_DAY - u.turnsUsed),
                "piggy_bank", m("type", "piggy_bank", "piggy_score", u.piggy, "status", piggyReady(u) ? 1 : 0),
                "day_sign", m("type", "day_sign", "status", signedToday(u) ? 0 : 1),
                "cash_aim", m("type", "cash_aim", "status", aimCents(u) >= 1200 ? 1 : 0),
                "cg_task_win", m("type", "cg_task_win", "status", finish >= CG_STEP ? 1 : 2, "finish_num", u.right,
                        "need_num", CG_STEP, "next_cg_task_num", Math.max(0, CG_STEP - finish)),
                "time_red_packet", m("type", "time_red_packet", "status", u.timeReds >= TIME_REDS_PER_DAY ? 2 : 1, "countdown", timeLeft),
                "continue_red", m("type", "continue_red_win", "reward_type", 0, "click_interval", 5, "click_count", COMBO_CLICKS,
                        "rounds", u.comboRound, "countdown", Math.max(0, u.comboAt - now())));
    }

    /** Home popups in the configured order, each only while it has something to offer. */
    private Object homeConf(User u) {
        List<String> popup = new ArrayList<>();
        for (Object key : (List<?>) config.get("popup")) {
            boolean offer = "day_sign".equals(key) ? !signedToday(u) : "piggy_bank".equals(key) ? piggyReady(u)
                    : "lucky_turntable".equals(key) ? u.turnsUsed < TURNS_PER_DAY : aimCents(u) < 1200;
            if (offer) {
                popup.add((String) key);
            }
        }
        return m("score", String.valueOf(u.score), "popup", popup);
    }

    private Object danmu(String base) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> e : cashEvents) {
            list.add(m("desc", "<font color='#FA3636'>" + e.get("nickname") + "</font>提现了" + e.get("money") + "元", "avatar", e.get("avatar")));
        }
        int n = 0;
        for (Object text : (List<?>) config.get("barrage")) {
            list.add(m("desc", "<font color='#FA3636'>用户" + (8000 + ++n) + "</font>" + text, "avatar", base + "/avatar/" + n + ".png"));
        }
        return list;
    }

    // ---------------------------------------------------------------- game

    private Object question(User u, int relive, String questionId, String base) {
        boolean again = relive == 1 && u.relive && questionId.equals(String.valueOf(u.questionNo));
        if (again) {
            u.relive = false;
            u.questionDone = false;
        } else if (u.questionNo == 0 || u.questionDone) {
            u.questionNo++;
            u.questionDone = false;
            u.wrong.clear();
        }
        int song = u.questionNo % SONGS.length;
        List<Object> answers = new ArrayList<>();
        for (int k = 0, other = 0; k < 4; k++) {
            int id = k == u.questionNo % 4 ? song : (song + 1 + (u.questionNo + other++) % (SONGS.length - 1)) % SONGS.length;
            answers.add(m("answer_id", String.valueOf(id + 1), "answer_name", SONGS[id], "wrong_mask", u.wrong.contains(String.valueOf(id + 1)) ? 1 : 0, "view_type", 0));
        }
        int cashProgress = Math.min(10000, u.cents * 10000 / 30);
        return m("id", String.valueOf(song + 1), "question_id", String.valueOf(u.questionNo), "title", "第" + u.questionNo + "首",
                "play_url", base + "/song/" + song + ".wav", "game_level", u.right, "total_game_count", u.questionNo,
                "right_answer", u.right == 0 ? String.valueOf(song + 1) : "", "next_extract", Math.max(0, 30 - u.cents),
                "answer_list", answers, "music_complete", 0, "continue_reward", u.streak >= 2 ? u.streak : 0,
                "music_complete_data", m("song_time", String.valueOf(u.playTime), "song_name", SONGS[song], "withdraw_time", "",
                        "song_total_num", String.valueOf(u.questionNo), "song_num", String.valueOf(u.right)),
                "red_info", m("type", "home_red", "red_status", u.right / 5 > u.reds ? "1" : "0"),
                "cash_task_config", cashTask(u, cashProgress), "next_luck_level", lotteryNeed(u) - u.right);
    }

    private Map<String, Object> cashTask(User u, int progress) {
        return m("title", "提现0.3元", "des", u.cents >= 30 ? "已可提现0.3元" : "再赚" + yuan(30 - u.cents) + "元可提现",
                "money", "0.3", "action", "new_user_0.3", "status", u.cents >= 30 ? 1 : 0, "progress", progress / 100f, "add_cash_rate", 1f);
    }

    private Object submitAnswer(User u, String questionId, String answerId) {
        if (!questionId.equals(String.valueOf(u.questionNo))) {
            throw new Refusal(400, "题目已过期");
        }
        int song = u.questionNo % SONGS.length;
        Map<String, Object> r = m("question_id", questionId, "can_relive", 1, "reward_video_ad", rewardAd());
        Map<String, Object> ad = m("question_id", questionId, "force_video", 0, "show_type", 1, "score_type", 1, "btn_status", 1,
                "reward_video_ad", rewardAd());
        r.put("ad_info", ad);
        if (u.questionDone) {
            ad.put("ad_type", "answer_resubmit");
            return r;
        }
        u.questionDone = true;
        if (!answerId.equals(String.valueOf(song + 1))) {
            u.wrong.add(answerId);
            u.streak = 0;
            ad.put("ad_type", u.wrong.size() > 1 ? "relive_answer_error" : "answer_error");
            r.put("is_right", 0);
            r.put("can_relive", u.wrong.size() > 1 ? 0 : 1);
            r.put("video_reward_info", token(u, new Reward("relive", questionId, 0, 0)));
            return r;
        }
        int score = 100 + 20 * Math.min(u.streak, 10);
        u.streak++;
        u.right++;
        u.rightToday++;
        u.score += score;
        u.cents += 1;
        u.piggy = Math.min(10000, u.piggy + score / 2);
        u.done.merge(aimAction(u, 1), 1, Integer::sum);
        String type = !u.firstRightDone ? "first_answer" : u.cents >= 30 && !u.firstWithdrawShown ? "first_withdraw" : "answer_right";
        u.firstWithdrawShown |= type.equals("first_withdraw");
        u.firstRightDone = true;
        ad.put("ad_type", type);
        ad.put("desc", "+" + score + "金币");
        r.putAll(m("is_right", 1, "score", String.valueOf(score), "continue_correct_count", u.streak,
                "continue_reward", u.streak >= 2 ? u.streak : 0, "continue_reward_des", "连对" + u.streak + "首",
                "cash_task_config", cashTask(u, Math.min(10000, u.cents * 10000 / 30)), "event_1", u.right == 1 ? 1 : 0));
        r.put("video_reward_info", token(u, new Reward("answer_double", questionId, score, 0)));
        return r;
    }

    /** Checks that a reward can be had now and takes it from the state; the coins are paid later. */
    private Reward claim(User u, String type, String action, String needNum) {
        switch (type) {
            case "day_sign": {
                if (signedToday(u)) {
                    throw new Refusal(400, "今日已签到，明天再来吧");
                }
                int n = signCount(u) % 7;
                u.signDays.add(today());
                u.done.merge(aimAction(u, 4), 1, Integer::sum);
                return new Reward(type, action, SIGN_SCORES[n], 0);
            }
            case "lucky_turntable": {
                if (u.turnsUsed >= TURNS_PER_DAY) {
                    throw new Refusal(400, "今日转盘次数已用完");
                }
                List<?> prizes = (List<?>) config.get("prizes");
                Map<?, ?> prize = (Map<?, ?>) prizes.get((u.turnsUsed * 3 + u.right) % prizes.size());
                u.turnsUsed++;
                u.done.merge(aimAction(u, 3), 1, Integer::sum);
                return new Reward(type, action, (Integer) prize.get("reward"), (Integer) prize.get("id"));
            }
            case "piggy_bank":
                if (!piggyReady(u)) {
                    throw new Refusal(400, "明日可领");
                }
                u.piggyClaimedToday = true;
                int piggy = u.piggy;
                u.piggy = 0;
                return new Reward(type, action, piggy, 0);
            case "cg_task_win":
                if (u.right - u.cgLevel * CG_STEP < CG_STEP) {
                    throw new Refusal(400, "再猜" + (CG_STEP - (u.right - u.cgLevel * CG_STEP)) + "首可以领哦~");
                }
                u.cgLevel++;
                return new Reward(type, action, 300, 0);
            case "time_red_packet":
                if (u.timeReds >= TIME_REDS_PER_DAY || u.timeRedAt > now()) {
                    throw new Refusal(400, "红包还在倒计时");
                }
                u.timeReds++;
                u.timeRedAt = now() + 600;
                return new Reward(type, action, 200, 0);
            case "home_red":
                if (u.right / 5 <= u.reds) {
                    throw new Refusal(400, "猜对5首歌可领红包");
                }
                u.reds++;
                return new Reward(type, action, 150, 0);
            case "break_red": {
                int i = Math.max(0, Math.min(2, number(action) - 1));
                if (u.breakRedAt[i] > now()) {
                    throw new Refusal(400, "红包还在倒计时");
                }
                u.breakRedAt[i] = now() + 300;
                return new Reward(type, action, 50, 0);
            }
            case "daily_task":
                for (Map<String, Object> t : dailyTasks(u)) {
                    if (t.get("action").equals(action)) {
                        if (!t.get("status").equals(1)) {
                            throw new Refusal(400, t.get("status").equals(2) ? "奖励已领取" : "任务未完成");
                        }
                        u.claimed.add("daily:" + action);
                        return new Reward(type, action, Integer.parseInt((String) t.get("score")), 0);
                    }
                }
                throw new Refusal(400, "任务不存在");
            case "cg_task_guafen": {
                int need = Math.max(1, Integer.parseInt(needNum.isEmpty() ? "0" : needNum));
                if (u.right < need) {
                    throw new Refusal(400, "还差" + (need - u.right) + "首");
                }
                if (!u.claimed.add("cg:" + need)) {
                    throw new Refusal(400, "奖励已领取");
                }
                return new Reward(type, action, need * 10, 0);
            }
            case "lottery": {
                Map<String, Object> row = lotteryTask(u, "");
                if (!row.get("need_num").equals(number(needNum))) {
                    throw new Refusal(400, "任务不存在");
                }
                if (!row.get("status").equals(1)) {
                    throw new Refusal(400, row.get("status").equals(2) ? "奖励已领取" : "还差" + (LOTTERY_TASK_SONGS - u.right) + "首歌即可提现");
                }
                u.claimed.add("lottery:" + LOTTERY_TASK_SONGS);
                return new Reward(type, action, Integer.parseInt((String) row.get("score")), 0);
            }
            default:
                if (type.startsWith("cash_aim")) {
                    Map<String, Object> task = aimTask(u, action);
                    if (!action.endsWith("_2") || (Integer) task.get("status") != 0) {
                        throw new Refusal(400, "任务不可做");
                    }
                    return new Reward(type, action, 0, 0);
                }
                throw new Refusal(400, "未知任务");
        }
    }

    private Object videoTask(User u, String type, String action, String needNum) {
        return videoOffer(u, claim(u, type, action, needNum));
    }

    /** A reward paid once its video has played (video_reward). */
    private Object videoOffer(User u, Reward w) {
        return m("status", 0, "title", "恭喜获得红包", "desc", "看视频领取" + w.score + "金币", "score", String.valueOf(w.score),
                "prize_id", w.prizeId, "video_reward_info", token(u, w), "reward_video_ad", rewardAd(),
                "btn_info", m("status", 1, "desc", "看视频领取"));
    }

    private Object videoReward(User u, String info) {
        String token;
        try {
            token = new String(Base64.getUrlDecoder().decode(info.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            token = info;
        }
        Reward w = u.pending.remove(token);
        if (w == null) {
            throw new Refusal(400, "奖励已领取");
        }
        u.videosToday++;
        if (w.type.equals("relive")) {
            u.relive = true;
        } else if (w.type.startsWith("cash_aim")) {
            u.done.merge(w.action, 1, Integer::sum);
        }
        Map<String, Object> r = pay(u, w);
        r.put("popup_type", w.type.endsWith("red") || w.type.equals("piggy_bank") || w.type.equals("time_red_packet") ? "1" : "0");
        return r;
    }

    private Map<String, Object> pay(User u, Reward w) {
        if (w == null) {
            throw new Refusal(400, "奖励已领取");
        }
        u.score += w.score;
        return m("status", 1, "score", String.valueOf(w.score), "prize_id", w.prizeId, "title", "恭喜您获得" + w.score + "金币",
                "desc", "+" + w.score + "金币", "video_reward_info", w.type.equals("lucky_turntable") ? token(u, new Reward("double", "", w.score, w.prizeId)) : null,
                "ad_info", m("desc_1", "+" + w.score + "金币", "desc_2", "金币可兑换现金", "score_type", 1),
                "cash_task_config", cashTask(u, Math.min(10000, u.cents * 10000 / 30)));
    }

    /** Adds the strategy's interstitial to a reply, at most once per its interval for a user, on the server's clock. */
    private Map<String, Object> interstitial(User u, Map<String, Object> reply) {
        Map<?, ?> ad = (Map<?, ?>) config.get("ad");
        if (now() >= u.interstitialAt + ((Number) ad.get("global_interstitial_ad_interval")).longValue()) {
            u.interstitialAt = now();
            reply.put("interstitial_ad", ad.get("global_interstitial_ad"));
        }
        return reply;
    }

    private String token(User u, Reward w) {
        String token = "v" + (++seq);
        u.pending.put(token, w);
        return token;
    }

    private Object comboRed(User u, int rounds, int clicks) {
        if (u.comboAt > now() || rounds != u.comboRound) {
            return m("continue_red_reward_type", 3, "score", "0");
        }
        if (clicks >= COMBO_CLICKS) {
            u.comboRound++;
            u.comboAt = now() + 60;
            Reward w = new Reward("continue_red", "", 50 * clicks, 0);
            Map<String, Object> r = pay(u, w);
            r.put("video_reward_info", token(u, new Reward("double", "", w.score, 0)));
            r.put("continue_red_reward_type", 2);
            return r;
        }
        u.score += 10 * clicks;
        return m("continue_red_reward_type", 1, "score", String.valueOf(10 * clicks));
    }

    private Object signWrap(User u) {
        List<Object> list = new ArrayList<>();
        boolean signed = signedToday(u);
        int done = signed ? (signCount(u) - 1) % 7 + 1 : signCount(u) % 7;
        for (int i = 0; i < 7; i++) {
            String status = i < done ? "2" : !signed && i == done ? "1" : "0";
            list.add(m("title", "第" + (i + 1) + "天", "score", String.valueOf(SIGN_SCORES[i]), "status", status));
        }
        return m("status", signedToday(u) ? "0" : "1", "list", list);
    }

    private List<Map<String, Object>> dailyTasks(User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        Object[][] rows = {{"观看视频", "daily_video", u.videosToday, 5, "300"}, {"猜对歌曲", "daily_right", u.rightToday, 10, "500"}};
        for (Object[] t : rows) {
            int status = u.claimed.contains("daily:" + t[1]) ? 2 : (Integer) t[2] >= (Integer) t[3] ? 1 : 0;
            list.add(m("title", t[0], "icon", "", "tips", "" + t[0] + t[3] + "次", "type", "daily_task", "action", t[1], "score", t[4],
                    "finish_num", Math.min((Integer) t[2], (Integer) t[3]), "need_num", t[3], "status", status));
        }
        return list;
    }

    private Object tasks(User u, String base) {
        List<Object> signs = new ArrayList<>(), levels = new ArrayList<>();
        for (Object s : (List<?>) ((Map<?, ?>) signWrap(u)).get("list")) {
            Map<?, ?> sign = (Map<?, ?>) s;
            signs.add(m("score", Integer.parseInt((String) sign.get("score")), "title", sign.get("title"), "icon", base + "/res/task_coin_icon.png", "status", Integer.parseInt((String) sign.get("status"))));
        }
        int next = 0;
        for (int need : new int[]{50, 100, 200}) {
            boolean got = u.claimed.contains("cg:" + need);
            next = next == 0 && u.right < need ? need - u.right : next;
            int status = got ? 2 : u.right >= need ? 1 : 0;
            levels.add(m("title", "猜对" + need + "首", "desc", "累计猜对" + need + "首歌", "icon", buttonIcon(base, status), "type", "cg_task_guafen",
                    "score", String.valueOf(need * 10), "reward_desc", need * 10 + "金币", "finish_num", Math.min(u.right, need),
                    "need_num", need, "status", status, "is_lottery", 0));
        }
        int win = u.right - u.cgLevel * CG_STEP, winStatus = win >= CG_STEP ? 1 : 0;
        levels.add(0, lotteryTask(u, base));
        levels.add(0, m("title", "闯关奖励", "desc", "每猜对" + CG_STEP + "首歌", "icon", buttonIcon(base, winStatus), "type", "cg_task_win", "score", "300",
                "reward_desc", "300金币", "finish_num", Math.min(win, CG_STEP), "need_num", CG_STEP, "status", winStatus, "is_lottery", 0));
        return m("daily_task_list", dailyTasks(u), "sign_in_list", m("title", "每日签到", "sign_btn", "",
                "action", signedToday(u) ? "" : "day_sign", "type", "day_sign", "sign_list", signs), "cg_task_list", levels, "next_cg_task_num", String.valueOf(next));
    }

    /** The pass tasks' lottery row: coins once the user has guessed its count of songs, paid once. */
    private Map<String, Object> lotteryTask(User u, String base) {
        int need = LOTTERY_TASK_SONGS, score = need * 20, status = u.claimed.contains("lottery:" + need) ? 2 : u.right >= need ? 1 : 0;
        return m("title", "猜对" + need + "首歌领奖励", "desc", "累计猜对" + need + "首歌可领" + score + "金币", "icon", buttonIcon(base, status), "type", "lottery",
                "score", String.valueOf(score), "reward_desc", score + "金币", "finish_num", Math.min(u.right, need), "need_num", need,
                "status", status, "is_lottery", 0);
    }

    /** A pass-task row's button image for its status, chosen as DailyTaskAdapter chooses its local ones. */
    private static String buttonIcon(String base, int status) {
        return base + "/res/" + (status == 1 ? "icon_zb_btn_lq" : status == 2 ? "btn_ylq_new" : "not_complete") + ".png";
    }

    private Object breakReds(User u) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            list.add(m("type", "break_red", "action", "break_red_" + (i + 1), "need_time", Math.max(0, u.breakRedAt[i] - now()), "total_time", 300));
        }
        return m("red_list", list);
    }

    private Object qyCash(User u) {
        for (int milestone : QY_MILESTONES) {
            if (u.right >= milestone && u.claimed.add("qy:" + milestone)) {
                u.score += milestone * 5;
                return m("message", "领取成功，获得" + milestone * 5 + "金币");
            }
        }
        throw new Refusal(400, "当前累计猜对" + u.right + "首，满" + QY_MILESTONES[0] + "首可领取");
    }

    // ---------------------------------------------------------------- cash aim, lottery, cash

    private String aimAction(User u, int kind) {
        for (int d = 1; d <= 3; d++) {
            boolean open = false;
            for (int k = 1; k <= 4; k++) {
                open |= !u.claimed.contains("aim:cash_aim_" + d + "_" + k);
            }
            if (open) {
                return "cash_aim_" + d + "_" + kind;
            }
        }
        return "cash_aim_done_" + kind;
    }

    private Map<String, Object> aimTask(User u, String action) {
        int kind = number(action.substring(action.lastIndexOf('_')));
        int[] limits = {10, 3, 1, 1};
        String[] titles = {"猜对10首歌", "观看3次视频", "转动幸运转盘", "每日签到"};
        if (kind < 1 || kind > 4 || !action.startsWith("cash_aim_")) {
            throw new Refusal(400, "任务不存在");
        }
        int done = u.done.getOrDefault(action, 0), limit = limits[kind - 1];
        int status = u.claimed.contains("aim:" + action) ? 2 : done >= limit ? 1 : 0;
        return m("title", titles[kind - 1], "action", action, "status", status, "complete_num", Math.min(done, limit), "limit", limit, "money", kind == 2 ? 1.0 : 0.5);
    }

    private Object cashAim(User u) {
        List<Object> days = new ArrayList<>();
        boolean open = true;
        for (int d = 1; d <= 3; d++) {
            List<Object> tasks = new ArrayList<>();
            boolean all = true;
            for (int k = 1; k <= 4; k++) {
                Map<String, Object> t = aimTask(u, "cash_aim_" + d + "_" + k);
                all &= t.get("status").equals(2);
                tasks.add(t);
            }
            days.add(m("title", "第" + d + "天", "msg", open ? "完成任务领现金" : "完成前一天任务后解锁", "type", "cash_aim_" + d,
                    "status", open ? 1 : 0, "can_status", open ? 1 : 0, "task_list", tasks));
            open = open && all;
        }
        return m("info", m("total_money", 12f, "cash_aim_money", aimCents(u) / 100f), "list", days);
    }

    private Object cashAimReward(User u, String action) {
        Map<String, Object> task = aimTask(u, action);
        if (!task.get("status").equals(1)) {
            throw new Refusal(400, task.get("status").equals(2) ? "奖励已领取" : "任务未完成");
        }
        u.claimed.add("aim:" + action);
        int cents = (int) Math.round((Double) task.get("money") * 100);
        u.cents += cents;
        return m("status", 1, "score", yuan(cents), "title", "恭喜获得" + yuan(cents) + "元", "desc", "+" + yuan(cents) + "元",
                "ad_info", m("score_type", 2, "desc_1", "+" + yuan(cents) + "元"), "cash_task_config", cashTask(u, Math.min(10000, u.cents * 10000 / 30)));
    }

    private int lotteryNeed(User u) {
        return 20 * (u.lotteryLevel + 1);
    }

    private List<Object> lotteryRows(User u) {
        int need = lotteryNeed(u);
        String type = u.lotteryWin > 0 ? "lottery_draw" : u.right >= need ? "go_lottery" : "lottery";
        return new ArrayList<>(List.of(m("type", type, "desc", "抽奖规则", "score", "0", "money", yuan(u.lotteryWin),
                "need_num", need, "finish_num", Math.min(u.right, need), "need_time", 300)));
    }

    private Object goLottery(User u, int needNum) {
        if (u.lotteryWin > 0) {
            throw new Refusal(400, "请先提现已抽中的现金");
        }
        if (needNum != lotteryNeed(u) || u.right < needNum) {
            throw new Refusal(400, "还差" + Math.max(0, lotteryNeed(u) - u.right) + "首即可抽奖");
        }
        List<?> cells = (List<?>) config.get("lottery");
        int step = (u.lotteryLevel * 3 + 1) % 8, index = new int[]{0, 1, 2, 5, 8, 7, 6, 3}[step]; // clockwise, never the centre
        Map<?, ?> cell = (Map<?, ?>) cells.get(index);
        boolean money = "lottery_draw".equals(cell.get("type"));
        String prize = String.valueOf(cell.get("msg2")).replaceAll("[^0-9.]", "");
        if (money) {
            u.lotteryWin = (int) Math.round(Double.parseDouble(prize) * 100);
        } else {
            u.score += Integer.parseInt(prize);
            u.lotteryLevel++;
        }
        return m("type", money ? "lottery_draw" : "score", "rotary_index", step + 1, "score_type", money ? "2" : "1",
                "score", prize, "next_level", 1, "lottery_info", money ? lotteryRows(u).get(0) : null);
    }

    private Object lotteryDraw(User u, int needNum, String money) {
        if (u.lotteryWin <= 0 || needNum != lotteryNeed(u) || !yuan(u.lotteryWin).equals(yuan(cents(money)))) {
            throw new Refusal(400, "没有可提现的抽奖现金");
        }
        record(u, "抽奖提现", u.lotteryWin);
        u.lotteryWin = 0;
        u.lotteryLevel++;
        return m("message", "提现成功，已到账微信零钱", "type", "lottery_draw", "next_level", 1);
    }

    private List<Map<String, Object>> cashOptions(User u, String list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : (List<?>) config.get("cash")) {
            Map<?, ?> c = (Map<?, ?>) o;
            if (list != null && !list.equals(c.get("list"))) {
                continue;
            }
            boolean once = Boolean.TRUE.equals(c.get("once"));
            int signDays = c.containsKey("sign_days") ? (Integer) c.get("sign_days") : 0;
            int isCash = once && u.cashed.contains(c.get("action")) ? 1 : signCount(u) < signDays ? -1 : 0;
            out.add(m("title", c.get("title"), "slogan", c.get("slogan"), "notice", c.get("notice"), "money", c.get("money"),
                    "desc", "提现到微信零钱", "toast", isCash == -1 ? "连续签到" + signDays + "天可提现" : "", "action", c.get("action"), "is_cash", isCash));
        }
        return out;
    }

    private Object userCenter(User u) {
        return m("money", yuan(u.cents), "score", String.valueOf(u.score), "cash_notice", "1. 提现将在1-3个工作日内到账\n2. 每个账号每天可提现一次<br>",
                "clock_cash", cashOptions(u, "clock"), "common_cash", cashOptions(u, "common"), "lottery_info", lotteryRows(u),
                "daily_video", m("desc", "每日看视频", "slogan", "看5次视频领300金币", "tag", Math.min(u.videosToday, 5) + "/5",
                        "need_num", 5, "finish_num", Math.min(u.videosToday, 5)));
    }

    private Object cash(User u, String money, String action) {
        for (Map<String, Object> c : cashOptions(u, null)) {
            if (!c.get("action").equals(action)) {
                continue;
            }
            if (cents(money) != cents((String) c.get("money"))) {
                throw new Refusal(400, "提现金额不符");
            }
            if (c.get("is_cash").equals(1)) {
                throw new Refusal(400, "您已提现" + c.get("title"));
            }
            if (c.get("is_cash").equals(-1)) {
                throw new Refusal(400, (String) c.get("toast"));
            }
            if (u.cents < cents(money)) {
                throw new Refusal(400, "余额不足，快去猜歌赚钱吧");
            }
            u.cents -= cents(money);
            u.cashed.add(action);
            record(u, "微信提现", cents(money));
            return m("status", 1, "title", c.get("title"), "desc", "已提现至微信零钱", "score", yuan(cents(money)));
        }
        throw new Refusal(400, "提现档位不存在");
    }

    private void record(User u, String title, int cents) {
        u.records.add(0, m("title", title, "money", yuan(cents), "des", "已到账微信零钱", "statusX", 1, "add_time", now()));
        cashEvents.add(0, m("nickname", u.nickname, "avatar", u.avatar, "money", yuan(cents)));
    }

    private Object exchange(User u) {
        if (u.score < 1000) {
            throw new Refusal(400, "金币不足1000，无法兑换");
        }
        int coins = u.score / 1000 * 1000;
        u.score -= coins;
        u.cents += coins / 1000;
        return m("status", 1, "score", String.valueOf(coins), "desc", "兑换成功，+" + yuan(coins / 1000) + "元");
    }

    // ---------------------------------------------------------------- feedback

    private Object feedbackPage(User u, int page) {
        int size = u.feedback.size(), to = Math.max(0, size - (page - 1) * 10), from = Math.max(0, to - 10);
        return m("count", size, "items", new ArrayList<>(u.feedback.subList(from, to)));
    }

    private Object feedbackPut(User u, int type, String content, String base) {
        if (type == 2) {
            Map<?, ?> image = GSON.fromJson(content, Map.class);
            if (image == null || !objects.containsKey(image.get("bucketName") + "/" + image.get("objectKey")) && !objects.containsKey(String.valueOf(image.get("objectKey")))) {
                throw new Refusal(400, "图片未上传");
            }
            content = base + "/" + image.get("objectKey"); // an image message's content is its URL, on this server
        } else if (content.trim().length() < 3) {
            throw new Refusal(400, "反馈内容至少3个字");
        }
        Map<String, Object> message = m("is_reply", 0, "classify", type, "content", content);
        u.feedback.add(message);
        List<Object> items = new ArrayList<>(List.of(message));
        if (u.feedback.size() == 1) {
            Map<String, Object> reply = m("is_reply", 1, "classify", 1, "content", "已收到您的反馈，我们会尽快处理");
            u.feedback.add(reply);
            items.add(reply);
        }
        return m("count", u.feedback.size(), "items", items);
    }

    // ---------------------------------------------------------------- helpers

    /** Cash collected by the 12-yuan aim: the money of its claimed tasks, in fen. */
    private static int aimCents(User u) {
        return u.claimed.stream().filter(k -> k.startsWith("aim:")).mapToInt(k -> k.endsWith("_2") ? 100 : 50).sum();
    }

    private boolean signedToday(User u) {
        return u.signDays.contains(today());
    }

    /** Days signed in a row up to today or yesterday. */
    private int signCount(User u) {
        int n = 0;
        LocalDate day = LocalDate.parse(today());
        if (!u.signDays.contains(day.toString())) {
            day = day.minusDays(1);
        }
        while (u.signDays.contains(day.toString())) {
            n++;
            day = day.minusDays(1);
        }
        return n;
    }

    private boolean piggyReady(User u) {
        return u.piggy > 0 && !u.piggyClaimedToday;
    }

    private long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    private String today() {
        return Instant.ofEpochSecond(now()).atZone(ZoneId.systemDefault()).toLocalDate().toString();
    }

    private Map<String, Object> rewardAd() {
        return adPosition("topon", "a_reward");
    }

    private static Map<String, Object> adPosition(String channel, String positionId) {
        return m("channel", channel, "appId", "app_" + channel, "positionId", positionId, "adCount", 1, "minLimit", 0);
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private static String yuan(int cents) {
        return java.math.BigDecimal.valueOf(cents, 2).stripTrailingZeros().toPlainString();
    }

    private static int cents(String yuan) {
        try {
            return new java.math.BigDecimal(yuan.trim()).movePointRight(2).intValue();
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static int number(String s) {
        String digits = s.replaceAll("\\D+", " ").trim();
        return digits.isEmpty() ? 0 : Integer.parseInt(digits.split(" ")[0]);
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** A short sine tone as 16-bit mono WAV; each song has its own pitch. */
    private static byte[] tone(int song) {
        int rate = 8000, samples = rate * 3 / 2;
        double freq = 262 * Math.pow(2, song * 2 / 12.0);
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * freq * i / rate) * 8000));
        }
        return b.array();
    }

    /** A plain square in a colour of its own, as an avatar. */
    private static byte[] image(int n) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x3060C0 + (n * 0x2A1F37 & 0x7F7F7F);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
