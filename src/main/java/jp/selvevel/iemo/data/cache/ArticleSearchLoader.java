/*
 * Article loader for keyword search. It uses the search URL with kind 1, so params are set on the
 * request instead of the URL. The category, tag and popular params give way to the keyword and an
 * Article target.
 */
package jp.selvevel.iemo.data.cache;

import org.json.JSONObject;

import jp.obtarel.common.util.JsonHelper;
import jp.selvevel.iemo.api.ApiUrls;

public class ArticleSearchLoader extends ArticleListLoader {

	private String keyword;
	
	public ArticleSearchLoader(String keyword) {
		super(ApiUrls.SEARCH, true, false, 1);
		this.keyword = keyword;
	}

	@Override
	protected JSONObject getFirstPageParams() {
		JSONObject json = new JSONObject();
		JsonHelper.putValue(json, "keyword", keyword);
		JsonHelper.putValue(json, "target", "Article");
		return json;
	}
	
	/**
	 * The first page and every later page carry the same keyword and "Article" target, so results
	 * stay filtered to articles as the list grows.
	 */
	@Override
	protected JSONObject getNextPageBaseParams() {
		JSONObject json = new JSONObject();
		JsonHelper.putValue(json, "keyword", keyword);
		JsonHelper.putValue(json, "target", "Article");
		return json;
	}
}
