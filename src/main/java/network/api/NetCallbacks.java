package network.api;

import anetwork.channel.aidl.ParcelableInputStream;

import java.util.List;
import java.util.Map;

/**
 * Groups the callback types. Each extends UpdateInfo, so any of them can be passed where
 * UpdateInfo is expected, as in executeAsync.
 */
public class NetCallbacks {
	/**
	 * 接收Header回调
	 */
	public interface ResponseCodeListener extends UpdateInfo {
		public boolean onResponseCode(int code, Map<String,List<String>> headers, Object context);
	}

	/**
	 * 接收Data回调
	 */
	public interface DataListener extends UpdateInfo {
		public void onDataReceived(NetResults.DataChunk netChunk, Object context);
	}

	/**
	 * 请求完成回调
	 */
	public interface FinishListener extends UpdateInfo {
		public void onFinished(NetResults.FinishInfo finishevent, Object context);
	}

	public interface StreamListener extends UpdateInfo {
		public void onStreamReceived(ParcelableInputStream stream, Object connection);
	}
}
