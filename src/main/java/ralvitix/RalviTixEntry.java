/*
 * Holds one stored row: its database id, the encrypted payload, the priority, the insert time and
 * two extra columns. The four-argument constructor leaves extend1 at 0 and extend2 null.
 */
package ralvitix;

public class RalviTixEntry {

    public int id;
    public byte[] data;
    public int priority;

    public long insertTime;

    public int extend1;
    public String extend2;

    public RalviTixEntry(int id, byte[] data, int priority, long insertTime) {
        this.id = id;
        this.data = data;
        this.priority = priority;
        this.insertTime = insertTime;
    }

    public RalviTixEntry(int id, byte[] data, int priority, long insertTime, int extend1,
                      String extend2) {
        this(id, data, priority, insertTime);
        this.extend1 = extend1;
        this.extend2 = extend2;
    }

}
