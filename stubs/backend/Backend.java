/*
 * Stand-in for the app's backend server, for runs and tests on this machine. It answers the
 * endpoints the app calls (registration, customer profile, counsellor tools, predictors, chat
 * history, videos, notifications, college details, timeline sheets, partner details and the
 * fire-and-forget notices) from data kept in memory, seeded from stubs/backend/seed.json.
 * It grants no plan by itself: a plan or product comes only from an order-razor.php with status
 * TXN_SUCCESS. The encrypted /json/ files (cut-offs, allotments, pgicoll4, collcourses4) are not
 * served: they answer 404.
 *
 *   Backend b = Backend.start();   // 127.0.0.1, free port, seed read from stubs/backend/seed.json
 *   b.pointApp();                  // NetworkApi.base_srv_url, base_srv_url_neetlab, base_sheet_url
 *   b.requests("cust-info.php");   // the forms received on that path, in order
 *   b.stop();
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telrilor.telrilor.util.NetworkApi;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {
    public static final String SEED = "stubs/backend/seed.json";
    static final int PAGE = 25;

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JsonObject seed;
    private final List<JsonObject> customers = new ArrayList<>(), actions = new ArrayList<>(),
            chats = new ArrayList<>(), orders = new ArrayList<>(), notices = new ArrayList<>();
    private final Map<String, JsonObject> pending = new HashMap<>();
    private final Map<String, List<Map<String, String>>> received = new LinkedHashMap<>();
    private int lastId, lastChat;

    /** Starts on 127.0.0.1 at a free port with the seed file named by -Dbackend.seed or SEED. */
    public static Backend start() {
        return start(0, System.getProperty("backend.seed", SEED));
    }

    public static Backend start(int port, String seedPath) {
        try {
            return new Backend(port, seedPath);
        } catch (IOException e) {
            throw new IllegalStateException("backend: " + e, e);
        }
    }

    private Backend(int port, String seedPath) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (String k : new String[]{"customers", "actions", "chats"}) {
            List<JsonObject> to = k.equals("customers") ? customers : k.equals("actions") ? actions : chats;
            for (JsonElement e : seed.getAsJsonArray(k)) to.add(e.getAsJsonObject().deepCopy());
        }
        for (JsonObject c : customers) lastId = Math.max(lastId, num(text(c, "id"), 0));
        for (JsonObject c : chats) lastChat = Math.max(lastChat, num(text(c, "id"), 0));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /** "http://127.0.0.1:<port>/" */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Points the app's base addresses at this backend. */
    public Backend pointApp() {
        NetworkApi.base_srv_url = url();
        NetworkApi.base_srv_url_neetlab = url();
        NetworkApi.base_sheet_url = url() + "sheets/";
        return this;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The forms (query and body fields) received on a path such as "cust-info.php", in order. */
    public synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> l = received.get(norm(path));
        return l == null ? new ArrayList<>() : new ArrayList<>(l);
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        String reply;
        try {
            // the app's JSON getters ask for "//json/...", which URI reads as an authority: use the raw text
            String path = ex.getRequestURI().getRawSchemeSpecificPart().replaceFirst("\\?.*", "");
            path = norm(URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8));
            Map<String, String> form = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), form);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
            synchronized (this) {
                received.computeIfAbsent(path, k -> new ArrayList<>()).add(form);
                reply = route(path, form);
            }
        } catch (Exception e) {
            reply = "Error: " + e;
        }
        byte[] body = (reply == null ? "Not found" : reply).getBytes(StandardCharsets.UTF_8);
        boolean json = reply != null && (reply.startsWith("[") || reply.startsWith("{"));
        ex.getResponseHeaders().set("Content-Type", (json ? "application/json" : "text/plain") + "; charset=utf-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static String norm(String path) {
        return path.replaceAll("/+", "/").replaceFirst("^/", "");
    }

    static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private String route(String path, Map<String, String> f) {
        switch (path) {
            case "mc-reg-user.php": return register(f);
            case "mc-otp-reg.php": return otpRegister(f);
            case "mc-verify-otp.php": return verifyOtp(f);
            case "cust-info.php": return custInfo(f.getOrDefault("cid", ""));
            case "partner-info.php": {
                JsonElement p = seed.getAsJsonObject("partners").get(f.getOrDefault("partner_id", ""));
                return p == null ? "Error: unknown partner" : p.toString();
            }
            case "get_chat_contact.php": {
                JsonObject c = customer(f.get("custid"));
                if (c == null) return "Error: no customer with this id";
                JsonObject o = new JsonObject();
                o.addProperty("Name", text(c, "name"));
                o.addProperty("ToCustid", text(c, "id"));
                o.addProperty("ToToken", text(c, "token"));
                return o.toString();
            }
            case "put-chat-history.php": {
                JsonObject m = new JsonObject();
                m.addProperty("id", String.valueOf(++lastChat));
                m.addProperty("uid", f.getOrDefault("uid", ""));
                m.addProperty("title", f.getOrDefault("name", ""));
                m.addProperty("message", f.getOrDefault("msg", ""));
                m.addProperty("video", "");
                m.addProperty("attime", now());
                m.addProperty("group", f.getOrDefault("group", ""));
                chats.add(m);
                return "OK";
            }
            case "get-chat-history.php": {
                JsonArray a = new JsonArray();
                int after = num(f.get("id"), 0);
                for (JsonObject m : chats)
                    if (num(text(m, "id"), 0) > after && text(m, "group").equals(f.getOrDefault("cgroup", "")))
                        a.add(pick(m, "id", "title", "message", "video", "attime"));
                return a.toString();
            }
            case "get-counselors.php": return near("counselors", f, "name", "type", "mdn", "city");
            case "get-gallery.php": return near("gallery", f, "type", "url", "descr");
            case "get-students.php": return students(f);
            case "get-student-details.php": {
                JsonArray a = new JsonArray();
                JsonObject c = customer(f.get("stuid"));
                if (c != null) a.add(pick(c, "name", "mdn", "dist", "st", "rc", "id", "filter", "stage", "cat", "lat", "lnotes", "score", "type"));
                return a.toString();
            }
            case "change-student.php": return change(f);
            case "get-actions.php": return actions(f);
            case "mc-get-pair.php": return airRange(f);
            case "mc-get-psrcr.php": return srcrRange(f);
            case "mc-is-psrcr.php": {
                String st = f.getOrDefault("state", "");
                return seed.getAsJsonObject("srcr").has(st) ? st : "0";
            }
            case "notify-action.php":
                return act(f.get("sid"), f.get("action"), f.get("page"), f.get("duration"), f.get("notes"));
            case "notify-watch.php":
            case "mc-notifywatch.php":
                return act(f.get("sid"), "WatchedVideo", f.get("vid"), f.get("duration"), f.get("notes"));
            case "notify-air-v2.php":
                return act(f.get("sid"), "AIR", "Predictor-" + f.getOrDefault("state", ""), "0", "State: " + f.get("state")
                        + " AIR: " + f.get("air") + " Score: " + f.get("score") + " Quota: " + f.get("quota") + " ASC: " + f.get("asctype"));
            case "suggest.php":
            case "order-razor.php":
            case "order-error.php": {
                JsonObject n = new JsonObject();
                f.forEach(n::addProperty);
                n.addProperty("at", now());
                if (path.equals("suggest.php")) notices.add(n);
                else {
                    if (path.equals("order-error.php")) n.addProperty("status", "TXN_FAILURE");
                    orders.add(n);
                }
                return "OK";
            }
            case "json/allvideos4.js": return seed.getAsJsonArray("videos").toString();
            case "json/notifications4.js": return seed.getAsJsonArray("notifications").toString();
        }
        if (path.matches("json/colleges/\\d+\\.js")) {
            JsonElement c = seed.getAsJsonObject("colleges").get(path.replaceAll("\\D", ""));
            return c == null ? null : c.toString();
        }
        if (path.startsWith("sheets/")) {
            JsonElement t = seed.getAsJsonObject("timelines").get(path.substring(7));
            return t == null ? null : t.toString();
        }
        return null;
    }

    // ---------------------------------------------------------------- customers

    private String register(Map<String, String> f) {
        JsonObject c = byMobile(f.get("mobile"));
        if (c == null) {
            c = create(f.get("name"), f.get("mobile"), f.get("state"), f.get("type"), f.get("referid"));
            if (!f.getOrDefault("appid", "").isEmpty()) c.addProperty("partner_id", f.get("appid"));
            c.addProperty("cc", f.getOrDefault("otp", ""));
        }
        return update(c, f);
    }

    private String otpRegister(Map<String, String> f) {
        String m = digits(f.get("mobile"));
        if (m.isEmpty()) return "Error: mobile missing";
        JsonObject p = new JsonObject();
        f.forEach(p::addProperty);
        pending.put(m, p);
        return "OK";
    }

    private String verifyOtp(Map<String, String> f) {
        JsonObject c = byMobile(f.get("mobile"));
        if (c == null) {
            JsonObject p = pending.remove(digits(f.get("mobile")));
            if (p == null) return "Error: no registration pending for this mobile";
            c = create(text(p, "name"), f.get("mobile"), text(p, "state"), text(p, "type"), f.get("referid"));
        }
        return update(c, f);
    }

    private JsonObject create(String name, String mobile, String state, String type, String referid) {
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(++lastId));
        c.addProperty("name", name == null ? "" : name);
        c.addProperty("mdn", digits(mobile));
        c.addProperty("st", state == null ? "" : state);
        c.addProperty("type", type == null ? "" : type);
        c.addProperty("stage", "New");
        for (String k : new String[]{"dist", "rc", "score", "lnotes", "filter", "token"}) c.addProperty(k, "");
        c.addProperty("cat", now());
        c.addProperty("lat", now());
        c.addProperty("referid", referid == null ? "0" : referid);
        // the counsellor: the one named by referid, else the first one of the student's state
        JsonObject r = customer(referid);
        String counid = r != null && counselor(r) ? text(r, "id") : "";
        for (JsonObject o : customers)
            if (counid.isEmpty() && counselor(o) && !text(o, "st").isEmpty() && text(o, "st").equals(text(c, "st"))) counid = text(o, "id");
        c.addProperty("counid", counid);
        customers.add(c);
        return c;
    }

    /** Stores the district, category and device token sent with a registration; returns the id. */
    private String update(JsonObject c, Map<String, String> f) {
        if (!f.getOrDefault("district", "").isEmpty()) c.addProperty("dist", f.get("district"));
        if (!f.getOrDefault("category", "").isEmpty()) c.addProperty("rc", f.get("category"));
        if (!f.getOrDefault("token", "").isEmpty()) c.addProperty("token", f.get("token"));
        return text(c, "id");
    }

    private String custInfo(String cid) {
        JsonObject c = customer(cid);
        if (c == null) return "Error: unknown customer";
        String subtype = "Student", expiry = "", pids = "";
        JsonObject plans = seed.getAsJsonObject("plans");
        for (JsonObject o : orders) {
            if (!text(o, "sid").equals(cid) || !text(o, "status").equals("TXN_SUCCESS")) continue;
            String d = text(o, "duration"), plan = null;
            for (String p : plans.keySet()) if (p.equalsIgnoreCase(d)) plan = p;
            if (plan != null) {
                subtype = plan;
                expiry = LocalDate.parse(text(o, "at").substring(0, 10)).plusDays(plans.get(plan).getAsInt()).toString();
            } else if (!d.isEmpty()) {
                pids += "," + d;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("subtype", subtype);
        o.addProperty("expiry", expiry);
        o.addProperty("pids", pids);
        o.addProperty("app_status", c.has("app_status") ? text(c, "app_status") : "1");
        String[][] keep = {{"neetrollno", "neetrollno"}, {"neetscore", "score"}, {"neetair", "neetair"}, {"email", "email"}};
        for (String[] k : keep) {
            if (text(c, k[1]).isEmpty()) o.add(k[0], JsonNull.INSTANCE);
            else o.addProperty(k[0], text(c, k[1]));
        }
        o.addProperty("partner_id", c.has("partner_id") ? text(c, "partner_id") : "0");
        o.addProperty("custid", num(text(c, "id"), 0));
        return o.toString();
    }

    // ---------------------------------------------------------------- counsellor tools

    private String students(Map<String, String> f) {
        String mode = f.getOrDefault("mode", ""), q = f.getOrDefault("search", "").trim().toLowerCase();
        String[] sf = q.split("--", -1);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject c : customers) {
            if (counselor(c) || !text(c, "counid").equals(f.getOrDefault("counid", ""))) continue;
            String filter = text(c, "filter").toLowerCase();
            boolean ok;
            switch (mode) {
                case "Search": ok = text(c, "name").toLowerCase().contains(q) || text(c, "mdn").contains(q); break;
                case "Private": ok = filter.contains("pvt"); break;
                case "Abroad": ok = filter.contains("abr"); break;
                case "Filter": ok = (sf[0].isEmpty() || sf[0].equals("all") || text(c, "stage").equalsIgnoreCase(sf[0]))
                        && (sf.length < 2 || sf[1].isEmpty() || sf[1].equals("all")
                        || text(c, "type").equalsIgnoreCase(sf[1]) || filter.contains(sf[1])); break;
                default: ok = true;
            }
            if (ok) hits.add(c);
        }
        hits.sort((a, b) -> text(b, "cat").compareTo(text(a, "cat")) != 0 ? text(b, "cat").compareTo(text(a, "cat"))
                : num(text(b, "id"), 0) - num(text(a, "id"), 0));
        JsonObject total = new JsonObject();
        for (String k : new String[]{"id", "name", "mdn", "dist", "st", "rc", "stage", "cat", "lat"}) total.addProperty(k, "");
        total.addProperty("id", "0");
        total.addProperty("mdn", String.valueOf(hits.size()));
        JsonArray a = new JsonArray();
        a.add(total);
        for (JsonObject c : page(hits, f.get("start"))) a.add(pick(c, "id", "name", "mdn", "dist", "st", "rc", "stage", "cat", "lat"));
        return a.toString();
    }

    private String change(Map<String, String> f) {
        JsonObject c = customer(f.get("sid"));
        if (c == null) return "Error: unknown student";
        String key = Map.of("Stage", "stage", "Score", "score", "Notes", "lnotes").get(f.getOrDefault("what", ""));
        if (key == null) return "Error: unknown field";
        c.addProperty(key, f.getOrDefault("newval", ""));
        c.addProperty("lat", now());
        return "OK";
    }

    private String actions(Map<String, String> f) {
        String id = f.getOrDefault("stuid", "");
        boolean events = "Events".equals(f.get("filter"));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject a : actions) {
            JsonObject c = customer(text(a, "stuid"));
            if (events ? c != null && text(c, "counid").equals(id) : text(a, "stuid").equals(id)) hits.add(a);
        }
        Collections.reverse(hits);
        hits.sort((x, y) -> text(y, "at").compareTo(text(x, "at")));
        JsonArray a = new JsonArray();
        for (JsonObject x : page(hits, f.get("start"))) a.add(pick(x, "act", "page", "dur", "note", "at"));
        return a.toString();
    }

    /** Records an action; an interest in private or abroad colleges marks the student (PVT, ABR). */
    private String act(String sid, String action, String page, String dur, String note) {
        JsonObject a = new JsonObject();
        a.addProperty("stuid", sid == null ? "" : sid);
        a.addProperty("act", action == null ? "" : action);
        a.addProperty("page", page == null ? "" : page);
        a.addProperty("dur", dur == null || dur.isEmpty() ? "0" : dur);
        a.addProperty("note", note == null ? "" : note);
        a.addProperty("at", now());
        actions.add(a);
        JsonObject c = customer(sid);
        String what = (text(a, "act") + " " + text(a, "page")).toLowerCase();
        if (c != null) {
            if (what.matches("(?s).*(private|mgmt|nri|highfees|lowscore).*")) tag(c, "PVT");
            if (what.contains("abroad")) tag(c, "ABR");
        }
        return "OK";
    }

    private static void tag(JsonObject c, String t) {
        String f = text(c, "filter");
        if (!f.contains(t)) c.addProperty("filter", f.isEmpty() ? t : f + "," + t);
    }

    /** Seeded entries of a college (collid) or of the student's state (stid) and district (did, 0 = all). */
    private String near(String list, Map<String, String> f, String... keys) {
        int coll = num(f.get("collid"), 0), st = num(f.get("stid"), 0), d = num(f.get("did"), 0);
        JsonArray a = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            int ec = o.get("collid").getAsInt(), es = o.get("stid").getAsInt(), ed = o.get("did").getAsInt();
            if (ec != 0 ? ec == coll : es == st && st != 0 && (ed == 0 || ed == d)) a.add(pick(o, keys));
        }
        return a.toString();
    }

    // ---------------------------------------------------------------- predictors

    /** Per year (newest first, at most 5): the ranks of the seeded score points around the score. */
    private String airRange(Map<String, String> f) {
        String level = f.getOrDefault("level", "").isEmpty() ? "UG" : f.get("level").toUpperCase();
        JsonObject t = seed.getAsJsonObject("air").getAsJsonObject(level);
        int score = num(f.get("score"), Integer.MIN_VALUE);
        if (t == null || score == Integer.MIN_VALUE) return "Error: no rank table for this level or score";
        JsonObject o = new JsonObject();
        int n = 0;
        for (String year : newest(t)) {
            Integer best = null, worst = null;   // rank at the nearest point scoring >= / <= score
            int bestScore = Integer.MAX_VALUE, worstScore = Integer.MIN_VALUE;
            for (JsonElement e : t.getAsJsonArray(year)) {
                int sc = e.getAsJsonArray().get(0).getAsInt(), rank = e.getAsJsonArray().get(1).getAsInt();
                if (sc >= score && sc < bestScore) { bestScore = sc; best = rank; }
                if (sc <= score && sc > worstScore) { worstScore = sc; worst = rank; }
            }
            if (best == null) best = worst;
            if (worst == null) worst = best;
            o.addProperty("y" + ++n, year);
            o.addProperty("y" + ++n, String.valueOf(best));
            o.addProperty("y" + ++n, String.valueOf(worst));
        }
        return o.toString();
    }

    /** Per year (newest first, at most 5): state rank and community rank around the given AIR. */
    private String srcrRange(Map<String, String> f) {
        JsonObject t = seed.getAsJsonObject("srcr").getAsJsonObject(f.getOrDefault("state", ""));
        int air = num(f.get("score"), -1);
        if (t == null || air < 0) return "Error: no state rank table for this state or rank";
        String cat = f.getOrDefault("cat", "");
        List<String> sr = new ArrayList<>(), cr = new ArrayList<>();   // rr1: state rank, rr2: community rank, by year
        for (String year : newest(t)) {
            JsonObject lo = null, hi = null;   // nearest points with air <= and >= the given rank
            for (JsonElement e : t.getAsJsonArray(year)) {
                JsonObject p = e.getAsJsonObject();
                int a = p.get("air").getAsInt();
                if (a <= air && (lo == null || a > lo.get("air").getAsInt())) lo = p;
                if (a >= air && (hi == null || a < hi.get("air").getAsInt())) hi = p;
            }
            if (lo == null) lo = hi;
            if (hi == null) hi = lo;
            sr.add(year + ": " + range(text(lo, "sr"), text(hi, "sr")));
            if (lo.getAsJsonObject("cr").has(cat) && hi.getAsJsonObject("cr").has(cat))
                cr.add(year + " (" + cat + "): " + range(lo.getAsJsonObject("cr").get(cat).getAsString(), hi.getAsJsonObject("cr").get(cat).getAsString()));
        }
        JsonObject o = new JsonObject();
        o.addProperty("rr1", String.join("; ", sr));
        if (!cr.isEmpty()) o.addProperty("rr2", String.join("; ", cr));
        return o.toString();
    }

    private static List<String> newest(JsonObject byYear) {
        List<String> years = new ArrayList<>(byYear.keySet());
        years.sort(Collections.reverseOrder());
        return years.subList(0, Math.min(5, years.size()));
    }

    private static String range(String a, String b) {
        return a.equals(b) ? a : a + " - " + b;
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject customer(String id) {
        for (JsonObject c : customers) if (text(c, "id").equals(id)) return c;
        return null;
    }

    private static boolean counselor(JsonObject c) {
        return c.has("counselor") && c.get("counselor").getAsBoolean();
    }

    /** Same number, with or without country code ("+9198…", "98…"): the last 10 digits match. */
    private JsonObject byMobile(String mobile) {
        String m = digits(mobile);
        if (m.isEmpty()) return null;
        for (JsonObject c : customers) if (!text(c, "mdn").isEmpty() && last10(text(c, "mdn")).equals(last10(m))) return c;
        return null;
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    private static String last10(String s) {
        return s.length() > 10 ? s.substring(s.length() - 10) : s;
    }

    private static <T> List<T> page(List<T> l, String start) {
        int from = Math.max(0, Math.min(num(start, 0), l.size()));
        return l.subList(from, Math.min(from + PAGE, l.size()));
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, text(from, k));
        return o;
    }

    private static String text(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
