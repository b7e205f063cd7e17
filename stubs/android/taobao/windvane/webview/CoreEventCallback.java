// Stand-in for the WindVane hybrid-container SDK: told when the rendering core is ready.
package android.taobao.windvane.webview;

public class CoreEventCallback {
    public void onUCCorePrepared() {
    }
}
