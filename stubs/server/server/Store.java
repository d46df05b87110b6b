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
import java.util.Set;
import java.util.UUID;

public final class Store {
    private final Map<String, JsonElement> documents = new HashMap<>();
    /** token -> account id, in login order. */
    private final Map<String, Integer> sessions = new LinkedHashMap<>();
    /** Tokens pushed out by newer logins of the same account (more devices than allowed). */
    private final Set<String> evicted = new HashSet<>();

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
}
