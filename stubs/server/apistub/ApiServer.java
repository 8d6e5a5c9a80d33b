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
        byte[] body = answer instanceof byte[] ? (byte[]) answer : Json.write(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "image/png" : "application/json; charset=utf-8");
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
            // user centre endpoints
            case "user_menu":
                return found(map(data.get("user_menus")).get(q.get("module_id")), "menu of " + q.get("module_id"));
            case "member_detail":
                return memberDetail(q);
            case "system_message_count":
                return messageCount(q);
            case "unread_message_num":
                return unreadCount(q);
            case "checkin":
                return checkin(q);

            // news detail endpoints
            case "news_detail":
                return newsDetail(q);
            case "comment_count":
                return commentCount(q);
            case "praise":
                return praise(q);
            case "feed_detail":
                return feedDetail(q);
            case "feed_track":
            case "feed_behavior":
                return feedRecord(path, q);

            // photo set endpoints
            case "photos_detail":
                return photosDetail(q);
            case "photos_relate":
                return photosRelate(q);
            case "youliao_relate":
                return youliaoRelate(q);
            case "image":
                return image(q);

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

    // user centre answers

    /** The day each access token last checked in. */
    private static final Map<String, String> checkins = new LinkedHashMap<>();

    /** The user of the token with isSign "1" when checked in today. */
    private static Object memberDetail(Map<String, String> q) {
        Map<String, Object> user = user(q);
        if (user == null) {
            return error("401", "请先登录");
        }
        Map<String, Object> answer = new LinkedHashMap<>(user);
        answer.remove("access_token");
        answer.remove("subscribed");
        answer.put("isSign", java.time.LocalDate.now().toString().equals(checkins.get(q.get("access_token"))) ? "1" : "0");
        return answer;
    }

    /** The user's messages of the type, or unread only, or of every type when type is null. */
    private static long countMessages(Map<String, Object> user, String type, boolean unread) {
        return list(data.get("messages")).stream().map(ApiServer::map)
                .filter(m -> m.get("member_id").equals(user.get("member_id")) && (type == null || type.equals(m.get("type")))
                        && !(unread && "1".equals(m.get("is_read")))).count();
    }

    private static Object messageCount(Map<String, String> q) {
        Map<String, Object> user = user(q);
        if (user == null) {
            return error("401", "请先登录");
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("notice_num", countMessages(user, "notice", false));
        answer.put("sys_num", countMessages(user, "system", false));
        return answer;
    }

    /** Unread notices; with is_merge=1 unread messages of every type. */
    private static Object unreadCount(Map<String, String> q) {
        Map<String, Object> user = user(q);
        if (user == null) {
            return error("401", "请先登录");
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("unread_num", countMessages(user, "1".equals(q.get("is_merge")) ? null : "notice", true));
        return answer;
    }

    /** Marks the user checked in today and adds the check-in credits to credit1. */
    private static Object checkin(Map<String, String> q) {
        Map<String, Object> user = user(q);
        String today = java.time.LocalDate.now().toString();
        if (user == null || today.equals(checkins.get(q.get("access_token")))) {
            return error(user == null ? "401" : "409", user == null ? "请先登录" : "今日已签到");
        }
        checkins.put(q.get("access_token"), today);
        long credit = (Long) data.get("checkin_credit");
        String credit1 = String.valueOf(user.get("credit1"));
        user.put("credit1", String.valueOf((credit1.isEmpty() ? 0 : Long.parseLong(credit1)) + credit));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("credit", credit);
        answer.put("credit1", user.get("credit1"));
        return answer;
    }

    // news detail answers
    /** Praises sent per content id, on top of its praise_num. */
    private static final Map<String, Long> praises = new LinkedHashMap<>();

    /** An article or a feed item. */
    private static Map<String, Object> content(String id) {
        Map<String, Object> item = byId("articles", id);
        item = item != null ? item : byId("photo_sets", id);
        return item != null ? item : byId("feed", id);
    }

    /** The article, with is_subscribe for the user of the request. */
    private static Object newsDetail(Map<String, String> q) {
        Map<String, Object> article = byId("articles", q.get("id"));
        if (article == null) {
            return error("404", "no article " + q.get("id"));
        }
        Map<String, Object> answer = new LinkedHashMap<>(article);
        Map<String, Object> user = user(q);
        answer.put("is_subscribe", user != null && list(user.get("subscribed")).contains(article.get("subscribe_id")) ? "1" : "0");
        return answer;
    }

    /** Counts the comments on the content, under its third-party id when one is given. */
    private static Object commentCount(Map<String, String> q) {
        if (content(q.get("id")) == null) {
            return error("404", "no content " + q.get("id"));
        }
        String key = q.containsKey("third_id") ? q.get("third_id") : q.get("id");
        int count = 0;
        for (Object comment : list(data.get("comments"))) {
            count += key.equals(map(comment).get("content_id")) ? 1 : 0;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("id", q.get("id"));
        answer.put("comment_num", String.valueOf(count));
        return answer;
    }

    /** The content's praise count; action=create adds one first. */
    private static Object praise(Map<String, String> q) {
        Map<String, Object> item = content(q.get("id"));
        if (item == null) {
            return error("404", "no content " + q.get("id"));
        }
        if ("create".equals(q.get("action"))) {
            praises.merge(q.get("id"), 1L, Long::sum);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("id", q.get("id"));
        answer.put("praise_num", String.valueOf((Long) item.get("praise_num") + praises.getOrDefault(q.get("id"), 0L)));
        return answer;
    }

    /** The feed item of recId and infoId, under "data" as the feed answers. */
    private static Object feedDetail(Map<String, String> q) {
        for (Object item : list(data.get("feed"))) {
            if (map(item).get("recId").equals(q.get("recId")) && map(item).get("infoId").equals(q.get("infoId"))) {
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("data", item);
                return answer;
            }
        }
        return error("404", "no feed item " + q.get("recId") + "|" + q.get("infoId"));
    }

    /** Records a read (feed_track) or a behaviour (feed_behavior) of a feed item as statistics of that type. */
    private static Object feedRecord(String path, Map<String, String> q) {
        if (byId("feed", q.get("infoId")) == null) {
            return error("404", "no feed item " + q.get("infoId"));
        }
        q.put("type", path);
        return record(q);
    }

    // photo set answers

    /** The photo set, with its source's name and avatar and whether the user subscribes to it. */
    private static Object photosDetail(Map<String, String> q) {
        Map<String, Object> set = byId("photo_sets", q.get("id"));
        if (set == null) {
            return error("404", "no photo set " + q.get("id"));
        }
        Map<String, Object> answer = new LinkedHashMap<>(set);
        Map<String, Object> source = byId("sources", String.valueOf(set.get("subscribe_id")));
        if (source != null) {
            Map<String, Object> user = user(q);
            answer.put("subscribe_name", source.get("name"));
            answer.put("subscribe_avatar", source.get("avatar"));
            answer.put("subscribe_is_subscribe", user != null && list(user.get("subscribed")).contains(source.get("id")) ? "1" : "0");
        }
        return answer;
    }

    /** A picture in the colour of the request (hex rgb), as the photo sets' image URLs ask. */
    private static Object image(Map<String, String> q) {
        try {
            int[] pixels = new int[320 * 240];
            java.util.Arrays.fill(pixels, Integer.parseInt(q.get("color"), 16));
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(320, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, 320, 240, pixels, 0, 320);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            return error("404", "no image " + q.get("color"));
        }
    }

    /** The photo sets other than the id. */
    private static Object photosRelate(Map<String, String> q) {
        if (byId("photo_sets", q.get("id")) == null) {
            return error("404", "no photo set " + q.get("id"));
        }
        List<Object> answer = new ArrayList<>();
        for (Object set : list(data.get("photo_sets"))) {
            if (!map(set).get("id").equals(q.get("id"))) {
                answer.add(set);
            }
        }
        return answer;
    }

    /** The other feed items of the infoType, each with the id "recId|infoId" that opens it. */
    private static Object youliaoRelate(Map<String, String> q) {
        if (byId("feed", q.get("infoId")) == null) {
            return error("404", "no feed item " + q.get("infoId"));
        }
        List<Object> answer = new ArrayList<>();
        for (Object item : list(data.get("feed"))) {
            Map<String, Object> relate = new LinkedHashMap<>(map(item));
            if (relate.get("infoType").equals(q.get("infoType")) && !relate.get("infoId").equals(q.get("infoId"))) {
                relate.put("id", relate.get("recId") + "|" + relate.get("infoId"));
                answer.add(relate);
            }
        }
        return answer;
    }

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
