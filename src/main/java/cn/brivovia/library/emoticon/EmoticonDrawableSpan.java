package cn.brivovia.library.emoticon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import java.io.InputStream;

import cn.brivovia.library.uikit.generic.NGScheme;

/**
 * 表情图片 Span: path 为表情缩略图 (file:// 或 assets://), id 为图片边长, size 为所在行高 (px).
 * 图片按边长缩放并在行内底部对齐; 读取失败时画一个透明的同尺寸占位.
 */
public class EmoticonDrawableSpan extends DynamicDrawableSpan {

    private final Context mContext;
    private final String mPath;
    private final int mId;
    private final int mSize;
    private Drawable mDrawable;

    public EmoticonDrawableSpan(Context context, String path, int id, int size) {
        super(ALIGN_BOTTOM);
        mContext = context;
        mPath = path;
        mId = id;
        mSize = size;
    }

    public String getPath() {
        return mPath;
    }

    public int getId() {
        return mId;
    }

    public int getSize() {
        return mSize;
    }

    @Override
    public Drawable getDrawable() {
        if (mDrawable == null) {
            Bitmap bitmap = decode();
            mDrawable = bitmap != null ? new BitmapDrawable(mContext.getResources(), bitmap) : new ColorDrawable(0);
            int edge = mId > 0 ? mId : mSize;
            mDrawable.setBounds(0, 0, edge, edge);
        }
        return mDrawable;
    }

    private Bitmap decode() {
        if (mPath == null) {
            return null;
        }
        if (NGScheme.ASSETS.belongsTo(mPath)) {
            try (InputStream in = mContext.getAssets().open(NGScheme.ASSETS.crop(mPath))) {
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                return null;
            }
        }
        return BitmapFactory.decodeFile(NGScheme.FILE.crop(mPath));
    }
}
