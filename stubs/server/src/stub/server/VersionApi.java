// Stand-in for the app's backend, which cannot be had: an in-memory store loaded from the seed
// file (stubs/server/seed.json). This class answers the app update check.
package stub.server;

import com.google.gson.JsonObject;

/** message/version: the newest release of the asked file, from the store's "releases". */
final class VersionApi {

    private VersionApi() {
    }

    static void register(StubServer server) {
        server.register("message/version", (form, store) -> version(form, store, server.baseUrl()));
    }

    /**
     * Param file_name (the app sends "coach_android.apk"). A release path on this server
     * ("/download/...") is answered as a full URL under baseUrl.
     */
    static JsonObject version(Form form, Store store, String baseUrl) {
        String fileName = form.get("file_name");
        if (fileName == null || fileName.isEmpty()) {
            return Handler.fail("缺少参数 file_name");
        }
        JsonObject newest = newest(store, fileName);
        if (newest == null) {
            return Handler.fail("没有该安装包的版本信息");
        }
        JsonObject data = new JsonObject();
        data.addProperty("version", newest.get("version").getAsInt());
        String path = newest.get("path").getAsString();
        data.addProperty("path", path.startsWith("/") ? baseUrl + path : path);
        data.addProperty("version_name", newest.get("version_name").getAsString());
        data.addProperty("remark", newest.get("remark").getAsString());
        return Handler.ok(data);
    }

    /** The release of fileName with the highest version, or null. */
    static JsonObject newest(Store store, String fileName) {
        JsonObject newest = null;
        for (JsonObject r : store.filter("releases", "file_name", fileName)) {
            if (newest == null || r.get("version").getAsInt() > newest.get("version").getAsInt()) {
                newest = r;
            }
        }
        return newest;
    }
}
