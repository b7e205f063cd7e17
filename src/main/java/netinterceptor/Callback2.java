package netinterceptor;

import java.util.List;
import java.util.Map;

import anetwork.channel.aidl.DefaultFinishEvent;
import netbytes.DataChunk;

/**
 * Response events of one request, in order: code and headers, body chunks, finish.
 */
public interface Callback2 {

    void onResponseCode(int code, Map<String, List<String>> headers);

    /**
     * @param index 1 for the first chunk of a body
     */
    void onDataReceived(int index, int total, DataChunk dataChunk);

    void onFinish(DefaultFinishEvent finishEvent);
}
