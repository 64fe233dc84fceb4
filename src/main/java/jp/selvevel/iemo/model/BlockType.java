package jp.selvevel.iemo.model;

import d.a.a.a.d_2;

import org.json.JSONObject;

import jp.obtarel.common.util.JsonHelper;

public enum BlockType {
    CAPTION,
    IMAGE,
    TEXT,
    BUTTON,
    YOUTUBE,
    TWEET,
    INVALID, // contains unexpected value

    ;

    /**
     * An ArticleMovie counts as YOUTUBE only when model.site matches "youtube". Any other site,
     * and any unmatched model_type, gives INVALID.
     */
    public static BlockType fromJson(JSONObject json) {
        String modelType = JsonHelper.getString(json, "model_type");
        BlockType type;
        if (d_2.a(modelType, "ArticleHeadline")) {
            type = CAPTION;
        } else if (d_2.a(modelType, "ArticlePhoto")) {
            type = IMAGE;
        } else if (d_2.a(modelType, "ArticleText")) {
            type = TEXT;
        } else if (d_2.a(modelType, "ArticleButton")) {
            type = BUTTON;
        } else if (d_2.a(modelType, "ArticleMovie")) {
            String site = JsonHelper.getString(JsonHelper.getJsonObject(json, "model"), "site");
            type = d_2.a(site, "youtube") ? YOUTUBE : INVALID;
        } else if (d_2.a(modelType, "ArticleTwitter")) {
            type = TWEET;
        } else {
            type = INVALID;
        }
        return type;
    }

}
