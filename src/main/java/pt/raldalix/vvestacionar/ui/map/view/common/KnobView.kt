/*
 * Draws a circular knob: a background arc, a progress arc over it, and a draggable thumb, and maps
 * touch angles to integer progress between startProgress and max. initFromAttributes reads and
 * clamps the XML attributes, then builds both paints. onMeasure fits a square arc box to the
 * smaller side and places the thumb, and onDraw paints the track, the progress and the thumb. A
 * touch goes from onTouchEvent through angleAt, a quadrant-wrap correction, handleTouch and
 * angleToProgress to setProgressInternal, which clamps the value, notifies the listener, and
 * updates progressSweep and the thumb.
 */
package pt.raldalix.vvestacionar.ui.map.view.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import pt.maksu.vvm.R.styleable as StyleableIds
import pt.maksu.vvm.R

class KnobView(
    context: Context,
    attrs: AttributeSet
) : View(context, attrs) {

    private lateinit var arcPaint: Paint
    private lateinit var progressPaint: Paint
    private var centerX = 0
    private var centerY = 0
    private var thumbX = 0
    private var thumbY = 0
    /**
     * Angle of the last handled touch; onTouchEvent compares quadrants against it to catch a jump
     * across the 0/360 boundary. It starts in quadrant 1.
     */
    private var lastAngle = 0.0
    /**
     * Touches closer to the center than this are ignored by handleTouch; at 0 the strict
     * comparison in isInsideKnob lets every touch through.
     */
    private var touchRadius = 0f
    /**
     * Canvas.drawArc measures 0° at three o'clock, so -90 moves the arc start to twelve o'clock,
     * matching the +π/2 in angleAt.
     */
    private val angleOffset = -90
    private var changeListener: OnKnobChangeListener? = null

    private var thumbDrawable: Drawable? = null

    private var startProgress = 0 // Lowest progress that can be set by dragging
    private var currentProgress = 0
    /**
     * Degrees of arc covered by progress, currentProgress / max * sweepAngle; for example 25 of
     * 100 on a 360° sweep gives 90°.
     */
    private var progressSweep = 0f
    private var arcRadius = 0
    private var arcStrokeWidth = 2
    private var progressStrokeWidth = 4

    private val arcBounds = RectF()
    /**
     * Backs isEnabled/setEnabled and gates both touch handling and thumb drawing.
     */
    private var interactive = true


    /**
     * Get the arc line width.
     *
     * @return Current arc line width
     */
    /**
     * Set the arc line width.
     *
     * @param value New arc line width
     */
    var arcWidth: Int
        get() = arcStrokeWidth
        set(value) {
        arcStrokeWidth = value
        arcPaint.strokeWidth = value.toFloat()
    }

    /**
     * Get the start angle for the arc.
     *
     * @return Current start angle in degrees
     */
    /**
     * Set the start angle for the arc.
     *
     * @param value Start angle in degrees
     */
    var startAngle: Int = 0
        set(value) {
        // Thumb coordinates depend on this angle, so they are recomputed here; progressSweep is
        // left as is.
        field = value
        updateThumbPosition()
    }

    /**
     * Get the range angle for the arc.
     *
     * @return Arc range angle.
     */
    /**
     * Set the range angle for the arc.
     *
     * @param value Arc range angle in degress
     */
    var sweepAngle: Int = 360
        set(value) {
        field = value
        updateThumbPosition()
    }

    /**
     * Get the rotation in degrees of the arc around the center point.
     *
     * @return Arc angle in degrees
     */
    /**
     * Set the arcRotation in degrees of the arc around the center point.
     *
     * @param value Rotation in degrees of the arc.
     */
    var arcRotation: Int = 0
        set(value) {
        field = value
        updateThumbPosition()
    }

    /**
     * Sets the maximum progress (in progress units) for this Knob.
     */
    var max: Int = 0

    /**
     * Update the progress (in progress units) for this view.
     */
    var progress: Int
        get() = currentProgress
        set(value) {
            // Programmatic changes reach the listener with byUser false.
            setProgressInternal(value, false)
        }

    /**
     * Get the line width of the progress line.
     *
     * @return Current progress line width.
     */
    /**
     * Set the line width for the progress line.
     *
     * @param value New line width for the progress.
     */
    var progressWidth: Int
        get() = progressStrokeWidth
        set(value) {
            progressStrokeWidth = value
            progressPaint.strokeWidth = value.toFloat()
        }

    /**
     * Get the current device-dependent color of the paint for arc background.
     *
     * @return Device-dependent color of the arc background.
     */
    var arcColor: Int
        @ColorInt get() = arcPaint.color
        set(@ColorInt value) {
            arcPaint.color = value
            invalidate()
        }

    /**
     * Enables or disables touch handling and the drawing of the thumb.
     *
     * @param value  True if enabled
     */
    override fun setEnabled(value: Boolean) {
        // Only this flag changes; the View's own enabled state is not passed to super.
        this.interactive = value
        postInvalidate()
    }

    override fun isEnabled(): Boolean {
        return interactive
    }

    /**
     * Get the gets the color of the paint for progress line.
     *
     * @return Device-dependent color of the progress line.
     */
    /**
     * Set a device-dependent color to be drawn for the line progress, this will invalidate the
     * view.
     *
     * @param value New color value.
     */
    var progressColor: Int
        @ColorInt get() = progressPaint.color
        set(@ColorInt value) {
            progressPaint.color = value
            invalidate()
        }

    /**
     * Multiplied by a touch angle in angleToProgress; with max 100 and sweep 360, an angle of 90°
     * gives round(90 * 100 / 360) = 25.
     */
    private val degreesPerUnit: Float
        get() = max.toFloat() / sweepAngle

    init {
        initFromAttributes(context, attrs, R.attr.vvKnobStyle)
    }

    private fun initFromAttributes(context: Context, attrs: AttributeSet?, defaultStyle: Int) {
        // The default progress width of 4 is scaled to pixels here, before the attributes are
        // read, so an XML dimension replaces it; the arc width default is not scaled.
        val density = context.resources.displayMetrics.density
        var arcColor = ContextCompat.getColor(context, R.color.progress_gray)
        var progressColor = ContextCompat.getColor(context, R.color.shamrock)
        thumbDrawable = ContextCompat.getDrawable(context, R.drawable.vv_knob_control_selector)
        progressStrokeWidth = (progressStrokeWidth * density).toInt()

        if (attrs != null) {
            // Attributes are read by their index in the KnobView styleable array: 0 arc color, 1
            // arc width, 2 enabled, 3 max, 4 progress, 5 progress color, 6 progress width, 7
            // rotation, 8 start angle, 9 sweep, 10 thumb.
            val a = context.obtainStyledAttributes(attrs, StyleableIds.KnobView, defaultStyle, 0)
            val thumb = a.getDrawable(10)
            if (thumb != null) {
                thumbDrawable = thumb
            }

            // Bounds are centered on the origin so the canvas.translate in onDraw puts the thumb's
            // center on the arc point.
            thumbDrawable!!.setBounds(
                -thumbDrawable!!.intrinsicWidth / 2,
                -thumbDrawable!!.intrinsicHeight / 2,
                thumbDrawable!!.intrinsicWidth / 2,
                thumbDrawable!!.intrinsicHeight / 2
            )
            max = a.getInteger(3, max)
            // Both the drag floor and the current value come from the same progress attribute.
            startProgress = a.getInteger(4, currentProgress)
            currentProgress = a.getInteger(4, currentProgress)
            progressStrokeWidth = a.getDimension(6, progressStrokeWidth.toFloat()).toInt()
            arcStrokeWidth = a.getDimension(1, arcStrokeWidth.toFloat()).toInt()
            startAngle = a.getInt(8, startAngle)
            sweepAngle = a.getInt(9, sweepAngle)
            arcRotation = a.getInt(7, arcRotation)
            interactive = a.getBoolean(2, interactive)
            arcColor = a.getColor(0, arcColor)
            progressColor = a.getColor(5, progressColor)
            a.recycle()
        }

        // Clamps progress to [0, max]; for example a progress of 150 with max 100 becomes 100.
        currentProgress = if (currentProgress > max) max else currentProgress
        currentProgress = if (currentProgress < 0) 0 else currentProgress

        // The floor equals the clamped start value, so dragging cannot go below the initial
        // progress.
        startProgress = currentProgress
        sweepAngle = if (sweepAngle > 360) 360 else sweepAngle
        sweepAngle = if (sweepAngle < 0) 0 else sweepAngle
        progressSweep = currentProgress.toFloat() / max * sweepAngle
        // A start angle above 360 resets to 0 rather than 360, and a negative one also becomes 0.
        startAngle = if (startAngle > 360) 0 else startAngle
        startAngle = if (startAngle >= 0) startAngle else 0
        // The paints are lateinit and created only here, so calling the width or color setters
        // before this point throws UninitializedPropertyAccessException.
        arcPaint = Paint()
        arcPaint.color = arcColor
        arcPaint.isAntiAlias = true
        arcPaint.style = Paint.Style.STROKE
        arcPaint.strokeWidth = arcStrokeWidth.toFloat()

        progressPaint = Paint()
        progressPaint.color = progressColor
        progressPaint.isAntiAlias = true
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeWidth = progressStrokeWidth.toFloat()
    }


    /**
     * Angles from 0 to 90 map to 1, up to 180 to 2, up to 270 to 3; everything else, including
     * negatives and values of 360 or more, maps to 4.
     */
    private fun quadrantOf(angle: Double): Int {
        if (angle >= 0.0 && angle < 90.0) {
            return 1
        }

        if (angle >= 90.0 && angle < 180.0) {
            return 2
        }

        return if (angle >= 180.0 && angle < 270.0) 3 else 4

    }

    /**
     * Quadrants 1 and 4 are not adjacent, so a move across the top of the circle counts as a jump.
     */
    private fun isAdjacentQuadrant(quadrantFrom: Int, quadrantTo: Int): Boolean {
        return quadrantTo == quadrantFrom || quadrantTo == quadrantFrom + 1 || quadrantTo == quadrantFrom - 1
    }

    /**
     * Returns NO_PROGRESS outside [startProgress, max]; with max 100, sweep 360 and startProgress
     * 20, an angle of 36° gives 10, which is rejected.
     */
    private fun angleToProgress(angle: Double): Int {
        val progress = Math.round(angle * degreesPerUnit).toInt()

        if (progress < 0) {
            return NO_PROGRESS
        } else if (progress > max) {
            return NO_PROGRESS
        }

        return if (progress < startProgress) NO_PROGRESS else progress
    }

    /**
     * In screen coordinates atan2 gives 0 at three o'clock and grows clockwise, and +π/2 moves 0
     * to twelve o'clock: a touch straight above the center gives 0°, right gives 90°, left gives
     * 270°. A negative result is wrapped once, and the result is made relative to startAngle.
     */
    private fun angleAt(x: Float, y: Float): Double {
        val offY = y - centerY
        val offX = x - centerX
        var angle = Math.toDegrees(Math.atan2(offY.toDouble(), offX.toDouble()) + Math.PI / 2.0 - Math.toRadians(arcRotation.toDouble()))
        //Compensate angle if value goes negative
        if (angle < 0) {
            angle += 360
        }
        return angle - startAngle
    }

    private fun isInsideKnob(x: Float, y: Float): Boolean {
        val offX = x - centerX
        val offY = y - centerY
        val dist = Math.sqrt((offX * offX + offY * offY).toDouble()).toFloat()
        return dist < touchRadius
    }

    private fun applyProgress(progress: Int, fromUser: Boolean) {
        setProgressInternal(progress, fromUser)
    }

    /**
     * Setting pressed refreshes the thumb selector state through drawableStateChanged.
     */
    private fun handleTouch(event: MotionEvent, angle: Double) {
        if (isInsideKnob(event.x, event.y)) {
            return
        }

        isPressed = true
        lastAngle = angle
        val newValue = angleToProgress(angle)
        applyProgress(newValue, true)
    }

    private fun notifyStartTracking() {
        changeListener?.onStartTracking(this)
    }

    private fun notifyStopTracking() {
        changeListener?.onStopTracking(this)
    }

    fun setOnVVKnobChangeListener(listener: OnKnobChangeListener) {
        this.changeListener = listener
    }

    /**
     * The -1 sentinel is dropped silently, while other negative values clamp to 0.
     */
    private fun setProgressInternal(value: Int, fromUser: Boolean) {
        var valueMutable = value
        if (valueMutable == NO_PROGRESS) {
            return
        }

        valueMutable = if (valueMutable > max) max else valueMutable
        valueMutable = if (valueMutable < 0) 0 else valueMutable

        currentProgress = valueMutable
        // The listener fires on every call, even when the value is unchanged, and runs before
        // progressSweep and the thumb position are updated.
        changeListener?.onProgressChanged(this, valueMutable, fromUser)

        if (valueMutable > 0) {
            progressSweep = valueMutable.toFloat() / max * sweepAngle
        } else if (valueMutable <= 0) {
            progressSweep = 0f
        }

        updateThumbPosition()
        invalidate()
    }

    /**
     * Neither clamped nor redrawn; it takes effect on the next touch and the next draw.
     */
    fun setStartProgress(value: Int) {
        startProgress = value
    }

    private fun updateThumbPosition() {
        // The thumb is drawn at the center minus this vector, so the added 90° turns it into a
        // clockwise offset from twelve o'clock: θ = 0 places it at the top, θ = 90 at the right.
        // The angle is truncated to whole degrees.
        val thumbAngle = (startAngle + progressSweep + arcRotation + 90.0f).toInt()
        thumbX = (arcRadius * Math.cos(Math.toRadians(thumbAngle.toDouble()))).toInt()
        thumbY = (arcRadius * Math.sin(Math.toRadians(thumbAngle.toDouble()))).toInt()
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // Pushes the pressed and enabled state into the thumb drawable so a selector can change
        // its look.
        if (thumbDrawable != null) {
            if (thumbDrawable!!.isStateful) {
                thumbDrawable!!.state = drawableState
            }
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val arcStart = startAngle + angleOffset + arcRotation
        val arcSweep = sweepAngle
        canvas.drawArc(arcBounds, arcStart.toFloat(), arcSweep.toFloat(), false, arcPaint)
        canvas.drawArc(arcBounds, arcStart.toFloat(), progressSweep, false, progressPaint)
        // The translate is not undone, which is why the thumb is drawn last.
        if (interactive && progress >= startProgress) {
            canvas.translate((centerX - thumbX).toFloat(), (centerY - thumbY).toFloat())
            thumbDrawable!!.draw(canvas)
        }
    }

    /**
     * Only paddingLeft shrinks the arc. For example, a 400×300 view with 20 px padding gives
     * radius 140 and diameter 280, and a box at left 60 and top 10, centered on the view.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val defaultHeight = View.getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        val defaultWidth = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        val min = Math.min(defaultWidth, defaultHeight)
        centerX = (defaultWidth * 0.5f).toInt()
        centerY = (defaultHeight * 0.5f).toInt()
        arcRadius = (min - paddingLeft) / 2

        val arcDiameter = min - paddingLeft
        val top = (defaultHeight / 2 - arcRadius).toFloat()
        val left = (defaultWidth / 2 - arcRadius).toFloat()
        arcBounds.set(left, top, left + arcDiameter, top + arcDiameter)
        val angle = progressSweep.toInt() + startAngle + arcRotation + 90
        thumbX = (arcRadius * Math.cos(Math.toRadians(angle.toDouble()))).toInt()
        thumbY = (arcRadius * Math.sin(Math.toRadians(angle.toDouble()))).toInt()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The angle is computed before the enabled check, so lastAngle only changes through
        // handleTouch.
        var angle = angleAt(event.x, event.y)
        val quadrantFrom = quadrantOf(lastAngle)
        val quadrantTo = quadrantOf(angle)

        if (event.action == MotionEvent.ACTION_MOVE) {
            // For a jump that is not to a neighboring quadrant, a move from quadrant 1 snaps to
            // 360/max degrees and one from quadrant 4 snaps to 360; with max 100, dragging back
            // past the top from 10° gives 3.6°, which is progress 1.
            if (!isAdjacentQuadrant(quadrantFrom, quadrantTo)) {
                if (quadrantFrom == 1) {
                    angle = 360.0 / max
                } else if (quadrantFrom == 4) {
                    angle = 360.0
                }
            }
        }

        // Touches are refused while progress is outside [startProgress, max].
        if (!interactive || progress < startProgress || progress > max) {
            return false
        } else {

            // Stops a scrolling parent from taking over the drag; the request is released on up or
            // cancel.
            parent.requestDisallowInterceptTouchEvent(true)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    notifyStartTracking()
                    handleTouch(event, angle)
                    return true
                }
                MotionEvent.ACTION_MOVE -> {
                    handleTouch(event, angle)
                    return true
                }
                MotionEvent.ACTION_UP -> {
                    notifyStopTracking()
                    isPressed = false
                    parent.requestDisallowInterceptTouchEvent(false)
                    return true
                }
                MotionEvent.ACTION_CANCEL -> {
                    notifyStopTracking()
                    isPressed = false
                    parent.requestDisallowInterceptTouchEvent(false)
                    return true
                }
                else -> return true
            }
        }
    }

    interface OnKnobChangeListener {
        fun onProgressChanged(knobView: KnobView, newValue: Int, byUser: Boolean)
        fun onStartTracking(knobView: KnobView)
        fun onStopTracking(knobView: KnobView)
    }

    companion object {
        /**
         * Returned by angleToProgress for an out-of-range angle and ignored by
         * setProgressInternal.
         */
        private const val NO_PROGRESS = -1
    }
}
