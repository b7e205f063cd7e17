// Stand-in for the Weaver page-messaging SDK: a subscriber of a message channel (b: its channel
// name, c: receives a message).
package com.taobao.weaver.broadcast;

public abstract class a_2 {
    public abstract String b();

    public abstract void c(Object message);
}
