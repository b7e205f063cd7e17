// Stand-in for the Phenix image-loading SDK: a listener of one outcome of a load.
package com.taobao.phenix.intf.event;

public interface IPhenixListener<T> {
    /** true when the event was handled */
    boolean onHappen(T event);
}
