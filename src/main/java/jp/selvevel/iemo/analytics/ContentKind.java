/*
 * Maps content kinds to the string codes sent in analytics payloads.
 */
package jp.selvevel.iemo.analytics;

public enum ContentKind {
  ARTICLE("content"),
  PICTURE("photo"),
  REPORT("report");

  private String value;

  ContentKind(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

}
