/*
 * Builds an AlertDialog whose body comes from a fixed layout holding a message text, a container
 * for a custom view, a negative button and a single primary-slot button. The setters only record
 * text, listeners and flags. create() copies them into the views through bindViews, builds the
 * dialog and wires click handlers that wrap each listener in ClickTrace enter and exit calls.
 * show() also attaches the dismiss and cancel callbacks, then displays the dialog. The primary
 * slot holds either a primary or a secondary button, and setting one clears the other. When the
 * container attaches to a window, a one-time layout listener limits the custom view container's
 * height.
 */
package app.ui.base

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.FrameLayout

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import tracing.ClickTrace
import app.ui.displayMetrics

import pt.maksu.vvm.R

class EstacionarDialogBuilder(private val context: Context) : View.OnAttachStateChangeListener {

    private val mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * The container is inflated once per builder. A second create() would add mCustomView again
     * while it already has a parent, which Android rejects, so create() runs at most once per
     * builder.
     */
    private var mDialogContainer: View = mInflater.inflate(R.layout.estacionar_dialog_view, null)
    /**
     * setMessageView or setCustomView must set this before create(). Otherwise bindViews throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mCustomView: View

    /**
     * The primary and secondary listeners are mutually exclusive. The setters clear one when they
     * set the other.
     */
    private var primaryListener: ((AlertDialog, View) -> Unit)? = null
    private var secondaryListener: ((AlertDialog, View) -> Unit)? = null
    private var negativeListener: ((AlertDialog, View) -> Unit)? = null
    private var dismissListener: (() -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null

    private var primaryButtonText: String? = null
    private var secondaryButtonText: String? = null
    private var negativeButtonText: String? = null

    private var messageText: String? = null

    /**
     * The dialog is cancelable unless setCancelable(false) is called before create().
     */
    private var cancelable = true

    init {
        // Registering in init ensures the height cap runs whenever the dialog first shows the
        // container.
        mDialogContainer.addOnAttachStateChangeListener(this)
    }


    private fun setSecondaryListener(listener: (AlertDialog, View) -> Unit): EstacionarDialogBuilder {
        this.secondaryListener = listener
        this.primaryListener = null
        return this
    }

    private fun setPrimaryListener(listener: (AlertDialog, View) -> Unit): EstacionarDialogBuilder {
        this.primaryListener = listener
        this.secondaryListener = null
        return this
    }

    private fun setNegativeListener(listener: (AlertDialog, View) -> Unit): EstacionarDialogBuilder {
        this.negativeListener = listener
        return this
    }


    /**
     * A null message leaves the message view empty. The negative button is shown only when it has
     * text. The primary slot shows the primary text, else the secondary text, else it is hidden.
     * For example, setPrimaryButton followed by setSecondaryButton leaves only the secondary text
     * to display.
     */
    private fun bindViews() {
        mDialogContainer.findViewById<AppCompatTextView>(R.id.alertDialogMessage).text = messageText
        mDialogContainer.findViewById<FrameLayout>(R.id.customViewContainer).addView(mCustomView)

        if (negativeButtonText != null) {
            mDialogContainer.findViewById<AppCompatButton>(R.id.negativeButton).text = negativeButtonText
            mDialogContainer.findViewById<AppCompatButton>(R.id.negativeButton).visibility = View.VISIBLE
        } else {
            mDialogContainer.findViewById<AppCompatButton>(R.id.negativeButton).visibility = View.GONE
        }
        if (primaryButtonText != null) {
            mDialogContainer.findViewById<AppCompatButton>(R.id.primaryButton).text = primaryButtonText
            mDialogContainer.findViewById<AppCompatButton>(R.id.primaryButton).visibility = View.VISIBLE
        } else if (secondaryButtonText != null) {
            mDialogContainer.findViewById<AppCompatButton>(R.id.primaryButton).text = secondaryButtonText
            mDialogContainer.findViewById<AppCompatButton>(R.id.primaryButton).visibility = View.VISIBLE
        } else {
            mDialogContainer.findViewById<AppCompatButton>(R.id.primaryButton).visibility = View.GONE
        }
    }

    /**
     * These handlers are reached only from click listeners that create() installs after checking
     * that the listener is non-null, so the !! cannot fail there.
     */
    private fun handleNegativeClick(dialog: AlertDialog, view: View) {
        negativeListener!!.invoke(dialog, view)
    }

    private fun handlePrimaryClick(dialog: AlertDialog, view: View) {
        primaryListener!!.invoke(dialog, view)
    }

    private fun handleSecondaryClick(dialog: AlertDialog, view: View) {
        secondaryListener!!.invoke(dialog, view)
    }

    /**
     * finally keeps enterClick and exitClick paired even if the listener throws.
     */
    private fun traceNegativeClick(dialog: AlertDialog, view: View) {
        ClickTrace.enterClick(view)
        try {
            handleNegativeClick(dialog, view)
        } finally {
            ClickTrace.exitClick()
        }
    }

    private fun tracePrimaryClick(dialog: AlertDialog, view: View) {
        ClickTrace.enterClick(view)
        try {
            handlePrimaryClick(dialog, view)
        } finally {
            ClickTrace.exitClick()
        }
    }

    private fun traceSecondaryClick(dialog: AlertDialog, view: View) {
        ClickTrace.enterClick(view)
        try {
            handleSecondaryClick(dialog, view)
        } finally {
            ClickTrace.exitClick()
        }
    }

    /**
     * show() attaches these only when the matching listener is non-null.
     */
    private fun notifyDismiss(di: DialogInterface) {
        dismissListener!!.invoke()
    }

    private fun notifyCancel(di: DialogInterface) {
        cancelListener!!.invoke()
    }

    /**
     * Unlike create(), this method also attaches the dismiss and cancel callbacks. Use it when
     * those callbacks are set.
     */
    fun show(): AlertDialog {
        val dialog = create()
        if (dismissListener != null) {
            dialog.setOnDismissListener(::notifyDismiss)
        }
        if (cancelListener != null) {
            dialog.setOnCancelListener(::notifyCancel)
        }
        dialog.show()
        return dialog
    }

    fun create(): AlertDialog {
        bindViews()
        // bindViews runs first so that text and visibility are in place before the container
        // becomes the dialog's view. The no-title feature is requested before the dialog is shown.
        val dialog = AlertDialog.Builder(context)
            .setCancelable(cancelable)
            .setView(mDialogContainer)
            .create()
            .apply { requestWindowFeature(Window.FEATURE_NO_TITLE) }

        if (negativeListener != null) {
            mDialogContainer.findViewById<AppCompatButton>(R.id.negativeButton).setOnClickListener { traceNegativeClick(dialog, it) }
        }

        if (primaryListener != null) {
            mDialogContainer.findViewById<AppCompatButton>(R.id.primaryButton).setOnClickListener { tracePrimaryClick(dialog, it) }
        } else if (secondaryListener != null) {
            // The secondary variant restyles the shared primary button with the white, red-stroke
            // background and text colors before wiring its click.
            mDialogContainer.findViewById<AppCompatButton>(R.id.primaryButton).setBackgroundResource(R.drawable.button_vv_white_red_stroke_primary)
            mDialogContainer.findViewById<AppCompatButton>(R.id.primaryButton).setTextColor(ContextCompat.getColorStateList(context, R.color.color_text_vv_button_white_red_stroke))
            mDialogContainer.findViewById<AppCompatButton>(R.id.primaryButton).setOnClickListener { traceSecondaryClick(dialog, it) }
        }

        return dialog
    }

    /**
     * Clears any primary text and listener, so the last primary or secondary call decides what the
     * slot shows.
     */
    fun setSecondaryButton(text: String, onClickListener: (AlertDialog, View) -> Unit): EstacionarDialogBuilder {
        this.secondaryButtonText = text
        this.primaryButtonText = null
        setSecondaryListener(onClickListener)
        return this
    }

    fun setSecondaryButton(
        @StringRes text: Int,
        onClickListener: (AlertDialog, View) -> Unit
    ): EstacionarDialogBuilder {
        return setSecondaryButton(context.getString(text), onClickListener)
    }

    /**
     * The text and listener are set together, so a visible negative button always has a handler.
     */
    fun setNegativeButton(text: String, onClickListener: (AlertDialog, View) -> Unit): EstacionarDialogBuilder {
        this.negativeButtonText = text
        setNegativeListener(onClickListener)
        return this
    }

    fun setNegativeButton(
        @StringRes text: Int,
        onClickListener: (AlertDialog, View) -> Unit
    ): EstacionarDialogBuilder {
        return setNegativeButton(context.getString(text), onClickListener)
    }

    fun setPrimaryButton(text: String, onClickListener: (AlertDialog, View) -> Unit): EstacionarDialogBuilder {
        this.primaryButtonText = text
        this.secondaryButtonText = null
        setPrimaryListener(onClickListener)
        return this
    }

    fun setPrimaryButton(
        @StringRes text: Int,
        onClickListener: (AlertDialog, View) -> Unit
    ): EstacionarDialogBuilder {
        return setPrimaryButton(context.getString(text), onClickListener)
    }

    /**
     * These are aliases for setPrimaryButton, so they also clear any secondary button.
     */
    fun setPositiveButton(text: String, onClickListener: (AlertDialog, View) -> Unit) = setPrimaryButton(text, onClickListener)

    fun setPositiveButton(@StringRes text: Int, onClickListener: (AlertDialog, View) -> Unit) = setPrimaryButton(text, onClickListener)

    /**
     * Replaces any custom view set earlier with a centered TextView. Whichever of setMessageView
     * and setCustomView runs last wins.
     */
    fun setMessageView(text : String): EstacionarDialogBuilder{
        mCustomView = AppCompatTextView(context)
        mCustomView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
        (mCustomView as AppCompatTextView).gravity = Gravity.CENTER_HORIZONTAL
        (mCustomView as AppCompatTextView).text = text
        TextViewCompat.setTextAppearance(mCustomView as AppCompatTextView, R.style.VVEstacionar_AlertDialogMessage)

        // The same dimension is applied as padding on all four sides.
        val margin =  this.context.resources.getDimensionPixelSize(R.dimen.estacionar_dialog_container_padding)
        mCustomView.setPadding(margin, margin, margin, margin)

        return this

    }

    fun setMessageView(@StringRes stringResId : Int): EstacionarDialogBuilder{
        return setMessageView(context.getString(stringResId))
    }

    fun setMessage(@StringRes text: Int): EstacionarDialogBuilder {
        return this.setMessage(context.getString(text))
    }

    /**
     * This sets the layout's fixed message text. It is separate from the custom view area.
     */
    fun setMessage(text: String): EstacionarDialogBuilder {
        this.messageText = text
        return this
    }

    fun setCancelable(cancelable: Boolean): EstacionarDialogBuilder {
        this.cancelable = cancelable
        return this
    }

    /**
     * The view must not already have a parent, because bindViews adds it to the container.
     */
    fun setCustomView(view: View): EstacionarDialogBuilder {
        this.mCustomView = view
        return this
    }

    /**
     * Only show() applies this listener; create() alone ignores it.
     */
    fun setCancelListener(onCancelledListener: () -> Unit): EstacionarDialogBuilder {
        this.cancelListener = onCancelledListener
        return this
    }

    fun setDismissListener(onDismissListener: () -> Unit): EstacionarDialogBuilder {
        this.dismissListener = onDismissListener
        return this
    }

    /**
     * The listener waits for a layout pass so measured heights are available. It then removes
     * itself, so the cap is checked once per attach.
     */
    override fun onViewAttachedToWindow(v: View) {
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                // Limits the custom view container to two thirds of the screen height.
                val maxHeight = context.displayMetrics.run{ heightPixels - (heightPixels / 3) }
                // For example, with heightPixels 1920 the limit is 1920 - 640 = 1280, so a
                // container measured at 1500 is set to 1280. Integer division makes 1000 give 1000
                // - 333 = 667.
                if (v.findViewById<FrameLayout>(R.id.customViewContainer).measuredHeight > maxHeight){
                    v.findViewById<FrameLayout>(R.id.customViewContainer).layoutParams.height = maxHeight
                }
                v.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }

        v.getViewTreeObserver().addOnGlobalLayoutListener(listener)
    }

    override fun onViewDetachedFromWindow(v: View) {
    }
}
