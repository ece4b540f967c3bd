/*
 * Two layout directions; ViewConfig.getOrientation falls back to HORIZONTAL when none is set.
 */
package view.config;

public enum Orientation {

    HORIZONTAL, VERTICAL

}
