package jp.selvevel.iemo.model;

import org.json.JSONObject;

import jp.obtarel.common.serial.SerializableBase;
import jp.obtarel.common.util.JsonHelper;

public class Logo extends SerializableBase {

    public String text;

    public String url;

    public String imageUrl;

    public double ratio;

    /**
     * Takes a block's "model"; returns null when it has no "logo". Fields are read from both
     * "model" and its nested "logo" object.
     */
    public static Logo fromJson(JSONObject json) {
        JSONObject model = json;
        if (JsonHelper.getJsonObject(model, "logo") != null) {
            Logo logo = new Logo();
            JSONObject logoObject = JsonHelper.getJsonObject(model, "logo");
            logo.text = JsonHelper.getString(model, "text");
            logo.url = JsonHelper.getString(logoObject, "url");
            logo.imageUrl = JsonHelper.getString(logoObject, "image_url");
            int width = JsonHelper.getInt(logoObject, "image_width");
            int height = JsonHelper.getInt(logoObject, "image_height");
            // The ratio is width over height, for example 640 / 320 = 2.0. This is the inverse of
            // Photo.ratio.
            logo.ratio = (double) width / height;
            return logo;
        } else {
            return null;
        }
    }

}
