/*
 * Comment model parsed from JSON. The author comes from the "from" object, the creation time
 * becomes epoch seconds, and the like state comes from the nested "my" object. The commented
 * posting is parsed only when embedTarget is set.
 */
package jp.selvevel.iemo.model;

import java.text.ParseException;

import org.json.JSONObject;

import jp.obtarel.common.serial.SerializableBase;
import jp.obtarel.common.util.JsonHelper;
import jp.selvevel.iemo.analytics.DateUtils;

public class Comment extends SerializableBase {
    public int id;
    public User author;

    public int createdAt;
    public String body;

    public PhotoDetail target;
    public boolean liked;
    public static Comment fromJson(JSONObject oldObj) throws ParseException {
        // This overload leaves target null.
        return fromJson(oldObj, false);
    }

    public static Comment fromJson(JSONObject oldObj, boolean embedTarget) throws ParseException {
        Comment obj = new Comment();
        obj.id = JsonHelper.getInt(oldObj, "id");

        obj.author = jp.selvevel.iemo.model.User.fromJson(JsonHelper.getJsonObject(oldObj, "from"));
        // The pattern expects a time with milliseconds and a zone offset. The result is stored as
        // epoch seconds in an int.
        obj.createdAt = DateUtils.parseToEpochSeconds(JsonHelper.getString(oldObj, "created_at"), "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
        obj.body = JsonHelper.getString(oldObj, "body");

        JSONObject jsonMy = JsonHelper.getJsonObject(oldObj, "my");
        obj.liked = JsonHelper.getBoolean(jsonMy,"liked");

        if (embedTarget) {
            obj.target = PhotoDetail.fromJson(JsonHelper.getJsonObject(oldObj, "target"));
        }

        return obj;
    }
}
