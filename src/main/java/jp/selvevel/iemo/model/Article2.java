package jp.selvevel.iemo.model;

import jp.obtarel.common.serial.SerializableBase;

/**
 * 記事
 */
public class Article2 extends SerializableBase {
    public int id;
    public String title;
    public Photo photo;

    /**
     * 著者
     */
    public User author;

    public int pageviews;
    public int comments_count;
    public int likes_count;
    public int scraps_count;

    public String thumbnail_url;
    public String body;

    public Category category;

    public boolean liked;
}
