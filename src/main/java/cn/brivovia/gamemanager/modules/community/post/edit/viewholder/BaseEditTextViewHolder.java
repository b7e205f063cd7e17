/*
 * Base holder for post-editor rows that wrap a ForumEditText with id edit_text; subclasses bind
 * the text and listeners, while this class detaches the shared text watcher when the row is
 * recycled.
 */
package cn.brivovia.gamemanager.modules.community.post.edit.viewholder;

import android.view.View;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.post.edit.model.ThreadTextWatcherUtil;
import cn.brivovia.gamemanager.modules.community.post.edit.view.ForumEditText;

import app.community.editor.PostContentList;

public abstract class BaseEditTextViewHolder<M> extends ItemViewHolder<M> {

    public PostContentList mThreadContentDataManager;
    public ForumEditText editText;

    public BaseEditTextViewHolder(View itemView) {
        super(itemView);

        editText = (ForumEditText)$(R.id.edit_text);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        removeTextWatcher();
    }

    public void removeTextWatcher() {
        // Asks ThreadTextWatcherUtil for the watcher with a null list and removes whatever
        // instance that returns.
        editText.removeTextChangedListener(ThreadTextWatcherUtil.INSTANCE.getTextWatcher(null));
    }

    public void setThreadContentDataManager(PostContentList dataManager) {
        this.mThreadContentDataManager = dataManager;
    }
}
