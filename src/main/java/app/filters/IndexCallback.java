/*
 * Single-method callback that passes an int index to its implementer.
 */
package app.filters;

public interface IndexCallback {
    void onIndex(int index);
}
