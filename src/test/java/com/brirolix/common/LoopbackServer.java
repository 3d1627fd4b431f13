/*
 * Runs an HTTP server on a free loopback port that reads each request's whole body, queues one
 * line per request in arrival order, and answers 200 with whatever reply bytes are set at that
 * moment. A test sets the reply, points the code under test at url(path), then takes the recorded
 * requests one at a time with next(). close stops the server without waiting for exchanges in
 * progress.
 */
package com.brirolix.common;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A server on 127.0.0.1 that records each request as "METHOD uri body" and sends the set reply. */
public class LoopbackServer implements AutoCloseable {
    private final HttpServer server;
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    public volatile byte[] reply = new byte[0];

    public LoopbackServer() throws IOException {
        // Port 0 lets the system choose a free port, which url() later reads back from the bound
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            // The handler runs on the server's own thread, so the line goes into a thread-safe
            // queue that the test thread drains through next().
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.toString("UTF-8"));
            // The volatile field is read once, so the length in the headers and the bytes written
            // agree even if the test changes the reply meanwhile.
            byte[] out = reply;
            // For sendResponseHeaders, a length of -1 means no body, while 0 would mean a chunked
            // body of unknown length, so an empty reply is sent as -1.
            exchange.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
    }

    public void reply(String text) throws IOException {
        reply = text.getBytes("UTF-8");
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The next request, waiting up to ten seconds; null when none came. */
    public String next() throws InterruptedException {
        return requests.poll(10, TimeUnit.SECONDS);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
