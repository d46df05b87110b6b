// Part of the backend stand-in: the data it answers from. Loaded from the seed files (one JSON document per file,
// named by the file) and changed by the app's writes; sessions (login tokens) live here too.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public final class Store {
    private final Map<String, JsonElement> documents = new HashMap<>();
    /** token -> account id, in login order. */
    private final Map<String, Integer> sessions = new LinkedHashMap<>();
    /** Tokens pushed out by newer logins of the same account (more devices than allowed). */
    private final Set<String> evicted = new HashSet<>();
    /** Captcha codes sent by SMS, by purpose, country code and phone (see captchaKey); each works once. */
    private final Map<String, String> captchas = new HashMap<>();
    private final Random random = new Random();
    /** Uploaded files by name, served back under files/{name}. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** OSS STS access key ids issued, by the account they were issued to. */
    public final Map<String, Integer> stsKeys = new HashMap<>();

    static Store load(String dir) {
        Store store = new Store();
        File[] files = new File(dir).listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IllegalStateException("no seed data in " + new File(dir).getAbsolutePath());
        }
        for (File file : files) {
            try {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                store.documents.put(file.getName().replace(".json", ""), JsonParser.parseString(text));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return store;
    }

    public JsonObject object(String name) {
        return documents.get(name).getAsJsonObject();
    }

    public JsonArray list(String name) {
        return documents.get(name).getAsJsonArray();
    }

    /** The first element of a list whose field has the value (compared as strings), or null. */
    public JsonObject find(String list, String field, Object value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(String.valueOf(value))) {
                return o;
            }
        }
        return null;
    }

    /** Issues a token for the account; the oldest tokens of that account beyond the device limit stop working. */
    public String login(int accountId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, accountId);
        int limit = object("config").get("loginDeviceLimit").getAsInt();
        List<String> tokens = new ArrayList<>();
        sessions.forEach((t, id) -> {
            if (id == accountId) {
                tokens.add(t);
            }
        });
        for (int i = 0; i < tokens.size() - limit; i++) {
            sessions.remove(tokens.get(i));
            evicted.add(tokens.get(i));
        }
        return token;
    }

    public void logout(String token) {
        sessions.remove(token);
    }

    /** The account id of a live login's token, or null. */
    public Integer sessionAccount(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** Whether the token is a live login. */
    public boolean isSession(String token) {
        return sessions.containsKey(token);
    }

    /** The account of a request's token: a token pushed out by the device limit answers LOGIN_LIMIT. */
    public JsonObject account(BackendServer.Request request) throws BackendServer.ApiError {
        String token = request.token;
        if (token != null && evicted.contains(token)) {
            throw new BackendServer.ApiError(BackendServer.LOGIN_LIMIT, "您的登录设备数量超限，登录状态已失效，请重新登录。");
        }
        Integer id = token == null ? null : sessions.get(token);
        if (id == null) {
            throw new BackendServer.ApiError(401, "请先登录");
        }
        return find("accounts", "id", id);
    }

    /** Sends a new six-digit captcha for the purpose to the phone (the SMS is the stand-in's: read it with captcha). */
    public void sendCaptcha(String type, String countryCode, String phone) {
        captchas.put(captchaKey(type, countryCode, phone), String.format("%06d", random.nextInt(1000000)));
    }

    /** The captcha last sent, as the phone's owner reads it from the SMS; null when none is pending. */
    public String captcha(String type, String countryCode, String phone) {
        return captchas.get(captchaKey(type, countryCode, phone));
    }

    /** Checks and uses up a captcha: a wrong or missing one answers an error. */
    public void checkCaptcha(String type, String countryCode, String phone, String code) throws BackendServer.ApiError {
        String key = captchaKey(type, countryCode, phone);
        if (code == null || !code.equals(captchas.get(key))) {
            throw new BackendServer.ApiError(400, "验证码错误");
        }
        captchas.remove(key);
    }

    private static String captchaKey(String type, String countryCode, String phone) {
        return type + "|" + countryCode + "|" + phone;
    }

    /** The largest id of a list plus one. */
    public int nextId(String list) {
        int max = 0;
        for (JsonElement e : list(list)) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }
}
