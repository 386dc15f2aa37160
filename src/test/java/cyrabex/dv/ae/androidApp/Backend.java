package cyrabex.dv.ae.androidApp;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import backend.StandInBackend;
import cyrabex.dv.ae.androidApp.utils.Constants;

/**
 * The stand-in backend for the tests and the start command: started once, on a free port of
 * 127.0.0.1, with the app's setting pointed at it before the app reads it.
 */
public class Backend {

    private static StandInBackend backend;

    /** The running stand-in, back at its seed data. */
    public static StandInBackend fresh() throws IOException {
        if (backend == null) {
            backend = new StandInBackend(0, Paths.get("stubs/backend/data.json"));
            backend.start();
            System.setProperty("cyrabex.backend", backend.baseUrl());
        } else {
            backend.reset();
        }
        assertEquals("the app must read its setting after the stand-in starts", backend.baseUrl(), Constants.WEB_SERVICE_PREFIX_ENCODED);
        return backend;
    }

    /** The row that the stand-in holds now, e.g. row("shipments", "shipment_ID", 6003). */
    public static JsonObject row(String collection, String idField, long id) {
        return backend.find(collection, idField, id);
    }

    /** Uploads a file to the stand-in as one multipart/form-data part, as the app does. */
    public static JsonObject upload(String endpoint, String name, byte[] content) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(Constants.WEB_SERVICE_API_PREFIX + endpoint).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0undary");
        OutputStream out = connection.getOutputStream();
        out.write(("--b0undary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                + "\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(content);
        out.write("\r\n--b0undary--\r\n".getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Asks the stand-in directly, as another client would: GET when body is null, else POST JSON. */
    public static JsonObject call(String endpoint, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(Constants.WEB_SERVICE_API_PREFIX + endpoint).openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
