// Stand-in for the WindVane hybrid-container SDK: the base of managers that prepare web views ahead of use.
package android.taobao.windvane.extra.uc.preRender;

import android.content.Context;

import java.util.Map;

public abstract class BasePreInitManager<T> {
    /**
     * The view prepared ahead for the url, or null. The stand-in prepares none (there is no UC core
     * to warm up), so callers always build the page themselves.
     */
    public T getPreRender(String url, Context context, Map<String, String> params) {
        return null;
    }
}
