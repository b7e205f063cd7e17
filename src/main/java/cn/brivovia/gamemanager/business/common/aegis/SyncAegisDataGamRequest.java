/*
 * Sends a datagram token to a fixed server API and only logs the outcome. Nothing is returned, so
 * callers cannot learn the result.
 */
package cn.brivovia.gamemanager.business.common.aegis;

import android.content.Context;

import androidx.annotation.Keep;

import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.NGNetwork;
import cn.brivovia.library.network.impl.NGRequest;

import log.Logger;

public class SyncAegisDataGamRequest {
    /**
     * Returns as soon as the async call is started; both success and failure end only in a log
     * line.
     */
    public static void checkDataGram(Context context, String dataGram) {
        NGRequest request = new NGRequest("mtop.brivovia.cscore.basic.aegis.checkDataGam");
        request.put(AegisKeys.AegisParamKeys.KEY_DATAGRAM_CAMEL, dataGram);

        request.setCallbackWorker(1);

        NGNetwork.getInstance().asyncMtopCall(request, new DataCallback<AegisResult>() {
            @Override
            public void onSuccess(AegisResult result) {
                Logger.debug("onSuccess: " + result.aegisCode);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Logger.warn("onFailure: " + errorCode + " - " + errorMessage);
            }
        });
    }

    @Keep
    public static class AegisResult {
        public int aegisCode;
    }
}
