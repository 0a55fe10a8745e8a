/*
 * A shared mutable flag compared against the constant done value.
 */
package app.filters;

/**
 * Marks that a camera or result flow of the home screen has delivered its image.
 */
public class FlagHolder {
    public static final int doneFlag = 1;
    public static int currentFlag = 0;
}
