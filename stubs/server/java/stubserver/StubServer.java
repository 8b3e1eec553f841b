// Replacement for the app's REST backend (INet / INetKF), which cannot be had: a small HTTP/1.1
// server on 127.0.0.1 that answers proxy-style requests for any host (routed by path only) and
// CONNECT tunnels (TLS ended with a keystore made by the JDK's keytool at first start).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.BufferedInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class StubServer {
    /** Data file override; null means stubs/server/data.json under the working dir (or the classpath). */
    public static String dataFile;
    public static final String STORE_PASSWORD = "changeit";

    private static volatile StubServer current;
    private static String trustStore;
    private static SSLContext sslContext;

    private final ServerSocket serverSocket;
    private final Store store;
    private final Api api;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final Set<Socket> open = Collections.synchronizedSet(new HashSet<Socket>());
    private volatile boolean running = true;

    public StubServer(int port, String dataPath) throws IOException {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        store = Store.load(dataPath);
        api = new Api(store);
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        pool.execute(this::acceptLoop);
    }

    /** Starts a server with a fresh store; port 0 picks any free port. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port, dataFile);
            current = s;
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server failed to start: " + e, e);
        }
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        synchronized (open) {
            for (Socket s : open) {
                try {
                    // Reset, not close: the app's pooled connections would keep the port half-closed
                    // (FIN-WAIT-2) and the next server on the same port could not bind.
                    s.setSoLinger(true, 0);
                    s.close();
                } catch (IOException ignored) {
                }
            }
        }
        pool.shutdownNow();
        // A socket closed while its accept() blocks is released only when that thread leaves
        // accept, so wait for it: a new server on the same port would fail to bind before
        try {
            pool.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
        if (current == this) current = null;
    }

    /** Sets the JVM proxy and trust store properties so OkHttp, Retrofit and Glide reach this server. */
    public void installAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port()));
        System.setProperty("javax.net.ssl.trustStore", trustStorePath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    // ---- test hooks -------------------------------------------------------------------------

    public static StubServer current() {
        return current;
    }

    /** State of the last started server. */
    public static Store store() {
        return current == null ? null : current.store;
    }

    /** Code of the last captcha image handed out (login then has to send it once). */
    public static String lastCaptcha() {
        return store().captcha;
    }

    /** Identify code last stored for the account by getIdentifyCode. */
    public static String lastCode(String account) {
        return store().codes.get(account);
    }

    /** Latest app version the server reports; "2.1.0" means no update dialog. */
    public static void setVersion(String versionNo) {
        store().version.addProperty("versionNo", versionNo);
    }

    public static String trustStorePassword() {
        return STORE_PASSWORD;
    }

    /** PKCS12 trust store holding the certificate used for CONNECT tunnels (made on first call). */
    public static synchronized String trustStorePath() {
        if (trustStore == null) initTls();
        return trustStore;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        if (args.length > 1) dataFile = args[1];
        StubServer s = start(port);
        System.out.println("stub server listening on 127.0.0.1:" + s.port());
        System.out.println("trust store: " + trustStorePath() + " (password " + STORE_PASSWORD + ")");
        Thread.currentThread().join();
    }

    // ---- TLS ----------------------------------------------------------------------------------

    private static synchronized SSLContext ssl() throws Exception {
        if (sslContext == null) initTls();
        return sslContext;
    }

    private static void initTls() {
        try {
            File dir = new File("target").isDirectory() ? new File("target", "stub-server-tls")
                    : new File(System.getProperty("java.io.tmpdir"), "stub-server-tls");
            dir.mkdirs();
            File keys = new File(dir, "server.p12");
            File trust = new File(dir, "trust.p12");
            File cert = new File(dir, "server.cer");
            if (!keys.isFile() || !trust.isFile()) {
                keys.delete();
                trust.delete();
                keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-dname", "CN=service-desk.example", "-ext",
                        "SAN=dns:service-desk.example,dns:*.example,dns:localhost,ip:127.0.0.1",
                        "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", STORE_PASSWORD,
                        "-keypass", STORE_PASSWORD);
                keytool("-exportcert", "-rfc", "-alias", "stub", "-keystore", keys.getPath(), "-storepass", STORE_PASSWORD,
                        "-file", cert.getPath());
                keytool("-importcert", "-noprompt", "-alias", "stub", "-file", cert.getPath(), "-storetype", "PKCS12",
                        "-keystore", trust.getPath(), "-storepass", STORE_PASSWORD);
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keys)) {
                ks.load(in, STORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, STORE_PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            sslContext = ctx;
            trustStore = trust.getAbsolutePath();
        } catch (Exception e) {
            throw new IllegalStateException("cannot make the TLS keystore: " + e, e);
        }
    }

    private static void keytool(String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        System.arraycopy(args, 0, cmd, 1, args.length);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    /** One parsed request. */
    public static class Req {
        public String method, path, host;
        public boolean https;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body = new byte[0];
        public JsonObject user;
        public String token;

        public String q(String name) {
            return query.get(name);
        }

        public JsonElement json() {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            return s.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(s);
        }

        public JsonObject obj() {
            JsonElement e = json();
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    /** A raw answer (images, pages, errors). */
    public static class Resp {
        final int code;
        final String type;
        final byte[] body;

        public Resp(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = serverSocket.accept();
                pool.execute(() -> serve(s, false));
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    private void serve(Socket s, boolean https) {
        open.add(s);
        try {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (running) {
                String line = readLine(in);
                if (line == null) return;
                if (line.isEmpty()) continue;
                String[] parts = line.split(" ");
                if (parts.length < 2) return;
                Req r = new Req();
                r.method = parts[0].toUpperCase(Locale.ROOT);
                r.https = https;
                String h;
                while ((h = readLine(in)) != null && !h.isEmpty()) {
                    int c = h.indexOf(':');
                    if (c > 0) r.headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
                }
                if ("CONNECT".equals(r.method)) {
                    tunnel(s, out, parts[1]);
                    return;
                }
                if ("100-continue".equalsIgnoreCase(r.headers.get("expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
                readBody(in, r);
                parseTarget(r, parts[1]);
                Resp resp;
                try {
                    resp = api.handle(r);
                } catch (Exception e) {
                    JsonObject err = new JsonObject();
                    err.addProperty("status", 500);
                    err.addProperty("result", false);
                    err.addProperty("message", "服务器错误: " + e);
                    resp = new Resp(500, Api.JSON, err.toString().getBytes(StandardCharsets.UTF_8));
                }
                write(out, resp, r.method.equals("HEAD"));
                if ("close".equalsIgnoreCase(r.headers.get("connection"))) return;
            }
        } catch (IOException ignored) {
        } finally {
            open.remove(s);
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void tunnel(Socket s, OutputStream out, String authority) throws IOException {
        SSLContext ctx;
        try {
            ctx = ssl();
        } catch (Exception e) {
            out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            return;
        }
        out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        // A real CONNECT proxy would open a socket to the requested host and port and relay raw
        // bytes both ways. Here the port part of the authority is dropped and nothing is
        // forwarded: TLS is ended on the client's own socket with the locally made certificate.
        // The host only names the SSL socket, and the decrypted requests go back through serve
        // with https set.
        int c = authority.lastIndexOf(':');
        String host = c > 0 ? authority.substring(0, c) : authority;
        SSLSocket tls = (SSLSocket) ctx.getSocketFactory().createSocket(s, host, s.getPort(), true);
        tls.setUseClientMode(false);
        tls.startHandshake();
        serve(tls, true);
    }

    private static void parseTarget(Req r, String target) {
        String rawQuery = null;
        try {
            if (target.startsWith("http://") || target.startsWith("https://")) {
                URI u = new URI(target);
                r.host = u.getHost();
                r.path = u.getRawPath();
                rawQuery = u.getRawQuery();
            } else {
                int q = target.indexOf('?');
                r.path = q < 0 ? target : target.substring(0, q);
                rawQuery = q < 0 ? null : target.substring(q + 1);
                r.host = r.headers.get("host");
            }
            r.path = URLDecoder.decode(r.path == null || r.path.isEmpty() ? "/" : r.path, "UTF-8");
            if (rawQuery != null) {
                for (String kv : rawQuery.split("&")) {
                    if (kv.isEmpty()) continue;
                    int e = kv.indexOf('=');
                    String k = URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8");
                    r.query.put(k, e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
                }
            }
        } catch (Exception e) {
            // If the target cannot be parsed or decoded, the raw target becomes the path and the
            // query stays empty. The request is still handed to the API, where a standard HTTP
            // server would answer 400.
            r.path = target;
        }
    }

    private static void readBody(InputStream in, Req r) throws IOException {
        String len = r.headers.get("content-length");
        if (len != null) {
            r.body = readN(in, Integer.parseInt(len.trim()));
        } else if ("chunked".equalsIgnoreCase(r.headers.get("transfer-encoding"))) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in);
                if (size == null) break;
                int semi = size.indexOf(';');
                int n = Integer.parseInt((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
                if (n == 0) {
                    String t;
                    // Chunked trailer lines are read and dropped, not merged into the request
                    // headers as HTTP/1.1 allows.
                    while ((t = readLine(in)) != null && !t.isEmpty()) {
                    }
                    break;
                }
                buf.write(readN(in, n));
                readLine(in);
            }
            r.body = buf.toByteArray();
        }
    }

    private static void write(OutputStream out, Resp resp, boolean head) throws IOException {
        // Any code other than 200 or 404 gets the reason phrase "Error", so a 500 goes out as
        // "HTTP/1.1 500 Error" rather than the standard "Internal Server Error".
        String reason = resp.code == 200 ? "OK" : resp.code == 404 ? "Not Found" : "Error";
        String h = "HTTP/1.1 " + resp.code + " " + reason + "\r\nContent-Type: " + resp.type
                + "\r\nContent-Length: " + resp.body.length + "\r\nConnection: keep-alive\r\n\r\n";
        out.write(h.getBytes(StandardCharsets.ISO_8859_1));
        if (!head) out.write(resp.body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') break;
            if (b != '\r') buf.write(b);
        }
        if (b == -1 && buf.size() == 0) return null;
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int k = in.read(b, off, n - off);
            if (k < 0) throw new IOException("body cut short");
            off += k;
        }
        return b;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int k;
        while ((k = in.read(b)) > 0) buf.write(b, 0, k);
        return buf.toByteArray();
    }
}
