// Stand-in for the shop's backend servers (service.php, app_register.php, payments, coupons, scores and
// the web pages the app opens), which can't be reached here: a small working server on the JDK's
// HttpServer/HttpsServer, bound to 127.0.0.1 (ports 80 and 443), reading its seed data from
// stubs/server/seed.json and keeping users, baskets, orders, comments and charges in memory.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The server core: reads the seed, dispatches each request by path (or, for service.php, by the
 * form's key field) to the area that answers it, and holds the state every area shares.
 * Requests are answered one at a time, so the areas need no locking of their own.
 */
public class ShopServer {

    /** One area of the backend: the routes it answers and its answers (JSON, text/HTML, or PNG bytes). */
    interface Area {
        /** Paths like "/api/v1/getUserInfo.php", service.php keys like "MainProCatID", "/prefix/*", or "*.png". */
        String[] routes();

        Object answer(String route, Call call) throws Exception;
    }

    /** One request: method, path, form fields (query and url-encoded body) and the user its codes name. */
    static class Call {
        final String method;
        final String path;
        final Map<String, String> form;
        final JSONObject user;

        Call(String method, String path, Map<String, String> form, JSONObject user) {
            this.method = method;
            this.path = path;
            this.form = form;
            this.user = user;
        }

        String get(String name) {
            String value = form.get(name);
            return value == null ? "" : value;
        }

        int num(String name, int fallback) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    final JSONObject data;
    final ProductsArea products;
    final PaymentArea payment;
    /** Phone number -> {code, expiry millis, name, referral code} of the last SMS sign-in code sent. */
    final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, Area> routes = new HashMap<>();
    /** Route -> form fields of the last request it answered. */
    private final Map<String, Map<String, String>> lastForms = new HashMap<>();
    private final String keystore;
    private final int httpPort;
    private final int httpsPort;
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService pool;
    private int lastId = 700100;

    /** The seed at stubs/server/seed.json, the key the tests trust (target/stub.jks), ports 80 and 443. */
    public ShopServer() {
        this("stubs/server/seed.json", System.getProperty("javax.net.ssl.trustStore", "target/stub.jks"), 80, 443);
    }

    public ShopServer(String seedPath, String keystorePath, int httpPort, int httpsPort) {
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("can't read the seed " + seedPath, e);
        }
        keystore = keystorePath;
        this.httpPort = httpPort;
        this.httpsPort = httpsPort;
        products = new ProductsArea(this);
        payment = new PaymentArea(this);
        Area[] areas = {new UniversalArea(this), new RegistrationArea(this), products, payment,
                new OrdersArea(this), new CommentsArea(this), new CouponsArea(this), new ScoresArea(this), new PagesArea(this)};
        for (Area area : areas) {
            for (String route : area.routes()) {
                routes.put(route, area);
            }
        }
    }

    public synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        };
        pool = Executors.newCachedThreadPool();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", handler);
            server.setExecutor(pool);
            server.start();
        }
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    /** The last sign-in code sent by SMS to this number (also logged), or null if none was asked for. */
    public synchronized String smsCode(String phone) {
        String[] sent = smsCodes.get(phone);
        return sent == null ? null : sent[0];
    }

    /** Makes the code sent to this number out of date, so checking it answers 2002. */
    public synchronized void expireSmsCode(String phone) {
        String[] sent = smsCodes.get(phone);
        if (sent != null) {
            sent[1] = "0";
        }
    }

    /** Marks a charge, coin purchase, fund deposit or order paid (the bank never does), with its effects. */
    public synchronized void markPaid(String code) throws JSONException {
        JSONObject record = payment.record(code);
        if (record == null) {
            throw new IllegalArgumentException("no payment with code " + code);
        }
        payment.settle(record);
    }

    /** The form fields the app sent in its last request to this route (e.g. "MainUniversal"), or null. */
    public synchronized Map<String, String> lastForm(String route) {
        return lastForms.get(route);
    }

    /** The user with this phone number (the live record), or null. */
    public synchronized JSONObject user(String phone) throws JSONException {
        return find(data.getJSONArray("users"), "phone", phone);
    }

    /** All data, live: the seed plus what requests added (orders, charges, comments, reservations). */
    public JSONObject data() {
        return data;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String type;
        byte[] body;
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/service/", "/").replaceFirst("^/v1/", "/api/v1/");
            Map<String, String> form = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), form);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), form);
            Object answer;
            synchronized (this) {
                String route = path.endsWith("/service.php") ? form.get("key") : path.matches(".*\\.(png|jpe?g)") ? "*.png" : path;
                Area area = routes.get(route);
                for (String prefix = path; area == null && prefix.lastIndexOf('/') > 0; ) {
                    prefix = prefix.substring(0, prefix.lastIndexOf('/'));
                    route = prefix + "/*";
                    area = routes.get(route);
                }
                lastForms.put(route, form);
                Call call = new Call(exchange.getRequestMethod(), path, form,
                        userByCodes(form.get("userUniqueCode"), form.get("userTemporeryCode")));
                answer = area == null ? null : area.answer(route, call);
            }
            if (answer == null) {
                status = 404;
                answer = html("یافت نشد", "<p>این صفحه وجود ندارد.</p>");
            }
            if (answer instanceof byte[]) {
                type = "image/png";
                body = (byte[]) answer;
            } else {
                String text = answer.toString();
                type = text.startsWith("<") ? "text/html; charset=utf-8"
                        : answer instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8";
                body = text.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            type = "text/plain; charset=utf-8";
            body = ("server error: " + e).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("[stub server] " + exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host")
                + exchange.getRequestURI().getPath() + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> form) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    JSONObject userByCodes(String unique, String temporary) throws JSONException {
        JSONObject user = find(data.getJSONArray("users"), "unic", unique);
        return user != null && user.optString("temp").equals(temporary) ? user : null;
    }

    /** A new id or payment code, unique across everything this server makes. */
    int nextId() {
        return ++lastId;
    }

    /** The named list in the data, made empty on first use. */
    JSONArray list(String name) throws JSONException {
        if (!data.has(name)) {
            data.put(name, new JSONArray());
        }
        return data.getJSONArray(name);
    }

    int setting(String name) throws JSONException {
        return data.getJSONObject("settings").getInt(name);
    }

    /** Part (0-based) of a list, settings.pageSize rows a part. */
    JSONArray page(JSONArray all, int part) throws JSONException {
        int size = setting("pageSize");
        JSONArray rows = new JSONArray();
        for (int i = part * size; i >= 0 && i < all.length() && i < (part + 1) * size; i++) {
            rows.put(all.get(i));
        }
        return rows;
    }

    static JSONObject find(JSONArray list, String key, String value) throws JSONException {
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.getJSONObject(i).optString(key).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    static JSONObject obj(Object... keysAndValues) throws JSONException {
        JSONObject object = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    /** The fields of a record whose names start with prefix, nested JSON sent as text (as the app parses it). */
    static JSONObject pick(JSONObject record, String prefix) throws JSONException {
        JSONObject view = new JSONObject();
        for (Iterator<String> keys = record.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.startsWith(prefix)) {
                Object value = record.get(key);
                view.put(key, value instanceof JSONObject || value instanceof JSONArray ? value.toString() : value);
            }
        }
        return view;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html dir=\"rtl\" lang=\"fa\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1>" + body + "</body></html>";
    }
}
