// Stand-in for the downloader SDK's task listener.
package com.taobao.downloader.request.task;

public interface TaskListener {
}
