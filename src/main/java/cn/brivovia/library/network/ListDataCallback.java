package cn.brivovia.library.network;

/**
 * Answer of a paged request: the items of the page and the page info (or paging) that came with it.
 */
public interface ListDataCallback<T, P> {
    void onSuccess(T data, P pageInfo);

    void onFailure(String errorCode, String errorMessage);
}
