package app.dialog2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;

/**
 * 对话框内容视图
 */
public interface DialogContentView {

    /**
     * 创建视图
     */
    View createView(LayoutInflater inflater, ViewGroup parent);

    /**
     * 添加一个页尾
     */
    void addFooterView(View footerView);

    /**
     * 设置背景
     */
    void setBackgroundResource(@DrawableRes int bg);

    /**
     * 添加一个页头
     */
    void addHeaderView(View headerView);

    /**
     * 设置背景颜色
     */
    void setBackgroundColor(int color);

    /**
     * 设置组件监听事件
     */
    void setOnKeyListener(View.OnKeyListener listener);


}
