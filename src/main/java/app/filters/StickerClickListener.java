package app.filters;

import filters.snapchat.settings.coroutines.tools.StickerGridItem;

/**
 * Implemented by screens that react to a tapped sticker grid cell.
 */
public interface StickerClickListener {
  /**
   * selected item sticker
   *
   * @param info     information
   * @param position item position
   */
  void onStickerClick(StickerGridItem info, int position);
}
