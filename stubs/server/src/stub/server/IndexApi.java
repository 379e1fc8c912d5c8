// Stand-in for the app's backend, which cannot be had: an in-memory store loaded from the seed
// file (stubs/server/seed.json). This class answers the home page summary.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

/**
 * wsCoachTwo/index. Figures for the coach, from the store:
 * user_count = the coach's students; order_count = the coach's orders dated today;
 * class_count = those of today's orders already ended (state 11, the state the app moves a course
 * to when its class ends); remain_time = hours of today's orders not yet ended;
 * week = today's weekday ("星期二"); today_saying = one of the seed's sayings, by day of year.
 */
final class IndexApi {

    static final int STATE_ENDED = 11;
    private static final String[] WEEKDAYS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    private IndexApi() {
    }

    static void register(StubServer server) {
        server.register("wsCoachTwo/index", IndexApi::index);
    }

    /** Param coach_id. */
    static JsonObject index(Form form, Store store) {
        String coachId = form.get("coach_id");
        if (store.coachById(coachId) == null) {
            return Handler.fail("教练不存在");
        }
        LocalDate today = store.today();
        int orders = 0;
        int ended = 0;
        double remaining = 0;
        for (JsonObject order : store.filter("orders", "coach_id", coachId)) {
            if (!today.toString().equals(string(order, "date"))) {
                continue;
            }
            orders++;
            if (order.has("state") && order.get("state").getAsInt() == STATE_ENDED) {
                ended++;
            } else if (order.has("order_hours")) {
                remaining += order.get("order_hours").getAsDouble();
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("class_count", String.valueOf(ended));
        data.addProperty("order_count", String.valueOf(orders));
        data.addProperty("user_count", String.valueOf(store.filter("students", "coach_id", coachId).size()));
        data.addProperty("week", weekday(today));
        data.addProperty("remain_time", hours(remaining));
        data.addProperty("today_saying", saying(store, today));
        return Handler.ok(data);
    }

    static String weekday(LocalDate day) {
        return WEEKDAYS[day.getDayOfWeek().getValue() - 1];
    }

    private static String saying(Store store, LocalDate day) {
        JsonElement sayings = store.value("sayings");
        if (sayings == null || !sayings.isJsonArray() || sayings.getAsJsonArray().size() == 0) {
            return "";
        }
        JsonArray list = sayings.getAsJsonArray();
        return list.get(day.getDayOfYear() % list.size()).getAsString();
    }

    private static String hours(double h) {
        return h == Math.rint(h) ? String.valueOf((long) h) : String.valueOf(h);
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
