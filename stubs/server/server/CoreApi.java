// Part of the backend stand-in: component.core's endpoints: file uploads (pictures), kept
// in the store and served back by their URL on the upload host; OSS uploads (the STS credentials, then the object
// put into the bucket, whose host the hosts setting points here), kept in the store under their object key.
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class CoreApi {
    private static final String FILES_URL = "https://upload.service.example/files/";

    private CoreApi() {
    }

    static void register(BackendServer server) {
        // an uploaded file
        server.on("GET", "files/{name}", request -> {
            byte[] file = server.store().files.get(request.param("name"));
            // a missing file is a file server's 404, not an API answer
            return file != null ? file : new BackendServer.Raw(404, "text/plain", new byte[0]);
        });
        server.on("POST", "v1/utility/file", request -> {
            server.store().account(request);
            Map<String, byte[]> parts = new HashMap<>();
            String name = store(server.store(), request.body, parts);
            JsonObject meta = new JsonObject();
            meta.addProperty("size", server.store().files.get(name).length);
            JsonObject answer = new JsonObject();
            answer.addProperty("url", FILES_URL + name);
            answer.add("meta", meta);
            return answer;
        });
        // temporary OSS credentials (STS) for the user of the token (host api.service.example)
        server.on("GET", "v1/utility/aliSTSToken", request -> {
            Integer accountId = server.store().sessionAccount(request.param("userToken"));
            if (accountId == null) {
                throw new BackendServer.ApiError(401, "请先登录");
            }
            String keyId = "STS." + UUID.randomUUID().toString().replace("-", "");
            server.store().stsKeys.put(keyId, accountId);
            JsonObject sts = new JsonObject();
            sts.addProperty("accessKeyId", keyId);
            sts.addProperty("accessKeySecret", UUID.randomUUID().toString());
            sts.addProperty("token", UUID.randomUUID().toString());
            sts.addProperty("expiration", java.time.Instant.now().plusSeconds(3600).truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString());
            return sts;
        });
        // an object put into the OSS bucket with STS credentials: only under the credentials' own user's folder
        server.on("PUT", "production/video/dubbing/{userId}/{name}", request -> {
            String auth = request.token == null ? "" : request.token;
            String keyId = auth.replaceFirst("^OSS4?[^ ]* (Credential=)?", "").split("[:/]")[0];
            Integer owner = server.store().stsKeys.get(keyId);
            if (owner == null || !owner.toString().equals(request.param("userId"))) {
                return new BackendServer.Raw(403, "application/xml", "<Error><Code>AccessDenied</Code></Error>".getBytes(StandardCharsets.UTF_8));
            }
            server.store().files.put(request.path, request.body.getBytes(StandardCharsets.ISO_8859_1));
            return new BackendServer.Raw(200, "application/xml", new byte[0]);
        });
    }

    /** Reads a multipart body into its parts; the "file" part is stored under a new name, which is returned. */
    private static String store(Store store, String text, Map<String, byte[]> parts) throws BackendServer.ApiError {
        String delimiter = text.substring(0, text.indexOf("\r\n"));
        String fileName = null;
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            String content = part.substring(headersEnd + 4, part.length() - 2);
            String partName = attribute(headers, "name");
            parts.put(partName, content.getBytes(StandardCharsets.ISO_8859_1));
            if ("file".equals(partName)) {
                fileName = attribute(headers, "filename");
            }
        }
        if (fileName == null) {
            throw new BackendServer.ApiError(400, "没有文件");
        }
        String name = UUID.randomUUID().toString().replace("-", "") + "-" + fileName;
        store.files.put(name, parts.get("file"));
        return name;
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int start = at + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }
}
