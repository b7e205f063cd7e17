// Stand-in for the WindVane hybrid-container SDK: the camera plugin. No camera capture is offered to pages here:
// takePhoto answers with a failure.
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

public class WVCamera extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("takePhoto".equals(action)) {
            takePhoto(callback, params);
            return true;
        }
        return false;
    }

    public void takePhoto(WVCallBackContext callback, String params) {
        WVResult result = new WVResult(WVResult.FAIL);
        result.addData("msg", "camera not available");
        if (callback != null) callback.error(result);
    }
}
