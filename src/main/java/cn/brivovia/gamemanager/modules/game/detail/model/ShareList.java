/*
 * An adapter list that also carries a side map of shared objects, keyed either by class name or by
 * a free string key.
 */
package cn.brivovia.gamemanager.modules.game.detail.model;

import cn.gardero.hradapter.model.AdapterList;

import java.util.HashMap;
import java.util.Map;

public class ShareList<E> extends AdapterList<E> {

    private final Map<String, Object> mShare;

    public ShareList() {
        mShare = new HashMap<>();
    }

    /**
     * The given map is used as is, so lists built from the same map share its contents.
     */
    public ShareList(Map<String, Object> share) {
        super();
        mShare = share;
    }

    public <T> T get(Class<T> type) {

        T t = (T) mShare.get(type.getName());

        // Returns null both for a missing key and for a stored value of another type.
        if (type.isInstance(t)) {
            return t;
        } else {
            return null;
        }
    }

    public Map<String, Object> getShare() {
        return mShare;
    }

    public void put(Object obj) {
        if (obj == null) {
            return;
        }

        // The key is the runtime class name, so a subclass instance cannot be found through
        // get(Base.class).
        mShare.put(obj.getClass().getName(), obj);
    }

    public void put(String key, Object value) {
        // Null values are ignored, so an existing entry cannot be removed this way.
        if (value == null) {
            return;
        }

        mShare.put(key, value);
    }

    public <T> T get(String key) {
        // Unchecked cast: a wrong type fails with ClassCastException where the caller assigns the
        // result.
        return (T) mShare.get(key);
    }
}
