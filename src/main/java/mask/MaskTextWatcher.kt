package mask

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Formats the field's text by the mask as the user types: each '#' takes the next typed
 * character, every other mask character is written as it is ("##-##-##" turns "AA00AA" into
 * "AA-00-AA"). Characters beyond the mask are dropped.
 */
class MaskTextWatcher(private val editText: EditText, private val mask: String) : TextWatcher {

    private var isUpdating = false
    private var editStart = 0
    private var editCount = 0
    private var editShift = 0

    /**
     * The text without the mask's literal characters: "AA-00-AA" gives "AA00AA".
     */
    fun unmask(text: CharSequence?): String =
        text?.filterIndexed { index, c -> index >= mask.length || mask[index] == '#' || c != mask[index] }
            ?.toString() ?: ""

    private fun unmaskEdited(text: CharSequence): String =
        text.filterIndexed { index, c ->
            val pos = if (index >= editStart + editCount) index + editShift else index
            pos >= mask.length || mask[pos] == '#' || c != mask[pos]
        }.toString()

    private fun applyMask(raw: String): String {
        val result = StringBuilder()
        var rawIndex = 0
        for (m in mask) {
            if (rawIndex >= raw.length) break
            if (m == '#') {
                result.append(raw[rawIndex++])
            } else {
                result.append(m)
            }
        }
        return result.toString()
    }

    override fun afterTextChanged(s: Editable?) {
        if (isUpdating || s == null) return
        val masked = applyMask(unmaskEdited(s))
        if (masked != s.toString()) {
            isUpdating = true
            editText.setText(masked)
            editText.setSelection(masked.length)
            isUpdating = false
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        editStart = start
        editCount = count
        editShift = before - count
    }
}
