// Stand-in for the PHA (progressive hybrid app) container SDK: the key-value storage pages use.
package com.taobao.pha.core.storage;

public interface IStorageHandler {
    String getItem(String key);

    void setItem(String key, String value);

    void removeItem(String key);

    void clear();
}
