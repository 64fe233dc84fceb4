/*
 * Maps server target type names onto an enum.
 */
package jp.selvevel.iemo.model;

import org.apache.commons.lang3.StringUtils;

public enum TargetType {
    REPORT, PICTURE, COMMENT, ARTICLE, INVALID
    ;

    /**
     * Exact, case-sensitive match. The server name "Posting" maps to REPORT and "Photo" to
     * PICTURE; anything else, including null, gives INVALID.
     */
    public static TargetType fromName(String name) {
        TargetType targetType;
        if (StringUtils.equals(name, "Posting")) {
            targetType = REPORT;
        } else if (StringUtils.equals(name, "Photo")) {
            targetType = PICTURE;
        } else if (StringUtils.equals(name, "Comment")) {
            targetType = COMMENT;
        } else if (StringUtils.equals(name, "Article")) {
            targetType = ARTICLE;
        } else {
            targetType = INVALID;
        }
        return targetType;
    }
}
