/*
 * Input layout that removes any color filter on its child edit text's background after each
 * drawable state change and each setError call. Clearing after super lets this override tint the
 * base class applies there.
 */
package pt.raldalix.vvestacionar.ui.common.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputLayout

class EstacionarTextInputLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextInputLayout(context, attrs, defStyleAttr) {

    private fun clearEditTextTint() {
        editText?.background?.clearColorFilter()
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        clearEditTextTint()
    }

    override fun setError(errorText: CharSequence?) {
        super.setError(errorText)
        clearEditTextTint()
    }
}
