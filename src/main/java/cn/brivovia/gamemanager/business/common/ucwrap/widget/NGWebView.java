package cn.brivovia.gamemanager.business.common.ucwrap.widget;

import android.content.Context;
import android.os.Looper;
import android.taobao.windvane.extra.core.WVCore;
import com.r2.diablo.base.webview.DiabloUCWebView;
import android.util.AttributeSet;
import android.view.View;

import com.r2.diablo.base.webview.IWVBridgeSource;

import java.util.UUID;

import bridge.BridgeHost;

/**
 * 应用内 H5 页用的 WebView(UC 内核): 带唯一 id, 可限高, 记着所在页面(给 JSBridge 用)
 */
public class NGWebView extends DiabloUCWebView {

    /**
     * 唯一ID, 用于打点时定位这个 WebView
     */
    private final String mWebViewId = UUID.randomUUID().toString();

    /** 预加载出来的(还没被页面取走过) */
    public boolean isPreLoad;

    private boolean mDestroyed;
    /** -1 不限高 */
    private int mMaxHeight = -1;
    private BridgeHost mBridgeSource;
    private IWVBridgeSource mWVBridgeSource;

    public NGWebView(Context context) {
        super(context);
    }

    public NGWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NGWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * UC 内核是否已可用
     */
    public static boolean isU3Inited() {
        return WVCore.getInstance().isUCSupport();
    }

    public String getWebViewId() {
        return mWebViewId;
    }

    /**
     * 执行一段 JS; 不在主线程时切到主线程
     */
    public void callJS(final String js) {
        if (mDestroyed || js == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl("javascript:" + js);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!mDestroyed) {
                        loadUrl("javascript:" + js);
                    }
                }
            });
        }
    }

    public void setBridgeSource(BridgeHost bridgeSource) {
        mBridgeSource = bridgeSource;
    }

    public BridgeHost getBridgeSource() {
        return mBridgeSource;
    }

    public void setWVBridgeSource(IWVBridgeSource bridgeSource) {
        mWVBridgeSource = bridgeSource;
    }

    public IWVBridgeSource getWVBridgeSource() {
        return mWVBridgeSource;
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mMaxHeight > 0 && getMeasuredHeight() > mMaxHeight) {
            setMeasuredDimension(getMeasuredWidth(), mMaxHeight);
        }
    }

    @Override
    public void destroy() {
        mDestroyed = true;
        mBridgeSource = null;
        mWVBridgeSource = null;
        super.destroy();
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public boolean isDestroied() {
        return mDestroyed;
    }
}
