/*
 * A small replacement for the app's servers, for local runs and tests. It serves a data folder
 * (see stubs/data) and nothing else:
 *
 *   HTTP  (default port 80)   <data>/<Host header>/<path>, e.g. app.example/data/app/version
 *                             (asked by 127.0.0.1 or localhost: <data>/<first path segment>/<rest>)
 *   HTTPS (default port 443)  the same mapping, e.g. www.googleapis.com/youtube/v3/search, with a
 *                             self-signed certificate made at start and a trust store written for
 *                             the client JVM (-Djavax.net.ssl.trustStore=..., password "changeit")
 *   WS    PORT1 /get          the lines of <data>/live/get.jsonl, one text frame each
 *   WS    PORT2 /<carno>      the lines of <data>/live/<carno>.jsonl
 *
 * A file named NAME.db.sql is turned into NAME.db (served at the same place) by the sqlite3 CLI at
 * start. Its first lines may name schema files, "-- schema: sf.sql", which are read from the
 * schema folder (default src/main/sql) before the file itself. Query strings are ignored; what
 * has no file gets 404. The WebSocket ports default to PORT1/PORT2 of the served
 * app.example/data/app/accesspoint.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StubServer implements AutoCloseable {

    /** Host names the app's code connects to (plus the live defaults of LiveViewHelper/PersonalLiveHepler). */
    public static final List<String> HOSTS = List.of("app.example", "news.example", "sf-result.example",
            "sf-radio.example", "www.googleapis.com", "timing-server.example", "live-timing.example");

    public static final String TRUST_STORE_PASSWORD = "changeit";

    /** Settings; every setter returns this. Port 0 takes a free port, -1 turns that server off. */
    public static final class Config {
        Path data;
        Path schemaDir = Paths.get("src", "main", "sql");
        Path workDir;
        Path trustStore;
        String bind = "127.0.0.1";
        int httpPort = 80;
        int httpsPort = 443;
        Integer livePort;      // null: PORT1 of the accesspoint file, else 8001
        Integer personalPort;  // null: PORT2 of the accesspoint file, else 8002
        long feedDelayMillis = 100;
        boolean verbose;

        public Config(Path data) { this.data = data; }
        public Config schemaDir(Path p) { schemaDir = p; return this; }
        /** Where the built .db files, the key store and (by default) the trust store go. Default: a temp folder, removed by stop(). */
        public Config workDir(Path p) { workDir = p; return this; }
        public Config trustStore(Path p) { trustStore = p; return this; }
        public Config bind(String address) { bind = address; return this; }
        public Config httpPort(int port) { httpPort = port; return this; }
        public Config httpsPort(int port) { httpsPort = port; return this; }
        public Config livePort(int port) { livePort = port; return this; }
        public Config personalPort(int port) { personalPort = port; return this; }
        public Config feedDelayMillis(long ms) { feedDelayMillis = ms; return this; }
        public Config verbose(boolean v) { verbose = v; return this; }
    }

    private final Config config;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private Path work;
    private boolean tempWork;
    private Path trustStore;
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService executor;
    private FeedServer live;
    private FeedServer personal;

    public StubServer(Path data) { this(new Config(data)); }

    public StubServer(Config config) { this.config = config; }

    // ------------------------------------------------------------------ lifecycle

    /** Builds the databases, then starts every server that is not turned off. */
    public synchronized StubServer start() throws IOException {
        if (!Files.isDirectory(config.data)) {
            throw new IOException("no data folder " + config.data.toAbsolutePath());
        }
        tempWork = config.workDir == null;
        work = tempWork ? Files.createTempDirectory("stub-server") : config.workDir;
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        });
        try {
            Files.createDirectories(work);
            buildDatabases();
            if (config.httpPort >= 0) {
                http = HttpServer.create(new InetSocketAddress(config.bind, config.httpPort), 0);
                http.createContext("/", this::serve);
                http.setExecutor(executor);
                http.start();
            }
            if (config.httpsPort >= 0) {
                SSLContext ssl = makeCertificate();
                https = HttpsServer.create(new InetSocketAddress(config.bind, config.httpsPort), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                https.createContext("/", this::serve);
                https.setExecutor(executor);
                https.start();
            }
            int port1 = config.livePort != null ? config.livePort : accessPointPort("PORT1", 8001);
            int port2 = config.personalPort != null ? config.personalPort : accessPointPort("PORT2", 8002);
            if (port1 >= 0) {
                live = new FeedServer(new InetSocketAddress(config.bind, port1), true);
                live.begin();
            }
            if (port2 >= 0) {
                personal = new FeedServer(new InetSocketAddress(config.bind, port2), false);
                personal.begin();
            }
        } catch (IOException | RuntimeException e) {
            stop();
            throw e;
        }
        return this;
    }

    public synchronized void stop() {
        if (http != null) { http.stop(0); http = null; }
        if (https != null) { https.stop(0); https = null; }
        for (FeedServer f : new FeedServer[] {live, personal}) {
            if (f != null) {
                try { f.stop(500); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            }
        }
        live = null;
        personal = null;
        if (executor != null) { executor.shutdownNow(); executor = null; }
        if (tempWork && work != null) {
            try (Stream<Path> s = Files.walk(work)) {
                s.sorted(Collections.reverseOrder()).forEach(p -> p.toFile().delete());
            } catch (IOException e) {
                // a temp folder left behind is harmless
            }
            tempWork = false;
        }
    }

    @Override
    public void close() { stop(); }

    // ------------------------------------------------------------------ accessors

    public int httpPort() { return http == null ? -1 : http.getAddress().getPort(); }
    public int httpsPort() { return https == null ? -1 : https.getAddress().getPort(); }
    public int livePort() { return live == null ? -1 : live.getPort(); }
    public int personalPort() { return personal == null ? -1 : personal.getPort(); }
    /** Trust store (JKS, password {@link #TRUST_STORE_PASSWORD}) holding the HTTPS certificate; null without HTTPS. */
    public Path trustStore() { return trustStore; }
    public Path workDir() { return work; }

    /**
     * An SSL context that trusts the stub's certificate, e.g. for
     * HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSslContext().getSocketFactory())
     * when the JVM's default trust store was fixed before the server started.
     */
    public SSLContext clientSslContext() throws IOException {
        if (trustStore == null) throw new IllegalStateException("HTTPS is off");
        try (InputStream in = Files.newInputStream(trustStore)) {
            KeyStore trust = KeyStore.getInstance("JKS");
            trust.load(in, TRUST_STORE_PASSWORD.toCharArray());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, tmf.getTrustManagers(), null);
            return ssl;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
    /** One entry per request, e.g. "GET app.example/data/app/version 200" or "WS 9001 /get". */
    public List<String> requests() { return Collections.unmodifiableList(requests); }

    /** The file served for host + path (built file first, then the data folder), or null. */
    public Path resolve(String host, String path) {
        List<String> parts = new ArrayList<>();
        parts.add(host.toLowerCase(Locale.ROOT));
        for (String s : path.split("/")) {
            if (s.isEmpty()) continue;
            if (s.equals(".") || s.equals("..") || s.contains("\\")) return null;
            parts.add(s);
        }
        if (parts.get(0).isEmpty() || parts.get(0).contains("/") || parts.get(0).startsWith(".")) return null;
        for (Path root : new Path[] {work, config.data}) {
            if (root == null) continue;
            Path p = root;
            for (String s : parts) p = p.resolve(s);
            if (Files.isRegularFile(p)) return p;
        }
        return null;
    }

    /** Writes a hosts file (for -Djdk.net.hosts.file) naming HOSTS and the data folder's host folders at 127.0.0.1. */
    public static void writeHostsFile(Path out, Path data) throws IOException {
        Set<String> names = new TreeSet<>(HOSTS);
        if (data != null && Files.isDirectory(data)) {
            try (Stream<Path> s = Files.list(data)) {
                s.filter(Files::isDirectory).map(p -> p.getFileName().toString())
                        .filter(n -> n.contains(".")).forEach(names::add);
            }
        }
        StringBuilder b = new StringBuilder("127.0.0.1 localhost\n");
        for (String n : names) b.append("127.0.0.1 ").append(n).append('\n');
        if (out.getParent() != null) Files.createDirectories(out.getParent());
        Files.writeString(out, b.toString());
    }

    // ------------------------------------------------------------------ databases

    private static final Pattern SCHEMA = Pattern.compile("^--\\s*schema:\\s*(.+?)\\s*$");

    private void buildDatabases() throws IOException {
        List<Path> sources;
        try (Stream<Path> s = Files.walk(config.data)) {
            sources = s.filter(p -> Files.isRegularFile(p) && p.getFileName().toString().endsWith(".db.sql"))
                    .sorted().collect(Collectors.toList());
        }
        for (Path src : sources) {
            String rel = config.data.relativize(src).toString();
            Path out = work.resolve(rel.substring(0, rel.length() - 4));
            Files.createDirectories(out.getParent());
            Files.deleteIfExists(out);
            ByteArrayOutputStream script = new ByteArrayOutputStream();
            for (String line : Files.readAllLines(src, StandardCharsets.UTF_8)) {
                Matcher m = SCHEMA.matcher(line);
                if (!m.matches()) break;
                for (String name : m.group(1).split("[,\\s]+")) {
                    Path schema = config.schemaDir.resolve(name);
                    if (!Files.isRegularFile(schema)) {
                        throw new IOException("schema " + schema.toAbsolutePath() + " named in " + src + " not found");
                    }
                    script.write(Files.readAllBytes(schema));
                    script.write('\n');
                }
            }
            script.write(Files.readAllBytes(src));
            sqlite(out, script.toByteArray(), src);
        }
    }

    private static void sqlite(Path db, byte[] script, Path source) throws IOException {
        Process p = new ProcessBuilder("sqlite3", "-bail", db.toString()).redirectErrorStream(true).start();
        try (OutputStream in = p.getOutputStream()) {
            in.write(script);
        }
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (!p.waitFor(60, TimeUnit.SECONDS)) {
                p.destroyForcibly();
                throw new IOException("sqlite3 timed out on " + source);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        if (p.exitValue() != 0) {
            throw new IOException("sqlite3 failed on " + source + ": " + output.trim());
        }
    }

    // ------------------------------------------------------------------ HTTP(S)

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String host = hostName(ex.getRequestHeaders().getFirst("Host"));
            URI uri = ex.getRequestURI();
            // The query string is not used to pick a file, so every youtube/v3/search request gets
            // the same saved response whatever its parameters. The YouTube Data API instead
            // answers search according to its parameters, such as q, and refuses a request that
            // carries no valid key.
            String path = uri.getPath() == null ? "/" : uri.getPath();
            String method = ex.getRequestMethod();
            boolean head = method.equals("HEAD");
            Path file = host.isEmpty() ? null : resolve(host, path);
            if (file == null && LOCAL.contains(host)) {
                // http://127.0.0.1:PORT/<host>/<path>, for clients that cannot set the Host header
                String[] split = path.replaceFirst("^/+", "").split("/", 2);
                if (split.length == 2) file = resolve(split[0], "/" + split[1]);
            }
            int status = !method.equals("GET") && !head ? 405 : file == null ? 404 : 200;
            byte[] body = status == 200 ? Files.readAllBytes(file) : status == 404
                    ? "not found\n".getBytes(StandardCharsets.UTF_8) : new byte[0];
            ex.getResponseHeaders().set("Content-Type", status == 200 ? contentType(file) : "text/plain; charset=utf-8");
            log(method + " " + host + path + " " + status);
            if (head || body.length == 0) {
                if (head) ex.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
                ex.sendResponseHeaders(status, -1);
            } else {
                ex.sendResponseHeaders(status, body.length);
                ex.getResponseBody().write(body);
            }
        }
    }

    private static final Set<String> LOCAL = Set.of("127.0.0.1", "localhost", "::1");

    static String hostName(String header) {
        if (header == null) return "";
        String h = header.trim();
        if (h.startsWith("[")) {
            int end = h.indexOf(']');
            return end < 0 ? "" : h.substring(1, end);
        }
        int colon = h.indexOf(':');
        if (colon >= 0 && colon == h.lastIndexOf(':')) h = h.substring(0, colon);
        return h.toLowerCase(Locale.ROOT);
    }

    private static String contentType(Path file) {
        String n = file.getFileName().toString().toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".db")) return "application/octet-stream";
        if (n.endsWith(".xml") || n.endsWith(".php") || n.endsWith(".rss")) return "application/xml; charset=utf-8";
        if (n.endsWith(".json") || n.equals("search") || n.equals("accesspoint")) return "application/json; charset=utf-8";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        return "text/plain; charset=utf-8";
    }

    private int accessPointPort(String key, int fallback) throws IOException {
        Path ap = resolve("app.example", "/data/app/accesspoint");
        if (ap != null) {
            Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?(\\d+)").matcher(Files.readString(ap));
            if (m.find()) return Integer.parseInt(m.group(1));
        }
        return fallback;
    }

    /** Makes a self-signed key with the JDK keytool, writes the trust store, returns the server's SSL context. */
    private SSLContext makeCertificate() throws IOException {
        char[] pw = TRUST_STORE_PASSWORD.toCharArray();
        Path keyStore = work.resolve("https-key.p12");
        trustStore = config.trustStore != null ? config.trustStore : work.resolve("truststore.jks");
        try {
            if (!Files.exists(keyStore)) {
                String san = "SAN=" + HOSTS.stream().map(h -> "dns:" + h).collect(Collectors.joining(","))
                        + ",dns:localhost,ip:127.0.0.1";
                Path keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool");
                Process p = new ProcessBuilder(Files.isExecutable(keytool) ? keytool.toString() : "keytool",
                        "-genkeypair", "-alias", "stub", "-keyalg", "EC", "-groupname", "secp256r1",
                        "-validity", "3650", "-dname", "CN=www.googleapis.com, O=Stub Server", "-ext", san,
                        "-keystore", keyStore.toString(), "-storetype", "PKCS12",
                        "-storepass", TRUST_STORE_PASSWORD, "-keypass", TRUST_STORE_PASSWORD)
                        .redirectErrorStream(true).start();
                String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                if (p.waitFor() != 0) throw new IOException("keytool failed: " + output.trim());
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keyStore)) {
                keys.load(in, pw);
            }
            Certificate cert = keys.getCertificate("stub");
            KeyStore trust = KeyStore.getInstance("JKS");
            trust.load(null, null);
            trust.setCertificateEntry("stub-server", cert);
            if (trustStore.getParent() != null) Files.createDirectories(trustStore.getParent());
            try (OutputStream out = Files.newOutputStream(trustStore)) {
                trust.store(out, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            return ssl;
        } catch (IOException e) {
            throw e;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        } catch (Exception e) {
            throw new IOException("cannot make the HTTPS certificate", e);
        }
    }

    private void log(String line) {
        requests.add(line);
        if (config.verbose) System.out.println("[stub] " + line);
    }

    // ------------------------------------------------------------------ live-timing WebSockets

    private static final Pattern CARNO = Pattern.compile("/(\\d+)");

    /** Sends each connection the lines of its feed file, one frame per line, then keeps it open. */
    private final class FeedServer extends WebSocketServer {
        private final boolean session;
        private final CountDownLatch started = new CountDownLatch(1);
        private volatile Exception failure;

        FeedServer(InetSocketAddress address, boolean session) {
            super(address);
            this.session = session;
            setReuseAddr(true);
            setDaemon(true);
        }

        void begin() throws IOException {
            start();
            try {
                if (!started.await(10, TimeUnit.SECONDS)) throw new IOException("WebSocket server did not start");
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException(e);
            }
            if (failure != null) throw new IOException("WebSocket server on " + getAddress() + ": " + failure, failure);
        }

        /** The feed file of a request path, or null: "/get" on PORT1, "/<carno>" on PORT2. */
        Path feed(String descriptor) {
            String path = descriptor == null ? "" : descriptor.replaceFirst("\\?.*$", "");
            String name;
            if (session) {
                if (!path.equals("/get")) return null;
                name = "get";
            } else {
                Matcher m = CARNO.matcher(path);
                if (!m.matches()) return null;
                name = m.group(1);
            }
            Path p = config.data.resolve("live").resolve(name + ".jsonl");
            return Files.isRegularFile(p) ? p : null;
        }

        @Override
        public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft,
                ClientHandshake request) throws InvalidDataException {
            if (feed(request.getResourceDescriptor()) == null) {
                log("WS " + getPort() + " " + request.getResourceDescriptor() + " 404");
                throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "no feed for " + request.getResourceDescriptor());
            }
            return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            Path file = feed(handshake.getResourceDescriptor());
            log("WS " + getPort() + " " + handshake.getResourceDescriptor());
            if (file == null) {
                conn.close(CloseFrame.POLICY_VALIDATION, "no feed");
                return;
            }
            Thread sender = new Thread(() -> send(conn, file), "stub-feed-" + handshake.getResourceDescriptor());
            sender.setDaemon(true);
            conn.setAttachment(sender);
            sender.start();
        }

        private void send(WebSocket conn, Path file) {
            try {
                for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                    String text = line.trim();
                    if (text.isEmpty() || text.startsWith("#") || text.startsWith("//")) continue;
                    Thread.sleep(config.feedDelayMillis);
                    if (!conn.isOpen()) return;
                    conn.send(text);
                }
            } catch (InterruptedException e) {
                // connection closed or server stopped
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (RuntimeException e) {
                if (conn.isOpen()) throw e; // a send after the close is not an error
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            Object sender = conn.getAttachment();
            if (sender instanceof Thread) ((Thread) sender).interrupt();
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            // the app sends nothing; anything received is ignored
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {          // failure of the server itself, e.g. port in use
                failure = ex;
                started.countDown();
            } else if (config.verbose) {
                System.out.println("[stub] WS error: " + ex);
            }
        }

        @Override
        public void onStart() {
            setConnectionLostTimeout(60);
            started.countDown();
        }
    }

    // ------------------------------------------------------------------ command line

    /**
     * java -cp ... stubs.StubServer [--data stubs/data] [--schema src/main/sql] [--work target/stub-server]
     *   [--bind 127.0.0.1] [--http 80] [--https 443] [--ws1 PORT1] [--ws2 PORT2] [--delay 100]
     *   [--truststore FILE] [--hosts FILE] [--quiet]
     * Runs until killed.
     */
    public static void main(String[] args) throws Exception {
        Path data = Paths.get("stubs", "data");
        Path hosts = null;
        List<String[]> settings = new ArrayList<>();
        boolean verbose = true;
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            if (a.equals("--quiet")) { verbose = false; continue; }
            if (a.equals("-h") || a.equals("--help") || i + 1 >= args.length) {
                System.out.println("usage: stubs.StubServer [--data DIR] [--schema DIR] [--work DIR] [--bind ADDR]"
                        + " [--http N] [--https N] [--ws1 N] [--ws2 N] [--delay MS] [--truststore FILE]"
                        + " [--hosts FILE] [--quiet]   (port -1 = off)");
                System.exit(a.startsWith("-h") || a.equals("--help") ? 0 : 2);
            }
            String v = args[++i];
            if (a.equals("--data")) data = Paths.get(v);
            else if (a.equals("--hosts")) hosts = Paths.get(v);
            else settings.add(new String[] {a, v});
        }
        Config c = new Config(data).workDir(Paths.get("target", "stub-server")).verbose(verbose);
        for (String[] s : settings) {
            switch (s[0]) {
                case "--schema": c.schemaDir(Paths.get(s[1])); break;
                case "--work": c.workDir(Paths.get(s[1])); break;
                case "--bind": c.bind(s[1]); break;
                case "--http": c.httpPort(Integer.parseInt(s[1])); break;
                case "--https": c.httpsPort(Integer.parseInt(s[1])); break;
                case "--ws1": c.livePort(Integer.parseInt(s[1])); break;
                case "--ws2": c.personalPort(Integer.parseInt(s[1])); break;
                case "--delay": c.feedDelayMillis(Long.parseLong(s[1])); break;
                case "--truststore": c.trustStore(Paths.get(s[1])); break;
                default:
                    System.err.println("unknown option " + s[0]);
                    System.exit(2);
            }
        }
        if (hosts != null) writeHostsFile(hosts, data);
        StubServer server = new StubServer(c).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("stub server: data " + data.toAbsolutePath() + ", built files in " + server.workDir().toAbsolutePath());
        System.out.println("  http " + server.httpPort() + ", https " + server.httpsPort()
                + ", ws /get " + server.livePort() + ", ws /<carno> " + server.personalPort()
                + " on " + c.bind);
        if (server.trustStore() != null) {
            System.out.println("  client JVM: -Djavax.net.ssl.trustStore=" + server.trustStore().toAbsolutePath()
                    + " -Djavax.net.ssl.trustStorePassword=" + TRUST_STORE_PASSWORD);
        }
        if (hosts != null) System.out.println("  -Djdk.net.hosts.file=" + hosts.toAbsolutePath());
        System.out.println("ready");
        Thread.currentThread().join();
    }
}
