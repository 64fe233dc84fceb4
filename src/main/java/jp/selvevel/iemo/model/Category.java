/*
 * Category entries from the server, plus two local pseudo-entries labelled from string resources:
 * an "all" entry with id -1 and a report entry with id 3. The prepend helpers return new lists
 * with the pseudo-entry at index 0 and leave the given list untouched.
 */
package jp.selvevel.iemo.model;

import java.util.ArrayList;

import org.json.JSONObject;

import jp.obtarel.common.serial.SerializableBase;
import jp.obtarel.common.util.AppInfo;
import jp.obtarel.common.util.JsonHelper;
import jp.selvevel.iemo.R;

public class Category extends SerializableBase {

    public int categoryId;

    public String label;

    public static ArrayList<Category> listWithAllCategory() {
        ArrayList<Category> list = new ArrayList<Category>();
        list.add(allCategory());
        return list;
    }

    /**
     * The input is copied after the new entry, so a server list [A, B] becomes [all, A, B]; a null
     * list throws a NullPointerException from addAll.
     */
    public static ArrayList<Category> prependAllCategory(ArrayList<Category> list) {
        ArrayList<Category> newList = new ArrayList<Category>();
        newList.add(allCategory());
        newList.addAll(list);
        return newList;
    }

    public static ArrayList<Category> prependReportCategory(ArrayList<Category> list) {
        ArrayList<Category> newList = new ArrayList<Category>();
        newList.add(reportCategory());
        newList.addAll(list);
        return newList;
    }

    /**
     * Builds a new instance on each call, reading the label from resources each time.
     */
    private static Category allCategory() {
        return new Category(-1, AppInfo.getResString(R.string.all));
    }

    /**
     * Uses the fixed id 3 rather than an id from the server list.
     */
    private static Category reportCategory() {
        return new Category(3, AppInfo.getResString(R.string.iemo_report));
    }

    /**
     * Public no-argument constructor used by fromJson.
     */
    public Category() {}

    private Category(int categoryId, String label) {
        this.categoryId = categoryId;
        this.label = label;
    }

    public static Category fromJson(JSONObject json) {
        Category category = new Category();
        category.categoryId = JsonHelper.getInt(json, "id");
        category.label = JsonHelper.getString(json, "label");
        return category;
    }

}
