/*
 * Watches the external images MediaStore collection and calls the listener when a changed URI
 * points at a single image entry. register and unregister are guarded by the registered flag, so
 * repeated calls do nothing. Callbacks arrive on the main looper through the Handler given to
 * ContentObserver. The check looks only at the URI's shape.
 */
package screen

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore

class ScreenshotObserver(context: Context) : ContentObserver(Handler(Looper.getMainLooper())) {
    var listener: OnScreenshotListener? = null
    private val context: Context
    var registered = false

    fun updateListener(listener: OnScreenshotListener) {
        this.listener = listener
    }

    init {
        this.context = context
    }

    fun register() {
        if (!registered) {
            registered = true
            context?.let {
                // notifyForDescendants is true because each image's URI is a child of the
                // collection URI, and without it those child changes would not arrive.
                it.contentResolver.registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    true,
                    this
                )
            }
        }
    }

    fun unregister() {
        if (registered) {
            registered = false
            context?.contentResolver?.unregisterContentObserver(this)
        }
    }

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        uri?.let {
            // The URI must be the collection URI plus a numeric id. For example, collection/42
            // matches, but the bare collection URI, extra path segments or a query string do not.
            val pattern: String = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/[0-9]+"
            val regex = Regex(pattern)
            val uriString = it.toString()
            if (regex.matches(uriString)) {
                listener?.onScreenshotTaken(it)
            }
        }

    }



    interface OnScreenshotListener {
        fun onScreenshotTaken(uri: Uri?)
    }

    companion object {
        private const val TAG = "Screenshot#"

         const val NOTIFY_SCREEN_SHOT_CHANGE = "screen_shot_change"
    }
}
