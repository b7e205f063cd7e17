package app.oss2;

import cn.gardero.oss.sdk.ClientException;
import cn.gardero.oss.sdk.ServiceException;
import cn.gardero.oss.sdk.model.OSSRequest;

import oss.request.OssModelBase;

/**
 * Reports how a request ended. On failure, the client-side and service-side exceptions arrive as
 * separate arguments.
 */
public interface OssCallback<T1 extends OSSRequest, T2 extends OssModelBase> {

    /**
     * callback for success
     *
     * @param request  {@link OSSRequest}
     * @param response {@link OssModelBase}
     */
    void onSuccess(T1 request, T2 response);

    /**
     * callback for error
     *
     * @param clientException {@link ClientException}
     * @param serviceException {@link ServiceException}
     */
    void onFailure(T1 request, ClientException clientException, ServiceException serviceException);
}
