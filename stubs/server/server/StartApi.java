// Part of the backend stand-in: the endpoints the app's start calls (login-device check, update check, review flag,
// the home pop-up ads).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class StartApi {
    private StartApi() {
    }

    static void register(BackendServer server) {
        // login-device check: answers LOGIN_LIMIT when newer logins of the account pushed this token out
        server.on("GET", "v1/user/auth/checkin", request -> {
            server.store().account(request);
            return "ok";
        });
        // update check: the newest package when the app's version is older, else no package
        server.on("GET", "v1/utility/app/update", request -> {
            JsonObject update = server.store().object("config").getAsJsonObject("update");
            JsonObject answer = new JsonObject();
            String version = request.param("version");
            if (version != null && compareVersions(version, update.get("version").getAsString()) < 0) {
                answer.add("package", update);
            }
            return answer;
        });
        // whether this app version is in the store's review (features hidden while verifying)
        server.on("GET", "v1/utility/app/isVerified",
                request -> server.store().object("config").get("isVerified").getAsBoolean());
        // the pop-up ads of a position, for a logged-in user
        server.on("GET", "v1/advertisement/home/pop", request -> {
            server.store().account(request);
            JsonArray rows = new JsonArray();
            for (JsonElement ad : server.store().list("ads")) {
                if (ad.getAsJsonObject().get("position").getAsString().equals(request.param("position"))) {
                    rows.add(ad);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("rows", rows);
            return answer;
        });
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
