// Stand-in for the portal server (used by the tests and the start command): one incoming request.
package standin;

import com.sun.net.httpserver.Headers;
import java.util.Map;

public final class Request {
    public final String method, path, contentType;
    public final Map<String, String> params;   // query parameters, URL-decoded (UTF-8, '+' = space)
    public final byte[] body;                  // raw body (POST form, JSON or multipart), left to the handler
    public final Headers headers;
    public String replyType = "text/html; charset=utf-8";  // a handler may change these
    public int replyCode = 200;

    Request(String method, String path, Map<String, String> params, byte[] body, Headers headers) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.body = body;
        this.headers = headers;
        this.contentType = header("Content-Type");
    }

    /** The parameter, or "" when absent. */
    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** The login password: sent as pwd on some paths and password on others. */
    public String pwd() {
        return params.containsKey("pwd") ? param("pwd") : param("password");
    }

    public String header(String name) {
        String v = headers.getFirst(name);
        return v == null ? "" : v;
    }
}
