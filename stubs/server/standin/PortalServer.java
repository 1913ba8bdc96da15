// Stand-in for the portal server (used by the tests and the start command): the HTTP(S) front.
// Listens on 127.0.0.1:80 and, when -Dstandin.keystore names a PKCS12 store, on 127.0.0.1:443;
// routes by path only (every *.example host maps to 127.0.0.1 through the hosts file).
// Any *.png/.jpg/.jpeg/.gif path gets a plain solid-colour PNG (logos, banners).
package standin;

import com.sun.net.httpserver.*;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PortalServer {
    private static Portal portal;

    /** Paths of the portal API requests that came over plain http, for the tests to check. */
    public static final Set<String> cleartext = ConcurrentHashMap.newKeySet();

    public static synchronized Portal portal() {
        return portal;
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (portal != null) return;
        System.setProperty("java.awt.headless", "true");
        // a copy of this class in another class loader (another Robolectric sandbox) gives way
        Object stopOther = System.getProperties().get("standin.stop");
        if (stopOther instanceof Runnable) ((Runnable) stopOther).run();
        try {
            Portal p = new Portal(Path.of(System.getProperty("standin.data", "stubs/server/data")));
            Routes routes = new Routes();
            CoreApi.register(routes, p);
            RechargeApi.register(routes, p);
            BillApi.register(routes, p);
            ReportApi.register(routes, p);
            WalletApi.register(routes, p);
            DmtApi.register(routes, p);
            AepsApi.register(routes, p);
            GatewayApi.register(routes, p);
            ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "standin-portal");
                t.setDaemon(true);
                return t;
            });
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            http.createContext("/", ex -> serve(ex, routes));
            http.setExecutor(pool);
            http.start();
            HttpsServer https = null;
            String ks = System.getProperty("standin.keystore");
            if (ks != null) {
                char[] pass = System.getProperty("standin.storepass", "standin").toCharArray();
                KeyStore store = KeyStore.getInstance("PKCS12");
                try (FileInputStream in = new FileInputStream(ks)) { store.load(in, pass); }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(store, pass);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                https.createContext("/", ex -> serve(ex, routes));
                https.setExecutor(pool);
                https.start();
            }
            HttpsServer s2 = https;
            System.getProperties().put("standin.stop", (Runnable) () -> {
                http.stop(0);
                if (s2 != null) s2.stop(0);
                pool.shutdown();
            });
            portal = p;
            System.out.println("[standin] portal server on 127.0.0.1:80" + (https != null ? " and :443" : ""));
        } catch (Exception e) {
            throw new IllegalStateException("stand-in portal server did not start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        new CountDownLatch(1).await();
    }

    static void serve(HttpExchange ex, Routes routes) {
        URI uri = ex.getRequestURI();
        String path = uri.getPath();
        byte[] out;
        Request r = null;
        try {
            r = new Request(ex.getRequestMethod(), path, query(uri.getRawQuery()),
                    ex.getRequestBody().readAllBytes(), ex.getRequestHeaders());
            if (path.toLowerCase().matches(".*\\.(png|jpe?g|gif)")) {
                r.replyType = "image/png";
                out = image(path.substring(path.lastIndexOf('/') + 1));
            } else {
                Routes.Handler h = routes.find(path);
                if (h != null && !(ex instanceof HttpsExchange)) cleartext.add(path);
                String text;
                if (h == null) {
                    r.replyCode = 404;
                    text = Json.obj("status", "1", "message", "unknown request " + path);
                } else {
                    text = h.handle(r);
                }
                out = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (r == null) r = new Request(ex.getRequestMethod(), path, Map.of(), new byte[0], ex.getRequestHeaders());
            r.replyCode = 500;
            r.replyType = "text/html; charset=utf-8";
            out = Json.obj("status", "1", "message", "server error: " + e).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("[standin] " + ex.getRequestMethod() + " " + uri + " -> " + r.replyCode);
        try {
            ex.getResponseHeaders().set("Content-Type", r.replyType);
            ex.sendResponseHeaders(r.replyCode, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            System.out.println("[standin] reply failed: " + e);
        } finally {
            ex.close();
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            m.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
        return m;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {  // a stray '%' sent unencoded
            return s;
        }
    }

    /** A 96x96 PNG in one colour taken from the file name, so that images differ. */
    static byte[] image(String name) throws Exception {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.55f, 0.85f);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }
}
