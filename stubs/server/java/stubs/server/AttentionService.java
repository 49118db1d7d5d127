/*
 * Stands in for the attention ("followed columns") service of the home page's first screen: the
 * JSON POST endpoints under /MyAttention/ that HomeAttentionClient calls by request type
 * (homePageService.do 0 column sync, showWeibo/showNews/showMedia/showPhotoAlbumListService.do
 * 1/2/5/3/4/7 article lists, showPhotoAlbumService.do 40 album photos, menuService.do 100
 * catalogue, addCustomerService.do 101 keyword column, nRssAttentionService.do 102 RSS column),
 * the GETs its replies point at (img/, page/, rss/), and the click-statistics
 * (/agent/APVService) and follow-time (/agent/gzTimeService) uploads. Columns, articles and album
 * photos come from the data folder stubs/server/data/attention (columns.json, articles.json, img/;
 * system property "stubs.server.data" moves its parent); followed and custom columns are kept per
 * device in memory. Every reply is computed from the request and that state.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All maps, lists and customSeq are static and guarded by LOCK: every read or write in this class
 * runs inside synchronized (LOCK), and the public getters hand out copies, so callers never hold
 * live state.
 */
public final class AttentionService {
    public static final String BASE = "/MyAttention/";
    /**
     * Caps only the defaults added by a type-0 sync and the creation of new custom columns; ids a
     * device sends back in a sync are kept however many there are.
     */
    public static final int MAX_COLUMNS = 50;
    private static final Object LOCK = new Object();
    /**
     * Insertion order is the columns.json order, then custom columns as they are made; sync offers
     * defaults and menu builds its groups in this order.
     */
    private static final Map<String, JSONObject> columns = new LinkedHashMap<>(); // catalogue and custom columns by webid
    private static final Map<String, List<JSONObject>> articles = new HashMap<>(); // by webid
    /**
     * Tie-break order for the hot list, from the optional "hot" array; ids missing from it rank
     * after all listed ones.
     */
    private static final List<String> hotRank = new ArrayList<>();
    /** Per device key: followed webids (as last synced), ids offered by the server, and custom columns by keyword/src. */
    private static final Map<String, Set<String>> followed = new HashMap<>(), offered = new HashMap<>();
    /**
     * Key "device|kind|value" (kind "keys" or "src") to the custom webid, so asking again for the
     * same keyword or feed reuses the column.
     */
    private static final Map<String, String> customIds = new HashMap<>();
    private static final List<JSONObject> statistics = new ArrayList<>(), followTimes = new ArrayList<>();
    /**
     * Shared by both kinds, so a first keyword then a first feed give "k1" then "r2"; reset sets
     * it back to 0.
     */
    private static int customSeq;

    private AttentionService() {
    }

    /** Loads the data folder (dropping earlier state) and serves the attention paths on the server. */
    public static void register(LocalServer server) throws IOException {
        // Resetting first means a second register starts from the data folder, not from the
        // earlier devices and uploads.
        reset();
        // Both upload paths go through serve with upload true, which never treats a request as a
        // GET and picks the list by the path's ending.
        server.handle(BASE, ex -> serve(ex, false)).handle("/agent/APVService", ex -> serve(ex, true))
                .handle("/agent/gzTimeService", ex -> serve(ex, true));
    }

    /** Reloads the data folder and forgets devices, custom columns and uploads. */
    public static void reset() throws IOException {
        synchronized (LOCK) {
            try {
                // Everything is cleared before reading, so if a data file is missing or unreadable
                // the IOException leaves the service with no columns or articles.
                columns.clear(); articles.clear(); hotRank.clear(); followed.clear(); offered.clear();
                customIds.clear(); statistics.clear(); followTimes.clear(); customSeq = 0;
                // columns.json must hold a "columns" array of objects, each with a "webid";
                // getJSONArray and getString throw otherwise, which becomes an IOException.
                JSONObject c = new JSONObject(read("columns.json"));
                JSONArray list = c.getJSONArray("columns");
                // A repeated webid keeps the position of its first entry but the last object,
                // since LinkedHashMap keeps the insertion order of a replaced key.
                for (int k = 0; k < list.length(); k++) columns.put(list.getJSONObject(k).getString("webid"), list.getJSONObject(k));
                JSONArray hot = c.optJSONArray("hot");
                for (int k = 0; hot != null && k < hot.length(); k++) hotRank.add(hot.getString(k));
                JSONObject a = new JSONObject(read("articles.json"));
                for (Iterator<String> it = a.keys(); it.hasNext(); ) {
                    String id = it.next();
                    // Loading goes through addArticle, so articles without "time" get the load
                    // time and every article's "column" is set to the key it is listed under.
                    for (int k = 0; k < a.getJSONArray(id).length(); k++) addArticle(id, a.getJSONArray(id).getJSONObject(k));
                }
            } catch (JSONException e) {
                // Wrapped so callers of register and reset deal with one exception type.
                throw new IOException(e);
            }
        }
    }

    /** The data folder: stubs/server/data/attention under the working directory (the project root). */
    public static File dataDir() {
        // A relative property value, like the default, resolves against the working directory.
        return new File(System.getProperty("stubs.server.data", "stubs/server/data"), "attention");
    }

    /** Adds an article to a column (newest by its "time", now when absent); the next refresh sees a new timestamp. */
    public static void addArticle(String webid, JSONObject article) throws JSONException {
        synchronized (LOCK) {
            // The stamp is minute-precision UTC, so two articles added in the same minute share a
            // time and keep their insertion order in a list.
            if (!article.has("time")) article.put("time", format().format(new Date()));
            // Overwrites any "column" the article carried; the page URLs and keyword search read
            // this field.
            article.put("column", webid);
            articles.computeIfAbsent(webid, k -> new ArrayList<>()).add(article);
        }
    }

    /** The columns a device follows as of its last sync or custom subscription (device = "imei", "dc" or client address). */
    public static List<String> followed(String device) {
        synchronized (LOCK) {
            // An unknown device gives an empty list, not null.
            return new ArrayList<>(followed.getOrDefault(device, Collections.emptySet()));
        }
    }

    /** A copy of a catalogue or custom column ({webid, type, title, keys or src, ...}), or null. */
    public static JSONObject column(String webid) throws JSONException {
        synchronized (LOCK) {
            // The toString round trip gives a separate object, so changing the result leaves the
            // stored column as it was.
            return columns.containsKey(webid) ? new JSONObject(columns.get(webid).toString()) : null;
        }
    }

    /** Every device key seen so far. */
    public static Set<String> devices() {
        synchronized (LOCK) {
            // Any device that has POSTed to /MyAttention/ is here, since post registers it before
            // looking at the service name, even when that name is unknown.
            return new LinkedHashSet<>(followed.keySet());
        }
    }

    /** Uploaded click statistics bodies ({cv, mdl, imei, apil, dc, entc, analyse:[{id, t, type, stat, drt, pc, crt}]}), oldest first. */
    public static List<JSONObject> statistics() {
        synchronized (LOCK) {
            return new ArrayList<>(statistics);
        }
    }

    /** Uploaded follow-time bodies ({cv, mdl, imei, apil, dc, dur}), oldest first. */
    public static List<JSONObject> followTimes() {
        synchronized (LOCK) {
            return new ArrayList<>(followTimes);
        }
    }

    private static void serve(HttpExchange ex, boolean upload) throws IOException {
        // Only the path is used; a query string is ignored.
        String path = ex.getRequestURI().getPath();
        try {
            // GETs are answered only under BASE; on the upload paths every request is read as a
            // JSON body.
            if (!upload && "GET".equals(ex.getRequestMethod())) {
                get(ex, path.substring(BASE.length()));
                return;
            }
            JSONObject req;
            try {
                // A body that is not a JSON object gets 400 before the lock is taken.
                req = new JSONObject(LocalServer.body(ex));
            } catch (JSONException e) {
                LocalServer.reply(ex, 400, "text/plain", "bad JSON");
                return;
            }
            Object out;
            // The reply is built under the lock but sent after it is released, so a slow client
            // does not hold up other requests.
            synchronized (LOCK) {
                if (upload) {
                    (path.endsWith("APVService") ? statistics : followTimes).add(req);
                    out = new JSONObject().put("status", "200");
                } else {
                    // The base URL follows the Host the client used, so image, page and feed links
                    // point back through the same address.
                    out = post(path.substring(BASE.length()), req, device(ex, req), "http://" + host(ex) + BASE);
                }
            }
            // post gives null for an unknown service name, which becomes a 404.
            if (out == null) LocalServer.reply(ex, 404, "text/plain", "no such service");
            else LocalServer.reply(ex, 200, "application/json;charset=UTF-8", out.toString());
        } catch (JSONException e) {
            // A JSONException while building the answer becomes a 500 with the exception text.
            LocalServer.reply(ex, 500, "text/plain", e.toString());
        }
    }

    private static Object post(String service, JSONObject req, String dev, String base) throws JSONException, IOException {
        // The device's followed set is shared with sync and custom, which change it in place.
        Set<String> mine = followed.computeIfAbsent(dev, k -> new LinkedHashSet<>());
        switch (service) {
            case "homePageService.do": return sync(req, dev, mine, base);
            case "showWeiboService.do": return list(req, "weibolist", base);
            case "showNewsService.do": return list(req, "newslist", base);
            case "showMediaService.do": return list(req, "medialist", base);
            case "showPhotoAlbumListService.do": return list(req, "picturelist", base);
            case "showPhotoAlbumService.do": return album(req.optString("albumid"));
            case "menuService.do": return menu(req.optString("version"));
            case "addCustomerService.do":
                // The keyword arrives URL-encoded in GB2312 and is decoded before trimming; the
                // decoded keyword is also the column title.
                String keys = URLDecoder.decode(req.optString("keys"), "GB2312").trim();
                return custom(dev, mine, "keys", keys, keys);
            // The feed URL is trimmed and used as the key; the title is taken as sent.
            case "nRssAttentionService.do": return custom(dev, mine, "src", req.optString("src").trim(), req.optString("title"));
            default: return null;
        }
    }

    /** Type 0: the ids the device holds come back as updates (or "-1" when unknown); new devices get the defaults as "1". */
    private static JSONObject sync(JSONObject req, String dev, Set<String> mine, String base) throws JSONException {
        List<String> held = new ArrayList<>();
        // Example: "a, ,b," yields held [a, b]; blanks are skipped and ids trimmed.
        for (String id : req.optString("webid").split(",")) if (id.trim().length() > 0) held.add(id.trim());
        Set<String> seen = offered.computeIfAbsent(dev, k -> new LinkedHashSet<>());
        // Defaults are offered only to a device that sends no ids or has never been offered any,
        // so a known device syncing "a,b" gets just those two back.
        boolean fresh = held.isEmpty() || seen.isEmpty();
        JSONArray alist = new JSONArray();
        // The held ids replace what the device followed before; an unknown id is answered "-1" and
        // dropped, and a repeated id is answered once because mine.add fails the second time.
        mine.clear();
        for (String id : held) {
            JSONObject c = columns.get(id);
            if (c == null) alist.put(new JSONObject().put("webid", id).put("action", "-1"));
            else if (mine.add(id)) alist.put(entry(c, "0", base));
        }
        // Recorded before the defaults so a device that sent known ids stops counting as new from
        // now on.
        seen.addAll(mine);
        for (JSONObject c : columns.values()) {
            String id = c.getString("webid");
            // Example: a new device sending an empty webid gets every column marked "default" not
            // already held, in catalogue order, until it follows 50.
            if (!fresh || !c.optBoolean("default") || mine.contains(id) || mine.size() >= MAX_COLUMNS) continue;
            // A column without "position" gives a null adposition, which put drops, so the field
            // is absent.
            alist.put(entry(c, "1", base).put("adposition", c.has("position") ? c.getString("position") : null));
            mine.add(id);
            seen.add(id);
        }
        return new JSONObject().put("alist", alist);
    }

    private static JSONObject entry(JSONObject c, String action, String base) throws JSONException {
        // Only type "6" columns carry a url, made absolute from the request's base; for others the
        // null url drops the key.
        boolean link = "6".equals(c.optString("type"));
        // optString with a null default plus put(null) means a column without "img" sends no img,
        // and ico falls back to img, then is left out.
        return new JSONObject().put("webid", c.getString("webid")).put("action", action).put("title", c.optString("title"))
                .put("type", c.optString("type")).put("img", c.optString("img", null)).put("ico", c.optString("ico", c.optString("img", null)))
                .put("url", link ? base + c.optString("url") : null);
    }

    /** Types 1-7: a page [start, start + size) of the column's articles, newest first; "304" when nothing is newer than timestamp. */
    private static JSONObject list(JSONObject req, String key, String base) throws JSONException {
        String id = req.optString("webid");
        JSONObject c = columns.get(id);
        JSONObject out = new JSONObject();
        if (c == null) return out.put("status", "404");
        List<JSONObject> all = articlesOf(c);
        long stamp = 0;
        for (JSONObject a : all) stamp = Math.max(stamp, time(a));
        out.put("timestamp", String.valueOf(stamp));
        // Negative or unparseable values become 0 or the default 40; both are capped at 1048576,
        // so start + size cannot overflow an int.
        int start = (int) Math.min(number(req.optString("start"), 0), 1 << 20), size = (int) Math.min(number(req.optString("size"), 40), 1 << 20);
        long since = number(req.optString("timestamp"), 0);
        // Example: a client resending the last reply's timestamp with start 0 gets 304 until an
        // article with a later time is added; pages with start above 0 are always served, and a
        // column with no articles (stamp 0) answers 304 to any non-zero timestamp.
        if (start == 0 && since != 0 && since >= stamp) return out.put("status", "304");
        JSONArray items = new JSONArray();
        // Example: start 40, size 40 returns articles 40 to 79 of the newest-first list, fewer
        // when the column runs out.
        for (int k = Math.max(0, start); k < all.size() && k < start + size; k++) items.put(item(all.get(k), c.optString("type"), base));
        return out.put("status", "200").put(key, items);
    }

    private static List<JSONObject> articlesOf(JSONObject c) {
        List<JSONObject> all = new ArrayList<>();
        // A column is searched by keyword when it has "keys", read from a feed when it has "src",
        // and otherwise lists its own articles.
        String keys = c.optString("keys", null), src = c.optString("src", null);
        if (keys != null) {
            for (List<JSONObject> l : articles.values())
                for (JSONObject a : l) {
                    // Keyword columns search every article whose own column has type "2" or "3",
                    // matching the keyword case-insensitively anywhere in title, text or body.
                    String t = columns.containsKey(a.optString("column")) ? columns.get(a.optString("column")).optString("type") : "";
                    String text = (a.optString("title") + " " + a.optString("text") + " " + a.optString("body")).toLowerCase();
                    if ((t.equals("2") || t.equals("3")) && text.contains(keys.toLowerCase())) all.add(a);
                }
        } else if (src != null) {
            // Only feeds of this server are understood: a src ending in BASE + "rss/NAME.xml"
            // takes the articles of column NAME; any other URL gives an empty list.
            Matcher m = Pattern.compile(Pattern.quote(BASE) + "rss/(\\w+)\\.xml$").matcher(src);
            if (m.find() && articles.containsKey(m.group(1))) all.addAll(articles.get(m.group(1)));
        } else {
            all.addAll(articles.getOrDefault(c.optString("webid"), Collections.emptyList()));
        }
        // Newest first by parsed time; articles whose time does not parse count as 0 and sort
        // last, and List.sort being stable keeps equal times in their gathered order.
        all.sort((a, b) -> Long.compare(time(b), time(a)));
        return all;
    }

    /** One article in the field names of its list type; images are relative to the image base for 2/4/7, absolute otherwise. */
    private static JSONObject item(JSONObject a, String type, String base) throws JSONException {
        // The page link is base + "page/COLUMN/ID", which get answers with HTML.
        String img = a.optString("img", null), page = base + "page/" + a.optString("column") + "/" + a.optString("id");
        // Example: type "1" with img "img/a.png" sends base + "img/a.png"; types 2, 4 and 7 send
        // "img/a.png" as stored.
        if (img != null && !type.equals("2") && !type.equals("4") && !type.equals("7")) img = base + img;
        JSONObject o = new JSONObject().put("_id", a.optString("id"));
        switch (type) {
            case "1":
                return o.put("username", a.optString("title")).put("mtext", a.optString("text")).put("img", img)
                        .put("time", a.optString("time")).put("link", page).put("srclink", page).put("wid", a.optString("id"));
            case "4": case "7":
                // The album's size is its number of photos, "0" when the article has no photos
                // array.
                JSONArray photos = a.optJSONArray("photos");
                return o.put("name", a.optString("title")).put("time", a.optString("time")).put("coverPath", img).put("link", page)
                        .put("AlbumID", a.optString("id")).put("size", String.valueOf(photos == null ? 0 : photos.length()));
            case "3":
                return o.put("title", a.optString("title")).put("time", a.optString("time")).put("link", page)
                        .put("srclink", page).put("img", img).put("desc", a.optString("text"));
            // Types other than 1, 3, 4 and 7, including custom type 5, use these news fields with
            // "pubdate".
            default:
                return o.put("title", a.optString("title")).put("pubdate", a.optString("time")).put("link", page)
                        .put("srclink", page).put("img", img).put("desc", a.optString("text"));
        }
    }

    /** Type 40: the album's photos; each URL is image base + base + press/mpress/src. */
    private static JSONArray album(String albumId) throws JSONException {
        JSONArray out = new JSONArray();
        // The first article in any column whose id equals albumId and which has photos wins; an
        // unknown id gives an empty array.
        for (List<JSONObject> l : articles.values())
            for (JSONObject a : l) {
                JSONArray photos = a.optJSONArray("photos");
                if (photos == null || !a.optString("id").equals(albumId)) continue;
                for (int k = 0; k < photos.length(); k++)
                    out.put(new JSONObject().put("base", photos.getString(k)).put("src", ".png").put("press", "_480.png").put("mpress", "_m480.png"));
                return out;
            }
        return out;
    }

    /** Type 100: catalogue groups and the hot (most followed) / recommended lists; only the version when it is unchanged. */
    private static JSONObject menu(String version) throws JSONException {
        Map<String, JSONArray> groups = new LinkedHashMap<>();
        List<String> hot = new ArrayList<>(), recommend = new ArrayList<>();
        for (JSONObject c : columns.values()) {
            // Columns without "group", including every custom column, stay out of the menu, the
            // hot list and the recommended list.
            if (!c.has("group")) continue;
            groups.computeIfAbsent(c.getString("group"), k -> new JSONArray()).put(new JSONObject().put("webid", c.getString("webid"))
                    .put("type", c.optString("type")).put("name", c.optString("title")).put("img", c.optString("ico", c.optString("img", null))));
            hot.add(c.getString("webid"));
            if (c.optBoolean("recommend")) recommend.add(c.getString("webid"));
        }
        // Most followed first across all devices; equal counts fall back to the position in the
        // "hot" array.
        hot.sort((a, b) -> followers(b) != followers(a) ? followers(b) - followers(a) : rank(a) - rank(b));
        JSONArray menu = new JSONArray();
        for (Map.Entry<String, JSONArray> g : groups.entrySet()) menu.put(new JSONObject().put("title", g.getKey()).put("menuList", g.getValue()));
        JSONArray special = new JSONArray()
                .put(new JSONObject().put("title", string("attention_hot", "Hot")).put("webids", String.join(",", hot.subList(0, Math.min(4, hot.size())))))
                .put(new JSONObject().put("title", string("attention_recommend", "Recommended")).put("webids", String.join(",", recommend)));
        JSONObject out = new JSONObject().put("menu", menu).put("specialMenu", special);
        // The version is the hex hashCode of the menu text before the version is added, so a
        // change in groups, names, follower order or recommendations gives a new one.
        String now = Integer.toHexString(out.toString().hashCode());
        // Example: a client sending back the version it last received gets only {"version": that
        // value} while nothing has changed.
        return now.equals(version) ? new JSONObject().put("version", now) : out.put("version", now);
    }

    private static int followers(String id) {
        int n = 0;
        // Counts devices whose followed set holds the id, as kept by sync and custom.
        for (Set<String> s : followed.values()) if (s.contains(id)) n++;
        return n;
    }

    private static int rank(String id) {
        return hotRank.contains(id) ? hotRank.indexOf(id) : hotRank.size();
    }

    /** Types 101/102: a type-5 column for a keyword or feed URL, one per device and value (asked again gives the same id). */
    private static JSONObject custom(String dev, Set<String> mine, String kind, String value, String title) throws JSONException {
        JSONObject out = new JSONObject();
        // An existing column answers "1" with its id even when the device already follows 50.
        String id = customIds.get(dev + "|" + kind + "|" + value);
        if (id == null) {
            // A new column is refused with {"result":"0"} and no webid when the value is empty
            // after trimming or the device follows 50 columns.
            if (value.isEmpty() || mine.size() >= MAX_COLUMNS) return out.put("result", "0");
            // Prefix "k" for keyword columns and "r" for feed columns, then the shared counter.
            id = (kind.equals("keys") ? "k" : "r") + (++customSeq);
            customIds.put(dev + "|" + kind + "|" + value, id);
            // The custom column joins the catalogue map, so list, rss and column() serve it like
            // any other.
            columns.put(id, new JSONObject().put("webid", id).put("type", "5").put("title", title).put(kind, value));
        }
        mine.add(id);
        return out.put("result", "1").put("webid", id);
    }

    /** GET img/NAME (album sizes _480/_m480 fall back to the one file), page/COLUMN/ARTICLE (HTML), rss/COLUMN.xml. */
    private static void get(HttpExchange ex, String path) throws IOException, JSONException {
        File img = new File(dataDir(), path);
        // Only paths under img/ without ".." are read from disk; others fall through to the page
        // and feed cases.
        if (path.startsWith("img/") && !path.contains("..")) {
            // Example: img/x_m480.png or img/x_480.png, when absent, is served from img/x.png.
            if (!img.isFile()) img = new File(dataDir(), path.replaceFirst("_m?480(\\.\\w+)$", "$1"));
            if (img.isFile()) {
                // The type is chosen from the requested name only: .gif gives image/gif,
                // everything else image/png.
                bytes(ex, path.endsWith(".gif") ? "image/gif" : "image/png", Files.readAllBytes(img.toPath()));
                return;
            }
        }
        // An image path that found no file matches neither case below and ends in the 404.
        String[] p = path.split("/");
        String base = "http://" + host(ex) + BASE;
        StringBuilder sb = new StringBuilder();
        synchronized (LOCK) {
            // Expects exactly page/COLUMN/ARTICLE; the article is looked up only among its own
            // column's articles.
            if (p.length == 3 && p[0].equals("page")) {
                for (JSONObject a : articles.getOrDefault(p[1], Collections.emptyList()))
                    if (a.optString("id").equals(p[2]))
                        sb.append("<html><head><meta charset=\"utf-8\"><title>").append(esc(a.optString("title"))).append("</title></head><body><h1>")
                                .append(esc(a.optString("title"))).append("</h1><p>").append(esc(a.optString("time"))).append("</p>")
                                .append(a.has("img") ? "<img src=\"" + base + a.optString("img") + "\">" : "")
                                .append("<p>").append(esc(a.optString("body", a.optString("text")))).append("</p></body></html>");
                // When no article has that id the builder stays empty and the 404 below answers.
                if (sb.length() > 0) LocalServer.reply(ex, 200, "text/html;charset=UTF-8", sb.toString());
            } else if (p.length == 2 && p[0].equals("rss") && columns.containsKey(p[1].replace(".xml", ""))) {
                JSONObject c = columns.get(p[1].replace(".xml", ""));
                sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>").append(esc(c.optString("title")))
                        .append("</title><link>").append(base).append("rss/").append(p[1]).append("</link>");
                // Feed items use the same gathering as list, so keyword and feed columns have
                // feeds too.
                for (JSONObject a : articlesOf(c))
                    sb.append("<item><title>").append(esc(a.optString("title"))).append("</title><link>").append(base).append("page/")
                            .append(a.optString("column")).append('/').append(a.optString("id")).append("</link><description>")
                            .append(esc(a.optString("text"))).append("</description><pubDate>").append(esc(a.optString("time"))).append("</pubDate></item>");
                LocalServer.reply(ex, 200, "text/xml;charset=UTF-8", sb.append("</channel></rss>").toString());
            }
        }
        // Reached with an empty builder only when neither case wrote a reply.
        if (sb.length() == 0) LocalServer.reply(ex, 404, "text/plain", "not found");
    }

    private static void bytes(HttpExchange ex, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // The exact body length is sent ahead; closing the stream finishes the exchange.
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    /** The device a request comes from: its "imei" or "dc" field when sent (the attention POSTs send neither), else the client address. */
    private static String device(HttpExchange ex, JSONObject req) {
        // "imei" wins over "dc"; when both are absent the client's IP address is the key, so
        // devices behind one address share state.
        String id = req.optString("imei", req.optString("dc", ""));
        return id.isEmpty() ? ex.getRemoteAddress().getAddress().getHostAddress() : id;
    }

    private static String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        // Without a Host header the listening address and port are used.
        return h != null ? h : ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort();
    }

    /** A text of the app's res/values (the catalogue's special groups are matched by it), or the fallback. */
    private static String string(String name, String fallback) {
        // Read from the working directory on every call; a missing folder gives null files and so
        // the fallback.
        File[] files = new File("res/values").listFiles((d, n) -> n.endsWith(".xml"));
        Pattern p = Pattern.compile("<string name=\"" + name + "\"[^>]*>(.*?)</string>", Pattern.DOTALL);
        for (File f : files == null ? new File[0] : files) {
            try {
                Matcher m = p.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                // The first file in listing order that defines the name wins; the usual Android
                // and XML escapes are undone.
                if (m.find()) return m.group(1).replace("\\'", "'").replace("\\\"", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
            } catch (IOException e) {
                // next file
            }
        }
        return fallback;
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir(), name).toPath()), StandardCharsets.UTF_8);
    }

    private static SimpleDateFormat format() {
        // A new formatter per call, so no parse state is shared between calls; times are read and
        // written as UTC.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    private static long time(JSONObject a) {
        try {
            // A missing time is read as "" and fails to parse, giving 0, so the article never
            // raises a list's timestamp.
            return format().parse(a.optString("time")).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static long number(String s, int fallback) {
        try {
            // Negative numbers become 0; empty or non-numeric text gives the fallback.
            return Math.max(0, Long.parseLong(s.trim()));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String esc(String s) {
        // "&" goes first so the entities added after it are not escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
