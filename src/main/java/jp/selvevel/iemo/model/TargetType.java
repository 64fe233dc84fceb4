package jp.selvevel.iemo.model;

import d.a.a.a.d_2;

public enum TargetType {
    REPORT, PICTURE, COMMENT, ARTICLE, INVALID
    ;

    /**
     * The server name "Posting" maps to REPORT and "Photo" maps to PICTURE. Unmatched names give
     * INVALID.
     */
    public static TargetType fromName(String name) {
        TargetType targetType;
        if (d_2.a(name, "Posting")) {
            targetType = REPORT;
        } else if (d_2.a(name, "Photo")) {
            targetType = PICTURE;
        } else if (d_2.a(name, "Comment")) {
            targetType = COMMENT;
        } else if (d_2.a(name, "Article")) {
            targetType = ARTICLE;
        } else {
            targetType = INVALID;
        }
        return targetType;
    }
}
