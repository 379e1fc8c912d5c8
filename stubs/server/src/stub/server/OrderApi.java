// Stand-in for the app's backend, which cannot be had: an in-memory store loaded from the seed
// files (stubs/server/seed.json, seed/orders.json). This class answers the study-car and train-car
// screens: a coach's assigned and waiting orders, accepting or rejecting an assigned order, and
// running a class (is it started, the server's clock, start, end with the coach's evaluation).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Orders live in the store's "orders" table: state 3 assigned to a coach (paid, waiting for the
 * coach's answer), 4 accepted and waiting for its class, 5 rejected, 6 class running, 11 ended.
 * A row's "date" (from its day_offset) with "start_time"/"end_time" ("HH:mm") gives when it is
 * booked. Starting a class stamps "begin_time" (epoch ms), ending it stamps "finish_time" and adds
 * the evaluation to "class_evaluations".
 */
final class OrderApi {

    static final int STATE_ASSIGNED = 3;
    static final int STATE_REJECTED = 5;
    static final int STATE_RUNNING = 6;
    static final int STATE_ENDED = 11;
    /** The shortest evaluation the class screens let through. */
    static final int MIN_EVALUATION = 10;

    /** The keys SpecifySingleListRequest reads from each row; a missing value is sent as "null". */
    private static final String[] COPIED_KEYS = {
        "id", "coach_id", "student_id", "order_hours", "category", "car_type", "training_field",
        "is_pick", "order_type", "order_money", "state", "remark", "xy", "address",
    };

    private OrderApi() {
    }

    static void register(StubServer server) {
        server.register("wsCoach/selectTargetCoachOrderList", OrderApi::selectTargetCoachOrderList);
        server.register("wsCoach/targetOrderMade", OrderApi::targetOrderMade);
        server.register("wsCoach/isStartClass", OrderApi::isStartClass);
        server.register("wsCoach/startClass", OrderApi::startClass);
        server.register("wsCoach/endClass", OrderApi::endClass);
    }

    /**
     * Params coach_id, order_type, state, time_type (optional: 0 today, 1 tomorrow, 2 the day
     * after), page (from 1), row. The coach's orders of that type and state by start time; state 4
     * (waiting) also lists classes running (6), so the coach can go back to one. Top-level count is
     * the number of all matches, data.orderList the page's rows.
     */
    static JsonObject selectTargetCoachOrderList(Form form, Store store) {
        String coachId = form.get("coach_id");
        if (store.coachById(coachId) == null) {
            return Handler.fail("教练不存在");
        }
        String orderType = form.get("order_type");
        Integer state = number(form.get("state"));
        Integer page = number(form.get("page"));
        Integer row = number(form.get("row"));
        if (orderType == null || state == null || page == null || row == null || page < 1 || row < 1) {
            return Handler.fail("参数 order_type、state、page、row 不正确");
        }
        String day = null;
        if (form.get("time_type") != null) {
            Integer timeType = number(form.get("time_type"));
            if (timeType == null || timeType < 0) {
                return Handler.fail("参数 time_type 不正确");
            }
            day = store.today().plusDays(timeType).toString();
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : store.filter("orders", "coach_id", coachId)) {
            int s = o.get("state").getAsInt();
            boolean listed = s == state || (state == HomeApi.STATE_BOOKED && s == STATE_RUNNING);
            if (listed && orderType.equals(text(o, "order_type")) && (day == null || day.equals(text(o, "date")))) {
                found.add(o);
            }
        }
        found.sort(Comparator.comparingLong(OrderApi::startMillis));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * row; i < Math.min(found.size(), page * row); i++) {
            list.add(listRow(found.get(i), store));
        }
        JsonObject data = new JsonObject();
        data.add("orderList", list);
        JsonObject reply = Handler.ok(data);
        reply.addProperty("count", found.size());
        return reply;
    }

    /** Params coach_id, id, state: 4 accepts, 5 rejects an order assigned to this coach. */
    static JsonObject targetOrderMade(Form form, Store store) {
        JsonObject order = store.find("orders", "id", form.get("id"));
        if (order == null) {
            return Handler.fail("订单不存在");
        }
        if (!text(order, "coach_id").equals(form.get("coach_id"))) {
            return Handler.fail("这不是指定给您的订单");
        }
        if (order.get("state").getAsInt() != STATE_ASSIGNED) {
            return Handler.fail("该订单已处理过");
        }
        if ("4".equals(form.get("state"))) {
            order.addProperty("state", HomeApi.STATE_BOOKED);
            return message(200, "接单成功，已加入待上课");
        }
        if ("5".equals(form.get("state"))) {
            order.addProperty("state", STATE_REJECTED);
            return message(200, "已拒绝该订单");
        }
        return Handler.fail("state 只能是 4（接受）或 5（拒绝）");
    }

    /**
     * Param id. 200 with data = when the class began (epoch ms) while it runs; -1 once it has
     * ended; -2 when the order cannot have a class (unknown, not accepted); 0 when it waits to
     * start.
     */
    static JsonObject isStartClass(Form form, Store store) {
        JsonObject order = store.find("orders", "id", form.get("id"));
        if (order == null) {
            return message(-2, "订单不存在");
        }
        int state = order.get("state").getAsInt();
        if (state == STATE_RUNNING) {
            long begin = order.has("begin_time") ? order.get("begin_time").getAsLong() : startMillis(order);
            return Handler.ok(new JsonPrimitive(String.valueOf(begin)));
        }
        if (state == STATE_ENDED) {
            return message(-1, "该课程已结束");
        }
        if (state != HomeApi.STATE_BOOKED) {
            return message(-2, "订单未被接受，不能上课");
        }
        return Handler.fail("还未开始上课");
    }

    /**
     * Param id. Starts the class of an accepted order: data = its begin time (epoch ms). A refusal
     * is code -1 (StartClassRequest takes 0 and 301 for success).
     */
    static JsonObject startClass(Form form, Store store) {
        JsonObject order = store.find("orders", "id", form.get("id"));
        if (order == null) {
            return message(-1, "订单不存在");
        }
        if (order.get("state").getAsInt() != HomeApi.STATE_BOOKED) {
            return message(-1, "该订单现在不能开始上课");
        }
        long now = System.currentTimeMillis();
        order.addProperty("state", STATE_RUNNING);
        order.addProperty("begin_time", now);
        return Handler.ok(new JsonPrimitive(String.valueOf(now)));
    }

    /**
     * Params s_order, content (the coach's evaluation, at least 10 characters), endTime (epoch
     * ms). Ends a running class.
     */
    static JsonObject endClass(Form form, Store store) {
        JsonObject order = store.find("orders", "id", form.get("s_order"));
        if (order == null) {
            return Handler.fail("订单不存在");
        }
        if (order.get("state").getAsInt() != STATE_RUNNING) {
            return Handler.fail("该课程不在进行中");
        }
        String content = form.get("content");
        if (content == null || content.length() < MIN_EVALUATION) {
            return Handler.fail("评价内容不能少于" + MIN_EVALUATION + "个字");
        }
        Long end = null;
        try {
            end = Long.valueOf(form.get("endTime"));
        } catch (NumberFormatException e) {
            // no end sent: now
        }
        long now = System.currentTimeMillis();
        order.addProperty("state", STATE_ENDED);
        order.addProperty("finish_time", end == null ? now : end);
        JsonObject evaluation = new JsonObject();
        evaluation.addProperty("order_id", text(order, "id"));
        evaluation.addProperty("coach_id", text(order, "coach_id"));
        evaluation.addProperty("student_id", text(order, "student_id"));
        evaluation.addProperty("content", content);
        evaluation.addProperty("date", store.today().toString());
        store.table("class_evaluations").add(evaluation);
        return message(200, "评价已提交，本次课程结束");
    }

    /** One row of orderList: the order with its student's name, phone and hours on the platform. */
    private static JsonObject listRow(JsonObject order, Store store) {
        JsonObject student = store.find("students", "id", text(order, "student_id"));
        JsonObject r = new JsonObject();
        for (String key : COPIED_KEYS) {
            r.add(key, order.has(key) ? order.get(key) : new JsonPrimitive("null"));
        }
        String name = order.has("student_name") ? text(order, "student_name")
                : student != null ? text(student, "real_name") : "";
        r.addProperty("student_name", name);
        r.addProperty("mobile_no", student != null ? text(student, "mobile_no") : "");
        r.addProperty("user_picture", "");
        long start = startMillis(order);
        long end = millis(order, "end_time");
        r.addProperty("start_time", String.valueOf(start));
        r.addProperty("end_time", String.valueOf(end < start ? end + 24 * 3600000L : end));
        long hours = 0;
        for (JsonObject o : store.filter("orders", "student_id", text(order, "student_id"))) {
            if (o.get("state").getAsInt() == STATE_ENDED) {
                hours += o.get("order_hours").getAsLong();
            }
        }
        r.addProperty("total_hours", String.valueOf(hours * 3600000L));
        return r;
    }

    private static long startMillis(JsonObject order) {
        return millis(order, "start_time");
    }

    /** The order's date at its "HH:mm" time key, in epoch ms of the server's time zone. */
    private static long millis(JsonObject order, String key) {
        try {
            return LocalDate.parse(text(order, "date")).atTime(LocalTime.parse(text(order, key)))
                    .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            throw new IllegalStateException("order " + text(order, "id") + " has no valid date or " + key, e);
        }
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Integer number(String s) {
        try {
            return s == null ? null : Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** {"code":code,"message":message}. */
    private static JsonObject message(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }
}
