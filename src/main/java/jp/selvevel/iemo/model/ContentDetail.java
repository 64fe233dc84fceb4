/*
 * Serializable holder for an article's header fields, its author, tags and category. It is filled
 * elsewhere and read by the detail screen and by the scrap login callback, which reads and sends
 * its id and checks and passes on its scrapped flag.
 */
package jp.selvevel.iemo.model;

import java.util.ArrayList;

import jp.obtarel.common.serial.SerializableBase;

/**
 * The loaded article page: the header data of the article detail screen. The blocks, related
 * articles and native ads are kept by PageDetailCache itself.
 */
public class ContentDetail extends SerializableBase {
    /**
     * Server id of the article, sent with the add and remove favorite requests.
     */
    public int id;

    /**
     * Web path of the article, shared through AppConfig.buildUrl.
     */
    public String url;

    /**
     * Cover image URL.
     */
    public String imageUrl;

    public String title;

    /**
     * Publication time in epoch seconds.
     */
    public int timestamp;

    public int pvCount;

    public int scrapCount;

    /**
     * 著者
     */
    public User user;

    public String abstractText;

    public String tipsText;

    /**
     * True when the article is in my favorites.
     */
    public boolean scrapped;

    /**
     * Tags shown with the article, kept separate from its single category.
     */
    public ArrayList<Category2> tags;

    public Category category;
}
