/*
 * Stand-in for the cross-promotion ad service behind HOST_URL (an ad server, not rebuilt). It
 * answers the three calls the ad screens make, over real HTTP on 127.0.0.1:80, from a data file of
 * promoted apps (apps.json beside this file, or another one given to start), serves each app's
 * icon from icons/, and counts the clicks it is sent. The test JVM's -Djdk.net.hosts.file points
 * the host name of HOST_URL at this machine.
 */
package prank_adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdServer {
    public static final File DEFAULT_DATA_FILE = new File("stubs/prank_adservice/apps.json");
    private static final File ICON_DIR = new File("stubs/prank_adservice/icons");
    private static final String PATH = "/prank_adservice/";

    private static final Map<String, Integer> clicks = new ConcurrentHashMap<>();
    private static HttpServer server;

    public static void start() throws IOException {
        start(DEFAULT_DATA_FILE);
    }

    /** Starts the service with the promoted apps of dataFile; click counts start at zero. */
    public static synchronized void start(final File dataFile) throws IOException {
        stop();
        clicks.clear();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        HttpHandler adList = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + PATH + "icons/";
                try {
                    JSONObject reply = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
                    JSONArray data = reply.optJSONArray("data");
                    for (int i = 0; data != null && i < data.length(); i++) {
                        JSONObject app = data.getJSONObject(i);
                        if (app.has("app_icon")) {
                            app.put("app_icon", base + app.getString("app_icon"));
                        }
                    }
                    send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
                } catch (JSONException e) {
                    send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        };
        server.createContext(PATH + "getadexit.php", adList);
        server.createContext(PATH + "getadinterstitial.php", adList);
        server.createContext(PATH + "updatecount.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = readForm(exchange);
                clicks.merge(form.get("clickedpackagename") + ":" + form.get("adtype"), 1, Integer::sum);
                send(exchange, 200, "application/json", "{\"success\":1}".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext(PATH + "icons/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File icon = new File(ICON_DIR, new File(exchange.getRequestURI().getPath()).getName());
                if (icon.isFile()) {
                    send(exchange, 200, "image/png", Files.readAllBytes(icon.toPath()));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** How many clicks on packageName the service was sent with that adtype. */
    public static int getClickCount(String packageName, String adtype) {
        Integer count = clicks.get(packageName + ":" + adtype);
        return count == null ? 0 : count;
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
