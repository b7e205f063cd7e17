/*
 * Shows dialog content as a ListView inflated from ng_dialog_list and reports row clicks through
 * an OnItemClickCallback. createView creates and stores the ListView, applying any background set
 * before it. setAdapter, addHeaderView and addFooterView all act on that stored ListView, so they
 * need createView first. The object itself is the ListView's item-click listener.
 */
package app.dialog2;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.annotation.DrawableRes;

import cn.brivovia.library.uikit.R;

import java.util.Objects;

public class ListDialogViewImpl implements ListDialogView, AdapterView.OnItemClickListener {

    private static final String TAG = ListDialogViewImpl.class.getSimpleName();
    /**
     * 条目点击的监听回调
     */
    private OnItemClickCallback itemClickListener;

    /**
     * 列表视图
     */
    private ListView listView;

    /**
     * 背景资源
     */
    private int backgroundRes;

    private int backgroundColor;

    private View.OnKeyListener keyListener;

    @Override
    public void setAdapter(BaseAdapter adapter) {
        // Needs createView to have run, as listView is only assigned there.
        listView.setAdapter(adapter);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.ng_dialog_list, parent, false);
        ListView listView = view.findViewById(android.R.id.list);
        this.listView = listView;
        if (backgroundRes != 0) {
            listView.setBackgroundResource(backgroundRes);
        } else if (backgroundColor != 0) {
            // backgroundColor is a color resource id resolved through getColor, and a resource
            // background is preferred over it.
            listView.setBackgroundColor(parent.getResources().getColor(backgroundColor));
        }
        listView.setOnItemClickListener(this);
        // Reads keyListener on each key, so the listener may be set after createView.
        listView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Leaves the key unhandled if a key arrives before setOnKeyListener.
                if (keyListener == null) {
                    return false;
                }
                return keyListener.onKey(v, keyCode, event);
            }
        });
        return view;
    }

    @Override
    public void addFooterView(View footerView) {
        if (footerView == null) {
            return;
        }

        listView.addFooterView(footerView);
    }

    @Override
    public void setOnItemClickListener(OnItemClickCallback itemClick) {
        this.itemClickListener = itemClick;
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
        listView.addHeaderView(headerView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemClickListener == null) {
            return;
        }
        // Positions are shifted past header rows. With one header, the first adapter row arrives
        // as 1 and is reported as 0, and a click on the header itself is reported as -1. The item
        // data is taken from the parent at the raw position.
        itemClickListener.onItemClick(parent.getItemAtPosition(position), view, position - listView.getHeaderViewsCount());
    }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener listener){
        this.keyListener = listener;
    }
}
