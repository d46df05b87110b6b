// Part of the backend stand-in: the course detail page (business.classes ui/detail): the course with its words,
// teachers and the user's record and sign-in, live info, sign-in (coins), the rating popup flag. A locked course
// (ClassesApi's rule) is refused. Seed: courses, courseDetails (the words and teachers of a course, or "default").
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class CourseDetailApi {
    private CourseDetailApi() {
    }

    /** Coins a sign-in gives, and the day's most coins. */
    static final int SIGN_COINS = 10, DAY_MAX_COINS = 300;

    static void register(BackendServer server) {
        server.on("GET", "v2/course/{courseId}", request -> detail(server, request));
        server.on("GET", "v1/course/{courseId}/childrenSong", request -> detail(server, request));
        server.on("GET", "v1/course/info", request -> detail(server, request));
        // the class's live of the course: none unless the seed course has one
        server.on("GET", "v1/class/live/find", request -> {
            server.store().account(request);
            JsonObject answer = new JsonObject();
            JsonObject c = server.store().find("courses", "id", request.param("courseId"));
            boolean live = c != null && c.has("live");
            answer.addProperty("liveType", live ? c.getAsJsonObject("live").get("liveType").getAsString() : "NONE");
            answer.addProperty("id", live ? c.get("id").getAsInt() : 0);
            answer.addProperty("liveChannelId", live ? c.getAsJsonObject("live").get("channelId").getAsInt() : 0);
            answer.add("info", live ? c.getAsJsonObject("live").get("info") : null);
            return answer;
        });
        // sign-in of a studied course: once per course; coins up to the day's limit
        server.on("POST", "v1/class/{classId}/course/{courseId}/sign", request -> {
            JsonObject user = ClassesApi.userClasses(server, request);
            JsonObject c = accessibleCourse(server, user, request.param("courseId"));
            JsonArray signed = array(user, "signedCourses");
            long coin = user.get("coin").getAsLong();
            int today = user.has("todayCoin") ? user.get("todayCoin").getAsInt() : 0;
            int add = 0;
            if (!contains(signed, c.get("id").getAsInt())) {
                signed.add(c.get("id").getAsInt());
                add = Math.max(0, Math.min(SIGN_COINS, DAY_MAX_COINS - today));
                user.addProperty("coin", coin + add);
                user.addProperty("todayCoin", today + add);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("originalCount", coin);
            answer.addProperty("currentCount", coin + add);
            answer.addProperty("addCount", add);
            answer.addProperty("maxCount", DAY_MAX_COINS);
            answer.addProperty("userCoin", coin + add);
            return answer;
        });
        // the rating popup: asked once per user, after a studied course
        server.on("GET", "v1/account/isShowRatingPopUp", request -> {
            JsonObject user = ClassesApi.userClasses(server, request);
            boolean ask = !user.has("ratingAsked") && array(user, "signedCourses").size() > 0;
            if (ask) {
                user.addProperty("ratingAsked", true);
            }
            return ask;
        });
    }

    static JsonArray array(JsonObject o, String name) {
        if (!o.has(name)) {
            o.add(name, new JsonArray());
        }
        return o.getAsJsonArray(name);
    }

    static boolean contains(JsonArray a, int value) {
        for (JsonElement e : a) {
            if (e.getAsInt() == value) {
                return true;
            }
        }
        return false;
    }

    /** The course, when the user may study it (else 403 with the lock message). */
    static JsonObject accessibleCourse(BackendServer server, JsonObject user, String courseId) throws BackendServer.ApiError {
        JsonObject c = server.store().find("courses", "id", courseId);
        if (c == null) {
            throw new BackendServer.ApiError(404, "课程不存在");
        }
        if (!ClassesApi.accessible(c, ClassesApi.userClass(user, c.get("classId").getAsInt()))) {
            throw new BackendServer.ApiError(403, "该课程需要购买后学习");
        }
        return c;
    }

    static JsonObject detail(BackendServer server, BackendServer.Request request) throws BackendServer.ApiError {
        JsonObject user = ClassesApi.userClasses(server, request);
        String courseId = request.param("courseId");
        JsonObject c = accessibleCourse(server, user, courseId);
        JsonObject details = server.store().object("courseDetails");
        JsonObject extra = details.has(courseId) ? details.getAsJsonObject(courseId) : details.getAsJsonObject("default");
        JsonObject answer = extra.deepCopy();
        answer.add("id", c.get("id"));
        answer.add("title", c.get("title"));
        answer.add("type", c.get("type"));
        answer.add("poster", c.get("poster"));
        answer.add("subTitle", c.get("unitTitle"));
        JsonObject clazz = ClassesApi.clazz(server, c.get("classId").getAsInt());
        JsonObject clazzInfo = new JsonObject();
        clazzInfo.add("id", clazz.get("id"));
        clazzInfo.add("type", clazz.get("type"));
        answer.add("clazz", clazzInfo);
        boolean signed = contains(array(user, "signedCourses"), c.get("id").getAsInt());
        answer.addProperty("isSigned", signed);
        answer.addProperty("todayGainCoinCount", user.has("todayCoin") ? user.get("todayCoin").getAsInt() : 0);
        answer.add("otherBabyRecords", new JsonArray());
        return answer;
    }
}
