package cn.brivovia.library.network;

import cn.brivovia.library.network.impl.ErrorResponse;

/**
 * A DataCallback whose failures arrive as one ErrorResponse (code, message, type, description).
 */
public abstract class DataCallback2<T> implements DataCallback<T> {

    public abstract void handleFailure(ErrorResponse errorResponse);

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        handleFailure(new ErrorResponse(ErrorResponse.parseCode(errorCode), errorMessage));
    }
}
