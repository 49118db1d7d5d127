/*
 * Stands in for the push ("cloud crossing") server that c2dm/TiantianCloudService keeps one TCP
 * connection to (webcloud.example:8082 in the code; ConfigManager.mapHost puts it on the hosts
 * setting's host, same port). The client sends HTTP/1.1 POSTs to /c2dm/server/PhoneLogin,
 * PhoneLogout and PhoneHeartbeat on that connection; each gets "200 OK" with no body. push()
 * writes a pushed message to a logged-in account's connection as an HTTP response whose body is
 * <push><msg><msg_type>T</msg_type><msg_content>URL-encoded text</msg_content></msg></push>.
 */
package stubs.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PushService {
    private static final Pattern ACCOUNT = Pattern.compile("<account>(.*?)</account>", Pattern.DOTALL);
    private static final Pattern STATE = Pattern.compile("<state>(.*?)</state>", Pattern.DOTALL);
    private final ServerSocket serverSocket;
    private final Map<String, Socket> online = new ConcurrentHashMap<>();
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

    private static synchronized void write(Socket s, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        OutputStream out = s.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/xml; charset=utf-8\r\nContent-Length: " + bytes.length
                + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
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
}
