// Stand-in for the operator's web API (<drm_url>/app_webapi/...), which can't be had here: a small
// server on the JDK's HTTP server that answers each call from the request and data.json (users,
// channel categories, genres, stream and MQTT settings). It keeps the OTP sent to each mobile (and
// prints it, as the SMS would show it), the mobiles it verified and the channel view logs.
// Run: java -cp <classes and gson> webapi.WebApiServer <port> [data file]
package webapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class WebApiServer {
    // The key and IV with which the library decrypts the login payload (SplashLoginCallback).
    static final byte[] KEY = "REPLACE_WITH_KEY".getBytes(StandardCharsets.UTF_8);
    static final byte[] IV = "1234567890ABCDEF".getBytes(StandardCharsets.UTF_8);

    public final Map<String, String> otps = new ConcurrentHashMap<>();
    public final Set<String> verifiedMobiles = ConcurrentHashMap.newKeySet();
    public final List<String> viewLogs = new CopyOnWriteArrayList<>();
    private final JsonObject data;
    private final JsonObject settings;
    private final Path dir;
    private final HttpServer server;

    public WebApiServer(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        settings = data.getAsJsonObject("settings");
        dir = dataFile.toAbsolutePath().getParent();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app_webapi/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        WebApiServer s = new WebApiServer(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/webapi/data.json"));
        System.out.println("web API on http://127.0.0.1:" + s.port() + "/app_webapi/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/app_webapi/".length());
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        byte[] body;
        String type = "application/json";
        try {
            if (name.equals(s("watermark"))) {
                body = Files.readAllBytes(dir.resolve(s("watermark")));
                type = "image/png";
            } else {
                String text = answer(name, q);
                body = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String name, Map<String, String> q) throws Exception {
        JsonObject out = new JsonObject();
        if (name.equals("user_linterface.php")) {
            JsonObject user = user("username", q.get("userId"));
            out.addProperty("status", user != null ? user.get("local").getAsString() : "false");
        } else if (name.equals("check_sdk_status.php")) {
            out.addProperty("encrypted_data", encrypt(login(q).toString()));
        } else if (name.equals(s("otp_path"))) {
            String otp = q.get("smskey");
            otps.put(q.get("mobiles"), otp);
            System.out.println("OTP " + otp + " sent to " + q.get("mobiles") + " for " + q.get("username"));
            out.addProperty("status", "true");
        } else if (name.equals("verify_mobile_no.php")) {
            boolean sent = otps.containsKey(q.get("mobile")) && user("mobile", q.get("mobile")) != null;
            if (sent) verifiedMobiles.add(q.get("mobile"));
            out.addProperty("status", String.valueOf(sent));
            out.addProperty("message", sent ? "Mobile number verified" : "No OTP was sent to this mobile number");
        } else if (name.equals("insert_channel_log.php")) {
            boolean known = user("id", q.get("userId")) != null;
            if (known) viewLogs.add(q.get("userId") + "," + q.get("channelNo") + "," + q.get("channelName") + "," + q.get("filepath"));
            out.addProperty("status", known ? "true" : "logout");
        } else if (name.equals("chlist.php")) {
            JsonObject user = user("username", q.get("chkval"));
            JsonArray cats = new JsonArray();
            for (JsonElement cat : data.getAsJsonArray("categories")) {
                if (user != null && user.getAsJsonArray("categories").contains(cat.getAsJsonObject().get("cat"))) cats.add(cat);
            }
            return cats.toString();
        } else if (name.equals("genre.php")) {
            JsonArray genres = new JsonArray();
            if (user("username", q.get("chkval")) != null) {
                for (JsonElement g : data.getAsJsonArray("genres")) {
                    JsonObject genre = new JsonObject();
                    genre.add("genre", g);
                    genres.add(genre);
                }
            }
            return genres.toString();
        } else {
            return null;
        }
        return out.toString();
    }

    // The profile and settings that check_sdk_status.php hands out, before encryption.
    private JsonObject login(Map<String, String> q) {
        JsonObject out = new JsonObject();
        JsonObject user = user("username", q.get("userId"));
        if (user == null) {
            out.addProperty("status", "false");
            out.addProperty("message", "User " + q.get("userId") + " is not registered for this device");
            return out;
        }
        out.addProperty("status", "true");
        out.addProperty("message", "Welcome " + user.get("name").getAsString());
        out.addProperty("userid", user.get("id").getAsString());
        for (String key : new String[]{"username", "name", "email", "mobile", "country", "city", "address", "fingure_id", "lcoid", "lconame", "lcomobile"}) {
            out.add(key, user.get(key));
        }
        out.addProperty("verified", verifiedMobiles.contains(user.get("mobile").getAsString()) ? "1" : user.get("verified").getAsString());
        out.add("serial_no", user.get("serial"));
        out.addProperty("fingurl", s("broker"));
        out.addProperty("lfingurl", s("broker"));
        out.addProperty("fing_id", s("broker_user"));
        out.addProperty("fing_pass", s("broker_password"));
        out.addProperty("fing_sub_id", s("topic"));
        out.addProperty("udpport", s("stream_path"));
        out.addProperty("ludpport", s("stream_path"));
        out.addProperty("lurludpport", s("udp_prefix"));
        out.addProperty("user_player", user.get("player").getAsString());
        out.addProperty("playtype", s("playtype"));
        out.addProperty("vop", s("vlc_option"));
        out.addProperty("vopv", s("vlc_value"));
        out.addProperty("main_code", "");
        out.addProperty("watermark", s("watermark"));
        out.addProperty("otpurl", s("otp_path"));
        out.addProperty("drmurl", q.get("drm_url"));
        out.addProperty("ldrmurl", q.get("ldrm_url"));
        return out;
    }

    private JsonObject user(String field, String value) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get(field).getAsString().equals(value)) return u.getAsJsonObject();
        }
        return null;
    }

    private String s(String key) {
        return settings.get(key).getAsString();
    }

    static String encrypt(String json) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.putIfAbsent(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
