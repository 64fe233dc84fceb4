package jp.selvevel.iemo.model;

import java.text.ParseException;

import org.json.JSONObject;

import d.a.a.a.d_2;
import jp.obtarel.common.serial.SerializableBase;
import jp.obtarel.common.util.JsonHelper;
import jp.selvevel.iemo.analytics.DateUtils;

public class PhotoDetail extends SerializableBase {
    public int id;
    public Category category;

    public String title;

    public String thumbnail_url;

    public String description;

    public int likes_count;

    public int comments_count;

    public int pageview;
    public int created_at;
    public User account;
    public boolean liked;

    public static PhotoDetail fromJson(JSONObject oldObj) throws ParseException {
        PhotoDetail obj = new PhotoDetail();
        obj.id = JsonHelper.getInt(oldObj, "id");
        obj.pageview = JsonHelper.getInt(oldObj, "pageview");

        obj.comments_count = JsonHelper.getInt(oldObj, "comments_count");
        obj.likes_count = JsonHelper.getInt(oldObj, "likes_count");
        obj.created_at = DateUtils.parseToEpochSeconds(JsonHelper.getString(oldObj, "created_at"), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
        obj.thumbnail_url = JsonHelper.getString(oldObj, "thumbnail_url");


        obj.title = JsonHelper.getString(oldObj, "title");
        obj.description = JsonHelper.getString(oldObj, "description");
        obj.account = User.fromJson(JsonHelper.getJsonObject(oldObj, "account"));

        JSONObject jsonMy = JsonHelper.getJsonObject(oldObj, "my");
        obj.liked = JsonHelper.getBoolean(jsonMy,"liked");

        obj.category = new jp.selvevel.iemo.model.Category();
        obj.category.categoryId = JsonHelper.getInt(oldObj, "category_id");
        obj.category.label = JsonHelper.getString(oldObj, "category");

        return obj;
    }

	/*作品の文字タイトルを取得する
	 * タイトルが空なら説明文を返す
	 * @return String
	 */
    public String getDisplayText()
    {
        String ret = "";
        if(d_2.b(title))
        {
            ret = title;
        }
        else
        {
            ret = description;
        }
        return ret;
    }
}
