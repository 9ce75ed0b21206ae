package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import ir.welsator.ourlibs.Connection.Const;

/**
 * Stand-in for the app's own backend, which can't be had: a small HTTP server on loopback that
 * does the backend's work from the data files beside it (backend/data). It issues the day's date
 * to a client that knows the time secret, trades a time token (Const.makeParseToken of that date
 * and the device id) for a device token, and answers the app's endpoints only for a known token.
 * Runs and tests start it and point the preferences "buM" and "buT" at base().
 */
public final class BackendServer {
    /** The time secrets the app's clients send (as MD5) to /time. */
    private static final String[] TIME_SECRETS = {"TIME_TOKEN_SECRET", "YOUR_SECRET_KEY"};

    /** An endpoint that answers a caller holding a device token. */
    private interface Endpoint {
        JSONObject answer(Map<String, String> form) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Uses counted by /keyboard/trial, per device id and type. */
    private final Map<String, Map<String, Integer>> trials = new ConcurrentHashMap<>();
    /** Devices whose promotion was granted (all promoted apps installed). */
    private final Set<String> promoted = ConcurrentHashMap.newKeySet();
    /** Replies a test has set up for a path, sent in place of its own: the status, then the body. */
    private final Map<String, Object[]> setReplies = new ConcurrentHashMap<>();

    public BackendServer() throws IOException {
        endpoints.put("/news/hotnews-telegram", form -> hotNews());
        endpoints.put("/keyboard/update", form -> json("update.json"));
        endpoints.put("/keyboard/slider", form -> slider());
        endpoints.put("/ourlibs/services", form -> ourServices(form.get("market")));
        endpoints.put("/keyboard/fonts", form -> assets("fonts.json", "base_url", "fonts/", "cover_url", "fonts/covers/"));
        endpoints.put("/keyboard/sounds", form -> assets("sounds.json", "sounds_url", "sounds/", "pics_url", "sounds/pics/"));
        endpoints.put("/keyboard/trial", form -> trial(form));
        endpoints.put("/keyboard/promotion", form -> promotion(form));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** From now on the path answers with this status and body (empty: no body). */
    public void reply(String path, int status, String body) {
        setReplies.put(path, new Object[]{status, body});
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> form = form(exchange);
            if (setReplies.containsKey(path)) {
                send(exchange, (Integer) setReplies.get(path)[0], "application/json", ((String) setReplies.get(path)[1]).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/time")) {
                json(exchange, time(form.get("key")));
            } else if (path.equals("/token")) {
                json(exchange, token(form.get("devid"), form.get("timeToken")));
            } else if (path.startsWith("/files/")) {
                send(exchange, 200, "application/octet-stream", data(path.substring("/files/".length())));
            } else if (path.startsWith("/news/item/")) {
                newsPage(exchange, path.substring("/news/item/".length()));
            } else if (!tokens.containsKey(String.valueOf(form.get("token")))) {
                send(exchange, 403, "application/json", "{\"status\":false}".getBytes(StandardCharsets.UTF_8));
            } else if (endpoints.containsKey(path)) {
                json(exchange, endpoints.get(path).answer(form));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject time(String key) throws Exception {
        JSONObject reply = new JSONObject().put("res", false);
        for (String secret : TIME_SECRETS) {
            if (Const.stringtoMd5(secret).equals(key)) {
                Calendar now = Calendar.getInstance();
                reply.put("res", true)
                        .put("day", String.valueOf(now.get(Calendar.DAY_OF_MONTH)))
                        .put("month", String.valueOf(now.get(Calendar.MONTH) + 1))
                        .put("year", String.valueOf(now.get(Calendar.YEAR)));
            }
        }
        return reply;
    }

    private JSONObject token(String deviceId, String timeToken) throws Exception {
        Calendar now = Calendar.getInstance();
        String expected = Const.makeParseToken(String.valueOf(now.get(Calendar.DAY_OF_MONTH)),
                String.valueOf(now.get(Calendar.MONTH) + 1), String.valueOf(now.get(Calendar.YEAR)), deviceId);
        if (deviceId == null || !expected.equals(timeToken)) return new JSONObject().put("res", false);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, deviceId);
        return new JSONObject().put("res", true).put("token", token);
    }

    private JSONObject hotNews() throws Exception {
        JSONObject news = json("hotnews.json");
        JSONArray items = new JSONArray();
        JSONArray all = news.getJSONArray("items");
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            items.put(new JSONObject().put("id", item.getString("id")).put("title", item.getString("title"))
                    .put("picture", item.getString("picture")));
        }
        return new JSONObject()
                .put("basePicUrl", base() + "/files/")
                .put("baseThumbUrl", base() + "/files/")
                .put("baseNewsUrl", base() + "/news/item/")
                .put("diff", news.getInt("diff"))
                .put("items", items);
    }

    /**
     * ourlibs' reply (data/ourlibs.json): the services, the products and the bazbin page, with the
     * pictures as /files/ URLs. An Android product's link is its link in the market asked for, ""
     * when it is not in that market.
     */
    private JSONObject ourServices(String market) throws Exception {
        JSONObject reply = json("ourlibs.json");
        String files = base() + "/files/";
        JSONArray services = reply.getJSONArray("services");
        for (int i = 0; i < services.length(); i++) services.getJSONObject(i).put("icon", files + services.getJSONObject(i).getString("icon"));
        for (String system : new String[]{"android", "iphone"}) {
            JSONArray products = reply.getJSONObject("products").getJSONArray(system);
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                product.put("image", files + product.getString("image"));
                if (product.has("links")) product.put("link", product.getJSONObject("links").optString(String.valueOf(market), "")).remove("links");
            }
        }
        JSONObject bazbin = reply.getJSONObject("bazbin");
        bazbin.put("mainImage", files + bazbin.getString("mainImage"));
        JSONArray items = bazbin.getJSONArray("itemList");
        for (int i = 0; i < items.length(); i++) items.getJSONObject(i).put("pic", files + items.getJSONObject(i).getString("pic"));
        return reply;
    }

    /**
     * A list of downloadable files (fonts or sounds) from its data file, with the two folders
     * under /files/ that hold them, as scheme-less URLs (the app prefixes "http://").
     */
    private JSONObject assets(String list, String filesKey, String files, String picsKey, String pics) throws Exception {
        String host = base().substring("http://".length()) + "/files/";
        return json(list)
                .put(filesKey, host + files)
                .put(picsKey, host + pics);
    }

    /** Counts one use of the given type (one of trial.json's types) and replies every type's count. */
    private JSONObject trial(Map<String, String> form) throws Exception {
        JSONArray types = json("trial.json").getJSONArray("types");
        Map<String, Integer> counts = trials.computeIfAbsent(String.valueOf(form.get("devid")), id -> new ConcurrentHashMap<>());
        JSONObject reply = new JSONObject();
        for (int i = 0; i < types.length(); i++) {
            String type = types.getString(i);
            if (type.equals(form.get("type"))) counts.merge(type, 1, Integer::sum);
            reply.put(type, counts.getOrDefault(type, 0));
        }
        return reply;
    }

    /**
     * The promotion of promotion.json: granted while it runs and every promoted app is among the
     * installed ones the device sends ("apps", comma-separated); a device granted before that no
     * longer qualifies is told it was withdrawn, once; any other gets "none".
     */
    private JSONObject promotion(Map<String, String> form) throws Exception {
        JSONObject promotion = json("promotion.json");
        List<String> installed = Arrays.asList(String.valueOf(form.get("apps")).split(","));
        boolean qualifies = !LocalDate.now().isAfter(LocalDate.parse(promotion.getString("end")));
        JSONArray apps = promotion.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            if (!installed.contains(apps.getJSONObject(i).getString("packageName"))) qualifies = false;
        }
        String device = String.valueOf(form.get("devid"));
        if (qualifies) {
            promoted.add(device);
            return new JSONObject().put("status", "granted");
        }
        return new JSONObject().put("status", promoted.remove(device) ? "withdrawn" : "none");
    }

    /** The slider's pages (their media served from /files/), and the promoted apps and end date of promotion.json. */
    private JSONObject slider() throws Exception {
        JSONObject slider = json("slider.json");
        JSONArray items = slider.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            item.put("src", base() + "/files/" + item.getString("src"));
        }
        JSONObject promotion = json("promotion.json");
        JSONArray apps = promotion.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            app.put("imageUrl", base() + "/files/" + app.getString("imageUrl"));
        }
        slider.put("apps", apps);
        slider.getJSONObject("promotion").put("end", new JSONObject().put("date", promotion.getString("end")));
        return slider;
    }

    private static JSONObject json(String name) throws Exception {
        return new JSONObject(new String(data(name), StandardCharsets.UTF_8));
    }

    /** The article page: the item whose id plus the list's diff is the number asked for. */
    private void newsPage(HttpExchange exchange, String number) throws Exception {
        JSONObject news = json("hotnews.json");
        JSONArray all = news.getJSONArray("items");
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (String.valueOf(Integer.parseInt(item.getString("id")) + news.getInt("diff")).equals(number)) {
                String html = "<html><body><h1>" + item.getString("title") + "</h1><p>" + item.getString("body") + "</p></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(exchange, 404, "text/plain", new byte[0]);
    }

    private static byte[] data(String name) throws IOException {
        if (name.contains("..")) throw new IOException("bad name " + name);
        try (InputStream in = BackendServer.class.getResourceAsStream("data/" + name)) {
            if (in == null) throw new IOException("no data file " + name);
            return readAll(in);
        }
    }

    /** The request's fields, from a url-encoded or multipart body and the query string. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) urlEncoded(query, fields);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int name = part.indexOf("name=\"");
                int start = part.indexOf("\r\n\r\n");
                if (name < 0 || start < 0) continue;
                String value = part.substring(start + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                fields.put(part.substring(name + 6, part.indexOf('"', name + 6)), value);
            }
        } else {
            urlEncoded(body, fields);
        }
        return fields;
    }

    private static void urlEncoded(String text, Map<String, String> fields) throws IOException {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void json(HttpExchange exchange, JSONObject reply) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
