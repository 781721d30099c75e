// Stand-in for the app's server, not compiled into the app: java stubs/server/StubServer.java [port] [dataDir]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the app's server, which can't be had: serves the store's type and flow lists,
 * their images and resource zips, the version check, and the young-face service (which keeps
 * the image it is sent and answers the url it serves it at).
 *
 * Run from the project folder: java stubs/server/StubServer.java [port] [data folder]
 * (port 8765 and folder stubs/server by default). Data: data/*.json, where {base} stands for
 * http://127.0.0.1:port, and files/ for the images. Each resource zip named in data/flows.json
 * (files/&lt;package&gt;.zip) is built at start: files/icon.png as icon.png, and info.json.
 */
public class StubServer {
    private static final Pattern ZIP_URL = Pattern.compile("\"\\{base\\}/files/([^\"/]+)\\.zip\"");

    private final Path dir;
    private final String base;
    private final Map<String, byte[]> zips = new HashMap<>();
    private final Map<String, byte[]> youngImages = new ConcurrentHashMap<>();
    private final AtomicInteger youngCount = new AtomicInteger();

    StubServer(Path dir, int port) throws IOException {
        this.dir = dir;
        this.base = "http://127.0.0.1:" + port;
        Matcher matcher = ZIP_URL.matcher(read("data/flows.json"));
        while (matcher.find()) {
            zips.put(matcher.group(1) + ".zip", zip(matcher.group(1)));
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/server");
        StubServer stub = new StubServer(dir, port);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                stub.handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("Stub server on " + stub.base + ", data in " + dir.toAbsolutePath());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        if (method.equals("GET") && path.equals("/v1/flows/getType")) {
            send(exchange, 200, "application/json", json("data/types.json"));
        } else if (method.equals("GET") && path.equals("/v1/flows")) {
            send(exchange, 200, "application/json", json("data/flows.json"));
        } else if (method.equals("GET") && path.equals("/v1/version")) {
            send(exchange, 200, "application/json", json("data/version.json"));
        } else if (method.equals("POST") && path.equals("/v1/young")) {
            young(exchange);
        } else if (method.equals("GET") && path.startsWith("/young/") && youngImages.containsKey(path)) {
            send(exchange, 200, "image/jpeg", youngImages.get(path));
        } else if (method.equals("GET") && path.startsWith("/files/")) {
            file(exchange, path.substring("/files/".length()));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Takes the form fields image (Base64 JPEG) and faces (JSON), keeps the image, and answers
     * its url.
     */
    private void young(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String image = form.get("image");
        if (image == null || image.isEmpty()) {
            send(exchange, 400, "application/json", "{\"error\": \"no image\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String path = "/young/" + youngCount.incrementAndGet() + ".jpg";
        youngImages.put(path, Base64.getMimeDecoder().decode(image));
        send(exchange, 200, "application/json", ("{\"url\": \"" + base + path + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange, String name) throws IOException {
        Path file = dir.resolve("files").resolve(name).normalize();
        if (zips.containsKey(name)) {
            send(exchange, 200, "application/zip", zips.get(name));
        } else if (file.startsWith(dir.resolve("files").normalize()) && Files.isRegularFile(file)) {
            send(exchange, 200, name.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * A resource package: its icon and an info.json naming the package.
     */
    private byte[] zip(String packageName) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("icon.png"));
            zip.write(Files.readAllBytes(dir.resolve("files/icon.png")));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("info.json"));
            zip.write(("{\"package\": \"" + packageName + "\"}").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
    }

    private byte[] json(String name) throws IOException {
        return read(name).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
