// Stand-in for ANet's open connection handle.
package anetwork.channel.aidl;

import java.util.List;
import java.util.Map;

public interface Connection {
    int getStatusCode();

    Map<String, List<String>> getConnHeadFields();

    ParcelableInputStream getInputStream();

    void cancel();
}
