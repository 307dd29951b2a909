/*
 * Stand-in for the app vendor's update server (www.appvendor.example:8080), which the settings
 * page asks whether a newer version exists. A small HTTP server on loopback, working from its own
 * data file updates.properties (read again on every request: <apkname>.version, the latest
 * version code, and <apkname>.apkUrl):
 *   POST /app_service/AppUpdate (aidx, apkname, currentversion)
 *        {"isUpdate":1,"apkUrl":"..."} when currentversion is below the latest version, else
 *        {"isUpdate":0,"apkUrl":"..."}; 400 without a numeric currentversion, 404 for an
 *        apkname the file does not name
 * Start it from the project root: java stubs/appvendor/UpdateServer.java [port] [data file]
 */
package appvendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class UpdateServer {

    private final HttpServer server;
    private final File dataFile;

    /** Answers from dataFile on loopback; port 0 takes a free one. */
    public UpdateServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/app_service/AppUpdate", this::appUpdate);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/appvendor/updates.properties"));
        System.out.println("update server on " + server.getUrl());
    }

    /** The address to give the app (-Dupdate.server.url=...). */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void appUpdate(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, "{\"error\":\"POST only\"}");
                return;
            }
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            int currentVersion;
            try {
                currentVersion = Integer.parseInt(form.get("currentversion"));
            } catch (NumberFormatException e) {
                answer(exchange, 400, "{\"error\":\"currentversion missing or not a number\"}");
                return;
            }
            Properties latest = new Properties();
            try (InputStream in = new FileInputStream(dataFile)) {
                latest.load(in);
            }
            String apkName = form.get("apkname");
            String version = latest.getProperty(apkName + ".version");
            if (version == null) {
                answer(exchange, 404, "{\"error\":\"unknown apkname\"}");
                return;
            }
            int isUpdate = currentVersion < Integer.parseInt(version.trim()) ? 1 : 0;
            String apkUrl = latest.getProperty(apkName + ".apkUrl", "");
            answer(exchange, 200, "{\"isUpdate\":" + isUpdate + ",\"apkUrl\":\"" + apkUrl.replace("\"", "\\\"") + "\"}");
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
