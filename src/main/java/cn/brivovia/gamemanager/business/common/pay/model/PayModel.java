/*
 * Asks the network layer, on a background task, for the authorization parameters named by the
 * request and passes either the failure code and message or the returned data straight to the
 * caller's callback.
 */
package cn.brivovia.gamemanager.business.common.pay.model;

import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.NGNetwork;
import cn.brivovia.library.network.impl.NGRequest;

import app.threads2.TaskExecutors;

public class PayModel {

    public static void fetchAlipayAuthV2Params(final DataCallback<GetAlipayAuthV2Params> callback) {
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                // The request is built and sent inside the executor task rather than on the
                // calling thread, and the callback is invoked on whatever thread the network layer
                // delivers its result.
                NGRequest request = new NGRequest("mtop.brivovia.cscore.safe.getAlipayAuthV2Params");
                NGNetwork.getInstance().asyncMtopCall(request, new DataCallback<GetAlipayAuthV2Params>() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(GetAlipayAuthV2Params data) {
                        callback.onSuccess(data);
                    }
                });
            }
        });
    }
}
