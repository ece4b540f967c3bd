package overflow;

/**
 * How a view config treats content that does not fit; ViewConfig falls back to NONE.
 */
public enum OverflowMode {
    NONE
}
