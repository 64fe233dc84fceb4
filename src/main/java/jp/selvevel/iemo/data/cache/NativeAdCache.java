package jp.selvevel.iemo.data.cache;

import jp.obtarel.common.provider.EmptyListProvider;
import jp.selvevel.iemo.model.Article;

public class NativeAdCache extends EmptyListProvider<Article> {
}
