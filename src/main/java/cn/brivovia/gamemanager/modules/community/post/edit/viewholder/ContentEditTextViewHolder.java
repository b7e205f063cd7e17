/*
 * Binds one body-text block of the post to an editable row. On focus it records the row as the
 * cursor position and broadcasts a forum_focus_change notification. Delete at the start of the
 * text and Enter are turned into forum_edit_text_del and forum_edit_text_enter notifications so
 * that other code can merge or split blocks. Binding sets the text with emoticons, attaches the
 * shared text watcher, picks a hint, and restores focus and caret when this row is the last edited
 * one.
 */
package cn.brivovia.gamemanager.modules.community.post.edit.viewholder;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.view.KeyEvent;
import android.view.View;

import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.post.edit.model.ThreadTextWatcherUtil;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.PostsThreadContent;
import cn.brivovia.gamemanager.modules.community.post.edit.view.ForumEditText;
import cn.brivovia.library.emoticon.emotion.EmoticonHelper;
import cn.brivovia.library.util.DensityUtil;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import bundle.BundleBuilder;

import observable.DataList;

public class ContentEditTextViewHolder extends BaseEditTextViewHolder<PostsThreadContent> {

    public ContentEditTextViewHolder(View itemView) {
        super(itemView);
    }

    public static int getLayoutResId() {
        return R.layout.forum_thread_edit_content_edittext_item;
    }

    @Override
    public void removeTextWatcher() {
        editText.removeTextChangedListener(ThreadTextWatcherUtil.INSTANCE.getTextWatcher(null));
    }

    @Override
    public void onBindListItemData(DataList datas, int dataPos, final PostsThreadContent item) {
        super.onBindListItemData(datas, dataPos, item);

        // Replaced on every bind; the position is read when focus changes, not when the row is
        // bound.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The cursor index is recorded before the notification is sent, so receivers
                    // see it already updated.
                    mThreadContentDataManager.setCursorIndex(getItemPosition());
                    DensityUtil.showSoftInput(editText.getContext(), editText);
                }

                FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.obtain("forum_focus_change", new BundleBuilder().putBoolean(ForumEditText.KEY_HAS_FOCUS, hasFocus).putInt(ForumEditText.KEY_FOCUS_TARGET, ForumEditText.FOCUS_CONTENT).create()));
            }
        });

        editText.setOnKeyDownListener(new ForumEditText.OnKeyDownListener() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Only a Delete with the caret at 0 is reported, carrying the item's index
                        // in the content list and its full text; false is returned, so default
                        // handling still runs.
                        if (editText.getSelectionStart() == 0) {
                            Bundle bundle = new BundleBuilder().putInt("index", mThreadContentDataManager.indexOfContent(item)).putString("data", editText.getText().toString()).create();

                            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.obtain("forum_edit_text_del", bundle));
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        int selectionStart = editText.getSelectionStart();
                        // Cuts the text after the caret and sends it on: with "hello world" and
                        // the caret at 5, " world" is sent and "hello" stays. Returning true keeps
                        // the newline from being inserted.
                        if (selectionStart >= 0) {
                            Editable editable = editText.getText();

                            // 把光标后的文字移出，交给下一个输入框
                            char[] buffer = new char[editable.length() - selectionStart];
                            editable.getChars(selectionStart, editable.length(), buffer, 0);

                            editable.delete(selectionStart, editable.length());

                            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.obtain("forum_edit_text_enter", new BundleBuilder().putString("data", new String(buffer)).create()));

                            return true;
                        }
                    }

                }
                return false;
            }
        });

        // Turns emoticon markup in the stored text into spans before display.
        Spannable spannable = EmoticonHelper.toSpannable(getContext(), editText, item.getText());
        editText.setText(spannable);

        // Added after setText, so the initial text does not reach the watcher.
        editText.addTextChangedListener(ThreadTextWatcherUtil.INSTANCE.getTextWatcher(mThreadContentDataManager));

        // When hasFocusedEditor is true, only a sole content block at position 0 gets the reply
        // hint; otherwise only a sole block at position 1 gets the content hint; every other row
        // gets an empty hint.
        if (mThreadContentDataManager.hasFocusedEditor()) {
            if (dataPos == 0 && mThreadContentDataManager.getContents().size() == 1) {
                editText.setHint(R.string.forum_reply_content_hint);
            } else {
                editText.setHint("");
            }

        } else {
            if (dataPos == 1 && mThreadContentDataManager.getContents().size() == 1) {
                editText.setHint(R.string.forum_content_hint);
            } else {
                editText.setHint("");
            }
        }

        int lastEditedIndex = getLayoutPosition();
        // The index is reset to -1 so focus is restored only once, and the focus work is posted to
        // run later rather than during binding.
        if (lastEditedIndex == mThreadContentDataManager.getLastEditedIndex()) {
            mThreadContentDataManager.setLastEditedIndex(-1);
            editText.post(new Runnable() {
                @Override
                public void run() {
                    editText.requestFocus();

                    // A block just split off gets the caret at 0 and its flag is cleared; a block
                    // with appended text gets it before that text, so length 10 with 4 appended
                    // gives 6; otherwise the caret goes to the end.
                    if (item.isSplitedEditText) {
                        editText.setSelection(0);
                        item.isSplitedEditText = false;
                    } else if (item.appendTextLength > 0) {
                        editText.setSelection(editText.getText().length() - item.appendTextLength);
                    } else {
                        editText.setSelection(editText.getText().length());
                    }
                    DensityUtil.showSoftInput(editText.getContext(), editText);
                }
            });
        }

    }

}
