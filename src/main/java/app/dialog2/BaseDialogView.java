/*
 * Supplies dialog content by inflating a shared frame layout and placing the real content into its
 * content container. That content is either a layout resource inflated on demand or a prebuilt
 * view. The background and key listener are stored and applied in createView, so the background
 * setters take effect only when called before it. The header and footer containers exist only
 * after it.
 */
package app.dialog2;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;

import cn.brivovia.library.uikit.R;

import java.util.Objects;

/**
 * 基础对话框视图
 */
public class BaseDialogView implements DialogContentView {
    private static final String TAG = "h";

    /**
     * Sentinel for layoutRes; while it stays -1, the prebuilt contentView is used instead.
     */
    private static final int NO_LAYOUT = -1;

    private View contentView;
    private int layoutRes = NO_LAYOUT;

    /**
     * 页头容器
     */
    private ViewGroup headerContainer;
    /**
     * 页尾容器
     */
    private ViewGroup footerContainer;
    private int backgroundRes;
    /**
     * Holds a color resource id, not a color value, since createView resolves it through getColor.
     */
    private int backgroundColor;

    private View.OnKeyListener keyListener;

    public BaseDialogView(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public BaseDialogView(View contentView) {
        this.contentView = contentView;
    }

    private void addContent(LayoutInflater inflater, ViewGroup parent, ViewGroup contentView) {
        if (layoutRes != NO_LAYOUT) {
            View realContent = inflater.inflate(layoutRes, parent, false);
            contentView.addView(realContent);
        } else {
            // The prebuilt view is added as is, so it can join only one parent; a second
            // createView would fail in addView.
            contentView.addView(this.contentView);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.ng_dialog_view, parent, false);
        ViewGroup contentView = view.findViewById(android.R.id.content);
        // A background resource wins over a color; zero for both leaves the layout's own
        // background.
        if (backgroundRes != 0) {
            contentView.setBackgroundResource(backgroundRes);
        } else if (backgroundColor != 0) {
            contentView.setBackgroundColor(parent.getResources().getColor(backgroundColor));
        }
        // The key listener is read when each key arrives, so setOnKeyListener may be called after
        // createView.
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Leaves the key unhandled if a key arrives before setOnKeyListener.
                if (keyListener == null) {
                    return false;
                }
                return keyListener.onKey(v, keyCode, event);
            }
        });
        // 添加实际的内容
        addContent(inflater, parent, contentView);

        // Looked up after inflation; addHeaderView and addFooterView need these containers, so
        // they must follow createView.
        headerContainer = view.findViewById(R.id.fl_header_container);
        footerContainer = view.findViewById(R.id.fl_footer_container);
        return view;
    }

    @Override
    public void addFooterView(View footerView) {
        if (footerView == null) {
            return;
        }
        footerContainer.addView(footerView);
    }

    @Override
    public void setBackgroundResource(@DrawableRes int bg) {
        backgroundRes = bg;
    }

    @Override
    public void addHeaderView(View headerView) {
        if (headerView == null) {
            return;
        }
        headerContainer.addView(headerView);
    }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener listener) {
        this.keyListener = listener;
    }
}
