/*
 * Stand-in for the app maker's promo server (not available): a small HTTP server on loopback.
 * It serves the launch screen's and the exit screen's JSON (GET splash_25/<version> and
 * exit_25/<version>: ac_link, privacy_link and a "data" array of application_name,
 * application_link, icon) and takes StartupTask's POST to app_start. Every request is recorded.
 */
package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PromoServer {
    /** The apps of each document: name, link, icon file. */
    public static final String[][] SPLASH_APPS = {
            {"Compass Pro", "market://details?id=example.compass", "compass.png"},
            {"Level Tool", "market://details?id=example.level", "level.png"},
            {"Unit Converter", "market://details?id=example.units", "units.png"},
            {"Step Counter", "market://details?id=example.steps", "steps.png"},
            {"Flashlight", "market://details?id=example.light", "light.png"},
            {"QR Scanner", "market://details?id=example.qr", "qr.png"}};
    public static final String[][] EXIT_APPS = {
            {"Weather Now", "market://details?id=example.weather", "weather.png"},
            {"Notes", "market://details?id=example.notes", "notes.png"},
            {"Alarm Clock", "market://details?id=example.alarm", "alarm.png"}};
    public static final String AC_LINK = "market://search?q=pub:example";
    public static final String PRIVACY_LINK = "http://media.example/promo/privacy.html";

    private HttpServer server;
    /** "METHOD /path body" of each request, in arrival order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /** Starts on loopback; port 0 picks a free one. */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /** The base URL for AppConfig.serverUrl, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        requests.add(method + " " + path + (body.isEmpty() ? "" : " " + body));
        String[] parts = path.substring(1).split("/");
        int code = 200;
        String reply;
        if (method.equals("GET") && parts.length == 2 && parts[0].equals("splash_25")) {
            reply = document(SPLASH_APPS);
        } else if (method.equals("GET") && parts.length == 2 && parts[0].equals("exit_25")) {
            reply = document(EXIT_APPS);
        } else if (method.equals("POST") && path.equals("/app_start") && body.contains("app_name=")) {
            reply = "{\"status\":\"ok\"}";
        } else {
            code = 404;
            reply = "{\"error\":\"not found\"}";
        }
        byte[] bytes = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static String document(String[][] apps) {
        StringBuilder json = new StringBuilder("{\"ac_link\":").append(quote(AC_LINK))
                .append(",\"privacy_link\":").append(quote(PRIVACY_LINK)).append(",\"data\":[");
        for (int i = 0; i < apps.length; i++) {
            json.append(i == 0 ? "" : ",").append("{\"application_name\":").append(quote(apps[i][0]))
                    .append(",\"application_link\":").append(quote(apps[i][1]))
                    .append(",\"icon\":").append(quote(apps[i][2])).append('}');
        }
        return json.append("]}").toString();
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) != -1; ) {
            buf.write(chunk, 0, n);
        }
        return buf.toString("UTF-8");
    }
}
