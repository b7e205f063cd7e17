/*
 * Binds the post title to an editable row. On focus it records the row as the cursor position and
 * broadcasts a forum_focus_change notification targeting the title. Binding sets the text and
 * attaches the shared text watcher; when this row is the last edited one, it restores focus with
 * the caret at the end. Unlike the content row, it sets no key listener and no hint.
 */
package cn.brivovia.gamemanager.modules.community.post.edit.viewholder;

import android.view.View;

import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.post.edit.model.ThreadTextWatcherUtil;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.ThreadTitle;
import cn.brivovia.gamemanager.modules.community.post.edit.view.ForumEditText;
import cn.brivovia.library.util.DensityUtil;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import bundle.BundleBuilder;

public class TitleEditTextViewHolder extends BaseEditTextViewHolder<ThreadTitle> {
    private ThreadTitle mData;
    private View mDivider;
    private int mGameId;

    public TitleEditTextViewHolder(View itemView) {
        super(itemView);
        mDivider = $(R.id.divider);
    }

    public static int getLayoutResId() {
        return R.layout.forum_thread_edit_title_edittext_item;
    }

    @Override
    public void onBindItemData(final ThreadTitle threadTitle) {
        super.onBindItemData(threadTitle);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Unlike the content row, no soft keyboard is shown here when focus arrives.
                if (hasFocus) {
                    mThreadContentDataManager.setCursorIndex(getItemPosition());
                }

                FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.obtain("forum_focus_change", new BundleBuilder().putBoolean(ForumEditText.KEY_HAS_FOCUS, hasFocus).putInt(ForumEditText.KEY_FOCUS_TARGET, ForumEditText.FOCUS_TITLE).create()));
            }
        });

        mData = threadTitle;
        mGameId = threadTitle.getGameId();
        editText.setText(threadTitle.getText());

        // Added after setText, so the initial title does not reach the watcher.
        editText.addTextChangedListener(ThreadTextWatcherUtil.INSTANCE.getTextWatcher(mThreadContentDataManager));

        int pos = getLayoutPosition();
        // The index is reset to -1 first so that focus is restored only on this bind; the posted
        // work places the caret after the last character.
        if (pos == mThreadContentDataManager.getLastEditedIndex()) {
            mThreadContentDataManager.setLastEditedIndex(-1);
            editText.post(new Runnable() {
                @Override
                public void run() {
                    editText.requestFocus();
                    editText.setSelection(editText.getText().length());
                    DensityUtil.showSoftInput(editText.getContext(), editText);
                }
            });
        }
    }

}
