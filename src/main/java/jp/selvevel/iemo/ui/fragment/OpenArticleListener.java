/*
 * Clicking switches the drawer to the article item of the content group, passing the owning
 * ArticleListFragment and both menu codes to DrawerActivity.selectItem.
 */
package jp.selvevel.iemo.ui.fragment;

import android.view.View;

import jp.selvevel.iemo.ui.DrawerActivity;
import jp.selvevel.iemo.ui.MenuGroupType;
import jp.selvevel.iemo.ui.MenuItemType;

class OpenArticleListener implements View.OnClickListener {
    final ArticleListFragment fragment;

    OpenArticleListener(ArticleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DrawerActivity.selectItem(fragment, MenuGroupType.CONTENT_GROUP.getCode(), MenuItemType.ARTICLE.getCode());
    }
}
