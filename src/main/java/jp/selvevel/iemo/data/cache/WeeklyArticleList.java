package jp.selvevel.iemo.data.cache;

import jp.obtarel.common.provider.EmptyListProvider;
import jp.selvevel.iemo.model.RankedArticle;

/**
 * Data for home view (aka calendar view) weekly pickup list
 */
public class WeeklyArticleList extends EmptyListProvider<RankedArticle> {
}
