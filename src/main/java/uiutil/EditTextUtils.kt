package uiutil

import android.text.InputFilter
import android.widget.EditText

/**
 * Input limits of the login forms.
 */
object EditTextUtils {

    /** Caps the text at maxLength characters, keeping the field's other input filters. */
    @JvmStatic
    fun setMaxLength(editText: EditText?, maxLength: Int) {
        editText ?: return
        val filters = editText.filters.filterNot { it is InputFilter.LengthFilter }.toMutableList()
        filters.add(InputFilter.LengthFilter(maxLength))
        editText.filters = filters.toTypedArray()
    }
}
