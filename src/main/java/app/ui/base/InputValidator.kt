/*
 * Wires fields, their validators and a button to one shared FieldsValidationWatcher; all three
 * lateinit properties must be set before attachWatchers runs, or it throws.
 */
package app.ui.base

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import kotlin.text.Regex

class InputValidator() {
    lateinit var editTexts: List<AppCompatEditText>
    lateinit var regex: MutableList<Regex?>
    lateinit var button: AppCompatButton

    /**
     * The button keeps its current state until the first text change, since nothing validates on
     * attach.
     */
    fun attachWatchers() {
        val watcher = FieldsValidationWatcher(editTexts, regex, button)
        editTexts.forEach {
            it.addTextChangedListener(watcher)
        }
    }

}
