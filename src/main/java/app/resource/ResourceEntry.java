/*
 * Describes one versioned resource identified by key and group. Display fields (label, icon and
 * link URLs) are filled only by the six-argument constructor. The complete flag records which
 * constructor built the entry: false for key, group and version only, and true for the full form.
 */
package app.resource;

public class ResourceEntry {
    public String key;
    public String group;
    public int version;
    public String label;
    public int keyHash;
    public String iconUrl;
    public String linkUrl;
    public boolean hidden;
    public String tag;
    public boolean pending = false;
    public boolean complete = true;



    public ResourceEntry(String key, String group, int version) {
        this.key = key;
        this.group = group;
        this.version = version;
        // The sum wraps on int overflow. Because addition commutes, swapped pairs collide:
        // ("a","b") and ("b","a") both give 97+98=195. A null key or group throws
        // NullPointerException.
        keyHash = key.hashCode() + group.hashCode();
        pending = false;
        // Overrides the field initializer's true.
        complete = false;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public ResourceEntry(String key, String group, int version, String label, String iconUrl, String linkUrl) {
        this.key = key;
        this.group = group;
        this.version = version;
        this.label = label;
        this.keyHash = key.hashCode() + group.hashCode();
        this.iconUrl = iconUrl;
        this.linkUrl = linkUrl;
        complete = true;
    }
}
