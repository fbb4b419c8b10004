// Stands in for the outside servers the app reads (Google Apps Script sheets, AEMET, the AEMET
// warnings page, IGN, the RTVC and Canarias7 feeds, the YouTube search API, deckchair and the
// scraped webcam pages). It is not part of the app: tests start it so that the app's own downloads
// reach this machine through -Djdk.net.hosts.file=stubs/hosts and the trust store target/stubs.p12.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Listens on port 80 (HTTP) and 443 (HTTPS) of the address that stubs/hosts gives the outside hosts
 * (127.0.0.1) and answers by the Host header.
 */
public class StandInServer {

    static final String PASSWORD = "changeit";
    static final String ALIAS = "standin";

    private static boolean started;

    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            Data.dir = Paths.get(System.getProperty("stubs.data", "stubs/data"));
            Path hosts = Paths.get(System.getProperty("stubs.hosts", "stubs/hosts"));
            Path keystore = Paths.get(System.getProperty("stubs.keystore", "target/stubs.p12"));
            if (!Files.exists(keystore)) {
                makeKeystore(keystore, hosts);
            }

            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keystore)) {
                ks.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            InetAddress loopback = InetAddress.getByName(address(hosts));
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));

            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin");
                t.setDaemon(true);
                return t;
            });
            http.createContext("/", StandInServer::handle);
            https.createContext("/", StandInServer::handle);
            http.setExecutor(pool);
            https.setExecutor(pool);

            // The servers' dispatcher threads take the daemon flag of the thread that starts them,
            // so they are started from a daemon thread and end with the JVM.
            Thread starter = new Thread(() -> {
                http.start();
                https.start();
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            started = true;
        } catch (IOException | GeneralSecurityException | InterruptedException e) {
            throw new IllegalStateException("The stand-in server could not start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Stand-in server on ports 80 and 443, data " + Data.dir.toAbsolutePath());
        Thread.currentThread().join();
    }

    /** Self-signed certificate whose subjectAltName lists every host name of the hosts file. */
    private static void makeKeystore(Path keystore, Path hosts) throws IOException, InterruptedException {
        StringBuilder san = new StringBuilder("SAN=");
        for (String name : hostNames(hosts)) {
            if (san.length() > 4) {
                san.append(',');
            }
            san.append("dns:").append(name);
        }
        Path parent = keystore.toAbsolutePath().getParent();
        Files.createDirectories(parent);
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", ALIAS, "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=standin", "-ext", san.toString(),
                "-keystore", keystore.toString(), "-storetype", "PKCS12",
                "-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed for " + keystore);
        }
    }

    /** The names of a hosts file (one "address name…" entry a line, # comments). */
    static List<String> hostNames(Path hosts) throws IOException {
        List<String> names = new ArrayList<>();
        for (String line : Files.readAllLines(hosts, StandardCharsets.UTF_8)) {
            int hash = line.indexOf('#');
            if (hash >= 0) {
                line = line.substring(0, hash);
            }
            String[] parts = line.trim().split("\\s+");
            for (int i = 1; i < parts.length; i++) {
                if (!names.contains(parts[i])) {
                    names.add(parts[i]);
                }
            }
        }
        return names;
    }

    /** The address that the hosts file gives the outside hosts (its first entry that is not localhost). */
    private static String address(Path hosts) throws IOException {
        for (String line : Files.readAllLines(hosts, StandardCharsets.UTF_8)) {
            String[] parts = line.replaceFirst("#.*", "").trim().split("\\s+");
            if (parts.length > 1 && !parts[1].equals("localhost")) {
                return parts[0];
            }
        }
        return "127.0.0.1";
    }

    private static void handle(HttpExchange ex) throws IOException {
        Answer answer;
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        URI uri = ex.getRequestURI();
        try {
            answer = Answers.answer(host, uri.getPath(), Data.query(uri.getRawQuery()));
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            answer = new Answer(500, "text/plain; charset=UTF-8", "Error".getBytes(StandardCharsets.UTF_8));
        }
        if (answer == null) {
            System.err.println("stand-in: 404 " + host + uri);
            answer = new Answer(404, "text/plain; charset=UTF-8", "Not Found".getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", answer.type());
        ex.sendResponseHeaders(answer.status(), answer.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer.body());
        }
        ex.close();
    }

    /** One response: status, Content-Type and the encoded body. */
    record Answer(int status, String type, byte[] body) {
    }
}
