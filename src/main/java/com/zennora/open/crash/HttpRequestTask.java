/*
 * Executes one HTTP request on the current thread and hands its outcome to a dispatcher. run()
 * calls sendRequest, which logs the request, copies the headers onto a new HttpURLConnection, sets
 * the method and writes any body, then reads the status code. A 2xx status returns an HttpResponse
 * with the full body, and the request's parseResponse turns it into a TaskResult for
 * deliverResult. A status of -1, any other non-2xx status, or any throwable raised along the way
 * goes to deliverError instead.
 */
package com.zennora.open.crash;

import com.zennora.open.data.log.WKLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class HttpRequestTask implements Runnable {

    /**
     * The request to run and the dispatcher that receives its result; the constructor sets both
     * once and only run() reads them.
     */
    private HttpRequest request;
    private RequestDispatcher dispatcher;

    HttpRequestTask(HttpRequest request,
                    RequestDispatcher dispatcher) {
        this.request = request;
        this.dispatcher = dispatcher;
    }

    private HttpURLConnection openConnection(URL url, HttpRequest request)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url
                .openConnection();
        // Timeouts come from the request, in milliseconds as HttpURLConnection expects, and
        // caching is turned off for this connection.
        connection.setConnectTimeout(request.connectTimeout);
        connection.setReadTimeout(request.readTimeout);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        return connection;
    }

    private static void configureRequest(HttpURLConnection connection,
                                         HttpRequest request) throws IOException {
        final String method = request.getMethodName();
        // The method must be set before writeBody opens the output stream, because
        // HttpURLConnection rejects a method change once it is connected.
        connection.setRequestMethod(method);

        // Only method types 7, 1 and 2 send a body; -1 and every other value send headers alone.
        switch (request.methodType) {
            case (-1):
                break;
            case (7):
            case (1):
            case (2):
                writeBody(connection, request);
                break;
            default:
                break;
        }

    }

    private byte[] readStream(InputStream is)
            throws IOException {
        ByteArrayOutputStream os = null;
        try {
            byte[] buffer = new byte[1024];

            os = new ByteArrayOutputStream();
            int n;
            // Copies in 1024-byte chunks until read returns -1 at end of stream, so a 2500-byte
            // body takes reads of 1024, 1024 and 452.
            while ((n = is.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return os.toByteArray();
        } finally {
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
        }

    }

    private byte[] readResponseBody(HttpURLConnection connection)
            throws IOException {
        InputStream is = null;
        // getInputStream throws for error statuses, so in that case the error stream is read
        // instead.
        try {
            is = connection.getInputStream();
        } catch (IOException ie) {
            is = connection.getErrorStream();
        }
        return readStream(is);
    }

    private static void writeBody(HttpURLConnection connection,
                                  HttpRequest request) throws IOException {
        if (request.body != null) {
            // Output must be enabled before getOutputStream is called; a null body leaves the
            // connection without output.
            connection.setDoOutput(true);

            DataOutputStream out = null;
            try {
                byte buffer[] = new byte[1024];
                InputStream in = new ByteArrayInputStream(request.body);
                out = new DataOutputStream(connection.getOutputStream());
                int n = 0;
                while ((n = in.read(buffer, 0, 1024)) != -1) {
                    out.write(buffer, 0, n);
                }
                out.flush();
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
    }

    public final HttpResponse sendRequest(HttpRequest request)
            throws IOException {
        // Logging is wrapped so that a failure while formatting, such as in new String on the
        // body, never stops the request. The body is printed only when logRequestBody is set;
        // otherwise only its length is logged.
        try {
            if (request.body == null) {
                WKLog.v("#WKNet# [%s] >>>> %s %s",
                        Thread.currentThread().getId(), request.getMethodName(),
                        request.url);
            } else if (request.logRequestBody) {
                WKLog.v("#WKNet# [%s] >>>> %s %s\n%s", Thread.currentThread()
                        .getId(), request.getMethodName(), request.url, new String(
                        request.body));
            } else {
                WKLog.v("#WKNet# [%s] >>>> %s %s request[%s byte]", Thread
                        .currentThread().getId(), request.getMethodName(),
                        request.url, request.body.length);
            }
        } catch (Throwable e) {
        }

        // The headers are copied before the loop, so it walks a private map rather than
        // request.headers itself.
        Map<String, String> headers = new HashMap<String, String>(request.headers);
        Set<String> keys = headers.keySet();
        URL url = new URL(request.url);
        HttpURLConnection connection = openConnection(url, request);
        for (String key : keys) {
            connection.addRequestProperty(key, headers.get(key));
        }

        // The body must be written here, before getResponseCode, because reading the status sends
        // the request and ends the output phase.
        configureRequest(connection, request);

        // Initialize HttpResponse with data from the HttpURLConnection.
        int responseCode = connection.getResponseCode();
        if (responseCode == -1) {
            // -1 is returned by getResponseCode() if the response code could
            // not be
            // retrieved.
            // Signal to the caller that something was wrong with the connection.
            String resp = null;
            try {
                resp = new String(readStream(connection.getErrorStream()));
                WKLog.v("#WKNet# [%s] <<<< [%s] %s %s\n%s", Thread
                                .currentThread().getId(), responseCode,
                        request.getMethodName(), request.url, resp);
            } catch (Throwable e) {
            }
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        // Only 200 to 299 counts as success; a 301 or 404 falls through to the HttpStatusException
        // below.
        if (responseCode >= 200 && responseCode <= 299) {
            final byte[] body = readResponseBody(connection);
            try {
                if (request.logResponseBody) {
                    WKLog.v("#WKNet# [%s] <<<< [%s] %s %s\n%s", Thread
                            .currentThread().getId(), responseCode,
                            request.getMethodName(), request.url, new String(body));
                } else {
                    WKLog.v(
                            "#WKNet# [%s] <<<< [%s] %s %s response[%s byte]",
                            Thread.currentThread().getId(), responseCode,
                            request.getMethodName(), request.url, body.length);
                }
            } catch (Throwable e) {
            }
            return new HttpResponse(responseCode, body);
        }

        // Signal to the caller that something was wrong with the connection.
        String resp = null;
        try {
            resp = new String(readStream(connection.getErrorStream()));
            WKLog.v("#WKNet# [%s] <<<< [%s] %s %s\n%s",
                    Thread.currentThread().getId(), responseCode,
                    request.getMethodName(), request.url, resp);
        } catch (Throwable e) {
        }

        // For a 404 this throws HttpStatusException(404, body text), and deliverError later copies
        // 404 into the error TaskResult.
        throw new HttpStatusException(responseCode, resp);
    }

    @Override
    public final void run() {
        // Raises the priority of whichever thread runs this task, and the change is not reverted
        // afterwards.
        Thread.currentThread()
                .setPriority(Thread.MAX_PRIORITY);
        try {
            HttpResponse response = sendRequest(request);
            // An exception from parseResponse is caught by the Throwable branch and delivered as
            // an error with code -1, unless it is an HttpStatusException.
            TaskResult<?> result = request.parseResponse(response);
            dispatcher.deliverResult(request, result);
        } catch (IOException e) {
            WKLog.e("#WKNet# IOExeception", e);
            dispatcher.deliverError(request, e);
        } catch (Throwable t) {
            WKLog.e("#WKNet# Fatal Error", t);
            dispatcher.deliverError(request, t);
        }
    }
}
