/*
 * Stands in for the user-center service (userCenterBase /gate/*.go: login, registration by e-mail or
 * phone, SMS codes, phone binding, password reset and change), its cloud backup store
 * (/cloud/getSynCount.go, bakup2cloud.go, syn2local.go) and the cloud bookmark file that
 * manager/CloudJsBridge uploads and downloads (cloudHost /bookmark/markPhase.action and
 * bookMarkList.action, the user named by a "token" query parameter, form field or cookie).
 * Form POSTs in, "k=v&k=v" text out: result=1 on success, else result=0&errorCode=C, C one of the
 * codes of R.array.usercenter_error (100 = bad token). Accounts, tokens, SMS codes and each user's
 * backup sections live in memory; passwords arrive as "TT01_"/"TT02_" + Base64, or in clear.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UserCenterService {
    public static final String BAD_TOKEN = "100", NO_ACCOUNT = "70001001", WRONG_PASSWORD = "70001002",
            ACCOUNT_EXISTS = "70001003", BAD_NAME = "70001004", BAD_PASSWORD = "70001005", BAD_CODE = "70001006",
            PHONE_TAKEN = "70001007", WRONG_OLD_PASSWORD = "70001008", BAD_REQUEST = "70001009",
            PHONE_UNKNOWN = "70001010", NO_BOOKMARK_FILE = "70001011";
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern COUNT = Pattern.compile("COUNT=\"(\\d+)\"");
    private static final List<String> SECTIONS = List.of("BOOKMARK", "GZCONTENT", "GZFAVORITES", "READLIST", "QUICKLINK");
    private static final SecureRandom RANDOM = new SecureRandom();

    static final class Account {
        String name, password, phone, email, bookmarkFile;
        final Map<String, String> sections = new HashMap<>();
    }

    private static final List<Account> accounts = new ArrayList<>();
    private static final Map<String, Account> tokens = new HashMap<>();
    private static final Map<String, String[]> smsCodes = new HashMap<>(); // phone -> {code, action}
    private static final Map<String, String> mailedPasswords = new HashMap<>();

    private UserCenterService() {
    }

    public static void register(LocalServer server) {
        for (String p : new String[] {"/gate/", "/cloud/", "/PortalUserCenter/", "/bookmark/"})
            server.handle(p, UserCenterService::serve);
    }

    // ---- for tests ----
    public static synchronized String lastSmsCode(String phone) {
        String[] c = smsCodes.get(phone);
        return c == null ? null : c[0];
    }

    /** The new password that the "forgot password by e-mail" request mailed to this address. */
    public static synchronized String lastMailedPassword(String email) {
        return mailedPasswords.get(email);
    }

    public static synchronized void addAccount(String name, String password) {
        Account a = new Account();
        a.name = name;
        a.password = password;
        if (PHONE.matcher(name).matches()) a.phone = name;
        accounts.add(a);
    }

    /** Ends every session, so the next request with an old token gets errorCode 100. */
    public static synchronized void expireTokens() {
        tokens.clear();
    }

    /** A backed-up section ("BOOKMARK", "READLIST", ...) of a user, or the cloud bookmark file for "FILE". */
    public static synchronized String stored(String user, String section) {
        Account a = find(user);
        return a == null ? null : "FILE".equals(section) ? a.bookmarkFile : a.sections.get(section);
    }

    public static synchronized void clear() {
        accounts.clear();
        tokens.clear();
        smsCodes.clear();
        mailedPasswords.clear();
    }

    // ---- serving ----
    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), op = path.substring(path.lastIndexOf('/') + 1);
        String body = LocalServer.body(ex), reply;
        int status = 200;
        String type = "text/plain; charset=UTF-8";
        try {
            synchronized (UserCenterService.class) {
                if ("bookMarkList.action".equals(op)) {
                    Account a = tokens.get(cloudToken(ex, null));
                    reply = a == null ? null : a.bookmarkFile;
                    status = a == null ? 403 : reply == null ? 404 : 200;
                    type = "text/html; charset=UTF-8";
                } else {
                    reply = answer(op, body, ex);
                    if (reply == null) status = 404;
                }
            }
        } catch (IllegalArgumentException e) { // a malformed form value
            reply = fail(BAD_REQUEST);
        }
        LocalServer.reply(ex, status, type, reply);
    }

    private static String answer(String op, String body, HttpExchange ex) {
        Map<String, String> f = form("bakup2cloud.go".equals(op) ? body.split("\n", 2)[0] : body);
        Account a = tokens.get(f.get("token"));
        switch (op) {
            case "loginAccount.go": {
                Account u = find(f.get("userName"));
                if (u == null) return fail(NO_ACCOUNT);
                if (!u.password.equals(password(f.get("password")))) return fail(WRONG_PASSWORD);
                return "result=1&token=" + newToken(u);
            }
            case "registerAccount.go": {
                String name = trim(f.get("userName")), type = f.get("type"), pw = password(f.get("password"));
                Pattern p = "1".equals(type) ? EMAIL : "2".equals(type) ? PHONE : null;
                if (p == null || !p.matcher(name).matches()) return fail(BAD_NAME);
                if (find(name) != null) return fail(ACCOUNT_EXISTS);
                if (pw == null || pw.length() < 6) return fail(BAD_PASSWORD);
                Account u = new Account();
                u.name = name;
                u.password = pw;
                if ("1".equals(type)) u.email = name;
                accounts.add(u);
                return "result=1&token=" + newToken(u);
            }
            case "getphonevfcode.go": {
                String phone = trim(f.get("phone")), action = f.get("action");
                if (!PHONE.matcher(phone).matches() || !("0".equals(action) || "1".equals(action))) return fail(BAD_REQUEST);
                Account owner = byPhone(phone);
                if ("0".equals(action) && owner != null && owner.phone != null) return fail(PHONE_TAKEN);
                if ("1".equals(action) && owner == null) return fail(PHONE_UNKNOWN);
                smsCodes.put(phone, new String[] {String.format("%04d", RANDOM.nextInt(10000)), action});
                return "result=1";
            }
            case "bound.go": {
                if (a == null) return fail(BAD_TOKEN);
                String type = f.get("type"), phone = trim(f.get("phone")), email = trim(f.get("email"));
                if ("2".equals(type)) {
                    if (!EMAIL.matcher(email).matches()) return fail(BAD_NAME);
                    Account other = find(email);
                    if (other != null && other != a) return fail(ACCOUNT_EXISTS);
                    a.email = email;
                    return "result=1";
                }
                if (!"1".equals(type) && !"3".equals(type)) return fail(BAD_REQUEST);
                if (!PHONE.matcher(phone).matches()) return fail(BAD_NAME);
                Account other = byPhone(phone);
                if (other != null && other != a && other.phone != null) return fail(PHONE_TAKEN);
                if ("3".equals(type) && !takeCode(phone, "0", f.get("auth"))) return fail(BAD_CODE);
                a.phone = phone;
                return "result=1";
            }
            case "fogetpwd.go": {
                String user = trim(f.get("user"));
                if ("1".equals(f.get("type"))) {
                    Account u = EMAIL.matcher(user).matches() ? find(user) : null;
                    if (u == null) return fail(NO_ACCOUNT);
                    String pw = Long.toString(RANDOM.nextLong() >>> 1, 36).substring(0, 8);
                    resetPassword(u, pw);
                    mailedPasswords.put(user, pw);
                    return "result=1";
                }
                if (!"2".equals(f.get("type"))) return fail(BAD_REQUEST);
                Account u = byPhone(user);
                if (u == null) return fail(PHONE_UNKNOWN);
                String pw = password(f.get("newpwd"));
                if (pw == null || pw.length() < 6) return fail(BAD_PASSWORD);
                if (!takeCode(user, "1", f.get("accode"))) return fail(BAD_CODE);
                resetPassword(u, pw);
                return "result=1";
            }
            case "resetpwd.go": {
                if (a == null) return fail(BAD_TOKEN);
                if (!a.password.equals(password(f.get("oldpwd")))) return fail(WRONG_OLD_PASSWORD);
                String pw = password(f.get("newpwd"));
                if (pw == null || pw.length() < 6) return fail(BAD_PASSWORD);
                a.password = pw;
                return "result=1";
            }
            case "getSynCount.go": {
                if (a == null) return fail(BAD_TOKEN);
                StringBuilder sb = new StringBuilder("result=1");
                for (String item : items(f.get("synitem"))) {
                    Matcher m = COUNT.matcher(String.valueOf(a.sections.get(item.toUpperCase())));
                    sb.append('&').append(item).append("Count=").append(m.find() ? m.group(1) : "0");
                }
                return sb.toString();
            }
            case "bakup2cloud.go": {
                if (a == null) return fail(BAD_TOKEN);
                String[] lines = body.split("\r?\n");
                Map<String, String> got = new HashMap<>();
                for (int i = 1; i < lines.length; i++) {
                    String line = lines[i].trim(), tag = line.startsWith("<") ? line.substring(1).split("[ />]", 2)[0] : "";
                    if (!SECTIONS.contains(tag)) continue;
                    StringBuilder sb = new StringBuilder();
                    int j = i;
                    if (!line.endsWith("/>"))
                        while (j < lines.length && !lines[j].contains("</" + tag + ">")) sb.append(lines[j++]).append('\n');
                    if (j == lines.length) return fail(BAD_REQUEST);
                    got.put(tag, sb.append(lines[j]).append('\n').toString());
                    i = j;
                }
                a.sections.putAll(got);
                return "result=1";
            }
            case "syn2local.go": {
                if (a == null) return fail(BAD_TOKEN);
                StringBuilder sb = new StringBuilder("result=1\n");
                for (String item : items(f.get("synitem"))) {
                    String s = a.sections.get(item.toUpperCase());
                    if (s != null) sb.append(s);
                }
                return sb.toString();
            }
            case "markPhase.action": {
                Account u = tokens.get(cloudToken(ex, body));
                if (u == null) return fail(BAD_TOKEN);
                String file = multipartFile(ex, body);
                if (file == null || !file.contains("<DL>")) return fail(NO_BOOKMARK_FILE);
                u.bookmarkFile = file;
                return "result=1&count=" + (file.split("<DT><A", -1).length - 1);
            }
            default:
                return null;
        }
    }

    // ---- helpers ----
    private static String fail(String code) {
        return "result=0&errorCode=" + code;
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static Account find(String name) {
        for (Account a : accounts)
            if (a.name.equals(trim(name)) || trim(name).equals(a.phone) || trim(name).equals(a.email)) return a;
        return null;
    }

    /** The account whose bound phone or whose user name is this number. */
    private static Account byPhone(String phone) {
        for (Account a : accounts) if (phone.equals(a.phone)) return a;
        for (Account a : accounts) if (phone.equals(a.name)) return a;
        return null;
    }

    private static String newToken(Account a) {
        String t = String.format("%016x%016x", RANDOM.nextLong(), RANDOM.nextLong());
        tokens.put(t, a);
        return t;
    }

    /** A reset ends the account's sessions. */
    private static void resetPassword(Account a, String pw) {
        a.password = pw;
        tokens.values().removeIf(t -> t == a);
    }

    /** Checks a code issued for this phone and action; a matching code is used up. */
    private static boolean takeCode(String phone, String action, String code) {
        String[] c = smsCodes.get(phone);
        if (c == null || !c[1].equals(action) || !c[0].equals(trim(code))) return false;
        smsCodes.remove(phone);
        return true;
    }

    /** "TT01_"/"TT02_" + Base64 of the UTF-8 password, or the password in clear; null when undecodable. */
    private static String password(String v) {
        if (v == null || !(v.startsWith("TT01_") || v.startsWith("TT02_"))) return v;
        try {
            return new String(Base64.getDecoder().decode(v.substring(5).replace('-', '+').replace('_', '/')), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static LinkedHashSet<String> items(String list) {
        LinkedHashSet<String> set = new LinkedHashSet<>();
        for (String s : trim(list).split(",")) if (SECTIONS.contains(s.trim().toUpperCase())) set.add(s.trim());
        return set;
    }

    /** Form or query text to a map; values URL-decoded (a '+' is a space). */
    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null)
            for (String pair : s.trim().split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) m.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        return m;
    }

    /** The cloud bookmark user's token: query "token", else multipart field "token", else cookie "token". */
    private static String cloudToken(HttpExchange ex, String body) {
        String t = form(ex.getRequestURI().getRawQuery()).get("token");
        if (t == null && body != null) t = multipartPart(ex, body, "name=\"token\"");
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        Matcher m = Pattern.compile("(?:^|;\\s*)token=([^;]+)").matcher(cookie == null ? "" : cookie);
        return t != null ? t : m.find() ? m.group(1) : null;
    }

    /** The uploaded file: the multipart part with a filename, or the whole body when sent as plain text. */
    private static String multipartFile(HttpExchange ex, String body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        return type != null && type.startsWith("multipart/") ? multipartPart(ex, body, "filename=") : body;
    }

    private static String multipartPart(HttpExchange ex, String body, String headerMark) {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) return null;
        for (String part : body.split(Pattern.quote("--" + type.substring(b + 9).replace("\"", "")))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0 || !part.substring(0, h).contains(headerMark)) continue;
            String content = part.substring(h + 4);
            return content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
        }
        return null;
    }
}
