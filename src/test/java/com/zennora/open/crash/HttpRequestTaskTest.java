/*
 * Tests HttpRequestTask against a local HttpServer whose handler answers with the status named by
 * the path. send builds an HttpRequest with a parseResponse override, runs the task on the calling
 * thread, and captures the dispatcher's queued callback, checking that the result is delivered
 * only when that runnable runs. Tests cover success with body logging, HTTP error statuses,
 * connection refusal, parse failure, and which methods carry a body.
 */
package com.zennora.open.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws IOException {
        // Answers with the status named by the path, echoing method, header X-A and body.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = (exchange.getRequestMethod() + "|" + exchange.getRequestHeaders().getFirst("X-A")
                    + "|" + body).getBytes(StandardCharsets.UTF_8);
            // The path without its slash is parsed as the status, so /404 answers 404.
            exchange.sendResponseHeaders(Integer.parseInt(exchange.getRequestURI().getPath().substring(1)), out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        // Port 0 lets the system pick a free port, and base records it.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * The echoes show methodType 0 as GET, 1 as POST, 2 as PUT and 3 as DELETE. failParse makes
     * parseResponse throw so error capture can be checked.
     */
    private TaskResult<String> send(int methodType, String url, String body, boolean failParse) {
        final List<TaskResult<String>> got = new ArrayList<>();
        HttpRequest<String> req = new HttpRequest<String>() {
            @Override
            TaskResult<String> parseResponse(HttpResponse response) {
                if (failParse) {
                    throw new IllegalStateException("bad");
                }
                return TaskResult.success(response.statusCode, new String(response.body));
            }
        };
        req.methodType = methodType;
        req.url = url;
        req.body = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
        req.headers.put("X-A", "1");
        req.logRequestBody = true;
        req.callback = got::add;
        List<Runnable> queued = new ArrayList<>();
        // RequestDispatcher gets the list's add as its executor, so the callback is queued rather
        // than run; running it after the checks shows that delivery goes through the executor.
        new HttpRequestTask(req, new RequestDispatcher(queued::add)).run();
        assertTrue("callback runs on the executor", got.isEmpty());
        assertEquals(1, queued.size());
        queued.get(0).run();
        return got.get(0);
    }

    /**
     * True if any message under tag WKLog contains the given text.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("WKLog").stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void postReachesParseResponseAndCallback() {
        TaskResult<String> result = send(1, base + "/201", "hello", false);
        assertEquals(201, result.code);
        assertEquals("POST|1|hello", result.data);
        assertNull(result.error);
        // With logRequestBody set, the request log is four greater-than signs, method and URL, a
        // newline, then the body.
        assertTrue(logged(">>>> POST " + base + "/201\nhello"));
    }

    @Test
    public void errorStatusesAndFailures() throws IOException {
        TaskResult<String> result = send(0, base + "/404", null, false);
        assertEquals(404, result.code);
        // A non-2xx status arrives as an HttpStatusException error carrying the status and the
        // response body, and the response is logged with the status in brackets.
        HttpStatusException e = (HttpStatusException) result.error;
        assertEquals(404, e.statusCode);
        assertEquals("GET|1|", e.body);
        assertTrue(logged("<<<< [404] GET " + base + "/404\nGET|1|"));

        // Binding port 0 and then closing it gives a port with nothing listening, so the send
        // fails with an IOException and code -1.
        ServerSocket socket = new ServerSocket(0);
        int closed = socket.getLocalPort();
        socket.close();
        result = send(1, "http://127.0.0.1:" + closed + "/200", "x", false);
        assertEquals(-1, result.code);
        assertTrue(result.error instanceof IOException);

        // An exception thrown by parseResponse is delivered as the error with code -1.
        result = send(0, base + "/200", null, true);
        assertEquals(-1, result.code);
        assertEquals("bad", result.error.getMessage());
    }

    @Test
    public void onlyPostPutAndPatchSendTheBody() {
        // The body reaches the server for PUT; DELETE and the unknown type -1, which goes out as
        // GET, send none.
        assertEquals("PUT|1|b", send(2, base + "/200", "b", false).data);
        assertEquals("DELETE|1|", send(3, base + "/200", "b", false).data);
        assertEquals("GET|1|", send(-1, base + "/200", "b", false).data);
    }
}
