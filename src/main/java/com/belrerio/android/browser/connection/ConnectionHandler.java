/*
 * Runs the update chain as messages on a main-looper Handler. The handle* methods only post the
 * reply, so they can be called from any thread; handleMessage stores the reply on the main thread
 * and then takes the next step from the pending queue. queueUpdates rebuilds that queue from the
 * start report with SESSION always first. Every later message except CONFIG moves the chain on, so
 * a step whose save throws still advances. When the queue runs empty, quick links fetched in that
 * round are persisted once. The static shared instance is used only for the clear-error-cache
 * message.
 */
package com.belrerio.android.browser.connection;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.AppCenterManager;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.manager.DeviceInfoManager;
import com.belrerio.android.browser.manager.QuickLinkManager;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.manager.VersionConfig;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.service.request.ActivationRequest;
import com.belrerio.android.browser.service.request.AidListRequest;
import com.belrerio.android.browser.service.request.ConfigRequest2;
import com.belrerio.android.browser.service.request.DeviceInfoRequest3;
import com.belrerio.android.browser.service.request.HttpTask;
import com.belrerio.android.browser.service.request.RequestCallback;
import com.belrerio.android.browser.service.request.RequestManager;
import com.belrerio.android.browser.service.request.SessionRequest;
import com.belrerio.android.browser.service.request.TrafficRequest;
import com.belrerio.android.browser.service.request.VerifyCodeRequest;
import com.belrerio.android.browser.service.request.VidRequest;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.service.suggest.SuggestManager;
import com.belrerio.android.browser.util.BrowserUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;

/**
 * The start-up update chain. It begins with the session request (its sid is kept in ConfigPrefs
 * "sid"). The start report's reply (handleConfig) carries the server's data
 * versions under the names the report sends them: sid (quick links), hid (hot words), vid (search
 * engines), eid (app list), mv.hp (navigation), nv.hpg/nv.rss (text ads), plus sc (launch-image
 * code, fetched when present). Each one that differs from VersionConfig queues its update request;
 * the requests run one after another, each ending in sendNextRequest(). Replies are
 * stored where the home reads them: gridnav.xml, prefs hotwords/hpgcontent, the launch_image
 * files, the app center and the VersionConfig versions. Work runs on the main looper.
 */
public final class ConnectionHandler extends Handler {
    /**
     * The same numbers serve as message what-codes and as queued step ids. The quick-link step
     * uses 0, which no message here carries.
     */
    private static final int NEXT = 1, CONFIG = 2, HOME_PAGE = 3, HOT_WORDS = 4, AD_LIST = 5,
            LAUNCH_IMAGES = 6, SEARCH_ENGINES = 7, APP_LIST = 8, CLEAR_ERROR_CACHE = 9, SESSION = 10;
    /**
     * Created on first use by sendClearErrorCacheMessage and guarded by that synchronized method.
     */
    private static ConnectionHandler shared;

    /**
     * Step ids as Integer, in sending order. The queue is touched only from handleMessage and the
     * methods it calls, all on the main looper, so it needs no lock.
     */
    private final LinkedList pending = new LinkedList();
    /**
     * Set when the quick-link step is sent and cleared when the empty queue calls persistLinks, so
     * links are persisted at most once per round.
     */
    private boolean quickLinksFetched = false;
    /**
     * The sc value from the latest start report, kept for the launch-image request.
     */
    private String serverCode;

    public ConnectionHandler() {
        // Bound to the main looper whatever thread builds it, so handleMessage always runs on the
        // UI thread.
        super(Looper.getMainLooper());
    }

    /**
     * Static entry point that needs no chain instance. It posts CLEAR_ERROR_CACHE to the shared
     * handler and creates that handler on first use.
     */
    public static synchronized void sendClearErrorCacheMessage() {
        if (shared == null) {
            shared = new ConnectionHandler();
        }
        shared.sendEmptyMessage(CLEAR_ERROR_CACHE);
    }

    /**
     * Each handle* method wraps its reply in a message so that the save runs on the main looper
     * rather than on the caller's thread.
     */
    public void handleConfig(JSONObject reply) { sendMessage(obtainMessage(CONFIG, reply)); }
    public void handleHomePage(JSONObject reply) { sendMessage(obtainMessage(HOME_PAGE, reply)); }
    public void handleHotWords(JSONObject reply) { sendMessage(obtainMessage(HOT_WORDS, reply)); }
    public void handleAdList(JSONObject reply) { sendMessage(obtainMessage(AD_LIST, reply)); }
    public void handleLaunchImages(JSONArray reply) { sendMessage(obtainMessage(LAUNCH_IMAGES, reply)); }
    public void handleSearchEngines(JSONObject reply) { sendMessage(obtainMessage(SEARCH_ENGINES, reply)); }
    public void handleAppList(JSONObject reply) { sendMessage(obtainMessage(APP_LIST, reply)); }

    /** The current step is over (answered or failed): send the next queued request. */
    public void sendNextRequest() {
        // Posted rather than called directly, so the next step starts after the current callback
        // returns.
        sendEmptyMessage(NEXT);
    }

    @Override
    public void handleMessage(Message msg) {
        // An exception from any save is printed and swallowed, so the chain still advances below.
        try {
            switch (msg.what) {
            case CONFIG: queueUpdates((JSONObject) msg.obj); break;
            case HOME_PAGE: saveNavigation((JSONObject) msg.obj); break;
            case HOT_WORDS: saveHotWords((JSONObject) msg.obj); break;
            case AD_LIST: saveAds((JSONObject) msg.obj); break;
            case LAUNCH_IMAGES: saveLaunchImages((JSONArray) msg.obj); break;
            // A search-engine reply only updates the stored vid version.
            case SEARCH_ENGINES: saveVersion((JSONObject) msg.obj, "vid"); break;
            case APP_LIST: saveAppList((JSONObject) msg.obj); break;
            // Returns before sendNext, so clearing the crash log never advances the update chain.
            case CLEAR_ERROR_CACHE: new File(CrashHandler.errorLogPath).delete(); return;
            default: break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // CONFIG already starts the chain inside queueUpdates. Every other message, including NEXT
        // and unknown codes, moves on to the next queued step.
        if (msg.what != CONFIG) {
            sendNext();
        }
    }

    private void queueUpdates(JSONObject reply) {
        VersionConfig vc = VersionConfig.getInstance();
        // A new start report replaces the previous plan instead of adding to it.
        pending.clear();
        // The session request always goes first, even when no version changed.
        pending.add(Integer.valueOf(SESSION));
        // Numeric versions are fetched only when the server's value is higher. For example, a
        // server sid of 12 against a local 10 queues step 0, while 9 does not.
        if (newer(reply, "sid", vc.getVersionSid())) pending.add(Integer.valueOf(0));
        JSONObject mv = reply.optJSONObject("mv");
        // String versions (mv.hp, nv.hpg, nv.rss) are fetched on any difference, higher or lower.
        // The nv object queues a single AD_LIST even when both of its values differ.
        if (mv != null && differs(mv, "hp", vc.getIndexVid()[0])) pending.add(Integer.valueOf(HOME_PAGE));
        if (newer(reply, "hid", vc.getVersionHid())) pending.add(Integer.valueOf(HOT_WORDS));
        JSONObject nv = reply.optJSONObject("nv");
        if (nv != null && (differs(nv, "hpg", vc.getAddVid()[0]) || differs(nv, "rss", vc.getAddVid()[1])))
            pending.add(Integer.valueOf(AD_LIST));
        if (newer(reply, "vid", vc.getVersionVid())) pending.add(Integer.valueOf(SEARCH_ENGINES));
        if (newer(reply, "eid", vc.getVersionEid())) pending.add(Integer.valueOf(APP_LIST));
        // A missing sc becomes "", which queues no launch-image step.
        serverCode = reply.optString("sc", "");
        if (serverCode.length() > 0) pending.add(Integer.valueOf(LAUNCH_IMAGES));
        sendNext();
    }

    private static boolean newer(JSONObject reply, String key, int local) {
        // A value that does not read as a number falls back to local and so never counts as newer.
        return reply.has(key) && reply.optInt(key, local) > local;
    }

    private static boolean differs(JSONObject reply, String key, String local) {
        // optString turns any present value into text, so a numeric 3 is compared as "3".
        return reply.has(key) && !reply.optString(key).equals(local);
    }

    /** Sends the next queued update; when none is left, merges fetched quick links. */
    private void sendNext() {
        if (pending.isEmpty()) {
            if (quickLinksFetched) {
                quickLinksFetched = false;
                QuickLinkManager.getInstance().persistLinks();
            }
            return;
        }
        // The step is removed before its request goes out, so it is sent only once. The step after
        // it is sent only when another message reaches handleMessage.
        int step = ((Integer) pending.removeFirst()).intValue();
        VersionConfig vc = VersionConfig.getInstance();
        // Channel code, version name and device id are read once here and passed to whichever
        // request is sent.
        String dc = DeviceInfoManager.channelCode, cv = DeviceInfoManager.versionName, imei = DeviceInfoManager.deviceId;
        switch (step) {
        case 0:
            // Set before sending, so the links are persisted when the queue runs empty, whether or
            // not an activation reply arrived.
            quickLinksFetched = true;
            new ActivationRequest(String.valueOf(vc.getVersionSid()), this, cv, imei, dc).send();
            break;
        case HOME_PAGE:
            new ConfigRequest2(vc.getIndexVid()[0], cv, imei, dc, this, BrowserUtils.getNetworkName()).send();
            break;
        case HOT_WORDS:
            new DeviceInfoRequest3(String.valueOf(vc.getVersionHid()), cv, imei, dc, this).send();
            break;
        case AD_LIST:
            new TrafficRequest(dc, imei, cv, this).send();
            break;
        case SEARCH_ENGINES:
            new VidRequest(dc, String.valueOf(vc.getVersionVid()), cv, this).send();
            break;
        case APP_LIST:
            // The app list is requested from ConfigManager's appnavserviceUrl and carries no local
            // version.
            new AidListRequest(ConfigManager.getInstance().appnavserviceUrl, this).send();
            break;
        case LAUNCH_IMAGES:
            new VerifyCodeRequest(dc, serverCode, this).send();
            break;
        case SESSION:
            // The screen size in dip goes as "first_second"; for example, {360, 640} gives
            // "360_640".
            int[] screen = BrowserUtils.getScreenSizeInDip();
            // A value of -1 from parseIntOrDefault is sent as 1; any other value is sent as it is.
            int ps = BrowserUtils.parseIntOrDefault(SettingManager.getSettingValue(41));
            // Setting 12 is sent inverted: "true" gives "0", and anything else, null included,
            // gives "1".
            new SessionRequest(ConfigPrefs.getString("sid", ""), BrowserUtils.getAdrMiniTag(), screen[0] + "_" + screen[1],
                    SettingManager.getSettingValue(11), ps == -1 ? 1 : ps, Build.MODEL, BrowserUtils.getNetworkType(), imei,
                    Boolean.parseBoolean(SettingManager.getSettingValue(12)) ? "0" : "1", dc, cv, this).send();
            break;
        default:
            break;
        }
    }

    private static void saveVersion(JSONObject reply, String key) {
        // A reply without the key leaves the stored version unchanged. Keys other than vid, hid
        // and eid are ignored.
        if (!reply.has(key)) return;
        int version = reply.optInt(key);
        VersionConfig vc = VersionConfig.getInstance();
        if ("vid".equals(key)) vc.setVersionVid(version);
        else if ("hid".equals(key)) vc.setVersionHid(version);
        else if ("eid".equals(key)) vc.setVersionEid(version);
    }

    /** Reply {hp, nav:{c1:[{c, t, clr, c2:[{c, num, t, v, c3:[{c, t, u, clr, ws:[...]}]}]}]}}. */
    private static void saveNavigation(JSONObject reply) throws Exception {
        JSONObject nav = reply.optJSONObject("nav");
        // Without a nav object nothing is written and the local hp stays, so the next start report
        // queues this step again while the server's hp differs.
        if (nav == null) return;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        // Builds the whole document in memory. For example, nav {c1:[{t:"A"}]} becomes <nav><c1
        // t="A"></c1></nav>.
        appendElement(xml, "nav", nav);
        File file = new File(AppState.currentActivity.getApplicationInfo().dataDir, "homeData/gridnav.xml");
        // Creates homeData when it is missing, since FileOutputStream needs the parent directory
        // to exist.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(xml.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
        // The version is recorded only after the file is written. If the write throws, the
        // exception reaches handleMessage and the old version stays, so the server is asked again
        // next time.
        String version = reply.optString("hp", VersionConfig.getInstance().getIndexVid()[0]);
        VersionConfig.getInstance().getIndexVid()[0] = version;
        ConfigPrefs.setString("indexVid", version);
        ConfigPrefs.setBoolean("isNavigationSaved", true);
        // The home rebuilds its navigation from the saved file when it is next shown.
        AppState.isNavigationUpdated = true;
    }

    /** Plain values become attributes, arrays of objects become child elements named by the key. */
    private static void appendElement(StringBuilder xml, String tag, JSONObject obj) {
        // Makes two passes over the keys: plain values become attributes first, so the start tag
        // is closed before any child element.
        xml.append('<').append(tag);
        Iterator keys = obj.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            // A key whose value is an array always counts as children, and non-object items in it
            // are skipped below. A nested object that is not inside an array ends up as its JSON
            // text in an attribute.
            if (obj.optJSONArray(key) == null) {
                xml.append(' ').append(key).append("=\"").append(escape(obj.optString(key))).append('"');
            }
        }
        xml.append('>');
        keys = obj.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            JSONArray children = obj.optJSONArray(key);
            for (int i = 0; children != null && i < children.length(); i++) {
                JSONObject child = children.optJSONObject(i);
                if (child != null) appendElement(xml, key, child);
            }
        }
        xml.append("</").append(tag).append('>');
    }

    private static String escape(String text) {
        // & is replaced first so the entities added after it are not escaped twice. Apostrophes
        // are left alone, which double-quoted attributes allow.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Entries [{t, u}] in the "title--ti-sr--url--division--..." form SuggestManager parses. */
    private static String joinEntries(JSONArray entries) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            // Entries missing t or u are skipped, and the separator goes only between kept
            // entries. For example, [{t:"a",u:"x"},{t:"b"}] gives "a--ti-sr--x".
            if (entry == null || entry.optString("t").length() == 0 || entry.optString("u").length() == 0) continue;
            if (text.length() > 0) text.append("--division--");
            text.append(entry.optString("t")).append("--ti-sr--").append(entry.optString("u"));
        }
        return text.toString();
    }

    /** Reply {hid, words:[{t, u}]}. */
    private static void saveHotWords(JSONObject reply) {
        String words = joinEntries(reply.optJSONArray("words"));
        // An empty result leaves the stored words and the hid version alone, so the next start
        // report queues this step again while the server's hid stays higher.
        if (words.length() == 0) return;
        ConfigPrefs.setString("hotwords", words);
        saveVersion(reply, "hid");
        SuggestManager.reloadHotWords();
    }

    /** Reply {hpg, rss, ads:[{t, u}]}. */
    private static void saveAds(JSONObject reply) {
        String ads = joinEntries(reply.optJSONArray("ads"));
        // Unlike hot words, the versions below are saved even when no ad entry is usable.
        if (ads.length() > 0) {
            ConfigPrefs.setString("hpgcontent", ads);
            SuggestManager.reloadHpgAd();
        }
        String[] addVid = VersionConfig.getInstance().getAddVid();
        // A reply missing hpg or rss keeps the current value for that slot.
        addVid[0] = reply.optString("hpg", addVid[0]);
        addVid[1] = reply.optString("rss", addVid[1]);
        ConfigPrefs.setString("addVid", addVid[0]);
        ConfigPrefs.setString("version_nvrss", addVid[1]);
    }

    /** Reply {eid, apps:[{aId, t, icon, link, src, info, ts}]}: new ids are added, known ones updated. */
    private static void saveAppList(JSONObject reply) {
        JSONArray apps = reply.optJSONArray("apps");
        AppCenterManager center = AppCenterManager.getInstance();
        for (int i = 0; apps != null && i < apps.length(); i++) {
            JSONObject app = apps.optJSONObject(i);
            if (app == null) continue;
            String aId = app.optString("aId");
            // isNewId decides between add and update. Items that are absent from the reply are
            // left in the center untouched.
            if (center.isNewId(aId)) {
                center.addItem(aId, app.optString("t"), app.optString("icon"), app.optString("link"), app.optString("src"));
            } else {
                center.updateItem(aId, app.optString("icon"), app.optString("link"), app.optString("info"),
                        app.optString("t"), app.optString("ts"));
            }
        }
        saveVersion(reply, "eid");
    }

    /**
     * Reply [{date, name002_height, name002_width, name003_height, name003_width,
     * name003_margin_top, name003_margin_bottom, img001, img002, img003}]: each date gets
     * launch_image/<date>.properties and the three images <date>-001/-002/-003.png.
     */
    private static void saveLaunchImages(JSONArray reply) throws IOException {
        // Mode 0 is Context.MODE_PRIVATE, and getDir creates the directory when needed.
        File dir = AppState.currentActivity.getApplicationContext().getDir("launch_image", 0);
        String[] sizes = {"name002_height", "name002_width", "name003_height", "name003_width",
                "name003_margin_top", "name003_margin_bottom"};
        for (int i = 0; i < reply.length(); i++) {
            JSONObject image = reply.optJSONObject(i);
            // Entries without a date are skipped, since the date names every file of the entry.
            if (image == null || image.optString("date").length() == 0) continue;
            String base = dir.getAbsolutePath() + "/" + image.optString("date");
            for (int n = 1; n <= 3; n++) {
                String url = image.optString("img00" + n);
                if (url.length() > 0) {
                    // Each download is only queued on RequestManager, with FileSaver writing the
                    // body. The properties file below is written without waiting for the images.
                    RequestManager.getInstance().add(new HttpTask(url, new FileSaver(base + "-00" + n + ".png"), 0, "get", 1122));
                }
            }
            Properties props = new Properties();
            for (int k = 0; k < sizes.length; k++) {
                // A missing size is stored as "0".
                props.setProperty(sizes[k], image.optString(sizes[k], "0"));
            }
            FileOutputStream out = new FileOutputStream(base + ".properties");
            try {
                // The date also serves as the comment line of the properties file.
                props.store(out, image.optString("date"));
            } finally {
                out.close();
            }
        }
    }

    /** Writes a downloaded body (request type 1122) to a file. */
    private static final class FileSaver implements RequestCallback {
        private final String path;

        FileSaver(String path) {
            this.path = path;
        }

        public void onResponse(int responseCode, int requestCode, int retryCnts, Object res) {
            // Only a byte[] body is written. Any other result, a failure or an error leaves no
            // file.
            if (!(res instanceof byte[])) return;
            try {
                FileOutputStream out = new FileOutputStream(path);
                try {
                    out.write((byte[]) res);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                // A failed write is printed and leaves a missing or partial image; the chain is
                // not affected.
                e.printStackTrace();
            }
        }

        public void onFailure(int responseCode, String message) {}

        public void onError(int responseCode, String message) {}
    }
}
