// Stand-in for the portal server (used by the tests and the start command): path -> handler registry.
// Hosts are ignored (every *.example host reaches this server); a path ending in "/*" matches a prefix.
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Routes {
    public interface Handler {
        String handle(Request r) throws Exception;
    }

    private final Map<String, Handler> map = new ConcurrentHashMap<>();

    public void add(String path, Handler h) {
        map.put(path, h);
    }

    public Handler find(String path) {
        Handler h = map.get(path);
        for (String p = path; h == null && p.lastIndexOf('/') > 0; ) {
            p = p.substring(0, p.lastIndexOf('/'));
            h = map.get(p + "/*");
        }
        return h;
    }
}
