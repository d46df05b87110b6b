// Part of the backend stand-in: the account endpoints of component.user (captcha login, country codes, phone and
// WeChat bindings, the baby's profile) and of component.push (device tokens, message read marks).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class UserApi {
    private UserApi() {
    }

    static void register(BackendServer server) {
        // the captcha token that must come with a captcha request of this phone
        server.on("GET", "v1/utility/captcha/{phone}/token", request -> captchaToken(request.param("countryCode"), request.param("phone")));
        server.on("GET", "v1/utility/captcha/{phone}", request -> {
            String countryCode = request.param("countryCode");
            String phone = request.param("phone");
            if (!captchaToken(countryCode, phone).equals(request.param("captchaToken"))) {
                throw new BackendServer.ApiError(400, "请求失败，请稍后重试");
            }
            server.store().sendCaptcha(request.param("type"), countryCode, phone);
            return "ok";
        });
        // login by phone and captcha; a phone without an account signs up, with a new baby
        server.on("POST", "v5/account/login/captcha", request -> {
            String countryCode = request.param("countryCode");
            String phone = request.param("phone");
            server.store().checkCaptcha("LOGIN", countryCode, phone, request.param("captcha"));
            JsonObject account = null;
            for (JsonElement e : server.store().list("accounts")) {
                JsonObject a = e.getAsJsonObject();
                if (phone.equals(a.get("phone").getAsString()) && countryCode.equals(a.get("countryCode").getAsString())) {
                    account = a;
                }
            }
            if (account == null) {
                account = signUp(server.store(), phone, countryCode);
            }
            return loginAnswer(server.store(), account);
        });
        server.on("GET", "utils/v2/countryCode/list", request -> server.store().list("countryCodes"));
        server.on("GET", "v1/user", request -> server.store().account(request));
        // the account's current phone gets a captcha; its check lets the phone be changed
        server.on("POST", "v1/utility/send/user/captcha", request -> {
            JsonObject account = server.store().account(request);
            server.store().sendCaptcha("VERIFY", account.get("countryCode").getAsString(), account.get("phone").getAsString());
            return dataType("VERIFY");
        });
        server.on("POST", "v1/utility/auth/user/captcha", request -> {
            JsonObject account = server.store().account(request);
            server.store().checkCaptcha("VERIFY", account.get("countryCode").getAsString(), account.get("phone").getAsString(),
                    request.json.getAsJsonObject().get("captcha").getAsString());
            return dataType("VERIFY");
        });
        server.on("PUT", "v1/account/phone", request -> {
            JsonObject account = server.store().account(request);
            String countryCode = request.param("countryCode");
            String phone = request.param("phone");
            server.store().checkCaptcha("UPDATE_PHONE", countryCode, phone, request.param("captcha"));
            JsonObject other = server.store().find("accounts", "phone", phone);
            if (other != null && other != account) {
                throw new BackendServer.ApiError(400, "该手机号已绑定其它账号");
            }
            account.addProperty("phone", phone);
            account.addProperty("countryCode", countryCode);
            JsonObject answer = new JsonObject();
            answer.addProperty("intro", "绑定成功");
            answer.addProperty("starCount", baby(server.store(), account).get("starCount").getAsInt());
            return answer;
        });
        server.on("DELETE", "v1/account/third", request -> {
            JsonObject account = server.store().account(request);
            boolean bound = account.has("wechat") && !account.get("wechat").isJsonNull();
            account.remove("wechat");
            return bound;
        });
        server.on("GET", "v1/baby/{babyId}", request -> ownBaby(server.store(), request));
        server.on("PUT", "v1/baby/{babyId}", request -> {
            JsonObject baby = ownBaby(server.store(), request);
            for (String field : new String[]{"nickname", "gender", "birthMonth"}) {
                baby.addProperty(field, request.param(field));
            }
            baby.addProperty("avatar", request.param("avatarUrl"));
            baby.addProperty("isEditedData", true);
            return withAge(baby);
        });
        server.on("PUT", "v1/baby", request -> {
            JsonObject baby = baby(server.store(), server.store().account(request));
            baby.addProperty("birthMonth", request.param("birthMonth"));
            return withAge(baby);
        });
        // push: the device token of the logged-in account, and a message's read mark
        server.on("POST", "v1/user/deviceToken", request -> {
            server.store().account(request).addProperty("deviceToken", request.param("deviceToken"));
            return "ok";
        });
        server.on("PUT", "v1/userMessage/read", request -> {
            JsonObject account = server.store().account(request);
            for (JsonElement e : server.store().list("messages")) {
                JsonObject message = e.getAsJsonObject();
                if (message.get("userId").getAsInt() == account.get("id").getAsInt()
                        && (message.get("id").getAsString().equals(request.param("msgId"))
                        || message.has("mark") && message.get("mark").getAsString().equals(request.param("mark")))) {
                    message.addProperty("status", "READ");
                }
            }
            return "ok";
        });
    }

    private static String captchaToken(String countryCode, String phone) {
        return Integer.toHexString((countryCode + phone).hashCode());
    }

    private static JsonObject signUp(Store store, String phone, String countryCode) {
        JsonObject account = new JsonObject();
        account.addProperty("id", store.nextId("accounts"));
        account.addProperty("phone", phone);
        account.addProperty("countryCode", countryCode);
        store.list("accounts").add(account);
        JsonObject baby = new JsonObject();
        baby.addProperty("id", store.nextId("babies"));
        baby.addProperty("userId", account.get("id").getAsInt());
        baby.addProperty("gender", "UNKNOWN");
        baby.addProperty("starCount", 0);
        baby.addProperty("isEditedData", false);
        store.list("babies").add(baby);
        return account;
    }

    private static JsonObject loginAnswer(Store store, JsonObject account) {
        JsonObject user = new JsonObject();
        user.add("id", account.get("id"));
        user.addProperty("token", store.login(account.get("id").getAsInt()));
        user.add("phone", account.get("phone"));
        user.add("countryCode", account.get("countryCode"));
        boolean wechat = account.has("wechat");
        user.addProperty("isBindWechat", wechat);
        JsonObject answer = new JsonObject();
        answer.add("user", user);
        answer.add("baby", baby(store, account));
        answer.addProperty("isBindWechat", wechat);
        return answer;
    }

    static JsonObject baby(Store store, JsonObject account) {
        return store.find("babies", "userId", account.get("id").getAsInt());
    }

    /** The baby's age in whole years and its label, derived from the birth month (yyyy-MM) when it has one. */
    private static JsonObject withAge(JsonObject baby) {
        String[] month = baby.get("birthMonth").isJsonNull() ? null : baby.get("birthMonth").getAsString().split("-");
        if (month != null && month.length == 2) {
            int age = java.time.Period.between(java.time.LocalDate.of(Integer.parseInt(month[0]), Integer.parseInt(month[1]), 1),
                    java.time.LocalDate.now()).getYears();
            baby.addProperty("age", age);
            baby.addProperty("ageStr", age + "岁");
        }
        return baby;
    }

    private static JsonObject ownBaby(Store store, BackendServer.Request request) throws BackendServer.ApiError {
        JsonObject baby = baby(store, store.account(request));
        if (!baby.get("id").getAsString().equals(request.param("babyId"))) {
            throw new BackendServer.ApiError(403, "无权修改");
        }
        return baby;
    }

    private static JsonObject dataType(String type) {
        JsonObject answer = new JsonObject();
        answer.addProperty("type", type);
        return answer;
    }
}
