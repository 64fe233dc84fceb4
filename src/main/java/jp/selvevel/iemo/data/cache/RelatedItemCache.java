package jp.selvevel.iemo.data.cache;

import jp.obtarel.common.provider.EmptyListProvider;
import jp.selvevel.iemo.model.Article;

public class RelatedItemCache extends EmptyListProvider<Article> {
}
