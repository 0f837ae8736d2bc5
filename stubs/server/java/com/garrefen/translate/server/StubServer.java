// Stand-in for the app's web service: an HTTP server on loopback answering every /webservice/<name>
// endpoint the app calls, with its state (accounts, quotes, plans, cards, quotas) held in memory.
package com.garrefen.translate.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    public static final int DEFAULT_PORT = 18089;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static StubServer instance;

    /** Guards all state: every request runs while holding it. */
    final Object lock = new Object();
    final Path dataDir;
    final Accounts accounts;
    final Orders orders;
    final Plans plans;
    final MachineTranslation translation;
    private boolean gatewayPaid;

    private final int port;
    private HttpServer http;
    private ExecutorService pool;

    StubServer(int port, Path dataDir) {
        this.port = port;
        this.dataDir = dataDir;
        this.accounts = new Accounts(this);
        this.orders = new Orders(this);
        this.plans = new Plans(this);
        this.translation = new MachineTranslation(this);
    }

    // ------------------------------------------------------------------ entry points

    /** Starts the server once per JVM (port from -Dstub.server.port, default 18089) and returns it. */
    public static synchronized StubServer ensureStarted() {
        if (instance == null) {
            StubServer server = new StubServer(Integer.getInteger("stub.server.port", DEFAULT_PORT), dataDirectory());
            // Started from a daemon thread, so the server's own threads are daemons and never keep a test JVM alive.
            Thread starter = new Thread(() -> server.start(true), "stub-server-start");
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (server.http == null) {
                throw new IllegalStateException("stub server could not listen on port " + server.port);
            }
            instance = server;
        }
        return instance;
    }

    /** Runs the server alone: {@code java ... StubServer [port]}. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.server.port", DEFAULT_PORT);
        StubServer server = new StubServer(port, dataDirectory());
        server.start(false);
        if (server.http == null) {
            System.err.println("could not listen on port " + port);
            System.exit(1);
        }
        System.out.println("Stub web service at " + server.baseUrl());
        Thread.currentThread().join();
    }

    static Path dataDirectory() {
        return Paths.get(System.getProperty("stub.server.data", "stubs/server/data")).toAbsolutePath();
    }

    private void start(boolean daemon) {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        } catch (IOException e) {
            http = null;
            return;
        }
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(daemon);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    // ------------------------------------------------------------------ test hooks

    /** The base URL the app should use, e.g. http://localhost:18089/webservice/ */
    public String baseUrl() {
        return "http://localhost:" + port + "/webservice/";
    }

    public int port() {
        return port;
    }

    /** The payment gateway answers "unpaid" unless this is set true. */
    public void setGatewayPaid(boolean paid) {
        synchronized (lock) {
            gatewayPaid = paid;
        }
    }

    /** Clears all state (users, devices, quotes, cards, subscriptions, quotas) and sets the gateway back to unpaid. */
    public void reset() {
        synchronized (lock) {
            gatewayPaid = false;
            accounts.reset();
            orders.reset();
            plans.reset();
            translation.reset();
        }
    }

    /** Prices every quote still "Pending Quote Request" now (as the back office would), making it "Awaiting Approval". */
    public int priceQuotes() {
        synchronized (lock) {
            return orders.priceAllPending();
        }
    }

    /** A copy of the account with this e-mail (the getprofile fields plus account_state, plan_id, ...), or null. */
    public JsonObject findUserByEmail(String email) {
        synchronized (lock) {
            Accounts.User u = accounts.byEmail(email);
            return u == null ? null : accounts.snapshot(u);
        }
    }

    /** Copies of the quotes listed for this e-mail, newest first, as getOppLeadList answers them. */
    public List<JsonObject> quotesOfEmail(String email) {
        synchronized (lock) {
            return orders.snapshotsFor(email);
        }
    }

    /** Copies of the saved cards of a user, as getUserSavedCards answers them. */
    public List<JsonObject> savedCardsOfUser(String userId) {
        synchronized (lock) {
            return plans.cardSnapshots(userId);
        }
    }

    boolean gatewayPaid() {
        return gatewayPaid;
    }

    // ------------------------------------------------------------------ HTTP plumbing

    /** One parsed request: text fields (query, form or multipart) and file parts. */
    static final class Request {
        final String method;
        final String host;
        final Map<String, String> fields = new HashMap<>();
        final Map<String, Multipart.Part> files = new HashMap<>();

        Request(String method, String host) {
            this.method = method;
            this.host = host;
        }

        /** A field's value, trimmed; "" when absent. */
        String get(String name) {
            String v = fields.get(name);
            return v == null ? "" : v.trim();
        }

        /** A field's value as sent (untrimmed); "" when absent. */
        String raw(String name) {
            String v = fields.get(name);
            return v == null ? "" : v;
        }

        /** Absolute URL on this server for a path under /webservice/. */
        String url(String relative) {
            return "http://" + host + "/webservice/" + relative;
        }
    }

    /** A reply: JSON, or raw bytes (HTML page, uploaded picture). */
    static final class Reply {
        final int code;
        final String contentType;
        final byte[] body;

        Reply(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int code, JsonElement json) {
            return new Reply(code, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(ex);
        } catch (RuntimeException e) {
            reply = Reply.json(500, fail("Internal server error: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String prefix = "/webservice/";
        if (!path.startsWith(prefix)) {
            return Reply.json(404, fail("Unknown endpoint: " + path));
        }
        String name = path.substring(prefix.length());
        String host = ex.getRequestHeaders().getFirst("Host");
        Request req = new Request(ex.getRequestMethod().toUpperCase(), host == null || host.isEmpty() ? "localhost:" + port : host);
        parseQuery(ex.getRequestURI().getRawQuery(), req.fields);
        if (req.method.equals("POST")) {
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                for (Multipart.Part p : Multipart.parse(body, type)) {
                    if (p.filename == null) {
                        req.fields.put(p.name, p.text());
                    } else {
                        req.files.put(p.name, p);
                    }
                }
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8), req.fields);
            }
        }
        synchronized (lock) {
            if (name.startsWith("uploads/")) {
                return accounts.serveUpload(name.substring("uploads/".length()));
            }
            if (name.startsWith("invoice/")) {
                return plans.serveInvoice(name.substring("invoice/".length()));
            }
            if (name.equals("generateToken")) {
                return Reply.json(200, plans.generateToken(req));
            }
            if (name.equals("getUniqueIdForDeviceUser")) {
                return Reply.json(200, accounts.uniqueDeviceId());
            }
            if (!POST_ENDPOINTS.contains(name)) {
                return Reply.json(404, fail("Unknown endpoint: " + name));
            }
            if (!req.method.equals("POST")) {
                return Reply.json(405, fail(name + " expects POST"));
            }
            return Reply.json(200, post(name, req));
        }
    }

    private static final List<String> POST_ENDPOINTS = List.of(
            "registration", "login", "logout", "forget_password", "getprofile", "updateprofile", "changedpassword",
            "deactivateAccount", "checkUserSessionActive", "getUserLoginDeviceHistoryList", "create_ticket",
            "insertQuote", "getOppLeadList", "getOppLeadDetail", "sendStatusMail", "quoteDiscussRejectSubmit",
            "makePaypalPayment", "getTranslationPlanList", "getUserLatestPlan", "buySubscriptionPlan",
            "cancelCurrentPlanSubscription", "getUserSavedCards", "saveNewCard", "deleteSavedCard",
            "getUserTransactionHistoryList", "getTranslatedText");

    private JsonObject post(String name, Request r) {
        switch (name) {
            case "registration": return accounts.register(r);
            case "login": return accounts.login(r);
            case "logout": return accounts.logout(r);
            case "forget_password": return accounts.forgotPassword(r);
            case "getprofile": return accounts.getProfile(r);
            case "updateprofile": return accounts.updateProfile(r);
            case "changedpassword": return accounts.changePassword(r);
            case "deactivateAccount": return accounts.deactivate(r);
            case "checkUserSessionActive": return accounts.checkSession(r);
            case "getUserLoginDeviceHistoryList": return accounts.deviceHistory(r);
            case "create_ticket": return accounts.createTicket(r);
            case "insertQuote": return orders.insertQuote(r);
            case "getOppLeadList": return orders.list(r);
            case "getOppLeadDetail": return orders.detail(r);
            case "sendStatusMail": return orders.statusRequest(r);
            case "quoteDiscussRejectSubmit": return orders.discussOrReject(r);
            case "makePaypalPayment": return orders.pay(r);
            case "getTranslationPlanList": return plans.planList(r);
            case "getUserLatestPlan": return plans.latestPlan(r);
            case "buySubscriptionPlan": return plans.buy(r);
            case "cancelCurrentPlanSubscription": return plans.cancel(r);
            case "getUserSavedCards": return plans.savedCards(r);
            case "saveNewCard": return plans.saveCard(r);
            case "deleteSavedCard": return plans.deleteCard(r);
            case "getUserTransactionHistoryList": return plans.history(r);
            case "getTranslatedText": return translation.translate(r);
            default: return null;
        }
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------ small helpers shared by the modules

    static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", false);
        o.addProperty("message", message);
        return o;
    }

    static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static boolean isEmail(String s) {
        return s != null && s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
