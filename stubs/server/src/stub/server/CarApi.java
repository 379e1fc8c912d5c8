// Stand-in for the app's backend, which cannot be had: an in-memory store loaded from the seed
// files (cars, training fields and evaluations in stubs/server/seed/cars.json). This class answers
// the names of the coach's practice cars, training fields and evaluations.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Tables: "coach_cars" (a coach's practice cars; an added car keeps its six photos as Base64 in
 * "photos", served at GET /carpic/&lt;car id&gt;/&lt;photo key&gt;), "train_fields" (training
 * fields, each with a page at GET /html5/stu3-1/xlc.html?id=), "field_visits" (one row per visit
 * of a coach to a field), "field_comments" (students' reviews of a field) and "coach_evaluations"
 * (students' evaluations of a coach). Dates are yyyy-MM-dd with a time HH:mm.
 */
final class CarApi {

    static final String CARS = "coach_cars";
    static final String FIELDS = "train_fields";
    static final String VISITS = "field_visits";
    static final String COMMENTS = "field_comments";
    static final String EVALUATIONS = "coach_evaluations";

    static final String PICTURE_PATH = "/carpic/";
    static final String PAGE_PATH = "/html5/stu3-1/xlc.html";

    /** The photos addTrafficManager takes; the first four are shown by the list and the detail. */
    static final String[] PHOTOS = {
        "font_car_pic", "side_car_pic", "driver_door_pic", "car_room_pic", "font_driver_car", "nav_driver_car",
    };

    private CarApi() {
    }

    static void register(StubServer server) {
        server.register("wsCoachPersonnal/getTrafficManagerList", (f, s) -> carList(f, s, server.baseUrl()));
        server.register("wsCoachPersonnal/getTrafficManagerDetail", (f, s) -> carDetail(f, s, server.baseUrl()));
        server.register("wsCoachPersonnal/addTrafficManager", CarApi::addCar);
        server.register("wsCoachPersonnal/deleteTrafficManager", CarApi::deleteCar);
        server.register("wsCoachPersonnal/getCoachTrainFieldList", CarApi::fieldList);
        server.register("wsCoachPersonnal/getCoachTrainFieldCmtList", CarApi::fieldComments);
        server.register("wsCoachPersonnal/findEvaluation", CarApi::evaluations);
    }

    /** Param coach_id. data: the coach's cars, oldest first: coach_id, id, car_num, gear, font_car_pic, car_age. */
    static JsonObject carList(Form form, Store store, String base) {
        String coachId = form.get("coach_id");
        if (store.coachById(coachId) == null) {
            return Handler.fail("教练不存在");
        }
        JsonArray out = new JsonArray();
        for (JsonObject car : store.filter(CARS, "coach_id", coachId)) {
            JsonObject o = copy(car, "coach_id", "id", "car_num", "gear", "car_age");
            o.addProperty("font_car_pic", photoUrl(car, "font_car_pic", base));
            out.add(o);
        }
        return Handler.ok(out);
    }

    /** Param id. data: the car with brand and the addresses of its four car photos. */
    static JsonObject carDetail(Form form, Store store, String base) {
        JsonObject car = store.find(CARS, "id", form.get("id"));
        if (car == null) {
            return Handler.fail("车辆不存在");
        }
        JsonObject o = copy(car, "coach_id", "id", "car_num", "brand", "gear", "car_age");
        for (int i = 0; i < 4; i++) {
            o.addProperty(PHOTOS[i], photoUrl(car, PHOTOS[i], base));
        }
        return Handler.ok(o);
    }

    /**
     * Params coach_id, the six photos (Base64 JPEG), car_num, brand, gear (1 automatic, 2 manual)
     * and car_age (whole years). Every one is required; a plate the coach already has is refused.
     */
    static JsonObject addCar(Form form, Store store) {
        String coachId = form.get("coach_id");
        if (store.coachById(coachId) == null) {
            return Handler.fail("教练不存在");
        }
        String carNum = form.get("car_num");
        if (carNum == null || carNum.isEmpty()) {
            return Handler.fail("车牌号不能为空");
        }
        for (JsonObject car : store.filter(CARS, "coach_id", coachId)) {
            if (carNum.equalsIgnoreCase(car.get("car_num").getAsString())) {
                return Handler.fail("该车辆已添加");
            }
        }
        String brand = form.get("brand");
        if (brand == null || brand.isEmpty()) {
            return Handler.fail("品牌不能为空");
        }
        String gear = form.get("gear");
        if (!"1".equals(gear) && !"2".equals(gear)) {
            return Handler.fail("档位错误");
        }
        int age = number(form.get("car_age"));
        if (age < 1) {
            return Handler.fail("车龄错误");
        }
        JsonObject photos = new JsonObject();
        for (String key : PHOTOS) {
            String data = form.get(key);
            if (data == null || data.isEmpty()) {
                return Handler.fail("照片不全");
            }
            try {
                Base64.getMimeDecoder().decode(data);
            } catch (IllegalArgumentException e) {
                return Handler.fail("照片格式错误");
            }
            photos.addProperty(key, data.replaceAll("\\s", ""));
        }
        JsonObject car = new JsonObject();
        car.addProperty("id", String.valueOf(nextId(store, CARS)));
        car.addProperty("coach_id", coachId);
        car.addProperty("car_num", carNum);
        car.addProperty("brand", brand);
        car.addProperty("gear", gear);
        car.addProperty("car_age", String.valueOf(age));
        car.add("photos", photos);
        store.table(CARS).add(car);
        return message("添加成功");
    }

    /** Param id. Removes the car. */
    static JsonObject deleteCar(Form form, Store store) {
        JsonObject car = store.find(CARS, "id", form.get("id"));
        if (car == null) {
            return Handler.fail("车辆不存在");
        }
        store.table(CARS).remove(car);
        return message("删除成功");
    }

    /**
     * Param coach_id. data: the fields the coach has visited, last visited first: id, field_name,
     * count (visits), sub_time (the last visit, "M月d日").
     */
    static JsonObject fieldList(Form form, Store store) {
        String coachId = form.get("coach_id");
        if (store.coachById(coachId) == null) {
            return Handler.fail("教练不存在");
        }
        Map<String, List<LocalDate>> visits = new LinkedHashMap<>();
        for (JsonObject v : store.filter(VISITS, "coach_id", coachId)) {
            visits.computeIfAbsent(v.get("field_id").getAsString(), k -> new ArrayList<>())
                    .add(LocalDate.parse(v.get("date").getAsString()));
        }
        List<Map.Entry<String, List<LocalDate>>> rows = new ArrayList<>(visits.entrySet());
        rows.sort(Comparator.comparing((Map.Entry<String, List<LocalDate>> e) -> last(e.getValue())).reversed());
        JsonArray out = new JsonArray();
        for (Map.Entry<String, List<LocalDate>> e : rows) {
            JsonObject field = store.find(FIELDS, "id", e.getKey());
            if (field == null) {
                continue;
            }
            LocalDate day = last(e.getValue());
            JsonObject o = copy(field, "id", "field_name");
            o.addProperty("count", String.valueOf(e.getValue().size()));
            o.addProperty("sub_time", day.getMonthValue() + "月" + day.getDayOfMonth() + "日");
            out.add(o);
        }
        return Handler.ok(out);
    }

    /**
     * Params id (the field), page (from 1), row. data: that page of the field's reviews, newest
     * first: user_picture, student_name, create_time, content; past the last page an empty array.
     */
    static JsonObject fieldComments(Form form, Store store) {
        if (store.find(FIELDS, "id", form.get("id")) == null) {
            return Handler.fail("训练场不存在");
        }
        int page = number(form.get("page"));
        int row = number(form.get("row"));
        if (page < 1 || row < 1) {
            return Handler.fail("分页参数错误");
        }
        List<JsonObject> rows = newestFirst(store.filter(COMMENTS, "field_id", form.get("id")));
        JsonArray out = new JsonArray();
        for (JsonObject c : page(rows, page, row)) {
            JsonObject student = store.find("students", "id", c.get("student_id").getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("user_picture", "");
            o.addProperty("student_name", student == null ? "学员" : student.get("real_name").getAsString());
            o.addProperty("create_time", createTime(c));
            o.addProperty("content", c.get("content").getAsString());
            out.add(o);
        }
        return Handler.ok(out);
    }

    /**
     * Params coach, page (from 1), row. data: count (all the coach's evaluations), avlevel (their
     * average level) and results, that page of them newest first, grouped by year:
     * [{"2025": [{create_time, content, level, dyear, coach, sevaltletIds}]}, {"2024": [...]}].
     */
    static JsonObject evaluations(Form form, Store store) {
        String coachId = form.get("coach");
        if (store.coachById(coachId) == null) {
            return Handler.fail("教练不存在");
        }
        int page = number(form.get("page"));
        int row = number(form.get("row"));
        if (page < 1 || row < 1) {
            return Handler.fail("分页参数错误");
        }
        List<JsonObject> rows = newestFirst(store.filter(EVALUATIONS, "coach", coachId));
        double sum = 0;
        for (JsonObject e : rows) {
            sum += e.get("level").getAsDouble();
        }
        JsonArray results = new JsonArray();
        JsonArray year = null;
        String yearKey = null;
        for (JsonObject e : page(rows, page, row)) {
            String dyear = e.get("date").getAsString().substring(0, 4);
            if (!dyear.equals(yearKey)) {
                yearKey = dyear;
                year = new JsonArray();
                JsonObject group = new JsonObject();
                group.add(dyear, year);
                results.add(group);
            }
            JsonObject o = copy(e, "content", "level", "coach");
            o.addProperty("create_time", createTime(e));
            o.addProperty("dyear", dyear);
            o.add("sevaltletIds", e.get("tags").deepCopy());
            year.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", rows.size());
        data.addProperty("avlevel", rows.isEmpty() ? "0" : String.format(Locale.ROOT, "%.2f", sum / rows.size()));
        data.add("results", results);
        return Handler.ok(data);
    }

    /** GET /carpic/&lt;car id&gt;/&lt;photo key&gt;: the photo as JPEG; 404 when the car has none. */
    static HttpHandler pictures(StubServer server) {
        return ex -> {
            String[] parts = ex.getRequestURI().getPath().substring(PICTURE_PATH.length()).split("/");
            byte[] bytes = null;
            synchronized (server.store()) {
                JsonObject car = parts.length == 2 ? server.store().find(CARS, "id", parts[0]) : null;
                if (car != null && car.has("photos") && car.getAsJsonObject("photos").has(parts[1])) {
                    bytes = Base64.getDecoder().decode(car.getAsJsonObject("photos").get(parts[1]).getAsString());
                }
            }
            StubServer.sendFile(ex, bytes, "image/jpeg");
        };
    }

    /** GET /html5/stu3-1/xlc.html?id=: the field's page (name, address, introduction, reviews); 404 when unknown. */
    static HttpHandler page(StubServer server) {
        return ex -> {
            Form form = Form.parse(ex.getRequestURI().getRawQuery());
            byte[] bytes = null;
            synchronized (server.store()) {
                JsonObject field = server.store().find(FIELDS, "id", form.get("id"));
                if (field != null) {
                    String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                            + field.get("field_name").getAsString() + "</title></head><body><h2>"
                            + field.get("field_name").getAsString() + "</h2><p>" + field.get("address").getAsString()
                            + "</p><p>" + field.get("intro").getAsString() + "</p><p>学员评价 "
                            + server.store().filter(COMMENTS, "field_id", form.get("id")).size() + " 条</p></body></html>";
                    bytes = html.getBytes(StandardCharsets.UTF_8);
                }
            }
            StubServer.sendFile(ex, bytes, "text/html; charset=UTF-8");
        };
    }

    /** The photo's address on this server, or "" when the car has no such photo (a seeded car). */
    private static String photoUrl(JsonObject car, String key, String base) {
        boolean has = car.has("photos") && car.getAsJsonObject("photos").has(key);
        return has ? base + PICTURE_PATH + car.get("id").getAsString() + "/" + key : "";
    }

    private static LocalDate last(List<LocalDate> days) {
        return days.stream().max(Comparator.naturalOrder()).get();
    }

    /** Rows by date and time, newest first. */
    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort(Comparator.comparing(CarApi::createTime).reversed());
        return rows;
    }

    private static String createTime(JsonObject o) {
        return o.get("date").getAsString() + " " + o.get("time").getAsString();
    }

    private static List<JsonObject> page(List<JsonObject> rows, int page, int row) {
        int from = (int) Math.min((long) (page - 1) * row, rows.size());
        return rows.subList(from, Math.min(from + row, rows.size()));
    }

    private static JsonObject copy(JsonObject row, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            JsonElement v = row.get(key);
            o.addProperty(key, v == null || v.isJsonNull() ? "" : v.getAsString());
        }
        return o;
    }

    private static long nextId(Store store, String table) {
        long max = 0;
        for (JsonObject row : store.table(table)) {
            max = Math.max(max, Long.parseLong(row.get("id").getAsString()));
        }
        return max + 1;
    }

    /** {"code":200,"message":text}. */
    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", text);
        return o;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
