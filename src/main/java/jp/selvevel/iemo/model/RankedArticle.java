/*
 * An Article that also carries its ranking place.
 */
package jp.selvevel.iemo.model;

import org.json.JSONObject;

import jp.obtarel.common.util.JsonHelper;

public class RankedArticle extends Article {

    public Rank rank;

    /**
     * Fills the same fields as Article.fromJson except label, which stays null because "label" is
     * not read. position is zero-based: 0 gives FIRST and 9 gives TENTH, while 10 or any negative
     * value gives NOT_SUPPORT.
     */
    public static RankedArticle fromJsonWithRank(JSONObject json, int position) {
        RankedArticle article = new RankedArticle();
        article.articleId = JsonHelper.getInt(json, "id");
        article.title = JsonHelper.getString(json, "title");
        article.coverImageUrl = JsonHelper.getString(json, "cover_image_url");
        article.pageview = JsonHelper.getInt(json, "pageview");
        article.favorites = JsonHelper.getInt(json, "favorites");
        article.account = User.fromJson(JsonHelper.getJsonObject(json, "account"));
        switch (position) {
            case 0 : article.rank = Rank.FIRST; break;
            case 1 : article.rank = Rank.SECOND; break;
            case 2 : article.rank = Rank.THIRD; break;
            case 3 : article.rank = Rank.FOURTH; break;
            case 4 : article.rank = Rank.FIFTH; break;
            case 5 : article.rank = Rank.SIXTH; break;
            case 6 : article.rank = Rank.SEVENTH; break;
            case 7 : article.rank = Rank.EIGHTH; break;
            case 8 : article.rank = Rank.NINTH; break;
            case 9 : article.rank = Rank.TENTH; break;
            default: article.rank = Rank.NOT_SUPPORT; break;
        }
        return article;
    }
}
