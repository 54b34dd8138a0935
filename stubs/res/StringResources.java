// Part of the office engine stand-in (see MainController.java): the engine's own texts by key.
package res;

import java.util.HashMap;
import java.util.Map;

public final class StringResources {
    private static final StringResources INSTANCE = new StringResources();
    private final Map<String, String> strings = new HashMap<>();

    private StringResources() {
        strings.put("file_open_error", "The document cannot be read.");
    }

    public static StringResources getInstance() {
        return INSTANCE;
    }

    /** The text for the key, or the key itself when there is none. */
    public String getString(String key) {
        String value = strings.get(key);
        return value != null ? value : key;
    }
}
