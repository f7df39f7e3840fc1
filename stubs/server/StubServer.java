/*
 * Stand-in for the app's backend (the https://m.*.example hosts), which can't be had here.
 * Plain Java in its own process: HTTPS on 127.0.0.1:443 through com.sun.net.httpserver, which answers
 * "HTTP/1.1 200 OK" as every caller in the app requires. It keeps its state (customers and their sessions)
 * in memory and computes each answer from the request; its fixed data is stubs/server-data.json.
 * Replies have the shape the app's parsers read: {"NewDataSet":{"StatusResult":{...}, "Table":...}}.
 *
 * Run: java -cp <classes with org.json> stubserver.StubServer <keystore.p12> <password> <server-data.json> [port]
 * Paths under /stub/ are for tests only (reset the state).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    private final String dataPath;
    JSONObject data;
    /** Customers by customerId; each one a copy of its data-file record plus what the server adds. */
    final Map<String, JSONObject> customers = new HashMap<>();
    /** Endpoints told by a test to fail: name -> "network" (the connection drops) or "server" (500). */
    final Map<String, String> failures = new HashMap<>();

    StubServer(String dataPath) throws Exception {
        this.dataPath = dataPath;
        reset();
    }

    synchronized void reset() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8));
        customers.clear();
        failures.clear();
        JSONArray list = data.getJSONArray("customers");
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = new JSONObject(list.getJSONObject(i).toString());
            customers.put(c.getString("customerId"), c);
        }
    }

    public static void main(String[] args) throws Exception {
        char[] password = args[1].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        int port = args.length > 3 ? Integer.parseInt(args[3]) : 443;
        StubServer stub = new StubServer(args[2]);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", stub::handle);
        server.start();
        System.out.println("stub server listening on 127.0.0.1:" + port);
    }

    void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parseForm(readAll(exchange.getRequestBody()));
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                params.putAll(parseForm(query));
            }
            String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
            // Test-set failures are checked by the last part of the path in lower case before any
            // endpoint runs, so a "network" or "server" failure affects every request to that
            // endpoint name until the next reset.
            String failure = failures.get(name);
            if ("network".equals(failure)) {
                // the server gives up on the exchange and drops the connection without a reply
                throw new IllegalStateException("dropped for a test: " + path);
            }
            if ("server".equals(failure)) {
                send(exchange, 500, "{}");
                return;
            }
            Object reply;
            synchronized (this) {
                // Paths under /stub/ reach only the test controls, which this stub adds. Every
                // other path goes to Endpoints, and the lock keeps the in-memory customers and
                // data consistent while one reply is computed.
                reply = path.startsWith("/stub/") ? control(name, params) : Endpoints.answer(this, name, params);
            }
            if (reply == null) {
                send(exchange, 404, "{\"error\":\"no such endpoint: " + path + "\"}");
            } else {
                send(exchange, 200, reply.toString());
            }
        } catch (IllegalStateException dropped) {
            throw dropped;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(exchange, 500, "{\"error\":\"" + e + "\"}");
            } catch (Exception ignored) {
                // the client went away
            }
        }
    }

    /** Test-only controls. */
    private Object control(String name, Map<String, String> params) throws Exception {
        if (name.equals("reset")) {
            reset();
            return "{}";
        }
        if (name.equals("set")) {
            // sets a value of the fixed data for this run, e.g. latestVersion.version=27
            String[] key = params.get("key").split("\\.");
            JSONObject target = data;
            for (int i = 0; i < key.length - 1; i++) {
                target = target.getJSONObject(key[i]);
            }
            target.put(key[key.length - 1], params.get("value"));
            return "{}";
        }
        if (name.equals("fail")) {
            // makes one endpoint (the last part of its URL, lower case) fail: mode "network" or "server"
            failures.put(params.get("name").toLowerCase(Locale.ROOT), params.get("mode"));
            return "{}";
        }
        return Endpoints.control(this, name, params);
    }

    // ---- helpers for the endpoints ----

    /** {"NewDataSet":{"StatusResult":{"Status":..,"Message":..,"ValidCustomer":1}}} */
    static JSONObject status(int status, String message) throws Exception {
        JSONObject result = new JSONObject();
        result.put("Status", String.valueOf(status));
        result.put("Message", message);
        result.put("ValidCustomer", "1");
        JSONObject dataSet = new JSONObject();
        dataSet.put("StatusResult", result);
        if (status != 1) {
            dataSet.put("ErrorResult", new JSONObject().put("Error", message));
        }
        return new JSONObject().put("NewDataSet", dataSet);
    }

    static JSONObject dataSet(JSONObject reply) throws Exception {
        return reply.getJSONObject("NewDataSet");
    }

    /** The customer whose session (customer id and token) a request names, or null. */
    JSONObject session(String customerId, String token) {
        JSONObject c = customerId == null ? null : customers.get(customerId);
        if (c == null || token == null || !token.equals(c.optString("uniqueId", null))) {
            return null;
        }
        return c;
    }

    /** The reply for a request whose session is not valid. */
    static JSONObject expired() throws Exception {
        JSONObject reply = status(0, "Your session has expired. Please sign in again.");
        dataSet(reply).getJSONObject("StatusResult").put("ValidCustomer", "0");
        return reply;
    }

    JSONObject customerByEmail(String email) {
        for (JSONObject c : customers.values()) {
            if (c.optString("email").equalsIgnoreCase(email)) {
                return c;
            }
        }
        return null;
    }

    /** A list kept on a record (a customer's entries, orders, notifications, deposits), made when first used. */
    static JSONArray list(JSONObject record, String key) throws Exception {
        if (!record.has(key)) {
            record.put(key, new JSONArray());
        }
        return record.getJSONArray(key);
    }

    /** Now as the backend writes dates: yyyyMMdd HH:mm. */
    static String now() {
        return new java.text.SimpleDateFormat("yyyyMMdd HH:mm", Locale.ROOT).format(new java.util.Date());
    }

    private int lastId = 1000;

    /** A new id, unique in this run (orders, entries, payments). */
    String nextId() {
        return String.valueOf(++lastId);
    }

    static String newToken() {
        return UUID.randomUUID().toString();
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, String body) throws Exception {
        // ASCII only: the app decodes each 1024-byte chunk on its own
        StringBuilder ascii = new StringBuilder();
        for (char ch : body.toCharArray()) {
            ascii.append(ch < 128 ? String.valueOf(ch) : String.format("\\u%04x", (int) ch));
        }
        byte[] bytes = ascii.toString().getBytes(StandardCharsets.US_ASCII);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
