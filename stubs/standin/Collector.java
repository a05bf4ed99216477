// Stand-in for the outside collection servers (analytics events, crash reports, ad-API requests):
// a JDK HttpServer on 127.0.0.1 that records every request, prints one line for each, and answers
// with a settable status (200 by default).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Collector {

    /** One received request; header names are lower case. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String path, String query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + " " + body;
        }
    }

    public final List<Request> received = new CopyOnWriteArrayList<>();
    /** The status every request is answered with. */
    public volatile int status = 200;
    private HttpServer server;

    /** Binds an ephemeral port on 127.0.0.1 and starts serving. */
    public Collector start() throws IOException {
        return start(0);
    }

    /** Binds the given port on 127.0.0.1 (0: an ephemeral one), for a setting that names its port. */
    public Collector start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    /** "http://127.0.0.1:port" (no trailing slash); append the path. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Waits up to timeoutMs until at least count requests arrived; returns the list. */
    public List<Request> await(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (received.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return received;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(bos);
        }
        Map<String, String> headers = new HashMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), headers, bos.toString(StandardCharsets.UTF_8));
        received.add(request);
        System.out.println("[collector] " + request);
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }
}
