package standin;

import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in web, for tests and tries: no site the spiders read can be reached here. A local HTTP
 * server answers every http and https URL this JVM opens: the URL is reopened at it with the
 * original host as the first path segment. It answers with what was put for host/path?query,
 * else host/path, else the host; else with the file named host/path in its folder; else 404.
 */
public final class StandInWeb {

    /**
     * An answer computed from the request's path and query (after the host) and its body; an
     * IOException drops the connection unanswered.
     */
    public interface Answer {
        byte[] answer(String target, String body) throws IOException;
    }

    private static final Map<String, Answer> ANSWERS = new ConcurrentHashMap<>();
    private static HttpServer server;
    private static URL base;
    private static Path folder;

    private StandInWeb() {
    }

    public static synchronized void start(Path folder) throws IOException {
        StandInWeb.folder = folder;
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", StandInWeb::answer);
        server.start();
        base = new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), server.getAddress().getPort(), "/");
        final URLStreamHandler handler = new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                final String query = u.getQuery() == null ? "" : "?" + u.getQuery();
                return new URL(base, "/" + u.getHost() + u.getPath() + query).openConnection();
            }

            @Override
            protected URLConnection openConnection(URL u, Proxy p) throws IOException {
                return openConnection(u);
            }
        };
        URL.setURLStreamHandlerFactory(protocol -> "http".equals(protocol) || "https".equals(protocol) ? handler : null);
        BaiduNlpStandIn.serve();
    }

    public static void put(String key, Answer answer) {
        ANSWERS.put(key, answer);
    }

    public static void put(String key, byte[] bytes) {
        put(key, (target, body) -> bytes);
    }

    public static void put(String key, String text) {
        put(key, text.getBytes(StandardCharsets.UTF_8));
    }

    public static void remove(String key) {
        ANSWERS.remove(key);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getRawPath().substring(1);
        final String query = exchange.getRequestURI().getRawQuery();
        final String host = path.split("/", 2)[0];
        final String suffix = query == null ? "" : "?" + query;
        Answer answer = ANSWERS.get(path + suffix);
        if (answer == null) {
            answer = ANSWERS.getOrDefault(path, ANSWERS.get(host));
        }
        byte[] bytes = null;
        if (answer != null) {
            try {
                bytes = answer.answer(path.substring(host.length()) + suffix, new String(ByteStreams.toByteArray(exchange.getRequestBody()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                exchange.close();
                return;
            }
        } else if (folder != null && Files.isRegularFile(folder.resolve(path))) {
            bytes = Files.readAllBytes(folder.resolve(path));
        }
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes != null) {
                out.write(bytes);
            }
        }
    }

    /**
     * {@code <folder> <main class> [args]}: starts over the folder and runs that class's main.
     */
    public static void main(String[] args) throws Exception {
        start(Paths.get(args[0]));
        try {
            final Method main = Class.forName(args[1]).getMethod("main", String[].class);
            main.invoke(null, (Object) Arrays.copyOfRange(args, 2, args.length));
        } finally {
            server.stop(0);
        }
    }
}
