// Stand-in for the app's backend, which cannot be had: an in-memory store loaded from the seed
// files (stubs/server/seed.json, seed/home.json). This class answers the home screen: accepting a
// pushed order, and the download of the installer that message/version names.
package stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * wsCoach/acceptOrder takes an order of the store's "open_orders" (the orders pushed to coaches) for
 * a coach: it moves to "orders" as that coach's, booked. GET /download/&lt;file_name&gt; serves the
 * installer of the newest release of that file.
 */
final class HomeApi {

    static final String DOWNLOAD_PATH = "/download/";
    /** The state of a booked order that has not started (as in the seed's orders). */
    static final int STATE_BOOKED = 4;

    private HomeApi() {
    }

    static void register(StubServer server) {
        server.register("wsCoach/acceptOrder", HomeApi::acceptOrder);
    }

    /**
     * Params id, coach_id, coach_name, coach_no (the last two are kept when sent). data "1": the
     * order is the coach's now; data "0": another coach took it first.
     */
    static JsonObject acceptOrder(Form form, Store store) {
        String id = form.get("id");
        if (id == null || id.isEmpty()) {
            return Handler.fail("缺少参数 id");
        }
        String coachId = form.get("coach_id");
        if (store.coachById(coachId) == null) {
            return Handler.fail("教练不存在");
        }
        JsonObject open = store.find("open_orders", "id", id);
        if (open == null) {
            if (store.find("orders", "id", id) != null) {
                return Handler.ok(new JsonPrimitive("0"));
            }
            return Handler.fail("订单不存在");
        }
        store.table("open_orders").remove(open);
        JsonObject order = open.deepCopy();
        order.addProperty("coach_id", coachId);
        for (String key : new String[] {"coach_name", "coach_no"}) {
            if (form.get(key) != null) {
                order.addProperty(key, form.get(key));
            }
        }
        order.addProperty("state", STATE_BOOKED);
        store.table("orders").add(order);
        return Handler.ok(new JsonPrimitive("1"));
    }

    /** GET /download/&lt;file_name&gt;; 404 when no release has that file. */
    static HttpHandler download(StubServer server) {
        return ex -> {
            String fileName = ex.getRequestURI().getPath().substring(DOWNLOAD_PATH.length());
            JsonObject newest = VersionApi.newest(server.store(), fileName);
            StubServer.sendFile(ex, newest == null ? null : installer(newest), "application/vnd.android.package-archive");
        };
    }

    /** The installer the server writes for a release: a zip holding the release's row. */
    static byte[] installer(JsonObject release) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("release.json"));
            zip.write(release.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
