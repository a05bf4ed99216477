/*
 * Exercises the static HttpManager against a small HTTP/1.1 server on a loopback socket. A daemon
 * thread accepts one connection at a time, records each request as a Seen and answers according to
 * the path. /token sets a csrftoken cookie, /gzip returns a gzip body, /redirect gives a 302 with
 * a session cookie, /missing gives 404, and any other path gets "hello <path>". The tests read
 * last() right after startHttpRequest returns, so they rely on the request being finished by then.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    /** One request as the server saw it. */
    static class Seen {
        /**
         * cookie stays null when the request has no Cookie header.
         */
        String method, path, cookie, body;
    }

    private ServerSocket server;
    private final List<Seen> seen = new ArrayList<>();
    private String base;

    @Before
    public void setUp() throws IOException {
        HttpManager.releasePool();
        HttpManager.gToken = "";
        // HttpManager's state is static, so resetting the pool, token and session keeps values
        // from earlier tests out of these requests.
        HttpManager.gSession = null;
        // Port 0 takes any free port, and the socket is bound to loopback only.
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        base = "http://127.0.0.1:" + server.getLocalPort();
        Thread acceptor = new Thread(() -> {
            // Connections are served one at a time. After tearDown closes the socket, accept
            // throws, the error is swallowed and isClosed ends the loop.
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    serve(socket);
                } catch (IOException ignored) {
                }
            }
        });
        // Daemon, so a blocked accept never keeps the JVM running.
        acceptor.setDaemon(true);
        acceptor.start();
    }

    @After
    public void tearDown() throws IOException {
        server.close();
    }

    /** A small HTTP/1.1 server that spells its cookie header "Set-Cookie", as Android's servers do. */
    private void serve(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String requestLine = readLine(in);
        Map<String, String> headers = new HashMap<>();
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
        // Reads exactly Content-Length bytes; without that header the body is empty.
        byte[] body = in.readNBytes(length);
        Seen request = new Seen();
        String[] parts = requestLine.split(" ");
        request.method = parts[0];
        request.path = parts[1];
        request.cookie = headers.get("cookie");
        request.body = new String(body, StandardCharsets.UTF_8);
        synchronized (seen) {
            seen.add(request);
        }

        String status = "200 OK";
        String extra = "";
        byte[] reply = ("hello " + request.path).getBytes(StandardCharsets.UTF_8);
        switch (request.path) {
            case "/token":
                extra = "Set-Cookie: csrftoken=tok123; Path=/\r\n";
                break;
            case "/gzip":
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                    gz.write("unzipped".getBytes(StandardCharsets.UTF_8));
                }
                reply = zipped.toByteArray();
                extra = "Content-Encoding: gzip\r\n";
                break;
            case "/redirect":
                status = "302 Found";
                // The 302 itself sets the session cookie, and Location is an absolute URL back to
                // this server.
                extra = "Location: " + base + "/landing\r\nSet-Cookie: sessionid=abc; Path=/\r\n";
                break;
            case "/missing":
                status = "404 Not Found";
                break;
            default:
        }
        OutputStream out = socket.getOutputStream();
        // Sends an exact Content-Length plus Connection: close; the socket closes when serve
        // returns to the acceptor's try block.
        out.write(("HTTP/1.1 " + status + "\r\n" + extra + "Content-Length: " + reply.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(reply);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        // Reads up to LF and drops CR, so CRLF and bare LF lines come out the same. At end of
        // stream it returns the partial line, and an empty line ends the header loop.
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }

    private Seen last() {
        synchronized (seen) {
            // Locks against the server thread's add, and throws if nothing has been seen yet.
            return seen.get(seen.size() - 1);
        }
    }

    @Test
    public void everyCallFailsBeforeInitPool() {
        assertFalse(HttpManager.startHttpRequest(base + "/plain", null, 1));
        // Before initPool the code reads as 404 and the body as null, as for a request that stored
        // nothing.
        assertEquals(404, HttpManager.getResponseCode(base + "/plain", 1));
        assertNull(HttpManager.getResponseBody(base + "/plain", 1));
        assertFalse(HttpManager.removeHttpRequest(base + "/plain", 1));
        assertTrue(seen.isEmpty());
    }

    @Test
    public void getStoresTheBodyUnderTheUidToBeTakenOnce() {
        HttpManager.initPool();
        assertTrue(HttpManager.startHttpRequest(base + "/plain", null, 7));
        assertEquals("GET", last().method);
        assertEquals(200, HttpManager.getResponseCode(base + "/plain", 7));
        assertArrayEquals("hello /plain".getBytes(StandardCharsets.UTF_8), HttpManager.getResponseBody(base + "/plain", 7));
        // The body can be taken only once: a second read gives null, and the code reverts to 404.
        assertNull(HttpManager.getResponseBody(base + "/plain", 7));
        assertEquals(404, HttpManager.getResponseCode(base + "/plain", 7));
    }

    @Test
    public void postCarriesTheCsrfTokenOfAnEarlier200() {
        HttpManager.initPool();
        assertTrue(HttpManager.startHttpRequest(base + "/token", null, 1));
        // A body makes this a POST, and the token from /token's 200 is appended, so "a=1" becomes
        // "a=1&csrfmiddlewaretoken=tok123". The token is also sent as the csrftoken cookie.
        assertTrue(HttpManager.startHttpRequest(base + "/form", "a=1", 2));
        Seen post = last();
        assertEquals("POST", post.method);
        assertEquals("a=1&csrfmiddlewaretoken=tok123", post.body);
        assertEquals("csrftoken=tok123", post.cookie);
    }

    @Test
    public void gzipBodyComesBackUnzipped() {
        HttpManager.initPool();
        assertTrue(HttpManager.startHttpRequest(base + "/gzip", null, 3));
        assertArrayEquals("unzipped".getBytes(StandardCharsets.UTF_8), HttpManager.getResponseBody(base + "/gzip", 3));
    }

    @Test
    public void redirectIsFollowedAsGetAndItsSessionIsSentLater() {
        HttpManager.initPool();
        assertTrue(HttpManager.startHttpRequest(base + "/token", null, 1));
        // A POST that gets a 302 is followed with a GET to /landing, and uid 4 stores the landing
        // page's body.
        assertTrue(HttpManager.startHttpRequest(base + "/redirect", "x=1", 4));
        Seen landing = last();
        assertEquals("GET", landing.method);
        assertEquals("/landing", landing.path);
        assertArrayEquals("hello /landing".getBytes(StandardCharsets.UTF_8), HttpManager.getResponseBody(base + "/redirect", 4));
        HttpManager.startHttpRequest(base + "/plain", null, 5);
        // Cookies accumulate in order: first the token from /token, then the session from the 302.
        assertEquals("csrftoken=tok123; sessionid=abc", last().cookie);
    }

    @Test
    public void otherStatusFailsAndStoresNothing() {
        HttpManager.initPool();
        // A 404 makes the call fail and stores nothing, so the code and body read as in the case
        // before initPool.
        assertFalse(HttpManager.startHttpRequest(base + "/missing", null, 6));
        assertEquals(404, HttpManager.getResponseCode(base + "/missing", 6));
        assertNull(HttpManager.getResponseBody(base + "/missing", 6));
    }
}
