// Part of the backend stand-in: the course detail page (business.classes ui/detail): the course with its words,
// teachers and the user's record and sign-in, live info, sign-in (coins), the rating popup flag. A locked course
// (ClassesApi's rule) is refused. Seed: courses, courseDetails (the words and teachers of a course, or "default").
// Children-song and expand courses (seed songContents: the pages of a course): start, attendance, the pages with the
// user's finished marks, the finish mark of a page (coins once per page), coins for recorded stars, the study record.
// Recommend for a gift (seed rfgPosters, by image type): the user's own referral QR code and posters; only a user
// who has bought a class may recommend (isQualified).
// Punch card: the stat of one of the user's study records (baby, days studied, words met), the monthly exam QR code.
// Review sentences: a review course asks the baby words of the courses of its class the user has a study record of.
// Other babies: the study records of this course by other users, with their baby. The parent speaking station of a
// course (seed songContents: speakingStation). The baby-course stat: the days the user studied the course (start and
// attendance mark the day). The slide report of a parent course: kept per user, sent with the user's own token.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class CourseDetailApi {
    private CourseDetailApi() {
    }

    /** Coins a sign-in gives, and the day's most coins; coins a finished song page gives; most coins one recording gives. */
    /** The course types whose pages are an expand class (CourseType.isCourseExpand). */
    static final java.util.List<String> EXPAND_TYPES = java.util.Arrays.asList("AMERICAN_PRONUNCIATION", "SPEAK_WITH_CHILD",
            "SONG_EXPANSION", "LETTER_EXPANSION");

    static final int SIGN_COINS = 10, DAY_MAX_COINS = 300, PAGE_COINS = 5, MAX_STAR_COINS = 3;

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
            boolean first = !contains(signed, c.get("id").getAsInt());
            if (first) {
                signed.add(c.get("id").getAsInt());
            }
            return grantCoins(user, first ? SIGN_COINS : 0);
        });
        // a children-song course may be studied: false (the app says so) when it is locked for the user
        server.on("POST", "v1/course/{courseId}/childrenSong/start", request -> {
            JsonObject user = ClassesApi.userClasses(server, request);
            try {
                studyDay(user, accessibleCourse(server, user, request.param("courseId")));
                return true;
            } catch (BackendServer.ApiError e) {
                if (e.code == 403) {
                    return false;
                }
                throw e;
            }
        });
        // the attendance of a course the user opened for study (one per user and course)
        server.on("POST", "v1/utility/attendanceCourse/record", request -> {
            JsonObject user = ClassesApi.userClasses(server, request);
            accessibleCourse(server, user, request.param("courseId"));
            if (!String.valueOf(server.store().account(request).get("id").getAsString()).equals(request.param("userId"))) {
                throw new BackendServer.ApiError(403, "用户不匹配");
            }
            studyDay(user, accessibleCourse(server, user, request.param("courseId")));
            JsonArray attended = array(user, "attendedCourses");
            int courseId = Integer.parseInt(request.param("courseId"));
            if (!contains(attended, courseId)) {
                attended.add(courseId);
            }
            return "success";
        });
        // the pages of a children-song course, each with the user's finished mark
        server.on("GET", "v2/course/{courseId}/childrenSong/content", request -> content(server, request, false));
        // the practice pages of an expand course (pronunciation, speak with child, song or letter expansion)
        server.on("GET", "v1/course/{courseId}/expandClass/content", request -> content(server, request, true));
        // the finish mark of a page: kept once; coins (when asked) only the first time, within the day's limit
        server.on("POST", "v1/course/{courseId}/childrenSong/finishMark", request -> {
            JsonObject user = ClassesApi.userClasses(server, request);
            JsonObject c = accessibleCourse(server, user, request.param("courseId"));
            JsonObject body = request.json.getAsJsonObject();
            String type = body.get("type").getAsString();
            boolean known = false;
            for (JsonElement page : songContent(server, c).getAsJsonArray("content")) {
                known |= page.getAsJsonObject().get("type").getAsString().equals(type);
            }
            if (!known) {
                throw new BackendServer.ApiError(400, "没有这个环节");
            }
            JsonArray finished = finishedPages(user, c);
            boolean first = !finished.contains(body.get("type"));
            if (first) {
                finished.add(type);
            }
            return grantCoins(user, first && body.has("isAddCoin") && body.get("isAddCoin").getAsBoolean() ? PAGE_COINS : 0);
        });
        // coins for the stars of a recording (COURSE_SLIDE), within the day's limit
        server.on("POST", "v1/user/coin/increase", request -> {
            JsonObject user = ClassesApi.userClasses(server, request);
            int count;
            try {
                count = Integer.parseInt(request.param("addCount"));
            } catch (NumberFormatException e) {
                count = 0;
            }
            if (!"COURSE_SLIDE".equals(request.param("type")) || count <= 0 || count > MAX_STAR_COINS) {
                throw new BackendServer.ApiError(400, "参数错误");
            }
            return grantCoins(user, count);
        });
        // the stat of a study record for the punch card: the baby, the courses studied, the words of those courses
        server.on("GET", "v1/courseRecord/{courseRecordId}/stat", request -> {
            JsonObject account = server.store().account(request);
            JsonObject user = ClassesApi.userClasses(server, request);
            recordCourse(user, request.param("courseRecordId"));
            JsonObject baby = server.store().find("babies", "userId", account.get("id").getAsString());
            JsonObject answer = new JsonObject();
            JsonObject b = new JsonObject();
            b.add("id", baby.get("id"));
            b.add("nickname", baby.get("nickname"));
            b.add("avatar", baby.get("avatar"));
            answer.add("baby", b);
            JsonObject details = server.store().object("courseDetails");
            int words = 0;
            for (String courseId : user.getAsJsonObject("courseRecords").keySet()) {
                JsonObject d = details.has(courseId) ? details.getAsJsonObject(courseId) : details.getAsJsonObject("default");
                words += d.getAsJsonArray("words").size() + d.getAsJsonArray("babyWords").size();
            }
            JsonObject stat = new JsonObject();
            stat.addProperty("dayCount", user.getAsJsonObject("courseRecords").size());
            stat.addProperty("totalWordCount", words);
            answer.add("stat", stat);
            return answer;
        });
        // recommend for a gift: the posters of the image type with the user's referral code
        server.on("GET", "v1/recomment/qrcode", request -> rfgPosters(server, request, false));
        server.on("GET", "v1/recomment/qrcode/bgImages", request -> rfgPosters(server, request, true));
        // the QR code of the monthly exam of the user's current class
        server.on("GET", "v1/sign/monthExam/qrCode", request -> {
            JsonObject user = ClassesApi.userClasses(server, request);
            return "https://upload.service.example/exam/qrcode/" + user.get("lastClassId").getAsInt() + ".png";
        });
        // the study record of a course: made when the user finishes its last page; the detail shows it after
        server.on("POST", "v1/course/{courseId}/record", request -> {
            JsonObject user = ClassesApi.userClasses(server, request);
            JsonObject c = accessibleCourse(server, user, request.param("courseId"));
            JsonObject records = user.has("courseRecords") ? user.getAsJsonObject("courseRecords") : new JsonObject();
            user.add("courseRecords", records);
            String id = c.get("id").getAsString();
            if (!records.has(id)) {
                records.addProperty(id, 900000 + c.get("id").getAsInt());
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("id", records.get(id).getAsInt());
            answer.add("courseId", c.get("id"));
            answer.add("classId", c.get("classId"));
            answer.addProperty("babyId", 0);
            return answer;
        });
        // the review popup: baby words of the class's courses the user has a study record of (review courses only)
        server.on("GET", "v1/course/review/sentences", request -> {
            JsonObject user = ClassesApi.userClasses(server, request);
            JsonObject c = accessibleCourse(server, user, request.param("courseId"));
            JsonArray rows = new JsonArray();
            JsonObject records = user.has("courseRecords") ? user.getAsJsonObject("courseRecords") : new JsonObject();
            JsonObject details = server.store().object("courseDetails");
            for (String courseId : c.get("type").getAsString().endsWith("_REVIEW") ? records.keySet() : new java.util.HashSet<String>()) {
                JsonObject studied = server.store().find("courses", "id", courseId);
                if (studied != null && studied.get("classId").equals(c.get("classId"))) {
                    JsonObject d = details.has(courseId) ? details.getAsJsonObject(courseId) : details.getAsJsonObject("default");
                    for (JsonElement w : d.getAsJsonArray("babyWords")) {
                        JsonObject row = w.getAsJsonObject().deepCopy();
                        row.addProperty("wordCardId", courseId + "-" + rows.size());
                        rows.add(row);
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("rows", rows);
            return answer;
        });
        // the parent speaking station of a course
        server.on("GET", "v1/course/{courseId}/childrenSong/speakingStation", request -> {
            JsonObject user = ClassesApi.userClasses(server, request);
            JsonObject c = accessibleCourse(server, user, request.param("courseId"));
            JsonObject song = songContent(server, c);
            if (!song.has("speakingStation")) {
                throw new BackendServer.ApiError(404, "没有家长口语站");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("id", c.get("id").getAsString());
            answer.add("title", c.get("title"));
            answer.addProperty("type", "SPEAKING_STATION");
            answer.add("content", new JsonArray());
            answer.add("speakingStation", song.get("speakingStation"));
            return answer;
        });
        // the baby course's stat: the first day and the number of days the user studied the course
        server.on("GET", "v1/course/childrenSong/stat", request -> {
            JsonObject user = ClassesApi.userClasses(server, request);
            JsonObject c = accessibleCourse(server, user, request.param("courseId"));
            JsonArray days = array(object(user, "studyDays"), c.get("id").getAsString());
            JsonObject answer = new JsonObject();
            answer.add("startedAt", days.size() > 0 ? days.get(0) : null);
            answer.addProperty("dayCount", String.valueOf(days.size()));
            return answer;
        });
        // the slide report of a parent course page: kept in the user's reports
        server.on("POST", "v1/courseSlideRecord/report", request -> {
            JsonObject user = ClassesApi.userClasses(server, request);
            if (!String.valueOf(request.token).equals(request.param("userToken"))) {
                throw new BackendServer.ApiError(401, "用户不匹配");
            }
            accessibleCourse(server, user, request.param("courseId"));
            JsonObject report = new JsonObject();
            for (String field : new String[]{"courseId", "courseType", "courseSlideId", "courseSlideType", "learnDuration"}) {
                report.addProperty(field, request.param(field));
            }
            array(user, "slideReports").add(report);
            return "success";
        });
        // the rating popup: asked once per user, after a studied course
        server.on("GET", "v1/account/isShowRatingPopUp", request -> {
            JsonObject user = ClassesApi.userClasses(server, request);
            boolean ask = !user.has("ratingAsked") && (array(user, "signedCourses").size() > 0
                    || (user.has("courseRecords") && user.getAsJsonObject("courseRecords").size() > 0));
            if (ask) {
                user.addProperty("ratingAsked", true);
            }
            return ask;
        });
    }

    static JsonObject rfgPosters(BackendServer server, BackendServer.Request request, boolean bgImages)
            throws BackendServer.ApiError {
        JsonObject account = server.store().account(request);
        JsonObject user = ClassesApi.userClasses(server, request);
        JsonObject all = server.store().object("rfgPosters");
        String imageType = request.param("imageType");
        if (imageType == null || !all.has(imageType)) {
            throw new BackendServer.ApiError(400, "图片类型错误");
        }
        JsonObject posters = all.getAsJsonObject(imageType);
        boolean qualified = false;
        for (JsonElement e : user.getAsJsonArray("classes")) {
            qualified |= ClassesApi.status(e.getAsJsonObject()) == ClassesApi.PURCHASED;
        }
        String qrcode = "https://m.brightkid.example/rfg?inviter=" + account.get("id").getAsString();
        JsonObject answer = new JsonObject();
        answer.addProperty("isQualified", qualified);
        answer.addProperty("qrcode", qrcode);
        answer.add("imageTemplate", posters.get("imageTemplate"));
        answer.add("poster", posters.getAsJsonArray("posters").get(0));
        answer.add(bgImages ? "bgImages" : "posters", posters.get(bgImages ? "bgImages" : "posters"));
        JsonArray qrcodes = new JsonArray(); // the user's code for each background
        for (int i = 0; i < (bgImages ? posters.getAsJsonArray("bgImages").size() : 1); i++) {
            qrcodes.add(qrcode);
        }
        answer.add("qrcodes", qrcodes);
        return answer;
    }

    /** The user's study record of this id (a value of courseRecords): its course id, or 404. */
    static String recordCourse(JsonObject user, String recordId) throws BackendServer.ApiError {
        if (user.has("courseRecords")) {
            for (java.util.Map.Entry<String, JsonElement> e : user.getAsJsonObject("courseRecords").entrySet()) {
                if (e.getValue().getAsString().equals(recordId)) {
                    return e.getKey();
                }
            }
        }
        throw new BackendServer.ApiError(404, "学习记录不存在");
    }

    /** Gives up to {@code add} coins within the day's limit; the answer is CourseCompleteInfo / SignBean. */
    static JsonObject grantCoins(JsonObject user, int add) {
        long coin = user.get("coin").getAsLong();
        int today = user.has("todayCoin") ? user.get("todayCoin").getAsInt() : 0;
        add = Math.max(0, Math.min(add, DAY_MAX_COINS - today));
        user.addProperty("coin", coin + add);
        user.addProperty("todayCoin", today + add);
        JsonObject answer = new JsonObject();
        answer.addProperty("originalCount", coin);
        answer.addProperty("currentCount", coin + add);
        answer.addProperty("addCount", add);
        answer.addProperty("maxCount", DAY_MAX_COINS);
        answer.addProperty("userCoin", coin + add);
        return answer;
    }

    static JsonObject songContent(BackendServer server, JsonObject c) throws BackendServer.ApiError {
        JsonObject songs = server.store().object("songContents");
        if (!songs.has(c.get("id").getAsString())) {
            throw new BackendServer.ApiError(404, "课程内容不存在");
        }
        return songs.getAsJsonObject(c.get("id").getAsString());
    }

    /** The page types of a course the user has finished. */
    static JsonArray finishedPages(JsonObject user, JsonObject c) {
        JsonObject all = user.has("finishedPages") ? user.getAsJsonObject("finishedPages") : new JsonObject();
        user.add("finishedPages", all);
        return array(all, c.get("id").getAsString());
    }

    /** The pages of a course with the user's finished marks; an expand course's only when asked as one. */
    static JsonObject content(BackendServer server, BackendServer.Request request, boolean expand) throws BackendServer.ApiError {
        JsonObject user = ClassesApi.userClasses(server, request);
        JsonObject c = accessibleCourse(server, user, request.param("courseId"));
        if (expand != EXPAND_TYPES.contains(c.get("type").getAsString())) {
            throw new BackendServer.ApiError(400, "课程类型错误");
        }
        JsonObject song = songContent(server, c);
        JsonObject answer = song.deepCopy();
        answer.addProperty("id", c.get("id").getAsString());
        JsonArray finished = finishedPages(user, c);
        for (JsonElement page : answer.getAsJsonArray("content")) {
            page.getAsJsonObject().addProperty("finished", finished.contains(page.getAsJsonObject().get("type")));
        }
        answer.add("speakingStation", new JsonObject());
        return answer;
    }

    /** Marks today as a day the user studied the course. */
    static void studyDay(JsonObject user, JsonObject c) {
        JsonArray days = array(object(user, "studyDays"), c.get("id").getAsString());
        String today = java.time.LocalDate.now().toString();
        if (!days.contains(new com.google.gson.JsonPrimitive(today))) {
            days.add(today);
        }
    }

    static JsonObject object(JsonObject o, String name) {
        if (!o.has(name)) {
            o.add(name, new JsonObject());
        }
        return o.getAsJsonObject(name);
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
        JsonArray others = new JsonArray();
        String me = server.store().account(request).get("id").getAsString();
        for (java.util.Map.Entry<String, JsonElement> e : server.store().object("userClasses").entrySet()) {
            JsonObject records = e.getValue().getAsJsonObject().getAsJsonObject("courseRecords");
            JsonObject baby = server.store().find("babies", "userId", e.getKey());
            if ("true".equals(request.param("includeOtherRecord")) && !e.getKey().equals(me) && records != null
                    && records.has(courseId) && baby != null) {
                JsonObject record = new JsonObject();
                record.add("id", records.get(courseId));
                JsonObject b = new JsonObject();
                b.add("nickname", baby.get("nickname"));
                b.add("avatar", baby.get("avatar"));
                record.add("baby", b);
                others.add(record);
            }
        }
        answer.add("otherBabyRecords", others);
        if (server.store().object("songContents").has(courseId)) {
            answer.addProperty("isHasSpeakingStation", songContent(server, c).has("speakingStation"));
            JsonArray finished = finishedPages(user, c);
            JsonArray content = new JsonArray();
            for (JsonElement page : songContent(server, c).getAsJsonArray("content")) {
                JsonObject item = new JsonObject();
                item.add("type", page.getAsJsonObject().get("type"));
                item.addProperty("finished", finished.contains(page.getAsJsonObject().get("type")));
                content.add(item);
            }
            answer.add("content", content);
        }
        JsonObject records = user.has("courseRecords") ? user.getAsJsonObject("courseRecords") : new JsonObject();
        if (records.has(courseId)) {
            JsonObject record = new JsonObject();
            record.add("id", records.get(courseId));
            answer.add("record", record);
        }
        return answer;
    }
}
