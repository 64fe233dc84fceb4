/*
 * Maps server action names onto a small enum.
 */
package jp.selvevel.iemo.model;

import org.apache.commons.lang3.StringUtils;

public enum ActionType {
    THANK, LIKE, COMMENT, INVALID
    ;

    /**
     * Exact, case-sensitive match; any other name, including null or "like", gives INVALID rather
     * than an exception.
     */
    public static ActionType fromName(String name) {
        ActionType actionType;
        if (StringUtils.equals(name, "Thank")) {
            actionType = THANK;
        } else if (StringUtils.equals(name, "Like")) {
            actionType = LIKE;
        } else if (StringUtils.equals(name, "Comment")) {
            actionType = COMMENT;
        } else {
            actionType = INVALID;
        }
        return actionType;
    }

}
