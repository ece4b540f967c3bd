package ui

import android.view.View

/**
 * Turns the view to the given angle, animated from the angle it has.
 */
fun View.rotate(degrees: Float) {
    animate().rotation(degrees).start()
}
