package connector;

import app.callback.DataCallback3;

import java.util.List;

/**
 * Fetches the list of connectors (addresses) of the long connection service. The callback hears
 * the list, or a failure with its code.
 */
public interface ConnectorProvider {

    void fetchConnectors(DataCallback3<List<Connector>> callback);
}
