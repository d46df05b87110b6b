// Part of the backend stand-in: the expand module's endpoints (business_expand's HttpService): the resource library
// (songs, cartoons, parents' courses, words, radios), their slides, the class songs/radios/words/course audio, and
// the user's study records, playback progress and collected slides (the store's "collections"), all kept in the store.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Serves the expand module's endpoints from the store's seeded data: the study resources and their
 * slides, and each class's songs, radios, words and course audio. Per-user state is kept in the
 * store: opened resources in the "records" and playback slides in the "progress" arrays of
 * "expandState", and collected slides in the "collections" list. Collection and progress entries
 * are matched by userId, type and resourceId, plus slideId when the looked-up entry has one. Class
 * items bound to a courseId get an accessible flag from ClassesApi's lock rule for the requesting
 * user. Resource slides and class songs are cut by page(), which reads a JSON pagination parameter
 * (1-based page, default size 10), and collectedSlide resolves a collection entry back to its
 * slide.
 */
public final class ExpandApi {
    private ExpandApi() {
    }

    static void register(BackendServer server) {
        server.on("GET", "v1/data/expandCms", request -> server.store().object("expandCms"));
        // the tags of a resource type, in the order the resources first name them
        server.on("GET", "v1/studyResource/tag/list", request -> {
            JsonArray tags = new JsonArray();
            java.util.Set<String> seen = new java.util.LinkedHashSet<>();
            for (JsonObject r : resources(server, request.param("type"))) {
                for (JsonElement t : r.getAsJsonArray("tags")) {
                    if (seen.add(t.getAsString())) {
                        JsonObject tag = new JsonObject();
                        tag.addProperty("tagType", request.param("type"));
                        tag.addProperty("tagName", t.getAsString());
                        tags.add(tag);
                    }
                }
            }
            return tags;
        });
        // a page of the resources of a type and tag ("ALL": every tag), or the user's recently played ones
        server.on("GET", "v1/studyResources", request -> {
            int userId = server.store().account(request).get("id").getAsInt();
            String type = request.param("type");
            String tag = request.param("tagName");
            JsonArray rows = new JsonArray();
            if ("true".equals(request.param("includeRecent"))) {
                JsonArray records = state(server).getAsJsonArray("records");
                java.util.Set<Integer> seen = new java.util.HashSet<>();
                for (int i = records.size() - 1; i >= 0; i--) {
                    JsonObject rec = records.get(i).getAsJsonObject();
                    if (rec.get("userId").getAsInt() == userId && rec.get("type").getAsString().equals(type)
                            && seen.add(rec.get("resourceId").getAsInt())) {
                        JsonObject r = server.store().find("studyResources", "id", rec.get("resourceId").getAsInt());
                        if (r != null) {
                            rows.add(listItem(r));
                        }
                    }
                }
            } else {
                for (JsonObject r : resources(server, type)) {
                    if (tag == null || tag.isEmpty() || "ALL".equals(tag) || "全部".equals(tag) || r.getAsJsonArray("tags").contains(new com.google.gson.JsonPrimitive(tag))) {
                        rows.add(listItem(r));
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("rows", page(rows, request.param("pagination")));
            JsonObject stat = new JsonObject();
            stat.addProperty("collectCount", count(server.store().list("collections"), userId, type));
            stat.addProperty("recordCount", count(state(server).getAsJsonArray("records"), userId, type));
            stat.addProperty("userId", userId);
            answer.add("stat", stat);
            return answer;
        });
        // records: the resources the user opened (recently played)
        server.on("POST", "v1/studyResource/record", request -> {
            JsonObject rec = entry(server, request);
            rec.addProperty("slideId", intParam(request, "slideId"));
            state(server).getAsJsonArray("records").add(rec);
            return "ok";
        });
        // progress: the slide the user was at in a resource
        server.on("GET", "v1/studyResource/playback/rate", request -> {
            JsonObject found = findEntry(state(server).getAsJsonArray("progress"), entry(server, request));
            JsonObject answer = new JsonObject();
            answer.add("slideId", found == null ? JsonNull.INSTANCE : found.get("slideId"));
            return answer;
        });
        server.on("POST", "v1/studyResource/playback/rate", request -> {
            JsonObject e = entry(server, request);
            JsonObject found = findEntry(state(server).getAsJsonArray("progress"), e);
            if (found == null) {
                state(server).getAsJsonArray("progress").add(e);
                found = e;
            }
            found.addProperty("slideId", intParam(request, "slideId"));
            return "ok";
        });
        // collect ("ADD") or un-collect ("DELETE") a slide; the Mine tab's collections list these (MineApi)
        server.on("POST", "v1/studyResource/slide/collection", request -> {
            JsonObject e = entry(server, request);
            e.addProperty("slideId", intParam(request, "slideId"));
            JsonArray collections = server.store().list("collections");
            JsonObject found = findEntry(collections, e);
            String action = request.param("action");
            if ("ADD".equalsIgnoreCase(action)) {
                if (found == null) {
                    collections.add(e);
                }
            } else if ("DELETE".equalsIgnoreCase(action) || "remove".equalsIgnoreCase(action)) {
                if (found == null) {
                    throw new BackendServer.ApiError(400, "未收藏");
                }
                collections.remove(found);
            } else {
                throw new BackendServer.ApiError(400, "action?");
            }
            return "ok";
        });
        // one slide with its resource, or a picture book (a book is a slide of its own)
        server.on("GET", "v1/studyResource/slide/{id}", request -> {
            int userId = server.store().account(request).get("id").getAsInt();
            int slideId = Integer.parseInt(request.param("id"));
            for (JsonElement e : server.store().list("studyResources")) {
                JsonObject r = e.getAsJsonObject();
                for (JsonElement s : r.getAsJsonArray("slides")) {
                    if (s.getAsJsonObject().get("id").getAsInt() == slideId) {
                        JsonObject slide = s.getAsJsonObject();
                        JsonObject answer = new JsonObject();
                        answer.addProperty("id", slideId);
                        answer.add("type", slide.get("type"));
                        answer.add("name", slide.get("name"));
                        answer.add("data", slide.get("data"));
                        answer.addProperty("status", "PUBLISHED");
                        JsonObject sr = new JsonObject();
                        sr.add("id", r.get("id"));
                        sr.add("name", r.get("name"));
                        answer.add("studyResource", sr);
                        answer.addProperty("isCollected", isCollected(server, userId, r.get("id").getAsInt(), slideId));
                        answer.add("createdAt", slide.get("createdAt"));
                        answer.add("updatedAt", slide.get("updatedAt"));
                        answer.addProperty("text", slide.get("name").getAsString());
                        answer.addProperty("chinese", "");
                        return answer;
                    }
                }
            }
            JsonObject book = ClassesApi.book(server, slideId);
            if (book == null) {
                throw new BackendServer.ApiError(404, "课件不存在");
            }
            return ClassesApi.pictureBook(book, isCollected(server, userId, 0, slideId));
        });
        // a resource (by id or station code) with its slides
        server.on("GET", "v1/studyResource/{id}", request -> {
            int userId = server.store().account(request).get("id").getAsInt();
            JsonObject r = server.store().find("studyResources", "code", request.param("id"));
            r = r != null ? r : server.store().find("studyResources", "id", request.param("id"));
            if (r == null) {
                throw new BackendServer.ApiError(404, "资源不存在");
            }
            JsonArray rows = new JsonArray();
            for (JsonElement s : r.getAsJsonArray("slides")) {
                if (!"true".equals(request.param("isOnlyVideo")) || hasVideo(s.getAsJsonObject())) {
                    rows.add(slideOf(server, userId, r.get("id").getAsInt(), s.getAsJsonObject()));
                }
            }
            return detailOf(server, userId, r, page(rows, request.param("pagination")));
        });
        // class media
        server.on("GET", "v5/class/course/songs", request -> {
            int userId = server.store().account(request).get("id").getAsInt();
            JsonArray rows = new JsonArray();
            for (JsonElement s : classMedia(server, request).getAsJsonArray("songs")) {
                rows.add(withAccess(server, request, slideOf(server, userId, 0, s.getAsJsonObject())));
            }
            JsonObject answer = detailOf(server, userId, null, page(rows, request.param("pagination")));
            answer.addProperty("name", "班级儿歌");
            return answer;
        });
        server.on("GET", "v5/class/radioSet/list", request -> {
            server.store().account(request);
            JsonArray rows = new JsonArray();
            for (JsonElement e : classMedia(server, request).getAsJsonArray("radios")) {
                JsonObject radio = withAccess(server, request, e.getAsJsonObject());
                boolean accessible = radio.get("accessible").getAsBoolean();
                boolean video = radio.getAsJsonObject("data").has("video") && !radio.getAsJsonObject("data").get("video").isJsonNull();
                if ((!"true".equals(request.param("isAccessible")) || accessible) && (!"true".equals(request.param("isOnlyVideo")) || video)) {
                    rows.add(radio);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("count", rows.size());
            answer.addProperty("classId", request.param("classId"));
            answer.add("rows", rows);
            return answer;
        });
        server.on("GET", "v5/class/find/courseWordList", request -> {
            server.store().account(request);
            JsonArray rows = new JsonArray();
            // by week (isDimensionalityByWeek): the words of a Learn class's courses, a tab per week, a group per course
            Map<Integer, Map<Integer, JsonArray>> weeks = new TreeMap<>();
            for (JsonElement e : classMedia(server, request).getAsJsonArray("words")) {
                JsonObject word = withAccess(server, request, e.getAsJsonObject());
                if (!"true".equals(request.param("isAccessible")) || word.get("accessible").getAsBoolean()) {
                    rows.add(word);
                    if (word.has("courseId")) {
                        JsonObject course = server.store().find("courses", "id", word.get("courseId").getAsInt());
                        weeks.computeIfAbsent(course.get("weekNumber").getAsInt(), k -> new LinkedHashMap<>())
                                .computeIfAbsent(course.get("id").getAsInt(), k -> new JsonArray()).add(word);
                    }
                }
            }
            JsonArray weekRows = new JsonArray();
            if ("true".equals(request.param("isDimensionalityByWeek"))) {
                weeks.forEach((week, courses) -> {
                    JsonArray details = new JsonArray();
                    courses.forEach((courseId, words) -> {
                        JsonObject course = server.store().find("courses", "id", courseId);
                        JsonObject detail = new JsonObject();
                        detail.addProperty("courseId", String.valueOf(courseId));
                        detail.add("title", course.get("title"));
                        detail.add("time", course.get("startTime"));
                        detail.add("words", words);
                        details.add(detail);
                    });
                    JsonObject o = new JsonObject();
                    o.addProperty("title", "Week" + week);
                    JsonArray index = new JsonArray();
                    index.add(week);
                    o.add("index", index);
                    JsonArray pages = new JsonArray();
                    pages.add(details);
                    o.add("details", pages);
                    weekRows.add(o);
                });
            }
            JsonObject answer = new JsonObject();
            answer.add("rows", rows);
            answer.add("weekRows", weekRows);
            return answer;
        });
        server.on("GET", "v5/class/courseAudio/list", request -> {
            server.store().account(request);
            // one course's audio, or without courseId all of the class's course audio
            JsonObject byCourse = classMedia(server, request).getAsJsonObject("courseAudio");
            String courseId = "0".equals(request.param("courseId")) ? null : request.param("courseId"); // 0: no course
            JsonArray rows = new JsonArray();
            for (Map.Entry<String, JsonElement> e : byCourse.entrySet()) {
                if (courseId != null && !courseId.equals(e.getKey())) {
                    continue;
                }
                for (JsonElement a : e.getValue().getAsJsonArray()) {
                    JsonObject audio = a.getAsJsonObject();
                    if (!audio.has("accessible")) {
                        audio = audio.deepCopy();
                        audio.addProperty("courseId", Integer.parseInt(e.getKey()));
                        audio = withAccess(server, request, audio);
                    }
                    if (!"true".equals(request.param("isAccessible")) || audio.get("accessible").getAsBoolean()) {
                        rows.add(audio);
                    }
                }
            }
            if (courseId != null && !byCourse.has(courseId)) {
                throw new BackendServer.ApiError(404, "课程不存在");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("count", rows.size());
            answer.addProperty("classId", request.param("classId"));
            answer.add("rows", rows);
            return answer;
        });
    }

    private static JsonObject state(BackendServer server) {
        return server.store().object("expandState");
    }

    private static java.util.List<JsonObject> resources(BackendServer server, String type) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : server.store().list("studyResources")) {
            if (e.getAsJsonObject().get("type").getAsString().equals(type)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject classMedia(BackendServer server, BackendServer.Request request) throws BackendServer.ApiError {
        JsonObject media = server.store().object("classMedia").getAsJsonObject(request.param("classId"));
        if (media == null) {
            throw new BackendServer.ApiError(404, "班级不存在");
        }
        return media;
    }

    /**
     * An item of a Learn class (one bound to a course by courseId) is accessible by the Learn tab's lock rule on that
     * course for this user (ClassesApi.accessible); other items keep their own flag.
     */
    private static JsonObject withAccess(BackendServer server, BackendServer.Request request, JsonObject item)
            throws BackendServer.ApiError {
        if (!item.has("courseId")) {
            return item;
        }
        JsonObject copy = item.deepCopy();
        JsonObject course = server.store().find("courses", "id", item.get("courseId").getAsInt());
        JsonObject userClass = ClassesApi.userClass(ClassesApi.userClasses(server, request), Integer.parseInt(request.param("classId")));
        copy.addProperty("accessible", ClassesApi.accessible(course, userClass));
        return copy;
    }

    private static JsonObject listItem(JsonObject r) {
        JsonObject item = new JsonObject();
        for (String f : new String[] {"cover", "id", "index", "introduction", "name", "type", "viewCount"}) {
            item.add(f, r.get(f));
        }
        item.addProperty("slideCount", r.getAsJsonArray("slides").size());
        return item;
    }

    private static JsonObject detailOf(BackendServer server, int userId, JsonObject r, JsonArray rows) {
        JsonObject answer = new JsonObject();
        JsonObject slides = new JsonObject();
        slides.add("rows", rows);
        answer.addProperty("cover", r == null ? "" : r.get("cover").getAsString());
        answer.addProperty("id", r == null ? 0 : r.get("id").getAsInt());
        answer.addProperty("index", r == null ? 0 : r.get("index").getAsInt());
        answer.addProperty("name", r == null ? "" : r.get("name").getAsString());
        answer.add("slidesInfo", slides);
        answer.addProperty("viewCountFormatByWan", r == null ? "0" : r.get("viewCountFormatByWan").getAsString());
        answer.addProperty("type", r == null ? "" : r.get("type").getAsString());
        answer.addProperty("introduction", r == null ? "" : r.get("introduction").getAsString());
        answer.addProperty("slideCount", rows.size());
        answer.addProperty("status", "PUBLISHED");
        answer.add("teacher", r == null ? JsonNull.INSTANCE : r.get("teacher"));
        return answer;
    }

    /** A copy of the slide with its resource and whether this user collected it. */
    private static JsonObject slideOf(BackendServer server, int userId, int resourceId, JsonObject slide) {
        JsonObject copy = slide.deepCopy();
        copy.addProperty("resourceId", resourceId);
        copy.addProperty("isCollected", isCollected(server, userId, resourceId, slide.get("id").getAsInt()));
        return copy;
    }

    /**
     * The slide a collection entry names, as the collection lists show it: a slide of a library resource, or (resource
     * -1, as the class players collect them) a class's radio, song or course audio; null when it is gone.
     */
    static JsonObject collectedSlide(BackendServer server, JsonObject entry) {
        int resourceId = entry.get("resourceId").getAsInt();
        int slideId = entry.get("slideId").getAsInt();
        java.util.List<JsonElement> items = new java.util.ArrayList<>();
        for (JsonElement r : server.store().list("studyResources")) {
            if (r.getAsJsonObject().get("id").getAsInt() == resourceId) {
                r.getAsJsonObject().getAsJsonArray("slides").forEach(items::add);
            }
        }
        for (Map.Entry<String, JsonElement> c : server.store().object("classMedia").entrySet()) {
            JsonObject media = c.getValue().getAsJsonObject();
            media.getAsJsonArray("radios").forEach(items::add);
            media.getAsJsonArray("songs").forEach(items::add);
            media.getAsJsonObject("courseAudio").entrySet().forEach(a -> a.getValue().getAsJsonArray().forEach(items::add));
        }
        for (JsonElement s : items) {
            if (s.getAsJsonObject().get("id").getAsInt() == slideId) {
                JsonObject copy = s.getAsJsonObject().deepCopy();
                copy.addProperty("resourceId", resourceId);
                copy.add("type", entry.get("type"));
                copy.addProperty("isCollected", true);
                return copy;
            }
        }
        return null;
    }

    private static boolean hasVideo(JsonObject slide) {
        JsonElement v = slide.getAsJsonObject("data").get("video");
        return v != null && !v.isJsonNull();
    }

    private static boolean isCollected(BackendServer server, int userId, int resourceId, int slideId) {
        for (JsonElement c : server.store().list("collections")) {
            JsonObject col = c.getAsJsonObject();
            if (col.get("userId").getAsInt() == userId && col.get("resourceId").getAsInt() == resourceId
                    && col.get("slideId").getAsInt() == slideId) {
                return true;
            }
        }
        return false;
    }

    /** userId, type, resourceId of a write or read of the user's state. */
    private static JsonObject entry(BackendServer server, BackendServer.Request request) throws BackendServer.ApiError {
        JsonObject e = new JsonObject();
        e.addProperty("userId", server.store().account(request).get("id").getAsInt());
        e.addProperty("type", request.param("type"));
        e.addProperty("resourceId", request.param("resourceId") == null ? 0 : intParam(request, "resourceId")); // none: a book
        return e;
    }

    private static JsonObject findEntry(JsonArray list, JsonObject e) {
        for (JsonElement x : list) {
            JsonObject o = x.getAsJsonObject();
            boolean same = o.get("userId").equals(e.get("userId")) && o.get("type").equals(e.get("type"))
                    && o.get("resourceId").equals(e.get("resourceId"));
            if (same && (!e.has("slideId") || o.get("slideId").equals(e.get("slideId")))) {
                return o;
            }
        }
        return null;
    }

    private static int count(JsonArray list, int userId, String type) {
        int n = 0;
        for (JsonElement x : list) {
            JsonObject o = x.getAsJsonObject();
            if (o.get("userId").getAsInt() == userId && o.get("type").getAsString().equals(type)) {
                n++;
            }
        }
        return n;
    }

    private static int intParam(BackendServer.Request request, String name) throws BackendServer.ApiError {
        try {
            return Integer.parseInt(request.param(name));
        } catch (RuntimeException e) {
            throw new BackendServer.ApiError(400, "参数错误: " + name);
        }
    }

    /** The rows of the page the request's pagination ({"page":n,"pageSize":m}) asks for; all rows without one. */
    static JsonArray page(JsonArray rows, String pagination) {
        if (pagination == null || pagination.isEmpty()) {
            return rows;
        }
        JsonObject p = JsonParser.parseString(pagination).getAsJsonObject();
        int page = p.has("page") ? p.get("page").getAsInt() : 1;
        int size = p.has("pageSize") ? p.get("pageSize").getAsInt() : 10;
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            out.add(rows.get(i));
        }
        return out;
    }
}
