/*
 * Starts the scrap animation once the server accepts a scrap. It adds the picture to the book and
 * flies the picture view from its place toward the tapped book row. It fades the picture out and
 * enlarges the row's count, handing control to ScrapBookCountRunnable, then ScrapBookFadeRunnable
 * and ScrapBookFinishRunnable. Each later step keeps a reference to the one before, so this
 * callback's fields are shared by the whole chain. Failure only shows a toast.
 */
package jp.selvevel.iemo.ui;

import android.view.View;
import android.widget.TextView;

import jp.obtarel.common.api.ApiCallback;
import jp.obtarel.common.api.ApiError;
import jp.obtarel.common.api.ApiResult;
import jp.obtarel.common.util.UiUtils;
import jp.selvevel.iemo.R;
import jp.selvevel.iemo.model.Album;
import jp.selvevel.iemo.ui.adapter.ScrapBookViewHolder;

class ScrapBookScrapCallback implements ApiCallback {
  final ScrapBookActivity activity;
  final Album book;
  private final View view;
  /**
   * List position of the tapped row; the finish step subtracts 2 from it to get the cache index.
   */
  final int position;

  ScrapBookScrapCallback(ScrapBookActivity activity, Album book, View view, int position) {
    this.activity = activity;
    this.book = book;
    this.view = view;
    this.position = position;
  }

  @Override
  public void onSuccess(ApiResult result) {
    book.addPhoto(activity.picture);
    // The row's view holder must have been stored under R.id.tag_key_view, otherwise holder is
    // null and reading itemCount throws.
    ScrapBookViewHolder holder = ((ScrapBookViewHolder) view.getTag(R.id.tag_key_view));
    int[] imageLocation = new int[2];
    int[] itemLocation = new int[2];
    activity.getPictureView().getLocationOnScreen(imageLocation);
    view.getLocationOnScreen(itemLocation);

    // Read after addPhoto, so the count shown is whatever the book holds after the photo was
    // added.
    int oldCount = book.photoCount;
    final TextView countView = holder.itemCount;

    // アニメーションを定義
    int startX = itemLocation[0] + view.getWidth() / 2 - imageLocation[0]
        - activity.getPictureView().getWidth() / 2;
    int startY = itemLocation[1] + view.getHeight() / 2 - imageLocation[1]
        - activity.getPictureView().getHeight() / 2;
    // 0.2f shrinks the picture as it moves by the computed offset.
    UiUtils.animateTransform(activity.getPictureView(), startX, startY, 0.2f, 400);
    UiUtils.animateAlpha(activity.getPictureView(), 0f, 200, 600);
    // Enlarges the count view and passes the count step in as the runnable, starting the chain.
    UiUtils.animateScaleAndRun(countView, 2f, 200, 600, new ScrapBookCountRunnable(this, countView, oldCount));
  }

  @Override
  public void onError(ApiError error) {
    UiUtils.showToast(activity.getString(R.string.toast_scrap_failed));
  }
}
