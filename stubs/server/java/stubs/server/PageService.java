/*
 * Stands in for the app's page-side services and for the web: the read-mode page server
 * (ConfigManager.readModeUrl, and pageDataUrl if that field exists; PageDataRequest POSTs
 * {"n":url,"c":1,"ck":cookies} and gets the page's readable text as {"t","cp","c","cpn":{"bn","cn","pn"},
 * "np","nc","pp","pc"}, or {"e":code,"u":url[,"c":error page]}), the search suggestions (sugUrl:
 * POSTed {"wd":prefix,"se"} -> {"q","s":[words]} from data/suggest/words.txt), the cloud-fast proxy (voServerUrl
 * ?url=TT01_<base64>, or a POSTed {"body":{"url"}} from PageLoader: the page, scripts dropped, with a
 * <base>), the reading-mode prefetch (readingModelUrl, and prereadUrl for PageLoader's pre-read: the
 * page, plus a "reading_model" header holding
 * the page-server JSON without "c" when the page reads as a book page), the user-agent list
 * (userAgentUrl: {"vn"} -> {"vn","um","content"} from data/useragent/ua.json) and the UA host notice
 * (uahostserviceUrl). A small web site is served under /pages/ from data/pages ("${base}" in a text
 * file becomes the site's URL; files/ come as attachments; Range is honoured). Pages are read from
 * that folder when the URL names this server, other loopback URLs are fetched over HTTP, other hosts
 * are not reached. Every request is kept as a Hit for tests. Data folder: stubs/server/data under
 * the working directory (system property "stubs.server.data" moves it).
 */
package stubs.server;

import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PageService {
    /** Service names of the hits. */
    public static final String PAGE_DATA = "page-data", SUGGEST = "suggest", VO = "vo", READING = "reading",
            USER_AGENT = "user-agent", UA_HOST = "ua-host", SITE = "site";
    public static final String PAGES = "/pages/";
    private static final List<Hit> HITS = Collections.synchronizedList(new ArrayList<>());
    private static final Pattern DIGITS = Pattern.compile("\\d{1,9}"), LINK = Pattern.compile("(?is)<a\\b([^>]*)>(.*?)</a\\s*>"),
            ENTITY = Pattern.compile("&(#\\d{1,7}|#[xX][0-9a-fA-F]{1,6}|amp|lt|gt|quot|apos|nbsp);"),
            MAIN = Pattern.compile("(?i)<(div|article|section|main|td)\\b[^>]*\\b(?:id|class)\\s*=\\s*[\"']?[^\"'>]*?(?:content|article|chapter|text|story)[^>]*>"),
            NC = Pattern.compile("(?i)下一章|next\\s+chapter"), PC = Pattern.compile("(?i)上一章|prev(ious)?\\s+chapter"),
            NP = Pattern.compile("(?i)下一页|下页|\\bnext\\b"), PP = Pattern.compile("(?i)上一页|上页|\\bprev(ious)?\\b");
    private static volatile String host = "127.0.0.1:0";
    private static volatile int port;

    /** One request as it arrived: service name, method, decoded path, raw query, body, headers (lower-case names). */
    public static final class Hit {
        public final String service, method, path, query, body;
        public final Map<String, String> headers;

        Hit(String service, HttpExchange ex, String body) {
            this.service = service;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            query = ex.getRequestURI().getRawQuery();
            this.body = body;
            headers = new HashMap<>();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), v.get(0)));
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        /** A query parameter, URL-decoded, or null. */
        public String param(String name) {
            if (query != null)
                for (String kv : query.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0 && kv.substring(0, i).equals(name)) return URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
                }
            return null;
        }

        /** The body as a JSON object; empty when it is not one. */
        public JSONObject json() {
            try {
                return new JSONObject(body);
            } catch (JSONException e) {
                return new JSONObject();
            }
        }
    }

    private interface Fn {
        void serve(HttpExchange ex, Hit hit) throws Exception;
    }

    private PageService() {
    }

    /** Serves the services at the paths of ConfigManager's fields (both host sets), and the site under /pages/. */
    public static void register(LocalServer server) {
        host = server.hostAndPort();
        port = server.port();
        Set<String> done = new HashSet<>();
        for (boolean formal : new boolean[] {true, false}) {
            ConfigManager cm = ConfigManager.getInstance(formal);
            on(server, done, field(cm, "pageDataUrl"), PAGE_DATA, PageService::pageData);
            on(server, done, cm.readModeUrl, PAGE_DATA, PageService::pageData);
            on(server, done, cm.sugUrl, SUGGEST, PageService::suggest);
            on(server, done, cm.voServerUrl, VO, (ex, h) -> proxy(ex, h, false));
            on(server, done, cm.readingModelUrl, READING, (ex, h) -> proxy(ex, h, true));
            on(server, done, cm.prereadUrl, READING, (ex, h) -> proxy(ex, h, true));
            on(server, done, cm.userAgentUrl, USER_AGENT, PageService::userAgents);
            on(server, done, cm.uahostserviceUrl, UA_HOST, (ex, h) -> json(ex, new JSONObject().put("url", String.valueOf(h.param("url")))
                    .put("ua", String.valueOf(h.header("User-Agent")))));
        }
        on(server, done, PAGES, SITE, PageService::site);
    }

    // ---- for tests ----
    /** The requests of one service (a name above) or under one path prefix, oldest first. */
    public static List<Hit> hits(String serviceOrPath) {
        List<Hit> out = new ArrayList<>();
        synchronized (HITS) {
            for (Hit h : HITS) if (h.service.equals(serviceOrPath) || h.path.startsWith(serviceOrPath)) out.add(h);
        }
        return out;
    }

    public static Hit lastHit(String serviceOrPath) {
        List<Hit> l = hits(serviceOrPath);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    public static void clearHits() {
        HITS.clear();
    }

    /** The URL of a page of the site, e.g. pageUrl("book/1-1.html"). */
    public static String pageUrl(String relative) {
        return "http://" + host + PAGES + relative;
    }

    /** What the page server answers for a page URL. */
    public static JSONObject extract(String url, String cookie) throws JSONException {
        Page p = fetch(url, cookie);
        if (p.status != 200) return error(p.status == 504 ? "3" : p.status == 400 || p.status == 404 || p.status == 410 ? "2" : "4", url);
        if (!p.type.toLowerCase(Locale.ROOT).contains("html")) return error("1", url).put("c", "<p>Not a text page.</p>");
        JSONObject r = readable(url, p.text());
        return r.getString("c").isEmpty() ? error("1", url).put("c", "<p>No readable text on this page.</p>") : r;
    }

    // ---- services ----
    private static void on(LocalServer server, Set<String> done, String url, String service, Fn fn) {
        String path;
        try {
            path = url == null ? null : url.startsWith("/") ? url : new URI(url.trim()).getPath();
        } catch (Exception e) {
            path = null;
        }
        if (path == null || path.isEmpty() || !done.add(path)) return;
        server.handle(path, ex -> {
            try {
                Hit hit = new Hit(service, ex, LocalServer.body(ex));
                HITS.add(hit);
                fn.serve(ex, hit);
            } catch (Exception e) {
                LocalServer.reply(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
            }
        });
    }

    private static void pageData(HttpExchange ex, Hit hit) throws Exception {
        JSONObject req = hit.json();
        String n = req.optString("n", "").trim();
        json(ex, n.isEmpty() ? error("4", n) : extract(n, req.optString("ck", null)));
    }

    private static void suggest(HttpExchange ex, Hit hit) throws Exception {
        String q = hit.json().optString("wd", "");
        String key = q.trim().toLowerCase(Locale.ROOT);
        List<String> out = new ArrayList<>();
        if (!key.isEmpty()) {
            List<String> words = Files.readAllLines(new File(dataDir(), "suggest/words.txt").toPath(), StandardCharsets.UTF_8);
            for (int pass = 0; pass < 2; pass++)
                for (String w : words) {
                    String l = w.trim().toLowerCase(Locale.ROOT);
                    if (out.size() < 10 && !l.isEmpty() && (pass == 0 ? l.startsWith(key) : !l.startsWith(key) && l.contains(key))) out.add(w.trim());
                }
        }
        json(ex, new JSONObject().put("q", q).put("s", new JSONArray(out)));
    }

    private static void userAgents(HttpExchange ex, Hit hit) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(dataDir(), "useragent/ua.json").toPath()), StandardCharsets.UTF_8));
        String cur = data.getString("vn");
        boolean newer = cur.compareTo(hit.json().optString("vn", "")) > 0;
        json(ex, new JSONObject().put("vn", cur).put("um", newer ? 1 : 0).put("content", newer ? data.getJSONArray("content") : new JSONArray()));
    }

    /** The cloud-fast proxy (scripts and comments dropped, spaces folded) or the reading-mode prefetch. */
    private static void proxy(HttpExchange ex, Hit hit, boolean reading) throws Exception {
        String url = hit.param("url");
        JSONObject req = hit.json(), body = req.optJSONObject("body");
        if (url == null) url = body != null ? body.optString("url", null) : req.optString("href", null);
        if (url != null && url.matches("TT0[12]_.*"))
            url = new String((url.charAt(3) == '2' ? Base64.getUrlDecoder() : Base64.getDecoder()).decode(url.substring(5).replace(' ', '+')), StandardCharsets.UTF_8);
        if (url == null) {
            LocalServer.reply(ex, 400, "text/plain", "no url");
            return;
        }
        Page p = fetch(url, body != null && body.optJSONObject("headers") != null ? body.getJSONObject("headers").optString("cookie", null) : null);
        if (p.status != 200 || !p.type.toLowerCase(Locale.ROOT).contains("html")) {
            send(ex, p.status, p.type, p.bytes);
            return;
        }
        String html = p.text();
        if (reading) {
            JSONObject r = readable(url, html);
            if (!r.getString("c").isEmpty() && !(r.getString("np") + r.getString("nc")).isEmpty()) {
                r.remove("c");
                StringBuilder a = new StringBuilder();
                for (char c : r.toString().toCharArray()) a.append(c < 0x20 || c > 0x7e ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                ex.getResponseHeaders().set("reading_model", a.toString());
            }
        } else {
            html = html.replaceAll("(?is)<script\\b.*?</script\\s*>|<!--.*?-->", "").replaceAll("\\s+", " ");
        }
        if (!Pattern.compile("(?i)<base\\b").matcher(html).find()) {
            String tag = "<base href=\"" + url.replace("\"", "&quot;") + "\">";
            Matcher head = Pattern.compile("(?i)<head\\b[^>]*>").matcher(html);
            html = head.find() ? html.substring(0, head.end()) + tag + html.substring(head.end()) : tag + html;
        }
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** GET of the site: files/ as attachments, byte ranges answered with 206. */
    private static void site(HttpExchange ex, Hit hit) throws IOException {
        String h = hit.header("Host") != null ? hit.header("Host") : host;
        Page p = local(hit.path, "http://" + h + PAGES);
        if (p.status == 200 && hit.path.startsWith(PAGES + "files/"))
            ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + new File(hit.path).getName() + "\"");
        Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(hit.header("Range") == null ? "" : hit.header("Range"));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (p.status == 200 && m.find() && !(m.group(1) + m.group(2)).isEmpty()) {
            long len = p.bytes.length, from, to;
            if (m.group(1).isEmpty()) {
                from = Math.max(0, len - Long.parseLong(m.group(2)));
                to = len - 1;
            } else {
                from = Long.parseLong(m.group(1));
                to = m.group(2).isEmpty() ? len - 1 : Math.min(Long.parseLong(m.group(2)), len - 1);
            }
            if (from >= len || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                send(ex, 416, p.type, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
            send(ex, 206, p.type, Arrays.copyOfRange(p.bytes, (int) from, (int) to + 1));
            return;
        }
        send(ex, p.status, p.type, p.bytes);
    }

    // ---- pages ----
    private static final class Page {
        int status = 404;
        String type = "text/plain; charset=utf-8";
        byte[] bytes = new byte[0];

        String text() {
            Matcher m = Pattern.compile("(?i)charset=([\\w.:-]+)").matcher(type);
            try {
                return new String(bytes, m.find() ? Charset.forName(m.group(1)) : StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return new String(bytes, StandardCharsets.UTF_8);
            }
        }
    }

    public static File dataDir() {
        return new File(System.getProperty("stubs.server.data", "stubs/server/data"));
    }

    /** A file of data/pages by its decoded request path ("/pages/..."), "${base}" in text replaced by base. */
    private static Page local(String path, String base) {
        Page p = new Page();
        try {
            File root = new File(dataDir(), "pages").getCanonicalFile();
            String rel = path.substring(Math.min(path.length(), PAGES.length()));
            File f = new File(root, rel.isEmpty() || rel.endsWith("/") ? rel + "index.html" : rel).getCanonicalFile();
            if (!f.toPath().startsWith(root.toPath()) || !f.isFile()) return p;
            String name = f.getName().toLowerCase(Locale.ROOT), ext = name.substring(name.lastIndexOf('.') + 1);
            p.bytes = Files.readAllBytes(f.toPath());
            p.type = ext.matches("html?") ? "text/html; charset=utf-8" : ext.equals("xml") ? "text/xml; charset=utf-8"
                    : ext.equals("txt") ? "text/plain; charset=utf-8" : ext.equals("css") ? "text/css" : ext.equals("js") ? "application/javascript"
                    : ext.equals("png") ? "image/png" : ext.equals("gif") ? "image/gif" : ext.matches("jpe?g") ? "image/jpeg" : "application/octet-stream";
            if (p.type.contains("charset")) p.bytes = p.text().replace("${base}", base).getBytes(StandardCharsets.UTF_8);
            p.status = 200;
        } catch (IOException e) {
            p.status = 500;
        }
        return p;
    }

    /** This server's /pages/ from the data folder; other loopback URLs over HTTP; other hosts are not reached (404). */
    private static Page fetch(String url, String cookie) {
        Page p = new Page();
        try {
            URI u = new URI(url.trim());
            if (u.getHost() == null || !String.valueOf(u.getScheme()).toLowerCase(Locale.ROOT).matches("https?")) {
                p.status = 400;
            } else if (InetAddress.getByName(u.getHost()).isLoopbackAddress()) {
                if (u.getPort() == port && u.getPath().startsWith(PAGES))
                    return local(u.getPath(), "http://" + u.getHost() + ":" + port + PAGES);
                HttpURLConnection c = (HttpURLConnection) u.toURL().openConnection();
                c.setConnectTimeout(2000);
                c.setReadTimeout(3000); // under the app's 5 s socket timeout, so "e":"3" reaches it
                if (cookie != null && !cookie.isEmpty()) c.setRequestProperty("Cookie", cookie);
                p.status = c.getResponseCode();
                if (c.getContentType() != null) p.type = c.getContentType();
                try (InputStream in = p.status >= 400 ? c.getErrorStream() : c.getInputStream()) {
                    if (in != null) p.bytes = in.readAllBytes();
                }
            }
        } catch (SocketTimeoutException e) {
            p.status = 504;
        } catch (UnknownHostException e) {
            p.status = 404;
        } catch (Exception e) {
            p.status = 502;
        }
        return p;
    }

    /**
     * The page read as a book page: title; book name = the title's last " - " part (else the host);
     * chapter name = the first h1 (else the title's first part); chapter number = the first number of the
     * chapter name, else of the file name; page number = the file name's last number when it has two or
     * more; text = the paragraphs of the element whose id/class says content/article/chapter/text/story
     * (else article/body) without links, scripts and headings; links by rel or text (next/previous page,
     * next/previous chapter, also in Chinese) resolved against the URL.
     */
    static JSONObject readable(String url, String html) throws JSONException {
        URI base = URI.create(url.trim());
        String title = text(inner(html, "title")), h1 = text(inner(html, "h1"));
        String[] parts = title.split("\\s+[-_|–]\\s+");
        String cn = h1.isEmpty() ? parts[0].trim() : h1, bn = parts.length > 1 ? parts[parts.length - 1].trim() : String.valueOf(base.getHost());
        String file = String.valueOf(base.getPath()).replaceFirst(".*/", "") + "?" + (base.getQuery() == null ? "" : base.getQuery());
        List<Long> nums = new ArrayList<>();
        for (Matcher m = DIGITS.matcher(file); m.find(); ) nums.add(Long.parseLong(m.group()));
        Matcher m = DIGITS.matcher(cn);
        long chapter = m.find() ? Long.parseLong(m.group()) : nums.isEmpty() ? 1 : nums.get(0), page = nums.size() > 1 ? nums.get(nums.size() - 1) : 1;
        int book = (bn + "@" + base.getHost()).hashCode() & 0x7fffffff;
        JSONObject r = new JSONObject().put("t", title.isEmpty() ? cn : title).put("cp", book + "/" + chapter + "/" + page).put("c", content(html))
                .put("cpn", new JSONObject().put("bn", bn).put("cn", cn).put("pn", "第" + page + "页"))
                .put("np", "").put("nc", "").put("pp", "").put("pc", "");
        for (Matcher a = LINK.matcher(html); a.find(); ) {
            String href = attr(a.group(1), "href"), words = attr(a.group(1), "rel") + " " + text(a.group(2));
            String key = NC.matcher(words).find() ? "nc" : PC.matcher(words).find() ? "pc" : NP.matcher(words).find() ? "np" : PP.matcher(words).find() ? "pp" : null;
            if (key == null || href.isEmpty() || href.startsWith("#") || href.toLowerCase(Locale.ROOT).startsWith("javascript:") || !r.getString(key).isEmpty()) continue;
            try {
                r.put(key, base.resolve(unescape(href).trim().replace(" ", "%20")).toString());
            } catch (IllegalArgumentException e) {
                // an unusable link is not offered
            }
        }
        return r;
    }

    private static String content(String html) {
        Matcher m = MAIN.matcher(html);
        boolean found = m.find();
        if (!found) found = (m = Pattern.compile("(?i)<(article|body)\\b[^>]*>").matcher(html)).find();
        String region = html;
        if (found) {
            region = html.substring(m.end());
            Matcher t = Pattern.compile("(?i)<(/?)" + m.group(1) + "\\b[^>]*>").matcher(region);
            for (int depth = 1; t.find(); )
                if ((depth += t.group(1).isEmpty() ? 1 : -1) == 0) {
                    region = region.substring(0, t.start());
                    break;
                }
        }
        // link text is marked off by U+0001/U+0002; a line with no other text (a row of links) is dropped
        region = region.replaceAll("(?is)<(script|style|nav|header|footer|h1|title|select|form)\\b.*?</\\1\\s*>|<!--.*?-->", " ")
                .replaceAll("(?is)<a\\b[^>]*>(.*?)</a\\s*>", "\u0001$1\u0002");
        StringBuilder b = new StringBuilder();
        for (String line : region.split("(?i)<(?:br|p|div|li|tr|h[1-6]|blockquote)\\b[^>]*>|</(?:p|div|li|tr|h[1-6]|blockquote)\\s*>")) {
            String t = text(line.replaceAll("[\u0001\u0002]", ""));
            if (text(line.replaceAll("(?s)\u0001.*?\u0002", "")).codePoints().anyMatch(Character::isLetterOrDigit))
                b.append("<p>").append(t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</p>");
        }
        return b.toString();
    }

    private static String inner(String html, String tag) {
        Matcher m = Pattern.compile("(?is)<" + tag + "\\b[^>]*>(.*?)</" + tag + "\\s*>").matcher(html);
        return m.find() ? m.group(1) : "";
    }

    private static String attr(String attrs, String name) {
        Matcher m = Pattern.compile("(?i)\\b" + name + "\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))").matcher(attrs);
        return !m.find() ? "" : m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3);
    }

    private static String text(String html) {
        return unescape(html.replaceAll("(?s)<[^>]*>", " ")).replaceAll("[\\s\\u00a0]+", " ").trim();
    }

    private static String unescape(String s) {
        Matcher m = ENTITY.matcher(s);
        StringBuffer b = new StringBuffer();
        while (m.find()) {
            String e = m.group(1);
            int cp = e.startsWith("#x") || e.startsWith("#X") ? Integer.parseInt(e.substring(2), 16) : e.startsWith("#") ? Integer.parseInt(e.substring(1)) : -1;
            String c = cp >= 0 ? (Character.isValidCodePoint(cp) ? new String(Character.toChars(cp)) : "?")
                    : e.equals("amp") ? "&" : e.equals("lt") ? "<" : e.equals("gt") ? ">" : e.equals("quot") ? "\"" : e.equals("apos") ? "'" : " ";
            m.appendReplacement(b, Matcher.quoteReplacement(c));
        }
        return m.appendTail(b).toString();
    }

    // ---- replies ----
    private static JSONObject error(String code, String url) throws JSONException {
        return new JSONObject().put("e", code).put("u", url);
    }

    private static String field(Object o, String name) {
        try {
            return (String) o.getClass().getField(name).get(o);
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }

    private static void json(HttpExchange ex, JSONObject o) throws IOException {
        LocalServer.reply(ex, 200, "application/json; charset=utf-8", o.toString());
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean none = bytes.length == 0 || "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, none ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!none) os.write(bytes);
        }
    }
}
