package network.api;

import anetwork.channel.aidl.ParcelableInputStream;

import java.util.List;
import java.util.Map;

/**
 * Groups the callback types. Each extends NetCallback, so any of them can be passed where
 * NetCallback is expected, as in executeAsync.
 */
public class NetCallbacks {
	/**
	 * 接收Header回调
	 */
	public interface ResponseCodeListener extends NetCallback {
		public boolean onResponseCode(int code, Map<String,List<String>> headers, Object context);
	}

	/**
	 * 接收Data回调
	 */
	public interface DataListener extends NetCallback {
		public void onDataReceived(NetResults.DataChunk netChunk, Object context);
	}

	/**
	 * 请求完成回调
	 */
	public interface FinishListener extends NetCallback {
		public void onFinished(NetResults.FinishInfo finishevent, Object context);
	}

	public interface StreamListener extends NetCallback {
		public void onStreamReceived(ParcelableInputStream stream, Object connection);
	}
}
