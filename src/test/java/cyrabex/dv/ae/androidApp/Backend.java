package cyrabex.dv.ae.androidApp;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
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
}
