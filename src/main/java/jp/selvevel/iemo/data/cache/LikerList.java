/*
 * List of users that can drop a user matched by name.
 */
package jp.selvevel.iemo.data.cache;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import jp.obtarel.common.provider.EmptyListProvider;
import jp.selvevel.iemo.model.User;

public class LikerList extends EmptyListProvider<User> {

    public void removeItem(User user) {
        ArrayList<User> items = getItems();
        int size = items.size();
        // Only the first entry with an equal name is removed, and StringUtils.equals treats two
        // null names as equal; stopping right after the removal keeps the loop within the shrunk
        // list.
        for (int i=0; i<size; ++i) {
            if (StringUtils.equals(user.name, items.get(i).name)) {
                removeAt(i);
                break;
            }
        }
    }
}
