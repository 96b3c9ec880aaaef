// Stand-in for the app's content server (not available): serves the notification-sound catalogue,
// the brand lookup and their files from the data files in stubs/server/data, on this machine.
// Run alone with: java -cp target/classes server.ContentServer [port] [data dir]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

public class ContentServer {
    private final File dataDir;
    private HttpServer server;

    public ContentServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /**
     * Starts serving on the port (0: any free one) of this machine and returns the base address.
     */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sound/list", exchange -> send(exchange, 200, "application/json", json("sounds.json", exchange)));
        server.createContext("/brand/info", this::brand);
        server.createContext("/files/", exchange -> {
            File file = new File(dataDir, new File(exchange.getRequestURI().getPath()).getName());
            if (file.isFile()) {
                send(exchange, 200, file.getName().endsWith(".png") ? "image/png" : "audio/wav", Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        });
        server.start();
        return base(server.getAddress().getPort());
    }

    public void stop() {
        server.stop(0);
    }

    private static String base(int port) {
        return "http://127.0.0.1:" + port;
    }

    /**
     * A data file, its "{base}" placeholders replaced by this server's address.
     */
    private byte[] json(String name, HttpExchange exchange) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return text.replace("{base}", base(exchange.getLocalAddress().getPort())).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The brand is the request's one parameter; an unknown brand gets an answer with no brand.
     */
    private void brand(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String brand = query == null || !query.contains("=") ? "" : URLDecoder.decode(query.substring(query.indexOf('=') + 1), "UTF-8");
        JsonObject brands = JsonParser.parseString(new String(json("brands.json", exchange), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        answer.addProperty("msg", "");
        JsonObject found = brands.getAsJsonObject(brand.toLowerCase(Locale.ROOT));
        if (found != null) {
            answer.add("brand", found);
        }
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18091;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        System.out.println("content server at " + new ContentServer(data).start(port));
    }
}
