// Stand-in for the app's backend, which cannot be had: an in-memory store loaded from the seed
// files (stubs/server/seed.json, stubs/server/seed/students.json). This class answers the coach's
// students, a student's records and the student statistics.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * wsCoachSys/getCoashStuList, wsCoachSys/getCoashStuDetail and wsCoachSys/statStu. A student row
 * ("students") has subject (2 or 3), sex (1 man, 0 woman), age, total_hours and a "date" (the day
 * the student joined, from day_offset). Study records ("study_records", by category) and practice
 * records ("practice_records") are dated by day_offset too, and so is a student's exam of a
 * subject ("stu_exams").
 */
final class StudentApi {

    private StudentApi() {
    }

    static void register(StubServer server) {
        server.register("wsCoachSys/getCoashStuList", StudentApi::studentList);
        server.register("wsCoachSys/getCoashStuDetail", StudentApi::studentDetail);
        server.register("wsCoachSys/statStu", StudentApi::statistics);
    }

    /**
     * Params coach_id, page (from 1), row, category (1 = all, 2 = subject 2, 3 = subject 3).
     * data = {list: one page of the coach's students}.
     */
    static JsonObject studentList(Form form, Store store) {
        String coachId = form.get("coach_id");
        if (store.coachById(coachId) == null) {
            return Handler.fail("教练不存在");
        }
        int page = positive(form.get("page"));
        int row = positive(form.get("row"));
        String category = form.get("category");
        if (page < 1 || row < 1 || !("1".equals(category) || "2".equals(category) || "3".equals(category))) {
            return Handler.fail("参数不正确");
        }
        List<JsonObject> students = new ArrayList<>();
        for (JsonObject s : store.filter("students", "coach_id", coachId)) {
            if ("1".equals(category) || category.equals(string(s, "subject"))) {
                students.add(s);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * row; i < Math.min(students.size(), page * row); i++) {
            JsonObject s = students.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("student_id", string(s, "id"));
            o.addProperty("real_name", string(s, "real_name"));
            o.addProperty("mobile_no", string(s, "mobile_no"));
            o.addProperty("user_picture", string(s, "user_picture"));
            o.addProperty("car_type", string(s, "car_type"));
            o.addProperty("category", number(s, "subject"));
            o.addProperty("total_hours", number(s, "total_hours"));
            o.addProperty("sex", number(s, "sex"));
            o.addProperty("age", number(s, "age"));
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return Handler.ok(data);
    }

    /**
     * Params student_id, order_type. order_type 1: data = the study records grouped by subject,
     * [{category, exam_time, list:[{s_order, plan_time, start_time, end_time, stu_hour, stu_plan}]}].
     * order_type 2 (with page and row): data = {list: one page of practice records
     * [{s_order, plan_time, start_time, end_time, training_position}]}. Newest first;
     * plan_time is "MM-dd 星期X".
     */
    static JsonObject studentDetail(Form form, Store store) {
        String studentId = form.get("student_id");
        if (store.find("students", "id", studentId) == null) {
            return Handler.fail("学员不存在");
        }
        String type = form.get("order_type");
        if ("1".equals(type)) {
            Map<Integer, JsonArray> groups = new TreeMap<>();
            for (JsonObject r : newestFirst(store.filter("study_records", "student_id", studentId))) {
                JsonObject o = record(r);
                o.addProperty("stu_hour", string(r, "stu_hour"));
                o.addProperty("stu_plan", string(r, "stu_plan"));
                groups.computeIfAbsent(number(r, "category"), k -> new JsonArray()).add(o);
            }
            JsonArray data = new JsonArray();
            for (Map.Entry<Integer, JsonArray> g : groups.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("category", g.getKey());
                o.addProperty("exam_time", examTime(store, studentId, g.getKey()));
                o.add("list", g.getValue());
                data.add(o);
            }
            return Handler.ok(data);
        }
        if (!"2".equals(type)) {
            return Handler.fail("参数不正确");
        }
        int page = positive(form.get("page"));
        int row = positive(form.get("row"));
        if (page < 1 || row < 1) {
            return Handler.fail("参数不正确");
        }
        List<JsonObject> records = newestFirst(store.filter("practice_records", "student_id", studentId));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * row; i < Math.min(records.size(), page * row); i++) {
            JsonObject o = record(records.get(i));
            o.addProperty("training_position", string(records.get(i), "training_position"));
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return Handler.ok(data);
    }

    /**
     * Params coach_id, order_type (1 last month, 2 chosen; both counted alike), start_time and
     * end_time (yyyy-MM-dd). Counts the coach's students who joined in that range, both days
     * included: sumStuCount; by age tenStuCount (under 20), twenStuCount (20-29), thirdStuCount
     * (30-39), forStuCount (40-49), fifStuCount (50 and over); by total hours oneStuCount (up to
     * 10), twoStuCount (11-20), thStuCount (21-30), fhStuCount (over 30); manStuCount,
     * feStuCount. monthStuCount: of the coach's students, those who joined this month.
     */
    static JsonObject statistics(Form form, Store store) {
        String coachId = form.get("coach_id");
        if (store.coachById(coachId) == null) {
            return Handler.fail("教练不存在");
        }
        LocalDate start;
        LocalDate end;
        try {
            start = LocalDate.parse(String.valueOf(form.get("start_time")));
            end = LocalDate.parse(String.valueOf(form.get("end_time")));
        } catch (DateTimeParseException e) {
            return Handler.fail("日期格式不正确");
        }
        LocalDate today = store.today();
        int[] age = new int[5];
        int[] hours = new int[4];
        int sum = 0;
        int man = 0;
        int month = 0;
        for (JsonObject s : store.filter("students", "coach_id", coachId)) {
            String date = string(s, "date");
            if (date == null) {
                continue;
            }
            LocalDate joined = LocalDate.parse(date);
            if (joined.getYear() == today.getYear() && joined.getMonth() == today.getMonth()) {
                month++;
            }
            if (joined.isBefore(start) || joined.isAfter(end)) {
                continue;
            }
            sum++;
            age[Math.max(0, Math.min(4, number(s, "age") / 10 - 1))]++;
            hours[Math.max(0, Math.min(3, (number(s, "total_hours") - 1) / 10))]++;
            if (number(s, "sex") == 1) {
                man++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("sumStuCount", sum);
        data.addProperty("monthStuCount", month);
        data.addProperty("tenStuCount", age[0]);
        data.addProperty("twenStuCount", age[1]);
        data.addProperty("thirdStuCount", age[2]);
        data.addProperty("forStuCount", age[3]);
        data.addProperty("fifStuCount", age[4]);
        data.addProperty("oneStuCount", hours[0]);
        data.addProperty("twoStuCount", hours[1]);
        data.addProperty("thStuCount", hours[2]);
        data.addProperty("fhStuCount", hours[3]);
        data.addProperty("manStuCount", man);
        data.addProperty("feStuCount", sum - man);
        return Handler.ok(data);
    }

    /** s_order, plan_time, start_time and end_time of a record row. */
    private static JsonObject record(JsonObject r) {
        LocalDate day = LocalDate.parse(string(r, "date"));
        JsonObject o = new JsonObject();
        o.addProperty("s_order", string(r, "s_order"));
        o.addProperty("plan_time", String.format("%02d-%02d ", day.getMonthValue(), day.getDayOfMonth())
                + IndexApi.weekday(day));
        o.addProperty("start_time", string(r, "start_time"));
        o.addProperty("end_time", string(r, "end_time"));
        return o;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject r) -> string(r, "date") + " " + string(r, "start_time")).reversed());
        return rows;
    }

    private static String examTime(Store store, String studentId, int category) {
        for (JsonObject e : store.filter("stu_exams", "student_id", studentId)) {
            if (number(e, "category") == category) {
                return string(e, "date");
            }
        }
        return "";
    }

    /** A positive int, or 0 when s is not one. */
    private static int positive(String s) {
        try {
            return Math.max(0, Integer.parseInt(String.valueOf(s)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int number(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
