package listmodel;

import cn.brivovia.library.network.ListDataCallback;

/**
 * The data side of a paged list: the first page on refresh, then one page more per loadNext.
 *
 * @param <T> what one page holds
 * @param <P> the page info that comes with it
 */
public interface BaseListModel<T, P> {

    boolean hasNext();

    void loadNext(ListDataCallback<T, P> callback);

    /**
     * @param force true to fetch again rather than answer from a cache
     */
    void refresh(boolean force, ListDataCallback<T, P> callback);
}
