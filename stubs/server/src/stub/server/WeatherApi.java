// Stand-in for the app's backend, which cannot be had: an in-memory store loaded from the seed
// file (stubs/server/seed.json). This class answers the weather SDK's query.
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpHandler;

/**
 * GET /onebox/weather/query?cityname=&lt;url-encoded utf-8&gt;&amp;key=&lt;key&gt;, answered from the
 * store's "weather" object (city name -> {"img","info"}). A city is found with or without its
 * trailing "市", since the location SDK gives names like "北京市". The key is not checked.
 */
final class WeatherApi {

    static final String PATH = "/onebox/weather/query";

    private WeatherApi() {
    }

    static HttpHandler handler(StubServer server) {
        return ex -> {
            Form form = Form.parse(ex.getRequestURI().getRawQuery());
            JsonObject reply;
            synchronized (server.store()) {
                reply = query(form.get("cityname"), server.store());
            }
            System.out.println("[stub] weather " + form + " -> " + reply);
            StubServer.send(ex, 200, reply);
        };
    }

    static JsonObject query(String city, Store store) {
        JsonObject now = lookup(city, store.value("weather"));
        JsonObject o = new JsonObject();
        if (now == null) {
            o.addProperty("reason", "查询不到该城市的信息");
            o.addProperty("error_code", 207301);
            return o;
        }
        JsonObject weather = new JsonObject();
        weather.addProperty("img", now.get("img").getAsString());
        weather.addProperty("info", now.get("info").getAsString());
        JsonObject realtime = new JsonObject();
        realtime.add("weather", weather);
        JsonObject data = new JsonObject();
        data.add("realtime", realtime);
        JsonObject result = new JsonObject();
        result.add("data", data);
        o.addProperty("reason", "successed!");
        o.add("result", result);
        o.addProperty("error_code", 0);
        return o;
    }

    private static JsonObject lookup(String city, JsonElement all) {
        if (city == null || city.isEmpty() || all == null || !all.isJsonObject()) {
            return null;
        }
        String bare = stripShi(city);
        for (String name : all.getAsJsonObject().keySet()) {
            if (stripShi(name).equals(bare)) {
                return all.getAsJsonObject().getAsJsonObject(name);
            }
        }
        return null;
    }

    private static String stripShi(String s) {
        return s.endsWith("市") && s.length() > 1 ? s.substring(0, s.length() - 1) : s;
    }
}
