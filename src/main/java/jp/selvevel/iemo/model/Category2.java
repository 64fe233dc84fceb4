/*
 * Serializable category model holding an id and a name, both read by fromJson from the JSON fields
 * of the same names.
 */
package jp.selvevel.iemo.model;

import org.json.JSONObject;

import jp.obtarel.common.serial.SerializableBase;
import jp.obtarel.common.util.JsonHelper;

public class Category2 extends SerializableBase {
    public int id;
    public String name;

    public static Category2 fromJson(JSONObject oldObj) {
        Category2 obj = new Category2();
        obj.id = JsonHelper.getInt(oldObj, "id");
        obj.name = JsonHelper.getString(oldObj, "name");
        return obj;
    }
}
