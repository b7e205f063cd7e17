package cn.brivovia.library.uikit.generic;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's RecyclerView.
 */
public class NGRecyclerView extends RecyclerView {

    public NGRecyclerView(Context context) {
        super(context);
    }

    public NGRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NGRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
