/*
 * Stand-in for the servers that the app names and that can't be reached here: the public-IP page,
 * the IP-to-country page, reverse geocoding, the server pointer, the file listing and file server,
 * the version text and the web API (a licence server that always refuses). It is one HTTP server on
 * 127.0.0.1, with an HTTPS twin behind a CONNECT tunnel for the addresses the app asks for over TLS;
 * the app reaches both through the JVM's proxy settings, so no URL in the app changes. The TLS
 * certificate is made once per JVM with the JDK's keytool, and the JVM is told to trust it.
 * Every answer is computed from the request and from the files beside it (data/ and files/).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StandInServer implements Closeable {
    /** The hosts the app asks for over TLS, which the certificate names. */
    private static final String TLS_HOSTS = "dns:downloads.vendor.example";
    private static final char[] KEY_PASSWORD = "stand-in".toCharArray();
    private static SSLContext tls;

    private final Path root;
    private final HttpServer server;
    private final HttpsServer httpsServer;
    private final ServerSocket tunnel;
    private final List<String> requests = new ArrayList<>();
    private volatile String version;

    private StandInServer(Path root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        httpsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
        httpsServer.createContext("/", this::handle);
        httpsServer.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        final Thread acceptor = new Thread(this::acceptTunnels, "stand-in tunnel");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The certificate and key for the TLS hosts, made with keytool on first use in this JVM. */
    private static synchronized SSLContext tls() throws IOException {
        if (tls == null) {
            try {
                final Path store = Files.createTempDirectory("stand-in").resolve("stand-in.p12");
                final Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                        "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-dname", "CN=stand-in", "-ext", "SAN=" + TLS_HOSTS, "-storetype", "PKCS12",
                        "-keystore", store.toString(), "-storepass", new String(KEY_PASSWORD)).inheritIO().start();
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
                final KeyStore keyStore = KeyStore.getInstance("PKCS12");
                try (InputStream in = Files.newInputStream(store)) {
                    keyStore.load(in, KEY_PASSWORD);
                }
                final KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keys.init(keyStore, KEY_PASSWORD);
                final TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trust.init(keyStore);
                tls = SSLContext.getInstance("TLS");
                tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
            } catch (InterruptedException | java.security.GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        return tls;
    }

    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                final Socket client = tunnel.accept();
                new Thread(() -> openTunnel(client), "stand-in tunnel").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers a proxy's CONNECT and then joins the client to the HTTPS server, byte for byte. */
    private void openTunnel(Socket client) {
        try (Socket from = client; Socket to = new Socket(InetAddress.getLoopbackAddress(), httpsServer.getAddress().getPort())) {
            final InputStream in = from.getInputStream();
            // The CONNECT request's head ends with an empty line.
            int last = 0;
            int b;
            while ((b = in.read()) != -1 && (last = (last << 8) | b) != 0x0D0A0D0A) {
                // skipped
            }
            from.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            final Thread up = new Thread(() -> pipe(in, to));
            up.start();
            pipe(to.getInputStream(), from);
            up.join();
        } catch (IOException | InterruptedException e) {
            // The client or the HTTPS server went away; the tunnel ends with it.
        }
    }

    private static void pipe(InputStream in, Socket out) {
        final byte[] buffer = new byte[8192];
        try {
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.getOutputStream().write(buffer, 0, n);
            }
            out.shutdownOutput();
        } catch (IOException e) {
            // The other side closed.
        }
    }

    /** Starts the stand-in on a free port of 127.0.0.1, serving the stubs/server folder. */
    public static StandInServer start(Path root) throws IOException {
        return new StandInServer(root);
    }

    /** Points the JVM's HTTP requests at this server and its HTTPS requests at the tunnel, trusting the certificate. */
    public StandInServer useAsHttpProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return this;
    }

    /** Answers the version text with the given one instead of data/android.txt, as once another app version is out. */
    public StandInServer answerVersion(String text) {
        version = text;
        return this;
    }

    /** The requests answered so far, as "METHOD scheme://host/path?query". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    @Override
    public void close() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.stop(0);
        httpsServer.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            // Already closed.
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        final String host = exchange.getRequestHeaders().getFirst("Host");
        final String path = exchange.getRequestURI().getPath();
        final String query = exchange.getRequestURI().getRawQuery();
        synchronized (this) {
            requests.add(exchange.getRequestMethod() + (exchange instanceof HttpsExchange ? " https://" : " http://") + host + path + (query == null ? "" : "?" + query));
        }

        try {
            if (path.equals("/ip")) {
                send(exchange, 200, "text/plain", exchange.getRemoteAddress().getAddress().getHostAddress() + "\n");
            } else if (path.equals("/json.gp")) {
                send(exchange, 200, "application/json", countryOfIp(parameter(query, "ip")));
            } else if (path.equals("/maps/api/geocode/json")) {
                send(exchange, 200, "application/json", reverseGeocode(parameter(query, "latlng")));
            } else if (path.endsWith("/serverinfo_littlechess.json")) {
                sendFile(exchange, root.resolve("data/serverinfo.json"), "application/json");
            } else if (path.endsWith("/fileInfo.php")) {
                send(exchange, 200, "application/json", listing());
            } else if (path.endsWith("/android.txt") && version != null) {
                send(exchange, 200, "text/plain", version);
            } else if (path.endsWith("/android.txt")) {
                sendFile(exchange, root.resolve("data/android.txt"), "text/plain");
            } else if (path.contains("/files/")) {
                final Path file = root.resolve("files").resolve(path.substring(path.indexOf("/files/") + "/files/".length())).normalize();
                if (file.startsWith(root.resolve("files")) && Files.isRegularFile(file)) {
                    sendFile(exchange, file, "application/octet-stream");
                } else {
                    send(exchange, 404, "text/plain", "Not found");
                }
            } else if (path.endsWith("/signIn") || path.endsWith("/getKeyCode")) {
                // The licence server: whatever is sent, the access number and key code are refused.
                send(exchange, 200, "application/json", "{\"result\":\"FAILURE\",\"message\":\"The access number or PIN is not valid.\"}");
            } else {
                send(exchange, 404, "text/plain", "Not found");
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()));
        }
    }

    /** The country of an IP address, by the longest matching prefix in data/ip-countries.tsv. */
    private String countryOfIp(String ip) throws IOException {
        String[] best = null;
        for (String[] row : table("data/ip-countries.tsv")) {
            if (ip.startsWith(row[0]) && (best == null || row[0].length() > best[0].length())) {
                best = row;
            }
        }
        if (best == null) {
            return "{\"geoplugin_request\":\"" + ip + "\",\"geoplugin_status\":404}";
        }
        return "{\"geoplugin_request\":\"" + ip + "\",\"geoplugin_status\":200,"
                + "\"geoplugin_countryCode\":\"" + best[1] + "\",\"geoplugin_countryName\":\"" + best[2] + "\"}";
    }

    /** The country whose box in data/country-boxes.tsv holds "lat,lng"; ZERO_RESULTS outside all. */
    private String reverseGeocode(String latLng) throws IOException {
        final String[] parts = latLng.split(",");
        final double lat = Double.parseDouble(parts[0]);
        final double lng = Double.parseDouble(parts[1]);
        for (String[] row : table("data/country-boxes.tsv")) {
            if (lat >= Double.parseDouble(row[2]) && lat <= Double.parseDouble(row[3])
                    && lng >= Double.parseDouble(row[4]) && lng <= Double.parseDouble(row[5])) {
                return "{\"status\":\"OK\",\"results\":[{\"address_components\":["
                        + "{\"long_name\":\"" + row[1] + "\",\"short_name\":\"" + row[0] + "\",\"types\":[\"country\",\"political\"]}],"
                        + "\"formatted_address\":\"" + row[1] + "\","
                        + "\"geometry\":{\"location\":{\"lat\":" + lat + ",\"lng\":" + lng + "},\"location_type\":\"APPROXIMATE\"},"
                        + "\"place_id\":\"" + row[0] + "\",\"types\":[\"country\",\"political\"]}]}";
            }
        }
        return "{\"status\":\"ZERO_RESULTS\",\"results\":[]}";
    }

    /** Path and size of every file under files/, read when asked. */
    private String listing() throws IOException {
        final Path files = root.resolve("files");
        try (Stream<Path> walk = Files.walk(files)) {
            return walk.filter(Files::isRegularFile).sorted().map(file -> {
                try {
                    return "{\"path\":\"/" + files.relativize(file).toString().replace('\\', '/') + "\",\"size\":" + Files.size(file) + "}";
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }).collect(Collectors.joining(",", "{\"files\":[", "]}"));
        }
    }

    private List<String[]> table(String name) throws IOException {
        final List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(root.resolve(name), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    private static String parameter(String query, String name) throws IOException {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
        }
        throw new IllegalArgumentException("missing " + name);
    }

    private static void sendFile(HttpExchange exchange, Path file, String type) throws IOException {
        final byte[] body = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        final byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
