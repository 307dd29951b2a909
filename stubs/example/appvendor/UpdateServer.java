/*
 * Stand-in for the app vendor's update server (www.appvendor.example:8080), which the settings
 * page asks whether a newer version exists. It listens on loopback only and answers
 * POST /app_service/AppUpdate (form: aidx, apkname, currentversion) with
 * {"isUpdate":1|0,"apkUrl":"..."}: 1 when currentversion is below the latest version its data file
 * gives for that apkname. The data file (a properties file, read again on every request) holds
 * <apkname>.version and <apkname>.apkUrl for each app.
 *
 * Start: java -cp target/classes example.appvendor.UpdateServer [port [data file]]
 * (defaults 8080 and stubs/example/appvendor/updates.properties); the app reaches it when the
 * system property update.server is http://127.0.0.1:<port>.
 */
package example.appvendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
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
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class UpdateServer implements HttpHandler {

    private final File dataFile;

    private UpdateServer(File dataFile) {
        this.dataFile = dataFile;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/example/appvendor/updates.properties");
        HttpServer server = start(port, data);
        System.out.println("update server on http://127.0.0.1:" + server.getAddress().getPort() + " with " + data);
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free one) and returns it running. */
    public static HttpServer start(int port, File dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/app_service/AppUpdate", new UpdateServer(dataFile));
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 405, "{\"error\":\"POST only\"}");
                return;
            }
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            String apkName = form.get("apkname");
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
        Map<String, String> form = new HashMap<String, String>();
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
        byte[] body = json.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
