/*
 * Stand-in for the catalog server behind CallAPI (the real one can't be had): a small HTTP server on
 * 127.0.0.1, JDK only. Run from the project root: java stubs/CatalogServer.java PORT
 * and point the app at it with the system property serverURL=http://127.0.0.1:PORT/
 *
 *   GET /splash_11/<id>              the account's catalog from stubs/catalog.json ({"data":[]} if unknown)
 *   GET /app_token?app_name=&package= records an install token and prints it
 *   GET /tokens                      the recorded tokens, one a line
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatalogServer {

    public static void main(String[] args) throws IOException {
        Map<String, String> accounts = accounts(new String(Files.readAllBytes(Paths.get("stubs", "catalog.json")), StandardCharsets.UTF_8));
        List<String> tokens = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/splash_11/", ex -> {
            String id = ex.getRequestURI().getPath().substring("/splash_11/".length());
            send(ex, 200, accounts.getOrDefault(id, "{\"data\":[]}"));
        });
        server.createContext("/app_token", ex -> {
            String token = ex.getRequestURI().getQuery();
            tokens.add(token);
            System.out.println("install token: " + token);
            send(ex, 200, "{\"status\":\"ok\"}");
        });
        server.createContext("/tokens", ex -> send(ex, 200, String.join("\n", tokens)));
        server.start();
        System.out.println("catalog server on http://127.0.0.1:" + args[0] + "/");
    }

    /** Splits the top-level object of the data file into account id -> that account's JSON text. */
    static Map<String, String> accounts(String json) {
        Map<String, String> map = new HashMap<>();
        String lastString = null;
        String key = null;
        int depth = 0;
        int start = 0;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == '"') {
                int end = i + 1;
                while (json.charAt(end) != '"') {
                    end += json.charAt(end) == '\\' ? 2 : 1;
                }
                lastString = json.substring(i + 1, end);
                i = end;
            } else if (c == '{' || c == '[') {
                if (depth++ == 1) {
                    key = lastString;
                    start = i;
                }
            } else if ((c == '}' || c == ']') && --depth == 1) {
                map.put(key, json.substring(start, i + 1));
            }
        }
        return map;
    }

    static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
