/*
 * Shows a draggable round debug button over an activity's content view, and a tap on it opens or
 * closes a debug tools panel inside an H5 page. The constructor inflates the panel once per
 * content view, adds it full size, and wires the button's touches to onTouch. One second later it
 * re-attaches the panel so it sits above views added in the meantime. onTouch moves the button
 * within its parent and passes every event to a GestureDetector whose TapListener calls toggle,
 * which switches between open and close. open and close flip the opened flag and post an action
 * notification to the page's web view, which is either given directly or found through the
 * AppController. release cancels the pending re-attach and detaches the view.
 */
package app.debug;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.IWVWebView;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.sdk.pha.adapter.R;
import com.r2.diablo.sdk.pha.adapter.h5.PHAAdapterWebView;
import com.taobao.pha.core.controller.AppController;
import com.taobao.pha.core.ui.view.DefaultPageView;
import com.taobao.pha.core.ui.view.IPageView;

import java.util.ArrayList;
import java.util.List;

public class DebugPanel implements View.OnTouchListener {


    private final List<String> pathHistory = new ArrayList<>();
    private final List<JSONObject> logEntries = new ArrayList<>();
    private final Activity activity;
    private final String pageName;
    private final GestureDetector gestureDetector;
    private String title;
    private View panelView;
    private boolean showing;
    private AppController appController;
    private IWVWebView webView;
    private boolean opened = false;
    private boolean initialized = false;
    private JSONObject pendingLog = null;
    private int lastX;
    private ViewGroup rootContainer;
    private Handler mainHandler;
    private boolean dragging;
    private int lastY;
    private TextView infoView;

    public DebugPanel(Activity activity, AppController appController, String pageName) {
        // Uses the activity's android.R.id.content view as the root and passes no web view, so the
        // web view is always looked up through the AppController.
        this(activity, null, appController, (ViewGroup) activity.findViewById(android.R.id.content), pageName);
    }

    /**
     * 把按钮展示到根视图上
     */
    public static void attachPanel(DebugPanel debugPanel) {
        debugPanel.attachToRoot();
    }


    public static void togglePanel(DebugPanel p) {
        p.toggle();
    }

    /**
     * Converts density-independent pixels to pixels with the display metrics, truncating toward
     * zero; for example, 10 dp at density 3.0 gives 30.
     */
    private int dpToPx(Context ctx, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                ctx.getResources().getDisplayMetrics());
    }


    /**
     * Prefers the web view given to the constructor. Otherwise it unwraps the inner IWVWebView of
     * the current page when that page is a DefaultPageView backed by a PHAAdapterWebView, and
     * returns null in every other case. The looked-up view is not stored in the field, so each
     * call repeats the lookup.
     */
    private IWVWebView findWebView() {
        if (webView != null) {
            return webView;
        }
        if (this.appController == null || this.appController.getCurrentPageViewController() == null) {
            return null;
        }
        IPageView pageView = this.appController.getCurrentPageViewController().g();
        if (pageView != null && pageView instanceof DefaultPageView) {
            DefaultPageView dp = (DefaultPageView) pageView;
            if (dp.getWebView() instanceof PHAAdapterWebView) {
                return ((PHAAdapterWebView) dp.getWebView()).getWebView();
            }
        }

        return null;
    }

    private void attachToRoot() {
        // panelView is null when the constructor found an existing tagged panel, so this instance
        // has nothing to attach.
        if (panelView == null) {
            return;
        }
        if (panelView.getParent() instanceof ViewGroup) {
            ((ViewGroup) panelView.getParent()).removeView(panelView);
        }
        // Removing the panel and adding it again puts it last among the content view's children,
        // so it is drawn above views added after it.
        rootContainer = (ViewGroup) (activity.findViewById(android.R.id.content));
        rootContainer.removeView(panelView);
        rootContainer.addView(panelView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void toggle() {
        if (opened) {
            this.close();
        } else {
            this.open();
        }
    }

    public void release() {
        if (panelView == null) {
            return;
        }
        // Drops the pending one-second attach so it cannot put the panel back after release.
        mainHandler.removeCallbacksAndMessages(null);

        if (panelView.getParent() instanceof ViewGroup) {
            ((ViewGroup) panelView.getParent()).removeView(panelView);
        }


        if (webView != null) {
            webView = null;
        }

        if (appController != null) {
            appController = null;
        }
    }


    public void close() {
        if (!opened) {
            return;
        }
        // The flag flips even when no web view is found, so the next tap calls open rather than
        // retrying close.
        opened = false;
        IWVWebView webView = this.findWebView();
        if (webView != null) {
            JSONObject data = new JSONObject();
            data.put("action", "close");
            WVStandardEventCenter.postNotificationToJS(webView, "__event_open_debug_tools_panel__", data.toJSONString());
        }

    }

    public boolean isShowing() {
        return showing;
    }


    public void open() {
        if (opened) {
            return;
        }
        opened = true;
        // Runs before notifying the page, so the panel is first moved above any views added since
        // it was last attached.
        attachToRoot();
        IWVWebView webView = this.findWebView();
        if (webView != null) {
            JSONObject data = new JSONObject();
            data.put("action", "open");
            WVStandardEventCenter.postNotificationToJS(webView, "__event_open_debug_tools_panel__", data.toJSONString());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Bounds come from the button's parent, so dragging keeps the button inside that
        // container.
        int height = ((View) v.getParent()).getHeight();
        int width = ((View) v.getParent()).getWidth();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas use raw screen coordinates because the view's own local coordinates shift
                // as it moves.
                int dx = (int) (event.getRawX() - lastX);
                int dy = (int) (event.getRawY() - lastY);
                //里面的left，top表示的是相对父布局的值
                int t = v.getTop() + dy;
                int l = v.getLeft() + dx;

                //下面判断移动是否超出父布局
                if (t <= 0) {
                    t = 0;
                }
                if (t >= height - v.getHeight()) {
                    t = height - v.getHeight();
                }
                if (l <= 0) {
                    l = 0;
                }
                if (l >= width - v.getWidth()) {
                    l = width - v.getWidth();
                }

                // layout moves the view at once, but the next layout pass would put it back;
                // ACTION_UP stores the position in the margins so it persists.
                v.layout(l, t, v.getWidth() + l, v.getHeight() + t);

                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                int left = v.getLeft();
                // Keeps the gap below the button rather than its top; for example, top 1770,
                // height 150 and parent height 1920 give bottom 0. The cast requires the button's
                // layout params to be FrameLayout.LayoutParams.
                int bottom = height - (v.getTop() + v.getHeight());
                //固定左边距和下边距
                ((FrameLayout.LayoutParams) v.getLayoutParams()).setMargins(left, 0, 0, bottom);
            default:
                break;
        }
        // Every event, including drag events, also goes to the gesture detector so that a single
        // tap toggles the panel. Returning true keeps this view receiving the rest of the gesture.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            DebugPanel.togglePanel(DebugPanel.this);
            return true;
        }
    }

    public DebugPanel(Activity activity, IWVWebView webView, String pageName) {
        this(activity, webView, null, (ViewGroup) (activity.findViewById(android.R.id.content)), pageName);
    }

    public DebugPanel(final Activity activity, IWVWebView webView, AppController appController, ViewGroup rootContainer, String pageName) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.appController = appController;
        this.webView = webView;
        this.gestureDetector = new GestureDetector(activity, new TapListener());
        this.activity = activity;
        this.pageName = pageName;
        this.rootContainer = rootContainer;

        // A view tagged with this class already in the container means a panel exists. This
        // instance then returns with panelView null, and attachToRoot and release do nothing for
        // it.
        if (this.rootContainer.findViewWithTag(DebugPanel.class) != null) {
            return;
        }

        this.panelView = LayoutInflater.from(activity).inflate(R.layout.pha_debug_panel, null, false);
        this.panelView.setTag(DebugPanel.class);

        this.rootContainer.addView(this.panelView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Only the round button handles touches; no listener is set here on the full-size panel
        // itself.
        this.panelView.findViewById(R.id.button_round).setOnTouchListener(this);


        // Posted on the main looper, so the attach runs on the UI thread one second later, after
        // views added meanwhile are in place.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                attachPanel(DebugPanel.this);
            }
        }, 1000);

    }
}
