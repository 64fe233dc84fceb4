package jp.selvevel.iemo.model;

import d.a.a.a.d_2;

public enum ActionType {
    THANK, LIKE, COMMENT, INVALID
    ;

    /**
     * Any name that matches none of "Thank", "Like" or "Comment" gives INVALID rather than an
     * error.
     */
    public static ActionType fromName(String name) {
        ActionType actionType;
        if (d_2.a(name, "Thank")) {
            actionType = THANK;
        } else if (d_2.a(name, "Like")) {
            actionType = LIKE;
        } else if (d_2.a(name, "Comment")) {
            actionType = COMMENT;
        } else {
            actionType = INVALID;
        }
        return actionType;
    }

}
