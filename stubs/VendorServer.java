/*
 * STAND-IN for the vendor's web services (licence scripts, update server, marker server).
 * It is not the vendor's code: a small JDK-only HTTP server written from the program's callers,
 * for running and testing the program on this machine. It refuses every licence.
 *
 * Run:  java stubs/VendorServer.java PORT DATA_DIR
 * The program reaches it through the JVM's HTTP proxy setting (http.proxyHost/http.proxyPort)
 * for the licence scripts, and through the addresses in options.dat for updates and markers.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.BiFunction;

public class VendorServer {

    /** Answers of the server, by the last segment of the request path. */
    static final Map<String, BiFunction<HttpExchange, Map<String, String>, byte[]>> ROUTES = new LinkedHashMap<>();

    static Path dataDir;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        dataDir = Paths.get(args.length > 1 ? args[1] : ".");
        licenceRoutes();
        updateRoutes();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", VendorServer::handle);
        server.start();
        System.out.println("vendor stand-in listening on 127.0.0.1:" + port);
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + form);
        BiFunction<HttpExchange, Map<String, String>, byte[]> route = ROUTES.get(name);
        byte[] reply = route == null ? null : route.apply(ex, form);
        if (reply == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply);
            }
        }
        ex.close();
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    // ---- licence scripts (registration module) ----
    // Every script answers HEAD (the module's reachability check) with an empty 200. Price list:
    // an empty body (parsed as no prices). The others answer "<body>KEY=VALUE&amp;...</body>" as
    // ActivationRequest.parseResponse reads it: activation fails, every key is blocked, and an
    // automatic key is reported withdrawn.
    static void licenceRoutes() {
        ROUTES.put("priceResponser.php", (ex, form) -> new byte[0]);
        ROUTES.put("autoKeyActivate.php", (ex, form) -> licenceReply(ex,
                "RESULT=FAIL&amp;KEY=" + form.getOrDefault("auto_key", "")));
        ROUTES.put("blockedKeyCheck.php", (ex, form) -> licenceReply(ex, "RESULT=BLOCKED"));
        ROUTES.put("autoKeyRemove.php", (ex, form) -> licenceReply(ex, "RESULT=OK"));
    }

    static byte[] licenceReply(HttpExchange ex, String body) {
        return ex.getRequestMethod().equals("HEAD") ? new byte[0]
                : ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    // ---- update server and marker server ----
    /**
     * update.properties (version=..., file=...) names the newest version and its file in DATA_DIR.
     * "update" answers version=NEWEST, with &file=FILE when NEWEST is newer than the version sent
     * under 1200; FILE itself is served beside it. "marker" answers code=N for the client told by
     * its 1212 value (else by all its data): a client not yet in markers.properties gets the next number.
     */
    static void updateRoutes() {
        Properties offer = load("update.properties");
        String latest = offer.getProperty("version", "");
        String file = offer.getProperty("file", "");
        ROUTES.put("update", (ex, form) -> ("version=" + latest
                + (versionKey(latest).compareTo(versionKey(form.getOrDefault("1200", ""))) > 0 ? "&file=" + file : ""))
                .getBytes(StandardCharsets.UTF_8));
        ROUTES.put(file, (ex, form) -> {
            try {
                return Files.readAllBytes(dataDir.resolve(file));
            } catch (IOException e) {
                return null;
            }
        });
        ROUTES.put("marker", (ex, form) -> {
            Properties codes = load("markers.properties");
            String client = form.getOrDefault("1212", form.toString());
            if (codes.getProperty(client) == null) {
                codes.setProperty(client, String.valueOf(codes.size() + 1));
                try (Writer w = Files.newBufferedWriter(dataDir.resolve("markers.properties"))) {
                    codes.store(w, "client -> code");
                } catch (IOException e) {
                    return null;
                }
            }
            return ("code=" + codes.getProperty(client)).getBytes(StandardCharsets.UTF_8);
        });
    }

    static Properties load(String name) {
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(dataDir.resolve(name))) {
            p.load(r);
        } catch (IOException ex) {
            System.out.println("no " + dataDir.resolve(name));
        }
        return p;
    }

    /** "1.10.2" as "000000001.000000010.000000002" (trailing zero numbers dropped), so that text order is version order. */
    static String versionKey(String version) {
        StringBuilder key = new StringBuilder();
        for (String n : version.split("\\D+")) {
            if (!n.isEmpty()) key.append(key.length() == 0 ? "" : ".").append(String.format("%09d", Long.parseLong(n)));
        }
        return key.toString().replaceAll("(\\.000000000)+$", "");
    }
}
