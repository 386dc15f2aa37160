package cyrabex.dv.ae.androidApp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.Response;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cyrabex.dv.ae.androidApp.Screens;

/**
 * A proof upload as the screens send it: the file goes as one multipart/form-data part, and the
 * listener gets the server's answer as text.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiPartRequestTest {

    @Test
    public void uploadsTheFileAsOneFormPart() throws Exception {
        String[] received = new String[2];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received[0] = exchange.getRequestHeaders().getFirst("Content-Type");
            received[1] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            byte[] answer = "{\"data\":\"proofs/7/a.png\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            File proof = File.createTempFile("proof", ".png");
            Files.write(proof.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
            String[] answer = new String[1];
            MultiPartRequest request = new MultiPartRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/upload?ShipmentID=7",
                    error -> answer[0] = "error", (Response.Listener<String>) response -> answer[0] = response, proof);
            VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().add(request);
            assertTrue(Screens.waitFor(() -> answer[0] != null, 10000));

            assertEquals("{\"data\":\"proofs/7/a.png\"}", answer[0]);
            String boundary = received[0].substring(received[0].indexOf("boundary=") + "boundary=".length());
            assertTrue(received[0].startsWith("multipart/form-data"));
            String body = received[1];
            assertTrue(body.startsWith("--" + boundary + "\r\n"));
            assertTrue(body.contains("Content-Disposition: form-data; name=\"file\"; filename=\"" + proof.getName() + "\""));
            assertTrue(body.contains("\r\n\r\n\u0089PNG\u0001\u0002\u0003\r\n--" + boundary + "--"));
        } finally {
            server.stop(0);
        }
    }
}
