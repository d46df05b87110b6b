// Part of the backend stand-in: the Learn tab (business.classes): the user's classes and their purchase state, the
// class info with its levels, the courses by level / week / category (accessible or locked by the class's purchase
// state), the teacher, the gift courses, the daily data, the experience lessons (warm-up, parent class) by class type,
// and the picture books: tags, lists, the class's books, a book's zip (built here from the media files), views and the
// user's reading/dubbing reports with the recorded pages.
// Seed: classes, userClasses, courses, teachers, giftCourses, experienceLessons, pictureBooks.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Each register call below adds a route whose handler reads the store that BackendServer loads
 * from the seed and edits in place. Many handlers first resolve the caller's classes document
 * through userClasses, then look up the caller's entry for the class through userClass, and apply
 * the lock rule in accessible. A missing class or book is thrown as ApiError, which serve sends as
 * a JSON answer whose code field is 404, under HTTP status 200.
 */
public final class ClassesApi {
    private ClassesApi() {
    }

    /** Purchase states of a class for a user (ClassInfoData.status). */
    static final int NOT_PURCHASED = 0, PURCHASED = 1, FULL_TRIAL = 2, PART_TRIAL = 3;

    /**
     * Routes are tried in the order they are added, and the first one whose method and path match
     * wins. Path templates such as {id} become path parameters in request.params.
     */
    static void register(BackendServer server) {
        server.on("GET", "v5/user/class/list", request -> {
            // For a visitor this is the default document with one class, so the list always has at
            // least one row in that case.
            JsonObject user = userClasses(server, request);
            JsonArray rows = new JsonArray();
            for (JsonElement e : user.getAsJsonArray("classes")) {
                JsonObject uc = e.getAsJsonObject();
                // An entry whose classId is missing from the seed's classes makes clazz throw, and
                // the whole list answers 404.
                JsonObject clazz = clazz(server, uc.get("classId").getAsInt());
                JsonObject row = new JsonObject();
                row.add("id", clazz.get("id"));
                row.add("title", clazz.get("title"));
                row.add("type", clazz.get("type"));
                row.add("status", uc.get("status"));
                row.add("isNew", uc.get("isNew"));
                rows.add(row);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("count", rows.size());
            answer.add("lastClassId", user.get("lastClassId"));
            answer.add("rows", rows);
            return answer;
        });
        // the class's info; no classId: the class the user studied last. updateEnterTime marks it as the last one.
        server.on("GET", "v5/user/class/info", request -> {
            JsonObject user = userClasses(server, request);
            String param = request.param("classId");
            // A missing or empty classId falls back to lastClassId; otherwise the parameter must
            // be a number.
            int classId = param == null || param.isEmpty() ? user.get("lastClassId").getAsInt() : Integer.parseInt(param);
            // uc is null when the user has not joined the class; status and accessible then treat
            // the class as not purchased.
            JsonObject uc = userClass(user, classId);
            JsonObject clazz = clazz(server, classId);
            // This sets lastClassId on the document that userClasses returned. For a visitor that
            // document is built anew on each request, so the change does not last.
            if ("true".equals(request.param("updateEnterTime"))) {
                user.addProperty("lastClassId", classId);
            }
            // The stored class is copied, so the fields added below never reach the store.
            JsonObject answer = clazz.deepCopy();
            answer.addProperty("classId", classId);
            answer.addProperty("status", 1);
            answer.addProperty("statusMsg", "");
            List<JsonObject> courses = courses(server, classId, null);
            answer.addProperty("courseCount", courses.size());
            // learningCount counts the courses the lock rule opens. For example, 10 courses under
            // PART_TRIAL with 2 free ones and 3 trial ones (none of them free) give 5.
            int learning = 0;
            for (JsonObject c : courses) {
                if (accessible(c, uc)) {
                    learning++;
                }
            }
            answer.addProperty("learningCount", learning);
            answer.addProperty("lastLearningLevelIndex", -1);
            answer.addProperty("lastLearningCourseId", -1);
            answer.addProperty("lastLearningCourseIndex", -1);
            answer.add("notAccessMsg", levelMsg("COURSE", "该课程需要购买后学习", clazz));
            // the class-locked message comes only while the class is not bought (the app shows it on opening the class)
            if (status(uc) != PURCHASED) {
                answer.add("classRightMsg", levelMsg("CLASS", "购买课程解锁全部内容", clazz));
            }
            return answer;
        });
        // a level's courses by unit, paged over the units by the request's pagination
        server.on("GET", "v5/class/courses", request -> {
            JsonObject user = userClasses(server, request);
            int classId = Integer.parseInt(request.param("classId"));
            JsonObject uc = userClass(user, classId);
            // levelIndex must be given and numeric. Only that level's courses are grouped.
            int level = Integer.parseInt(request.param("levelIndex"));
            // Units are keyed by unitNumber as a string. LinkedHashMap keeps the order in which
            // each unit first appears in the seed's course list.
            Map<String, JsonObject> units = new LinkedHashMap<>();
            for (JsonObject c : courses(server, classId, level)) {
                String unit = c.get("unitNumber").getAsString();
                // The unit's title comes from the first course seen in that unit; later courses of
                // the same unit only add to its courses array.
                JsonObject u = units.computeIfAbsent(unit, k -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("unitNumber", k);
                    o.add("unitTitle", c.get("unitTitle"));
                    o.add("courses", new JsonArray());
                    return o;
                });
                u.getAsJsonArray("courses").add(course(c, uc));
            }
            // Paging counts units, not courses: a pageSize of 10 gives up to 10 units, each with
            // all of its courses.
            return page(new ArrayList<>(units.values()), request.param("pagination"));
        });
        server.on("GET", "v5/teacher/added", request -> {
            JsonObject answer = new JsonObject();
            // The visitor's default document has teacherAdded false.
            answer.add("isAdded", userClasses(server, request).get("teacherAdded"));
            return answer;
        });
        server.on("GET", "v5/teacher/service", request -> {
            // The result is not used; the call only runs the same account lookup as the other
            // routes. The answer is always the first teacher of the seed.
            userClasses(server, request);
            return server.store().list("teachers").get(0);
        });
        // the categories of the class's courses (the lesson filter)
        server.on("GET", "v2/class/course/category", request -> {
            userClasses(server, request);
            // Keyed by category code, so repeated categories collapse to one row. The row keeps
            // the position of its first course and takes the categoryCN of its last course.
            Map<String, String> categories = new LinkedHashMap<>();
            for (JsonObject c : courses(server, Integer.parseInt(request.param("classId")), null)) {
                categories.put(c.get("category").getAsString(), c.get("categoryCN").getAsString());
            }
            JsonArray rows = new JsonArray();
            categories.forEach((k, v) -> {
                JsonObject o = new JsonObject();
                o.addProperty("category", k);
                o.addProperty("categoryCN", v);
                rows.add(o);
            });
            JsonObject answer = new JsonObject();
            // count is sent as a string here, unlike the numeric counts of the other list answers.
            answer.addProperty("count", String.valueOf(rows.size()));
            answer.add("rows", rows);
            return answer;
        });
        // the class's weeks, in tabs of four weeks
        server.on("GET", "v1/class/course/weekCount", request -> {
            userClasses(server, request);
            String classId = request.param("classId");
            // The week count is the highest weekNumber among the class's courses, so missing weeks
            // in between still get a tab. A class without courses gets 0 weeks and no tabs.
            int weeks = 0;
            List<JsonObject> courses = courses(server, Integer.parseInt(classId), null);
            for (JsonObject c : courses) {
                weeks = Math.max(weeks, c.get("weekNumber").getAsInt());
            }
            JsonArray tabs = new JsonArray();
            // Tabs cover four weeks each, and the last one is cut at the week count. For 10 weeks:
            // 1-4, 5-8, 9-10.
            for (int begin = 1; begin <= weeks; begin += 4) {
                int end = Math.min(begin + 3, weeks);
                JsonObject tab = new JsonObject();
                tab.addProperty("beginNumber", String.valueOf(begin));
                tab.addProperty("endNumber", String.valueOf(end));
                tab.addProperty("title", "第" + begin + "-" + end + "周");
                tabs.add(tab);
            }
            JsonObject answer = new JsonObject();
            answer.add("category", tabs);
            answer.addProperty("courseCount", courses.size());
            answer.addProperty("isCategory", true);
            answer.addProperty("classId", classId);
            answer.addProperty("weekCount", String.valueOf(weeks));
            return answer;
        });
        // the courses of weeks beginNumber..endNumber, of one category when asked
        server.on("GET", "v1/class/courses/byWeekNumber", request -> {
            JsonObject user = userClasses(server, request);
            int classId = Integer.parseInt(request.param("classId"));
            JsonObject uc = userClass(user, classId);
            int begin = Integer.parseInt(request.param("beginNumber"));
            int end = Integer.parseInt(request.param("endNumber"));
            String category = request.param("category");
            // TreeMap orders the weeks ascending, whatever the order of the seed's courses.
            Map<Integer, JsonArray> weeks = new TreeMap<>();
            for (JsonObject c : courses(server, classId, null)) {
                int week = c.get("weekNumber").getAsInt();
                // Both bounds are inclusive.
                if (week < begin || week > end) {
                    continue;
                }
                // A null or empty category means every category.
                if (category != null && !category.isEmpty() && !category.equals(c.get("category").getAsString())) {
                    continue;
                }
                // course already copies id; courseId and weekNumber are added as strings next to
                // it.
                JsonObject course = course(c, uc);
                course.addProperty("isTitle", false);
                course.addProperty("weekTitle", "");
                course.addProperty("weekNumber", String.valueOf(week));
                course.addProperty("courseId", c.get("id").getAsString());
                course.add("startTime", c.get("startTime"));
                weeks.computeIfAbsent(week, k -> new JsonArray()).add(course);
            }
            JsonArray list = new JsonArray();
            weeks.forEach((week, courses) -> {
                JsonObject o = new JsonObject();
                o.addProperty("weekNumber", String.valueOf(week));
                o.add("list", courses);
                list.add(o);
            });
            JsonObject clazz = clazz(server, classId);
            JsonObject answer = new JsonObject();
            answer.addProperty("classId", classId);
            answer.add("courses", list);
            answer.add("title", clazz.get("title"));
            answer.add("type", clazz.get("type"));
            // This is the number of weeks that kept at least one course after the filters, not the
            // class's total week count.
            answer.addProperty("weekCount", String.valueOf(weeks.size()));
            return answer;
        });
        // the class's courses as a task list (ClassInfoBean), paged
        server.on("GET", "v3/class/courses", request -> {
            JsonObject user = userClasses(server, request);
            String param = request.param("classId");
            // Same fallback to lastClassId as in v5/user/class/info.
            int classId = param == null || param.isEmpty() ? user.get("lastClassId").getAsInt() : Integer.parseInt(param);
            JsonObject uc = userClass(user, classId);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : courses(server, classId, null)) {
                rows.add(studiedCourse(c, uc));
            }
            // page pages the course rows, while courseCount below is the total before paging.
            JsonObject answer = page(rows, request.param("pagination"));
            JsonObject clazz = clazz(server, classId);
            answer.addProperty("classId", classId);
            answer.add("title", clazz.get("title"));
            answer.add("classTitle", clazz.get("title"));
            answer.add("type", clazz.get("type"));
            // Only PURCHASED counts as paid; a full trial opens every course but answers isPaid
            // false.
            answer.addProperty("isPaid", status(uc) == PURCHASED);
            answer.addProperty("courseCount", rows.size());
            return answer;
        });
        // the courses given to the user (accessible whatever the class's state), paged
        server.on("GET", "v1/giftCourse/userList", request -> {
            JsonObject account = server.store().account(request);
            // Gift course ids are listed per account id, as a string key. An account without an
            // entry gets an empty page and isExistGiftCourse false.
            JsonArray ids = server.store().object("giftCourses").getAsJsonArray(account.get("id").getAsString());
            List<JsonObject> rows = new ArrayList<>();
            if (ids != null) {
                for (JsonElement id : ids) {
                    JsonObject c = server.store().find("courses", "id", id.getAsInt());
                    // Passing no class entry makes course compute accessible as not purchased; the
                    // next line overrides that with true.
                    JsonObject row = studiedCourse(c, null);
                    row.addProperty("accessible", true);
                    rows.add(row);
                }
            }
            JsonObject answer = page(rows, request.param("pagination"));
            answer.addProperty("isExistGiftCourse", !rows.isEmpty());
            return answer;
        });
        // the experience lessons of a class type: the warm-up (preparation before class) and the parent class
        server.on("GET", "v1/data/getWarmUpClass", request -> experienceLesson(server, request, "warmUp"));
        // kind picks the branch of the seed's experienceLessons object, and the request's type
        // parameter picks the lesson inside it (see experienceLesson).
        server.on("GET", "v1/data/getParentClass", request -> experienceLesson(server, request, "parent"));
        // the day's data: coins gained today, the day's coin limit, the user's coins when asked
        server.on("GET", "v1/user/day/data", request -> {
            JsonObject account = server.store().account(request);
            JsonObject user = userClasses(server, request);
            JsonObject answer = new JsonObject();
            // The id joins the account id and the server's local date, for example "7-2024-05-01"
            // for account 7, so it changes each day.
            answer.addProperty("id", account.get("id").getAsString() + "-" + today());
            answer.addProperty("userId", account.get("id").getAsString());
            answer.addProperty("date", today());
            answer.addProperty("appMsgCount", 0);
            // The day's coin limit is fixed at 300; todayCoin defaults to 0 when the classes
            // document lacks it.
            answer.addProperty("dayMaxCoinCount", 300);
            answer.addProperty("gainCoinCount", user.has("todayCoin") ? user.get("todayCoin").getAsInt() : 0);
            if ("true".equals(request.param("includeUserCredit"))) {
                JsonObject credit = new JsonObject();
                // The coin comes from the classes document, not from the account.
                credit.add("coin", user.get("coin"));
                answer.add("userCredit", credit);
            }
            return answer;
        });
        // picture books
        server.on("GET", "v1/studyResource/cartoon/tags", request -> {
            // The seed's tags array is sent as it is, with its size as count.
            JsonArray tags = server.store().object("pictureBooks").getAsJsonArray("tags");
            JsonObject answer = new JsonObject();
            answer.addProperty("count", tags.size());
            answer.add("rows", tags);
            return answer;
        });
        // the books of a tag (all without one), or the ones the user opened (study records of type CARTOON), latest first
        server.on("GET", "v1/studyResource/cartoon/list", request -> {
            int userId = server.store().account(request).get("id").getAsInt();
            boolean voice = "true".equals(request.param("isNeedVoiceRecord"));
            String tag = request.param("tag");
            List<JsonObject> rows = new ArrayList<>();
            if ("true".equals(request.param("includeRecent"))) {
                // Study records are appended as they are made, so walking them from the end gives
                // the latest first.
                JsonArray records = server.store().object("expandState").getAsJsonArray("records");
                Set<Integer> seen = new HashSet<>();
                for (int i = records.size() - 1; i >= 0; i--) {
                    JsonObject rec = records.get(i).getAsJsonObject();
                    JsonObject book = book(server, rec.get("slideId").getAsInt());
                    // The seen set keeps each book only at its latest position. Records whose
                    // slideId is not a picture book give a null book and are skipped.
                    if (rec.get("userId").getAsInt() == userId && "CARTOON".equals(rec.get("type").getAsString())
                            && book != null && seen.add(book.get("id").getAsInt())) {
                        rows.add(bookItem(server, userId, book, voice));
                    }
                }
            } else {
                for (JsonElement e : server.store().object("pictureBooks").getAsJsonArray("books")) {
                    // A null or empty tag lists every book in seed order. The tag filter is not
                    // applied to the recent list.
                    if (tag == null || tag.isEmpty() || tag.equals(e.getAsJsonObject().get("tag").getAsString())) {
                        rows.add(bookItem(server, userId, e.getAsJsonObject(), voice));
                    }
                }
            }
            return page(rows, request.param("pagination"));
        });
        // the class's books, each locked by the lock rule on the course it is bound to
        server.on("GET", "v5/class/course/cartoons", request -> {
            int userId = server.store().account(request).get("id").getAsInt();
            // The class media is keyed by classId as a string; the classId parameter must also
            // parse as a number two lines below.
            JsonObject media = server.store().object("classMedia").getAsJsonObject(request.param("classId"));
            if (media == null) {
                throw new BackendServer.ApiError(404, "班级不存在");
            }
            JsonObject userClass = userClass(userClasses(server, request), Integer.parseInt(request.param("classId")));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : media.has("cartoons") ? media.getAsJsonArray("cartoons") : new JsonArray()) {
                // Each cartoon entry names a book id and the course that locks it.
                JsonObject item = bookItem(server, userId, book(server, e.getAsJsonObject().get("id").getAsInt()),
                        "true".equals(request.param("isNeedVoiceRecord")));
                JsonObject course = server.store().find("courses", "id", e.getAsJsonObject().get("courseId").getAsInt());
                // This replaces bookItem's fixed accessible true with the lock rule for the bound
                // course under the user's entry for this class.
                item.addProperty("accessible", accessible(course, userClass));
                rows.add(item);
            }
            return page(rows, request.param("pagination"));
        });
        // the book's zip: its pages' pictures and sounds and its music, named as their urls end, from the media files
        server.on("GET", "pictureBook/{id}.zip", request -> {
            JsonObject book = book(server, Integer.parseInt(request.param("id")));
            if (book == null) {
                throw new BackendServer.ApiError(404, "绘本不存在");
            }
            List<String> urls = new ArrayList<>();
            // The entry order is the music first, then each card's picture and sound in card
            // order.
            urls.add(book.getAsJsonObject("bgm").get("url").getAsString());
            for (JsonElement c : book.getAsJsonArray("cards")) {
                urls.add(c.getAsJsonObject().getAsJsonObject("image").get("url").getAsString());
                urls.add(c.getAsJsonObject().getAsJsonObject("audio").get("url").getAsString());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (String url : urls) {
                    // The entry name is the url's last path segment. Two urls ending in the same
                    // name would make putNextEntry throw a ZipException, which the catch below
                    // rethrows as IllegalStateException.
                    String name = url.substring(url.lastIndexOf('/') + 1);
                    zip.putNextEntry(new ZipEntry(name));
                    // The entry content does not depend on the url: every .png name gets
                    // media/cover.png and every other name gets media/song.wav.
                    zip.write(Files.readAllBytes(Paths.get("stubs/server/media", name.endsWith(".png") ? "cover.png" : "song.wav")));
                    zip.closeEntry();
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // Raw is sent as a plain file with HTTP 200 and no JSON wrapper; for a HEAD request
            // sendRaw sends the headers only.
            return new BackendServer.Raw("application/zip", bytes.toByteArray());
        });
        // a view of a slide (a book, or a slide of a study resource)
        server.on("PUT", "v1/studyResource/viewCount", request -> {
            server.store().account(request);
            int id = Integer.parseInt(request.param("slideId"));
            // A picture book is looked up first; if none matches, the scan below takes the first
            // study resource slide with this id.
            JsonObject slide = book(server, id);
            for (JsonElement r : server.store().list("studyResources")) {
                for (JsonElement e : r.getAsJsonObject().getAsJsonArray("slides")) {
                    // The condition checks slide == null first, so once a slide is found later
                    // matches never replace it.
                    slide = slide == null && e.getAsJsonObject().get("id").getAsInt() == id ? e.getAsJsonObject() : slide;
                }
            }
            if (slide == null) {
                throw new BackendServer.ApiError(404, "课件不存在");
            }
            // The count is raised on the stored object itself, starting at 1 when the field is
            // absent.
            slide.addProperty("viewCount", slide.has("viewCount") ? slide.get("viewCount").getAsInt() + 1 : 1);
            return "ok";
        });
        // a reading to the end marks the book read; a dubbing to the end marks it dubbed, with its sentences and stars
        server.on("POST", "v1/baby/voice/record/report", request -> {
            int userId = server.store().account(request).get("id").getAsInt();
            // The report is read from a JSON body; slideId, isFinishPlay and isFinishVoice are
            // read directly, so all three must be present.
            JsonObject body = request.json.getAsJsonObject();
            int slideId = body.get("slideId").getAsInt();
            if (book(server, slideId) == null) {
                throw new BackendServer.ApiError(404, "绘本不存在");
            }
            // There is at most one record per user and book: an existing one is updated rather
            // than added again.
            JsonObject rec = voiceRecord(server, userId, slideId);
            if (rec == null) {
                JsonArray records = server.store().object("pictureBooks").getAsJsonArray("voiceRecords");
                rec = new JsonObject();
                // The id is the record count plus one, so the first record gets 1.
                rec.addProperty("id", records.size() + 1);
                rec.addProperty("userId", userId);
                rec.addProperty("slideId", slideId);
                rec.addProperty("isFinishPlay", false);
                rec.addProperty("isFinishVoice", false);
                rec.addProperty("createdAt", today());
                records.add(rec);
            }
            rec.add("recordStartedAt", body.get("recordStartedAt"));
            // The finish flags are only ever set to true, so a later report with false does not
            // clear a finished reading or dubbing.
            if (body.get("isFinishPlay").getAsBoolean()) {
                rec.addProperty("isFinishPlay", true);
            }
            // The sentence count and stars are copied only by a dubbing report sent to the end;
            // other reports keep the earlier values.
            if (body.get("isFinishVoice").getAsBoolean()) {
                rec.addProperty("isFinishVoice", true);
                for (String f : new String[] {"count", "starCount", "starAvgCount"}) {
                    rec.add(f, body.get(f));
                }
            }
            rec.addProperty("updatedAt", today());
            return "ok";
        });
        // the user's report of a book and the pages recorded
        server.on("GET", "v1/baby/voice/record/find", request -> {
            int userId = server.store().account(request).get("id").getAsInt();
            JsonObject book = book(server, Integer.parseInt(request.param("slideId")));
            if (book == null) {
                throw new BackendServer.ApiError(404, "绘本不存在");
            }
            JsonArray voices = new JsonArray();
            for (JsonElement v : server.store().object("pictureBooks").getAsJsonArray("voices")) {
                JsonObject o = v.getAsJsonObject();
                // The pages the user recorded for this book, in store order.
                if (o.get("userId").getAsInt() == userId && o.get("slideId").getAsInt() == book.get("id").getAsInt()) {
                    voices.add(o);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("voiceList", voices);
            // voiceRecord gives null when the user never reported on this book; JsonObject.add
            // stores that as JSON null.
            answer.add("voiceRecord", voiceRecord(server, userId, book.get("id").getAsInt()));
            answer.add("slideRecord", bookItem(server, userId, book, false));
            return answer;
        });
    }

    /** A picture book of the seed, or null. */
    static JsonObject book(BackendServer server, int id) {
        for (JsonElement e : server.store().object("pictureBooks").getAsJsonArray("books")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A book as the reader opens it (PbDetailBean): its pages and music, the zip holding them, collected or not. */
    static JsonObject pictureBook(JsonObject book, boolean collected) {
        JsonObject answer = book.deepCopy();
        JsonObject data = new JsonObject();
        data.add("bgm", answer.remove("bgm"));
        data.add("cards", answer.remove("cards"));
        data.addProperty("isJSON", true);
        answer.add("data", data);
        answer.addProperty("resourceZipUrl", "https://upload.service.example/pictureBook/" + book.get("id").getAsInt() + ".zip");
        answer.addProperty("isCollected", collected);
        return answer;
    }

    /** A book as the lists show it (PbListDataBean), with the user's report when asked. */
    static JsonObject bookItem(BackendServer server, int userId, JsonObject book, boolean withVoiceRecord) {
        JsonObject item = new JsonObject();
        for (String f : new String[] {"id", "name", "cover", "tag", "viewCount"}) {
            item.addProperty(f, book.get(f).getAsString());
        }
        item.addProperty("viewCountStr", book.get("viewCount").getAsString());
        // With withVoiceRecord false, or with no record, voiceRecord is JSON null.
        item.add("voiceRecord", withVoiceRecord ? voiceRecord(server, userId, book.get("id").getAsInt()) : null);
        // accessible and status are fixed here; v5/class/course/cartoons overrides accessible
        // afterwards.
        item.addProperty("accessible", true);
        item.addProperty("status", 1);
        return item;
    }

    /**
     * Returns the first record matching both the user and the book, or null.
     */
    static JsonObject voiceRecord(BackendServer server, int userId, int slideId) {
        for (JsonElement e : server.store().object("pictureBooks").getAsJsonArray("voiceRecords")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("userId").getAsInt() == userId && o.get("slideId").getAsInt() == slideId) {
                return o;
            }
        }
        return null;
    }

    static JsonObject experienceLesson(BackendServer server, BackendServer.Request request, String kind)
            throws BackendServer.ApiError {
        server.store().account(request);
        // A type that the chosen branch lacks gives null, which is answered as 404.
        JsonObject lesson = server.store().object("experienceLessons").getAsJsonObject(kind).getAsJsonObject(request.param("type"));
        if (lesson == null) {
            throw new BackendServer.ApiError(404, "没有该类型的课程");
        }
        return lesson;
    }

    /**
     * The date is formatted in the JVM's default time zone, and it is used for both the day data
     * and the report timestamps.
     */
    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The logged-in user's classes document; a visitor, or an account without a class, has the seed's default class, not bought. */
    static JsonObject userClasses(BackendServer server, BackendServer.Request request) throws BackendServer.ApiError {
        // Without an Authorization token there is no account lookup, and the caller is treated as
        // a visitor.
        JsonObject account = request.token == null ? null : server.store().account(request);
        JsonObject user = account == null ? null
                : server.store().object("userClasses").getAsJsonObject(account.get("id").getAsString());
        // The default is built anew on each call and never stored. Its single class is
        // config.defaultClassId, not purchased, and it has no coin fields.
        if (user == null) {
            JsonObject uc = new JsonObject();
            uc.add("classId", server.store().object("config").get("defaultClassId"));
            uc.addProperty("status", NOT_PURCHASED);
            uc.addProperty("isNew", 0);
            user = new JsonObject();
            user.add("lastClassId", uc.get("classId"));
            user.add("classes", new JsonArray());
            user.getAsJsonArray("classes").add(uc);
            user.addProperty("teacherAdded", false);
        }
        return user;
    }

    /** The user's entry of a class, or null when the user has not joined it. */
    static JsonObject userClass(JsonObject user, int classId) {
        // A linear scan matching classId. Callers pass a null result on to status and accessible,
        // which treat it as not purchased.
        for (JsonElement e : user.getAsJsonArray("classes")) {
            if (e.getAsJsonObject().get("classId").getAsInt() == classId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject clazz(BackendServer server, int classId) throws BackendServer.ApiError {
        JsonObject clazz = server.store().find("classes", "id", classId);
        if (clazz == null) {
            throw new BackendServer.ApiError(404, "班级不存在");
        }
        return clazz;
    }

    static int status(JsonObject userClass) {
        // A null entry, meaning a class the user has not joined, counts as NOT_PURCHASED.
        return userClass == null ? NOT_PURCHASED : userClass.get("status").getAsInt();
    }

    /** The lock rule: a purchased or fully tried class opens all; a partial trial its trial courses; free ones always. */
    static boolean accessible(JsonObject course, JsonObject userClass) {
        int status = status(userClass);
        // isFree is read for every course that is not opened by PURCHASED or FULL_TRIAL. trial is
        // read only under PART_TRIAL for a course that is not free. For example, a course with
        // isFree false and trial true is open under PART_TRIAL and locked under NOT_PURCHASED.
        return status == PURCHASED || status == FULL_TRIAL || course.get("isFree").getAsBoolean()
                || (status == PART_TRIAL && course.get("trial").getAsBoolean());
    }

    /**
     * Courses keep the seed list's order. A null level means every level of the class.
     */
    static List<JsonObject> courses(BackendServer server, int classId, Integer level) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.store().list("courses")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("classId").getAsInt() == classId && (level == null || c.get("levelIndex").getAsInt() == level)) {
                list.add(c);
            }
        }
        return list;
    }

    /** A course as the class page shows it (CourseData). */
    static JsonObject course(JsonObject c, JsonObject userClass) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "title", "type", "poster", "category", "categoryCN", "isFree", "unitNumber",
                "studyTime", "status", "tips"}) {
            // Fields the seed course lacks are left out, not sent as null.
            if (c.has(f)) {
                o.add(f, c.get(f));
            }
        }
        o.addProperty("recordStar", 0);
        // accessible is worked out for the given user entry; a null entry means not purchased.
        o.addProperty("accessible", accessible(c, userClass));
        return o;
    }

    /** A course as a task list shows it (ClassInfoBean.StudiedCoursesBean). */
    static JsonObject studiedCourse(JsonObject c, JsonObject userClass) {
        JsonObject o = course(c, userClass);
        o.addProperty("courseId", c.get("id").getAsInt());
        o.add("cover", c.get("poster"));
        // This overwrites the numeric recordStar 0 that course set with the string "0".
        o.addProperty("recordStar", "0");
        return o;
    }

    static JsonObject levelMsg(String type, String text, JsonObject clazz) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("text", text);
        o.addProperty("boldText", text);
        // The class must have courseDetailPageUrl; text and boldText carry the same text.
        o.addProperty("linkUrl", clazz.get("courseDetailPageUrl").getAsString());
        o.addProperty("image", "");
        o.addProperty("imageText", "");
        o.addProperty("promoImage", "");
        o.addProperty("wechatAppId", "");
        o.addProperty("wechatAppPath", "");
        return o;
    }

    /** One page of rows by the request's pagination ({"page":..,"pageSize":..}), with the pagination answered. */
    static JsonObject page(List<JsonObject> rows, String pagination) {
        // Defaults are page 1 of 10. The pagination parameter is a JSON string, and values below 1
        // are raised to 1.
        int page = 1, pageSize = 10;
        if (pagination != null && !pagination.isEmpty()) {
            JsonObject p = new Gson().fromJson(pagination, JsonObject.class);
            if (p.has("page")) page = Math.max(1, p.get("page").getAsInt());
            if (p.has("pageSize")) pageSize = Math.max(1, p.get("pageSize").getAsInt());
        }
        JsonArray out = new JsonArray();
        // Rows run from (page-1)*pageSize to just before page*pageSize, cut at the list end. For
        // 23 rows at page 3 of 10 this gives rows 20 to 22, and a page past the end gives no rows.
        for (int i = (page - 1) * pageSize; i < Math.min(rows.size(), page * pageSize); i++) {
            out.add(rows.get(i));
        }
        JsonObject p = new JsonObject();
        p.addProperty("page", page);
        p.addProperty("pageSize", pageSize);
        p.addProperty("count", rows.size());
        // Ceiling division: 23 rows of 10 give 3 pages, and 0 rows give 0 pages.
        p.addProperty("pageCount", (rows.size() + pageSize - 1) / pageSize);
        JsonObject answer = new JsonObject();
        answer.add("pagination", p);
        answer.add("rows", out);
        return answer;
    }
}
