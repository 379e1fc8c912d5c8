// Stand-in for the app's backend, which cannot be had: an in-memory store loaded from the seed
// file (stubs/server/seed.json). This class answers the verify-code and login names.
package stub.server;

import com.google.gson.JsonObject;

import java.util.regex.Pattern;

/** messageTwo/receiveMessage and wsCoachTwo/login. */
final class LoginApi {

    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    /** The profile keys LoginRequest2 reads from data.result, all sent as strings. */
    static final String[] PROFILE_KEYS = {
        "id", "birthday", "coach_subject", "sex", "desc", "user_type", "driver_age", "real_name",
        "training_age", "grade", "user_picture", "user_state", "mobile_no", "coach_car_type",
        "avscore", "card_picture", "driver_picture", "font_car_picture", "back_car_picture",
        "driver_school_name",
    };

    private LoginApi() {
    }

    static void register(StubServer server) {
        server.register("messageTwo/receiveMessage", LoginApi::receiveMessage);
        server.register("wsCoachTwo/login", LoginApi::login);
    }

    static boolean isMobile(String s) {
        return s != null && MOBILE.matcher(s).matches();
    }

    /**
     * Params mobile_no, verify. Issues a fresh code; SendVerifyRequest reads code as a string. The code
     * itself goes out as the SMS would, here to the console, never in the reply.
     */
    static JsonObject receiveMessage(Form form, Store store) {
        String mobile = form.get("mobile_no");
        if (!isMobile(mobile)) {
            return Handler.fail("手机号码格式不正确");
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", "200");
        o.addProperty("message", "验证码发送成功");
        System.out.println("[stub] sms to " + mobile + ": " + store.issueCode(mobile));
        return o;
    }

    /** Params mobile_no, verify_code. A code is used up by the login it lets in. */
    static JsonObject login(Form form, Store store) {
        String mobile = form.get("mobile_no");
        if (!isMobile(mobile)) {
            return Handler.fail("手机号码格式不正确");
        }
        if (!store.codeMatches(mobile, form.get("verify_code"))) {
            return Handler.fail("验证码错误");
        }
        JsonObject coach = store.coachByMobile(mobile);
        if (coach == null) {
            return Handler.fail("该手机号尚未注册教练");
        }
        store.useCode(mobile);
        JsonObject result = new JsonObject();
        result.add("result", profile(coach));
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", "登录成功");
        o.add("data", result);
        return o;
    }

    /** The coach's profile keys as strings; a key missing from the store is sent as "". */
    static JsonObject profile(JsonObject coach) {
        JsonObject p = new JsonObject();
        for (String key : PROFILE_KEYS) {
            boolean present = coach.has(key) && !coach.get(key).isJsonNull();
            p.addProperty(key, present ? coach.get(key).getAsString() : "");
        }
        return p;
    }
}
