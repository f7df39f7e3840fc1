/*
 * Starts a separate JVM running stubserver.StubServer when nothing answers on the loopback HTTPS
 * port, and sends that server control requests between tests. The child process gets
 * target/classes and the android-all jar of the test class path, a key store under target/stub and
 * a JSON data file, and writes its output to target/stub/server.log. Every control is a POST of a
 * form body, and reset, set, fail and markPaid differ only in the control name and the body. Once
 * started, the server serves every later test in the same JVM, so reset is the usual first call.
 */
package stubserver;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Brings up the stand-in server (its own process) when nothing listens on 127.0.0.1:443, and drives its test controls. */
public final class Backend {

    /**
     * Kept only so that the shutdown hook can end the child when the test JVM exits.
     */
    private static Process process;

    private Backend() {
    }

    /**
     * Synchronized so that two callers cannot both find the port closed and start two servers.
     */
    public static synchronized void ensureRunning() throws Exception {
        if (listening()) {
            return;
        }
        String androidAll = null;
        // The last class path entry that contains android-all is used; if none does, androidAll
        // stays null.
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (entry.contains("android-all")) {
                androidAll = entry;
            }
        }
        ProcessBuilder builder = new ProcessBuilder(
                System.getProperty("java.home") + "/bin/java", "-cp", "target/classes" + File.pathSeparator + androidAll,
                "stubserver.StubServer", "target/stub/server.p12", "stubpass", "stubs/server-data.json");
        builder.redirectErrorStream(true).redirectOutput(new File("target/stub/server.log"));
        process = builder.start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Polls up to 200 times, 100 ms apart, so the server has about 20 seconds to start
        // accepting connections.
        for (int i = 0; i < 200 && !listening(); i++) {
            Thread.sleep(100);
        }
        if (!listening()) {
            throw new IllegalStateException("the stand-in server did not start; see target/stub/server.log");
        }
    }

    /** Puts the server back to its data file's state. */
    public static void reset() throws Exception {
        ensureRunning();
        call("reset", "");
    }

    /** Sets one value of the server's fixed data for this run, e.g. set("latestVersion.version", "27"). */
    public static void set(String key, String value) throws Exception {
        call("set", "key=" + URLEncoder.encode(key, "UTF-8") + "&value=" + URLEncoder.encode(value, "UTF-8"));
    }

    /** Makes one endpoint fail, by the last part of its URL (e.g. "Login.aspx"): mode "network" drops the connection, "server" answers 500. */
    public static void fail(String endpoint, String mode) throws Exception {
        // The mode goes unencoded, so it has to be a plain word such as network or server.
        call("fail", "name=" + URLEncoder.encode(endpoint, "UTF-8") + "&mode=" + mode);
    }

    /** Marks a pending gateway payment (its order number) paid, as the gateway would; the server then completes it. */
    public static void markPaid(String orderNo) throws Exception {
        call("markpaid", "orderNo=" + URLEncoder.encode(orderNo, "UTF-8"));
    }

    static void call(String control, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://m.topupservice.example/stub/" + control).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Any answer other than 200 throws, so a misspelled control or key stops the test at once.
        if (c.getResponseCode() != 200) {
            throw new IllegalStateException("stub control " + control + " answered " + c.getResponseCode());
        }
        c.disconnect();
    }

    private static boolean listening() {
        try (Socket s = new Socket()) {
            // A connection made within 200 ms counts as running; any exception, a timeout
            // included, counts as not running.
            s.connect(new InetSocketAddress("127.0.0.1", 443), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
