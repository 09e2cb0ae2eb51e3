// A small working stand-in for the app's directory server (api.phonedirectory.example/api1e and the
// static texts of www.app-vendor.example), for local runs and tests. JDK only (com.sun.net.httpserver).
//
//   java stubs/server/server/DirectoryServer.java [port] [data-dir]  (default port 8089, 0 = any free port;
//                                                                 data dir default stubs/server or .)
//   in-process: DirectoryServer server = DirectoryServer.start(0); ... server.port() ... server.stop();
//
// Data: entries.tsv (phone directory), sms_senders.tsv (SMS sender directory), sms_rules.tsv (server SMS
// filter rules) and static/ (files served by path) in the data dir. Everything posted (reports, ratings,
// denied numbers, install ids, statistics) is kept in memory and changes later answers.
//
// Endpoints (all under /api1e unless noted; form = application/x-www-form-urlencoded):
//   POST /entry/multi        form p=<n1>,<n2>,...    -> {"B":[entry of each number, in request order]}
//   POST /entry/incremental  form p=<digits>         -> {"B":[entries whose number starts with p]}
//   POST /entry/search       form p=<word>           -> {"B":[entries whose name/company/pr/area/comments/tags contain the word]}
//   POST /entry/lookup       form p=<number>, o={"lv":n,"tags":[..]}, SO -> entry (one object)
//   POST /entry/mark         form p, as=clean|neutral|abuse, key, comment, e_from, e_purpose, d -> {"_H":{"R":"OK"}}
//   POST /entry/add-denied-number   text body <number>   -> {"_H":{"R":"OK"}}
//   POST /entry/install-id          text body <id>       -> {"_H":{"R":"OK"}}
//   POST /entry/app-statistics      text body {"event","ring_msec","talk_msec","number","event_at"} -> {"_H":{"R":"OK"}}
//   GET  /sms/entry?display_address=&network=   -> {"runtime_config","app_config","sms_info","continue_token"}
//   POST /sms/entries  {"queries":[{"display_address","network"}]} -> {"runtime_config","sms_list":[{"query_index","sms_info"}]}
//   POST /sms/rating   form display_address, continue_token, rating=safe|neutral|danger, summary, body
//                      -> {"runtime_config"}; 403 when the token was not issued for that address
//   Enterprise plans (the app's repository.EnterpriseRepository; JSON answers; errors as {"error":{"message":..}};
//   401 for a missing/unknown token). The Google account is the "sub" claim of the Google ID token (not verified);
//   <access> = Authorization: Bearer <access_token of a credential>:
//   POST /enterprise/credentials   form id_token, instance_token? -> [{"distinguish_name","access_token","phone_number"}]
//                                  (the account's credentials; instance_token {"instance_id","firebase_token"} is kept)
//   POST /enterprise/credential    form phone_number, id_token, purchase_token, instance_token?, product_id
//                                  -> that credential, the product added (409 if another account holds the number)
//   GET  /enterprise/availability?phone_number=  header X-Id-Token: <Google ID token>
//                                  -> {"phone_number","is_available"} (is_available unless another account holds it)
//   GET  /enterprise/services      <access> -> {"enabled_services":[product ids bought]}
//   GET  /enterprise/configuration <access> -> {"name","address","tags","pr","is_comment_blocked","is_rating_blocked"}
//   PUT  /enterprise/configuration <access> same JSON -> saved (name/address/tags/pr go into the directory entry;
//                                  blocks need their product), answered back
//   POST /enterprise/pended_orders header X-Id-Token: <Google ID token>, [{"order_id","purchase_token"}]
//                                  -> {"accepted":[order ids]} (pending purchases the app gives up)
//   GET  /static/...   (no /api1e) files under <data-dir>/static, e.g. /static/android/privacy.txt
// An entry: {"found":"Y","fone","name","area_name","addr","pr","spam","clean","neutral","denied","com":[..],
//   "tags":[..],"abuse_tags":[..],"allow_com":true,"_H":{"R":"OK","AD":0,"LAV":<lookups so far>}};
// a number not in the directory: {"found":"N","fone":<number>,"_H":{"R":"NOT_FOUND"}}.
// Errors: 400/403/404/405 with {"error":true,"message":..}.

package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

public final class DirectoryServer {
    public static final int DEFAULT_PORT = 8089;
    private static final String API = "/api1e";
    private static final int MAX_RESULTS = 50;

    private final HttpServer http;
    private final ExecutorService executor;
    private final Path dataDir;

    // Directory state, guarded by this.
    private final TreeMap<String, Entry> entries = new TreeMap<>();
    private final Map<String, Integer> deniedCounts = new HashMap<>();
    private final Map<String, Integer> lookupCounts = new HashMap<>();
    private final Set<String> installIds = new LinkedHashSet<>();
    private final List<Map<String, Object>> statistics = new ArrayList<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final Map<String, Sender> senders = new LinkedHashMap<>();
    private final List<Map<String, Object>> smsRules = new ArrayList<>();
    private final Map<String, String> continueTokens = new HashMap<>();
    private final long rulesUpdatedAt;
    private final Map<String, List<Credential>> credentialsByAccount = new LinkedHashMap<>();
    private final List<Map<String, Object>> pendedOrders = new ArrayList<>();
    private final Map<String, String> instanceTokens = new HashMap<>();
    private int credentialSerial = 0;
    private static final List<String> ENTERPRISE_PRODUCTS = Arrays.asList(
            "enterprise_basic_info", "enterprise_pr_text", "enterprise_block_comment", "enterprise_block_rating");

    /** A business owner's plan on one phone number: what the app calls an EnterprisePlanCredential. */
    private static final class Credential {
        final String distinguishName;
        final String accessToken;
        final String phoneNumber;
        final Set<String> products = new LinkedHashSet<>();
        final Set<String> purchaseTokens = new LinkedHashSet<>();
        boolean commentBlocked = false;
        boolean ratingBlocked = false;

        Credential(String distinguishName, String accessToken, String phoneNumber) {
            this.distinguishName = distinguishName;
            this.accessToken = accessToken;
            this.phoneNumber = phoneNumber;
        }
    }

    /** One directory entry, loaded from entries.tsv or created by a report. */
    private static final class Entry {
        final String number;
        String name, area, company, pr;
        int spam, clean, neutral;
        final List<String> tags = new ArrayList<>();
        final List<String> abuseTags = new ArrayList<>();
        final List<String> comments = new ArrayList<>();
        boolean allowComments = true;

        Entry(String number) {
            this.number = number;
        }
    }

    /** One SMS sender, loaded from sms_senders.tsv or created by a rating. */
    private static final class Sender {
        final String address;
        String name;
        int safe, neutral, danger;

        Sender(String address) {
            this.address = address;
        }

        String recommendedAction() {
            return danger > safe + neutral ? "junk" : "none";
        }
    }

    private DirectoryServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        loadEntries(dataDir.resolve("entries.tsv"));
        loadSenders(dataDir.resolve("sms_senders.tsv"));
        Path rules = dataDir.resolve("sms_rules.tsv");
        loadRules(rules);
        this.rulesUpdatedAt = Files.exists(rules) ? Files.getLastModifiedTime(rules).toMillis() / 1000 : 0;
        // Listens on the loopback address only and over plain HTTP rather than HTTPS, so a client
        // must be pointed at apiBaseUrl rather than the app's own host.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with the data of the default data dir. */
    public static DirectoryServer start(int port) throws IOException {
        return start(port, defaultDataDir());
    }

    public static DirectoryServer start(int port, Path dataDir) throws IOException {
        return new DirectoryServer(port, dataDir);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base the app's "https://api.phonedirectory.example/api1e" stands for, e.g. http://127.0.0.1:8089/api1e */
    public String apiBaseUrl() {
        return "http://127.0.0.1:" + port() + API;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // What the app sent, for tests that start the server in-process.

    public synchronized Set<String> installIds() {
        return new LinkedHashSet<>(installIds);
    }

    public synchronized List<Map<String, Object>> statistics() {
        return new ArrayList<>(statistics);
    }

    public synchronized int deniedCount(String number) {
        return deniedCounts.getOrDefault(key(number), 0);
    }

    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized List<Map<String, Object>> pendedOrders() {
        return new ArrayList<>(pendedOrders);
    }

    /** The instance token (JSON {"instance_id","firebase_token"}) each Google account's app sent last. */
    public synchronized Map<String, String> instanceTokens() {
        return new LinkedHashMap<>(instanceTokens);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path data = args.length > 1 ? Paths.get(args[1]) : defaultDataDir();
        DirectoryServer server = start(port, data);
        System.out.println("DirectoryServer listening on http://127.0.0.1:" + server.port() + API
                + " (data: " + data.toAbsolutePath().normalize() + ")");
    }

    private static Path defaultDataDir() {
        String configured = System.getProperty("directory.data");
        if (configured != null) return Paths.get(configured);
        for (String candidate : new String[]{"stubs/server", "../stubs/server", "."}) {
            if (Files.exists(Paths.get(candidate, "entries.tsv"))) return Paths.get(candidate);
        }
        return Paths.get(".");
    }

    // ---- data files ----

    private static List<String[]> readTsv(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        if (!Files.exists(file)) return rows;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            rows.add(line.split("\t", -1));
        }
        return rows;
    }

    private static String field(String[] row, int i) {
        return i < row.length && !row[i].isEmpty() ? row[i] : null;
    }

    private static int intField(String[] row, int i) {
        String v = field(row, i);
        return v == null ? 0 : Integer.parseInt(v.trim());
    }

    private static List<String> listField(String[] row, int i, String separator) {
        String v = field(row, i);
        List<String> items = new ArrayList<>();
        if (v == null) return items;
        for (String item : v.split(separator)) {
            if (!item.isBlank()) items.add(item.trim());
        }
        return items;
    }

    /** number, name, area, company, pr, spam, clean, neutral, tags (a,b), abuse_tags (a,b), comments (x | y), allow_com */
    private void loadEntries(Path file) throws IOException {
        for (String[] row : readTsv(file)) {
            Entry e = new Entry(key(row[0]));
            e.name = field(row, 1);
            e.area = field(row, 2);
            e.company = field(row, 3);
            e.pr = field(row, 4);
            e.spam = intField(row, 5);
            e.clean = intField(row, 6);
            e.neutral = intField(row, 7);
            e.tags.addAll(listField(row, 8, ","));
            e.abuseTags.addAll(listField(row, 9, ","));
            e.comments.addAll(listField(row, 10, "\\|"));
            e.allowComments = !"false".equals(field(row, 11));
            entries.put(e.number, e);
        }
    }

    /** display_address, name, safe, neutral, danger */
    private void loadSenders(Path file) throws IOException {
        for (String[] row : readTsv(file)) {
            Sender s = new Sender(row[0]);
            s.name = field(row, 1);
            s.safe = intField(row, 2);
            s.neutral = intField(row, 3);
            s.danger = intField(row, 4);
            senders.put(s.address, s);
        }
    }

    /** action, type (text|regex), pattern */
    private void loadRules(Path file) throws IOException {
        for (String[] row : readTsv(file)) {
            Map<String, Object> rule = new LinkedHashMap<>();
            rule.put("action", field(row, 0));
            rule.put("type", field(row, 1));
            rule.put("pattern", field(row, 2));
            smsRules.add(rule);
        }
    }

    // ---- HTTP ----

    private static final class HttpError extends Exception {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/static/")) {
                requireMethod(method, "GET");
                serveStatic(ex, path);
                return;
            }
            if (!path.startsWith(API + "/")) throw new HttpError(404, "No such path: " + path);
            String route = path.substring(API.length());
            Object answer;
            if (route.startsWith("/enterprise/")) {
                try {
                    answer = enterprise(ex, route, method);
                } catch (HttpError e) {
                    Map<String, Object> message = new LinkedHashMap<>();
                    message.put("message", e.getMessage());
                    Map<String, Object> error = new LinkedHashMap<>();
                    error.put("error", message);
                    send(ex, e.status, "application/json; charset=utf-8", Json.write(error).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                send(ex, 200, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
                return;
            }
            switch (route) {
                case "/entry/multi":
                    requireMethod(method, "POST");
                    answer = multi(form(ex));
                    break;
                case "/entry/incremental":
                    requireMethod(method, "POST");
                    answer = incremental(form(ex));
                    break;
                case "/entry/search":
                    requireMethod(method, "POST");
                    answer = search(form(ex));
                    break;
                case "/entry/lookup":
                    requireMethod(method, "POST");
                    answer = lookup(form(ex));
                    break;
                case "/entry/mark":
                    requireMethod(method, "POST");
                    answer = mark(form(ex));
                    break;
                case "/entry/add-denied-number":
                    requireMethod(method, "POST");
                    answer = addDeniedNumber(text(ex));
                    break;
                case "/entry/install-id":
                    requireMethod(method, "POST");
                    answer = installId(text(ex));
                    break;
                case "/entry/app-statistics":
                    requireMethod(method, "POST");
                    answer = appStatistics(text(ex));
                    break;
                case "/sms/entry":
                    requireMethod(method, "GET");
                    answer = smsEntry(query(ex));
                    break;
                case "/sms/entries":
                    requireMethod(method, "POST");
                    answer = smsEntries(text(ex));
                    break;
                case "/sms/rating":
                    requireMethod(method, "POST");
                    answer = smsRating(form(ex));
                    break;
                default:
                    throw new HttpError(404, "No such path: " + path);
            }
            send(ex, 200, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
        } catch (HttpError e) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("error", true);
            error.put("message", e.getMessage());
            send(ex, e.status, "application/json; charset=utf-8", Json.write(error).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("error", true);
            error.put("message", String.valueOf(e));
            send(ex, 500, "application/json; charset=utf-8", Json.write(error).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void requireMethod(String actual, String expected) throws HttpError {
        if (!expected.equals(actual)) throw new HttpError(405, "Use " + expected);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String text(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static Map<String, String> parsePairs(String raw) {
        Map<String, String> pairs = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return pairs;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            pairs.put(key, value);
        }
        return pairs;
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        return parsePairs(text(ex));
    }

    private static Map<String, String> query(HttpExchange ex) {
        return parsePairs(ex.getRequestURI().getRawQuery());
    }

    private static String required(Map<String, String> params, String key) throws HttpError {
        String value = params.get(key);
        if (value == null || value.isBlank()) throw new HttpError(400, "Missing parameter: " + key);
        return value;
    }

    /** The body read as JSON of the given type (a Map or a List), or 400 saying what it must be. */
    private static <T> T jsonBody(String body, Class<T> type, String what) throws HttpError {
        Object parsed;
        try {
            parsed = Json.parse(body);
        } catch (IllegalArgumentException e) {
            throw new HttpError(400, "The body must be " + what + ": " + e.getMessage());
        }
        if (!type.isInstance(parsed)) throw new HttpError(400, "The body must be " + what);
        return type.cast(parsed);
    }

    private static String digits(String number) {
        return number == null ? "" : number.replaceAll("[^0-9]", "");
    }

    /**
     * The directory's key of a number: its digits, with the Japanese country code 81 written as the
     * domestic 0 ("+81 90-1111-2222" and "090-1111-2222" are one entry). Domestic numbers start with 0.
     */
    private static String key(String number) {
        String d = digits(number);
        if (d.startsWith("81") && d.length() >= 11 && d.charAt(2) != '0') return "0" + d.substring(2);
        return d;
    }

    private void serveStatic(HttpExchange ex, String path) throws IOException, HttpError {
        Path root = dataDir.resolve("static").toAbsolutePath().normalize();
        Path file = root.resolve(path.substring("/static/".length())).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) throw new HttpError(404, "No such file: " + path);
        String name = file.getFileName().toString();
        String type = name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".txt") ? "text/plain; charset=utf-8" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    // ---- phone directory ----

    private static Map<String, Object> ok() {
        Map<String, Object> header = new LinkedHashMap<>();
        header.put("R", "OK");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("_H", header);
        return answer;
    }

    /** The JSON of the directory's answer for one number (caller holds the lock). */
    private Map<String, Object> entryJson(String number) {
        return entryJson(number, number);
    }

    /** As entryJson(number), answered under the number as the client wrote it (fone = asked). */
    private Map<String, Object> entryJson(String number, String asked) {
        Entry e = entries.get(number);
        Map<String, Object> json = new LinkedHashMap<>();
        Map<String, Object> header = new LinkedHashMap<>();
        if (e == null) {
            json.put("found", "N");
            json.put("fone", asked);
            header.put("R", "NOT_FOUND");
            json.put("_H", header);
            return json;
        }
        json.put("found", "Y");
        json.put("fone", asked);
        // Absent texts are left out: the client's optString would read a JSON null as "null".
        if (e.name != null) json.put("name", e.name);
        if (e.area != null) json.put("area_name", e.area);
        if (e.company != null) json.put("addr", e.company);
        if (e.pr != null) json.put("pr", e.pr);
        Credential owner = ownerOf(number);
        if (owner == null || !owner.ratingBlocked) {
            json.put("spam", e.spam);
            json.put("clean", e.clean);
            json.put("neutral", e.neutral);
        }
        json.put("denied", deniedCounts.getOrDefault(number, 0));
        json.put("com", owner != null && owner.commentBlocked ? new ArrayList<>() : new ArrayList<>(e.comments));
        json.put("tags", new ArrayList<>(e.tags));
        json.put("abuse_tags", new ArrayList<>(e.abuseTags));
        json.put("allow_com", e.allowComments && (owner == null || !owner.commentBlocked));
        header.put("R", "OK");
        header.put("AD", 0);
        header.put("LAV", lookupCounts.getOrDefault(number, 0));
        json.put("_H", header);
        return json;
    }

    private static Map<String, Object> list(List<Map<String, Object>> items) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("B", items);
        return answer;
    }

    private synchronized Object multi(Map<String, String> params) throws HttpError {
        List<Map<String, Object>> items = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (String raw : required(params, "p").split(",")) {
            String number = digits(raw);
            if (!number.isEmpty() && seen.add(number)) items.add(entryJson(key(number), number));
        }
        return list(items);
    }

    private synchronized Object incremental(Map<String, String> params) throws HttpError {
        String prefix = digits(required(params, "p"));
        if (prefix.isEmpty()) throw new HttpError(400, "p has no digits");
        List<Map<String, Object>> items = new ArrayList<>();
        for (String number : entries.tailMap(prefix, true).keySet()) {
            if (!number.startsWith(prefix) || items.size() >= MAX_RESULTS) break;
            items.add(entryJson(number));
        }
        return list(items);
    }

    private synchronized Object search(Map<String, String> params) throws HttpError {
        String[] words = required(params, "p").trim().toLowerCase(Locale.ROOT).split("\\s+");
        List<Map<String, Object>> items = new ArrayList<>();
        for (Entry e : entries.values()) {
            StringBuilder text = new StringBuilder();
            for (String s : Arrays.asList(e.name, e.company, e.pr, e.area)) {
                if (s != null) text.append(s).append('\n');
            }
            for (String s : e.comments) text.append(s).append('\n');
            for (String s : e.tags) text.append(s).append('\n');
            String haystack = text.toString().toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : words) {
                if (!haystack.contains(word)) {
                    all = false;
                    break;
                }
            }
            if (all) items.add(entryJson(e.number));
            if (items.size() >= MAX_RESULTS) break;
        }
        return list(items);
    }

    private synchronized Object lookup(Map<String, String> params) throws HttpError {
        if (params.containsKey("e") && !params.containsKey("p")) {
            throw new HttpError(400, "Encrypted lookups are not served here");
        }
        String asked = digits(required(params, "p"));
        if (asked.isEmpty()) throw new HttpError(400, "p has no digits");
        String number = key(asked);
        String options = params.get("o");
        if (options != null && !options.isEmpty()) {
            Object parsed;
            try {
                parsed = Json.parse(options);
            } catch (IllegalArgumentException e) {
                parsed = null;
            }
            if (!(parsed instanceof Map)) throw new HttpError(400, "o is not a JSON object");
        }
        lookupCounts.merge(number, 1, Integer::sum);
        return entryJson(number, asked);
    }

    private synchronized Object mark(Map<String, String> params) throws HttpError {
        String number = key(required(params, "p"));
        if (number.isEmpty()) throw new HttpError(400, "p has no digits");
        String rating = required(params, "as");
        if (!rating.equals("clean") && !rating.equals("neutral") && !rating.equals("abuse")) {
            throw new HttpError(400, "as must be clean, neutral or abuse");
        }
        Entry e = entries.computeIfAbsent(number, Entry::new);
        if (rating.equals("clean")) e.clean++;
        else if (rating.equals("neutral")) e.neutral++;
        else e.spam++;
        String comment = params.get("comment");
        if (comment != null && !comment.isBlank() && e.allowComments) e.comments.add(comment.trim());
        Map<String, String> report = new LinkedHashMap<>();
        for (String key : new String[]{"p", "as", "key", "comment", "e_from", "e_purpose", "d"}) {
            if (params.containsKey(key)) report.put(key, params.get(key));
        }
        report.put("p", number);
        reports.add(report);
        return ok();
    }

    private synchronized Object addDeniedNumber(String body) throws HttpError {
        String number = key(body);
        if (number.isEmpty()) throw new HttpError(400, "The body must be a phone number");
        deniedCounts.merge(number, 1, Integer::sum);
        return ok();
    }

    private synchronized Object installId(String body) throws HttpError {
        String id = body.trim();
        if (id.isEmpty()) throw new HttpError(400, "The body must be an installation id");
        installIds.add(id);
        return ok();
    }

    private synchronized Object appStatistics(String body) throws HttpError {
        @SuppressWarnings("unchecked") Map<String, Object> event = jsonBody(body, Map.class, "a JSON object");
        for (String key : new String[]{"event", "ring_msec", "talk_msec", "event_at"}) {
            if (!event.containsKey(key)) throw new HttpError(400, "Missing field: " + key);
        }
        statistics.add(event);
        return ok();
    }

    // ---- SMS sender directory ----

    private static Map<String, Object> runtimeConfig() {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("upgrade_available", false);
        return config;
    }

    private Map<String, Object> smsInfo(String address) {
        Sender s = senders.get(address);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("display_address", address);
        info.put("name", s == null ? null : s.name);
        info.put("recommended_filter_action", s == null ? "none" : s.recommendedAction());
        return info;
    }

    private synchronized Object smsEntry(Map<String, String> params) throws HttpError {
        String address = required(params, "display_address").trim();
        String token = UUID.randomUUID().toString();
        continueTokens.put(token, address);
        Map<String, Object> filtering = new LinkedHashMap<>();
        filtering.put("automated_rules", new ArrayList<>(smsRules));
        Map<String, Object> android = new LinkedHashMap<>();
        android.put("sms_filtering", filtering);
        Map<String, Object> appConfig = new LinkedHashMap<>();
        appConfig.put("last_update", rulesUpdatedAt);
        appConfig.put("android_config", android);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("runtime_config", runtimeConfig());
        answer.put("app_config", appConfig);
        answer.put("sms_info", smsInfo(address));
        answer.put("continue_token", token);
        return answer;
    }

    private synchronized Object smsEntries(String body) throws HttpError {
        Object parsed;
        try {
            parsed = Json.parse(body);
        } catch (IllegalArgumentException e) {
            throw new HttpError(400, "The body must be a JSON object: " + e.getMessage());
        }
        if (!(parsed instanceof Map) || !(((Map<?, ?>) parsed).get("queries") instanceof List)) {
            throw new HttpError(400, "The body must be {\"queries\":[...]}");
        }
        List<?> queries = (List<?>) ((Map<?, ?>) parsed).get("queries");
        List<Map<String, Object>> found = new ArrayList<>();
        for (int i = 0; i < queries.size(); i++) {
            Object q = queries.get(i);
            if (!(q instanceof Map) || !(((Map<?, ?>) q).get("display_address") instanceof String)) {
                throw new HttpError(400, "queries[" + i + "] has no display_address");
            }
            String address = ((String) ((Map<?, ?>) q).get("display_address")).trim();
            if (!senders.containsKey(address)) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("query_index", i);
            item.put("sms_info", smsInfo(address));
            found.add(item);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("runtime_config", runtimeConfig());
        answer.put("sms_list", found);
        return answer;
    }

    private synchronized Object smsRating(Map<String, String> params) throws HttpError {
        String address = required(params, "display_address").trim();
        String token = required(params, "continue_token");
        String rating = required(params, "rating");
        if (!address.equals(continueTokens.get(token))) {
            throw new HttpError(403, "continue_token was not issued for this address");
        }
        Sender s = senders.computeIfAbsent(address, Sender::new);
        switch (rating) {
            case "safe": s.safe++; break;
            case "neutral": s.neutral++; break;
            case "danger": s.danger++; break;
            default: throw new HttpError(400, "rating must be safe, neutral or danger");
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("runtime_config", runtimeConfig());
        return answer;
    }

    // ---- enterprise plans (business owners) ----

    private Credential ownerOf(String number) {
        for (List<Credential> list : credentialsByAccount.values()) {
            for (Credential c : list) {
                if (c.phoneNumber.equals(number) && !c.products.isEmpty()) return c;
            }
        }
        return null;
    }

    private static String bearer(HttpExchange ex) throws HttpError {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Bearer ") || header.substring(7).isBlank()) {
            throw new HttpError(401, "Authorization: Bearer <token> is required");
        }
        return header.substring(7).trim();
    }

    /** Keeps the push token and installation id an account's app sent last (JSON {"instance_id","firebase_token"}). */
    private void keepInstanceToken(String account, String instanceToken) {
        if (instanceToken != null && !instanceToken.isBlank()) instanceTokens.put(account, instanceToken);
    }

    /** The Google account a Google ID token stands for: its "sub" claim (not verified here), else the token. */
    private static String account(String googleIdToken) throws HttpError {
        if (googleIdToken == null || googleIdToken.isBlank()) throw new HttpError(401, "A Google ID token is required");
        googleIdToken = googleIdToken.trim();
        String[] parts = googleIdToken.split("\\.");
        if (parts.length >= 2) {
            try {
                String payload = new String(java.util.Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
                Object claims = Json.parse(payload);
                if (claims instanceof Map && ((Map<?, ?>) claims).get("sub") instanceof String) {
                    return "sub:" + ((Map<?, ?>) claims).get("sub");
                }
            } catch (IllegalArgumentException e) {
                throw new HttpError(401, "The Google ID token cannot be read");
            }
        }
        return "token:" + googleIdToken;
    }

    private Credential byAccessToken(String accessToken) throws HttpError {
        for (List<Credential> list : credentialsByAccount.values()) {
            for (Credential c : list) {
                if (c.accessToken.equals(accessToken)) return c;
            }
        }
        throw new HttpError(401, "Unknown access token");
    }

    private static Map<String, Object> credentialJson(Credential c) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("distinguish_name", c.distinguishName);
        json.put("access_token", c.accessToken);
        json.put("phone_number", c.phoneNumber);
        return json;
    }

    private Map<String, Object> configurationJson(Credential c) {
        Entry e = entries.get(c.phoneNumber);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("name", e == null ? null : e.name);
        json.put("address", e == null ? null : e.company);
        json.put("tags", e == null ? new ArrayList<>() : new ArrayList<>(e.tags));
        json.put("pr", e == null ? null : e.pr);
        json.put("is_comment_blocked", c.commentBlocked);
        json.put("is_rating_blocked", c.ratingBlocked);
        return json;
    }

    private static String stringOf(Map<?, ?> map, String key) throws HttpError {
        Object v = map.get(key);
        if (v != null && !(v instanceof String)) throw new HttpError(400, key + " must be a string");
        return (String) v;
    }

    private synchronized Object enterprise(HttpExchange ex, String route, String method) throws IOException, HttpError {
        switch (route) {
            case "/enterprise/credentials": {
                requireMethod(method, "POST");
                Map<String, String> params = form(ex);
                String account = account(params.get("id_token"));
                keepInstanceToken(account, params.get("instance_token"));
                List<Object> answer = new ArrayList<>();
                for (Credential c : credentialsByAccount.getOrDefault(account, new ArrayList<>())) answer.add(credentialJson(c));
                return answer;
            }
            case "/enterprise/credential": {
                requireMethod(method, "POST");
                Map<String, String> params = form(ex);
                String account = account(params.get("id_token"));
                keepInstanceToken(account, params.get("instance_token"));
                String phone = key(required(params, "phone_number"));
                String purchaseToken = required(params, "purchase_token");
                String product = required(params, "product_id");
                if (!ENTERPRISE_PRODUCTS.contains(product)) throw new HttpError(400, "Unknown product: " + product);
                List<Credential> list = credentialsByAccount.computeIfAbsent(account, a -> new ArrayList<>());
                Credential owner = ownerOf(phone);
                if (owner != null && !list.contains(owner)) {
                    throw new HttpError(409, "The number is managed by another account");
                }
                Credential credential = null;
                for (Credential c : list) {
                    if (c.phoneNumber.equals(phone)) credential = c;
                }
                if (credential == null) {
                    credential = new Credential("enterprise-" + (++credentialSerial), UUID.randomUUID().toString(), phone);
                    list.add(credential);
                }
                credential.products.add(product);
                credential.purchaseTokens.add(purchaseToken);
                return credentialJson(credential);
            }
            case "/enterprise/availability": {
                requireMethod(method, "GET");
                String account = account(ex.getRequestHeaders().getFirst("X-Id-Token"));
                String phone = key(required(query(ex), "phone_number"));
                Credential owner = ownerOf(phone);
                List<Credential> own = credentialsByAccount.getOrDefault(account, new ArrayList<>());
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("phone_number", phone);
                answer.put("is_available", owner == null || own.contains(owner));
                return answer;
            }
            case "/enterprise/services": {
                requireMethod(method, "GET");
                Credential c = byAccessToken(bearer(ex));
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("enabled_services", new ArrayList<>(c.products));
                return answer;
            }
            case "/enterprise/configuration": {
                Credential c = byAccessToken(bearer(ex));
                if (method.equals("GET")) return configurationJson(c);
                requireMethod(method, "PUT");
                if (!c.products.contains("enterprise_basic_info")) throw new HttpError(403, "The basic info plan is not enabled");
                Map<?, ?> body = jsonBody(text(ex), Map.class, "a JSON object");
                Entry e = entries.computeIfAbsent(c.phoneNumber, Entry::new);
                e.name = stringOf(body, "name");
                e.company = stringOf(body, "address");
                if (c.products.contains("enterprise_pr_text")) e.pr = stringOf(body, "pr");
                if (body.get("tags") instanceof List) {
                    e.tags.clear();
                    for (Object tag : (List<?>) body.get("tags")) e.tags.add(String.valueOf(tag));
                }
                if (body.get("is_comment_blocked") instanceof Boolean) {
                    c.commentBlocked = (Boolean) body.get("is_comment_blocked") && c.products.contains("enterprise_block_comment");
                }
                if (body.get("is_rating_blocked") instanceof Boolean) {
                    c.ratingBlocked = (Boolean) body.get("is_rating_blocked") && c.products.contains("enterprise_block_rating");
                }
                return configurationJson(c);
            }
            case "/enterprise/pended_orders": {
                requireMethod(method, "POST");
                String account = account(ex.getRequestHeaders().getFirst("X-Id-Token"));
                List<?> orders = jsonBody(text(ex), List.class, "a JSON array");
                List<Object> accepted = new ArrayList<>();
                for (Object item : orders) {
                    if (!(item instanceof Map) || stringOf((Map<?, ?>) item, "order_id") == null
                            || stringOf((Map<?, ?>) item, "purchase_token") == null) {
                        throw new HttpError(400, "Each order needs order_id and purchase_token");
                    }
                    Map<String, Object> order = new LinkedHashMap<>();
                    order.put("account", account);
                    order.put("order_id", ((Map<?, ?>) item).get("order_id"));
                    order.put("purchase_token", ((Map<?, ?>) item).get("purchase_token"));
                    pendedOrders.add(order);
                    accepted.add(((Map<?, ?>) item).get("order_id"));
                }
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("accepted", accepted);
                return answer;
            }
            default:
                throw new HttpError(404, "No such path: " + API + route);
        }
    }

    // ---- minimal JSON ----

    static final class Json {
        static String write(Object value) {
            StringBuilder out = new StringBuilder();
            write(value, out);
            return out.toString();
        }

        private static void write(Object value, StringBuilder out) {
            if (value == null) {
                out.append("null");
            } else if (value instanceof String) {
                quote((String) value, out);
            } else if (value instanceof Number || value instanceof Boolean) {
                out.append(value);
            } else if (value instanceof Map) {
                out.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    if (!first) out.append(',');
                    first = false;
                    quote(String.valueOf(e.getKey()), out);
                    out.append(':');
                    write(e.getValue(), out);
                }
                out.append('}');
            } else if (value instanceof List) {
                out.append('[');
                boolean first = true;
                for (Object item : (List<?>) value) {
                    if (!first) out.append(',');
                    first = false;
                    write(item, out);
                }
                out.append(']');
            } else {
                quote(String.valueOf(value), out);
            }
        }

        private static void quote(String s, StringBuilder out) {
            out.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': out.append("\\\""); break;
                    case '\\': out.append("\\\\"); break;
                    case '\n': out.append("\\n"); break;
                    case '\r': out.append("\\r"); break;
                    case '\t': out.append("\\t"); break;
                    default:
                        if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                        else out.append(c);
                }
            }
            out.append('"');
        }

        static Object parse(String text) {
            Json p = new Json(text);
            p.skipSpace();
            Object value = p.value();
            p.skipSpace();
            if (p.pos != text.length()) throw p.error("trailing characters");
            return value;
        }

        private final String s;
        private int pos = 0;

        private Json(String s) {
            this.s = s;
        }

        private IllegalArgumentException error(String what) {
            return new IllegalArgumentException(what + " at " + pos);
        }

        private void skipSpace() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
        }

        private char peek() {
            if (pos >= s.length()) throw error("unexpected end");
            return s.charAt(pos);
        }

        private void expect(String word) {
            if (!s.startsWith(word, pos)) throw error("expected " + word);
            pos += word.length();
        }

        private Object value() {
            char c = peek();
            if (c == '{') return object();
            if (c == '[') return array();
            if (c == '"') return string();
            if (c == 't') { expect("true"); return true; }
            if (c == 'f') { expect("false"); return false; }
            if (c == 'n') { expect("null"); return null; }
            return number();
        }

        private Map<String, Object> object() {
            Map<String, Object> map = new LinkedHashMap<>();
            pos++;
            skipSpace();
            if (peek() == '}') { pos++; return map; }
            while (true) {
                skipSpace();
                if (peek() != '"') throw error("expected a key");
                String key = string();
                skipSpace();
                expect(":");
                skipSpace();
                map.put(key, value());
                skipSpace();
                char c = peek();
                pos++;
                if (c == '}') return map;
                if (c != ',') throw error("expected , or }");
            }
        }

        private List<Object> array() {
            List<Object> list = new ArrayList<>();
            pos++;
            skipSpace();
            if (peek() == ']') { pos++; return list; }
            while (true) {
                skipSpace();
                list.add(value());
                skipSpace();
                char c = peek();
                pos++;
                if (c == ']') return list;
                if (c != ',') throw error("expected , or ]");
            }
        }

        private String string() {
            StringBuilder out = new StringBuilder();
            pos++;
            while (true) {
                char c = peek();
                pos++;
                if (c == '"') return out.toString();
                if (c != '\\') { out.append(c); continue; }
                char e = peek();
                pos++;
                switch (e) {
                    case 'n': out.append('\n'); break;
                    case 'r': out.append('\r'); break;
                    case 't': out.append('\t'); break;
                    case 'b': out.append('\b'); break;
                    case 'f': out.append('\f'); break;
                    case 'u':
                        if (pos + 4 > s.length()) throw error("bad \\u escape");
                        out.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
                        pos += 4;
                        break;
                    default: out.append(e);
                }
            }
        }

        private Number number() {
            int start = pos;
            while (pos < s.length() && "+-0123456789.eE".indexOf(s.charAt(pos)) >= 0) pos++;
            String n = s.substring(start, pos);
            if (n.isEmpty()) throw error("unexpected character");
            try {
                if (n.contains(".") || n.contains("e") || n.contains("E")) return Double.parseDouble(n);
                return Long.parseLong(n);
            } catch (NumberFormatException e) {
                throw error("bad number " + n);
            }
        }
    }
}
