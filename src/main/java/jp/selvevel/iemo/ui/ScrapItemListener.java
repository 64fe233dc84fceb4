/*
 * Callback for the moment a photo is chosen to be scrapped; ScrapBookDetailFragment is one
 * implementer.
 */
package jp.selvevel.iemo.ui;

import jp.selvevel.iemo.model.Photo;

public interface ScrapItemListener {
  /**
   * スクラップするアイテムを選択
   */
  void onScrapSelected(Photo item);
}
