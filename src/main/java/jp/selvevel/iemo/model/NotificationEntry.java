/*
 * Parses the target of a notification into one typed field, chosen by TargetType.
 */
package jp.selvevel.iemo.model;

import java.text.ParseException;

import org.json.JSONObject;

import jp.obtarel.common.serial.SerializableBase;
import jp.obtarel.common.util.JsonHelper;

public class NotificationEntry extends SerializableBase {

    /**
     * These defaults mean an entry with nothing usable reads as id -1 with type INVALID.
     */
    public int id = -1;

    public TargetType targetType = TargetType.INVALID;

    public Comment comment;

    public Article article;

    public PhotoDetail report;

    public Photo photo;

    /**
     * A null json returns the defaults. Two layouts are read: a top-level "target" with
     * "target_type" beside it, or a "like" object holding both. "target" wins when both are
     * present.
     */
    public static NotificationEntry fromJson(JSONObject json) throws ParseException {
        NotificationEntry entry = new NotificationEntry();
        if (json == null) return entry;
        entry.id = JsonHelper.getInt(json, "id", entry.id);
        JSONObject jsonObject = null;
        if (json.has("target")) {
            jsonObject = JsonHelper.getJsonObject(json, "target");
            entry.targetType = TargetType.fromName(JsonHelper.getString(json, "target_type"));
        } else if (json.has("like")) {
            JSONObject likeObject = JsonHelper.getJsonObject(json, "like");
            entry.targetType = TargetType.fromName(JsonHelper.getString(likeObject, "target_type"));
            jsonObject = JsonHelper.getJsonObject(likeObject, "target");
        }
        // Only the field matching targetType is set, so target_type "Photo" fills photo alone;
        // INVALID leaves all four fields null.
        if (jsonObject != null) {
            switch (entry.targetType) {
                case ARTICLE:
                    entry.article = Article.fromJson(jsonObject);
                    break;
                case REPORT:
                    entry.report = PhotoDetail.fromJson(jsonObject);
                    break;
                case COMMENT:
                    entry.comment = Comment.fromJson(jsonObject, true);
                    break;
                case PICTURE:
                    entry.photo = Photo.fromJson(jsonObject);
                    break;
            }
        } else {
            // Without a target object, the type is forced to INVALID even if target_type named a
            // valid type.
            entry.targetType = TargetType.INVALID;
        }
        return entry;
    }
}
