package observer;

import com.taobao.phenix.common.UnitedLog;
import com.taobao.phenix.loader.network.HttpLoader;

import network.api.NetCallbacks;
import network.api.NetResults;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Collects the answer of an image download and hands it to the image loader's callback: any HTTP
 * answer goes to onFinished with its code and body, a request that got none goes to onError.
 * The same type is also the base of stored messages (their common fields below) and holds the
 * challenge style chosen for security checks.
 */
public class WorkObserver implements NetCallbacks.ResponseCodeListener, NetCallbacks.DataListener,
        NetCallbacks.FinishListener {

    /** 安全校验的挑战样式（11、12、13），默认 0 */
    public static int challengeType;

    // 消息公共字段
    public int type;
    public String title;
    public String content;
    public String url;
    public int status;
    public long validStart;
    public long validEnd;
    public String showStart;
    public String showEnd;
    public String bizType;

    private HttpLoader.FinishCallback mCallback;
    private Map<String, String> mAddition;
    private ByteArrayOutputStream mData;
    private int mCode;

    public WorkObserver() {
    }

    public WorkObserver(HttpLoader.FinishCallback callback, Map<String, String> addition) {
        mCallback = callback;
        mAddition = addition;
    }

    @Override
    public boolean onResponseCode(int code, Map<String, List<String>> headers, Object context) {
        mCode = code;
        return true;
    }

    @Override
    public void onDataReceived(NetResults.DataChunk netChunk, Object context) {
        if (mData == null) {
            mData = new ByteArrayOutputStream(netChunk.getTotal() > 0 ? netChunk.getTotal() : 8 * 1024);
        }
        mData.write(netChunk.getBytedata(), 0, netChunk.getSize());
    }

    @Override
    public void onFinished(NetResults.FinishInfo finishevent, Object context) {
        String traceId = mAddition == null ? null : mAddition.get("f-traceId");
        UnitedLog.i("Network", traceId, "image download finished, code=" + finishevent.getHttpCode());
        if (mCallback == null) {
            return;
        }
        if (finishevent.getHttpCode() > 0) {
            byte[] body = mData == null ? new byte[0] : mData.toByteArray();
            int code = mCode > 0 ? mCode : finishevent.getHttpCode();
            mCallback.onFinished(new HttpLoader.ResponseData(code, new ByteArrayInputStream(body), body.length));
        } else {
            mCallback.onError(new IOException("image download failed, code=" + finishevent.getHttpCode()
                    + ", " + finishevent.getDesc()));
        }
    }
}
