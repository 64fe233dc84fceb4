/*
 * Photo data parsed from server JSON, with its aspect ratio and link host derived at parse time.
 */
package jp.selvevel.iemo.model;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

import org.apache.commons.lang3.StringUtils;

import jp.obtarel.common.serial.SerializableBase;
import jp.obtarel.common.util.JsonHelper;

public class Photo extends SerializableBase {

    public int id;

    public String title;

    public String imageUrl;

    public String originalImageUrl;

    public String thumbnailUrl;

    public double ratio;

    public String host;

    public String url;

    public static Photo fromJson(JSONObject json) {
        return fromJsonWithIdKey(json, "id");
    }

    /**
     * The id key varies by caller; fromJson uses "id". Ratio is height over width, so 800 wide by
     * 600 high gives 0.75, the inverse of Logo's width over height. A width of 0 gives Infinity or
     * NaN.
     */
    public static Photo fromJsonWithIdKey(JSONObject json, String idKey) {
        Photo data = new Photo();
        data.id = JsonHelper.getInt(json, idKey);
        int width = JsonHelper.getInt(json, "width");
        data.ratio = (double) JsonHelper.getInt(json, "height") / width;
        data.thumbnailUrl = JsonHelper.getString(json, "thumbnail_url");
        data.imageUrl = JsonHelper.getString(json, "image_url");
        data.title = JsonHelper.getString(json, "title");
        data.originalImageUrl = JsonHelper.getString(json, "original_image_url");
        data.url = JsonHelper.getString(json, "url");
        // A url that cannot be parsed leaves host null instead of failing the whole parse.
        try {
            data.host = new URL(data.url).getHost();
        } catch (MalformedURLException ignore) {}
        return data;
    }

    /**
     * Prefers the thumbnail; a null or empty thumbnailUrl falls back to imageUrl.
     */
    public String displayUrl() {
        return !StringUtils.isEmpty(thumbnailUrl) ? thumbnailUrl : imageUrl;
    }

}
