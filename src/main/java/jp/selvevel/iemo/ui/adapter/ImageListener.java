/*
 * Callback that receives the photo of a clicked image block.
 */
package jp.selvevel.iemo.ui.adapter;

import jp.selvevel.iemo.model.Photo;

public interface ImageListener {
  void onImageClick(Photo photo);
}
