// Stand-in for the MTOP business layer's listener kind that hears cached answers.
package com.taobao.tao.remotebusiness;

public interface IRemoteCacheListener extends IRemoteListener {
}
