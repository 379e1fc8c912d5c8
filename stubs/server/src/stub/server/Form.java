// Stand-in for the app's backend, which cannot be had: an in-memory store loaded from the seed
// file (stubs/server/seed.json). This class holds the form parameters of one request.
package stub.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Parameters of an application/x-www-form-urlencoded body or a query string, decoded as UTF-8. */
public final class Form {

    private final Map<String, List<String>> values = new LinkedHashMap<>();

    /** Parses "a=1&b=2"; null or empty gives an empty form. */
    public static Form parse(String encoded) {
        Form form = new Form();
        form.add(encoded);
        return form;
    }

    /** Adds the pairs of another encoded string (e.g. the query string next to a body). */
    public void add(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            values.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    /** The first value of name, trimmed, or null when absent. */
    public String get(String name) {
        List<String> list = values.get(name);
        return list == null || list.isEmpty() ? null : list.get(0).trim();
    }

    /** All values of name, in order; empty when absent. */
    public List<String> all(String name) {
        List<String> list = values.get(name);
        return list == null ? Collections.emptyList() : Collections.unmodifiableList(list);
    }

    public boolean has(String name) {
        return values.containsKey(name);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
