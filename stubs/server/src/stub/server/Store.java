// Stand-in for the app's backend, which cannot be had: an in-memory store loaded from the seed
// file (stubs/server/seed.json, plus each area's file in stubs/server/seed/). This class is that store.
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's data. Each top-level array of objects in the seed becomes a mutable "table"
 * (coaches, students, orders, releases, ...); any other top-level value (sayings, weather) is kept
 * as it is and read with {@link #value(String)}. A seed object holding an int "day_offset" gets a
 * "date" (yyyy-MM-dd) of today plus that many days when loaded, so seeded orders stay current.
 * Verify codes issued to phone numbers are kept here too. All methods lock the store; the server
 * calls handlers while holding that lock.
 */
public final class Store {

    /** Seed path relative to the working directory, unless system property stub.seed is set. */
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    private final Path seedPath;
    private final SecureRandom random = new SecureRandom();

    private JsonObject data;
    private Map<String, List<JsonObject>> tables;
    /** The code last issued for each number, kept after it is used. */
    private final Map<String, String> issuedCodes = new HashMap<>();
    /** Codes issued and not yet used, by number. */
    private final Map<String, String> pendingCodes = new HashMap<>();

    public Store(Path seedPath) {
        this.seedPath = seedPath;
        reload();
    }

    /** The seed path from system property stub.seed, else {@link #DEFAULT_SEED}. */
    public static Path defaultSeedPath() {
        return Path.of(System.getProperty("stub.seed", DEFAULT_SEED));
    }

    /** Drops everything, issued codes included, and loads the seed file again. */
    public synchronized void reload() {
        JsonObject seed = read(seedPath);
        // Each area's own seed file in seed/ beside it adds its top-level keys.
        Path more = seedPath.resolveSibling("seed");
        if (Files.isDirectory(more)) {
            try (java.util.stream.Stream<Path> files = Files.list(more)) {
                for (Path p : (Iterable<Path>) files.sorted()::iterator) {
                    for (Map.Entry<String, JsonElement> e : read(p).entrySet()) {
                        seed.add(e.getKey(), e.getValue());
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot list " + more.toAbsolutePath(), e);
            }
        }
        LocalDate today = today();
        Map<String, List<JsonObject>> t = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!isObjectArray(e.getValue())) {
                continue;
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : e.getValue().getAsJsonArray()) {
                JsonObject o = row.getAsJsonObject();
                if (o.has("day_offset")) {
                    o.addProperty("date", today.plusDays(o.get("day_offset").getAsInt()).toString());
                }
                rows.add(o);
            }
            t.put(e.getKey(), rows);
        }
        data = seed;
        tables = t;
        issuedCodes.clear();
        pendingCodes.clear();
    }

    private static JsonObject read(Path path) {
        try (Reader in = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + path.toAbsolutePath(), e);
        }
    }

    private static boolean isObjectArray(JsonElement e) {
        if (!e.isJsonArray()) {
            return false;
        }
        for (JsonElement row : e.getAsJsonArray()) {
            if (!row.isJsonObject()) {
                return false;
            }
        }
        return true;
    }

    /** The live rows of a seed array of objects; an unknown name gets a new empty table. */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A top-level seed value that is not a table (e.g. "sayings", "weather"), or null. */
    public synchronized JsonElement value(String name) {
        return data.get(name);
    }

    /** The first row of table whose key equals value as a string, or null. */
    public synchronized JsonObject find(String table, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject row : table(table)) {
            if (row.has(key) && !row.get(key).isJsonNull() && value.equals(row.get(key).getAsString())) {
                return row;
            }
        }
        return null;
    }

    /** The rows of table whose key equals value as a string. */
    public synchronized List<JsonObject> filter(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (value != null && row.has(key) && !row.get(key).isJsonNull()
                    && value.equals(row.get(key).getAsString())) {
                out.add(row);
            }
        }
        return out;
    }

    public JsonObject coachById(String id) {
        return find("coaches", "id", id);
    }

    public JsonObject coachByMobile(String mobile) {
        return find("coaches", "mobile_no", mobile);
    }

    /** Issues a fresh random 6-digit code for mobile; it replaces any earlier unused one. */
    public synchronized String issueCode(String mobile) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        issuedCodes.put(mobile, code);
        pendingCodes.put(mobile, code);
        return code;
    }

    /** The code last issued for mobile (used or not), or null: for tests. */
    public synchronized String issuedCode(String mobile) {
        return issuedCodes.get(mobile);
    }

    /** Whether code is the unused code issued for mobile. */
    public synchronized boolean codeMatches(String mobile, String code) {
        String pending = pendingCodes.get(mobile);
        return pending != null && pending.equals(code);
    }

    /** Marks the code issued for mobile as used. */
    public synchronized void useCode(String mobile) {
        pendingCodes.remove(mobile);
    }

    /** Today's date in the machine's time zone. */
    public LocalDate today() {
        return LocalDate.now();
    }
}
