// Stand-in for the MTOP business layer's listener kind that follows a request's progress.
package com.taobao.tao.remotebusiness;

public interface IRemoteProcessListener extends IRemoteListener {
}
