// Stand-in for the app's backend, which cannot be had: an in-memory store loaded from the seed
// file (stubs/server/seed.json). This class answers the coach's own profile, read and changed.
package stub.server;

import com.google.gson.JsonObject;

/**
 * wsCoachPersonnal/myInfo and wsCoachPersonnal/modifymyInfo over the store's "coaches" table. A
 * head picture arrives as Base64 JPEG; it is kept in the "pictures" table under a new picture
 * address on this server (RegisterApi's GET /sktPicture/... serves it), which becomes the coach's
 * user_picture.
 */
final class ProfileApi {

    /** The keys MyInfoVO reads from data.result. */
    static final String[] INFO_KEYS = {
        "id", "mobile_no", "real_name", "sex", "birthday", "desc", "user_type", "user_state",
        "coach_subject", "coach_car_type", "driver_age", "training_age", "grade", "avscore",
        "user_picture", "card_picture", "driver_picture", "font_car_picture", "back_car_picture",
        "driver_school_name", "address", "area_code",
    };

    /** The fields modifymyInfo may change, besides user_picture. */
    static final String[] EDITABLE = {"real_name", "sex", "birthday", "training_age", "driver_age", "desc", "user_type"};

    private ProfileApi() {
    }

    static void register(StubServer server) {
        server.register("wsCoachPersonnal/myInfo", ProfileApi::myInfo);
        server.register("wsCoachPersonnal/modifymyInfo", (form, store) -> modifyMyInfo(form, store, server.baseUrl()));
    }

    /** Param mobile_no. data.result: the coach's profile, every key present (int user_state, else strings). */
    static JsonObject myInfo(Form form, Store store) {
        JsonObject coach = store.coachByMobile(form.get("mobile_no"));
        if (coach == null) {
            return Handler.fail("教练不存在");
        }
        JsonObject info = new JsonObject();
        for (String key : INFO_KEYS) {
            boolean present = coach.has(key) && !coach.get(key).isJsonNull();
            if (key.equals("user_state")) {
                info.addProperty(key, present ? coach.get(key).getAsInt() : 0);
            } else {
                info.addProperty(key, present ? coach.get(key).getAsString() : "");
            }
        }
        JsonObject data = new JsonObject();
        data.add("result", info);
        return Handler.ok(data);
    }

    /**
     * Params coach_id, user_picture, real_name, sex, birthday, training_age, driver_age, desc,
     * user_type. The app sends every field and marks the ones left as they are: "" or 0 (-1 for
     * sex, where 0 means female), so only the other values are stored.
     */
    static JsonObject modifyMyInfo(Form form, Store store, String baseUrl) {
        JsonObject coach = store.coachById(form.get("coach_id"));
        if (coach == null) {
            return Handler.fail("教练不存在");
        }
        for (String key : EDITABLE) {
            String value = form.get(key);
            if (value == null || value.isEmpty() || value.equals("-1")
                    || (value.equals("0") && !key.equals("sex"))) {
                continue;
            }
            coach.addProperty(key, value);
        }
        String picture = form.get("user_picture");
        if (picture != null && !picture.isEmpty()) {
            coach.addProperty("user_picture", RegisterApi.savePicture(store, baseUrl, coach, "head", picture));
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", "修改成功");
        return o;
    }
}
