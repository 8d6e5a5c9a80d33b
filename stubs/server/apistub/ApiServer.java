/*
 * Stand-in for the app's content API, which cannot be had here. Every answer is computed from
 * stubs/server/data.json and the request; what it does not hold gets {"ErrorCode", "ErrorText"}.
 * Run alone from the project root: java stubs/server/apistub/ApiServer.java [port] (default 8929).
 * Tests and the start runner call ApiServer.start(8929) in-process.
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {

    public static final int PORT = 8929;
    private static HttpServer server;
    private static Map<String, Object> data;
    /** Statistics records (the request's params), kept per access token. */
    static final Map<String, List<Map<String, String>>> records = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("API stand-in on http://localhost:" + server.getAddress().getPort());
    }

    /** Starts the server once; a port already bound is taken to be this server started by another loader. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        data = map(new Json(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)).value());
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext("/", ApiServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                query.put(decode(pair.substring(0, index)), decode(pair.substring(index + 1)));
            }
        }
        Object answer;
        synchronized (ApiServer.class) {
            answer = answer(exchange.getRequestURI().getPath().substring(1), query);
        }
        byte[] body = Json.write(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Object answer(String path, Map<String, String> q) {
        switch (path) {
            case "app_head":
                return found(map(data.get("columns")).get(q.get("module_id")), "module " + q.get("module_id"));
            case "subscribe":
                return subscribe(q);
            case "credit":
                return credit(q);
            case "statistics":
                return record(q);
            // information module endpoints

            // user centre endpoints

            // news detail endpoints

            // photo set endpoints

            // video endpoints
            case "video_detail":
                return video(q);
            case "program_selection":
                return videos(q, "site_id", true);
            case "guess_you_like":
                return videos(q, "exclude_site_id", false);

            default:
                return error("404", "no endpoint " + path);
        }
    }

    /** The user of the request's access_token, null when logged out or unknown. */
    static Map<String, Object> user(Map<String, String> q) {
        for (Object user : list(data.get("users"))) {
            if (map(user).get("access_token").equals(q.get("access_token"))) {
                return map(user);
            }
        }
        return null;
    }

    static Map<String, Object> byId(String listName, String id) {
        for (Object item : list(data.get(listName))) {
            if (String.valueOf(map(item).get("id")).equals(id)) {
                return map(item);
            }
        }
        return null;
    }

    /** Subscribes (action=create) or cancels the source id for the user. */
    private static Object subscribe(Map<String, String> q) {
        Map<String, Object> user = user(q);
        if (user == null) {
            return error("401", "请先登录");
        }
        if (byId("sources", q.get("id")) == null) {
            return error("404", "no source " + q.get("id"));
        }
        List<Object> subscribed = list(user.get("subscribed"));
        subscribed.remove(q.get("id"));
        if ("create".equals(q.get("action"))) {
            subscribed.add(q.get("id"));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("id", q.get("id"));
        answer.put("is_subscribe", subscribed.contains(q.get("id")) ? "1" : "0");
        return answer;
    }

    /** Adds the credits of the action's rule to the user's credit1. */
    private static Object credit(Map<String, String> q) {
        Map<String, Object> user = user(q);
        Object rule = map(data.get("credit_rules")).get(q.get("action"));
        if (user == null || rule == null) {
            return error(user == null ? "401" : "404", user == null ? "请先登录" : "no rule " + q.get("action"));
        }
        long total = Long.parseLong(String.valueOf(user.get("credit1")).isEmpty() ? "0" : String.valueOf(user.get("credit1"))) + (Long) rule;
        user.put("credit1", String.valueOf(total));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("action", q.get("action"));
        answer.put("credit", rule);
        answer.put("credit1", String.valueOf(total));
        return answer;
    }

    /** Records a statistics request; answers how many of its type that token has sent. */
    private static Object record(Map<String, String> q) {
        List<Map<String, String>> list = records.computeIfAbsent(String.valueOf(q.get("access_token")), k -> new ArrayList<>());
        list.add(q);
        int count = 0;
        for (Map<String, String> record : list) {
            count += String.valueOf(record.get("type")).equals(q.get("type")) ? 1 : 0;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("type", q.get("type"));
        answer.put("count", count);
        return answer;
    }

    // information module answers

    // user centre answers

    // news detail answers

    // photo set answers

    // video answers

    /** A video with its source's name and avatar, and whether the user has subscribed to it. */
    private static Object video(Map<String, String> q) {
        Map<String, Object> video = byId("videos", q.get("id"));
        if (video == null) {
            return error("404", "no video " + q.get("id"));
        }
        Map<String, Object> answer = new LinkedHashMap<>(video);
        Map<String, Object> source = byId("sources", String.valueOf(video.get("subscribe_id")));
        if (source != null) {
            answer.put("subscribe_name", source.get("name"));
            answer.put("subscribe_avatar", source.get("avatar"));
            answer.put("is_subscribe", user(q) != null && list(user(q).get("subscribed")).contains(source.get("id")) ? "1" : "0");
        }
        return answer;
    }

    /**
     * The videos of the site (same) or of the other sites, without exclude_id; the other sites'
     * videos come most alike to the title first (characters in common).
     */
    private static Object videos(Map<String, String> q, String siteParam, boolean same) {
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Object item : list(data.get("videos"))) {
            Map<String, Object> video = map(item);
            if (same == video.get("site_id").equals(q.get(siteParam)) && !video.get("id").equals(q.get("exclude_id"))) {
                answer.add(video);
            }
        }
        String title = String.valueOf(q.get("title"));
        answer.sort((a, b) -> common(b, title) - common(a, title));
        return answer;
    }

    private static int common(Map<String, Object> video, String title) {
        int count = 0;
        for (char c : String.valueOf(video.get("title")).toCharArray()) {
            count += title.indexOf(c) >= 0 ? 1 : 0;
        }
        return count;
    }

    private static Object found(Object value, String what) {
        return value == null ? error("404", "no " + what) : value;
    }

    private static Map<String, Object> error(String code, String text) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("ErrorCode", code);
        error.put("ErrorText", text);
        return error;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object value) {
        return value instanceof List ? (List<Object>) value : new ArrayList<Object>();
    }

    /** The least JSON reader and writer the stand-in needs, so that it runs with the JDK alone. */
    static class Json {
        private final String text;
        private int pos;

        Json(String text) {
            this.text = text;
        }

        Object value() {
            skip();
            char c = text.charAt(pos);
            if (c == '{') {
                Map<String, Object> object = new LinkedHashMap<>();
                pos++;
                while (skip() != '}') {
                    String key = (String) value();
                    skip();
                    pos++;
                    object.put(key, value());
                    if (skip() == ',') {
                        pos++;
                    }
                }
                pos++;
                return object;
            }
            if (c == '[') {
                List<Object> array = new ArrayList<>();
                pos++;
                while (skip() != ']') {
                    array.add(value());
                    if (skip() == ',') {
                        pos++;
                    }
                }
                pos++;
                return array;
            }
            if (c == '"') {
                StringBuilder sb = new StringBuilder();
                for (pos++; text.charAt(pos) != '"'; pos++) {
                    char ch = text.charAt(pos);
                    if (ch == '\\') {
                        ch = text.charAt(++pos);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(text.substring(pos + 1, pos + 5), 16);
                            pos += 4;
                        } else if (ch == 'n') {
                            ch = '\n';
                        } else if (ch == 't') {
                            ch = '\t';
                        }
                    }
                    sb.append(ch);
                }
                pos++;
                return sb.toString();
            }
            int start = pos;
            while (pos < text.length() && ",}] \n\r\t".indexOf(text.charAt(pos)) < 0) {
                pos++;
            }
            String word = text.substring(start, pos);
            return word.equals("null") ? null : word.equals("true") || word.equals("false")
                    ? (Object) Boolean.valueOf(word) : word.contains(".") ? (Object) Double.valueOf(word) : (Object) Long.valueOf(word);
        }

        private char skip() {
            while (Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
            return text.charAt(pos);
        }

        static String write(Object value) {
            if (value instanceof Map) {
                StringBuilder sb = new StringBuilder("{");
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    sb.append(sb.length() > 1 ? "," : "").append(write(entry.getKey())).append(':').append(write(entry.getValue()));
                }
                return sb.append('}').toString();
            }
            if (value instanceof List) {
                StringBuilder sb = new StringBuilder("[");
                for (Object item : (List<?>) value) {
                    sb.append(sb.length() > 1 ? "," : "").append(write(item));
                }
                return sb.append(']').toString();
            }
            if (value instanceof String) {
                StringBuilder sb = new StringBuilder("\"");
                for (char c : ((String) value).toCharArray()) {
                    sb.append(c == '"' || c == '\\' ? "\\" + c : c == '\n' ? "\\n" : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                }
                return sb.append('"').toString();
            }
            return String.valueOf(value);
        }
    }
}
