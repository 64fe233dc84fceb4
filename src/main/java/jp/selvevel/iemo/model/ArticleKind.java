/*
 * Badge kinds for an article; Article.fromJson sets every kind except NEW.
 */
package jp.selvevel.iemo.model;

public enum ArticleKind {
    NORMAL,
    NEW,
    POPULAR,
    PRO,
    ;

}
