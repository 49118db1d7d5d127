/*
 * Stands in for the push ("cloud crossing") server that c2dm/TiantianCloudService keeps one TCP
 * connection to (webcloud.example:8082 in the code; ConfigManager.mapHost puts it on the hosts
 * setting's host, same port). The client sends HTTP/1.1 POSTs to /c2dm/server/PhoneLogin,
 * PhoneLogout and PhoneHeartbeat on that connection; each gets "200 OK" with no body (a login of
 * an account in `refused` gets "403 Forbidden"). push()
 * writes a pushed message to a logged-in account's connection as an HTTP response whose body is
 * <push><msg><msg_type>T</msg_type><msg_content>URL-encoded text</msg_content></msg></push>.
 * register() also answers the reminder service's push poll (ConfigManager configUrl, an empty
 * POST, every 15 minutes) with the message offer() set: {title, headline?, url?}, or {} for none.
 */
package stubs.server;

import com.belrerio.android.browser.manager.endpoints.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PushService {
    private static final Pattern ACCOUNT = Pattern.compile("<account>(.*?)</account>", Pattern.DOTALL);
    private static final Pattern STATE = Pattern.compile("<state>(.*?)</state>", Pattern.DOTALL);
    private static final List<String> POLLS = new CopyOnWriteArrayList<>();
    private static volatile String pollMessage = "{}";
    private final ServerSocket serverSocket;
    private final Map<String, Socket> online = new ConcurrentHashMap<>();
    /** Accounts whose login is refused (403). */
    public final Set<String> refused = ConcurrentHashMap.newKeySet();
    /** Each request as "PhoneLogin user", "PhoneHeartbeat user state", "PhoneLogout user". */
    public final List<String> received = new CopyOnWriteArrayList<>();

    public PushService(int port) throws IOException {
        serverSocket = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    new Thread(() -> serve(socket), "push-conn").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "push-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            for (String head; (head = readHead(in)) != null; ) {
                Matcher lengthMatch = Pattern.compile("(?i)Content-Length: *(\\d+)").matcher(head);
                byte[] body = in.readNBytes(lengthMatch.find() ? Integer.parseInt(lengthMatch.group(1)) : 0);
                String text = new String(body, StandardCharsets.UTF_8);
                String path = head.substring(head.indexOf(' ') + 1, head.indexOf(' ', head.indexOf(' ') + 1));
                String action = path.substring(path.lastIndexOf('/') + 1);
                Matcher account = ACCOUNT.matcher(text);
                String user = account.find() ? account.group(1).trim() : "";
                Matcher state = STATE.matcher(text);
                received.add(action + " " + user + (state.find() ? " " + state.group(1).trim() : ""));
                if ("PhoneLogin".equals(action) && refused.contains(user)) {
                    write(s, "403 Forbidden", "");
                    continue;
                }
                if ("PhoneLogin".equals(action)) online.put(user, s);
                write(s, "");
                if ("PhoneLogout".equals(action)) online.remove(user, s);
            }
        } catch (IOException e) {
            // the client closed the connection
        } finally {
            online.values().remove(socket);
        }
    }

    /** The request line and headers up to the blank line, or null at the end of the stream. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int last4 = 0;
        for (int b; (b = in.read()) != -1; ) {
            head.write(b);
            last4 = (last4 << 8) | b;
            if (last4 == 0x0d0a0d0a) return head.toString(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    private static void write(Socket s, String body) throws IOException {
        write(s, "200 OK", body);
    }

    private static synchronized void write(Socket s, String status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // One write per message: the client parses each read as whole responses.
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        message.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/xml; charset=utf-8\r\nContent-Length: " + bytes.length
                + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        message.write(bytes);
        OutputStream out = s.getOutputStream();
        out.write(message.toByteArray());
        out.flush();
    }

    /** Is the account logged in on an open connection? */
    public boolean isOnline(String user) {
        return online.containsKey(user);
    }

    /** Pushes a message of type 0-5 to the account; false when it is not connected. */
    public boolean push(String user, int type, String content) throws IOException {
        Socket s = online.get(user);
        if (s == null) return false;
        write(s, "<push><msg><msg_type>" + type + "</msg_type><msg_content>"
                + URLEncoder.encode(content, "UTF-8") + "</msg_content></msg></push>");
        return true;
    }

    public void stop() throws IOException {
        serverSocket.close();
        for (Socket s : online.values()) s.close();
    }

    /** Serves the push poll path of the formal host set. */
    public static void register(LocalServer server) {
        server.handle(URI.create(ConfigManager.getInstance(true).configUrl).getPath(), ex -> {
            POLLS.add(LocalServer.body(ex));
            LocalServer.reply(ex, 200, "application/json; charset=utf-8", pollMessage);
        });
    }

    /** The message the next polls get (title required; headline and url may be null); null offers none. */
    public static void offer(String title, String headline, String url) throws JSONException {
        pollMessage = title == null ? "{}"
                : new JSONObject().put("title", title).putOpt("headline", headline).putOpt("url", url).toString();
    }

    /** How many polls arrived since the last clear(). */
    public static int polls() {
        return POLLS.size();
    }

    public static void clear() throws JSONException {
        POLLS.clear();
        offer(null, null, null);
    }
}
