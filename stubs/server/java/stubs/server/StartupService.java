/*
 * Stands in for the start-up, home-content and update servers: the start report (deviceInfoUrl),
 * the data updates connection/ConnectionHandler fires (quick links, navigation, hot words, text
 * ads, search engines, app list, launch images), the quick-link logo fetch, the app update, core
 * update and compatibility checks with their downloads, the statistics reports (page views,
 * start/exit durations, installed apps, app-center clicks, crash reports) and the feedback page. Paths are those
 * of the ConfigManager fields (formal host set). Data: stubs/server/data/startup (system property
 * "stubs.server.data" moves its parent), read on each request. JSON POST bodies in (Encryptor is
 * the identity); each reply is computed from the request and that data:
 * - start report: the client's version fields with the server's data versions put in (sid quick
 *   links, mv.hp navigation, hid hot words, nv.hpg/nv.rss ads, vid engines, eid app list) and "sc",
 *   the launch-image dates offered ("" when none);
 * - a data set (its file's "vid") when the request's version is older, named as ConnectionHandler
 *   reads it: {um:"1", vid, links:[{n,u,c}]}, {hp, nav:{c1:[{c,t,clr,c2:[{c,num,t,v,c3,ws}]}]}}
 *   (from nav.xml), {hid, words:[{t,u}]}, {vid, list}, ads {hpg, rss, ads:[{t,u}] when hpg is
 *   newer}; else {"um":"0"}; app list {eid, apps:[{aId,t,icon,link,src,info,ts}]}: apps missing
 *   from or newer than the request's "aid" (id/timestamp list);
 * - launch images: [{date, name00x_..., img001..img003 (URLs here)}] for sets not in "date";
 * - update (UpdateVersion[Auto]): {um:"1", vid, c, t, n, m, dwn, fs} when newer than "vid", else
 *   {um:"0", vid}; core: um 1 (vid, dwn, fs) / 0 (CPU not served) / 2 (app has it); compatibility:
 *   um 1 (vid, dwn, t) for the API levels named in update.properties ("dmi" = "adr"+level);
 * - session (getSidUrl): {sid}, the request's sid when this server issued it, else a new one.
 */
package stubs.server;

import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigInteger;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

public final class StartupService {
    /** Data set: {name, file, part ("" = whole file), version in the update request, in the start report, in the reply}. */
    private static final String[][] SETS = {{"quicklinks", "quicklinks.json", "", "vid", "sid", "vid"},
            {"nav", "nav.xml", "", "v.hp", "mv.hp", "hp"}, {"hotwords", "hotwords.json", "", "vid", "hid", "hid"},
            {"hpg", "ads.json", "hpg", "v.hpg", "nv.hpg", "hpg"}, {"rss", "ads.json", "rss", "v.rss", "nv.rss", "rss"},
            {"engines", "engines.json", "", "vid", "vid", "vid"}, {"apps", "apps.json", "", "", "eid", "eid"}};
    private static final String[] START_FIELDS = {"vid", "cid", "wid", "reg", "eng", "sid", "mv", "rid", "nv", "hid", "uid", "eid"};
    private static final Map<String, List<String>> RECEIVED = new ConcurrentHashMap<>();
    private static final Set<String> SIDS = ConcurrentHashMap.newKeySet();

    private interface Answer {
        Object answer(HttpExchange ex, String body) throws Exception;
    }

    private StartupService() {
    }

    /** Serves the paths of the formal host set (raw/system useformaladdressflag; building the other set would change it). */
    public static void register(LocalServer server) {
        ConfigManager c = ConfigManager.getInstance(true);
        on(server, c.deviceInfoUrl, "start", StartupService::start);
        on(server, c.browserVersionUrl, "version", StartupService::version);
        on(server, c.browserVersionAutoUrl, "version", StartupService::version);
        on(server, c.upgradCoreUrl, "core", StartupService::core);
        on(server, c.compatibleVersionUrl, "compat", StartupService::compat);
        on(server, c.quicklinkLogoUrl, "logo", StartupService::logo);
        on(server, c.quicklinkUrl, "quicklinks", (ex, b) -> sets(b, "quicklinks"));
        on(server, c.navigationUrl, "nav", (ex, b) -> sets(b, "nav"));
        on(server, c.hotwordsserviceUrl, "hotwords", (ex, b) -> sets(b, "hotwords"));
        on(server, c.adcolumnserviceUrl, "ads", (ex, b) -> sets(b, "hpg", "rss"));
        on(server, c.vseserviceUrl, "engines", (ex, b) -> sets(b, "engines"));
        on(server, c.appnavserviceUrl, "apps", StartupService::apps);
        on(server, c.festivalimgserviceUrl, "launch", StartupService::launch);
        on(server, c.opvUrl, "pv", StartupService::ok);
        on(server, c.startTimePvUrl, "exit", StartupService::ok);
        on(server, c.scannAppUrl, "installed", StartupService::ok);
        on(server, c.appCenterPvUrl, "appclicks", StartupService::ok);
        on(server, c.errorReportUrl, "errlog", StartupService::ok);
        on(server, c.feedbackUrl, "feedback", StartupService::feedback);
        on(server, c.getSidUrl, "sid", StartupService::sid);
        // followTimeUrl (gzTimeService) is AttentionService's
        server.handle(path(c.pRoot) + "appicon/", ex -> file(ex, new File(dir(), "appicons")))
                .handle("/startup/files/", ex -> file(ex, new File(dir(), "files")))
                .handle("/clientsetup/", ex -> file(ex, new File(dir(), "files"))) // the video player APK
                .handle("/startup/launch/", ex -> file(ex, new File(dir(), "launch")));
    }

    /** Bodies received for a kind (start, sid, version, core, compat, logo (the url), hotwords, engines, quicklinks, nav, ads, launch, apps, pv, exit, installed, appclicks, feedback, errlog), oldest first. */
    public static List<String> received(String kind) {
        return new ArrayList<>(RECEIVED.getOrDefault(kind, new ArrayList<>()));
    }

    /** The last JSON body of a kind, or null. */
    public static JSONObject last(String kind) throws JSONException {
        List<String> list = received(kind);
        return list.isEmpty() ? null : new JSONObject(list.get(list.size() - 1));
    }

    public static void clear() {
        RECEIVED.clear();
    }

    /** The data folder: stubs/server/data/startup under the working directory (the project root). */
    public static File dir() {
        return new File(System.getProperty("stubs.server.data", "stubs/server/data"), "startup");
    }

    private static void on(LocalServer server, String url, String kind, Answer answer) {
        server.handle(path(url), ex -> {
            try {
                String body = "GET".equals(ex.getRequestMethod()) ? query(ex) : LocalServer.body(ex);
                if (!"GET".equals(ex.getRequestMethod()) || "logo".equals(kind))
                    RECEIVED.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>()).add(body.replaceFirst("^url=", ""));
                Object out = answer.answer(ex, body);
                LocalServer.reply(ex, 200, out instanceof String ? ((String) out).startsWith("<")
                        ? "text/html; charset=utf-8" : "text/plain; charset=utf-8" : "application/json; charset=utf-8",
                        out.toString());
            } catch (Exception e) {
                LocalServer.reply(ex, 500, "text/plain", String.valueOf(e));
            }
        });
    }

    private static String path(String url) {
        return URI.create(url.replace(" ", "%20")).getPath();
    }

    private static String query(HttpExchange ex) {
        String q = ex.getRequestURI().getRawQuery();
        return q == null ? "" : q;
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir(), name).toPath()), StandardCharsets.UTF_8);
    }

    private static Properties props(String name) throws IOException {
        Properties p = new Properties();
        p.load(new StringReader(read(name)));
        return p;
    }

    /** A data set with its "vid"; nav.xml (version: root attribute vid) becomes {vid, nav:{tree}}. */
    private static JSONObject set(String[] s) throws Exception {
        if (s[1].endsWith(".xml")) {
            Element nav = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(dir(), s[1])).getDocumentElement();
            return new JSONObject().put("vid", nav.getAttribute("vid")).put("nav", tree(nav));
        }
        JSONObject all = new JSONObject(read(s[1]));
        return s[2].isEmpty() ? all : all.getJSONObject(s[2]);
    }

    /** Attributes as values, child elements as arrays named by their tag. */
    private static JSONObject tree(Element e) throws JSONException {
        JSONObject out = new JSONObject();
        for (int i = 0; i < e.getAttributes().getLength(); i++) out.put(e.getAttributes().item(i).getNodeName(), e.getAttributes().item(i).getNodeValue());
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                if (out.optJSONArray(n.getNodeName()) == null) out.put(n.getNodeName(), new JSONArray());
                out.getJSONArray(n.getNodeName()).put(tree((Element) n));
            }
        }
        return out;
    }

    private static String[] named(String name) {
        for (String[] s : SETS) if (s[0].equals(name)) return s;
        throw new IllegalArgumentException(name);
    }

    /** The value at a dotted path ("v.hp"), or null. */
    private static Object at(JSONObject json, String path) {
        String[] keys = path.split("\\.");
        for (int i = 0; json != null && i < keys.length - 1; i++) json = json.optJSONObject(keys[i]);
        return json == null ? null : json.opt(keys[keys.length - 1]);
    }

    private static void putAt(JSONObject json, String path, Object value) throws JSONException {
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            if (json.optJSONObject(keys[i]) == null) json.put(keys[i], new JSONObject());
            json = json.getJSONObject(keys[i]);
        }
        json.put(keys[keys.length - 1], value);
    }

    private static long number(Object v) {
        try {
            return Long.parseLong(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Compares versions by their number groups: "adr-1.1.0.200" is newer than "1.0.0". */
    static int compareVersions(String a, String b) {
        Matcher ma = Pattern.compile("\\d+").matcher(a == null ? "" : a), mb = Pattern.compile("\\d+").matcher(b == null ? "" : b);
        while (true) {
            boolean fa = ma.find(), fb = mb.find();
            if (!fa || !fb) return fa ? 1 : fb ? -1 : 0;
            int c = new BigInteger(ma.group()).compareTo(new BigInteger(mb.group()));
            if (c != 0) return c;
        }
    }

    /** The sets newer than the request's versions, merged, each with its version under its reply name (always, for several). */
    private static JSONObject sets(String body, String... names) throws Exception {
        JSONObject req = new JSONObject(body), out = new JSONObject().put("um", "0");
        for (String name : names) {
            String[] s = named(name);
            JSONObject set = set(s);
            String vid = set.getString("vid");
            set.remove("vid");
            if (number(vid) > number(at(req, s[3]))) {
                for (Iterator<String> k = set.keys(); k.hasNext(); ) {
                    String key = k.next();
                    out.put(key, set.get(key));
                }
                out.put("um", "1").put(s[5], vid);
            } else if (names.length > 1) {
                out.put(s[5], vid);
            }
        }
        return out;
    }

    private static JSONObject start(HttpExchange ex, String body) throws Exception {
        JSONObject req = new JSONObject(body), out = new JSONObject();
        for (String f : START_FIELDS) if (req.has(f)) out.put(f, req.get(f) instanceof JSONObject ? new JSONObject(req.get(f).toString()) : req.get(f));
        for (String[] s : SETS) putAt(out, s[4], number(set(s).get("vid")));
        return out.put("sc", String.join(",", launchSets(new HashSet<>()).keySet()));
    }

    private static String url(HttpExchange ex, String file) {
        return "http://" + ex.getRequestHeaders().getFirst("Host") + "/startup/files/" + file;
    }

    private static String size(String file) {
        return String.valueOf(new File(new File(dir(), "files"), file).length());
    }

    private static JSONObject offer(HttpExchange ex, Properties p, String prefix, String vid) throws JSONException {
        String file = p.getProperty(prefix + "file");
        JSONObject out = new JSONObject().put("um", "1").put("vid", vid).put("dwn", url(ex, file)).put("fs", size(file));
        for (String k : new String[] {"c", "t", "n", "m"}) if (p.getProperty(prefix + k) != null) out.put(k, p.getProperty(prefix + k));
        return out;
    }

    private static JSONObject version(HttpExchange ex, String body) throws Exception {
        Properties p = props("update.properties");
        String client = new JSONObject(body).optString("vid");
        return compareVersions(p.getProperty("vid"), client) > 0 ? offer(ex, p, "", p.getProperty("vid"))
                : new JSONObject().put("um", "0").put("vid", client);
    }

    private static JSONObject core(HttpExchange ex, String body) throws Exception {
        Properties p = props("update.properties");
        JSONObject req = new JSONObject(body);
        if (!Arrays.asList(p.getProperty("core.cpus", "").split(",")).contains(req.optString("cpu")))
            return new JSONObject().put("um", "0");
        return compareVersions(p.getProperty("core.appvid"), req.optString("vid")) > 0
                ? offer(ex, p, "core.", p.getProperty("core.vid")) : new JSONObject().put("um", "2");
    }

    private static JSONObject compat(HttpExchange ex, String body) throws Exception {
        Properties p = props("update.properties");
        long api = number(new JSONObject(body).optString("dmi").replaceAll("\\D", ""));
        return api >= number(p.getProperty("sdk.minapi")) && api <= number(p.getProperty("sdk.maxapi"))
                ? offer(ex, p, "sdk.", p.getProperty("sdk.vid")) : new JSONObject().put("um", "0");
    }

    /** GET ?url=<url> (not encoded): the Base64 PNG of logos/<host>.png (or without "www."), else empty. */
    private static String logo(HttpExchange ex, String query) throws Exception {
        String url = query.startsWith("url=") ? query.substring(4) : "";
        String host;
        try {
            host = URI.create(URLDecoder.decode(url, "UTF-8").replace(" ", "%20")).getHost();
        } catch (IllegalArgumentException e) {
            return "";
        }
        for (String h : host == null ? new String[0] : new String[] {host, host.replaceFirst("^www\\.", "")}) {
            File f = new File(new File(dir(), "logos"), h + ".png");
            if (f.isFile()) return Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath()));
        }
        return "";
    }

    /** Launch sets by date (today's or later, not in known): their properties with the date resolved. */
    private static Map<String, Properties> launchSets(Set<String> known) throws IOException {
        Map<String, Properties> out = new TreeMap<>();
        String today = LocalDate.now().toString();
        File[] files = new File(dir(), "launch").listFiles((d, n) -> n.endsWith(".properties"));
        for (File f : files == null ? new File[0] : files) {
            Properties p = props("launch/" + f.getName());
            String date = p.getProperty("date", "today").replace("today", today);
            p.setProperty("name", f.getName().replace(".properties", ""));
            if (date.compareTo(today) >= 0 && !known.contains(date)) out.put(date, p);
        }
        return out;
    }

    /** The launch sets not in the request's "date" list, images as URLs of this server. */
    private static JSONArray launch(HttpExchange ex, String body) throws Exception {
        Set<String> known = new HashSet<>(Arrays.asList(new JSONObject(body).optString("date").split(",")));
        JSONArray out = new JSONArray();
        for (Map.Entry<String, Properties> e : launchSets(known).entrySet()) {
            JSONObject item = new JSONObject().put("date", e.getKey());
            for (String k : e.getValue().stringPropertyNames()) if (k.startsWith("name0")) item.put(k, e.getValue().getProperty(k));
            for (String n : new String[] {"001", "002", "003"}) {
                File f = new File(new File(dir(), "launch"), e.getValue().getProperty("name") + "-" + n + ".png");
                if (f.isFile()) item.put("img" + n, "http://" + ex.getRequestHeaders().getFirst("Host") + "/startup/launch/" + f.getName());
            }
            out.put(item);
        }
        return out;
    }

    private static JSONObject apps(HttpExchange ex, String body) throws Exception {
        Map<String, String> client = new HashMap<>();
        for (String pair : new JSONObject(body).optString("aid").split(",")) {
            int slash = pair.indexOf('/');
            if (slash > 0) client.put(pair.substring(0, slash), pair.substring(slash + 1));
        }
        JSONObject data = set(named("apps"));
        JSONArray all = data.getJSONArray("apps"), list = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject app = all.getJSONObject(i);
            String ts = client.get(app.getString("aId"));
            if (ts == null || number(ts) < number(app.getString("ts"))) list.put(app);
        }
        return new JSONObject().put("um", list.length() > 0 ? "1" : "0").put("eid", number(data.get("vid"))).put("apps", list);
    }

    private static JSONObject ok(HttpExchange ex, String body) throws JSONException {
        return new JSONObject().put("status", "200");
    }

    private static JSONObject sid(HttpExchange ex, String body) throws JSONException {
        String sid = new JSONObject(body).optString("sid");
        if (!SIDS.contains(sid)) SIDS.add(sid = UUID.randomUUID().toString());
        return new JSONObject().put("sid", sid);
    }

    /** GET: a form; POST (recorded): a thank-you page. */
    private static String feedback(HttpExchange ex, String body) {
        return "GET".equals(ex.getRequestMethod())
                ? "<html><body><form method=\"post\"><textarea name=\"content\"></textarea>"
                        + "<input name=\"contact\"/><input type=\"submit\" value=\"Send\"/></form></body></html>"
                : "<html><body><p>Thank you for your feedback.</p></body></html>";
    }

    /** A file of the folder, with "Range: bytes=a-[b]" answered 206. */
    private static void file(HttpExchange ex, File folder) throws IOException {
        File f = new File(folder, new File(ex.getRequestURI().getPath()).getName());
        if (!f.isFile()) {
            LocalServer.reply(ex, 404, "text/plain", "not found");
            return;
        }
        byte[] all = Files.readAllBytes(f.toPath());
        int from = 0, to = all.length - 1, status = 200;
        Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (m.find() && Integer.parseInt(m.group(1)) < all.length) {
            from = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
        }
        String name = f.getName();
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(status, to - from + 1);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(all, from, to - from + 1);
        }
    }
}
