package readerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the reader's servers, on localhost only: it serves the files under a data folder
 * (kiosk document, narrated articles, login pages) by their path, answers the sign-in server's
 * authenticate and validate with "no access" (the subscription check stays in force), and prints
 * the LinkPulse page views it receives.
 */
public final class ReaderServer {

    private final HttpServer server;
    private final File dataFolder;

    public ReaderServer(int port, File dataFolder) throws IOException {
        this.dataFolder = dataFolder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        if (path.equals("/authenticate") || path.equals("/validate")) {
            send(exchange, 200, "application/json", "{\"access\":false}".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/linkpulse")) {
            System.out.println("LinkPulse page view: " + URLDecoder.decode(String.valueOf(query), "UTF-8"));
            send(exchange, 200, "text/plain", new byte[0]);
        } else {
            File file = new File(dataFolder, path);
            if (file.isFile() && file.getCanonicalPath().startsWith(dataFolder.getCanonicalPath())) {
                send(exchange, 200, path.endsWith(".json") ? "application/json" : "text/html", Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Runs on the port given (8765 by default), serving stubs/data.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        new ReaderServer(port, new File(args.length > 1 ? args[1] : "stubs/data")).start();
        System.out.println("Reader server stand-in on http://localhost:" + port + "/");
    }
}
