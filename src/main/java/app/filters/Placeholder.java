/*
 * Declares an empty public class with no fields or methods.
 */
package app.filters;

public class Placeholder {
}
