package adplatform.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad platform's servers (the ad gateway, the api, the ad server and the
 * crash-report store), which can't be had here. It answers each path from a JSON object given to
 * it, whose keys are paths ("/waterfall/app-1/zone-1") or a status and a path ("500 /config"), and
 * whose values are the bodies it answers with; a JSON string is served as its text. A path it has
 * no answer for gets 404 with an empty body. It prints every request it receives and keeps them for
 * the caller to read.
 */
public class StandInBackend {

    private final JsonObject answers;
    private final List<String> received = new ArrayList<>();
    private HttpServer server;

    public StandInBackend(String answersJson) {
        answers = JsonParser.parseString(answersJson).getAsJsonObject();
    }

    /** Starts on a free port of this machine and gives its address, for the backend.url setting. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String auth = exchange.getRequestHeaders().getFirst("X-Sentry-Auth");
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI()
                + (auth != null ? " X-Sentry-Auth: " + auth : "") + (body.isEmpty() ? "" : " " + body);
        System.out.println("backend received: " + line);
        synchronized (received) {
            received.add(line);
            received.notifyAll();
        }
        int status = 404;
        String answer = "";
        for (Map.Entry<String, JsonElement> entry : answers.entrySet()) {
            String[] key = entry.getKey().split(" ", 2);
            if (key.length == 2 ? key[1].equals(path) : key[0].equals(path)) {
                status = key.length == 2 ? Integer.parseInt(key[0]) : 200;
                answer = entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString();
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Waits up to timeoutMillis for a request whose line contains the text, and gives that line, or null. */
    public String await(String text, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (received) {
            while (true) {
                for (String line : received) {
                    if (line.contains(text)) {
                        return line;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                received.wait(left);
            }
        }
    }

    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }
}
