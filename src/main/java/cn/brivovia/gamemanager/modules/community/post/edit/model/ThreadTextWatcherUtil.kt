package cn.brivovia.gamemanager.modules.community.post.edit.model

import android.text.Editable
import android.text.TextWatcher
import app.community.editor.PostContentList

/**
 * The one text watcher of the post editor's text fields: it writes what is typed into the
 * paragraph at the editor's cursor. Editors add it when bound and remove it when recycled, so the
 * same instance is handed out every time.
 */
object ThreadTextWatcherUtil {

    private var mContentList: PostContentList? = null

    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            val contentList = mContentList ?: return
            contentList.setTextAt(contentList.cursorIndex, s?.toString() ?: "")
        }
    }

    /**
     * A non-null list becomes the one the watcher writes to; null keeps the current one (for
     * removing the watcher).
     */
    fun getTextWatcher(contentList: PostContentList?): TextWatcher {
        if (contentList != null) {
            mContentList = contentList
        }
        return mTextWatcher
    }
}
