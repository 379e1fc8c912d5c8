// Stand-in for the app's backend, which cannot be had: an in-memory store loaded from the seed
// files (stubs/server/seed.json, seed/settings.json, seed/register.json). This class answers
// registration, password login and reset, the coach's authentication, and the page and picture
// files under /sktPicture/.
package stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpHandler;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Passwords are those of the "accounts" table (coach_id, password, email), the one
 * wsCoach/updatePassword changes. wsCoach/register adds a coach and its account; pictures sent as
 * Base64 JPEG are kept in the "pictures" table (url, coach_id, data) under an address on this
 * server, which GET /sktPicture/... serves, as it serves the "pages" table (path, html).
 */
final class RegisterApi {

    static final String FILE_PATH = "/sktPicture/";
    /** User states: under review, frozen. */
    static final String UNDER_REVIEW = "0";
    static final String FROZEN = "2";

    /** The keys LoginRequest reads from data.result, all sent as strings. */
    static final String[] LOGIN_KEYS = {
        "coach_no", "sex", "user_type", "area_code", "card_no", "user_state", "xy", "id", "user_name",
        "card_type", "address", "coach_licenses", "stop_result", "real_name", "user_picture", "mobile_no",
        "car_type", "category", "cservice", "cport", "pport",
    };

    private RegisterApi() {
    }

    static void register(StubServer server) {
        server.register("wsCoach/login", RegisterApi::login);
        server.register("wsCoach/register", (form, store) -> register(form, store, server.baseUrl()));
        server.register("wsCoach/forgetPassword", RegisterApi::forgetPassword);
        server.register("wsCoachTwo/submitAuthent", (form, store) -> submitAuthent(form, store, server.baseUrl()));
    }

    /**
     * Params mobile_no, password. data.result: the coach's keys, the account's password and email,
     * and messageNum, the count of the coach's unread messages.
     */
    static JsonObject login(Form form, Store store) {
        JsonObject coach = store.coachByMobile(form.get("mobile_no"));
        if (coach == null) {
            return Handler.fail("该手机号尚未注册");
        }
        JsonObject account = store.find("accounts", "coach_id", coach.get("id").getAsString());
        if (account == null || !account.get("password").getAsString().equals(form.get("password"))) {
            return Handler.fail("密码错误");
        }
        JsonObject p = new JsonObject();
        for (String key : LOGIN_KEYS) {
            boolean present = coach.has(key) && !coach.get(key).isJsonNull();
            p.addProperty(key, present ? coach.get(key).getAsString() : "");
        }
        p.addProperty("password", account.get("password").getAsString());
        p.addProperty("email", account.get("email").getAsString());
        long unread = store.filter(MessageApi.TABLE, "accept_id", coach.get("id").getAsString()).stream()
                .filter(m -> "0".equals(m.get("state").getAsString())).count();
        p.addProperty("messageNum", String.valueOf(unread));
        JsonObject result = new JsonObject();
        result.add("result", p);
        JsonObject o = message(200, "登录成功");
        o.add("data", result);
        return o;
    }

    /**
     * Params mobile_no, password, verify_code (the code issued to that mobile), real_name,
     * card_type, card_no, coach_licenses, user_type (1 coach, 2 sparring partner), user_picture,
     * driver_picture, and licenses_picture (coach) or car_picture. The new coach is under review.
     */
    static JsonObject register(Form form, Store store, String baseUrl) {
        String mobile = form.get("mobile_no");
        if (!LoginApi.isMobile(mobile)) {
            return Handler.fail("手机号码格式不正确");
        }
        if (store.coachByMobile(mobile) != null) {
            return Handler.fail("该手机号已注册");
        }
        if (!store.codeMatches(mobile, form.get("verify_code"))) {
            return Handler.fail("验证码错误");
        }
        String password = form.get("password");
        if (password == null || password.length() < 6) {
            return Handler.fail("密码长度最少6位");
        }
        String type = form.get("user_type");
        if (!"1".equals(type) && !"2".equals(type)) {
            return Handler.fail("请选择教练或陪驾");
        }
        String second = type.equals("1") ? "licenses_picture" : "car_picture";
        for (String key : new String[] {"real_name", "card_no", "coach_licenses"}) {
            if (form.get(key) == null || form.get(key).isEmpty()) {
                return Handler.fail("资料不完整");
            }
        }
        for (String key : new String[] {"user_picture", "driver_picture", second}) {
            if (decode(form.get(key)) == null) {
                return Handler.fail("请上传图片");
            }
        }
        int id = 0;
        for (JsonObject c : store.table("coaches")) {
            id = Math.max(id, Integer.parseInt(c.get("id").getAsString()));
        }
        JsonObject coach = new JsonObject();
        coach.addProperty("id", String.valueOf(id + 1));
        coach.addProperty("mobile_no", mobile);
        for (String key : new String[] {"real_name", "card_type", "card_no", "coach_licenses", "user_type"}) {
            coach.addProperty(key, form.get(key));
        }
        coach.addProperty("user_state", UNDER_REVIEW);
        coach.addProperty("user_picture", savePicture(store, baseUrl, coach, "head", form.get("user_picture")));
        for (String key : new String[] {"driver_picture", second}) {
            coach.addProperty(key, savePicture(store, baseUrl, coach, "card", form.get(key)));
        }
        store.table("coaches").add(coach);
        JsonObject account = new JsonObject();
        account.addProperty("coach_id", coach.get("id").getAsString());
        account.addProperty("password", password);
        account.addProperty("email", "");
        store.table("accounts").add(account);
        store.useCode(mobile);
        return message(200, "注册成功");
    }

    /** Params mobile_no, password (the new one), verify_code (the code issued to that mobile). */
    static JsonObject forgetPassword(Form form, Store store) {
        String mobile = form.get("mobile_no");
        JsonObject coach = store.coachByMobile(mobile);
        if (coach == null) {
            return Handler.fail("该手机号尚未注册");
        }
        if (!store.codeMatches(mobile, form.get("verify_code"))) {
            return Handler.fail("验证码错误");
        }
        String password = form.get("password");
        if (password == null || password.length() < 6) {
            return Handler.fail("密码长度最少6位");
        }
        JsonObject account = store.find("accounts", "coach_id", coach.get("id").getAsString());
        if (account == null) {
            account = new JsonObject();
            account.addProperty("coach_id", coach.get("id").getAsString());
            account.addProperty("email", "");
            store.table("accounts").add(account);
        }
        account.addProperty("password", password);
        store.useCode(mobile);
        return message(200, "密码修改成功");
    }

    /**
     * Params coach_id, area_code (6 digits), driver_school_name, user_type (1 coach, 2 sparring
     * partner), and the four pictures card_picture, driver_picture, font_car_picture,
     * back_car_picture. Stores them; the coach is then under review.
     */
    static JsonObject submitAuthent(Form form, Store store, String baseUrl) {
        JsonObject coach = store.coachById(form.get("coach_id"));
        if (coach == null) {
            return Handler.fail("教练不存在");
        }
        String state = coach.get("user_state").getAsString();
        if (state.equals(UNDER_REVIEW) || state.equals(FROZEN)) {
            return Handler.fail(state.equals(FROZEN) ? "账号已被冻结" : "资料正在审核中");
        }
        String area = form.get("area_code");
        if (area == null || !area.matches("\\d{6}")) {
            return Handler.fail("请选择常住城市");
        }
        String school = form.get("driver_school_name");
        if (school == null || school.isEmpty()) {
            return Handler.fail("请填写所在驾校");
        }
        String[] pictures = {"card_picture", "driver_picture", "font_car_picture", "back_car_picture"};
        for (String key : pictures) {
            if (decode(form.get(key)) == null) {
                return Handler.fail("尚有证件图片未添加");
            }
        }
        for (String key : pictures) {
            coach.addProperty(key, savePicture(store, baseUrl, coach, "card", form.get(key)));
        }
        coach.addProperty("area_code", area);
        coach.addProperty("driver_school_name", school);
        coach.addProperty("user_type", form.get("user_type"));
        coach.addProperty("user_state", UNDER_REVIEW);
        return message(200, "提交成功，请等待审核");
    }

    /** The bytes of a Base64 picture (line breaks allowed), or null when absent or not Base64. */
    private static byte[] decode(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            return Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Keeps a Base64 picture of the coach under /sktPicture/&lt;folder&gt;/ and gives its address. */
    static String savePicture(Store store, String baseUrl, JsonObject coach, String folder, String base64) {
        String url = baseUrl + FILE_PATH + folder + "/" + coach.get("id").getAsString() + "_"
                + (store.table("pictures").size() + 1) + ".jpg";
        JsonObject row = new JsonObject();
        row.addProperty("url", url);
        row.addProperty("coach_id", coach.get("id").getAsString());
        row.addProperty("data", base64.replaceAll("\\s", ""));
        store.table("pictures").add(row);
        return url;
    }

    /** GET /sktPicture/...: a kept picture (by its address's path) or a page of "pages"; else 404. */
    static HttpHandler files(StubServer server) {
        return ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] bytes = null;
            String type = "image/jpeg";
            synchronized (server.store()) {
                for (JsonObject row : server.store().table("pictures")) {
                    if (URI.create(row.get("url").getAsString()).getPath().equals(path)) {
                        bytes = Base64.getDecoder().decode(row.get("data").getAsString());
                    }
                }
                JsonObject page = server.store().find("pages", "path", path);
                if (page != null) {
                    bytes = page.get("html").getAsString().getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=UTF-8";
                }
            }
            StubServer.sendFile(ex, bytes, type);
        };
    }

    private static JsonObject message(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }
}
