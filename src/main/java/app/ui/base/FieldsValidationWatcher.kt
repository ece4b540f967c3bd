/*
 * Re-checks every field after each text change and sets the button's enabled state. Validators
 * pair with edit texts by index, so regex needs one entry, possibly null, for each edit text.
 */
package app.ui.base

import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import kotlin.text.Regex

/**
 * Enables the button only while every edit text passes its validator,
 * or is non-empty when it has no validator.
 */
class FieldsValidationWatcher(
    private val editTexts: List<AppCompatEditText>,
    private val regex: MutableList<Regex?>,
    private val button: AppCompatButton
) : TextWatcher {
    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) = Unit
    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) = Unit
    override fun afterTextChanged(editable: Editable?) {
        var valid = true
        editTexts.forEachIndexed { index, editText ->
            val validator = regex[index]
            when {
                // matches needs the whole text to fit, so a pattern of \d+ rejects "12a" even
                // though it contains digits.
                validator != null ->  if (!validator.matches(editText.text.toString())) valid = false
                else ->  if (editText.text.toString().isEmpty())
                    valid = false
            }
        }
        button.isEnabled = valid
    }
}
