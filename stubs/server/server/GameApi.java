// Part of the backend stand-in: the game gateway (RetrofitGame, .../cabin/): the game project's version check, the
// Bobby-house and course resource packages, and the downloads of the project zip (a small placeholder web game with
// an index.html, built here: the Cocos game itself is not rebuilt) and of the resource zips.
package server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class GameApi {
    static final String DOWNLOAD_HOST = "https://upload.example/";

    private GameApi() {
    }

    static void register(BackendServer server) {
        for (String root : new String[] {"cabin/", "test/cabin/"}) {
            // the newest project of a file type (Bobby house, its debug build, the course games)
            server.on("GET", root + "v1/game/version", request -> {
                JsonObject project = server.store().find("gameProjects", "fileType", request.param("fileType"));
                if (project == null) {
                    throw new BackendServer.ApiError(404, "没有该类型的游戏: " + request.param("fileType"));
                }
                JsonObject answer = new JsonObject();
                answer.add("version", project.get("version"));
                answer.addProperty("url", DOWNLOAD_HOST + "cocos/webview/" + project.get("name").getAsString()
                        + "/web-mobile.zip");
                return answer;
            });
            // the Bobby house's resource package
            server.on("GET", root + "v1/game/bobby/resource", request -> {
                server.store().account(request);
                JsonObject res = server.store().find("gameResources", "bobby", true);
                JsonObject answer = resource(res);
                answer.add("url", answer.remove("resourceZipUrl"));
                return answer;
            });
            // a course's game resource package
            server.on("GET", root + "v1/game/course/resource", request -> {
                server.store().account(request);
                JsonObject res = server.store().find("gameResources", "courseId", request.param("courseId"));
                if (res == null) {
                    throw new BackendServer.ApiError(404, "该课程没有游戏资源");
                }
                return resource(res);
            });
        }
        // downloads: the project zip (web-mobile/index.html) and the resource zips
        server.on("GET", "cocos/webview/{name}/web-mobile.zip", request -> {
            JsonObject project = server.store().find("gameProjects", "name", request.param("name"));
            if (project == null) {
                throw new BackendServer.ApiError(404, "no such game project");
            }
            String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + project.get("name").getAsString()
                    + "</title></head>\n<body data-version=\"" + project.get("version").getAsString() + "\">\n"
                    + "<script>window._dsbridge && _dsbridge.call(\"callbackByJSHandler\","
                    + " JSON.stringify({data: JSON.stringify({methodName: \"onLoadGameSuccess\"})}));</script>\n"
                    + "</body></html>\n";
            // The zip holds only a placeholder index.html that reports onLoadGameSuccess over the
            // bridge, unlike the real download, which carries the built Cocos web-mobile game.
            return zip("web-mobile/index.html", html);
        });
        server.on("GET", "cocos/resource/{name}.zip", request -> {
            JsonObject res = server.store().find("gameResources", "name", request.param("name"));
            if (res == null) {
                throw new BackendServer.ApiError(404, "no such resource package");
            }
            return zip("manifest.json", res.toString());
        });
    }

    private static JsonObject resource(JsonObject res) {
        JsonObject answer = new JsonObject();
        answer.add("id", res.get("id"));
        answer.addProperty("resourceZipUrl", DOWNLOAD_HOST + "cocos/resource/" + res.get("name").getAsString() + ".zip");
        answer.add("updatedAt", res.get("updatedAt"));
        return answer;
    }

    private static BackendServer.Raw zip(String entry, String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new BackendServer.Raw("application/zip", bytes.toByteArray());
    }
}
