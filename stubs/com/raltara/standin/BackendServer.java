// Stand-in for the SDK's backend server (sign-in and billing backend): an in-memory HTTP server on 127.0.0.1.
package com.raltara.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers the SDK's POST calls with the envelope {"code":0,"msg":"ok","data":...}, keeps accounts, tokens,
 * trades and credited receipts in memory, and serves the small web pages the returned URLs point at.
 * Tests read what it got through {@link #requests()}, {@link #events()} and {@link #credited()}.
 */
public final class BackendServer {

    public static final int OK = 0;
    public static final int BAD_PARAM = 40001;
    public static final int BAD_LOGIN = 40101;
    public static final int BAD_TOKEN = 40102;
    public static final int NOT_FOUND = 40401;
    public static final int CONFLICT = 40901;
    public static final int FAILURE = 50001;

    private static final Set<String> ROUTES = Set.of("/start", "/user/guest", "/user/signup", "/user/signin",
            "/user/token", "/user/upgrade", "/user/third", "/user/upgrade-third", "/user/deletion",
            "/password/reset-request", "/standard-event/optional1", "/standard-event/payment-link",
            "/yooland/products", "/yooland/id", "/yooland/ticket", "/yooland/popup", "/google-play/verify",
            "/track/event", "/cdn-cgi/trace");

    /** One request as received: path without the version segment, method, raw query and the JSON body. */
    public record Request(String path, String method, String query, JSONObject body) {
    }

    /** A created order: ids handed out by /yooland/id and the body it came with. */
    public record Trade(String tradeId, String uuid, String productId, JSONObject body) {
    }

    /** A receipt credited by /google-play/verify. */
    public record Credit(String receipt, Trade trade, String reissue) {
    }

    /** Thrown by handlers to answer a business error. */
    static final class Failure extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final String base;
    private final JSONObject config;
    private final Accounts accounts = new Accounts();
    /** productId → price in micros (USD), in catalogue order. */
    private final Map<String, Long> catalogue = new LinkedHashMap<>();
    private final Map<String, Trade> trades = new HashMap<>();
    private final Map<String, Credit> credited = new LinkedHashMap<>();
    private final List<Request> requests = new ArrayList<>();
    private final List<JSONObject> events = new ArrayList<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private String payType = "1";
    private String payMethod = "1";
    private int tradeCounter;
    boolean verbose;

    private BackendServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
        this.base = "http://127.0.0.1:" + server.getAddress().getPort();
        this.config = defaultConfig(base);
        loadCatalogue();
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port). */
    public static BackendServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-backend");
            t.setDaemon(true);
            return t;
        });
        BackendServer backend = new BackendServer(http, pool);
        http.createContext("/", backend::handle);
        http.setExecutor(pool);
        http.start();
        return backend;
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ----- test hooks and readers -----

    /** The live /start config; tests may put or remove keys. */
    public JSONObject config() {
        return config;
    }

    public synchronized void setPayMode(String type, String method) {
        payType = type;
        payMethod = method;
    }

    /** The next {@code times} requests to {@code path} (without version segment) answer 50001. */
    public synchronized void failNext(String path, int times) {
        failures.put(path, times);
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized List<Request> requests(String path) {
        return requests.stream().filter(r -> r.path().equals(path)).toList();
    }

    /** The bodies of every /track/event call, in order. */
    public synchronized List<JSONObject> events() {
        return new ArrayList<>(events);
    }

    public synchronized List<JSONObject> events(String name) {
        return events.stream().filter(e -> name.equals(str(e, "eventName"))).toList();
    }

    /** Credited receipts (receipt → trade and reissue value), in credit order. */
    public synchronized Map<String, Credit> credited() {
        return new LinkedHashMap<>(credited);
    }

    public synchronized Map<String, Trade> trades() {
        return new LinkedHashMap<>(trades);
    }

    // ----- HTTP plumbing -----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = normalize(ex.getRequestURI().getPath());
            String query = ex.getRequestURI().getRawQuery();
            String raw = readBody(ex.getRequestBody());
            if (verbose) {
                System.out.println("[standin] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " " + raw);
            }
            if (path.startsWith("/page/")) {
                record(path, ex.getRequestMethod(), query, new JSONObject());
                Pages.serve(this, ex, path.substring("/page/".length()), query);
                return;
            }
            if (path.equals("/cdn-cgi/trace")) {
                record(path, ex.getRequestMethod(), query, new JSONObject());
                long now = System.currentTimeMillis();
                String text = "fl=standin\nh=" + ex.getRequestHeaders().getFirst("Host") + "\nip="
                        + ex.getRemoteAddress().getAddress().getHostAddress() + "\nts=" + now / 1000 + "."
                        + String.format("%03d", now % 1000) + "\nvisit_scheme=http\nuag="
                        + ex.getRequestHeaders().getFirst("User-Agent") + "\nloc=ZZ\n";
                send(ex, "text/plain; charset=utf-8", text);
                return;
            }
            JSONObject body;
            try {
                body = raw.isBlank() ? new JSONObject() : new JSONObject(raw);
            } catch (JSONException e) {
                record(path, ex.getRequestMethod(), query, new JSONObject());
                send(ex, "application/json", envelope(BAD_PARAM, "body is not a JSON object", JSONObject.NULL));
                return;
            }
            String answer;
            synchronized (this) {
                record(path, ex.getRequestMethod(), query, body);
                Integer left = failures.get(path);
                if (left != null && left > 0) {
                    failures.put(path, left - 1);
                    answer = envelope(FAILURE, "stand-in failure", JSONObject.NULL);
                } else {
                    try {
                        answer = envelope(OK, "ok", dispatch(path, body));
                    } catch (Failure f) {
                        answer = envelope(f.code, f.getMessage(), JSONObject.NULL);
                    }
                }
            }
            send(ex, "application/json", answer);
        } catch (RuntimeException | JSONException e) {
            e.printStackTrace();
            send(ex, "application/json", envelope(FAILURE, "stand-in error: " + e, JSONObject.NULL));
        } finally {
            ex.close();
        }
    }

    private synchronized void record(String path, String method, String query, JSONObject body) {
        requests.add(new Request(path, method, query, body));
    }

    /** Drops one leading segment (the apiVersionCode) when the rest names a known route or page. */
    static String normalize(String path) {
        if (known(path)) {
            return path;
        }
        int second = path.indexOf('/', 1);
        if (second > 0 && known(path.substring(second))) {
            return path.substring(second);
        }
        return path;
    }

    private static boolean known(String path) {
        return ROUTES.contains(path) || path.startsWith("/page/");
    }

    private static String readBody(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    static void send(HttpExchange ex, String type, String text) throws IOException {
        send(ex, type, text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String envelope(int code, String msg, Object data) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("data", data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The string value of key, "" when absent or JSON null (Android's optString gives "null" there). */
    static String str(JSONObject o, String key) {
        return o.isNull(key) ? "" : o.optString(key);
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static Map<String, String> parseQuery(String query) {
        Map<String, String> out = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    // ----- endpoints -----

    private Object dispatch(String path, JSONObject b) throws Failure, JSONException {
        switch (path) {
            case "/start":
                return new JSONObject(config.toString());
            case "/user/guest": {
                String device = str(b, "customerId").isEmpty() ? str(b, "androidId") : str(b, "customerId");
                require(device, "customerId");
                return login(accounts.guest(device));
            }
            case "/user/signup":
                return login(accounts.signUp(require(str(b, "email"), "email"),
                        require(str(b, "password"), "password")));
            case "/user/signin":
                return login(accounts.signIn(require(str(b, "email"), "email"), str(b, "password")));
            case "/user/token":
                return login(accounts.byToken(str(b, "token")));
            case "/user/upgrade": {
                String email = require(str(b, "email"), "email");
                String password = require(str(b, "password"), "password");
                return login(accounts.bindEmail(accounts.byToken(str(b, "token")), email, password));
            }
            case "/user/third":
                return login(accounts.third(thirdType(b), require(str(b, "thirdId"), "thirdId")));
            case "/user/upgrade-third": {
                String type = thirdType(b);
                String id = require(str(b, "thirdId"), "thirdId");
                return login(accounts.bindThird(accounts.byToken(str(b, "token")), type, id));
            }
            case "/user/deletion": {
                String userId = str(b, "userId");
                accounts.delete(userId, str(b, "token"));
                return new JSONObject().put("url", base + "/page/deletion?userId=" + enc(userId));
            }
            case "/password/reset-request":
                accounts.byEmail(require(str(b, "email"), "email"));
                return new JSONObject();
            case "/standard-event/optional1":
                return new JSONObject().put("type", payType).put("method", payMethod);
            case "/standard-event/payment-link": {
                String productId = str(b, "productId");
                String query = productId.isEmpty() ? "" : "?productId=" + enc(productId);
                return new JSONObject().put("url", base + "/page/pay" + query);
            }
            case "/yooland/products":
                return new JSONArray(catalogue.keySet());
            case "/yooland/id":
                return order(b);
            case "/google-play/verify":
                return verify(b);
            case "/yooland/ticket":
                return new JSONObject().put("url", base + "/page/ticket");
            case "/yooland/popup":
                return new JSONObject().put("url", base + "/page/popup?type=" + enc(str(b, "type")));
            case "/track/event":
                events.add(b);
                return new JSONObject();
            default:
                throw new Failure(NOT_FOUND, "no such endpoint: " + path);
        }
    }

    private JSONObject login(Accounts.Account account) throws JSONException {
        return accounts.login(account, hex(16));
    }

    static String require(String value, String name) throws Failure {
        if (value.isEmpty()) {
            throw new Failure(BAD_PARAM, "missing parameter: " + name);
        }
        return value;
    }

    private static String thirdType(JSONObject b) throws Failure {
        String type = require(str(b, "thirdType"), "thirdType");
        return type.equals("vk") ? "vkontakte" : type;
    }

    private JSONObject order(JSONObject b) throws Failure, JSONException {
        String productId = require(str(b, "productId"), "productId");
        if (!catalogue.containsKey(productId)) {
            throw new Failure(NOT_FOUND, "unknown product: " + productId);
        }
        Trade trade = new Trade("T" + (++tradeCounter) + hex(6), UUID.randomUUID().toString(), productId, b);
        trades.put(trade.tradeId(), trade);
        return new JSONObject().put("tradeId", trade.tradeId()).put("uuid", trade.uuid());
    }

    private JSONObject verify(JSONObject b) throws Failure, JSONException {
        String receipt = require(str(b, "receipt"), "receipt");
        Credit credit = credited.get(receipt);
        if (credit == null) {
            Trade trade = trades.get(str(b, "tradeId"));
            if (trade == null) {
                throw new Failure(NOT_FOUND, "unknown trade: " + str(b, "tradeId"));
            }
            String productId = str(b, "productId");
            if (!productId.isEmpty() && !productId.equals(trade.productId())) {
                throw new Failure(BAD_PARAM, "product " + productId + " does not match trade " + trade.tradeId());
            }
            credit = new Credit(receipt, trade, str(b, "reissue"));
            credited.put(receipt, credit);
        }
        return new JSONObject().put("amountUsd", price(credit.trade().productId()));
    }

    /** Reads the billing stand-in's catalogue (an array of products, or an object holding one under "products"). */
    private void loadCatalogue() {
        try (InputStream in = BackendServer.class.getClassLoader()
                .getResourceAsStream("com/android/billingclient/api/catalogue.json")) {
            if (in == null) {
                System.err.println("[standin] catalogue.json not on the class path: no products");
                return;
            }
            String text = readBody(in).trim();
            JSONArray list = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text).getJSONArray("products");
            for (int i = 0; i < list.length(); i++) {
                JSONObject p = list.getJSONObject(i);
                catalogue.put(p.getString("productId"), p.optLong("priceAmountMicros"));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("bad catalogue.json", e);
        }
    }

    /** Price of a catalogue product in USD as "0.99", or null when unknown. */
    synchronized String price(String productId) {
        Long micros = catalogue.get(productId);
        return micros == null ? null : BigDecimal.valueOf(micros, 6).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static JSONObject defaultConfig(String base) {
        try {
            JSONObject c = new JSONObject();
            c.put("onlineMinSecond", 60).put("onlineMaxSecond", 120);
            c.put("privacyUrl", base + "/page/privacy").put("termsUrl", base + "/page/terms");
            c.put("fbId", "100000000000001").put("allowCustomEventReporting", 1).put("apiVersionCode", "v1");
            c.put("customEventReportingDomain", base).put("showDeletionEntrance", "1");
            c.put("adjustAppIdentifier", "standinadjust01");
            c.put("allowCustomEvents", new JSONArray(List.of("level_up", "tutorial_complete", "purchase0.99",
                    "purchase4.99", "purchase14.99", "online", "cloudflareCdnTrace", "pre", "vn_data")));
            c.put("allowAdjustEvents", new JSONObject().put("inAppPurchase", "adj_iap_token")
                    .put("install", "adj_install_token").put("level_up", "adj_level_up_token"));
            c.put("googleLoginID", "standin-client.apps.googleusercontent.com");
            c.put("preRegistrationProductId", "com.raltara.demo.prereg");
            c.put("isOpenQuickGuestLogin", 0).put("showFloatingButton", 1);
            String icon = base + "/page/icon";
            c.put("floatingButtonConfig", new JSONObject().put("iconUrl", icon + ".png")
                    .put("buttonSettings", new JSONObject().put("edge", "right"))
                    .put("menuItems", new JSONArray()
                            .put(new JSONObject().put("iconUrl", icon + "-ticket.png").put("url", base + "/page/ticket").put("type", 1))
                            .put(new JSONObject().put("iconUrl", icon + "-popup.png").put("url", base + "/page/popup?type=1")
                                    .put("type", 3))));
            c.put("openVietnamVerificationPage", 0).put("enableSecureCapture", 0).put("hideCloseBtnOnLoginPage", 0);
            c.put("isGoogleLoginEnable", "1").put("isFbLoginEnable", "1").put("isVkLoginEnable", "0");
            c.put("isHuaweiLoginEnable", "0").put("isTwitterLoginEnable", "0").put("isNaverLoginEnable", "0");
            c.put("hideGuestLoginBtn", 0).put("hideAccountBindBtn", 0);
            return c;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8480);
        backend.verbose = true;
        System.out.println("Stand-in backend running at " + backend.baseUrl());
        System.out.println("Point the SDK at it with -Draltara.sdk.domains=" + backend.baseUrl()
                + " -Draltara.sdk.traceUrl=" + backend.baseUrl() + "/cdn-cgi/trace");
    }
}
