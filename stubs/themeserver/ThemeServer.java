// Stands in for the call-theme server that ThemeManager asks for its list (the URL in
// ThemeManager.fetchFromServer) and that serves the images, GIFs and videos the list names.
// Written from what ThemeManager and Material.fromJson read; a small JDK HTTP server on 127.0.0.1.
package themeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;
import java.util.concurrent.Executors;

/**
 * Serves GET /list, built from the theme folders in stubs/themeserver/themes, and GET
 * /themes/NAME/FILE, the files themselves. Each folder NAME is one theme: theme.properties (index,
 * is_hot, is_new, is_voice, is_outside, desc), cover.png (small and big image), one .mp4 video and,
 * for outside themes, out.gif. Anything else answers 404.
 */
public final class ThemeServer {
    /** Relative to the working directory, which is the project folder under Maven. */
    public static final File THEMES = new File("stubs/themeserver/themes");
    private static String listUrl;

    private ThemeServer() {
    }

    /** Starts the server once (an ephemeral port) and returns the list URL. */
    public static synchronized String start() throws IOException {
        if (listUrl == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "theme-server");
                thread.setDaemon(true);
                return thread;
            }));
            server.createContext("/", ThemeServer::handle);
            server.start();
            listUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/list";
        }
        return listUrl;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://127.0.0.1:" + exchange.getLocalAddress().getPort();
        byte[] body = null;
        String type = "application/json";
        if (path.equals("/list")) {
            body = list(base).getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/themes/") && !path.contains("..")) {
            File file = new File(THEMES, path.substring("/themes/".length()));
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
                type = path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : "video/mp4";
            }
        }
        int code = body == null ? 404 : 200;
        if (body == null) {
            body = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** {"status":1,"data":[{"conf":[ENTRY...]}]}, entries in the order of their index. */
    private static String list(String base) throws IOException {
        File[] dirs = THEMES.listFiles(File::isDirectory);
        Properties[] flags = new Properties[dirs.length];
        for (int i = 0; i < dirs.length; i++) {
            flags[i] = new Properties();
            try (Reader reader = new FileReader(new File(dirs[i], "theme.properties"), StandardCharsets.UTF_8)) {
                flags[i].load(reader);
            }
            flags[i].setProperty("name", dirs[i].getName());
        }
        Arrays.sort(flags, Comparator.comparingInt(p -> Integer.parseInt(p.getProperty("index"))));
        StringBuilder json = new StringBuilder("{\"status\":1,\"data\":[{\"conf\":[");
        for (Properties p : flags) {
            String name = p.getProperty("name");
            String dir = base + "/themes/" + name + "/";
            String[] videos = new File(THEMES, name).list((d, f) -> f.endsWith(".mp4"));
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                    .append("{\"index\":").append(p.getProperty("index"))
                    .append(",\"is_hot\":").append(p.getProperty("is_hot"))
                    .append(",\"is_new\":").append(p.getProperty("is_new"))
                    .append(",\"is_voice\":").append(p.getProperty("is_voice"))
                    .append(",\"material\":{\"item_name\":").append(quote(name))
                    .append(",\"small_image_url\":").append(quote(dir + "cover.png"))
                    .append(",\"big_image_url\":").append(quote(dir + "cover.png"))
                    .append(",\"video_url\":").append(quote(dir + videos[0]))
                    .append(",\"is_outside\":").append(p.getProperty("is_outside"))
                    .append(",\"out_big_image\":").append(new File(THEMES, name + "/out.gif").isFile() ? quote(dir + "out.gif") : "null")
                    .append(",\"desc\":").append(quote(p.getProperty("desc")))
                    .append("}}");
        }
        return json.append("]}]}").toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
