package popupnode;

import android.view.View;

import cn.brivovia.gamemanager.business.common.popwindow.BasePopWindow;

/**
 * Wraps a pop window node: a click on the pop window can stand for a click on the anchor view, and
 * a pop window shown on a list item goes away when the item leaves the screen.
 */
public class ProxyClickNode implements PopupNode {

    private final PopupNodeParams node;
    private final boolean proxyClick;
    private final boolean inRecycleView;

    public ProxyClickNode(PopupNodeParams node, boolean proxyClick, boolean inRecycleView) {
        this.node = node;
        this.proxyClick = proxyClick;
        this.inRecycleView = inRecycleView;
    }

    @Override
    public void show() {
        final View anchor = node.getAnchorView();
        if (proxyClick) {
            node.setClickListener(new BasePopWindow.PopWindowClickListener() {
                @Override
                public void onPopWindowClick() {
                    destroyNode();
                    if (anchor != null) {
                        anchor.performClick();
                    }
                }

                @Override
                public void onPopWindowCloseClick() {
                    destroyNode();
                }
            });
        }
        if (inRecycleView && anchor != null) {
            anchor.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    destroyNode();
                }
            });
        }
        node.show();
    }

    @Override
    public boolean isNodeShowing() {
        return node.isNodeShowing();
    }

    @Override
    public void destroyNode() {
        node.destroyNode();
    }

    @Override
    public String getShowFragmentName() {
        return node.getShowFragmentName();
    }
}
