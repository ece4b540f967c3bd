/*
 * Text field that combines an optional input mask with a tap-to-clear cross. The mask, set from
 * XML or through setMask, is applied by a MaskTextWatcher attached to the field, and getRawText
 * asks that watcher to strip it. The field also watches itself. After each change and on
 * setEnabled, updateClearIcon shows the cross and its clearing touch listener while there is text
 * and the field is enabled, and removes both otherwise.
 */
package pt.raldalix.vvestacionar.ui.common.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputEditText
import mask.MaskTextWatcher
import pt.maksu.vvm.R
import app.ui.dpToPx

class MaskEditTextClearable @JvmOverloads constructor(context: Context,
                                                      attrs: AttributeSet? = null,
                                                      defStyleAttr: Int = R.attr.editTextStyle)
    : TextInputEditText(context, attrs, defStyleAttr), TextWatcher {
    private var clearEnabled: Boolean = true
    private var mask: String? = null
    /**
     * The masking watcher last created by setMask, or null if no non-empty mask has been set.
     * getRawText falls back to the plain text while it is null.
     */
    var maskTextWatcher: MaskTextWatcher? = null
    private var clearedTextClickCallback: (() -> Unit)? = null

    init {
        // readAttributes may call setMask, so with a mask attribute the masking watcher is
        // registered before this class's own watcher.
        readAttributes(attrs)
        if (clearEnabled) {
            addTextChangedListener(this)
        }

        12.dpToPx().let {
            setPadding(it, it, it, it)
        }
    }

    private fun setClearIcon() {
        ContextCompat.getDrawable(context, R.drawable.ic_cross)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }.also { setCompoundDrawables(null, null, it, null) }
    }

    fun getMask(): String? {
        return mask
    }

    fun setMask(mask: String?) {
        this.mask = mask
        if (mask.isNullOrEmpty()) {
            removeTextChangedListener(maskTextWatcher)
        } else {
            // Removing the current watcher before adding a new one keeps only one masking watcher
            // on the field when the mask changes.
            removeTextChangedListener(maskTextWatcher)
            maskTextWatcher = MaskTextWatcher(this, mask)
            addTextChangedListener(maskTextWatcher)
        }
    }

    fun getRawText(): String {
        return maskTextWatcher?.unmask(text) ?: text.toString()
    }

    private fun readAttributes(attrs: AttributeSet?) {
        attrs?.let {
            context.theme.obtainStyledAttributes(
                    attrs,
                    R.styleable.MaskEditTextClearable,
                    0, 0
            ).apply {

                try {
                    clearEnabled = getBoolean(R.styleable.MaskEditTextClearable_ClearEnabledMET, true)
                    // A missing Mask attribute gives null, which setMask treats as no mask.
                    setMask(getString(R.styleable.MaskEditTextClearable_Mask))
                } finally {
                    recycle()
                }
            }
        }
    }

    private fun updateClearIcon() {
        if (text.isNullOrEmpty() || !isEnabled) {
            removeClearIcon()
            removeTouchListener()
        } else {
            setClearIcon()
            setOnClearClick {
                setText("")
            }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        updateClearIcon()
    }

    override fun afterTextChanged(s: Editable?) {
        updateClearIcon()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        super.onTextChanged(s, start, before, count)
    }

    private fun removeTouchListener() {
        setOnTouchListener(null)
    }

    private fun removeClearIcon() {
        setCompoundDrawables(null, null, null, null)
    }

    private fun setOnClearClick(onClicked: (EditText) -> Unit) {
        // Example: a field 400 wide with totalPaddingRight 64 treats releases at x ≥ 336 as
        // clears. The callback runs before the text is emptied, so it still sees the old text.
        setOnTouchListener { view, event ->
            // An ACTION_UP on the trailing icon area counts as a clear click
            if (event.action == MotionEvent.ACTION_UP && event.x >= view.width - totalPaddingRight) {
                clearedTextClickCallback?.invoke()
                onClicked(this)
                true
            } else {
                false
            }
        }
    }

    fun setOnClearedTextClickListener(callback: () -> Unit) {
        clearedTextClickCallback = callback
    }

}
