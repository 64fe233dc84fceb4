/*
 * Municipality entry parsed from server JSON, plus a local placeholder for "no selection".
 */
package jp.selvevel.iemo.model;

import org.json.JSONObject;

import jp.obtarel.common.serial.SerializableBase;
import jp.obtarel.common.util.AppInfo;
import jp.obtarel.common.util.JsonHelper;
import jp.selvevel.iemo.R;

public class Municipality extends SerializableBase {

    public int municipalityId;

    public String municipalityName;

    public static Municipality fromJson(JSONObject json) {
        Municipality municipality = new Municipality();
        municipality.municipalityId = JsonHelper.getInt(json, "id");
        municipality.municipalityName = JsonHelper.getString(json, "municipality");
        return municipality;
    }

    /**
     * The placeholder's name comes from the unselected string resource; municipalityId stays at
     * the int default of 0.
     */
    public static Municipality unselected() {
        Municipality item = new Municipality();
        item.municipalityName = AppInfo.getResString(R.string.unselected);
        return item;
    }
}
