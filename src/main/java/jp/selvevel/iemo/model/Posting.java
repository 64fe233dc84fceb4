/*
 * Serializable model of one user posting: its photo, author, counters, text and category, plus a
 * liked flag.
 */
package jp.selvevel.iemo.model;

import jp.obtarel.common.serial.SerializableBase;

/**
 * 投稿
 */
public class Posting extends SerializableBase {
    public int id;
    public String title;
    public Photo photo;

    /**
     * 著者
     */
    public User author;

    public int pageViews;
    public int commentsCount;
    public int likesCount;
    public int scrapsCount;

    /**
     * Thumbnail address, kept apart from the full photo object.
     */
    public String thumbnailUrl;
    public String body;

    public Category category;

    public boolean liked;
}
