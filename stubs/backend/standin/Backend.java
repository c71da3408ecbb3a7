/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on loopback that
 * answers the calls the app makes from the data file backend.json (next to this file):
 *   GET  /<appKey>-settings       the app settings ("settings"); settings holding "error" are
 *                                 refused with HTTP 500 and that error body
 *   GET  /stat/<appKey>           the stats ("stat")
 *   POST /register                device registration (recorded)
 *   GET  /servers                 the server list ("servers")
 *   POST /activate                code activation: as a licence check it refuses every code,
 *                                 with HTTP 400 and error 1006 (no subscription found)
 *   GET  /flags/<name>.png        a flag image from flags/
 *   GET  /images-services/<name>.png   a service chip's image from images-services/ (for
 *                                 <name>_dark.png too, the same image), as the image server
 * "{base}" in the data stands for this server's base URL.
 *   GET  /firestore/<coll>/<id>   a document for the Firestore stand-in ("firestore")
 *   HEAD /                        reachability, for the connection diagnostics
 * It also plays the outside servers the diagnostics reach:
 *   GET  /service/<name>          a web service; answers with the code given in "services"
 *   /speed/...                    a speed-test server: getIP.php (the caller's address),
 *                                 empty.php (ping; POST for upload), garbage.php?ckSize=<MB>
 *                                 (download), ookla/latency.txt, ookla/random.jpg, ookla/upload.php,
 *                                 and servers (the server list, as "speed_servers")
 * Every request is recorded in requests.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Backend {

    public static final Path DATA = Paths.get("stubs/backend/backend.json");

    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The answers, as read from the data file. */
    public final JsonObject data;
    private final HttpServer server;

    public Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String text = new String(Files.readAllBytes(DATA), StandardCharsets.UTF_8).replace("{base}", url());
        data = new Gson().fromJson(text, JsonObject.class);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** host:port, for FIRESTORE_EMULATOR_HOST. */
    public String hostPort() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(method + " " + path + (body.isEmpty() ? "" : " " + body));
        String[] parts = path.substring(1).split("/");
        JsonElement answer = null;
        if (method.equals("HEAD") || path.equals("/")) {
            answer = new JsonObject();
        } else if (parts.length == 1 && parts[0].endsWith("-settings")) {
            answer = data.get("settings");
            if (answer.getAsJsonObject().has("error")) {
                send(exchange, 500, answer.toString());
                return;
            }
        } else if (parts.length == 2 && parts[0].equals("stat")) {
            answer = data.get("stat");
        } else if (path.equals("/register") && method.equals("POST")) {
            answer = new JsonObject();
        } else if (path.equals("/activate") && method.equals("POST")) {
            send(exchange, 400, "{\"error\":1006}");
            return;
        } else if (path.equals("/servers")) {
            answer = data.get("servers");
        } else if (parts.length == 2 && (parts[0].equals("flags") || parts[0].equals("images-services"))
                && Files.exists(DATA.resolveSibling(path.substring(1).replace("_dark.png", ".png")))) {
            byte[] image = Files.readAllBytes(DATA.resolveSibling(path.substring(1).replace("_dark.png", ".png")));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
            exchange.close();
            return;
        } else if (parts.length == 2 && parts[0].equals("service") && data.getAsJsonObject("services").has(parts[1])) {
            send(exchange, data.getAsJsonObject("services").get(parts[1]).getAsInt(), "{}");
            return;
        } else if (parts[0].equals("speed")) {
            speed(exchange, path.substring("/speed/".length()));
            return;
        } else if (parts.length == 3 && parts[0].equals("firestore")) {
            answer = data.getAsJsonObject("firestore").get(parts[1] + "/" + parts[2]);
        }
        send(exchange, answer == null ? 404 : 200, answer == null ? "{}" : answer.toString());
    }

    /** The speed-test server: what is sent and received is real traffic over loopback. */
    private void speed(HttpExchange exchange, String path) throws IOException {
        switch (path) {
            case "getIP.php":
                sendText(exchange, exchange.getRemoteAddress().getAddress().getHostAddress());
                return;
            case "empty.php":
            case "ookla/upload.php":
            case "ookla/latency.txt":
                sendText(exchange, path.endsWith("latency.txt") ? "test=test" : "");
                return;
            case "garbage.php":
            case "ookla/random.jpg":
                String query = exchange.getRequestURI().getQuery();
                int megabytes = query != null && query.startsWith("ckSize=") ? Integer.parseInt(query.substring(7)) : 4;
                byte[] chunk = new byte[1 << 20];
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, (long) megabytes << 20);
                try (OutputStream out = exchange.getResponseBody()) {
                    for (int i = 0; i < megabytes; i++) out.write(chunk);
                }
                exchange.close();
                return;
            case "servers":
                send(exchange, 200, data.get("speed_servers").toString());
                return;
            default:
                send(exchange, 404, "{}");
        }
    }

    private static void sendText(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.sendResponseHeaders(code, -1);
        } else {
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
