/*
 * Album model filled from JSON. Its id, name, description and privacy flag are copied, and its
 * photos array is parsed into Photo objects, with the first photo supplying the thumbnail and
 * cover. photoCount matches the number of photos after parsing and goes up by one when a photo is
 * added at the front.
 */
package jp.selvevel.iemo.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.obtarel.common.serial.SerializableBase;
import jp.obtarel.common.util.JsonHelper;

public class Album extends SerializableBase {
    public String name;
    public String description;
    public boolean isPrivate;
    public int photoCount;
    public int id;
    public String thumbnailUrl;
    public String coverUrl;
    public ArrayList<Photo> photos = new ArrayList<Photo>();

    /**
     * addNew marks the album with id -1. Otherwise id stays 0 until fromJson sets it.
     */
    public Album(boolean addNew) {
        if(addNew)
            this.id = -1;
    }


    // JSONのアルバムの項目を構造体に詰め込む
    public static Album fromJson(JSONObject oldObj) throws JSONException {
        Album obj = new Album(false);
        obj.id = JsonHelper.getInt(oldObj, "id");
        obj.name = JsonHelper.getString(oldObj, "name");
        obj.description = JsonHelper.getString(oldObj, "description");
        obj.isPrivate = JsonHelper.getBoolean(oldObj, "is_private");

        JSONArray arrPhotos = JsonHelper.getJsonArray(oldObj, "photos");
        // A null photos array gives a count of 0, which skips the loop and leaves thumbnailUrl and
        // coverUrl null.
        obj.photoCount = (arrPhotos == null) ? 0: arrPhotos.length();

        if(obj.photoCount > 0) {
            for(int i=0; i < obj.photoCount; i++) {
                Photo photo = Photo.fromJson(arrPhotos.getJSONObject(i));
                obj.photos.add(photo);
                if(i==0) {
                    obj.thumbnailUrl = photo.thumbnailUrl;
                    obj.coverUrl = photo.imageUrl;
                }
            }

        }
        return obj;
    }

    // アルバムに写真を1件追加する
    public void addPhoto(Photo photo) {
        // The photo's fields are copied into a new object, so later changes to the argument do not
        // alter the album's entry.
        Photo p = new Photo();

        p.id = photo.id;
        p.ratio = photo.ratio;
        p.thumbnailUrl = photo.thumbnailUrl;
        p.imageUrl = photo.imageUrl;
        p.title = photo.title;
        p.host = photo.host;

        this.photos.add(0, p);
        p.thumbnailUrl = photo.thumbnailUrl;
        p.imageUrl = photo.imageUrl;
        this.photoCount++;
    }
}
