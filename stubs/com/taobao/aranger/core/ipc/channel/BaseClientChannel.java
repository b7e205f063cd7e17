// Stand-in for the ARanger IPC SDK: the client side of a channel to another process.
package com.taobao.aranger.core.ipc.channel;

public abstract class BaseClientChannel {
}
