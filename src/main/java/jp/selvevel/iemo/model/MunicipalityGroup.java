/*
 * Titled group of municipalities, with a helper that puts a one-item "unselected" group in front
 * of a server list.
 */
package jp.selvevel.iemo.model;

import java.util.ArrayList;

import jp.obtarel.common.serial.SerializableBase;
import jp.obtarel.common.util.AppInfo;
import jp.selvevel.iemo.R;

public class MunicipalityGroup extends SerializableBase {

    public String title;

    public ArrayList<Municipality> municipalities;

    /**
     * Returns a new list, so groups [G1, G2] become [unselected, G1, G2] and the input list is not
     * changed.
     */
    public static ArrayList<MunicipalityGroup> prependUnselectedGroup(ArrayList<MunicipalityGroup> groups) {
        ArrayList<MunicipalityGroup> newGroups = new ArrayList<MunicipalityGroup>();
        newGroups.add(unselectedGroup());
        newGroups.addAll(groups);
        return newGroups;
    }

    /**
     * Both the group title and its single Municipality use the same unselected label.
     */
    public static MunicipalityGroup unselectedGroup() {
        MunicipalityGroup group = new MunicipalityGroup();
        group.title = AppInfo.getResString(R.string.unselected);
        group.municipalities = new ArrayList<Municipality>();
        group.municipalities.add(Municipality.unselected());
        return group;
    }

}
