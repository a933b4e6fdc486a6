// Stand-in for the activity service's REST API (v3) and OAuth sign-in: answers from the JSON data beside it, on 127.0.0.1.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Serves the athlete's activities (paged, newest first), one activity with its splits and
 * segment efforts, its photos, segments, the athlete's efforts on a segment and leaderboards,
 * all computed from data/*.json (system property apiserver.data names another folder). Dates
 * are relative to today. Sign-in: any code or known refresh token gives a token; its lifetime
 * in seconds is the system property apiserver.tokenLifetime (default 21600).
 */
public class ApiServer implements HttpHandler {
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
    static final Gson gson = new Gson();

    final String base;
    final LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
    long me;
    /** The signed-in athlete and the athletes they follow. */
    final Set<Long> following = new HashSet<>();
    final Map<Long, JsonObject> athletes = new HashMap<>();
    final Map<Long, JsonObject> segments = new HashMap<>();
    final Map<Long, List<Effort>> efforts = new HashMap<>();
    /** Summaries newest first, and the detailed activities by id. */
    final List<JsonObject> activities = new ArrayList<>();
    final Map<Long, JsonObject> details = new HashMap<>();
    /** Access token -> expiry (epoch seconds), access token -> its refresh token. */
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, String> refreshOf = new HashMap<>();
    final Set<String> refreshTokens = new HashSet<>();

    static class Effort {
        final long athlete;
        final int time;
        final LocalDateTime date;
        /** The effort as the API gives it; only the signed-in athlete's have one. */
        final JsonObject json;

        Effort(long athlete, int time, LocalDateTime date, JsonObject json) {
            this.athlete = athlete;
            this.time = time;
            this.date = date;
            this.json = json;
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server on 127.0.0.1 (port 0: a free one, see getAddress().getPort()). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new ApiServer("http://127.0.0.1:" + server.getAddress().getPort()));
        server.start();
        return server;
    }

    ApiServer(String base) throws IOException {
        this.base = base;
        File dir = new File(System.getProperty("apiserver.data", "stubs/apiserver/data"));
        JsonObject data = read(new File(dir, "athletes.json"));
        me = data.get("me").getAsLong();
        following.add(me);
        data.getAsJsonArray("follows").forEach(id -> following.add(id.getAsLong()));
        for (JsonElement e : data.getAsJsonArray("athletes")) {
            JsonObject a = e.getAsJsonObject();
            long id = a.get("id").getAsLong();
            a.addProperty("profile", base + "/img/athlete-" + id + ".png");
            athletes.put(id, a);
        }
        for (JsonElement e : read(new File(dir, "segments.json")).getAsJsonArray("segments")) {
            JsonObject s = e.getAsJsonObject();
            List<Effort> list = new ArrayList<>();
            for (JsonElement x : (JsonArray) s.remove("efforts")) {
                JsonArray f = x.getAsJsonArray();
                list.add(new Effort(f.get(0).getAsLong(), f.get(1).getAsInt(), date(f.get(2).getAsInt(), 10, 9), null));
            }
            s.addProperty("private", s.has("private") && s.get("private").getAsBoolean());
            segments.put(s.get("id").getAsLong(), s);
            efforts.put(s.get("id").getAsLong(), list);
        }
        data = read(new File(dir, "activities.json"));
        JsonArray home = data.getAsJsonArray("home");
        int altitude = data.get("base_altitude").getAsInt();
        for (JsonElement e : data.getAsJsonArray("activities")) {
            JsonObject a = e.getAsJsonObject();
            long id = a.get("id").getAsLong();
            LocalDateTime start = date(a.remove("months_ago").getAsInt(), a.remove("day").getAsInt(), a.remove("hour").getAsInt());
            List<double[]> route = new ArrayList<>();
            route.add(latLng(home));
            route.add(latLng(a.remove("via").getAsJsonArray()));
            JsonArray list = new JsonArray();
            for (JsonElement x : (JsonArray) a.remove("efforts")) {
                JsonObject segment = segments.get(x.getAsJsonArray().get(0).getAsLong());
                int time = x.getAsJsonArray().get(1).getAsInt();
                route.add(latLng(segment.getAsJsonArray("start_latlng")));
                route.add(latLng(segment.getAsJsonArray("end_latlng")));
                LocalDateTime at = start.plusSeconds(600L * (list.size() + 1));
                JsonObject effort = new JsonObject();
                effort.addProperty("id", id * 10 + list.size());
                effort.addProperty("name", segment.get("name").getAsString());
                effort.add("activity", ref(id));
                effort.add("athlete", ref(me));
                effort.addProperty("elapsed_time", time);
                effort.addProperty("start_date_local", ISO.format(at));
                effort.add("distance", segment.get("distance"));
                if ("Ride".equals(a.get("type").getAsString())) {
                    // climbing, rolling and air resistance of 80 kg at the effort's speed
                    double v = segment.get("distance").getAsDouble() / time;
                    effort.addProperty("average_watts", Math.round(80 * 9.81 * v * (segment.get("average_grade").getAsDouble() / 100 + 0.004) + 0.32 * v * v * v));
                }
                effort.add("segment", segment);
                list.add(effort);
                efforts.get(segment.get("id").getAsLong()).add(new Effort(me, time, at, effort));
            }
            route.add(latLng(home));
            String visibility = a.get("visibility").getAsString();
            float distance = a.get("distance").getAsFloat();
            float gain = a.get("total_elevation_gain").getAsFloat();
            int moving = a.get("moving_time").getAsInt();
            a.add("athlete", ref(me));
            a.addProperty("private", "only_me".equals(visibility));
            a.addProperty("start_date_local", ISO.format(start));
            a.addProperty("max_speed", distance / moving * 1.6f);
            a.addProperty("elev_low", altitude);
            JsonObject map = new JsonObject();
            map.addProperty("summary_polyline", encode(route));
            a.add("map", map);
            JsonObject detail = new JsonObject();
            detail.add("description", a.has("description") ? a.remove("description") : null);
            detail.add("segment_efforts", list);
            detail.add("splits_metric", splits(id, distance, moving, a.get("elapsed_time").getAsInt(), gain, 1000));
            detail.add("splits_standard", splits(id, distance, moving, a.get("elapsed_time").getAsInt(), gain, 1609.344));
            int photos = a.get("total_photo_count").getAsInt();
            JsonObject summary = new JsonObject();
            if (photos > 0) {
                JsonObject primary = new JsonObject();
                primary.addProperty("unique_id", "a" + id + "-1");
                primary.add("urls", urls("a" + id + "-1", null));
                summary.add("primary", primary);
            }
            detail.add("photos", summary);
            details.put(id, detail);
            activities.add(a);
        }
        activities.sort(Comparator.comparing((JsonObject a) -> a.get("start_date_local").getAsString()).reversed());
        ranks();
        for (JsonObject a : activities) {
            JsonObject detail = details.get(a.get("id").getAsLong());
            int achievements = 0;
            for (JsonElement x : detail.getAsJsonArray("segment_efforts")) {
                JsonObject effort = x.getAsJsonObject();
                achievements += (effort.has("pr_rank") ? 1 : 0) + (effort.has("kom_rank") ? 1 : 0);
            }
            a.addProperty("achievement_count", achievements);
            for (Map.Entry<String, JsonElement> field : a.entrySet()) {
                if (!detail.has(field.getKey())) {
                    detail.add(field.getKey(), field.getValue());
                }
            }
        }
    }

    /**
     * pr_rank: the effort's place among the athlete's efforts on the segment up to its date, when
     * in the first 3; kom_rank: on the athlete's best effort, its place on the overall board when
     * in the first 10.
     */
    void ranks() {
        for (Map.Entry<Long, List<Effort>> segment : efforts.entrySet()) {
            Effort best = null;
            for (Effort e : segment.getValue()) {
                if (e.json != null) {
                    int rank = 1;
                    for (Effort o : segment.getValue()) {
                        rank += o.json != null && !o.date.isAfter(e.date) && o.time < e.time ? 1 : 0;
                    }
                    if (rank <= 3) {
                        e.json.addProperty("pr_rank", rank);
                    }
                    best = best == null || e.time < best.time ? e : best;
                }
            }
            if (best != null) {
                for (JsonElement entry : leaderboard(segment.getKey(), false).getAsJsonArray("entries")) {
                    int rank = entry.getAsJsonObject().get("rank").getAsInt();
                    if (entry.getAsJsonObject().get("elapsed_time").getAsInt() == best.time && rank <= 10) {
                        best.json.addProperty("kom_rank", rank);
                    }
                }
            }
        }
    }

    /** Each athlete's best effort, ranked by elapsed time (equal times share a rank). */
    JsonObject leaderboard(long segment, boolean followingOnly) {
        Map<Long, Effort> best = new LinkedHashMap<>();
        for (Effort e : efforts.get(segment)) {
            if (!followingOnly || following.contains(e.athlete)) {
                best.merge(e.athlete, e, (a, b) -> b.time < a.time ? b : a);
            }
        }
        List<Effort> list = new ArrayList<>(best.values());
        list.sort(Comparator.comparingInt(e -> e.time));
        JsonArray entries = new JsonArray();
        int rank = 0;
        for (int i = 0; i < list.size(); i++) {
            Effort e = list.get(i);
            rank = i > 0 && e.time == list.get(i - 1).time ? rank : i + 1;
            JsonObject a = athletes.get(e.athlete);
            JsonObject entry = new JsonObject();
            entry.addProperty("athlete_name", a.get("firstname").getAsString() + " " + Character.toUpperCase(a.get("lastname").getAsString().charAt(0)) + ".");
            entry.addProperty("elapsed_time", e.time);
            entry.addProperty("rank", rank);
            entries.add(entry);
        }
        JsonObject board = new JsonObject();
        board.add("entries", entries);
        return board;
    }

    /** Splits of the given length; the pace varies along the way, the height follows a sine arc. */
    static JsonArray splits(long id, float distance, int moving, int elapsed, float gain, double length) {
        int n = (int) Math.ceil(distance / length);
        double[] weight = new double[n];
        double sum = 0;
        for (int i = 0; i < n; i++) {
            weight[i] = Math.min(length, distance - i * length) * (1 + 0.1 * Math.sin(1.3 * i + id % 7));
            sum += weight[i];
        }
        JsonArray splits = new JsonArray();
        for (int i = 0; i < n; i++) {
            double d = Math.min(length, distance - i * length);
            int time = (int) Math.round(moving * weight[i] / sum);
            JsonObject split = new JsonObject();
            split.addProperty("distance", (float) d);
            split.addProperty("moving_time", time);
            split.addProperty("elapsed_time", Math.round(elapsed * weight[i] / sum));
            split.addProperty("elevation_difference", (float) (gain * (Math.sin(Math.PI * (i * length + d) / distance) - Math.sin(Math.PI * i * length / distance))));
            splits.add(split);
        }
        return splits;
    }

    @Override
    public void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            Map<String, String> q = params(x.getRequestURI().getRawQuery());
            String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                JsonParser.parseString(body).getAsJsonObject().entrySet().forEach(p -> q.put(p.getKey(), p.getValue().getAsString()));
            } else {
                q.putAll(params(body));
            }
            if (path.startsWith("/img/") || path.equals("/maps/api/staticmap")) {
                image(x, path);
            } else if (path.equals("/oauth/authorize")) {
                String redirect = q.get("redirect_uri");
                // The redirect always carries an empty state, whereas OAuth 2.0 has the
                // authorization server return the state value the client sent; it also redirects
                // at once with a fresh random code, where a real authorization endpoint first
                // signs the user in and asks them to approve.
                x.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + "state=&code="
                        + UUID.randomUUID() + "&scope=" + URLEncoder.encode(q.getOrDefault("scope", "read"), StandardCharsets.UTF_8));
                send(x, 302, null);
            } else if (path.equals("/oauth/token")) {
                token(x, q);
            } else if (path.equals("/oauth/deauthorize")) {
                String token = q.get("access_token");
                if (token == null || tokens.remove(token) == null) {
                    send(x, 401, message("Authorization Error"));
                    return;
                }
                refreshTokens.remove(refreshOf.remove(token));
                JsonObject answer = new JsonObject();
                answer.addProperty("access_token", token);
                send(x, 200, answer);
            } else if (path.startsWith("/api/v3/")) {
                api(x, path.substring(8).split("/"), q);
            } else {
                send(x, 404, message("Record Not Found"));
            }
        } catch (Exception e) {
            send(x, 500, message(e.toString()));
        }
    }

    void token(HttpExchange x, Map<String, String> q) throws IOException {
        String grant = q.get("grant_type"), refresh = q.get("refresh_token");
        // Codes are not recorded when issued, so the same code can be exchanged any number of
        // times, unlike OAuth 2.0, where an authorization code may be used only once.
        boolean byCode = "authorization_code".equals(grant) && q.get("code") != null && !q.get("code").isEmpty();
        if (!byCode && !("refresh_token".equals(grant) && refreshTokens.contains(refresh))) {
            send(x, 401, message("Authorization Error: unknown code or refresh token"));
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        long lifetime = Long.getLong("apiserver.tokenLifetime", 21600);
        long expiresAt = System.currentTimeMillis() / 1000 + lifetime;
        if (byCode) {
            refresh = UUID.randomUUID().toString().replace("-", "");
            refreshTokens.add(refresh);
        }
        tokens.put(token, expiresAt);
        refreshOf.put(token, refresh);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.addProperty("expires_at", expiresAt);
        answer.addProperty("refresh_token", refresh);
        answer.add("athlete", athletes.get(me));
        send(x, 200, answer);
    }

    void api(HttpExchange x, String[] p, Map<String, String> q) throws IOException {
        String token = q.get("access_token");
        Long expiresAt = token == null ? null : tokens.get(token);
        if (expiresAt == null || expiresAt <= System.currentTimeMillis() / 1000) {
            send(x, 401, message("Authorization Error: access_token " + (token == null ? "missing" : expiresAt == null ? "invalid" : "expired")));
            return;
        }
        JsonElement answer = null;
        if (p.length == 2 && p[0].equals("athlete") && p[1].equals("activities")) {
            answer = page(activities, q);
        } else if (p[0].equals("activities") && p.length == 2) {
            answer = details.get(Long.parseLong(p[1]));
        } else if (p[0].equals("activities") && p.length == 3 && p[2].equals("photos") && details.containsKey(Long.parseLong(p[1]))) {
            answer = photos(details.get(Long.parseLong(p[1])), q.get("size"));
        } else if (p[0].equals("segments") && p.length == 2 && segments.containsKey(Long.parseLong(p[1]))) {
            long id = Long.parseLong(p[1]);
            JsonObject segment = segments.get(id).deepCopy();
            JsonObject board = leaderboard(id, false);
            segment.addProperty("athlete_count", board.getAsJsonArray("entries").size());
            segment.addProperty("total_elevation_gain", segment.get("elevation_high").getAsFloat() - segment.get("elevation_low").getAsFloat());
            answer = segment;
        } else if (p[0].equals("segments") && p.length == 3 && p[2].equals("leaderboard") && segments.containsKey(Long.parseLong(p[1]))) {
            JsonObject board = leaderboard(Long.parseLong(p[1]), "true".equals(q.get("following")));
            List<JsonElement> entries = new ArrayList<>();
            board.getAsJsonArray("entries").forEach(entries::add);
            board.add("entries", page(entries, q));
            answer = board;
        } else if (p[0].equals("segment_efforts") && q.containsKey("segment_id") && segments.containsKey(Long.parseLong(q.get("segment_id")))) {
            List<JsonElement> mine = new ArrayList<>();
            efforts.get(Long.parseLong(q.get("segment_id"))).stream().filter(e -> e.json != null)
                    .sorted(Comparator.comparingInt(e -> e.time)).forEach(e -> mine.add(e.json));
            answer = page(mine, q);
        }
        send(x, answer == null ? 404 : 200, answer == null ? message("Record Not Found") : answer);
    }

    JsonArray photos(JsonObject activity, String size) {
        JsonArray photos = new JsonArray();
        for (int i = 1; i <= activity.get("total_photo_count").getAsInt(); i++) {
            String id = "a" + activity.get("id").getAsString() + "-" + i;
            JsonObject photo = new JsonObject();
            photo.add("urls", urls(id, size));
            photos.add(photo);
        }
        return photos;
    }

    /** Photo URLs by size (the given one, else 100 and 600). */
    JsonObject urls(String id, String size) {
        JsonObject urls = new JsonObject();
        for (String s : size == null ? new String[]{"100", "600"} : new String[]{size}) {
            urls.addProperty(s, base + "/img/" + id + "-" + s + ".png");
        }
        return urls;
    }

    /** A small solid PNG whose colour follows from its name. */
    static void image(HttpExchange x, String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x808080 | (path.hashCode() & 0x7f7f7f);
        for (int y = 0; y < 64; y++) {
            for (int i = 0; i < 64; i++) {
                image.setRGB(i, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        x.getResponseHeaders().set("Content-Type", "image/png");
        x.sendResponseHeaders(200, png.size());
        try (OutputStream out = x.getResponseBody()) {
            png.writeTo(out);
        }
    }

    static JsonArray page(List<? extends JsonElement> all, Map<String, String> q) {
        int perPage = Integer.parseInt(q.getOrDefault("per_page", "30"));
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * perPage); i < Math.min(all.size(), page * perPage); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** That many months back (0: this month), on that day of the month (at most today's date). */
    LocalDateTime date(int monthsAgo, int day, int hour) {
        LocalDate month = now.toLocalDate().withDayOfMonth(1).minusMonths(monthsAgo);
        LocalDateTime date = month.withDayOfMonth(Math.min(day, month.lengthOfMonth())).atTime(hour, 0);
        return date.isAfter(now) ? now : date;
    }

    static JsonObject ref(long id) {
        JsonObject ref = new JsonObject();
        ref.addProperty("id", id);
        return ref;
    }

    static double[] latLng(JsonArray a) {
        return new double[]{a.get(0).getAsDouble(), a.get(1).getAsDouble()};
    }

    /** The encoded polyline format: deltas of 1e-5 degrees, zigzag, 5-bit groups + 63. */
    static String encode(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long v : new long[]{lat - lastLat, lng - lastLng}) {
                v = v < 0 ? ~(v << 1) : v << 1;
                while (v >= 0x20) {
                    out.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                out.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static JsonObject read(File file) throws IOException {
        try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    static JsonObject message(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("message", text);
        return message;
    }

    static void send(HttpExchange x, int code, JsonElement answer) throws IOException {
        byte[] bytes = answer == null ? new byte[0] : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        x.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(bytes);
        }
    }
}
