/*
 * Sends form-encoded POST requests or plain GET requests to a URL and returns the whole response
 * body as one string. Both request methods take the same lazily created static client from
 * getHttpClient, so they share its connection pool and its 30-second limits. Each method reads the
 * body line by line into a buffer and closes the reader in a finally block. Request and URL errors
 * are not caught and reach the caller through throws Exception.
 */
package com.CyteTra;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CustomHttpClient {

    /**
     * Milliseconds, so 30 * 1000 = 30000 ms, or 30 seconds; the same value is used for the
     * connect, read and pool-wait limits.
     */
    public static final int HTTP_TIMEOUT = 30 * 1000;

    /**
     * Stays null until the first call to getHttpClient, after which every request reuses this one
     * instance.
     */
    private static HttpClient mHttpClient;

    private static HttpClient getHttpClient() {
        if (mHttpClient == null) {
            // One client serves every screen's threads at once, so it needs a thread-safe connection manager.
            DefaultHttpClient single = new DefaultHttpClient();
            // A throwaway default client lends its parameters and scheme registry, so the shared
            // client keeps the standard http and https schemes while pooling through the
            // thread-safe manager.
            mHttpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(single.getParams(),
                    single.getConnectionManager().getSchemeRegistry()), single.getParams());
            final HttpParams params = mHttpClient.getParams();
            // The connect timeout bounds opening the socket, the socket timeout bounds each wait
            // for incoming data, and the manager timeout bounds waiting for a free pooled
            // connection.
            HttpConnectionParams.setConnectionTimeout(params, HTTP_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, HTTP_TIMEOUT);
            ConnManagerParams.setTimeout(params, HTTP_TIMEOUT);
        }
        return mHttpClient;
    }

    public static String executeHttpPost(String url, ArrayList<NameValuePair> postParameters) throws Exception {
        BufferedReader in = null;
        try {
            HttpClient client = getHttpClient();
            HttpPost request = new HttpPost(url);
            // Encodes the pairs as a UTF-8 form body, so a pair ("name", "a b") is sent as
            // name=a+b.
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParameters,"UTF-8");
            request.setEntity(formEntity);
            HttpResponse response = client.execute(request);
            in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

            StringBuffer sb = new StringBuffer("");
            String line = "";
            String NL = System.getProperty("line.separator");
            while ((line = in.readLine()) != null) {
                // Every line, the last one included, gets the platform separator, so a body of
                // "ok" comes back as "ok" plus a newline.
                sb.append(line + NL);
            }
            in.close();

            String result = sb.toString();
            return result;
        } finally {
            // The reader is still null if building or executing the request threw, and in that
            // case there is nothing to close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("log_tag", "Error converting result "+e.toString());
                    e.printStackTrace();
                }
            }
        }
    }

    public static String executeHttpGet(String url) throws Exception {
        BufferedReader in = null;
        try {
            HttpClient client = getHttpClient();
            HttpGet request = new HttpGet();

            // The URL is parsed first, so a malformed string raises URISyntaxException before any
            // network call.
            request.setURI(new URI(url));
            HttpResponse response = client.execute(request);
            in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

            StringBuffer sb = new StringBuffer("");
            String line = "";
            String NL = System.getProperty("line.separator");
            while ((line = in.readLine()) != null) {
                sb.append(line + NL);
            }
            in.close();
            String result = sb.toString();
            return result;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("log_tag", "Error converting result "+e.toString());
                    e.printStackTrace();
                }
            }
        }
    }


}
