package jp.selvevel.iemo.model;

import jp.obtarel.common.serial.SerializableBase;

/**
 * Plain holder for one activity row; it has no parsing of its own.
 */
public class Activity2 extends SerializableBase {

    public Article article;

    public int position;

    public boolean isPublic;
    public boolean unread;
    public boolean isNew;

    public int commentCount;
    public int likeCount;
    public int thankCount;

}
