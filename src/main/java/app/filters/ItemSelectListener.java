/*
 * Reports a chosen beauty or filter item together with its list index.
 */
package app.filters;

import beauty.BeautyItem;
import filter.FilterItem;

public interface ItemSelectListener {
  void onItemSelected(BeautyItem beauty, FilterItem filter, int itemIndex);
}
