// Stand-in for the app's backend, which cannot be had: an in-memory store loaded from the seed
// files (stubs/server/seed.json, seed/person.json, seed/wallet.json). This class answers the coach's personal centre:
// the header figures, the coach's orders by type, the balance and the month's income rows.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * wsCoach/getCoachInfo, wsCoach/selectOrderTypeListByCoach, wsCoach/coachNowMoney and
 * wsCoach/coachMoneyList. Figures come from the store: the coach's row in "coaches" and in
 * "coach_ranks" (coach number, praise rate), the coach's students and orders, and the coach's money
 * as the wallet keeps it ({@link WalletApi}: the balance in "wallets", the income (收) and expense
 * (支) rows in "wallet_income").
 */
final class PersonApi {

    /** The states of an order whose class has ended (done, or waiting for the student's rating). */
    static final String[] ENDED_STATES = {"7", "11"};
    static final long HOUR_MS = 3600000L;

    private PersonApi() {
    }

    static void register(StubServer server) {
        server.register("wsCoach/getCoachInfo", PersonApi::coachInfo);
        server.register("wsCoach/selectOrderTypeListByCoach", PersonApi::ordersByType);
        server.register("wsCoach/coachNowMoney", PersonApi::nowMoney);
        server.register("wsCoach/coachMoneyList", PersonApi::moneyList);
    }

    /**
     * Param id. data: car_type and category (the coach's car type and subject), level (the average
     * score), level_bf (praise rate, a fraction) and coach_no (from coach_ranks), student_num (the
     * coach's students), lc_number / xc_number (the coach's practice / study orders), rowno (the
     * coach's place among all coaches by average score), plus id, real_name, mobile_no, user_picture.
     */
    static JsonObject coachInfo(Form form, Store store) {
        String id = form.get("id");
        JsonObject coach = store.coachById(id);
        if (coach == null) {
            return Handler.fail("教练不存在");
        }
        JsonObject rank = store.find("coach_ranks", "coach_id", id);
        List<JsonObject> orders = store.filter("orders", "coach_id", id);
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.add("real_name", value(coach, "real_name"));
        data.add("mobile_no", value(coach, "mobile_no"));
        data.add("user_picture", value(coach, "user_picture"));
        data.add("car_type", value(coach, "coach_car_type"));
        data.add("category", value(coach, "coach_subject"));
        data.addProperty("level", String.valueOf(score(coach)));
        data.add("coach_no", rank == null ? new JsonPrimitive("") : value(rank, "coach_no"));
        data.add("level_bf", rank == null ? new JsonPrimitive("") : value(rank, "level_bf"));
        data.addProperty("student_num", String.valueOf(store.filter("students", "coach_id", id).size()));
        data.addProperty("lc_number", String.valueOf(count(orders, "order_type", "2")));
        data.addProperty("xc_number", String.valueOf(count(orders, "order_type", "1")));
        data.addProperty("rowno", String.valueOf(place(store, coach)));
        return Handler.ok(data);
    }

    /**
     * Params coach_id, order_type (1 study, 2 practice), page (from 1), row. count: all the coach's
     * orders of that type; data.orderList: that page, newest first, each with every key the app
     * reads. Times are epoch milliseconds; total_hours is the student's hours of ended classes
     * (milliseconds); student_name, mobile_no and user_picture are the student's.
     */
    static JsonObject ordersByType(Form form, Store store) {
        String coachId = form.get("coach_id");
        if (store.coachById(coachId) == null) {
            return Handler.fail("教练不存在");
        }
        String type = form.get("order_type");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : store.filter("orders", "coach_id", coachId)) {
            if (type != null && type.equals(string(o, "order_type"))) {
                rows.add(o);
            }
        }
        rows.sort(Comparator.comparing((JsonObject o) -> string(o, "date") + " " + string(o, "start_time")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject o : page(form, rows)) {
            JsonObject student = store.find("students", "id", string(o, "student_id"));
            JsonObject r = new JsonObject();
            for (String key : new String[] {"id", "coach_id", "student_id", "order_type", "category", "car_type",
                    "order_hours", "order_money", "training_field", "is_pick", "remark", "state"}) {
                r.add(key, value(o, key));
            }
            r.addProperty("start_time", millis(o, "start_time"));
            r.addProperty("end_time", millis(o, "end_time"));
            JsonObject s = student == null ? new JsonObject() : student;
            r.add("student_name", value(s, "real_name"));
            r.add("mobile_no", value(s, "mobile_no"));
            r.add("user_picture", value(s, "user_picture"));
            r.addProperty("total_hours", String.valueOf(Math.round(studentHours(store, string(o, "student_id")) * HOUR_MS)));
            list.add(r);
        }
        JsonObject data = new JsonObject();
        data.add("orderList", list);
        JsonObject reply = Handler.ok(data);
        reply.addProperty("count", rows.size());
        return reply;
    }

    /** Param coach. data: the coach's balance, in yuan, as text. */
    static JsonObject nowMoney(Form form, Store store) {
        String coachId = form.get("coach");
        JsonObject wallet = store.find(WalletApi.WALLETS, "coach_id", coachId);
        if (store.coachById(coachId) == null || wallet == null) {
            return Handler.fail("教练不存在");
        }
        return Handler.ok(value(wallet, "remainMoney"));
    }

    /**
     * Params coach_id, yearMonth (yyyy-MM), page (from 1), row. count: the coach's income and expense
     * rows of that month; data: that page, newest first, as {coach_id, content, link_id (none kept:
     * ""), money, type, week, yearMonth}, where week is the day of the month (two digits).
     */
    static JsonObject moneyList(Form form, Store store) {
        String coachId = form.get("coach_id");
        if (store.coachById(coachId) == null) {
            return Handler.fail("教练不存在");
        }
        String yearMonth = form.get("yearMonth");
        if (yearMonth == null || !yearMonth.matches("\\d{4}-\\d{2}")) {
            return Handler.fail("月份格式有误");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.filter(WalletApi.INCOME, "coach_id", coachId)) {
            if (string(row, "date").startsWith(yearMonth + "-")) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((JsonObject o) -> string(o, "date"))
                .thenComparingInt(o -> Integer.parseInt(string(o, "id"))).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject row : page(form, rows)) {
            JsonObject r = new JsonObject();
            for (String key : new String[] {"coach_id", "content", "link_id", "money", "type"}) {
                r.add(key, value(row, key));
            }
            r.addProperty("yearMonth", yearMonth);
            r.addProperty("week", string(row, "date").substring(8));
            list.add(r);
        }
        JsonObject reply = Handler.ok(list);
        reply.addProperty("count", rows.size());
        return reply;
    }

    /** The rows of the asked page (params page from 1, row per page; 1 and 10 when absent). */
    static List<JsonObject> page(Form form, List<JsonObject> rows) {
        int page = Math.max(1, number(form.get("page"), 1));
        int row = Math.max(1, number(form.get("row"), 10));
        int from = Math.min(rows.size(), (page - 1) * row);
        return rows.subList(from, Math.min(rows.size(), from + row));
    }

    /** The coach's place (from 1) among all coaches by average score, highest first. */
    private static int place(Store store, JsonObject coach) {
        double score = score(coach);
        int place = 1;
        for (JsonObject other : store.table("coaches")) {
            if (score(other) > score) {
                place++;
            }
        }
        return place;
    }

    private static double score(JsonObject coach) {
        String s = string(coach, "avscore");
        return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    /** Hours of the student's orders whose class has ended. */
    private static double studentHours(Store store, String studentId) {
        double hours = 0;
        for (JsonObject o : store.filter("orders", "student_id", studentId)) {
            for (String state : ENDED_STATES) {
                if (state.equals(string(o, "state"))) {
                    hours += Double.parseDouble(string(o, "order_hours"));
                }
            }
        }
        return hours;
    }

    private static int count(List<JsonObject> rows, String key, String value) {
        int n = 0;
        for (JsonObject o : rows) {
            if (value.equals(string(o, key))) {
                n++;
            }
        }
        return n;
    }

    /** The order's date at its time key (HH:mm), in epoch milliseconds as text. */
    private static String millis(JsonObject order, String timeKey) {
        return String.valueOf(LocalDate.parse(string(order, "date")).atTime(LocalTime.parse(string(order, timeKey)))
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }

    private static int number(String s, int otherwise) {
        try {
            return s == null ? otherwise : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The key's value as text ("" when absent): the app reads every key with getString, so each must be sent. */
    private static JsonElement value(JsonObject o, String key) {
        return new JsonPrimitive(o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "");
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
