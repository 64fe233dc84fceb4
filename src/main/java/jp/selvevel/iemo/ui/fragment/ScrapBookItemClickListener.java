/*
 * Maps a tap in the scrap-book grid to an album and opens it. The tap index is shifted past the
 * header rows, indexes outside the adapter are dropped, and the album id decides between the
 * detail screen and the edit screen.
 */
package jp.selvevel.iemo.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import jp.selvevel.iemo.IemoApp;
import jp.selvevel.iemo.model.Album;
import jp.selvevel.iemo.ui.ScrapBookDetailActivity;
import jp.selvevel.iemo.ui.ScrapBookEditActivity;

class ScrapBookItemClickListener implements AdapterView.OnItemClickListener {

    final ScrapBookFragment owner;

    ScrapBookItemClickListener(ScrapBookFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 複数列のGridViewなので、headerViewCount数以上の列が存在するので番号が大きくなる
        position -= owner.gridView.getHeaderViewCount() * owner.gridView.getNumColumns();
        
        // 範囲外ならスキップ
        if (position < 0 || position >= owner.gridAdapter.getCount()) {
            return;
        }

        // Example: with two headers (offset spacer and status view) in a 3-column grid, tapping
        // index 8 gives 8 - 2*3 = 2, the third album. Taps on header cells give negative indexes
        // and are ignored.
        Album album = owner.gridAdapter.getItem(position);
        if (album.id != -1) {
            // IDがあるのでスクラップブックの詳細画面へ
            ScrapBookDetailActivity.start(owner, album, owner.isSelfUser);
        } else {
            // 編集画面へ
            Intent intent = new Intent(IemoApp.getInstance(), ScrapBookEditActivity.class);
            owner.startActivity(intent);
        }
    }
}
