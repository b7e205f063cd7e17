// Stand-in for the Taobao UI kit's view feature: a piece of behaviour added to a view (a shape, an
// image load) that knows the view it is attached to.
package feature;

import android.view.View;

public abstract class ViewFeature<T extends View> {
    private T host;

    public void setHost(T host) {
        this.host = host;
    }

    public T getHost() {
        return host;
    }
}
