package cn.selberix.ucc.tools.stat;

import java.util.ArrayDeque;
import java.util.HashMap;

import app.pool.Recyclable;

/**
 * The params of one stat line, taken from a small pool with obtain and given back with recycle once
 * reported.
 */
public class RecyclableMapImp extends HashMap<String, Object> implements Recyclable {

    private static final int MAX_POOL_SIZE = 16;
    private static final ArrayDeque<RecyclableMapImp> sPool = new ArrayDeque<>();

    public static RecyclableMapImp obtain() {
        synchronized (sPool) {
            RecyclableMapImp map = sPool.poll();
            return map != null ? map : new RecyclableMapImp();
        }
    }

    /**
     * put that returns the map, for chained calls.
     */
    public RecyclableMapImp put2(String key, Object value) {
        put(key, value);
        return this;
    }

    @Override
    public void recycle() {
        clear();
        synchronized (sPool) {
            if (sPool.size() < MAX_POOL_SIZE) {
                sPool.push(this);
            }
        }
    }
}
