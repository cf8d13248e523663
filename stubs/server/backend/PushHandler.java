package server.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Test backend (stand-in for the push SDK's server, br/com/fenvilix's API_URL): JSON posts, answered
 * by the HTTP code alone (the SDK reads nothing else). Each accepted post is kept as its JSON under
 * BackendData.records("received:PUSH " + path).
 * - /devices: a registration {alias, token, ...}; 201 for a new alias, 200 for a known one, 400
 *   without alias or token.
 * - /devices/tags ({alias, key, value}), /devices/block, /devices/apps: 200 for a registered alias,
 *   else 404.
 * - /hits: {device, alias, pushId, action, ...}; 201 for a registered device, else 404.
 */
public class PushHandler implements HttpHandler {

    private final BackendData data;

    public PushHandler(BackendData data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        data.keepReceived(path, body);
        exchange.sendResponseHeaders(answer(exchange.getRequestMethod(), path, body), -1);
        exchange.close();
    }

    private synchronized int answer(String method, String path, String body) {
        if (!"POST".equals(method)) {
            return 405;
        }
        JsonObject post;
        try {
            post = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return 400;
        }
        int code;
        if (path.equals("/devices")) {
            if (text(post, "alias").isEmpty() || text(post, "token").isEmpty()) {
                return 400;
            }
            code = isRegistered(text(post, "alias")) ? 200 : 201;
        } else if (path.startsWith("/devices/") || path.equals("/hits")) {
            if (!isRegistered(text(post, path.equals("/hits") ? "device" : "alias"))) {
                return 404;
            }
            code = path.equals("/hits") ? 201 : 200;
        } else {
            return 404;
        }
        data.addRecord("received:PUSH " + path, post.toString());
        return code;
    }

    private boolean isRegistered(String alias) {
        for (String device : data.records("received:PUSH /devices")) {
            if (!alias.isEmpty() && alias.equals(text(JsonParser.parseString(device).getAsJsonObject(), "alias"))) {
                return true;
            }
        }
        return false;
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }
}
