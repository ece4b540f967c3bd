/*
 * Three visibility settings; ViewConfig.getMode falls back to Off when none is set.
 */
package view.config;

public enum VisibilityMode {

    On, Off, Auto

}
