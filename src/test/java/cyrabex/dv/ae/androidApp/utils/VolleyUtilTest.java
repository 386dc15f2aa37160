/*
 * Tests VolleyUtil's GET helper against a local HttpServer that replies with whatever status and
 * body the request path names. Each test gets a fresh server on a free loopback port. It sends
 * requests through get(), which keeps running the Robolectric main looper until the listener fills
 * its answer array. The tests then check the status code and text that reached the listener.
 */
package cyrabex.dv.ae.androidApp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * VolleyUtil's answers, through a real request to a local server: what the user reads for each
 * kind of failure, and that only a JSON body counts as success.
 */
@RunWith(RobolectricTestRunner.class)
public class VolleyUtilTest {

    /**
     * Bodies the server can send, keyed by the second path segment; an unknown key makes
     * BODIES.get return null, so the handler throws before writing any response.
     */
    private static final Map<String, String> BODIES = Map.of(
            "text", "OK",
            "json", "{\"data\":\"true\"}",
            "modelState", "{\"modelState\":{\"userName\":[\"required\"]}}");

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and base is read back from the bound address
        // after start().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /<status>/<name>: answers that status with the body stored under the name.
        server.createContext("/", exchange -> {
            // For "/503/text" the path minus its leading slash splits into ["503", "text"], giving
            // status 503 with the body "OK".
            String[] parts = exchange.getRequestURI().getPath().substring(1).split("/");
            byte[] body = BODIES.get(parts[1]).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(Integer.parseInt(parts[0]), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Sends a GET for the given status and body and waits for the listener's answer. */
    private String[] get(String statusAndBody) throws InterruptedException {
        // answer[0] gets "success" or "error <code>", answer[1] the raw body or the message; an
        // array lets the anonymous listener write to it.
        String[] answer = new String[2];
        VolleyUtil.sendVolleyGetRequest(base + statusAndBody, "token", new VolleyCallbackListener() {
            @Override
            public void onSuccessResponse(JsonElement response, String rawResponse) {
                answer[0] = "success";
                answer[1] = rawResponse;
            }

            @Override
            public void onErrorResponse(String message, int statusCode) {
                answer[0] = "error " + statusCode;
                answer[1] = message;
            }
        });
        // Volley delivers callbacks on the main looper, which Robolectric runs only when idled, so
        // this loop idles it every 10 ms for up to 10 s; on timeout answer[0] stays null and the
        // caller's assertion fails.
        long deadline = System.currentTimeMillis() + 10000;
        while (answer[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer;
    }

    @Test
    public void errorTextsFollowTheStatus() throws Exception {
        // Each get() is a separate round trip, so the code and the message for 403 come from two
        // requests.
        assertEquals("error 403", get("403/text")[0]);
        assertEquals("Invalid Email or Password", get("403/text")[1]);
        assertEquals("Server error. Please try later. If problem persists, contact your administrator. Error code: 503.",
                get("503/text")[1]);
        assertEquals("Unable to connect to Server. Please try later. If problem persists, contact your administrator. Error code: 404.",
                get("404/text")[1]);
        // A JSON error body gives its modelState object.
        assertEquals("{\"userName\":[\"required\"]}", get("400/modelState")[1]);
    }

    @Test
    public void onlyJsonBodiesSucceed() throws Exception {
        String[] json = get("200/json");
        assertEquals("success", json[0]);
        assertEquals("{\"data\":\"true\"}", json[1]);
        String[] text = get("200/text");
        // A 200 whose body is not JSON still reaches onErrorResponse, with -1 as the code and the
        // body as the message.
        assertEquals("error -1", text[0]);
        assertEquals("OK", text[1]);
    }

    @Test
    public void noServerGivesTheRetryText() throws Exception {
        // With the server stopped the connection fails, so there is no HTTP status and the code
        // arrives as -1.
        server.stop(0);
        String[] answer = get("200/json");
        assertEquals("error -1", answer[0]);
        assertTrue(answer[1].startsWith("Unable to send request"));
    }
}
