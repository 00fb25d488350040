/*
 * Stand-in for the app's server, for local runs and tests only. It answers the app's API calls
 * (POST, form-urlencoded, under /AppServer/api/...) with {"error_code": N, "data": ...} worked out
 * from in-memory data seeded from stubs/data.json (see Store), and serves the image paths that
 * data names as small solid PNGs on the image hosts. Host names reach it through stubs/hosts
 * (-Djdk.net.hosts.file=stubs/hosts). Listens on 127.0.0.1:80 for the images and on 127.0.0.1:443
 * (HTTPS, certificate for m.service.example from stubs/standin.p12) for the API, which plain HTTP
 * does not get (system properties standin.port and standin.httpsPort override the ports); the seed
 * file is the system property standin.data, else stubs/data.json.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;

public final class AppServerStandIn {

    private static final String API = "/AppServer/api";

    /** Hosts the app names; every one of them is mapped to 127.0.0.1 by stubs/hosts. */
    private static final Set<String> HOSTS = Set.of(
            "m.service.example", "m.app.example", "m.shop.example", "m.health-service.example",
            "m.consult-app.example", "m.images.example", "m.clinic-app.example", "m.orders.example",
            "m.company.example", "www.company.example", "127.0.0.1", "localhost");

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static Store store;
    private static HttpServer server;
    private static final Map<String, byte[]> pngs = new ConcurrentHashMap<>();

    private AppServerStandIn() {
    }

    public static void main(String[] args) throws Exception {
        start();
        new CountDownLatch(1).await(); // keep running until killed
    }

    /** Loads the seed data and starts listening; a second call does nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            String data = System.getProperty("standin.data", "stubs/data.json");
            int port = Integer.getInteger("standin.port", 80);
            int httpsPort = Integer.getInteger("standin.httpsPort", 443);
            store = new Store(Path.of(data));
            Executor pool = Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "standin-http");
                t.setDaemon(true);
                return t;
            });
            HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 64);
            tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
            HttpServer s = listen(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64), pool);
            listen(tls, pool);
            server = s;
            System.out.println("AppServerStandIn listening on 127.0.0.1:" + s.getAddress().getPort()
                    + " and https 127.0.0.1:" + tls.getAddress().getPort()
                    + " (data " + Path.of(data).toAbsolutePath() + ")");
        } catch (Exception e) {
            throw new IllegalStateException("stand-in failed to start: " + e, e);
        }
    }

    private static HttpServer listen(HttpServer s, Executor pool) throws InterruptedException {
        s.setExecutor(pool);
        s.createContext("/", AppServerStandIn::handle);
        // started from a daemon thread so that its dispatcher thread is a daemon too and does
        // not keep a test JVM alive
        Thread starter = new Thread(s::start, "standin-start");
        starter.setDaemon(true);
        starter.start();
        starter.join();
        return s;
    }

    /**
     * TLS with the key in stubs/standin.p12, from the first provider: in Robolectric that is
     * Conscrypt, whose EC parameters the JDK's own TLS (SunJSSE) then fails to start with.
     */
    private static SSLContext tlsContext() throws Exception {
        char[] password = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of("stubs/standin.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        return tls;
    }

    /** Starts it if needed and reloads the seed data, so each test begins from the same data. */
    public static synchronized void reset() {
        start();
        try {
            store = new Store(Path.of(System.getProperty("standin.data", "stubs/data.json")));
        } catch (Exception e) {
            throw new IllegalStateException("stand-in failed to reload its data: " + e, e);
        }
    }

    /** The last SMS code sent to this phone (what the console shows), or null; for tests in the same JVM. */
    public static String latestSmsCode(String mobile) {
        start();
        return store.latestCode(mobile);
    }

    // ------------------------------------------------------------------ dispatch

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            // the API only over HTTPS: a plain-HTTP call gets the 404 below
            if (path.startsWith(API + "/") && ex instanceof HttpsExchange && (method.equals("POST") || method.equals("GET"))) {
                api(ex, path.substring(API.length()));
            } else if ((method.equals("GET") || method.equals("HEAD")) && HOSTS.contains(host(ex))
                    && store.isImagePath(URLDecoder.decode(path, StandardCharsets.UTF_8))) {
                byte[] png = pngs.computeIfAbsent(path, AppServerStandIn::png);
                ex.getResponseHeaders().set("Content-Type", "image/png");
                send(ex, 200, method.equals("HEAD") ? null : png, png.length);
            } else {
                byte[] body = "not found".getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                send(ex, 404, body, body.length);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] body = ("stand-in error: " + e).getBytes(StandardCharsets.UTF_8);
            send(ex, 500, body, body.length);
        } finally {
            ex.close();
        }
    }

    private static String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        if (h == null) {
            return "";
        }
        h = h.trim().toLowerCase(Locale.ROOT);
        int colon = h.lastIndexOf(':');
        return colon > 0 && !h.endsWith("]") ? h.substring(0, colon) : h;
    }

    private static final Map<String, BiFunction<Store.Therapist, Map<String, String>, Store.Reply>> CALLS = new HashMap<>();

    static {
        CALLS.put("/therapist/mainInfo", (t, p) -> store.mainInfo(t));
        CALLS.put("/therapist/therapistInfo", (t, p) -> store.therapistInfo(t));
        CALLS.put("/therapist/myWallet", (t, p) -> store.myWallet(t));
        CALLS.put("/therapist/incomeDetails", (t, p) -> store.incomeDetails(t, p));
        CALLS.put("/therapist/upgradeInfo", (t, p) -> store.upgradeInfo(t));
        CALLS.put("/therapist/upgradeApply", (t, p) -> store.upgradeApply(t));
        CALLS.put("/therapist/addVacation", (t, p) -> store.addVacation(t, p));
        CALLS.put("/therapist/vacationList", (t, p) -> store.vacationList(t, p));
        CALLS.put("/therapist/getTherapistOrderList", (t, p) -> store.orderList(t, p));
        CALLS.put("/therapist/getTherapistOrderInfo", (t, p) -> store.orderInfo(t, p));
        CALLS.put("/therapist/therapistStartOrder", (t, p) -> store.startOrder(t, p));
        CALLS.put("/therapist/therapistEndOrder", (t, p) -> store.endOrder(t, p));
        CALLS.put("/healthConsult/therapistHealthConsultList", (t, p) -> store.consultList(t, p));
        CALLS.put("/healthConsult/therapistHealthConsultDetail", (t, p) -> store.consultDetail(t, p));
        CALLS.put("/healthConsult/response", (t, p) -> store.respond(t, p));
    }

    private static void api(HttpExchange ex, String call) throws IOException {
        Map<String, String> p = params(ex);
        Store.Reply reply;
        if (call.equals("/login/sendCode")) {
            reply = store.sendCode(p);
        } else if (call.equals("/login/therapist/post")) {
            reply = store.login(p);
        } else if (call.equals("/common/getlatestAndroidVersion")) {
            reply = store.latestAndroidVersion();
        } else if (CALLS.containsKey(call)) {
            Store.Therapist t = store.auth(p);
            reply = t == null ? new Store.Reply(30001, com.google.gson.JsonNull.INSTANCE) : CALLS.get(call).apply(t, p);
        } else {
            byte[] body = "no such call".getBytes(StandardCharsets.UTF_8);
            send(ex, 404, body, body.length);
            return;
        }
        JsonObject out = new JsonObject();
        out.addProperty("error_code", reply.code);
        out.add("data", reply.data);
        byte[] body = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        System.out.println(ex.getRequestMethod() + " " + API + call + " -> " + reply.code);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, 200, body, body.length);
    }

    /** Query string plus an application/x-www-form-urlencoded body, decoded as UTF-8. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] raw = ex.getRequestBody().readAllBytes();
        if (raw.length > 0 && (type == null || type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded"))) {
            parseForm(new String(raw, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body, int length) throws IOException {
        ex.sendResponseHeaders(status, body == null ? -1 : length);
        if (body != null) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    /** A 96x72 PNG in one colour picked from the path, so different images look different. */
    private static byte[] png(String path) {
        int h = path.hashCode();
        int rgb = (0x40 + ((h >> 16) & 0x7f)) << 16 | (0x40 + ((h >> 8) & 0x7f)) << 8 | (0x40 + (h & 0x7f));
        BufferedImage img = new BufferedImage(96, 72, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
