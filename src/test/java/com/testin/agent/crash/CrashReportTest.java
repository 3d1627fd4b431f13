/*
 * Checks crash reporting end to end against a LoopbackServer whose address goes to the code in the
 * system property "testin.server", which is cleared in finally. An uncaught exception goes out as
 * a "submit" record. A report the server answers with en 1, or cannot receive, is kept through
 * CrashCache in SharedPreferences. The next report answered with en 0 carries the kept records and
 * clears them. Reports are sent on other threads, so the test waits on the server queue or polls
 * the cache.
 */
package com.testin.agent.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brirolix.common.AndroidApi;
import com.brirolix.common.AppTestBase;
import com.brirolix.common.LoopbackServer;
import com.testin.agent.data.CrashCache;
import com.testin.agent.net.RequestEntry;

import java.net.ServerSocket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class CrashReportTest extends AppTestBase {

    /** The JSON array a request to /cpi/crash carried. */
    private static JSONArray report(String request) throws Exception {
        // LoopbackServer records "METHOD uri body", so stripping this prefix leaves the JSON body.
        // The request itself is the failure message when the path or method differs.
        assertTrue(request, request.startsWith("POST /cpi/crash "));
        return new JSONArray(request.substring("POST /cpi/crash ".length()));
    }

    private static JSONArray kept(CrashHandler handler) throws Exception {
        // A fresh CrashCache on the handler's context reads the same stored preferences. The
        // result is null when nothing is kept, otherwise the "data" array of the pending entry,
        // oldest first.
        RequestEntry pending = new CrashCache(handler.context).loadPending();
        return pending == null ? null : pending.toJson().getJSONArray("data");
    }

    private static void awaitKept(CrashHandler handler, int count) throws Exception {
        // Checks, then sleeps 20 ms, up to 500 times (about ten seconds). On timeout it returns
        // quietly, and the assertions that follow report the wrong count.
        for (int i = 0; i < 500; i++, Thread.sleep(20)) {
            JSONArray records = kept(handler);
            if ((records == null ? 0 : records.length()) == count) {
                return;
            }
        }
    }

    @Test
    public void aCrashReachesTheServerAndAnUnacceptedReportIsKeptUntilTheNextOneIsAccepted() throws Exception {
        launch();
        AndroidApi.setLoginUserName("player7");
        try (LoopbackServer server = new LoopbackServer()) {
            System.setProperty("testin.server", server.url(""));
            CrashHandler handler = CrashHandler.getInstance(app);
            handler.finished = false; // as in a process that has not crashed yet, whatever ran before in this JVM

            // an uncaught exception is sent as "submit" with its stack trace and the user; code 1 keeps it
            server.reply("{\"en\":1}");
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("table full");
            });
            // The exception escapes the thread's run(), so it goes to the uncaught-exception
            // handler, which sends the report.
            crashing.start();
            JSONObject submit = report(server.next()).getJSONObject(0);
            assertEquals("submit", submit.getString("action"));
            assertTrue(submit.getJSONObject("data").getString("content").contains("IllegalStateException: table full"));
            assertEquals("player7", submit.getJSONObject("data").getString("user"));
            // Waiting for the crashing thread lets its handler finish before the cache is checked.
            crashing.join(10000);
            awaitKept(handler, 1);

            // with the server down the next report is kept too
            try (ServerSocket closed = new ServerSocket(0)) {
                System.setProperty("testin.server", "http://127.0.0.1:" + closed.getLocalPort());
            }
            // A report type other than 0 becomes an "exception" record rather than "submit".
            handler.reportAsync(1, "lost", "down");
            awaitKept(handler, 2);
            assertEquals(2, kept(handler).length());

            // an accepted report carries what was kept, which is then cleared
            System.setProperty("testin.server", server.url(""));
            server.reply("{\"en\":0}");
            handler.reportAsync(1, "third", "up");
            JSONArray sent = report(server.next());
            assertEquals("exception", sent.getJSONObject(0).getString("action"));
            assertEquals("third", sent.getJSONObject(0).getJSONObject("data").getString("content"));
            // The kept records ride as the second element, in the order they were kept: the crash
            // first, then "lost".
            JSONArray carried = sent.getJSONObject(1).getJSONArray("data");
            assertEquals(2, carried.length());
            assertTrue(carried.getJSONObject(0).getString("content").contains("table full"));
            assertEquals("lost", carried.getJSONObject(1).getString("content"));
            awaitKept(handler, 0);
            assertNull(kept(handler));
        } finally {
            System.clearProperty("testin.server");
        }
    }
}
