package app.callback;

public interface ReceiveListener {

    /**
     * Gets raw received bytes. onReceiveReq gets a request id as well.
     */
    void onReceiveData(byte[] receivedData);

    /**
     * Receive Req Data
     *
     * @param desc data
     */
    void onReceiveReq(String reqId, byte[] desc);
}
