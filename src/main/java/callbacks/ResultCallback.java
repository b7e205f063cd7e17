/*
 * Receives an ApiResponse through a single dispatch method.
 */
package callbacks;

import response.ApiResponse;

public interface ResultCallback {
    void dispatch(ApiResponse response);
}
