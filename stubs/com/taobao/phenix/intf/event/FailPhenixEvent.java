// Stand-in for the Phenix image-loading SDK: a load that gave no image.
package com.taobao.phenix.intf.event;

public class FailPhenixEvent {
    private final int resultCode;

    public FailPhenixEvent(int resultCode) {
        this.resultCode = resultCode;
    }

    /** the HTTP status of a failed network load, or -1 */
    public int getResultCode() {
        return resultCode;
    }
}
