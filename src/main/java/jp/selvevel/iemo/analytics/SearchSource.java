/*
 * Maps search origins to the is_prepared payload value; OTHER sends "0".
 */
package jp.selvevel.iemo.analytics;

public enum SearchSource {
  RECENT("recent"),
  CATEGORY("category"),
  TAG("tag"),
  OTHER("0");

  private String value;

  SearchSource(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

}
