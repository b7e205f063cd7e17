// Stand-in for the ARanger IPC SDK: the side of a channel that reaches a remote process.
package com.taobao.aranger.core.ipc.channel;

public abstract class BaseRemoteChannel {
}
