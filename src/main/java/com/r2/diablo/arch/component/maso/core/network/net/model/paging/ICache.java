package com.r2.diablo.arch.component.maso.core.network.net.model.paging;

/**
 *
 * @description 缓存
 */
public interface ICache {
    /**
     *  查找本地缓存
     * @param params 请求相关参数
     * @param entityClass  缓存类型
     * @return 返回缓存数据和缓存是否存在
     */
    <T> CacheResult<T> findCacheData(TaskParams params, Class entityClass);

    /**
     *  添加缓存
     * @param params 请求相关参数
     * @param t  缓存数据
     */
    void addCacheData(TaskParams params, Object t);

    /**
     *  移除缓存
     * @param params 请求相关参数
     */
    void removeCache(TaskParams params);

    /**
     * Pairs a lookup value with a found flag, so a cached null can be told apart from a miss. The
     * no-arg form starts as not found with a null value.
     */
    class CacheResult<T> {
        private boolean found;
        private T value;

        public CacheResult() {
        }

        public CacheResult(T value, boolean found) {
            this.value = value;
            this.found = found;
        }

        public boolean isFound() {
            return found;
        }

        public void setFound(boolean found) {
            this.found = found;
        }

        public T getValue() {
            return value;
        }

        public void setValue(T value) {
            this.value = value;
        }
    }
}
