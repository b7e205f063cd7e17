/*
 * Gives the view a fixed measured size from two fields, ignoring what the parent's measure specs
 * allow; it starts at 240 by 100 pixels.
 */
package cn.brivovia.library.emoticon.ui;

import android.content.Context;
import android.util.AttributeSet;

import cn.brivovia.library.imageloader.NGImageView;

public class EmoticonAnimatedImageView extends NGImageView {

    private int mWidth = 240;
    private int mHeight = 100;

    public EmoticonAnimatedImageView(Context context) {
        super(context);
    }

    public EmoticonAnimatedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonAnimatedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs are discarded, so match_parent, wrap_content and the parent's limits never
        // change the measured size.
        setMeasuredDimension(mWidth, mHeight);
    }
    /**
     * The new size is used on the next measure pass; this method does not request a layout itself.
     */
    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

}
