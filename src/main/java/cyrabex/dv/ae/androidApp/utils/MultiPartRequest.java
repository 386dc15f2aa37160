/*
 * Builds the multipart body in memory on each getBody call: one part header, the file's bytes read
 * whole, then the closing boundary. Volley pairs this body with the content type that names the
 * same boundary. The answer bytes become text on the network side and reach the listener in
 * deliverResponse.
 */
package cyrabex.dv.ae.androidApp.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * POSTs one file as multipart/form-data, in a part named "file". The listener gets the body of the
 * answer as text.
 */
public class MultiPartRequest extends Request<String> {

    /**
     * Fixed per instance, so the header from getBodyContentType and the delimiters written in
     * getBody always agree.
     */
    private final String boundary = "----CyrabexBoundary" + System.currentTimeMillis();
    private final Response.Listener<String> mListener;
    private final File mFile;

    public MultiPartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener, File file) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mFile = file;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // The check is case-sensitive: "proof.png" is image/png, while "proof.PNG" or
            // "proof.jpg" go as application/octet-stream.
            String type = mFile.getName().endsWith(".png") ? "image/png" : "application/octet-stream";
            body.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + mFile.getName() + "\"\r\n"
                    + "Content-Type: " + type + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(Files.readAllBytes(mFile.toPath()));
            body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Decoded as UTF-8 whatever charset the response headers name.
        String text = new String(response.data, StandardCharsets.UTF_8);
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
