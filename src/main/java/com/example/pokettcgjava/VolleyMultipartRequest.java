/*
 * Builds a multipart/form-data body in memory and hands the raw NetworkResponse to the listener.
 * getBody writes each text field from getParams, then each file part from getByteData. Every part
 * is separated by the boundary that getBodyContentType announces, and the body ends with the
 * closing boundary. Subclasses supply the data by overriding getParams and getByteData. The base
 * getByteData returns null, so a plain instance sends only text fields.
 */
package com.example.pokettcgjava;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Volley request that sends getParams() as text fields and getByteData() as file parts of a
 * multipart/form-data body. HTTP error statuses reach the error listener, as with any Volley
 * request.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    /**
     * Built from the creation time in milliseconds. The same value must appear in the Content-Type
     * header and in every part delimiter, so it is fixed once per request.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url,
                                  Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /** Files to send, by form field name. */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> campo : params.entrySet()) {
                    // Each text part is a delimiter line, a Content-Disposition header naming the
                    // field, a blank line, the value and a CRLF. For a field nick=Ana that gives
                    // the delimiter, the header, an empty line, then Ana.
                    escribir(cuerpo, "--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"" + campo.getKey() + "\"\r\n\r\n"
                            + campo.getValue() + "\r\n");
                }
            }
            Map<String, DataPart> datos = getByteData();
            if (datos != null) {
                for (Map.Entry<String, DataPart> parte : datos.entrySet()) {
                    DataPart archivo = parte.getValue();
                    escribir(cuerpo, "--" + boundary + "\r\n"
                            + "Content-Disposition: form-data; name=\"" + parte.getKey()
                            + "\"; filename=\"" + archivo.getFileName() + "\"\r\n"
                            + "Content-Type: " + archivo.getType() + "\r\n\r\n");
                    // The file bytes are written raw, with no encoding, between the part headers
                    // and the CRLF written next.
                    cuerpo.write(archivo.getContent());
                    escribir(cuerpo, "\r\n");
                }
            }
            // The closing delimiter, with two trailing dashes, ends the body even when no part was
            // written.
            escribir(cuerpo, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so the checked IOException is rethrown as
            // an unchecked exception.
            throw new IllegalStateException(e);
        }
        return cuerpo.toByteArray();
    }

    private static void escribir(ByteArrayOutputStream out, String texto) throws IOException {
        out.write(texto.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The whole response, status, headers and bytes, is passed on unparsed. Only the cache
        // entry is derived, by HttpHeaderParser.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    /** A file part: its name, bytes and MIME type. */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
