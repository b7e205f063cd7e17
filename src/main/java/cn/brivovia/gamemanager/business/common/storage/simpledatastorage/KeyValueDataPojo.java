package cn.brivovia.gamemanager.business.common.storage.simpledatastorage;

/**
 * 一条待写的键值: 键, 值和值的类型名(KeyValueStorage.TYPE_*)
 */
public class KeyValueDataPojo {

    private final String key;
    private final String value;
    private final String type;

    public KeyValueDataPojo(String key, String value, String type) {
        this.key = key;
        this.value = value;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }
}
