package urlparams;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * The query parameters of a uri as a map the caller may change; of a repeated name the first
 * value counts.
 */
public final class UriParamParser {

    private UriParamParser() {
    }

    public static Map<String, String> parse(Uri uri) {
        Map<String, String> params = new HashMap<>();
        if (uri == null || uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            if (value != null) {
                params.put(name, value);
            }
        }
        return params;
    }
}
