package params;

import java.util.Map;

import progress.ProgressCallback;

public interface HeaderProvider {
    /**
     * Returns request headers as a name-to-value map, given a ProgressCallback.
     */
    Map<String, String> buildHeaders(ProgressCallback callback);
}
