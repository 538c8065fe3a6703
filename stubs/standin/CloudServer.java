/*
 * Stand-in for the app's cloud servers (config, function codes, update, web pages, video
 * catalogue, app store, account sign-in), one HTTP server on 127.0.0.1. Every reply is computed
 * from the request and the data files in stubs/data/. Each request is logged. The account part is
 * a plain sign-in stand-in: accounts live in memory, verification codes are only logged.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CloudServer {
    private static final ObjectMapper JSON = new ObjectMapper();
    private final File dataDir;
    private final JsonNode catalogue;
    private final JsonNode store;
    private final JsonNode settings;
    private final HttpServer server;
    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Long> issuedAt = new HashMap<>();
    private final Random random = new Random();

    public CloudServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        catalogue = JSON.readTree(new File(dataDir, "catalogue.json"));
        store = JSON.readTree(new File(dataDir, "store.json"));
        settings = JSON.readTree(new File(dataDir, "cloud.json"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
        log("listening on " + getUrl());
    }

    public void stop() {
        server.stop(0);
    }

    /** The last verification code sent to this email (it is only logged, as a mail would be). */
    public String codeFor(String email) {
        return codes.get(email);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8077;
        new CloudServer(port, new File(args.length > 1 ? args[1] : "stubs/data")).start();
    }

    private static void log(String line) {
        System.out.println("[cloud] " + line);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> q = params(exchange);
            String path = exchange.getRequestURI().getPath();
            log(exchange.getRequestMethod() + " " + path + " " + q);
            Object reply = route(path, q, exchange);
            if (reply instanceof File) {
                byte[] body = Files.readAllBytes(((File) reply).toPath());
                String name = ((File) reply).getName();
                exchange.getResponseHeaders().set("Content-Type", name.endsWith(".html") ? "text/html; charset=utf-8"
                        : name.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive");
                send(exchange, 200, body);
            } else if (reply instanceof String) {
                send(exchange, 200, ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else if (reply == null) {
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                send(exchange, 200, JSON.writeValueAsBytes(reply));
            }
        } catch (Exception e) {
            log("error: " + e);
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        String form = body.toString("UTF-8");
        for (String part : ((query == null ? "" : query) + "&" + form).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null) {
            q.put("Authorization", auth);
        }
        return q;
    }

    private Object route(String path, Map<String, String> q, HttpExchange exchange) throws IOException {
        switch (path) {
            case "/config/info":
                return pick(settings.get("configs"), "model", q.get("model"));
            case "/config/funcode":
                return pick(settings.get("funcodes"), "regionCode", q.get("regionCode")).get("reply");
            case "/update/check":
                return update(q);
            case "/media/banner":
                return ok("errorcode", withUrls(catalogue.get("banners")));
            case "/media/recommended":
                return ok("errorcode", page(all(), num(q.get("pageNo"), 1), 6));
            case "/media/channel/info":
                return ok("errorcode", catalogue.get("channels"));
            case "/media/video/list":
                return videoList(q);
            case "/media/suggest":
                return ok("errorcode", suggest(q.get("keyword")));
            case "/media/video/detail":
                return detail(q);
            case "/media/player/list":
                return ok("errcode", catalogue.get("players"));
            case "/media/filter/cate":
            case "/media/filter/year":
            case "/media/filter/region":
                return filter(path.substring(path.lastIndexOf('/') + 1), q.get("channelId"));
            case "/store/applist":
                return appList(q);
            case "/store/getStoreAppByPackageName":
                return storeApp(q.get("packageName"));
            default:
        }
        if (path.startsWith("/account/")) {
            return account(path.substring("/account/".length()), q, exchange);
        }
        if (path.startsWith("/html/") || path.startsWith("/files/")) {
            File file = new File(dataDir, path.substring(1));
            return file.isFile() && !path.contains("..") ? file : null;
        }
        return null;
    }

    /** The entry whose key matches the value, else the one with "*". */
    private static JsonNode pick(JsonNode entries, String key, String value) {
        JsonNode fallback = null;
        for (JsonNode entry : entries) {
            String k = entry.path(key).getTextValue();
            if (k != null && k.equals(value)) {
                return strip(entry, key);
            }
            if ("*".equals(k)) {
                fallback = entry;
            }
        }
        return strip(fallback, key);
    }

    private static JsonNode strip(JsonNode entry, String key) {
        ObjectNode copy = copy(entry);
        copy.remove(key);
        return copy;
    }

    private static ObjectNode copy(JsonNode node) {
        ObjectNode copy = JSON.createObjectNode();
        copy.putAll((ObjectNode) node);
        return copy;
    }

    private static ObjectNode ok(String codeName, Object data) {
        ObjectNode reply = JSON.createObjectNode();
        reply.put(codeName, "0");
        reply.put("data", JSON.valueToTree(data));
        return reply;
    }

    private static int num(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return fallback;
        }
    }

    private List<JsonNode> all() {
        List<JsonNode> list = new ArrayList<>();
        for (JsonNode video : catalogue.get("videos")) {
            list.add(video);
        }
        return list;
    }

    /** Page pageNo (from 1) of size; empty past the end. */
    private ArrayNode page(List<JsonNode> list, int pageNo, int size) {
        ArrayNode out = JSON.createArrayNode();
        for (int i = (pageNo - 1) * size; i >= 0 && i < list.size() && i < pageNo * size; i++) {
            out.add(summary(list.get(i)));
        }
        return out;
    }

    /** What a list shows of a video (RecommendedItem). */
    private JsonNode summary(JsonNode video) {
        ObjectNode item = JSON.createObjectNode();
        for (String field : new String[]{"vid", "title", "pictureUrl", "link", "sourceId", "channelId"}) {
            item.put(field, video.path(field).getTextValue());
        }
        item.put("hasPart", video.path("episodes").size() > 0);
        item.put("pictureUrl", file(video.path("pictureUrl").getTextValue()));
        return item;
    }

    private ObjectNode videoList(Map<String, String> q) {
        List<JsonNode> found = new ArrayList<>();
        String keyword = q.get("keyword");
        for (JsonNode video : all()) {
            if ((keyword == null || video.get("title").getTextValue().toLowerCase().contains(keyword.toLowerCase()))
                    && matches(video, "channelId", q) && matches(video, "cateId", q)
                    && matches(video, "regionId", q) && matches(video, "year", q)) {
                found.add(video);
            }
        }
        final String order = "iscore".equals(q.get("orderby")) ? "score" : "year";
        found.sort(Comparator.comparing((JsonNode v) -> v.path(order).asDouble()).reversed());
        ObjectNode data = JSON.createObjectNode();
        data.put("list", page(found, num(q.get("pageNo"), 1), num(q.get("pageSize"), 18)));
        return ok("errorcode", data);
    }

    /** A filter given in the request must equal the video's field; the year filter is "from-to". */
    private static boolean matches(JsonNode video, String field, Map<String, String> q) {
        String wanted = q.get(field);
        if (wanted == null || wanted.isEmpty()) {
            return true;
        }
        String value = video.path(field).asText();
        if ("year".equals(field) && wanted.contains("-")) {
            int year = num(value, 0);
            String[] range = wanted.split("-");
            return year >= num(range[0], 0) && year <= num(range[1], 9999);
        }
        return wanted.equals(value);
    }

    private List<String> suggest(String keyword) {
        List<String> titles = new ArrayList<>();
        for (JsonNode video : all()) {
            String title = video.get("title").getTextValue();
            if (keyword != null && !keyword.isEmpty() && title.toLowerCase().contains(keyword.toLowerCase())) {
                titles.add(title);
            }
        }
        return titles;
    }

    private ObjectNode detail(Map<String, String> q) {
        for (JsonNode video : all()) {
            if (video.get("vid").getTextValue().equals(q.get("vid"))) {
                ObjectNode data = JSON.createObjectNode();
                ObjectNode detail = copy(video);
                detail.put("pictureurl", file(video.get("pictureUrl").getTextValue()));
                data.put("detail", detail);
                data.put("episodes", video.path("episodes"));
                List<JsonNode> same = new ArrayList<>();
                for (JsonNode other : all()) {
                    if (other != video && other.path("channelId").equals(video.path("channelId"))) {
                        same.add(other);
                    }
                }
                data.put("recommended", page(same, 1, 6));
                return ok("errorcode", data);
            }
        }
        ObjectNode missing = JSON.createObjectNode();
        missing.put("errorcode", "404");
        missing.put("errormsg", "no such video");
        return missing;
    }

    private ObjectNode filter(String kind, String channelId) {
        for (JsonNode channel : catalogue.get("channels")) {
            if (channel.get("channelId").getTextValue().equals(channelId)) {
                return ok("errorcode", channel.path(kind));
            }
        }
        return ok("errorcode", JSON.createArrayNode());
    }

    private ObjectNode update(Map<String, String> q) {
        JsonNode latest = settings.get("update");
        ObjectNode reply = JSON.createObjectNode();
        reply.put("errcode", "200");
        ObjectNode result = reply.putObject("result");
        // The system property "standin.updateVersion" (for tests) replaces the data's version.
        int versionCode = Integer.getInteger("standin.updateVersion", latest.get("versionCode").asInt());
        if (versionCode > num(q.get("appVersion"), 0)) {
            result.put("silenceType", latest.get("silenceType"));
            ObjectNode file = result.putObject("upgradeFile");
            file.put("url", file(latest.get("file").getTextValue()));
            file.put("versionCode", versionCode);
            file.put("applicationLable", latest.get("applicationLable"));
        }
        return reply;
    }

    private ObjectNode appList(Map<String, String> q) {
        List<JsonNode> apps = new ArrayList<>();
        String category = q.get("categoryId");
        for (JsonNode app : store.get("apps")) {
            if (category == null || category.isEmpty() || category.equals(app.path("categoryId").asText())) {
                apps.add(storeEntry(app));
            }
        }
        int size = Math.max(1, num(q.get("pageSize"), 10));
        int pageNum = num(q.get("pageNum"), 0);
        ObjectNode result = JSON.createObjectNode();
        result.put("totalPages", (apps.size() + size - 1) / size);
        ArrayNode content = result.putArray("content");
        for (int i = pageNum * size; i < apps.size() && i < (pageNum + 1) * size; i++) {
            content.add(apps.get(i));
        }
        ObjectNode reply = JSON.createObjectNode();
        reply.put("result", result);
        return reply;
    }

    /** A data file's URL on this server. */
    private String file(String name) {
        return getUrl() + "files/" + name;
    }

    /** The banners with their pictures and web pages as URLs on this server. */
    private ArrayNode withUrls(JsonNode banners) {
        ArrayNode out = JSON.createArrayNode();
        for (JsonNode banner : banners) {
            ObjectNode copy = out.addObject();
            copy.putAll((ObjectNode) banner);
            copy.put("pictureUrl", file(banner.get("pictureUrl").getTextValue()));
            if (banner.has("url")) {
                copy.put("url", getUrl() + banner.get("url").getTextValue());
            }
        }
        return out;
    }

    private JsonNode storeEntry(JsonNode app) {
        ObjectNode copy = copy(app);
        copy.remove("categoryId");
        copy.put("iconUrl", file(app.get("iconUrl").getTextValue()));
        copy.put("downloadUrl", file(app.get("downloadUrl").getTextValue()));
        return copy;
    }

    private ObjectNode storeApp(String packageName) {
        ObjectNode reply = JSON.createObjectNode();
        for (JsonNode app : store.get("apps")) {
            if (app.get("packageName").getTextValue().equals(packageName)) {
                ObjectNode result = reply.putObject("result");
                result.put("baseInfo", storeEntry(app));
                result.putObject("picInfo").putArray("urls").add(file(app.get("iconUrl").getTextValue()));
                result.put("updateTime", store.get("updateTime"));
                ArrayNode related = result.putObject("apiRelatedAppInfo").putArray("relatedItems");
                for (JsonNode other : store.get("apps")) {
                    if (other != app) {
                        ObjectNode item = related.addObject();
                        item.put("appName", other.get("title"));
                        item.put("packageName", other.get("packageName"));
                        item.put("iconUrl", file(other.get("iconUrl").getTextValue()));
                    }
                }
                return reply;
            }
        }
        reply.put("errorcode", "404");
        return reply;
    }

    /** The sign-in stand-in. */
    private Object account(String call, Map<String, String> q, HttpExchange exchange) throws IOException {
        ObjectNode reply = JSON.createObjectNode();
        String email = q.get("email");
        switch (call) {
            case "token":
                if ("refresh_token".equals(q.get("grant_type"))) {
                    String user = tokens.get("refresh:" + q.get("refresh_token"));
                    return user == null ? reply : issue(user);
                }
                String[] form = new String(Base64.getMimeDecoder().decode(q.get("code")), StandardCharsets.UTF_8).split("&");
                String user = form[0].substring("username=".length());
                String password = form.length > 1 ? form[1].substring("password=".length()) : "";
                if (password.equals(accounts.get(user))) {
                    return issue(user);
                }
                reply.put("error", "invalid_grant");
                return reply;
            case "api/web/VerifyCode":
                boolean exists = accounts.containsKey(email);
                if ("0".equals(q.get("type")) && exists) {
                    return result(reply, 1, "Account already exists");
                }
                if ("1".equals(q.get("type")) && !exists) {
                    return result(reply, 1, "This account doesn't exist");
                }
                String code = String.valueOf(100000 + random.nextInt(900000));
                codes.put(email, code);
                log("verification code for " + email + ": " + code);
                return result(reply, 0, "");
            case "api/web/CreateAccount":
                if (accounts.containsKey(email)) {
                    return result(reply, 1, "Account already exists");
                }
                if (!q.getOrDefault("verifycode", "").equals(codes.get(email))) {
                    return result(reply, 2, "Wrong verification code");
                }
                accounts.put(email, q.get("pwd"));
                return result(reply, 0, "");
            case "api/web/ForgetPwd":
                if (!accounts.containsKey(email)) {
                    return result(reply, 1, "This account doesn't exist");
                }
                if (!q.getOrDefault("code", "").equals(codes.get(email))) {
                    return result(reply, 2, "Wrong verification code");
                }
                accounts.put(email, q.get("newpwd"));
                return result(reply, 0, "");
            case "api/web/GetUserApp":
                String auth = q.getOrDefault("Authorization", "");
                String token = auth.replace("Bearer ", "");
                String owner = tokens.get("access:" + token);
                Long issued = issuedAt.get(token);
                if (owner == null || issued == null || System.currentTimeMillis() - issued > 1000L
                        * Long.getLong("standin.tokenSeconds", settings.path("tokenSeconds").asLong(3600))) {
                    return "";
                }
                reply.put("ErrorCode", 0);
                reply.put("Message", owner);
                return reply;
            default:
                return null;
        }
    }

    private ObjectNode issue(String user) {
        String access = Long.toHexString(random.nextLong());
        String refresh = Long.toHexString(random.nextLong());
        Iterator<Map.Entry<String, String>> old = tokens.entrySet().iterator();
        while (old.hasNext()) {
            if (old.next().getValue().equals(user)) {
                old.remove();
            }
        }
        tokens.put("access:" + access, user);
        issuedAt.put(access, System.currentTimeMillis());
        tokens.put("refresh:" + refresh, user);
        ObjectNode reply = JSON.createObjectNode();
        reply.put("access_token", access);
        reply.put("refresh_token", refresh);
        return reply;
    }

    private static ObjectNode result(ObjectNode reply, int code, String message) {
        reply.put("ErrorCode", code);
        reply.put("Message", message);
        return reply;
    }
}
