package app.logout;

/**
 * Mutable key and plain-text value pair that LogoutHistoryStore saves, removes and rebuilds when
 * reading its entries.
 */
public class LogoutRecord {
    private String value;
    private String key;

    /**
     * Arguments come key first, then value.
     */
    public LogoutRecord(String key,String value){
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
