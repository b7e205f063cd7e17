/*
 * Wraps a root view and sets properties on its children by id. Each lookup is cached in a
 * SparseArray, so findViewById runs once per id. Every setter resolves its child through findView,
 * casts it to the widget type the call needs, and returns this so calls can be chained. The
 * context is used only to resolve color resources.
 */
package app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ui.list.callback.ViewFoundCallback;

public class ViewHelper {
    private final Context context;
    /**
     * Maps a view id to the child found under root. A null result is stored too, but get then
     * returns null again, so that id is looked up anew next time.
     */
    private final SparseArray<View> views;
    private View root;

    public ViewHelper(Context context, View root) {
        this.context = context;
        views = new SparseArray<>();
        this.root = root;
    }

    public ViewHelper setTypeface(int viewId, Typeface typeface) {
        TextView view = findView(viewId);
        view.setTypeface(typeface);
        // ORs subpixel text positioning into the existing paint flags, so flags already set stay
        // set.
        view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        return this;
    }

    public ViewHelper setTypefaceForIds(Typeface typeface, int... viewId) {
        // Gives each id the same typeface and paint flag as setTypeface.
        for (int i : viewId) {
            TextView view = findView(i);
            view.setTypeface(typeface);
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    public ViewHelper setVisible(int viewId, boolean visible) {
        // false uses GONE, so the view also gives up its layout space instead of only being
        // hidden.
        findView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public View getRootView() {
        return root;
    }

    public <T extends View> T getView(int viewId) {
        return findView(viewId);
    }

    public ViewHelper addLinks(int viewId) {
        Linkify.addLinks((TextView) findView(viewId), Linkify.ALL);
        return this;
    }

    /**
     * The cast is unchecked: the caller's target type decides T, so an id whose view is of another
     * type fails with ClassCastException at the caller's assignment. An id not found under root
     * yields null.
     */
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = root.findViewById(viewId);
            // The cache is never cleared, so a view replaced under root after its first lookup
            // still resolves to the old instance.
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHelper setAdapter(int viewId, Adapter adapter) {
        AdapterView view = findView(viewId);
        view.setAdapter(adapter);
        return this;
    }

    @SuppressLint("NewApi")
    public ViewHelper setAlpha(int viewId, float alpha) {
        // View.setAlpha exists from API 11. Older versions imitate it with a zero-length
        // AlphaAnimation that setFillAfter keeps applied once it ends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            findView(viewId).setAlpha(alpha);
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            findView(viewId).startAnimation(alphaAnimation);
        }
        return this;
    }

    public ViewHelper setBackgroundColor(int viewId, int color) {
        findView(viewId).setBackgroundColor(color);
        return this;
    }

    public ViewHelper setBackgroundResource(int viewId, int resource) {
        findView(viewId).setBackgroundResource(resource);
        return this;
    }

    public ViewHelper setChecked(int viewId, boolean checked) {
        Checkable view = findView(viewId);
        view.setChecked(checked);
        return this;
    }

    public ViewHelper setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = findView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public ViewHelper setImageDrawable(int viewId, Drawable drawable) {
        ImageView imageView = findView(viewId);
        imageView.setImageDrawable(drawable);
        return this;
    }

    public ViewHelper setImageResource(int viewId, int imageResource) {
        ImageView imageView = findView(viewId);
        imageView.setImageResource(imageResource);
        return this;
    }

    /**
     * Hands the callback the child cast to ImageView, for work the setters here don't cover.
     */
    public ViewHelper useView(int viewId,
                              @NonNull ViewFoundCallback<ImageView> viewFoundCallback) {
        ImageView view = findView(viewId);
        viewFoundCallback.onFoundView(view);
        return this;
    }

    public ViewHelper setMax(int viewId, int max) {
        ProgressBar view = findView(viewId);
        view.setMax(max);
        return this;
    }

    public ViewHelper setOnClickListener(int viewId,
                                          View.OnClickListener listener) {
        findView(viewId).setOnClickListener(listener);
        return this;
    }

    public ViewHelper setOnLongClickListener(int viewId,
                                              View.OnLongClickListener listener) {
        findView(viewId).setOnLongClickListener(listener);
        return this;
    }

    public ViewHelper setOnTouchListener(int viewId,
                                          View.OnTouchListener listener) {
        findView(viewId).setOnTouchListener(listener);
        return this;
    }

    public ViewHelper setProgress(int viewId, int progress) {
        ProgressBar view = findView(viewId);
        view.setProgress(progress);
        return this;
    }

    public ViewHelper setProgressAndMax(int viewId, int progress, int max) {
        ProgressBar view = findView(viewId);
        // Max is set before progress because ProgressBar clamps progress to the current max. With
        // an old max of 100, setProgressAndMax(id, 150, 200) would otherwise leave progress at
        // 100.
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    public ViewHelper setRating(int viewId, float rating) {
        RatingBar view = findView(viewId);
        view.setRating(rating);
        return this;
    }

    public ViewHelper setRatingAndMax(int viewId, float rating, int max) {
        RatingBar view = findView(viewId);
        // Same order as setProgressAndMax, so the rating is applied against the new max.
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    public ViewHelper setTagWithKey(int viewId, int key, Object value) {
        // Android requires the key to be an application resource id and throws otherwise. The
        // value is stored apart from the one that setTag(value) sets.
        findView(viewId).setTag(key, value);
        return this;
    }

    public ViewHelper setTag(int viewId, Object value) {
        findView(viewId).setTag(value);
        return this;
    }

    public ViewHelper setText(int viewId, String value) {
        TextView view = findView(viewId);
        view.setText(value);
        return this;
    }

    public ViewHelper setTextColor(int viewId, int textColor) {
        TextView view = findView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public ViewHelper setTextColorRes(int viewId, int textColorRes) {
        TextView view = findView(viewId);
        // Takes a color resource id and resolves it through the context. setTextColor, by
        // contrast, takes a color value.
        view.setTextColor(context.getResources().getColor(textColorRes));
        return this;
    }

}
