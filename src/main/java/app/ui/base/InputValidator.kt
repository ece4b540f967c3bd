package app.ui.base

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import pe.j_2

class InputValidator() {
    lateinit var editTexts: List<AppCompatEditText>
    lateinit var regex: MutableList<j_2?>
    lateinit var button: AppCompatButton

    /**
     * editTexts, regex and button must all be set before this call, or access throws.
     */
    fun attachWatchers() {
        val watcher = FieldsValidationWatcher(editTexts, regex, button)
        editTexts.forEach {
            it.addTextChangedListener(watcher)
        }
    }

}
