/*
 * Declares an empty package-private class with no members or behavior.
 */
package jp.selvevel.iemo.analytics;

class EmptyMarker {}
