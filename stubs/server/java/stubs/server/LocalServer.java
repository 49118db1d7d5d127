/*
 * Stands in for the app's servers: the hosts named in manager/endpoints (agent services, user
 * center, attention, app center, ...). A local HTTP server (JDK com.sun.net.httpserver) on a free
 * port; pointApp() sets ConfigManager's hosts setting (system property "browser.server") to it, so
 * every URL the app builds keeps its path and reaches this server. Each area registers the
 * handlers for the endpoints its jobs call; unregistered paths answer 404. Nothing is canned here.
 */
package stubs.server;

import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LocalServer {
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(executor);
    }

    /** Registers a handler for a path prefix, e.g. "/agent/UserAgentService". */
    public LocalServer handle(String path, HttpHandler handler) {
        server.createContext(path, handler);
        return this;
    }

    public LocalServer start() {
        server.start();
        return this;
    }

    /** Sets the app's hosts setting to this server; call before ConfigManager.getInstance() (or reset it). */
    public LocalServer pointApp() {
        System.setProperty(ConfigManager.HOSTS_PROPERTY, hostAndPort());
        ConfigManager.reset();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String hostAndPort() {
        return server.getAddress().getHostString() + ":" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The request body as UTF-8 text. */
    public static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Sends a complete reply and closes the exchange. */
    public static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        if (contentType != null) exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
