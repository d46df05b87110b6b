// Part of the backend stand-in: the experience (free) tab and the former home tab of business.home
// (free-tab cards, star babies paged by the request's pagination, the expand page's data).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class HomeApi {
    private HomeApi() {
    }

    static void register(BackendServer server) {
        // the free tab: its cards, each marked with whether the logged-in account holds the class for ever
        server.on("GET", "v5/data/freetab", request -> {
            JsonObject freetab = server.store().object("freetab");
            Integer accountId = accountId(server, request);
            JsonArray cards = new JsonArray();
            for (JsonElement e : freetab.getAsJsonArray("cards")) {
                JsonObject card = e.getAsJsonObject().deepCopy();
                card.addProperty("isForeverRight", accountId != null && holds(freetab, accountId, card.get("classId")));
                cards.add(card);
            }
            JsonObject answer = new JsonObject();
            answer.add("cards", cards);
            return answer;
        });
        // star babies, one page of the request's pagination ({"page","pageSize","order"})
        server.on("GET", "v1/data/starBabies", request -> {
            JsonObject pagination = JsonParser.parseString(request.param("pagination")).getAsJsonObject();
            List<JsonObject> babies = sorted(server.store().list("starBabies"), pagination);
            int page = pagination.get("page").getAsInt();
            int size = pagination.get("pageSize").getAsInt();
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * size; i >= 0 && i < Math.min(babies.size(), page * size); i++) {
                rows.add(babies.get(i));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("total", babies.size());
            answer.add("rows", rows);
            return answer;
        });
        // the expand page: banner, radio set, parent courses, the first star babies, and whether the account paid
        server.on("GET", "v1/data/app/expand", request -> {
            JsonObject expand = server.store().object("expand");
            Integer accountId = accountId(server, request);
            JsonObject answer = new JsonObject();
            for (String key : new String[] {"ads", "radioSetId", "giftCourseClassId", "parentResources", "radioSetSlides"}) {
                answer.add(key, expand.get(key));
            }
            boolean paid = false;
            for (JsonElement id : expand.getAsJsonArray("paidAccountIds")) {
                paid |= accountId != null && id.getAsInt() == accountId;
            }
            answer.addProperty("isPaid", paid);
            JsonArray babies = new JsonArray();
            JsonArray all = server.store().list("starBabies");
            for (int i = 0; i < Math.min(all.size(), expand.get("starBabyCount").getAsInt()); i++) {
                babies.add(all.get(i));
            }
            answer.add("startBabys", babies);
            return answer;
        });
    }

    /** The logged-in account's id, or null for a visitor (these pages are open to visitors). */
    private static Integer accountId(BackendServer server, BackendServer.Request request) throws BackendServer.ApiError {
        return request.token == null || request.token.isEmpty() ? null : server.store().account(request).get("id").getAsInt();
    }

    private static boolean holds(JsonObject freetab, int accountId, JsonElement classId) {
        for (JsonElement e : freetab.getAsJsonArray("foreverRights")) {
            JsonObject right = e.getAsJsonObject();
            if (right.get("accountId").getAsInt() == accountId && right.get("classId").equals(classId)) {
                return true;
            }
        }
        return false;
    }

    /** The list in the pagination's order ("field DESC" / "field ASC"; by default as stored). */
    private static List<JsonObject> sorted(JsonArray list, JsonObject pagination) {
        List<JsonObject> items = new ArrayList<>();
        list.forEach(e -> items.add(e.getAsJsonObject()));
        if (pagination.has("order") && !pagination.get("order").getAsString().isEmpty()) {
            String[] order = pagination.get("order").getAsString().split(" ");
            Comparator<JsonObject> byField = Comparator.comparing(o -> o.get(order[0]).getAsString(),
                    Comparator.comparing((String s) -> s.length()).thenComparing(s -> s));
            items.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? byField.reversed() : byField);
        }
        return items;
    }
}
