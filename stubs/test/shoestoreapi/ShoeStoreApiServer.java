// Stand-in for the shoe store's API server, which can't be had here: a small HTTP server on a
// loopback port that takes the app's orders and ticket notifications, prints them and keeps them.
// Run alone: java shoestoreapi.ShoeStoreApiServer PORT
package shoestoreapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoeStoreApiServer {

    private static final String[] ORDER_FIELDS = {"CustomerName", "EmployeeID", "ShoeID", "Prod_storenumber"};

    public final List<JsonObject> orders = new ArrayList<>();
    public final List<Map<String, String>> notifications = new ArrayList<>();
    private final HttpServer server;
    private int nextTicketId = 1;

    public ShoeStoreApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ShoeStoreApi/api/Shoe/PublishJobList", exchange -> {
            String body = readPost(exchange);
            if (body != null) {
                System.out.println("PublishJobList: " + body);
                answer(exchange, publishJobList(body));
            }
        });
        server.createContext("/ShoeStoreApi/api/Notification/NewTicketNotification", exchange -> {
            String body = readPost(exchange);
            if (body != null) {
                System.out.println("NewTicketNotification: " + body);
                answer(exchange, newTicketNotification(body));
            }
        });
    }

    public ShoeStoreApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base address the app's server setting takes, e.g. http://127.0.0.1:8080 */
    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    private synchronized String publishJobList(String body) {
        JsonObject answer = new JsonObject();
        JsonArray ticketIds = new JsonArray();
        if (isOrderList(body)) {
            for (JsonElement order : JsonParser.parseString(body).getAsJsonArray()) {
                orders.add(order.getAsJsonObject());
                ticketIds.add(nextTicketId++);
            }
            answer.addProperty("Message", "Success");
        } else {
            answer.addProperty("Message", "Invalid order list");
        }
        answer.add("Data", ticketIds);
        return answer.toString();
    }

    /** A non-empty JSON array of orders, each with all the order fields. */
    private static boolean isOrderList(String body) {
        try {
            JsonElement parsed = JsonParser.parseString(body);
            if (!parsed.isJsonArray() || parsed.getAsJsonArray().size() == 0) {
                return false;
            }
            for (JsonElement order : parsed.getAsJsonArray()) {
                for (String field : ORDER_FIELDS) {
                    if (!order.isJsonObject() || !order.getAsJsonObject().has(field)) {
                        return false;
                    }
                }
            }
            return true;
        } catch (JsonParseException e) {
            return false;
        }
    }

    private synchronized String newTicketNotification(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                fields.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
        }
        JsonObject answer = new JsonObject();
        if (fields.containsKey("EmployeeID") && fields.containsKey("TicketID")) {
            notifications.add(fields);
            answer.addProperty("Message", "Success");
        } else {
            answer.addProperty("Message", "EmployeeID and TicketID are required");
        }
        return answer.toString();
    }

    /** The request body of a POST; anything else is answered 405 and gives null. */
    private static String readPost(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return null;
        }
        return body;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        ShoeStoreApiServer server = new ShoeStoreApiServer(Integer.parseInt(args[0])).start();
        System.out.println("Shoe store API stand-in listening on " + server.getBaseUrl());
    }
}
