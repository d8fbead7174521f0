/*
 * Serves files under root on GET, and a request whose normalized path leaves root gets 404. POST
 * bodies to /analytics are kept under the instance lock, and analyticsBodies hands back a copy.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the library's settings and analytics server, which can't be had here. It serves
 * on 127.0.0.1 only:
 * GET /any/path answers with the file DIR/any/path (share/settings, images), 404 when none;
 * POST /analytics keeps the body and answers 200 with {"apiStatusCode":"Success"}.
 * Run: java stubs/StubServer.java PORT DIR   (tests start it in-process, on port 0).
 */
public class StubServer {

    public static final String ANALYTICS_PATH = "/analytics";

    private final HttpServer server;
    private final Path root;
    private final List<String> analyticsBodies = new ArrayList<>();

    public StubServer(int port, String dir) throws IOException {
        root = Paths.get(dir).toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL for the library's server setting. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Each analytics body received so far, oldest first. */
    public synchronized List<String> analyticsBodies() {
        return new ArrayList<>(analyticsBodies);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        if ("POST".equals(exchange.getRequestMethod()) && ANALYTICS_PATH.equals(path)) {
            String received = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                analyticsBodies.add(received);
            }
            System.out.println("analytics: " + received);
            body = "{\"apiStatusCode\":\"Success\"}".getBytes(StandardCharsets.UTF_8);
        } else if ("GET".equals(exchange.getRequestMethod())) {
            Path file = root.resolve(path.substring(1)).normalize();
            if (file.startsWith(root) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            }
        }
        exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(Integer.parseInt(args[0]), args[1]).start();
        System.out.println("stub server on " + stub.url() + " serving " + stub.root);
    }
}
