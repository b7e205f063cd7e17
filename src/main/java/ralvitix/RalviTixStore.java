/*
 * Storage contract for prioritized, time-stamped log strings: add single or batched entries, fetch
 * them by age and priority as id-to-text maps, trim by count or age, and encrypt payloads.
 */
package ralvitix;

import java.util.Collection;
import java.util.Map;

public interface RalviTixStore {

    void add(long insertTime, int priority, String data);

    void close();

    byte[] decrypt(byte[] data);

    Map<Integer, String> fetch(long until, int priority);

    Map<Integer, String> fetch(long until, int priority, int limits);

    void add(long insertTime, int priority, Collection<String> data);

    int getCount();

    int limitSize(int maxCountLimit);

    byte[] encrypt(byte[] data);

    int remove(Collection<Integer> ids);

    int remove(long until);
}
