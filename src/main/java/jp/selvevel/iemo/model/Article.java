/*
 * Builds an article summary from its server JSON, including its author parsed as a User.
 */
package jp.selvevel.iemo.model;

import org.json.JSONObject;

import jp.obtarel.common.serial.SerializableBase;
import jp.obtarel.common.util.JsonHelper;

public class Article extends SerializableBase {

    /**
     * Public fields filled by fromJson here and by RankedArticle.fromJsonWithRank, which reads the
     * same keys except "label".
     */
    public int articleId;
    public String title;
    public String coverImageUrl;

    public int pageview;
    public int favorites;

    public ArticleKind label;

    public User account;

    public static Article fromJson(JSONObject json) {
        Article data = new Article();
        data.articleId = JsonHelper.getInt(json, "id");
        data.title = JsonHelper.getString(json, "title");
        data.coverImageUrl = JsonHelper.getString(json, "cover_image_url");
        data.pageview = JsonHelper.getInt(json, "pageview");
        data.favorites = JsonHelper.getInt(json, "favorites");
        // Numeric label codes map as follows: 1 and 3 both give PRO, 2 gives POPULAR, and any
        // other value gives NORMAL. NEW is never produced here.
        switch (JsonHelper.getInt(json, "label")) {
            case 1:
                data.label = ArticleKind.PRO;
                break;
            case 2:
                data.label = ArticleKind.POPULAR;
                break;
            case 3:
                data.label = ArticleKind.PRO;
                break;
            default:
                data.label = ArticleKind.NORMAL;
                break;
        }
        data.account = User.fromJson(JsonHelper.getJsonObject(json, "account"));
        return data;
    }
}
