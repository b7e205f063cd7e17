/*
 * Public entry point that exposes the library's version name and build stamp as strings and hands
 * out the shared download manager implementation.
 */
package cn.uc.downloadlib;

import cn.uc.downloadlib.logic.UCDownloadManagerImpl;

public final class UCDownloadManager {
	public static final String VERSION = BuildConfig.VERSION_NAME;
	public static final String BUILD = String.valueOf(BuildConfig.BUILD_TIMESTAMP);

	public static IUCDownloadManager getInstance() {
		return UCDownloadManagerImpl.getInstance();
	}
}
