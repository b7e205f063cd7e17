package privacy.config

import android.text.SpannableString
import androidx.annotation.StringRes
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.oneprivacy.protocol.R

/**
 * Texts of one protocol dialog. content is the main text and subContent the line under it (with
 * the agreement links); a dialog with no content shows subContent as its main text and tips under
 * it. exit, when given, labels the cancel button instead of cancel.
 */
data class DialogText(
        val title: String = lookupString(R.string.privacy_first_title) ?: "",
        var content: SpannableString? = null,
        var subContent: SpannableString? = null,
        val confirm: String = lookupString(R.string.privacy_first_confirm) ?:"",
        val cancel: String? = lookupString(R.string.privacy_first_cancel),
        val exit: String? = null,
        val tips: String? = null,
        val cancelToast: String? = null
){
    val titleText: String
        get() = title

    val contentText: SpannableString?
        get() = content ?: subContent

    val tipsText: SpannableString?
        get() = if (content != null) subContent else if (tips != null) SpannableString(tips) else null

    val confirmText: String
        get() = confirm

    val cancelText: String?
        get() = exit ?: cancel

    val cancelToastText: String?
        get() = cancelToast

    companion object {
        /**
         * Resolves with the application context; resId 0 gives null, so defaults become "" for
         * title/confirm and null for cancel.
         */
        fun lookupString(@StringRes resId: Int): String? {
            return if (resId != 0) DiablobaseApp.getInstance().applicationContext.getString(resId)
            else null
        }
    }
}
