/*
 * Combines an action and a target type into a notification kind; pairs with no kind give INVALID.
 */
package jp.selvevel.iemo.model;

public enum NotificationKind {

    THANK_ARTICLE,

    THANK_REPORT,

    THANK_COMMENT,

    LIKE_REPORT,

    SCRAP_PICTURE,

    LIKE_COMMENT,

    SCRAP_ARTICLE,

    COMMENT_REPORT,

    REPLY_COMMENT,

    INVALID,

    ;

    /**
     * THANK covers article, report and comment. LIKE on an article or photo gives the SCRAP kinds,
     * while LIKE on a report or comment gives the LIKE kinds. COMMENT on a report gives
     * COMMENT_REPORT, and on a comment gives REPLY_COMMENT. Any other pair stays INVALID, for
     * example THANK with PICTURE, COMMENT with ARTICLE, or INVALID on either side. A null that
     * reaches a switch throws NullPointerException.
     */
    public static NotificationKind kindOf(ActionType actionType, TargetType targetType) {
        NotificationKind kind = INVALID;
        switch (actionType) {
            case THANK:
                switch (targetType) {
                    case ARTICLE:
                        kind = THANK_ARTICLE;
                        break;
                    case REPORT:
                        kind = THANK_REPORT;
                        break;
                    case COMMENT:
                        kind = THANK_COMMENT;
                        break;
                    default:
                        break;
                }
                break;
            case LIKE:
                switch (targetType) {
                    case ARTICLE:
                        kind = SCRAP_ARTICLE;
                        break;
                    case REPORT:
                        kind = LIKE_REPORT;
                        break;
                    case COMMENT:
                        kind = LIKE_COMMENT;
                        break;
                    case PICTURE:
                        kind = SCRAP_PICTURE;
                        break;
                    default:
                        break;
                }
                break;
            case COMMENT:
                switch (targetType) {
                    case REPORT:
                        kind = COMMENT_REPORT;
                        break;
                    case COMMENT:
                        kind = REPLY_COMMENT;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return kind;
    }

}
