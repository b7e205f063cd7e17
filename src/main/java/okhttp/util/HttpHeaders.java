/*
 * Converts a Headers list into a sorted, read-only multimap in which names differing only in case
 * share one entry and values keep header order.
 */
package okhttp.util;

import com.r2.diablo.arch.component.maso.core.http.Headers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HttpHeaders {

    /** Orders field names case-insensitively and places null first. */
    private static final Comparator<String> FIELD_NAME_COMPARATOR = new Comparator<String>() {
        @Override
        public int compare(String left, String right) {
            // Reference equality covers both-null and identical names; otherwise null sorts before
            // any name, which lets the TreeMap hold a null key.
            if (left == right) {
                return 0;
            }
            if (left == null) {
                return -1;
            }
            if (right == null) {
                return 1;
            }
            return String.CASE_INSENSITIVE_ORDER.compare(left, right);
        }
    };

    private HttpHeaders() {
    }

    /**
     * Returns an unmodifiable map from field names to all of their values. If {@code nullKeyValue}
     * is not null, it is stored under the null key.
     */
    public static Map<String, List<String>> toMultimap(Headers headers, String nullKeyValue) {
        // This comparator merges case variants, and the key kept is the spelling seen first.
        // Example: headers (Accept, a) then (accept, b) give one key Accept mapped to [a, b].
        Map<String, List<String>> result = new TreeMap<>(FIELD_NAME_COMPARATOR);
        int size = headers.size();
        for (int i = 0; i < size; i++) {
            String fieldName = headers.name(i);
            String value = headers.value(i);
            // Each pass copies the existing values into a new list, because the lists already
            // stored are unmodifiable.
            List<String> allValues = new ArrayList<>();
            List<String> otherValues = result.get(fieldName);
            if (otherValues != null) {
                allValues.addAll(otherValues);
            }
            allValues.add(value);
            result.put(fieldName, Collections.unmodifiableList(allValues));
        }
        if (nullKeyValue != null) {
            // Because of the comparator, this null entry comes first when iterating.
            result.put(null, Collections.unmodifiableList(Collections.singletonList(nullKeyValue)));
        }
        return Collections.unmodifiableMap(result);
    }
}
