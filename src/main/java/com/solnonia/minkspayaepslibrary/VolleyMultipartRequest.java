/*
 * Builds a multipart/form-data body for a Volley request from two maps a subclass supplies: text
 * fields from getParams() and files from getByteData(). getBody writes every text part, then every
 * file part, then the closing delimiter into one byte buffer. The boundary is fixed when the
 * request is created, so the Content-Type header from getBodyContentType and the delimiters in the
 * body agree. parseNetworkResponse passes the raw NetworkResponse through unparsed and
 * deliverResponse hands it to the listener.
 */
package com.solnonia.minkspayaepslibrary;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.Map;

/**
 * Volley request with a multipart/form-data body. The text parts come from getParams() and the
 * file parts from getByteData(); callers override both. The raw response is handed to the
 * listener, which reads the JSON from response.data itself.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private final String twoHyphens = "--";
    private final String lineEnd = "\r\n";
    /**
     * Set once per request from the clock; the same value must appear in the Content-Type header
     * and in every delimiter of the body, or the server cannot split the parts.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();

    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url,
                                  Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // text parts
            Map<String, String> params = getParams();
            // Volley's default getParams returns null, so a subclass that adds no text fields
            // sends only file parts.
            if (params != null && params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    buildTextPart(bos, entry.getKey(), entry.getValue());
                }
            }

            // file parts
            Map<String, DataPart> data = getByteData();
            if (data != null && data.size() > 0) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    buildDataPart(bos, entry.getKey(), entry.getValue());
                }
            }

            // closing boundary
            write(bos, twoHyphens + boundary + twoHyphens + lineEnd);
            // With no parts at all the body is only the closing "--boundary--" line.
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * File parts of the body, keyed by form field name. None by default.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Wraps the response unchanged; only the cache entry is derived, from its headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * Each text part is a delimiter line, a Content-Disposition line naming the field, a
     * Content-Type line, a blank line, then the value and CRLF; a null value is sent as an empty
     * field. Name "mobile" with value "98" gives the lines "--apiclient-…", the disposition with
     * name="mobile", the type line, an empty line and "98".
     */
    private void buildTextPart(ByteArrayOutputStream bos, String name, String value) throws IOException {
        write(bos, twoHyphens + boundary + lineEnd);
        write(bos, "Content-Disposition: form-data; name=\"" + name + "\"" + lineEnd);
        write(bos, "Content-Type: text/plain; charset=" + getParamsEncoding() + lineEnd);
        write(bos, lineEnd);
        write(bos, (value == null ? "" : value) + lineEnd);
    }

    private void buildDataPart(ByteArrayOutputStream bos, String name, DataPart part) throws IOException {
        write(bos, twoHyphens + boundary + lineEnd);
        write(bos, "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + part.fileName + "\"" + lineEnd);
        write(bos, "Content-Type: " + part.type + lineEnd);
        write(bos, lineEnd);
        // File bytes are copied raw, not passed through the text encoding used for headers.
        bos.write(part.content);
        write(bos, lineEnd);
    }

    private void write(ByteArrayOutputStream bos, String text) throws UnsupportedEncodingException {
        // Encodes with getParamsEncoding, UTF-8 unless a subclass overrides it, so the charset
        // named in each text part's header matches the bytes written.
        byte[] bytes = text.getBytes(getParamsEncoding());
        bos.write(bytes, 0, bytes.length);
    }

    /**
     * One file of the body: its file name, its bytes and its MIME type, which is taken from the
     * file name's extension (for example "123.JPEG" gives image/jpeg).
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String name, byte[] data) {
            fileName = name;
            content = data;
            // Lower-cased first so an upper-case extension still matches the lookup; the name must
            // not be null. An extension the lookup does not know gives the octet-stream fallback.
            String guessed = URLConnection.guessContentTypeFromName(name.toLowerCase());
            type = guessed != null ? guessed : "application/octet-stream";
        }
    }
}
