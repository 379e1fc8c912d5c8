// Stand-in for the app's backend, which cannot be had: an in-memory store loaded from the seed
// files (stubs/server/seed.json, seed/courses.json). This class answers the course screens: the
// timetable and history, the coach's plan of hour slots, a course's detail with its order code,
// start, end and cancel, the coach's evaluation of the student, and booking a training field.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A course is a row of the store's "orders": its coach, student (a row of "students"), "date"
 * (yyyy-MM-dd) with "start_time" and "end_time" ("HH:mm") on that day, order_type (1 study, 2
 * practice), category (subject 2 or 3) and state: 4 booked and waiting, 6 running, 11 ended, 2
 * cancelled. Its order code (the student's proof of booking) and the student's plan are in
 * "course_details" by order_id; a course without a code gets a random one when first asked for.
 * The coach's evaluation of an ended course is a row of "course_evaluations" (template ids of
 * "eval_templates" and a text).
 *
 * <p>The plan: each day from today on has the hour slots FIRST_HOUR..LAST_HOUR. A slot a course
 * of the coach covers is booked (3 subject 2, 4 subject 3, 5 practice); else a slot already begun
 * is 1 (not available); else it is 2 when the coach opened it (a row of "course_plans": coach_id,
 * date, hour) and 6 when not.
 *
 * <p>"training_fields" are the fields a study course can be held at, each for the subjects in its
 * "categories"; booking one writes its name into the course's training_field.
 */
final class CourseApi {

	static final int STATE_CANCELLED = 2;
	static final int STATE_BOOKED = HomeApi.STATE_BOOKED;
	static final int STATE_RUNNING = 6;
	static final int STATE_ENDED = IndexApi.STATE_ENDED;
	static final int FIRST_HOUR = 8;
	static final int LAST_HOUR = 19;
	static final int PLAN_DAYS = 7;
	static final int EVALUATION_MAX_CHARS = 50;

	private static final DateTimeFormatter MONTH_DAY = DateTimeFormatter.ofPattern("MM-dd");
	private static final SecureRandom RANDOM = new SecureRandom();

	private CourseApi() {
	}

	static void register(StubServer server) {
		server.register("wsCoachTwo/getCourseList", CourseApi::getCourseList);
		server.register("wsCoachTwo/getCoachCoursePlan", CourseApi::getCoachCoursePlan);
		server.register("wsCoachTwo/operateCoursePlanDate", CourseApi::operateCoursePlanDate);
		server.register("messageTwo/getCoachOrderDetail", CourseApi::getCoachOrderDetail);
		server.register("messageTwo/edtemplet", CourseApi::edtemplet);
		server.register("messageTwo/submitStEval", CourseApi::submitStEval);
		server.register("wsCoachTwo/verifyOrderCode", CourseApi::verifyOrderCode);
		server.register("wsCoachTwo/startClass", CourseApi::startClass);
		server.register("wsCoach/getServerTime", CourseApi::getServerTime);
		server.register("wsCoachTwo/endClass", CourseApi::endClass);
		server.register("wsCoachTwo/canelCourse", CourseApi::canelCourse);
		server.register("wsCoachTwo/trainingFieldList", CourseApi::trainingFieldList);
		server.register("wsCoachTwo/orderTrainingField", CourseApi::orderTrainingField);
	}

	/**
	 * Params coach_id, order_type ("0" courses to come: booked or running; "1" past: ended), page
	 * and row (days per page). count is the number of days; data.orderList holds the page's days
	 * (date "MM-dd", week, slist of courses by start time), soonest first for "0", latest first for "1".
	 */
	static JsonObject getCourseList(Form form, Store store) {
		String coachId = form.get("coach_id");
		if (store.coachById(coachId) == null) {
			return Handler.fail("教练不存在");
		}
		String type = form.get("order_type");
		if (!"0".equals(type) && !"1".equals(type)) {
			return Handler.fail("order_type 只能是 0 或 1");
		}
		boolean past = "1".equals(type);
		int page = positive(form.get("page"));
		int row = positive(form.get("row"));
		if (page < 1 || row < 1) {
			return Handler.fail("分页参数错误");
		}
		Comparator<String> byDate = past ? Comparator.reverseOrder() : Comparator.naturalOrder();
		Map<String, List<JsonObject>> days = new TreeMap<>(byDate);
		for (JsonObject order : store.filter("orders", "coach_id", coachId)) {
			int state = intOf(order, "state");
			if (past ? state == STATE_ENDED : state == STATE_BOOKED || state == STATE_RUNNING) {
				days.computeIfAbsent(str(order, "date"), k -> new ArrayList<>()).add(order);
			}
		}
		List<String> dates = new ArrayList<>(days.keySet());
		JsonArray orderList = new JsonArray();
		for (int i = (page - 1) * row; i < Math.min(dates.size(), page * row); i++) {
			LocalDate date = LocalDate.parse(dates.get(i));
			List<JsonObject> courses = days.get(dates.get(i));
			courses.sort(Comparator.comparing(o -> str(o, "start_time")));
			JsonArray slist = new JsonArray();
			for (JsonObject order : courses) {
				slist.add(listRow(store, order));
			}
			JsonObject day = new JsonObject();
			day.addProperty("date", date.format(MONTH_DAY));
			day.addProperty("week", IndexApi.weekday(date));
			day.add("slist", slist);
			orderList.add(day);
		}
		JsonObject data = new JsonObject();
		data.add("orderList", orderList);
		JsonObject reply = Handler.ok(data);
		reply.addProperty("count", dates.size());
		return reply;
	}

	/** A course as getCourseList sends it: upper-case keys, times in epoch milliseconds. */
	private static JsonObject listRow(Store store, JsonObject order) {
		JsonObject student = student(store, order);
		String address = str(order, "address");
		JsonObject o = new JsonObject();
		o.addProperty("ID", str(order, "id"));
		o.addProperty("COACH_ID", str(order, "coach_id"));
		o.addProperty("STUDENT_ID", str(order, "student_id"));
		o.addProperty("USER_PICTURE", str(student, "user_picture"));
		o.addProperty("STUDENT_NAME", studentName(order, student));
		o.addProperty("START_TIME", String.valueOf(millis(order, "start_time")));
		o.addProperty("END_TIME", String.valueOf(millis(order, "end_time")));
		o.addProperty("ORDER_HOURS", str(order, "order_hours"));
		o.addProperty("ADDRESS", address);
		o.addProperty("ADDRESS_JS", intOf(order, "is_pick") == 1 ? address : "");
		o.addProperty("CATEGORY", intOf(order, "category"));
		o.addProperty("CAR_TYPE", str(order, "car_type"));
		o.addProperty("MOBILE_NO", str(student, "mobile_no"));
		o.addProperty("TRAINING_FIELD", str(order, "training_field"));
		o.addProperty("IS_PICK", intOf(order, "is_pick"));
		o.addProperty("ORDER_TYPE", intOf(order, "order_type"));
		o.addProperty("ORDER_MONEY", str(order, "order_money"));
		o.addProperty("STATE", intOf(order, "state"));
		o.addProperty("REMARK", str(order, "remark"));
		o.addProperty("AREA_CODE", str(order, "area_code"));
		o.addProperty("COACHEV", evaluation(store, str(order, "id")) != null ? 1 : 0);
		return o;
	}

	/** Param coach_id. The plan of the PLAN_DAYS days from today (see the class comment). */
	static JsonObject getCoachCoursePlan(Form form, Store store) {
		String coachId = form.get("coach_id");
		if (store.coachById(coachId) == null) {
			return Handler.fail("教练不存在");
		}
		return Handler.ok(plan(store, coachId));
	}

	private static JsonArray plan(Store store, String coachId) {
		LocalDateTime now = LocalDateTime.now();
		JsonArray days = new JsonArray();
		for (int d = 0; d < PLAN_DAYS; d++) {
			LocalDate date = store.today().plusDays(d);
			JsonArray tlist = new JsonArray();
			boolean booked = false;
			for (int hour = FIRST_HOUR; hour <= LAST_HOUR; hour++) {
				int state = slotState(store, coachId, date, hour, now);
				booked |= state >= 3 && state <= 5;
				JsonObject slot = new JsonObject();
				slot.addProperty("hour", String.valueOf(hour));
				slot.addProperty("state", String.valueOf(state));
				slot.addProperty("dateYyd", date.toString());
				tlist.add(slot);
			}
			JsonObject day = new JsonObject();
			day.addProperty("week", IndexApi.weekday(date));
			day.addProperty("day", date.format(MONTH_DAY));
			day.addProperty("isHas", booked ? 1 : 0);
			day.add("tlist", tlist);
			days.add(day);
		}
		return days;
	}

	private static int slotState(Store store, String coachId, LocalDate date, int hour, LocalDateTime now) {
		LocalTime slot = LocalTime.of(hour, 0);
		for (JsonObject order : store.filter("orders", "coach_id", coachId)) {
			if (!date.toString().equals(str(order, "date")) || intOf(order, "state") == STATE_CANCELLED) {
				continue;
			}
			if (!slot.isBefore(LocalTime.parse(str(order, "start_time")))
					&& slot.isBefore(LocalTime.parse(str(order, "end_time")))) {
				if (intOf(order, "order_type") == 2) {
					return 5;
				}
				return intOf(order, "category") == 3 ? 4 : 3;
			}
		}
		if (!date.atTime(slot).isAfter(now)) {
			return 1;
		}
		return openSlot(store, coachId, date, hour) != null ? 2 : 6;
	}

	private static JsonObject openSlot(Store store, String coachId, LocalDate date, int hour) {
		for (JsonObject row : store.filter("course_plans", "coach_id", coachId)) {
			if (date.toString().equals(str(row, "date")) && String.valueOf(hour).equals(str(row, "hour"))) {
				return row;
			}
		}
		return null;
	}

	/**
	 * Params coach_id, ymd ("yyyy-MM-dd H" slots joined with ","), isOpen ("1" opens them, "0"
	 * closes them). Only slots of the plan's days that are neither booked nor begun; any other
	 * refuses the whole request. data: the plan as it is now.
	 */
	static JsonObject operateCoursePlanDate(Form form, Store store) {
		String coachId = form.get("coach_id");
		if (store.coachById(coachId) == null) {
			return Handler.fail("教练不存在");
		}
		String isOpen = form.get("isOpen");
		if (!"0".equals(isOpen) && !"1".equals(isOpen)) {
			return Handler.fail("isOpen 只能是 0 或 1");
		}
		String ymd = form.get("ymd");
		if (ymd == null || ymd.isEmpty()) {
			return Handler.fail("请选择课时");
		}
		LocalDateTime now = LocalDateTime.now();
		List<LocalDate> dates = new ArrayList<>();
		List<Integer> hours = new ArrayList<>();
		for (String entry : ymd.split(",")) {
			String[] parts = entry.trim().split("\\s+");
			LocalDate date;
			int hour;
			try {
				date = LocalDate.parse(parts[0]);
				hour = parts.length == 2 ? Integer.parseInt(parts[1]) : -1;
			} catch (DateTimeParseException | NumberFormatException e) {
				return Handler.fail("课时格式错误: " + entry);
			}
			if (hour < FIRST_HOUR || hour > LAST_HOUR || date.isBefore(store.today())
					|| !date.isBefore(store.today().plusDays(PLAN_DAYS))) {
				return Handler.fail("不在课程安排内: " + entry);
			}
			int state = slotState(store, coachId, date, hour, now);
			if (state == 1) {
				return Handler.fail("课时已过: " + entry);
			}
			if (state != 2 && state != 6) {
				return Handler.fail("该课时已有预约: " + entry);
			}
			dates.add(date);
			hours.add(hour);
		}
		for (int i = 0; i < dates.size(); i++) {
			JsonObject row = openSlot(store, coachId, dates.get(i), hours.get(i));
			if ("1".equals(isOpen) && row == null) {
				row = new JsonObject();
				row.addProperty("coach_id", coachId);
				row.addProperty("date", dates.get(i).toString());
				row.addProperty("hour", String.valueOf(hours.get(i)));
				store.table("course_plans").add(row);
			} else if ("0".equals(isOpen) && row != null) {
				store.table("course_plans").remove(row);
			}
		}
		return Handler.ok(plan(store, coachId));
	}

	/**
	 * Param s_order. The course with its student, the student's plan, where the class was held and
	 * the coach's evaluation (evaltletIds: the chosen templates' texts).
	 */
	static JsonObject getCoachOrderDetail(Form form, Store store) {
		JsonObject order = store.find("orders", "id", form.get("s_order"));
		if (order == null) {
			return Handler.fail("课程不存在");
		}
		JsonObject student = student(store, order);
		JsonObject details = store.find("course_details", "order_id", str(order, "id"));
		JsonObject evaluation = evaluation(store, str(order, "id"));
		JsonArray chosen = new JsonArray();
		if (evaluation != null) {
			for (JsonElement id : evaluation.getAsJsonArray("evaltlet_ids")) {
				chosen.add(str(store.find("eval_templates", "id", id.getAsString()), "content"));
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("evaluation_content", evaluation != null ? str(evaluation, "evaluation_content") : "");
		o.addProperty("stu_plan", str(details, "stu_plan"));
		o.addProperty("order_hours", str(order, "order_hours"));
		o.addProperty("category", intOf(order, "category"));
		o.addProperty("training_position", str(order, "training_position"));
		o.addProperty("real_name", studentName(order, student));
		o.add("evaltletIds", chosen);
		o.addProperty("user_picture", str(student, "user_picture"));
		o.addProperty("order_id", str(order, "id"));
		o.addProperty("car_type", str(order, "car_type"));
		o.addProperty("mobile_no", str(student, "mobile_no"));
		return Handler.ok(o);
	}

	/** No params. The evaluation templates: id, content. */
	static JsonObject edtemplet(Form form, Store store) {
		JsonArray list = new JsonArray();
		for (JsonObject t : store.table("eval_templates")) {
			JsonObject o = new JsonObject();
			o.addProperty("id", str(t, "id"));
			o.addProperty("content", str(t, "content"));
			list.add(o);
		}
		return Handler.ok(list);
	}

	/**
	 * Params s_order, evaluation_content (at most EVALUATION_MAX_CHARS), evaltletIds (template ids
	 * joined with ","; at least one). Once per ended course.
	 */
	static JsonObject submitStEval(Form form, Store store) {
		JsonObject order = store.find("orders", "id", form.get("s_order"));
		if (order == null) {
			return Handler.fail("课程不存在");
		}
		if (intOf(order, "state") != STATE_ENDED) {
			return Handler.fail("课程结束后才能评价");
		}
		if (evaluation(store, str(order, "id")) != null) {
			return Handler.fail("已评价过该学员");
		}
		String content = form.get("evaluation_content") == null ? "" : form.get("evaluation_content");
		if (content.codePointCount(0, content.length()) > EVALUATION_MAX_CHARS) {
			return Handler.fail("评语不能超过" + EVALUATION_MAX_CHARS + "字");
		}
		JsonArray ids = new JsonArray();
		String joined = form.get("evaltletIds");
		for (String id : joined == null ? new String[0] : joined.split(",")) {
			if (id.trim().isEmpty()) {
				continue;
			}
			if (store.find("eval_templates", "id", id.trim()) == null) {
				return Handler.fail("评价模板不存在: " + id.trim());
			}
			ids.add(id.trim());
		}
		if (ids.size() == 0) {
			return Handler.fail("请选择您对学员的印象");
		}
		JsonObject evaluation = new JsonObject();
		evaluation.addProperty("order_id", str(order, "id"));
		evaluation.add("evaltlet_ids", ids);
		evaluation.addProperty("evaluation_content", content);
		store.table("course_evaluations").add(evaluation);
		return done("评价成功");
	}

	/** Params id (the course), order_code. A right code lets the booked course start. */
	static JsonObject verifyOrderCode(Form form, Store store) {
		JsonObject order = store.find("orders", "id", form.get("id"));
		if (order == null) {
			return Handler.fail("课程不存在");
		}
		if (intOf(order, "state") != STATE_BOOKED) {
			return Handler.fail("该课程不是待上课的课程");
		}
		if (!orderCode(store, str(order, "id")).equals(form.get("order_code"))) {
			return Handler.fail("订单码错误");
		}
		order.addProperty("code_verified", true);
		return done("验证成功");
	}

	/** The course's order code; one is issued when the course has none. */
	static String orderCode(Store store, String orderId) {
		JsonObject details = store.find("course_details", "order_id", orderId);
		if (details == null) {
			details = new JsonObject();
			details.addProperty("order_id", orderId);
			store.table("course_details").add(details);
		}
		if (str(details, "order_code").isEmpty()) {
			details.addProperty("order_code", String.valueOf(1000 + RANDOM.nextInt(9000)));
		}
		return str(details, "order_code");
	}

	/** Params id, training_position (where the class is held). Only a booked course whose code was verified. data: the start in epoch ms. */
	static JsonObject startClass(Form form, Store store) {
		JsonObject order = store.find("orders", "id", form.get("id"));
		if (order == null) {
			return Handler.fail("课程不存在");
		}
		if (intOf(order, "state") != STATE_BOOKED) {
			return Handler.fail("该课程不是待上课的课程");
		}
		if (!order.has("code_verified")) {
			return Handler.fail("请先验证学员的订单码");
		}
		String position = form.get("training_position");
		if (position == null || position.isEmpty()) {
			return Handler.fail("缺少上课地点");
		}
		long now = System.currentTimeMillis();
		order.addProperty("state", STATE_RUNNING);
		order.addProperty("training_position", position);
		order.addProperty("started_at", now);
		return Handler.ok(new JsonPrimitive(String.valueOf(now)));
	}

	/** No params. data: the server's time in epoch milliseconds. */
	static JsonObject getServerTime(Form form, Store store) {
		return Handler.ok(new JsonPrimitive(String.valueOf(System.currentTimeMillis())));
	}

	/** Params s_order, endTime (epoch ms, not before the start). Ends a running course. */
	static JsonObject endClass(Form form, Store store) {
		JsonObject order = store.find("orders", "id", form.get("s_order"));
		if (order == null) {
			return Handler.fail("课程不存在");
		}
		if (intOf(order, "state") != STATE_RUNNING) {
			return Handler.fail("课程没有在进行中");
		}
		long end;
		try {
			end = Long.parseLong(form.get("endTime"));
		} catch (NumberFormatException e) {
			return Handler.fail("下课时间格式错误");
		}
		if (order.has("started_at") && end < order.get("started_at").getAsLong()) {
			return Handler.fail("下课时间早于上课时间");
		}
		order.addProperty("state", STATE_ENDED);
		order.addProperty("ended_at", end);
		return done("下课成功");
	}

	/** Params order_id, coach_id (the course's coach), reason. Cancels a booked course. */
	static JsonObject canelCourse(Form form, Store store) {
		JsonObject order = store.find("orders", "id", form.get("order_id"));
		if (order == null) {
			return Handler.fail("课程不存在");
		}
		if (!str(order, "coach_id").equals(form.get("coach_id"))) {
			return Handler.fail("这不是您的课程");
		}
		if (intOf(order, "state") != STATE_BOOKED) {
			return Handler.fail("课程已开始或已结束，不能取消");
		}
		String reason = form.get("reason");
		if (reason == null || reason.isEmpty()) {
			return Handler.fail("请选择取消原因");
		}
		order.addProperty("state", STATE_CANCELLED);
		order.addProperty("cancel_reason", reason);
		return done("取消成功");
	}

	/**
	 * Param s_order, optional: the fields for that course's subject; without it, every field. Each:
	 * ft_id, field_name, xy ("lat,lon"), picture, park.
	 */
	static JsonObject trainingFieldList(Form form, Store store) {
		String orderId = form.get("s_order");
		JsonObject order = null;
		if (orderId != null && !orderId.isEmpty()) {
			order = store.find("orders", "id", orderId);
			if (order == null) {
				return Handler.fail("课程不存在");
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject field : store.table("training_fields")) {
			if (order != null && !servesCategory(field, intOf(order, "category"))) {
				continue;
			}
			JsonObject o = new JsonObject();
			for (String key : new String[] {"ft_id", "field_name", "xy", "picture", "park"}) {
				o.addProperty(key, str(field, key));
			}
			list.add(o);
		}
		return Handler.ok(list);
	}

	/** Params s_order (a booked study course), ft_id (a field for its subject). */
	static JsonObject orderTrainingField(Form form, Store store) {
		String orderId = form.get("s_order");
		if (orderId == null || orderId.isEmpty()) {
			return Handler.fail("请先选择要预约训练场的课程");
		}
		JsonObject order = store.find("orders", "id", orderId);
		if (order == null) {
			return Handler.fail("课程不存在");
		}
		if (intOf(order, "order_type") != 1) {
			return Handler.fail("只有学车课程可以预约训练场");
		}
		if (intOf(order, "state") != STATE_BOOKED) {
			return Handler.fail("只有待上课的课程可以预约训练场");
		}
		JsonObject field = store.find("training_fields", "ft_id", form.get("ft_id"));
		if (field == null) {
			return Handler.fail("训练场不存在");
		}
		if (!servesCategory(field, intOf(order, "category"))) {
			return Handler.fail("该训练场不能练习此科目");
		}
		order.addProperty("training_field", str(field, "field_name"));
		order.addProperty("ft_id", str(field, "ft_id"));
		return done("预约成功");
	}

	private static boolean servesCategory(JsonObject field, int category) {
		for (JsonElement c : field.getAsJsonArray("categories")) {
			if (c.getAsInt() == category) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject evaluation(Store store, String orderId) {
		return store.find("course_evaluations", "order_id", orderId);
	}

	private static JsonObject student(Store store, JsonObject order) {
		return store.find("students", "id", str(order, "student_id"));
	}

	/** The student's name, or the name the order was pushed with. */
	private static String studentName(JsonObject order, JsonObject student) {
		return student != null ? str(student, "real_name") : str(order, "student_name");
	}

	/** The course's day at its "HH:mm" key, in epoch milliseconds in this machine's time zone. */
	private static long millis(JsonObject order, String key) {
		return LocalDate.parse(str(order, "date")).atTime(LocalTime.parse(str(order, key)))
				.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/** {"code":200,"message":message}, a success with nothing more to send. */
	private static JsonObject done(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("code", 200);
		o.addProperty("message", message);
		return o;
	}

	private static int positive(String s) {
		try {
			return s == null ? -1 : Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The value of key as a string; "" when the row or the key is missing. */
	private static String str(JsonObject o, String key) {
		return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static int intOf(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
	}
}
