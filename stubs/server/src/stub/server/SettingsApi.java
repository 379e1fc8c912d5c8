// Stand-in for the app's backend, which cannot be had: an in-memory store loaded from the seed
// file (stubs/server/seed.json, this area's tables in seed/settings.json). This class answers the
// settings, feedback and account names.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;

/**
 * wsCoachSys/getProtocolList (the "protocols" table), wsCoach/saveAskComp (appends to
 * "ask_comps") and wsCoach/updatePassword (the password and email in "accounts", the mobile and
 * picture in "coaches").
 */
final class SettingsApi {

    private SettingsApi() {
    }

    static void register(StubServer server) {
        server.register("wsCoachSys/getProtocolList", SettingsApi::protocolList);
        server.register("wsCoach/saveAskComp", SettingsApi::saveAskComp);
        server.register("wsCoach/updatePassword", (form, store) -> updatePassword(form, store, server.baseUrl()));
    }

    /** No params. data: [{id, title, url}] in table order. */
    static JsonObject protocolList(Form form, Store store) {
        JsonArray list = new JsonArray();
        for (JsonObject row : store.table("protocols")) {
            JsonObject p = new JsonObject();
            p.addProperty("id", row.get("id").getAsString());
            p.addProperty("title", row.get("title").getAsString());
            p.addProperty("url", row.get("url").getAsString());
            list.add(p);
        }
        return Handler.ok(list);
    }

    /** Params send_id, sender, phone, comment, type. Stores the message; answers code and message. */
    static JsonObject saveAskComp(Form form, Store store) {
        String sender = form.get("sender");
        String comment = form.get("comment");
        if (store.coachById(form.get("send_id")) == null) {
            return Handler.fail("用户不存在");
        }
        if (sender == null || sender.isEmpty() || comment == null || comment.isEmpty()) {
            return Handler.fail("姓名和内容不能为空");
        }
        if (!LoginApi.isMobile(form.get("phone"))) {
            return Handler.fail("手机号码格式不正确");
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(store.table("ask_comps").size() + 1));
        row.addProperty("send_id", form.get("send_id"));
        row.addProperty("sender", sender);
        row.addProperty("phone", form.get("phone"));
        row.addProperty("comment", comment);
        row.addProperty("type", form.get("type"));
        row.addProperty("create_time", LocalDateTime.now().withNano(0).toString());
        store.table("ask_comps").add(row);
        return message(200, "提交成功");
    }

    /**
     * Params id; password with new_password; mobile_no (with verify_code when it is a new number);
     * user_picture (Base64 JPEG); email. Each part given is checked first and nothing is changed
     * unless all pass. Answers code, message and the coach's user_picture.
     */
    static JsonObject updatePassword(Form form, Store store, String baseUrl) {
        JsonObject coach = store.coachById(form.get("id"));
        JsonObject account = store.find("accounts", "coach_id", form.get("id"));
        if (coach == null || account == null) {
            return message(0, "用户不存在");
        }
        String newPassword = form.get("new_password");
        if (newPassword != null) {
            if (!account.get("password").getAsString().equals(form.get("password"))) {
                return message(0, "原密码错误");
            }
            if (newPassword.length() < 6) {
                return message(0, "新密码长度不能少于6位");
            }
        }
        String mobile = form.get("mobile_no");
        boolean newMobile = mobile != null && !mobile.equals(coach.get("mobile_no").getAsString());
        if (newMobile) {
            if (!LoginApi.isMobile(mobile)) {
                return message(0, "手机号码格式不正确");
            }
            if (store.coachByMobile(mobile) != null) {
                return message(0, "该手机号已被使用");
            }
            if (!store.codeMatches(mobile, form.get("verify_code"))) {
                return message(0, "验证码错误");
            }
        }
        String email = form.get("email");
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return message(0, "邮箱格式不正确");
        }
        if (newPassword != null) {
            account.addProperty("password", newPassword);
        }
        if (newMobile) {
            store.useCode(mobile);
            coach.addProperty("mobile_no", mobile);
        }
        if (email != null) {
            account.addProperty("email", email);
        }
        String picture = form.get("user_picture");
        if (picture != null && !picture.isEmpty()) {
            coach.addProperty("user_picture", RegisterApi.savePicture(store, baseUrl, coach, "head", picture));
        }
        JsonObject o = message(200, "修改成功");
        o.addProperty("user_picture", coach.has("user_picture") ? coach.get("user_picture").getAsString() : "");
        return o;
    }

    private static JsonObject message(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }
}
