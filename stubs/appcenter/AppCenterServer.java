/*
 * Stand-in for the app center, the outside server of the recommended apps (RecommendFragment's
 * page, the settings grid fed by SettingsFragment.parseRecommend, the APKs DownLoadService fetches).
 * A small HTTP server on loopback, built from its own data file apps.txt and the files beside it:
 *   GET  /app_list/selectAppList?aidx=10   the list page
 *   POST /app_list/selectAppList (aidx=10) the same list as the JSON parseRecommend reads
 *   GET  /app_list/files/NAME              an APK or icon that apps.txt names
 * Start it from the project root: java stubs/appcenter/AppCenterServer.java [port] [data dir]
 */
package appcenter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class AppCenterServer {

    private static final String LIST = "/app_list/selectAppList";
    private static final String FILES = "/app_list/files/";

    private final HttpServer server;
    private final File dir;

    /** Serves the apps of dir/apps.txt on loopback; port 0 takes a free one. */
    public AppCenterServer(int port, File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(LIST, this::list);
        server.createContext(FILES, this::file);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        AppCenterServer server = new AppCenterServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/appcenter"));
        System.out.println("app center on " + server.getUrl());
    }

    /** The address to give the app (-Dapp.center.url=...). */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** One app a line: title|package name|APK file|icon file; '#' starts a comment line. */
    private List<String[]> apps() throws IOException {
        List<String[]> apps = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dir, "apps.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                apps.add(line.trim().split("\\|"));
            }
        }
        return apps;
    }

    private void list(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        String files = "http://" + exchange.getRequestHeaders().getFirst("Host") + FILES;
        List<String[]> apps = apps();
        StringBuilder out = new StringBuilder();
        boolean asJson = "POST".equals(exchange.getRequestMethod());
        if (asJson) {
            out.append("{\"is_recommend\":").append(apps.isEmpty() ? 0 : 1).append(",\"recomVos\":[");
            for (int i = 0; i < apps.size(); i++) {
                String[] app = apps.get(i);
                out.append(i > 0 ? "," : "").append("{\"imgUrl\":\"").append(json(files + app[3]))
                        .append("\",\"title\":\"").append(json(app[0]))
                        .append("\",\"apkUrl\":\"").append(json(files + app[2]))
                        .append("\",\"apkname\":\"").append(json(app[1])).append("\"}");
            }
            out.append("]}");
        } else {
            out.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>应用推荐</title></head><body><ul>");
            for (String[] app : apps) {
                out.append("<li><img src=\"").append(html(files + app[3])).append("\" width=\"48\" height=\"48\"> ")
                        .append(html(app[0])).append(" <a href=\"").append(html(files + app[2]))
                        .append("\">下载</a></li>");
            }
            out.append("</ul></body></html>");
        }
        send(exchange, 200, asJson ? "application/json; charset=utf-8" : "text/html; charset=utf-8",
                out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(FILES.length());
        for (String[] app : apps()) {
            if (name.equals(app[2]) || name.equals(app[3])) {
                send(exchange, 200, name.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png",
                        Files.readAllBytes(new File(dir, name).toPath()));
                return;
            }
        }
        send(exchange, 404, "text/plain", new byte[0]);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
