/*
 * Holds the filter panel's listener types; a tap reports an item index.
 */
package app.filters;

/**
 * Listener interfaces of the filter panel.
 */
public class FilterEvents
{
    public interface OnChangeListener
    {
    }

    public interface OnTapListener
    {
        void onTap(int index);
    }
}
