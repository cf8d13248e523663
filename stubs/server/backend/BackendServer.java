package server.backend;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Test backend (stand-in for the product's servers), listening on 127.0.0.1 only:
 * - HTTPS (a self-signed key made at start) on the auth port, context /auth: the auth client's
 *   XML endpoints;
 * - HTTP on the sync port: the sync servlet and the other backend paths; /devices and /hits the
 *   push SDK's server (PushHandler).
 * Run: java server.backend.BackendServer [authPort syncPort [dataFile]] (defaults 18443 18080,
 * stubs/server/backend-data.txt found from the working folder or the system property
 * "backend.data").
 */
public class BackendServer {

    public static final int DEFAULT_AUTH_PORT = 18443;
    public static final int DEFAULT_SYNC_PORT = 18080;
    public static final String AUTH_CONTEXT = "/auth";

    private final BackendData data;
    private HttpsServer authServer;
    private HttpServer syncServer;
    private ExecutorService executor;

    public BackendServer(BackendData data) {
        this.data = data;
    }

    public BackendData data() {
        return data;
    }

    /** Starts both servers; a port of 0 takes a free one. */
    public BackendServer start(int authPort, int syncPort) throws Exception {
        authServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", authPort), 0);
        authServer.setHttpsConfigurator(new HttpsConfigurator(selfSignedContext()));
        authServer.createContext(AUTH_CONTEXT, new AuthHandler(data, AUTH_CONTEXT));
        // one thread per exchange, so that a client that opens a connection and sends nothing
        // (the auth client's pinning check) does not hold up the others
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        authServer.setExecutor(executor);
        authServer.start();
        syncServer = HttpServer.create(new InetSocketAddress("127.0.0.1", syncPort), 0);
        syncServer.createContext("/", new SyncHandler(data));
        PushHandler push = new PushHandler(data);
        syncServer.createContext("/devices", push);
        syncServer.createContext("/hits", push);
        syncServer.setExecutor(executor);
        syncServer.start();
        return this;
    }

    public void stop() {
        if (authServer != null) {
            authServer.stop(0);
        }
        if (syncServer != null) {
            syncServer.stop(0);
        }
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    public int authPort() {
        return authServer.getAddress().getPort();
    }

    public int syncPort() {
        return syncServer.getAddress().getPort();
    }

    /** Base URL that the auth client is given (settings' urlUMovAuth). */
    public String authUrl() {
        return "https://127.0.0.1:" + authPort() + AUTH_CONTEXT;
    }

    public String syncUrl() {
        return "http://127.0.0.1:" + syncPort();
    }

    /** Makes a new RSA key and self-signed certificate for 127.0.0.1 with the JDK's keytool. */
    private static SSLContext selfSignedContext() throws Exception {
        File dir = Files.createTempDirectory("backend-tls").toFile();
        File keystore = new File(dir, "backend.p12");
        char[] password = UUID.randomUUID().toString().toCharArray();
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "7", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                "-keystore", keystore.getPath(), "-storepass", new String(password), "-keypass", new String(password))
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        keystore.delete();
        dir.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, new SecureRandom());
        return context;
    }

    /**
     * The data file: the system property "backend.data"; else stubs/server/backend-data.txt in the
     * working folder or a folder above it; else beside the manifest named by the test configuration
     * (com/android/tools/test_config.properties) on the class path.
     */
    public static File defaultDataFile() throws IOException {
        String property = System.getProperty("backend.data");
        if (property != null) {
            return new File(property);
        }
        String relative = "stubs/server/backend-data.txt";
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File candidate = new File(dir, relative);
            if (candidate.isFile()) {
                return candidate;
            }
        }
        try (InputStream in = BackendServer.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            if (in != null) {
                Properties p = new Properties();
                p.load(in);
                String manifest = p.getProperty("android_merged_manifest");
                if (manifest != null) {
                    File root = new File(manifest).getParentFile().getParentFile().getParentFile();
                    File candidate = new File(root, relative);
                    if (candidate.isFile()) {
                        return candidate;
                    }
                }
            }
        }
        throw new IOException("backend data file not found: " + relative);
    }

    /** Starts a backend on the given ports (0 for free ones) from the default data file. */
    public static BackendServer startDefault(int authPort, int syncPort) throws Exception {
        return new BackendServer(BackendData.load(defaultDataFile())).start(authPort, syncPort);
    }

    public static void main(String[] args) throws Exception {
        int authPort = args.length > 1 ? Integer.parseInt(args[0]) : DEFAULT_AUTH_PORT;
        int syncPort = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_SYNC_PORT;
        File dataFile = args.length > 2 ? new File(args[2]) : defaultDataFile();
        BackendServer server = new BackendServer(BackendData.load(dataFile)).start(authPort, syncPort);
        System.out.println("backend: auth " + server.authUrl() + ", sync " + server.syncUrl());
    }
}
