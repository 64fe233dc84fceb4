/*
 * Places one to ten in a ranking, with NOT_SUPPORT for any other position.
 */
package jp.selvevel.iemo.model;

public enum Rank {
    FIRST, SECOND, THIRD, FOURTH, FIFTH, SIXTH, SEVENTH, EIGHTH, NINTH, TENTH, NOT_SUPPORT,
}
