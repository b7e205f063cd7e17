/*
 * Generic callback delivering a result list, or a failure code and message.
 */
package app.login4;

import java.util.List;

public interface ResultCallback<T> {

    void onFailed(int code, String message);

    void onSucceeded(List<T> list);
}
