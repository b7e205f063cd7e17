// Stand-in for the RxModel pipeline of the Phenix SDK: the consumer of a pipeline step's output.
package com.taobao.rxm.consume;

public interface Consumer<OUT, CONTEXT> {
    CONTEXT getContext();

    void onNewResult(OUT result, boolean isLast);

    void onProgressUpdate(float progress);

    void onCancellation();

    void onFailure(Throwable throwable);
}
