/*
 * Text field that shows a cross at its trailing edge while it holds text and is enabled, and
 * empties itself when that area is tapped. Attributes read in init decide whether it watches its
 * own text and which idle icon, if any, replaces the cross. Each text change and each setEnabled
 * call runs updateClearIcon, which swaps the end drawable and the touch listener together.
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
import pt.maksu.vvm.R
import app.ui.dpToPx

class EditTextClearable @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = R.attr.editTextStyle
) : TextInputEditText(context, attrs, defStyleAttr), TextWatcher {

    private var clearEnabled: Boolean = true
    private var iconResId: Int = 0
    private var onClearedTextClick: (() -> Unit)? = null
    private var afterTextChangedCallback: (() -> Unit)? = null

    /**
     * readAttributes must run first, since the listener check and updateClearIcon read the fields
     * it sets. With no attributes, clearing stays on and there is no idle icon.
     */
    init {
        readAttributes(attrs)
        // With ClearEnabled false the field never hears its own changes. The icon is then
        // refreshed only here and in setEnabled, and afterTextChangedCallback never fires.
        if (clearEnabled) {
            addTextChangedListener(this)
        }

        12.dpToPx().let { padding ->
            setPadding(padding, padding, padding, padding)
        }

        updateClearIcon()
    }

    private fun setClearIcon(resId: Int = R.drawable.ic_cross) {
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size. A missing drawable passes null and empties the end slot.
        ContextCompat.getDrawable(context, resId)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }.also { setCompoundDrawables(null, null, it, null) }
    }

    private fun readAttributes(attrs: AttributeSet?) {
        attrs?.let {
            context.theme.obtainStyledAttributes(
                    attrs,
                    R.styleable.EditTextClearable,
                    0, 0
            ).apply {

                try {
                    clearEnabled = getBoolean(R.styleable.EditTextClearable_ClearEnabled, true)
                    iconResId = getResourceId(R.styleable.EditTextClearable_ClearIcon, 0)
                } finally {
                    recycle()
                }
            }
        }
    }

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) { }


    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        super.onTextChanged(text, start, before, count)
    }

    override fun afterTextChanged(editable: Editable?) {
        updateClearIcon()
        afterTextChangedCallback?.invoke()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        updateClearIcon()
    }

    private fun removeTouchListener() {
        setOnTouchListener(null)
    }

    private fun removeClearIcon() {
        setCompoundDrawables(null, null, null, null)
    }

    private fun updateClearIcon() {
        if (text.isNullOrEmpty() || !isEnabled) {
            removeClearIcon()
            removeTouchListener()

            if (iconResId != 0) {
                setClearIcon(iconResId)
            }

        } else {
            setClearIcon()
            setOnClearClick {
                setText("")
            }
        }
    }

    private fun setOnClearClick(onClicked: (EditText) -> Unit) {
        // Example: with width 300 and totalPaddingRight 60, any release at x ≥ 240 clears the
        // text. Returning true keeps that tap from reaching the field, while false lets normal
        // editing handle it.
        setOnTouchListener { view, event ->
            // An ACTION_UP on the trailing icon area counts as a clear click
            if (event.action == MotionEvent.ACTION_UP && event.x >= view.width - totalPaddingRight) {
                onClearedTextClick?.invoke()
                onClicked(this)
                true
            } else {
                false
            }
        }
    }

    fun setAfterTextChangedCallback(callback: () -> Unit) {
        afterTextChangedCallback = callback
    }

    fun setOnClearedTextClickListener(callback: () -> Unit) {
        onClearedTextClick = callback
    }

}
