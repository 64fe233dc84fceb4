/*
 * Morphs the scrap book header as the grid scrolls. While the first visible item is the header and
 * its bottom sits below the toolbar, a ratio grows from 0 to about 1 as the header scrolls up.
 * That ratio drives the activity's header alpha and title, and moves the header container by half
 * the scrolled distance. In every other case the header is set fully opaque.
 */
package jp.selvevel.iemo.ui;

import android.widget.AbsListView;

import jp.obtarel.common.util.UiUtils;
import jp.obtarel.common.widget.BaseScrollListener;

/**
 * スクロールに応じてヘッダの状態を更新する
 */
class ScrapBookDetailScrollListener extends BaseScrollListener {
  private final ScrapBookDetailFragment fragment;

    ScrapBookDetailScrollListener(ScrapBookDetailFragment fragment, Object tag) {
    // The tag is passed to BaseScrollListener.
    super(tag);
      this.fragment = fragment;
    }

  @Override
  protected void onScrollPositionChanged(AbsListView view, int firstVisibleIndex, int visibleCount, int totalCount) {
    if (firstVisibleIndex == 0) {
      // 最上部にいる時
      int headerBottom = fragment.getHeaderView().getBottom();
      // ヘッダ下端が toolbar より下に見えている時のみ変形
      if (headerBottom != 0 && headerBottom > fragment.toolbarHeight) {
        // With header 600, toolbar 150 and bottom 375: (600-375)/(600-150)=0.5.
        float ratio =
            (float) (fragment.headerHeight - headerBottom) / (fragment.headerHeight - fragment.toolbarHeight);
        ScrapBookDetailActivity.setHeaderAlphaAndTitle(fragment, ratio, fragment.book.name);
        // At ratio 0.5 in that example the container moves 0.5/2*450=112.5 pixels, half the
        // distance scrolled.
        UiUtils.translateYCompat(fragment.headerContainer, ratio / 2.0f * (fragment.headerHeight - fragment.toolbarHeight));
        return;
      }
    }

    // 最上部にいない時、または headerView がScreen外にある時
    ScrapBookDetailActivity.setHeaderAlphaAndTitle(fragment, 1.0f, fragment.book.name);
  }
}
