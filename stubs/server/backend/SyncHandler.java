package server.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Test backend (stand-in for the product's sync servlet).
 */
public class SyncHandler implements HttpHandler {

    private final BackendData data;

    public SyncHandler(BackendData data) {
        this.data = data;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        data.keepReceived(exchange.getRequestURI().toString(), body);
        byte[] bytes = new byte[0];
        exchange.sendResponseHeaders(404, -1);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
