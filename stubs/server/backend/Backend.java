// Stand-in for the lender's backend, which can't be had here: a small HTTP server on this machine
// (the JDK's server and Gson) that answers the calls of UserApi and LoanApi in the envelope
// BaseResponse reads. State is kept in memory; texts come from data.json and the loan terms from
// settings.json beside this file. Messages that would go out by SMS are printed to its log.
// The services behind it are stand-ins too: the SMS gateway (the log), the carrier-data and
// card-binding services, and the payment gateway, which leaves every payment pending unless a
// test marks it paid, as a person paying would, or declined, as a bank may.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Routes each request by its path without the leading slash, passing query and form fields (or the
 * raw JSON body under "json") plus the token header to a handler that Accounts, Loans or
 * Verification registered, along with the token's user or null. Handlers run one at a time under
 * this object's lock. A null answer gives 404, an Html answer is sent as a page, and anything else
 * is sent as Gson JSON. Users are keyed by phone and tokens map to phones. SMS codes are kept per
 * phone and spent by smsCodeIs but not by smsCodeMatches.
 */
public class Backend {
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** The verification steps a user goes through; each is 0 unauthenticated, 1 passed, 2 refused, 3 under review. */
    public static class User {
        public int id;
        public String phone;
        String passwordHash;
        public int basicAuth, identityAuth, phoneAuth, bankAuth, taobaoAuth;
        public String remark;
        public String realName, idNumber, bankNum, bankName, bankCode, bankPhone, protocolNo;
        public Map<String, Object> basicInfo;

        void passwordHashFrom(String password) {
            passwordHash = hash(password);
        }
    }

    /** An order; status as the app reads it: -1 preview, 0-2 under review (2 approved, awaiting payout), 3-4 due, 5/8 overdue, 6 finished, 7 refused. */
    public static class Order {
        public int id;
        public String orderNo;
        public int userId;
        public BigDecimal borrowMoney, interestMoney, realMoney;
        public int limitDays;
        public Map<String, Integer> fees;
        public int status = -1;
        public int memberStatus;
        public int jzqStatus;
        public LocalDateTime created, limitPayTime;
        public BigDecimal overdueMoney = BigDecimal.ZERO;

        BigDecimal wateMoney() {
            return BigDecimal.valueOf(fees.values().stream().mapToInt(Integer::intValue).sum());
        }

        public BigDecimal needPayMoney() {
            return borrowMoney.add(interestMoney).add(overdueMoney);
        }
    }

    /** A payment at the gateway; it stays pending until it is paid or declined. */
    public static class Payment {
        public String id;
        int orderId, type, days;
        BigDecimal amount;
        public volatile boolean paid, declined;
        boolean applied;
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final PrintStream log;
    private final JsonObject data;
    private final JsonObject settings;
    private HttpServer server;

    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<Integer, Order> orders = new ConcurrentHashMap<>();
    public final Map<String, Payment> payments = new ConcurrentHashMap<>();
    public final List<Map<String, String>> feedback = new ArrayList<>();
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> tasks = new ConcurrentHashMap<>();
    private final Map<String, BiFunction<Map<String, String>, User, Object>> routes = new HashMap<>();
    private int nextId = 1;
    private String lastCaptcha;

    public Backend(Path dir, PrintStream log) throws IOException {
        this.log = log;
        data = gson.fromJson(Files.readString(dir.resolve("data.json")), JsonObject.class);
        settings = gson.fromJson(Files.readString(dir.resolve("settings.json")), JsonObject.class);
        Accounts.register(this);
        Loans.register(this);
        Verification.register(this);
    }

    /** Serves on this machine's loopback address; port 0 takes a free one. */
    public Backend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        log.println("[backend] listening on " + baseUrl());
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        new Backend(Path.of("stubs/server"), System.out).start(port);
    }

    // ---- routing

    /** A call for anyone. */
    void open(String path, BiFunction<Map<String, String>, User, Object> handler) {
        routes.put(path, handler);
    }

    /** A call for a logged-in user. */
    void user(String path, BiFunction<Map<String, String>, User, Object> handler) {
        routes.put(path, (p, u) -> u == null ? fail("请先登录") : handler.apply(p, u));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> params = new HashMap<>(form(exchange.getRequestURI().getRawQuery()));
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/json")) params.put("json", body);
            else params.putAll(form(body));
            String token = exchange.getRequestHeaders().getFirst("token");
            User user = token == null || !tokens.containsKey(token) ? null : users.get(tokens.get(token));
            params.put("token", token == null ? "" : token);
            BiFunction<Map<String, String>, User, Object> route = routes.get(path);
            Object answer;
            synchronized (this) {
                answer = route == null ? null : route.apply(params, user);
            }
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            boolean html = answer instanceof Html;
            byte[] out = (html ? ((Html) answer).text : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", (html ? "text/html" : "application/json") + "; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
        }
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return map;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** A page rather than an envelope. */
    static final class Html {
        final String text;

        Html(String text) {
            this.text = text;
        }
    }

    static Map<String, Object> ok(Object data) {
        return envelope(true, "", data);
    }

    static Map<String, Object> ok(String msg, Object data) {
        return envelope(true, msg, data);
    }

    static Map<String, Object> fail(String msg) {
        return envelope(false, msg, null);
    }

    private static Map<String, Object> envelope(boolean success, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("success", success);
        map.put("msg", msg);
        map.put("data", data);
        return map;
    }

    // ---- shared services

    JsonObject data() {
        return data;
    }

    JsonObject settings() {
        return settings;
    }

    Gson gson() {
        return gson;
    }

    synchronized int nextId() {
        return nextId++;
    }

    String randomDigits(int n) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < n; i++) text.append(random.nextInt(10));
        return text.toString();
    }

    String randomId() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A registered user, as the back office sees it. */
    public User newUser(String phone, String password) {
        User user = new User();
        user.id = nextId();
        user.phone = phone;
        user.passwordHashFrom(password);
        users.put(phone, user);
        return user;
    }

    boolean passwordIs(User user, String password) {
        return user.passwordHash.equals(hash(password));
    }

    public String login(User user) {
        String token = randomId() + randomId();
        tokens.put(token, user.phone);
        return token;
    }

    void logout(String token) {
        tokens.remove(token);
    }

    /** The SMS gateway: the message is printed to the log. */
    String sendSms(String phone) {
        String code = randomDigits(6);
        smsCodes.put(phone, code);
        log.println("[SMS to " + phone + "] 您的验证码是 " + code + "，请勿告诉他人。");
        return code;
    }

    /** A code is good once. */
    boolean smsCodeIs(String phone, String code) {
        return code != null && smsCodes.remove(phone, code);
    }

    /** Whether the code is the one sent, leaving it good. */
    boolean smsCodeMatches(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone));
    }

    Map<String, String> task(String id) {
        return tasks.computeIfAbsent(id, k -> new HashMap<>());
    }

    boolean hasTask(String id) {
        return id != null && tasks.containsKey(id);
    }

    void print(String line) {
        log.println(line);
    }

    /** A PNG of four random digits, remembered for the uuid. */
    String captcha(String uuid) {
        String text = randomDigits(4);
        captchas.put(uuid, text);
        lastCaptcha = text;
        int scale = 6;
        BufferedImage image = new BufferedImage(4 * 4 * scale + scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++) image.setRGB(x, y, 0xF0F0F0);
        for (int i = 0; i < text.length(); i++) {
            String glyph = DIGITS[text.charAt(i) - '0'];
            for (int row = 0; row < 5; row++)
                for (int col = 0; col < 3; col++)
                    if (glyph.charAt(row * 3 + col) == '#')
                        for (int dx = 0; dx < scale; dx++)
                            for (int dy = 0; dy < scale; dy++)
                                image.setRGB(scale + (i * 4 + col) * scale + dx, scale + row * scale + dy, 0x1E3A8A);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    boolean captchaIs(String uuid, String text) {
        return uuid != null && text != null && captchas.containsKey(uuid) && captchas.get(uuid).equals(text);
    }

    /** What the last captcha image shows, as a person reads it. */
    public String lastCaptchaText() {
        return lastCaptcha;
    }

    private static final String[] DIGITS = {
            "####.##.##.####", "..#..#..#..#..#", "###..#####..###", "###..####..####", "#.##.####..#..#",
            "####..###..####", "####..####.####", "###..#..#..#..#", "####.#####.####", "####.####..####"};

    // ---- money

    static BigDecimal money(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP);
    }

    static String day(LocalDateTime time) {
        return TIME.format(time);
    }

    List<Order> ordersOf(User user) {
        return orders.values().stream().filter(o -> o.userId == user.id && o.status >= 0)
                .sorted((a, b) -> b.id - a.id).collect(Collectors.toList());
    }
}
