// Stand-in for the app's backend, which cannot be had: an in-memory store loaded from the seed
// file (stubs/server/seed.json). This is the shape of one /sktWs/<name> handler.
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Answers one interface name. Called with the store locked, so a handler may read and change it
 * freely. The returned object is sent as the HTTP 200 body.
 */
@FunctionalInterface
public interface Handler {

    JsonObject handle(Form form, Store store);

    /** {"code":0,"message":message}, the app's failure shape. */
    static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", message);
        return o;
    }

    /** {"code":200,"data":data}. */
    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.add("data", data);
        return o;
    }
}
