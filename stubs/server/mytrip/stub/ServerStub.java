// A stand-in for the app's server, for local runs and tests. It serves the API the app calls
// (webService/ApiService) from the seed data in seed.json, kept in memory: every start begins from a
// fresh seed, and each attachment the seed names as a small picture of one solid colour. Its log
// holds each request line and each code it "sends by SMS".
package mytrip.stub;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServerStub {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final String SIGN_IN = "Please sign in first";

    private final HttpServer server;
    private final JsonObject seed;
    private final JsonArray places;
    private final JsonArray users;
    private final JsonArray orders;
    private final Map<String, String> codes = new HashMap<>();
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final Random random = new Random();

    private ServerStub(HttpServer server, JsonObject seed) {
        this.server = server;
        this.seed = seed;
        this.places = seed.getAsJsonArray("places");
        this.users = seed.getAsJsonArray("users");
        this.orders = seed.getAsJsonArray("orders");
    }

    public static ServerStub start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ServerStub stub = new ServerStub(server, loadSeed());
            server.createContext("/", stub::handle);
            server.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public List<String> log() {
        return new ArrayList<>(log);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        System.out.println("Server stand-in listening on " + start(port).url());
    }

    private static JsonObject loadSeed() throws IOException {
        try (InputStream in = ServerStub.class.getResourceAsStream("/seed.json")) {
            if (in == null) {
                throw new IOException("seed.json is not on the class path");
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private void write(String line) {
        log.add(line);
        System.out.println(line);
    }

    // Routing

    private synchronized void handle(HttpExchange exchange) throws IOException {
        write(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        boolean get = exchange.getRequestMethod().equals("GET");
        boolean post = exchange.getRequestMethod().equals("POST");
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        Map<String, String> form = post ? parse(readBody(exchange)) : new HashMap<String, String>();
        JsonObject user = tokenUser(exchange.getRequestHeaders().getFirst("Authorization"));
        byte[] picture = get ? picture(path) : null;
        if (picture != null) {
            send(exchange, 200, "image/png", picture);
            return;
        }
        Matcher m;
        JsonObject body = null;
        if (get && path.equals("api/install")) {
            body = install();
        } else if (get && path.equals("api/places")) {
            body = places(query, user);
        } else if (get && path.equals("api/places/search")) {
            body = search(query, user);
        } else if (get && (m = match("api/places/([^/]+)", path)) != null) {
            body = place(m.group(1), user);
        } else if (get && path.equals("api/offers")) {
            body = offers(query, user);
        } else if (get && path.equals("api/favourites")) {
            body = user == null ? status("error", SIGN_IN) : favourites(query, user);
        } else if (post && (m = match("api/places/([^/]+)/like", path)) != null) {
            body = user == null ? status("error", SIGN_IN) : like(m.group(1), user);
        } else if (get && path.equals("api/orders")) {
            body = user == null ? status("error", SIGN_IN) : orders(query, user);
        } else if (post && (m = match("api/orders/([^/]+)/cancel", path)) != null) {
            body = user == null ? status("error", SIGN_IN) : cancel(m.group(1), user);
        } else if (post && path.equals("api/forget-password")) {
            body = forgetPassword(form);
        } else if (post && path.equals("api/reset-password")) {
            body = resetPassword(form);
        } else if (post && path.equals("api/register")) {
            body = register(form, user);
        }
        if (body == null) {
            send(exchange, 404, status("error", "Not found"));
        } else {
            send(exchange, 200, body);
        }
    }

    // Endpoints

    private JsonObject install() {
        JsonObject body = status("success");
        body.add("Categories", seed.get("categories").deepCopy());
        body.add("Cities", seed.get("cities").deepCopy());
        body.add("settings", seed.get("settings").deepCopy());
        return body;
    }

    private JsonObject places(Map<String, String> query, JsonObject user) {
        String city = query.get("city_id");
        List<JsonObject> found = newestPlaces(place -> !filled(city) || sameNumber(city, place.get("city_id")));
        if ("rate".equals(query.get("order_by"))) {
            found.sort((a, b) -> Double.compare(rate(b), rate(a)));
        }
        return placePage(found, query, user);
    }

    private JsonObject search(Map<String, String> query, JsonObject user) {
        String text = filled(query.get("q")) ? query.get("q").toLowerCase(Locale.ROOT) : "";
        String city = query.get("city_id");
        String category = query.get("category_id");
        String date = query.get("date");
        List<JsonObject> found = newestPlaces(place ->
                place.get("name").getAsString().toLowerCase(Locale.ROOT).contains(text)
                        && (!filled(city) || sameNumber(city, place.get("city_id")))
                        && (!filled(category) || sameNumber(category, place.get("category_id")))
                        && (!filled(date) || !acceptedOn(place, date)));
        return placePage(found, query, user);
    }

    private JsonObject place(String id, JsonObject user) {
        JsonObject place = find(places, "id", id);
        if (place == null) {
            return status("error", "No such place");
        }
        JsonObject body = status("success");
        body.add("place", placeJson(place, user));
        return body;
    }

    private JsonObject offers(Map<String, String> query, JsonObject user) {
        return placePage(newestPlaces(place -> !place.get("offer").isJsonNull()), query, user);
    }

    private JsonObject favourites(Map<String, String> query, JsonObject user) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement id : user.getAsJsonArray("favourites")) {
            JsonObject place = find(places, "id", id.getAsString());
            if (place != null) {
                found.add(place);
            }
        }
        return placePage(found, query, user);
    }

    private JsonObject like(String id, JsonObject user) {
        JsonObject place = find(places, "id", id);
        if (place == null) {
            return status("error", "No such place");
        }
        JsonArray favourites = user.getAsJsonArray("favourites");
        boolean favourite = !favourites.remove(place.get("id"));
        if (favourite) {
            favourites.add(place.get("id"));
        }
        JsonObject body = status("success", favourite ? "Added to your favourites" : "Removed from your favourites");
        body.addProperty("is_favourite", favourite);
        return body;
    }

    private JsonObject orders(Map<String, String> query, JsonObject user) {
        List<JsonElement> items = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject order = orders.get(i).getAsJsonObject();
            if (order.get("user_id").getAsLong() != user.get("id").getAsLong()) {
                continue;
            }
            JsonObject out = new JsonObject();
            out.add("id", order.get("id"));
            out.add("status", order.get("status"));
            out.add("date", order.get("date"));
            out.add("place", placeJson(find(places, "id", order.get("place_id").getAsString()), user));
            out.add("reject_reason", order.get("reject_reason"));
            out.add("cancel_reason", order.get("cancel_reason"));
            items.add(out);
        }
        return page("orders", items, query);
    }

    private JsonObject cancel(String id, JsonObject user) {
        JsonObject order = find(orders, "id", id);
        if (order == null || order.get("user_id").getAsLong() != user.get("id").getAsLong()) {
            return status("error", "No such order");
        }
        if (!order.get("status").getAsString().equals("1")) {
            return status("error", "Only a new order can be cancelled");
        }
        order.addProperty("status", "4");
        order.addProperty("cancel_reason", "Cancelled by the customer");
        return status("success", "The order was cancelled");
    }

    private JsonObject forgetPassword(Map<String, String> form) {
        String phone = form.get("phone");
        if (find(users, "phone", phone) == null) {
            return status("fail", "No account has this phone number");
        }
        String code = String.valueOf(1000 + random.nextInt(9000));
        codes.put(phone, code);
        write("SMS to " + phone + ": code " + code);
        return status("success", "A code was sent to " + phone);
    }

    private JsonObject resetPassword(Map<String, String> form) {
        String phone = form.get("email");
        String password = form.get("password");
        JsonObject user = find(users, "phone", phone);
        if (user == null || form.get("code") == null || !form.get("code").equals(codes.get(phone))) {
            return status("error", "The code is not right");
        }
        if (password == null || !password.equals(form.get("password_confirmation"))) {
            return status("error", "The passwords do not match");
        }
        codes.remove(phone);
        user.addProperty("password", password);
        return status("success", "Your password was changed");
    }

    // With a valid token the sent fields update that user (empty ones keep their value). Without one, a
    // phone and password that match a user sign that user in and update it the same way; else a new user.
    // A city_id that names no city (the app sends 0 for none) leaves the user without a city.
    private JsonObject register(Map<String, String> form, JsonObject user) {
        String name = form.get("name");
        String phone = form.get("phone");
        String password = form.get("password");
        JsonObject owner = find(users, "phone", phone);
        if (owner != null && owner != user) {
            if (user != null || password == null || !password.equals(owner.get("password").getAsString())) {
                return status("error", "This phone number is already used");
            }
            user = owner;
        }
        if (user == null) {
            if (!filled(name) || !filled(phone) || !filled(password)) {
                return status("error", "Name, phone and password are needed");
            }
            long id = 0;
            for (JsonElement element : users) {
                id = Math.max(id, element.getAsJsonObject().get("id").getAsLong());
            }
            user = new JsonObject();
            user.addProperty("id", id + 1);
            user.addProperty("token", "token-" + UUID.randomUUID());
            user.add("city_id", JsonNull.INSTANCE);
            user.add("favourites", new JsonArray());
            users.add(user);
        }
        if (filled(name)) {
            user.addProperty("name", name);
        }
        if (filled(phone)) {
            user.addProperty("phone", phone);
        }
        if (filled(password)) {
            user.addProperty("password", password);
        }
        if (filled(form.get("city_id"))) {
            JsonObject city = find(seed.getAsJsonArray("cities"), "id", form.get("city_id").trim());
            user.add("city_id", city == null ? JsonNull.INSTANCE : city.get("id"));
        }
        JsonObject body = status("success", "Your account was saved");
        body.add("user", userJson(user));
        body.add("token", user.get("token"));
        return body;
    }

    // The attachment at this path as a PNG, its hue set by its place in the seed; null if the seed has none.
    private byte[] picture(String path) throws IOException {
        int index = 0;
        for (JsonElement place : places) {
            for (JsonElement attachment : place.getAsJsonObject().getAsJsonArray("attachments")) {
                if (attachment.getAsJsonObject().get("attachment").getAsString().equals(path)) {
                    BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
                    Graphics2D graphics = image.createGraphics();
                    graphics.setColor(Color.getHSBColor(index * 0.382f, 0.6f, 0.8f));
                    graphics.fillRect(0, 0, 32, 32);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    ImageIO.write(image, "png", bytes);
                    return bytes.toByteArray();
                }
                index++;
            }
        }
        return null;
    }

    // JSON shapes

    private static JsonObject status(String kind, String... messages) {
        JsonObject status = new JsonObject();
        status.addProperty("status", kind);
        JsonArray list = new JsonArray();
        for (String message : messages) {
            list.add(message);
        }
        status.add("message", list);
        JsonObject body = new JsonObject();
        body.add("status", status);
        return body;
    }

    private JsonObject placePage(List<JsonObject> found, Map<String, String> query, JsonObject user) {
        List<JsonElement> items = new ArrayList<>();
        for (JsonObject place : found) {
            items.add(placeJson(place, user));
        }
        return page("places", items, query);
    }

    private static JsonObject page(String key, List<JsonElement> items, Map<String, String> query) {
        long page = Math.max(1, number(query.get("page"), 1));
        long perPage = Math.max(1, number(query.get("per_page"), 10));
        JsonArray list = new JsonArray();
        for (long i = (page - 1) * perPage; i < Math.min(items.size(), page * perPage); i++) {
            list.add(items.get((int) i));
        }
        JsonObject paging = new JsonObject();
        paging.addProperty("total", items.size());
        JsonObject body = status("success");
        body.add(key, list);
        body.add("paging", paging);
        return body;
    }

    private JsonObject placeJson(JsonObject place, JsonObject user) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : place.entrySet()) {
            out.add(entry.getKey(), entry.getValue().deepCopy());
            if (entry.getKey().equals("city_id")) {
                out.add("city", city(entry.getValue()));
            }
        }
        out.addProperty("is_favourite", user != null && user.getAsJsonArray("favourites").contains(place.get("id")));
        return out;
    }

    private JsonObject userJson(JsonObject user) {
        JsonObject out = new JsonObject();
        out.add("id", user.get("id"));
        out.add("name", user.get("name"));
        out.add("phone", user.get("phone"));
        out.add("city_id", user.get("city_id"));
        out.add("city", city(user.get("city_id")));
        return out;
    }

    private JsonElement city(JsonElement id) {
        JsonObject city = id == null || id.isJsonNull() ? null : find(seed.getAsJsonArray("cities"), "id", id.getAsString());
        return city == null ? JsonNull.INSTANCE : city.deepCopy();
    }

    // Look-ups

    private List<JsonObject> newestPlaces(Predicate<JsonObject> keep) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : places) {
            if (keep.test(element.getAsJsonObject())) {
                list.add(element.getAsJsonObject());
            }
        }
        list.sort((a, b) -> b.get("created_at").getAsString().compareTo(a.get("created_at").getAsString()));
        return list;
    }

    private boolean acceptedOn(JsonObject place, String date) {
        for (JsonElement element : orders) {
            JsonObject order = element.getAsJsonObject();
            if (order.get("place_id").getAsLong() == place.get("id").getAsLong()
                    && order.get("status").getAsString().equals("2") && order.get("date").getAsString().equals(date)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject tokenUser(String header) {
        boolean bearer = header != null && header.startsWith("Bearer ") && filled(header.substring(7));
        return bearer ? find(users, "token", header.substring(7).trim()) : null;
    }

    // The item of the list whose field has this value (compared as text), or null.
    private static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement element : list) {
            JsonElement item = element.getAsJsonObject().get(field);
            if (item != null && !item.isJsonNull() && item.getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static double rate(JsonObject place) {
        return place.get("rate").isJsonNull() ? Double.NEGATIVE_INFINITY : place.get("rate").getAsDouble();
    }

    // Values

    private static boolean filled(String value) {
        return value != null && !value.trim().isEmpty();
    }

    private static boolean sameNumber(String text, JsonElement value) {
        try {
            return value != null && !value.isJsonNull()
                    && new BigDecimal(text.trim()).compareTo(new BigDecimal(value.getAsString())) == 0;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    private static long number(String text, long otherwise) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return otherwise;
        }
    }

    private static Matcher match(String pattern, String path) {
        Matcher matcher = Pattern.compile(pattern).matcher(path);
        return matcher.matches() ? matcher : null;
    }

    // HTTP

    private static Map<String, String> parse(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        InputStream in = exchange.getRequestBody();
        for (int n = in.read(chunk); n > 0; n = in.read(chunk)) {
            bytes.write(chunk, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, JsonObject body) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
