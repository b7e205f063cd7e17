package privacy.config

import android.text.SpannableString
import androidx.annotation.StringRes
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.oneprivacy.protocol.R

data class DialogText(
        val dialogTitle: String = lookupString(R.string.privacy_first_title) ?: "",
        var dialogContent: SpannableString? = null,
        var dialogTips: SpannableString? = null,
        val dialogConfirm: String = lookupString(R.string.privacy_first_confirm) ?:"",
        val dialogCancel: String? = lookupString(R.string.privacy_first_cancel),
        val dialogCancelToast: String? = null
){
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
