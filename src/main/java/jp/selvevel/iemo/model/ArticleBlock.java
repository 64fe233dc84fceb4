/*
 * Plain data holder for one article block: a BlockType plus fields for text, links, media and a
 * logo, serializable through SerializableBase.
 */
package jp.selvevel.iemo.model;

import jp.obtarel.common.serial.SerializableBase;

public class ArticleBlock extends SerializableBase {

    /** type of the block */
    public BlockType blockType;

    public String text;

    public String caption;

    public String linkText;

    public String buttonUrl;

    public String url;

    public Photo photo;

    public String tweetId;

    public String youtubeUrl;

    public boolean highlighted;

    public Logo logo;

    public String movieUrl;

    public String mediaUrl;

}
