/*
 * Serializable row model for the home feed, holding an article plus its visibility, read and new
 * flags and its counters.
 */
package jp.selvevel.iemo.model;

import jp.obtarel.common.serial.SerializableBase;

/**
 * Plain holder for one row of the home feed, a day header or an article; it has no parsing of
 * its own.
 */
public class HomeFeedItem extends SerializableBase {

    public Article article;

    /**
     * Position of the row, stored as given.
     */
    public int position;

    public boolean isPublic;
    public boolean unread;
    public boolean isNew;

    public int commentCount;
    public int likeCount;
    public int thankCount;

}
