// Stand-in for the app's backend, which cannot be had: an in-memory store loaded from the seed
// file (stubs/server/seed.json). This class is the HTTP server and its entry point.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens on 127.0.0.1. The app POSTs form parameters to /sktWs/&lt;name&gt;; each name has a
 * {@link Handler} (see {@link #register}), and an unknown name gets HTTP 404. The weather SDK's
 * GET /onebox/weather/query is answered by {@link WeatherApi}.
 *
 * <p>Tests: {@code StubServer s = StubServer.start(0);} (0 picks a free port, see {@link #port()}),
 * {@code s.reset()} between tests, {@code s.store().issuedCode("13800000001")}, {@code s.stop()}.
 */
public final class StubServer {

    public static final int DEFAULT_PORT = 8081;
    public static final String APP_PREFIX = "/sktWs/";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final PushRelay push;
    private final Store store;
    private final Map<String, Handler> handlers = new HashMap<>();

    private StubServer(HttpServer http, PushRelay push, Store store) {
        this.http = http;
        this.push = push;
        this.store = store;
        LoginApi.register(this);
        IndexApi.register(this);
        VersionApi.register(this);
        HomeApi.register(this);
        MessageApi.register(this);
        ProfileApi.register(this);
        SettingsApi.register(this);
        StudentApi.register(this);
        CourseApi.register(this);
        CarApi.register(this);
        WalletApi.register(this);
        PersonApi.register(this);
        RegisterApi.register(this);
        OrderApi.register(this);
        http.createContext(APP_PREFIX, this::app);
        http.createContext(WeatherApi.PATH, WeatherApi.handler(this));
        http.createContext(HomeApi.DOWNLOAD_PATH, HomeApi.download(this));
        http.createContext(CarApi.PICTURE_PATH, CarApi.pictures(this));
        http.createContext(CarApi.PAGE_PATH, CarApi.page(this));
        http.createContext(RegisterApi.FILE_PATH, RegisterApi.files(this));
    }

    /**
     * Starts on 127.0.0.1:port (0 = any free port) with the store loaded from the seed, and the push
     * relay on 127.0.0.1 at system property coach.push.port (default the app's 9123).
     */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        PushRelay push = PushRelay.start(Integer.getInteger("coach.push.port", PushRelay.DEFAULT_PORT));
        StubServer server = new StubServer(http, push, new Store(Store.defaultSeedPath()));
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        push.stop();
    }

    /** Reloads the store from the seed, forgetting every change and issued code. */
    public void reset() {
        store.reload();
    }

    public Store store() {
        return store;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:&lt;port&gt;", the base of paths on this server such as the downloads. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The push relay on the push port. */
    public PushRelay push() {
        return push;
    }

    /** Adds or replaces the handler of an interface name such as "wsCoachTwo/login". */
    public void register(String name, Handler handler) {
        synchronized (handlers) {
            handlers.put(name, handler);
        }
    }

    private void app(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring(APP_PREFIX.length());
            Handler handler;
            synchronized (handlers) {
                handler = handlers.get(name);
            }
            if (handler == null) {
                send(ex, 404, Handler.fail("没有这个接口: " + name));
                return;
            }
            Form form = Form.parse(readBody(ex));
            form.add(ex.getRequestURI().getRawQuery());
            JsonObject reply;
            synchronized (store) {
                reply = handler.handle(form, store);
            }
            System.out.println("[stub] " + name + " " + form + " -> " + reply);
            send(ex, 200, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, Handler.fail("服务器错误: " + e));
        }
    }

    private static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Sends body as UTF-8 JSON with the given status. */
    static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Sends bytes of the given type, or 404 when there are none. */
    static void sendFile(HttpExchange ex, byte[] bytes, String type) throws IOException {
        System.out.println("[stub] " + ex.getRequestURI() + " -> " + (bytes == null ? 404 : bytes.length + " bytes"));
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs alone: {@code java ... stub.server.StubServer [port]}, default 8081. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer server = start(port);
        System.out.println("stub server ready on " + server.baseUrl()
                + " (seed " + Store.defaultSeedPath().toAbsolutePath() + "), push port "
                + Integer.getInteger("coach.push.port", PushRelay.DEFAULT_PORT));
    }
}
