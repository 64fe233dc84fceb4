/*
 * Posting model parsed from JSON. Counts, title, description, thumbnail, author account and
 * creation time are read directly from the object. The like state comes from the nested "my"
 * object, and a Category is assembled from the flat category_id and category fields.
 * getDisplayText picks between title and description.
 */
package jp.selvevel.iemo.model;

import java.text.ParseException;

import org.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import jp.obtarel.common.serial.SerializableBase;
import jp.obtarel.common.util.JsonHelper;
import jp.selvevel.iemo.analytics.DateUtils;

public class PhotoDetail extends SerializableBase {
    public int id;
    public Category category;

    public String title;

    public String thumbnailUrl;

    public String description;

    public int likesCount;

    public int commentsCount;

    public int pageViews;
    public int createdAt;
    public User account;
    public boolean liked;

    public static PhotoDetail fromJson(JSONObject oldObj) throws ParseException {
        PhotoDetail obj = new PhotoDetail();
        obj.id = JsonHelper.getInt(oldObj, "id");
        obj.pageViews = JsonHelper.getInt(oldObj, "pageview");

        obj.commentsCount = JsonHelper.getInt(oldObj, "comments_count");
        obj.likesCount = JsonHelper.getInt(oldObj, "likes_count");
        // A time that does not match the pattern is the source of the ParseException that fromJson
        // declares. The result is epoch seconds in an int.
        obj.createdAt = DateUtils.parseToEpochSeconds(JsonHelper.getString(oldObj, "created_at"), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
        obj.thumbnailUrl = JsonHelper.getString(oldObj, "thumbnail_url");


        obj.title = JsonHelper.getString(oldObj, "title");
        obj.description = JsonHelper.getString(oldObj, "description");
        obj.account = User.fromJson(JsonHelper.getJsonObject(oldObj, "account"));

        JSONObject jsonMy = JsonHelper.getJsonObject(oldObj, "my");
        obj.liked = JsonHelper.getBoolean(jsonMy,"liked");

        // The response carries the category as flat fields, so a Category object is built and
        // always exists after parsing.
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
        // isNotEmpty treats null and "" alike: a null or empty title returns description, which
        // may itself be null, while the title "Kitchen" returns "Kitchen".
        if(StringUtils.isNotEmpty(title))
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
