package cn.brivovia.gamemanager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The server the app talks to (its base URL, brivovia.server), here on this machine for a test:
 * each request gets the body that the test's answer gives for it, with the current status.
 */
public final class AppServer {

    public interface Answer {
        String answer(HttpExchange exchange) throws IOException;
    }

    private final HttpServer server;
    public volatile int status = 200;

    public AppServer(Answer answer) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = answer.answer(exchange).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("brivovia.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Stops answering; the base URL stays, so the app's requests find no server. */
    public void stop() {
        server.stop(0);
    }

    public void close() {
        stop();
        System.clearProperty("brivovia.server");
    }
}
