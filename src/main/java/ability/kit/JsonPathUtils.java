package ability.kit;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Reads and writes a value in a JSON tree by a dotted path ("a.b.0.c"); a number steps into an array.
 */
public final class JsonPathUtils {

    private JsonPathUtils() {
    }

    /** The value at the path, or null when a step is missing or of another type. */
    @SuppressWarnings("unchecked")
    public static <T> T getByPath(String path, JSONObject root) {
        if (path == null || root == null) {
            return null;
        }
        Object node = root;
        for (String step : path.split("\\.")) {
            node = child(node, step);
            if (node == null) {
                return null;
            }
        }
        return (T) node;
    }

    /**
     * Sets the value at the path, making missing objects on the way. False when a step stands on a
     * value that is neither object nor array, or an array index is out of range.
     */
    public static boolean setByPath(String path, JSONObject root, Object value) {
        if (path == null || path.isEmpty() || root == null) {
            return false;
        }
        String[] steps = path.split("\\.");
        Object node = root;
        for (int i = 0; i < steps.length - 1; i++) {
            Object next = child(node, steps[i]);
            if (next == null && node instanceof JSONObject) {
                next = new JSONObject();
                ((JSONObject) node).put(steps[i], next);
            }
            if (!(next instanceof JSONObject) && !(next instanceof JSONArray)) {
                return false;
            }
            node = next;
        }
        String last = steps[steps.length - 1];
        if (node instanceof JSONObject) {
            ((JSONObject) node).put(last, value);
            return true;
        }
        int index = index(last);
        JSONArray array = (JSONArray) node;
        if (index < 0 || index > array.size()) {
            return false;
        }
        if (index == array.size()) {
            array.add(value);
        } else {
            array.set(index, value);
        }
        return true;
    }

    private static Object child(Object node, String step) {
        if (node instanceof JSONObject) {
            return ((JSONObject) node).get(step);
        }
        if (node instanceof JSONArray) {
            int index = index(step);
            JSONArray array = (JSONArray) node;
            return index >= 0 && index < array.size() ? array.get(index) : null;
        }
        return null;
    }

    private static int index(String step) {
        try {
            return Integer.parseInt(step);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
