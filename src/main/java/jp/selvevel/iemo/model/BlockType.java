/*
 * Classifies an article block's JSON object by its "model_type" string.
 */
package jp.selvevel.iemo.model;

import org.apache.commons.lang3.StringUtils;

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
     * Exact match on "model_type"; unknown or missing types give INVALID. Movies are split
     * further: only a nested model.site of "youtube" gives YOUTUBE, so
     * {"model_type":"ArticleMovie","model":{"site":"other"}} gives INVALID.
     */
    public static BlockType fromJson(JSONObject json) {
        String modelType = JsonHelper.getString(json, "model_type");
        BlockType type;
        if (StringUtils.equals(modelType, "ArticleHeadline")) {
            type = CAPTION;
        } else if (StringUtils.equals(modelType, "ArticlePhoto")) {
            type = IMAGE;
        } else if (StringUtils.equals(modelType, "ArticleText")) {
            type = TEXT;
        } else if (StringUtils.equals(modelType, "ArticleButton")) {
            type = BUTTON;
        } else if (StringUtils.equals(modelType, "ArticleMovie")) {
            String site = JsonHelper.getString(JsonHelper.getJsonObject(json, "model"), "site");
            type = StringUtils.equals(site, "youtube") ? YOUTUBE : INVALID;
        } else if (StringUtils.equals(modelType, "ArticleTwitter")) {
            type = TWEET;
        } else {
            type = INVALID;
        }
        return type;
    }

}
