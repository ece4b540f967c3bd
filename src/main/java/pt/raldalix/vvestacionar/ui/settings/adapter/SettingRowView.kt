/*
 * A settings list row that inflates its layout into itself as a full-width horizontal line with
 * vertically centred content and fixed padding. In XML it reads its text, text colour and arrow
 * visibility from styled attributes; in code the setters change only the text and its colour.
 */
package pt.raldalix.vvestacionar.ui.settings.adapter

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.annotation.ColorInt
import androidx.appcompat.widget.LinearLayoutCompat
import app.ui.dpToPx
import kotlinx.android.synthetic.main.row_setting.view.*
import pt.maksu.vvm.R
import settings.Setting

class SettingRowView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

  init {
    inflate(context, R.layout.row_setting, this)

    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    orientation = HORIZONTAL
    gravity = Gravity.CENTER_VERTICAL
    // The padding is given in dp and converted to pixels, 8 on the sides and 16 on top and bottom.
    val horizontalPadding = 8.dpToPx()
    val verticalPadding = 16.dpToPx()
    setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

    applyAttributes(attrs)
  }

  private fun applyAttributes(attrs: AttributeSet?) {
    // A row built in code has no attribute set and keeps the layout's own text, colour and arrow.
    if (attrs != null) {
      val a = context.theme.obtainStyledAttributes(attrs, R.styleable.SettingRowView, 0, 0)

      try {
        // Attribute indices: 0 = text, 1 = text color, 2 = arrow visibility
        tvRowSettingText.text = a.getText(0)
        // An unset colour falls back to black, and an unset arrow flag shows the arrow.
        setTextColor(a.getColor(1, Color.BLACK))
        ivRowSettingArrow.visibility = if (a.getBoolean(2, true)) View.VISIBLE else View.GONE
      } finally {
        // Recycling inside finally returns the TypedArray even if one of the setters throws.
        a.recycle()
      }
    }
  }

  fun setSetting(setting: Setting) {
    // The text comes from the setting's string resource id, so it follows the current locale.
    tvRowSettingText.setText(setting.resourceId)
  }

  fun setText(text: String) {
    tvRowSettingText.text = text
  }

  fun setTextColor(@ColorInt textColor: Int) {
    tvRowSettingText.setTextColor(textColor)
  }
}
