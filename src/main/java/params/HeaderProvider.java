package params;

import java.util.Map;

import progress.MtopContext;

public interface HeaderProvider {
    /**
     * Returns request headers as a name-to-value map, given a MtopContext.
     */
    Map<String, String> buildHeaders(MtopContext context);
}
