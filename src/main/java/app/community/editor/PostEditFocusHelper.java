/*
 * Finds the editor views of the post list inside a RecyclerView and moves focus and the soft
 * keyboard between them, using positions taken from the shared PostContentList. Lookups go through
 * the views currently attached to the layout, so an item scrolled off screen yields null and the
 * callers then do nothing. setCursorDrawable separately swaps the text cursor drawable of any
 * EditText through reflection.
 */
package app.community.editor;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.post.edit.viewholder.BaseEditTextViewHolder;
import cn.brivovia.gamemanager.modules.community.post.edit.viewholder.ContentEditTextViewHolder;
import cn.brivovia.library.util.DensityUtil;

import java.lang.reflect.Field;

public class PostEditFocusHelper {

    private RecyclerView recyclerView;
    private PostContentList editContents;

    public PostEditFocusHelper(RecyclerView recyclerView, PostContentList editContents) {
        this.recyclerView = recyclerView;
        this.editContents = editContents;
    }

    /**
     * 通过反射设置光标样式
     */
    public static void setCursorDrawable(EditText editText) {
        // Any failure, such as the private field being absent on this platform version, is
        // swallowed and the default cursor stays.
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(editText, R.drawable.forum_edit_cursor);
        } catch (Exception ignore) {
        }
    }

    public EditText getFirstContentEditText() {
        // getChildAt counts attached views, not adapter positions, so child 1 is the second item
        // in the list only while the list is scrolled to the top.
        View itemView = recyclerView.getChildAt(1);
        if (itemView != null) {
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(itemView);
            if (viewHolder instanceof ContentEditTextViewHolder) {
                return ((ContentEditTextViewHolder)viewHolder).editText;
            }
        }
        return null;
    }

    /**
     * The editor in the list that holds focus now, title or paragraph; null when none does.
     */
    public EditText getFocusedEditText() {
        View focused = recyclerView.findFocus();
        return focused instanceof EditText ? (EditText) focused : null;
    }

    public EditText getCursorEditText() {
        // The cursor index is matched against layout positions, so the result is null when that
        // row is off screen or is not a ContentEditTextViewHolder.
        RecyclerView.ViewHolder viewHolder = findViewHolderAt(editContents.getCursorIndex());
        if (viewHolder != null && viewHolder instanceof ContentEditTextViewHolder) {
            return ((ContentEditTextViewHolder) viewHolder).editText;
        }
        return null;
    }

    public EditText getTitleEditText() {
        // Child 0 is the first list item only while the list is scrolled to the top.
        View itemView = recyclerView.getChildAt(0);
        if (itemView != null) {
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(itemView);
            if (viewHolder instanceof ContentEditTextViewHolder) {
                return ((ContentEditTextViewHolder)viewHolder).editText;
            }
        }
        return null;
    }

    /**
     * 根据位置获取viewholder
     */
    public RecyclerView.ViewHolder findViewHolderAt(int position) {
        // Scans only attached children and compares layout positions, so the cost follows the
        // number of visible rows.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int count = layoutManager.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = layoutManager.getChildAt(i);
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(itemView);
            if (viewHolder != null && position == viewHolder.getLayoutPosition()) {
                return viewHolder;
            }
        }
        return null;
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // Uses the window token of the cursor row's editor; when that row is not attached, the
        // keyboard is left as it is.
        EditText editText = getCursorEditText();
        if (editText != null) {
            DensityUtil.hideKeyboard(editText.getContext(), editText.getWindowToken());
        }
    }

    public void showKeyboardForFocusedEdit() {
        // Tests holders against BaseEditTextViewHolder, a wider type than the
        // ContentEditTextViewHolder checks elsewhere, and shows the keyboard for each focused
        // editor found.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int count = layoutManager.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = layoutManager.getChildAt(i);
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(itemView);
            if (viewHolder != null) {
                if (viewHolder instanceof BaseEditTextViewHolder) {
                    EditText editText = ((BaseEditTextViewHolder)viewHolder).editText;
                    if (editText.isFocused()) {
                        DensityUtil.showKeyboard(editText.getContext(), editText);
                    }
                }
            }
        }
    }

    /**
     * 为保存的最后编辑的editText获取焦点
     */
    public void focusLastEditedText() {
        //获取最后编辑的item
        int targetIndex = editContents.getLastEditedIndex();
        // A stored index of -1 skips focusing; otherwise the row must be attached and hold a
        // ContentEditTextViewHolder, which gets focus before the keyboard is shown.
        if (targetIndex == -1) {
            return;
        }
        //获取目标viewholder
        RecyclerView.ViewHolder viewHolder = findViewHolderAt(targetIndex);
        if (viewHolder == null) {
            return;
        }
        //获取目标viewholder中的edittext
        if (viewHolder instanceof ContentEditTextViewHolder) {
            EditText editText = ((ContentEditTextViewHolder)viewHolder).editText;
            //尝试获取焦点,并显示键盘
            editText.requestFocus();
            DensityUtil.showKeyboard(editText.getContext(), editText);
        }
    }
}
