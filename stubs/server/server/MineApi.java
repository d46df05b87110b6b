// Part of the backend stand-in: the endpoints of the Mine tab (business.mine): the account with its coins, gems,
// pocket money, baby and unread count; credit records; withdrawals; study records; collections; coupons; messages
// and their read marks; my teacher; expand resources; logout.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the Mine tab's endpoints by registering GET and POST handlers on a BackendServer. Most
 * handlers resolve the caller's account through the store, then read or edit the store's shared
 * JSON lists in place, keeping only the rows whose userId matches that account. Listing handlers
 * sort or filter those rows and cut one page with the shared helpers. pagination reads the
 * request's JSON and fills in page 1 and size 10. page clamps the slice, so a page past the end
 * yields an empty list. paged adds the count and pageCount. Writes change the stored objects
 * directly. A withdrawal lowers the pocket money and appends both a pending draw record and a
 * frozen credit record. setRead marks the listed messages read, and each download of the update
 * raises its counter. The multipart helper splits the body on the boundary and answers 400 when no
 * part carries a filename.
 */
public final class MineApi {
    /** Page size of the credit records (the app sends only the page). */
    static final int CREDIT_PAGE_SIZE = 20;

    private MineApi() {
    }

    static void register(BackendServer server) {
        // the account as the Mine tab shows it
        server.on("GET", "v1/account", request -> {
            JsonObject account = server.store().account(request);
            int id = account.get("id").getAsInt();
            JsonObject answer = account.deepCopy();
            JsonObject mine = mine(server, id);
            if (mine != null) {
                for (Map.Entry<String, JsonElement> e : mine.entrySet()) {
                    if (!e.getKey().equals("accountId")) {
                        answer.add(e.getKey(), e.getValue().deepCopy());
                    }
                }
            }
            int unread = 0;
            for (JsonObject m : ofUser(server.store().list("messages"), id)) {
                if ("UNREAD".equals(m.get("status").getAsString())) {
                    unread++;
                }
            }
            answer.addProperty("unreadCount", unread);
            answer.add("baby", UserApi.baby(server.store(), account));
            return answer;
        });
        // coin or pocket-money records, newest first
        server.on("GET", "v1/account/credit/records", request -> {
            int id = accountId(server, request);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : ofUser(server.store().list("credit_records"), id)) {
                if (r.get("type").getAsString().equals(request.param("type"))) {
                    rows.add(r);
                }
            }
            rows.sort(Comparator.comparing((JsonObject r) -> r.get("createdAt").getAsString()).reversed());
            return page(rows, intParam(request.param("page"), 1), CREDIT_PAGE_SIZE);
        });
        // the latest withdrawal (PENDING until the finance team pays it)
        server.on("GET", "v1/account/draw/record", request -> {
            List<JsonObject> draws = ofUser(server.store().list("draw_records"), accountId(server, request));
            return draws.isEmpty() ? null : draws.get(draws.size() - 1);
        });
        // withdraw all pocket money: at least 1 yuan, one pending withdrawal at a time
        server.on("POST", "v1/account/draw/record", request -> {
            int id = accountId(server, request);
            JsonObject mine = mine(server, id);
            BigDecimal money = new BigDecimal(mine.get("money").getAsString());
            BigDecimal asked = new BigDecimal(request.param("money") == null ? "0" : request.param("money"));
            for (JsonObject d : ofUser(server.store().list("draw_records"), id)) {
                if ("PENDING".equals(d.get("status").getAsString())) {
                    throw new BackendServer.ApiError(400, "财务正在处理中，请耐心等待哦");
                }
            }
            if (asked.compareTo(BigDecimal.ONE) < 0 || asked.compareTo(money) > 0) {
                throw new BackendServer.ApiError(400, "提现金额不正确");
            }
            String now = Instant.now().toString();
            JsonObject draw = new JsonObject();
            draw.addProperty("userId", id);
            draw.addProperty("money", asked.toPlainString());
            draw.addProperty("status", "PENDING");
            draw.addProperty("createdAt", now);
            server.store().list("draw_records").add(draw);
            mine.addProperty("money", money.subtract(asked).setScale(2).toPlainString());
            JsonObject record = new JsonObject();
            record.addProperty("id", "d" + server.store().list("draw_records").size());
            record.addProperty("userId", id);
            record.addProperty("type", "MONEY");
            record.addProperty("title", "提现");
            record.addProperty("creditDesc", "-" + asked.toPlainString());
            record.addProperty("status", "FREEZE");
            record.addProperty("remark", "提现到微信");
            record.addProperty("createdAt", now);
            server.store().list("credit_records").add(record);
            return new JsonObject();
        });
        // study records, by comment status ("ALL", "FINISH", or several joined by "-"), grouped by day
        server.on("GET", "v1/courseRecords/byUser", request -> {
            int id = accountId(server, request);
            String status = request.param("commentStatus");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : ofUser(server.store().list("course_records"), id)) {
                String s = r.get("commentStatus").getAsString();
                if (status == null || status.equals("ALL") || List.of(status.split("-")).contains(s)) {
                    rows.add(r);
                }
            }
            rows.sort(Comparator.comparing((JsonObject r) -> r.get("createdAt").getAsString()).reversed());
            JsonObject p = pagination(request);
            Map<String, JsonArray> days = new LinkedHashMap<>();
            for (JsonObject r : page(rows, p.get("page").getAsInt(), p.get("pageSize").getAsInt())) {
                JsonObject item = r.deepCopy();
                String createdAt = r.get("createdAt").getAsString();
                item.addProperty("createdAtDate", createdAt.substring(0, 10));
                item.addProperty("createdAtTime", createdAt.substring(11, 16));
                days.computeIfAbsent(createdAt.substring(0, 10), d -> new JsonArray()).add(item);
            }
            JsonArray groups = new JsonArray();
            days.forEach((date, list) -> {
                JsonObject group = new JsonObject();
                group.addProperty("date", date);
                group.add("list", list);
                groups.add(group);
            });
            JsonObject answer = new JsonObject();
            answer.add("rows", groups);
            return answer;
        });
        // how many collections of each type
        server.on("GET", "v1/studyResource/collection/count", request -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (String type : new String[]{"RADIO_SET", "RADIO_STATION", "CARTOON", "WORD_COLLECTION", "COURSE",
                    "COURSE_AUDIO", "ANIMATION"}) {
                counts.put(type, 0);
            }
            for (JsonObject c : ofUser(server.store().list("collections"), accountId(server, request))) {
                counts.merge(c.get("type").getAsString(), 1, Integer::sum);
            }
            JsonArray answer = new JsonArray();
            counts.forEach((type, count) -> {
                JsonObject o = new JsonObject();
                o.addProperty("type", type);
                o.addProperty("count", String.valueOf(count));
                answer.add(o);
            });
            return answer;
        });
        // the collected slides of one type (collected in the players, ExpandApi), only those with a video if asked
        server.on("GET", "v1/studyResource/collection", request -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : ofUser(server.store().list("collections"), accountId(server, request))) {
                JsonObject slide = c.get("type").getAsString().equals(request.param("type")) ? ExpandApi.collectedSlide(server, c) : null;
                boolean video = slide != null && slide.getAsJsonObject("data").has("video") && !slide.getAsJsonObject("data").get("video").isJsonNull();
                if (slide != null && (video || !"true".equals(request.param("isOnlyVideo")))) {
                    rows.add(slide);
                }
            }
            JsonObject p = pagination(request);
            JsonArray page = new JsonArray();
            page(rows, p.get("page").getAsInt(), p.get("pageSize").getAsInt()).forEach(page::add);
            JsonObject slides = new JsonObject();
            slides.add("rows", page);
            JsonObject answer = new JsonObject();
            answer.add("slidesInfo", slides);
            return answer;
        });
        // coupons: "valid" = unused and not expired; "invalid" = the rest; with the coupon banner (QR code)
        server.on("GET", "v5/user/coupon/list", request -> {
            String now = Instant.now().toString();
            boolean valid = "valid".equals(request.param("status"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : ofUser(server.store().list("coupons"), accountId(server, request))) {
                boolean usable = "UNUSED".equals(c.get("status").getAsString())
                        && c.get("endDate").getAsString().compareTo(now) > 0;
                if (usable == valid) {
                    rows.add(c);
                }
            }
            JsonObject answer = paged(rows, pagination(request));
            answer.add("banner", server.store().object("coupon_banner"));
            return answer;
        });
        // messages, oldest first; setRead marks the page's messages read
        server.on("GET", "v1/userMessage/list", request -> {
            List<JsonObject> rows = ofUser(server.store().list("messages"), accountId(server, request));
            rows.sort(Comparator.comparing((JsonObject m) -> m.get("id").getAsInt()));
            JsonObject answer = paged(rows, pagination(request));
            if (Boolean.parseBoolean(request.param("setRead"))) {
                for (JsonElement m : answer.getAsJsonArray("rows")) {
                    server.store().find("messages", "id", m.getAsJsonObject().get("id").getAsInt())
                            .addProperty("status", "READ");
                }
            }
            return answer;
        });
        // the account's teacher
        server.on("GET", "v5/teacher/mine", request -> {
            JsonObject teacher = server.store().find("teachers", "userId", accountId(server, request));
            if (teacher == null) {
                throw new BackendServer.ApiError(404, "");
            }
            return teacher;
        });
        // log upload (feedback, "upload log" in the settings): multipart type, remark, file
        server.on("POST", "v2/utility/file", request -> {
            int id = accountId(server, request);
            Map<String, String> parts = new LinkedHashMap<>();
            String fileName = multipart(request, parts);
            JsonObject upload = new JsonObject();
            upload.addProperty("id", server.store().list("uploads").size() + 1);
            upload.addProperty("userId", id);
            upload.addProperty("type", parts.get("type"));
            upload.addProperty("remark", parts.get("remark"));
            upload.addProperty("name", fileName);
            upload.addProperty("url", "https://upload.service.example/logs/" + fileName);
            JsonObject meta = new JsonObject();
            meta.addProperty("size", parts.getOrDefault("file", "").length());
            upload.add("meta", meta);
            upload.addProperty("createdAt", Instant.now().toString());
            upload.addProperty("updatedAt", Instant.now().toString());
            server.store().list("uploads").add(upload);
            return upload;
        });
        // the update package named by the update check (host upload.service.example); downloads are counted
        server.on("GET", "app/{file}", request -> {
            JsonObject update = server.store().object("config").getAsJsonObject("update");
            if (!update.get("url").getAsString().endsWith("/" + request.param("file"))) {
                throw new BackendServer.ApiError(404, "no such file");
            }
            update.addProperty("downloads", update.has("downloads") ? update.get("downloads").getAsInt() + 1 : 1);
            return ("Bobby English " + update.get("version").getAsString() + " package").getBytes(StandardCharsets.UTF_8);
        });
        // logout: the token stops working
        server.on("POST", "v1/account/loginOut", request -> {
            server.store().account(request);
            server.store().logout(request.token);
            return "ok";
        });
    }

    /** The text parts of a multipart body into parts (the file part's content under its name); the file's name. */
    static String multipart(BackendServer.Request request, Map<String, String> parts) throws BackendServer.ApiError {
        String type = request.contentType;
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            throw new BackendServer.ApiError(400, "not a multipart upload");
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
        String fileName = null;
        for (String part : request.body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            String value = part.substring(head + 4);
            value = value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                fileName = file.group(1);
            } else {
                value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
            parts.put(name.group(1), value);
        }
        if (fileName == null) {
            throw new BackendServer.ApiError(400, "no file");
        }
        return fileName;
    }

    static JsonObject mine(BackendServer server, int accountId) {
        return server.store().find("mine_accounts", "accountId", accountId);
    }

    static int accountId(BackendServer server, BackendServer.Request request) throws BackendServer.ApiError {
        return server.store().account(request).get("id").getAsInt();
    }

    static List<JsonObject> ofUser(JsonArray list, int accountId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("userId").getAsInt() == accountId) {
                rows.add(o);
            }
        }
        return rows;
    }

    /** The request's "pagination" JSON ({page, pageSize, order}), page 1 of 10 by default. */
    static JsonObject pagination(BackendServer.Request request) {
        String text = request.param("pagination");
        JsonObject p = text == null || text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        if (!p.has("page")) {
            p.addProperty("page", 1);
        }
        if (!p.has("pageSize")) {
            p.addProperty("pageSize", 10);
        }
        return p;
    }

    static List<JsonObject> page(List<JsonObject> rows, int page, int pageSize) {
        int from = Math.min(rows.size(), Math.max(0, (page - 1) * pageSize));
        return rows.subList(from, Math.min(rows.size(), from + pageSize));
    }

    /** {pagination: {page, pageSize, count, pageCount}, rows} */
    static JsonObject paged(List<JsonObject> rows, JsonObject p) {
        int page = p.get("page").getAsInt();
        int pageSize = p.get("pageSize").getAsInt();
        JsonObject pagination = new JsonObject();
        pagination.addProperty("page", page);
        pagination.addProperty("pageSize", pageSize);
        pagination.addProperty("count", rows.size());
        pagination.addProperty("pageCount", (rows.size() + pageSize - 1) / pageSize);
        JsonArray list = new JsonArray();
        page(rows, page, pageSize).forEach(list::add);
        JsonObject answer = new JsonObject();
        answer.add("pagination", pagination);
        answer.add("rows", list);
        return answer;
    }

    static int intParam(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
