package scoreserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the score server behind Networks' address, which cannot be reached from here: a
 * small HTTP server on a free loopback port that answers every endpoint of network/API in JSON.
 * It keeps users, their tokens, profiles, coach flags and coach links, and the rows each user
 * uploaded, in memory, and builds every answer from what it holds. Every request but login needs
 * a token that it issued; an unknown token gets 401 and a body it cannot use gets 400.
 */
public class ScoreServer {
    public static final String PROPERTY = "mytarget.server.url";

    /** One account, with what it uploaded: rows by their local id. */
    public static class User {
        public final int id;
        final String email;
        final String password;
        public String name;
        public boolean coach;
        public final JsonObject profile = new JsonObject();
        public final Set<Integer> coaches = new LinkedHashSet<>();
        public final Map<Integer, JsonObject> tournaments = new LinkedHashMap<>();
        public final Map<Integer, JsonObject> tournamentDetails = new LinkedHashMap<>();
        public final Map<Integer, JsonObject> practiceDetails = new LinkedHashMap<>();

        User(int id, String email, String password, String name) {
            this.id = id;
            this.email = email;
            this.password = password;
            this.name = name;
        }
    }

    private static class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final HttpServer http;
    private boolean stopped;
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new LinkedHashMap<>();

    /**
     * Starts a server on the given loopback port, 0 for a free one, and points the app's server
     * setting at it.
     */
    public static ScoreServer start(int port) throws IOException {
        ScoreServer server = new ScoreServer(port);
        System.setProperty(PROPERTY, server.url());
        return server;
    }

    private ScoreServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    /** Takes the server off the network, as when the phone cannot reach it. */
    public void stop() {
        http.stop(0);
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    public synchronized User user(String email) {
        for (User user : users) {
            if (user.email.equals(email)) {
                return user;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement answer;
        try {
            if (!exchange.getRequestMethod().equals("POST")) {
                throw new Refusal(405, "POST only");
            }
            JsonElement body;
            try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                body = new JsonParser().parse(reader);
            } catch (RuntimeException e) {
                throw new Refusal(400, "body is not JSON");
            }
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            synchronized (this) {
                answer = path.equals("login") ? login(body)
                        : answer(path, caller(exchange.getRequestHeaders().getFirst("Authorization")), body);
            }
        } catch (Refusal refusal) {
            status = refusal.status;
            answer = message("error", refusal.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private User caller(String authorization) throws Refusal {
        User user = authorization == null || !authorization.startsWith("Bearer ") ? null
                : tokens.get(authorization.substring("Bearer ".length()).trim());
        if (user == null) {
            throw new Refusal(401, "Unauthenticated.");
        }
        return user;
    }

    private JsonElement login(JsonElement body) throws Refusal {
        String email = text(object(body), "email");
        String password = text(object(body), "password");
        if (email.isEmpty() || password.isEmpty()) {
            throw new Refusal(400, "email and password are required");
        }
        User user = user(email);
        if (user == null) {
            user = new User(users.size() + 1, email, password, text(object(body), "name"));
            users.add(user);
        } else if (!user.password.equals(password)) {
            throw new Refusal(401, "Unauthorised");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        JsonObject success = new JsonObject();
        success.addProperty("token", token);
        JsonObject answer = new JsonObject();
        answer.add("success", success);
        return answer;
    }

    private JsonElement answer(String path, User user, JsonElement body) throws Refusal {
        switch (path) {
            case "profile":
                return user.profile;
            case "profile/update":
                for (Map.Entry<String, JsonElement> field : object(body).entrySet()) {
                    user.profile.add(field.getKey(), field.getValue());
                }
                return user.profile;
            case "coach/new":
                user.coach = true;
                return message("message", "You are now a coach");
            case "coach/search":
                JsonArray found = new JsonArray();
                String name = text(object(body), "name").toLowerCase();
                int wanted = number(object(body), "id");
                for (User coach : users) {
                    if (coach.coach && coach != user && coach.name.toLowerCase().contains(name)
                            && (wanted == 0 || wanted == coach.id)) {
                        found.add(coach(coach));
                    }
                }
                return found;
            case "coach/assign":
                User coach = coach(object(body));
                if (!coach.coach) {
                    throw new Refusal(404, "No such coach");
                }
                user.coaches.add(coach.id);
                return message("message", "Coach assigned");
            case "coach/get":
                JsonArray mine = new JsonArray();
                for (int id : user.coaches) {
                    mine.add(coach(users.get(id - 1)));
                }
                return mine;
            case "coach/cancel":
                if (!user.coaches.remove(coach(object(body)).id)) {
                    throw new Refusal(404, "Not your coach");
                }
                return message("message", "Coach cancelled");
            case "upload/main":
                keep(user.tournaments, object(body));
                return message("message", "Uploaded");
            case "upload/tournament":
            case "upload/practice":
                if (!body.isJsonArray()) {
                    throw new Refusal(400, "rows must be a JSON array");
                }
                for (JsonElement row : body.getAsJsonArray()) {
                    keep(path.endsWith("tournament") ? user.tournamentDetails : user.practiceDetails, object(row));
                }
                return message("message", "Uploaded");
            case "upload/delete":
                int pid = number(object(body), "pid");
                user.tournaments.values().removeIf(row -> number(row, "pid") == pid);
                user.tournamentDetails.values().removeIf(row -> number(row, "pid") == pid);
                user.practiceDetails.values().removeIf(row -> number(row, "sid") == pid);
                return message("message", "Deleted");
            default:
                throw new Refusal(404, "No such endpoint: " + path);
        }
    }

    private User coach(JsonObject body) throws Refusal {
        int id = number(body, "coachId");
        if (id < 1 || id > users.size()) {
            throw new Refusal(404, "No such coach");
        }
        return users.get(id - 1);
    }

    private static JsonObject coach(User coach) {
        JsonObject json = new JsonObject();
        json.addProperty("id", coach.id);
        json.addProperty("name", coach.name);
        json.addProperty("profileURL", "");
        return json;
    }

    private static void keep(Map<Integer, JsonObject> rows, JsonObject row) throws Refusal {
        if (!row.has("id")) {
            throw new Refusal(400, "a row needs its id");
        }
        rows.put(number(row, "id"), row);
    }

    private static JsonObject object(JsonElement body) throws Refusal {
        if (body == null || !body.isJsonObject()) {
            throw new Refusal(400, "body must be a JSON object");
        }
        return body.getAsJsonObject();
    }

    private static String text(JsonObject body, String field) {
        JsonElement value = body.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int number(JsonObject body, String field) {
        JsonElement value = body.get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    private static JsonObject message(String key, String text) {
        JsonObject json = new JsonObject();
        json.addProperty(key, text);
        return json;
    }
}
