// Stand-in for the Modrinth API (not the real service): GET /v2/project/<slug>/version on 127.0.0.1, from a JSON file of versions.
package host;

import com.google.gson.*;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;

public final class ModrinthStandIn {
    public static final String SLUG = "world-levels";

    /** Serves the versions in the file (newest first) on a free port; returns the API's base address. */
    public static String start(Path versionsFile) throws IOException {
        JsonArray versions = JsonParser.parseString(Files.readString(versionsFile)).getAsJsonArray();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/v2/project/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/");
            JsonArray matching = new JsonArray();
            int status = 404;
            // Only the slug is matched here. The Modrinth API also accepts the project's ID in
            // this place.
            if (path.length == 5 && path[3].equals(SLUG) && path[4].equals("version")) {
                status = 200;
                String query = exchange.getRequestURI().getRawQuery();
                JsonArray loaders = param(query, "loaders"), gameVersions = param(query, "game_versions");
                for (JsonElement v : versions) {
                    JsonObject version = v.getAsJsonObject();
                    if (holds(version.getAsJsonArray("loaders"), loaders) && holds(version.getAsJsonArray("game_versions"), gameVersions))
                        matching.add(version);
                }
            }
            byte[] body = (status == 200 ? matching.toString() : "{\"error\":\"not_found\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private static JsonArray param(String query, String name) {
        if (query != null)
            for (String pair : query.split("&"))
                if (pair.startsWith(name + "="))
                    return JsonParser.parseString(URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8)).getAsJsonArray();
        return new JsonArray();
    }

    private static boolean holds(JsonArray values, JsonArray wanted) {
        for (JsonElement w : wanted) if (values == null || !values.contains(w)) return false;
        return true;
    }
}
