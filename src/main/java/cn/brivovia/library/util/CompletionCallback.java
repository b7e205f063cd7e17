/*
 * Single-method callback that receives a result of type T when work completes.
 */
package cn.brivovia.library.util;

public interface CompletionCallback<T> {
    void onCompleted(T result);
}
