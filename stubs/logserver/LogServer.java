/*
 * Stand-in for the maker's log server, which cannot be had (see README.md). It takes the usage
 * entries that the app's LOG.AddLog POSTs to R.string.url_save_preference and appends each one, as a
 * tab-separated line, to a file.
 *
 * Start: java stubs/logserver/LogServer.java [port, 8765] [log file, target/log_server.txt]
 * Answer: {"error":false} when the entry has every field, else {"error":true,"error_msg":"..."}.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs a small HTTP server on the loopback address that takes URL-encoded form posts and appends
 * each one to a file as a single line. main makes the log file's folder and routes every path to
 * handle. handle reads the body through parse, requires each name in FIELDS, and writes
 * "name=value" pairs joined by tabs in FIELDS order. Every answer is JSON with status 200, whether
 * the entry was kept or refused.
 */
public class LogServer {

    /**
     * The order here sets the column order of each written line; any other posted fields are
     * dropped.
     */
    static final String[] FIELDS = {"user", "data", "call_method", "position", "time"};

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path file = Paths.get(args.length > 1 ? args[1] : "target/log_server.txt");
        // A bare file name such as "log.txt" has no parent, so no folder is made.
        if (file.getParent() != null) {
            Files.createDirectories(file.getParent());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> handle(exchange, file));
        server.start();
        System.out.println("log server on http://localhost:" + port + "/, writing to " + file.toAbsolutePath());
    }

    /**
     * Being static and synchronized, this runs one request at a time, so two appends cannot
     * interleave in the file.
     */
    static synchronized void handle(HttpExchange exchange, Path file) throws IOException {
        String answer;
        if (!exchange.getRequestMethod().equals("POST")) {
            answer = error("only POST is taken");
        } else {
            Map<String, String> fields = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer = null;
            StringBuilder line = new StringBuilder();
            // The first missing name stops the loop, and then nothing is written for the whole
            // entry.
            for (String name : FIELDS) {
                if (!fields.containsKey(name)) {
                    answer = error("missing field " + name);
                    break;
                }
                line.append(line.length() == 0 ? "" : "\t").append(name).append('=').append(fields.get(name));
            }
            if (answer == null) {
                Files.writeString(file, line.append('\n'), StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                answer = "{\"error\":false}";
            }
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        // Refusals also get status 200; only the "error" flag in the body tells them apart.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A pair with no '=' or an empty name is skipped, and a repeated name keeps its last value:
     * "a=1&a=2&=x&b" gives {a=2}.
     */
    static Map<String, String> parse(String form) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    static String error(String message) {
        return "{\"error\":true,\"error_msg\":\"" + message + "\"}";
    }
}
