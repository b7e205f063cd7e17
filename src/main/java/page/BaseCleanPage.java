package page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.junk.GroupDataList;

/**
 * One page of the cleaner frame (scan, clear, result). ModuleFactory builds it into the frame's
 * container, the ModuleHost shows and hides it; all pages share the frame's request and tool bar.
 * The view is created on the first show.
 */
public abstract class BaseCleanPage {

    private Context context;
    private ViewGroup container;
    private ModuleHost host;
    private String moduleTag;
    private GroupDataList request;
    private View toolBar;
    private View contentView;
    private boolean visible;

    void attach(Context context, ViewGroup container, ModuleHost host) {
        this.context = context;
        this.container = container;
        this.host = host;
    }

    public void setModuleTag(String moduleTag) {
        this.moduleTag = moduleTag;
    }

    public String getModuleTag() {
        return moduleTag;
    }

    public void setRequest(GroupDataList request) {
        this.request = request;
    }

    public void setToolBar(View toolBar) {
        this.toolBar = toolBar;
    }

    public Context getContext() {
        return context;
    }

    public Context getPageContext() {
        return context;
    }

    /** The request that the frame shares among its pages. */
    public GroupDataList getModel() {
        return request;
    }

    public GroupDataList getGroupList() {
        return request;
    }

    public GroupDataList getPageData() {
        return request;
    }

    public ModuleHost getPageManager() {
        return host;
    }

    /** Null until the page was first shown. */
    public View getContentView() {
        return contentView;
    }

    public boolean isPageActive() {
        return visible;
    }

    /** Colours the tool bar and the page behind the content. */
    public void setPageColor(int color) {
        if (toolBar != null) {
            toolBar.setBackgroundColor(color);
        }
        if (contentView != null) {
            contentView.setBackgroundColor(color);
        }
    }

    public void setHeaderColor(int color) {
        setPageColor(color);
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    /** Called on each show and hide. */
    public void onVisibleChanged(boolean show) {
    }

    /** The same moment as onVisibleChanged: shown pages take the request's data, hidden ones let go. */
    public void onDataLoaded(boolean loaded) {
    }

    /** True when the page handles back itself. */
    public boolean onBackPressed() {
        return false;
    }

    void setVisible(boolean show) {
        if (show == visible) {
            return;
        }
        if (show && contentView == null) {
            contentView = createView(LayoutInflater.from(context), container);
            container.addView(contentView);
        }
        visible = show;
        if (contentView != null) {
            contentView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        onVisibleChanged(show);
        onDataLoaded(show);
    }

    void destroy() {
        setVisible(false);
        if (contentView != null && container != null) {
            container.removeView(contentView);
        }
        contentView = null;
    }
}
