/*
 * Stand-in for the backends that the program calls by host name (see README, "Stand-ins").
 * One local HTTP(S) server on this machine; the hosts file given to the JVM with
 * -Djdk.net.hosts.file points every backend name at 127.0.0.1, and each backend registers
 * its routes by host name and path prefix. Not part of the program.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** Handles one request of a route. */
    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    private static final class Entry {
        final String host;
        final String prefix;
        final Route route;

        Entry(String host, String prefix, Route route) {
            this.host = host;
            this.prefix = prefix;
            this.route = route;
        }
    }

    private static final List<Entry> ROUTES = new ArrayList<Entry>();
    /** Every call answered, as "METHOD host/path status", until the host runner drains it. */
    private static final List<String> LOG = new ArrayList<String>();
    private static boolean started;

    private StubServer() {
    }

    /** Every backend registers here, one line each. */
    private static void registerAll() {
        AppStoreBackend.register();
        VendorPayBackend.register();
        LenovoBackend.register();
        FunBackend.register();
        ChatBackend.register();
        TopicBackend.register();
        PaymentBackend.register();
        PlayBackend.register();
    }

    public static synchronized void route(String host, String prefix, Route route) {
        ROUTES.add(new Entry(host, prefix, route));
    }

    /** Starts the servers once: http on port 80 and https on 443 (ports may be moved by settings). */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        registerAll();
        try {
            String bind = System.getProperty("stub.bind", "127.0.0.1");
            HttpServer http = HttpServer.create(new InetSocketAddress(bind, Integer.getInteger("stub.http.port", 80)), 50);
            http.createContext("/", StubServer::serve);
            http.start();
            HttpsServer https = HttpsServer.create(new InetSocketAddress(bind, Integer.getInteger("stub.https.port", 443)), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", StubServer::serve);
            https.start();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in servers did not start", e);
        }
    }

    /** The calls answered since the last drain. */
    public static List<String> drainLog() {
        synchronized (LOG) {
            List<String> calls = new ArrayList<String>(LOG);
            LOG.clear();
            return calls;
        }
    }

    /** Logs a call that a stand-in answered over another protocol (e.g. SIP). */
    public static void log(String call) {
        synchronized (LOG) {
            LOG.add(call);
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/stub-keystore.jks"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            Entry found = null;
            synchronized (StubServer.class) {
                for (Entry entry : ROUTES) {
                    if (entry.host.equalsIgnoreCase(request.host) && request.path.startsWith(entry.prefix)
                            && (found == null || entry.prefix.length() > found.prefix.length())) {
                        found = entry;
                    }
                }
            }
            reply = found == null ? Reply.status(404, "no such call: " + request.host + request.path)
                    : found.route.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, String.valueOf(e));
        }
        synchronized (LOG) {
            LOG.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host")
                    + exchange.getRequestURI().getPath() + " " + reply.status);
        }
        exchange.getResponseHeaders().putAll(reply.headers);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }
}
