// Stand-in for the app's backend, which cannot be had: an in-memory store loaded from the seed
// files (messages in stubs/server/seed/messages.json). This class answers the message names.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The coaches' messages, table "messages": accept_id (the coach), message_type (1 system,
 * 2 broadcast, 3 order), state ("0" unread, "1" read), date and time (sent as create_time in
 * epoch ms). Lists are newest first; a list sends each message as it was and then marks it read.
 */
final class MessageApi {

    static final String TABLE = "messages";
    /** The keys MsgListRequest and MsgListRequest1_9_2 read from each message (and create_time), sent as strings. */
    private static final String[] KEYS = {"accept_id", "content", "id", "link_id", "state", "order_type"};
    private static final Set<String> TYPES = Set.of("1", "2", "3");

    private MessageApi() {
    }

    static void register(StubServer server) {
        server.register("messageTwo/messageRecordList", MessageApi::typeList);
        server.register("message/messageRecordList", MessageApi::pageList);
        server.register("messageTwo/removeMessage", MessageApi::remove);
    }

    /** Params accept_id, message_type. All the coach's messages of that type: data {count, result}. */
    static JsonObject typeList(Form form, Store store) {
        String coachId = form.get("accept_id");
        if (store.coachById(coachId) == null) {
            return Handler.fail("教练不存在");
        }
        String type = form.get("message_type");
        if (!TYPES.contains(type)) {
            return Handler.fail("消息类型错误");
        }
        List<JsonObject> rows = newestFirst(store, coachId, type);
        JsonObject data = new JsonObject();
        data.addProperty("count", rows.size());
        data.add("result", send(rows));
        return Handler.ok(data);
    }

    /** Params accept_id, page (from 1), row. count = all the coach's messages; data = that page of them. */
    static JsonObject pageList(Form form, Store store) {
        String coachId = form.get("accept_id");
        if (store.coachById(coachId) == null) {
            return Handler.fail("教练不存在");
        }
        int page = number(form.get("page"));
        int row = number(form.get("row"));
        if (page < 1 || row < 1) {
            return Handler.fail("分页参数错误");
        }
        List<JsonObject> rows = newestFirst(store, coachId, null);
        int from = (int) Math.min((long) (page - 1) * row, rows.size());
        int to = Math.min(from + row, rows.size());
        JsonObject reply = Handler.ok(send(rows.subList(from, to)));
        reply.addProperty("count", rows.size());
        return reply;
    }

    /**
     * Params accept_id, and optionally ids ("5,8,9") and message_type. Removes the coach's messages,
     * only those ids when ids comes, only that type when message_type comes.
     */
    static JsonObject remove(Form form, Store store) {
        String coachId = form.get("accept_id");
        if (store.coachById(coachId) == null) {
            return Handler.fail("教练不存在");
        }
        String type = form.get("message_type");
        if (type != null && !TYPES.contains(type)) {
            return Handler.fail("消息类型错误");
        }
        Set<String> ids = null;
        if (form.has("ids")) {
            ids = new HashSet<>();
            for (String id : Arrays.asList(form.get("ids").split(","))) {
                ids.add(id.trim());
            }
        }
        final Set<String> only = ids;
        store.table(TABLE).removeIf(m -> coachId.equals(string(m, "accept_id"))
                && (type == null || type.equals(string(m, "message_type")))
                && (only == null || only.contains(string(m, "id"))));
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.addProperty("message", "删除成功");
        return reply;
    }

    /** The coach's messages, of one type unless type is null, newest first. */
    private static List<JsonObject> newestFirst(Store store, String coachId, String type) {
        List<JsonObject> rows = store.filter(TABLE, "accept_id", coachId);
        if (type != null) {
            rows.removeIf(m -> !type.equals(string(m, "message_type")));
        }
        rows.sort(Comparator.comparingLong(MessageApi::createTime)
                .thenComparingLong(m -> Long.parseLong(string(m, "id"))).reversed());
        return rows;
    }

    /** The rows as the app reads them; each is marked read once sent. */
    private static JsonArray send(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject m : rows) {
            JsonObject o = new JsonObject();
            for (String key : KEYS) {
                String v = string(m, key);
                o.addProperty(key, v == null ? "" : v);
            }
            o.addProperty("create_time", String.valueOf(createTime(m)));
            out.add(o);
            m.addProperty("state", "1");
        }
        return out;
    }

    /** The message's date at its time, in epoch ms. */
    private static long createTime(JsonObject m) {
        return LocalDate.parse(string(m, "date")).atTime(LocalTime.parse(string(m, "time")))
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
